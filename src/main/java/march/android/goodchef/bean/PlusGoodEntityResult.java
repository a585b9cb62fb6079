/*
 * Reply model for the list of add-on dishes, which Gson reads from the goodsPlusEntity key on top
 * of BaseResult's fields.
 */
package march.android.goodchef.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import march.android.goodchef.servicebean.PlusGoodEntity;
import march.android.utils.http.result.BaseResult;

/**
 * Description : 加菜菜品
 */
public class PlusGoodEntityResult extends BaseResult
{

    /**
     * Left null, not empty, when goodsPlusEntity is missing from the reply.
     */
    @SerializedName("goodsPlusEntity")
    private List<PlusGoodEntity> plusGoodEntityList;

    public List<PlusGoodEntity> getPlusGoodEntityList()
    {
        return plusGoodEntityList;
    }

    public void setPlusGoodEntityList(List<PlusGoodEntity> plusGoodEntityList)
    {
        this.plusGoodEntityList = plusGoodEntityList;
    }
}
