package march.android.goodchef.resultbean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import march.android.goodchef.servicebean.ActivityBean;
import march.android.utils.http.result.BaseResult;

/**
 * 活动列表结果
 */
public class ActivityResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    /**
     * The server key is spelled "AcitivityEntity". The list is null when the key is absent.
     */
    @SerializedName("AcitivityEntity")
    private List<ActivityBean> activityBeans;

    public List<ActivityBean> getActivityBeans() {
        return activityBeans;
    }
}
