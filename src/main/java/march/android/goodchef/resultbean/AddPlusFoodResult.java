/*
 * Holds the parsed reply to an add-food request. On top of the fields inherited from BaseResult,
 * it carries the entries that Gson reads from the JSON key "emptyPlus" as PlusGoodsNotEnoughEntity
 * objects.
 */
package march.android.goodchef.resultbean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import march.android.goodchef.servicebean.PlusGoodsNotEnoughEntity;
import march.android.utils.http.result.BaseResult;

/**
 * 增娃食材-结果
 */
public class AddPlusFoodResult extends BaseResult {
    /**
     * This field has no initializer, so it stays null when the reply omits "emptyPlus". Callers
     * must null-check it before iterating.
     */
    @SerializedName("emptyPlus")
    private List<PlusGoodsNotEnoughEntity> notEnoughEntityList;

    public List<PlusGoodsNotEnoughEntity> getNotEnoughEntityList() {
        return notEnoughEntityList;
    }

    public void setNotEnoughEntityList(List<PlusGoodsNotEnoughEntity> notEnoughEntityList) {
        this.notEnoughEntityList = notEnoughEntityList;
    }
}
