/*
 * Groups extra-dish items under one title: Gson fills the title and the "ContentEntity" list of
 * ContentBean items, and the class declares setters only.
 */
package march.android.goodchef.servicebean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import march.android.http.result.BaseData;

/**
 * 加菜类别: title plus its items.
 */
public class AdditionalBean extends BaseData {
    private static final long serialVersionUID = 1L;

    @SerializedName("title")
    private String title;
    /**
     * Null when the key is absent.
     */
    @SerializedName("ContentEntity")
    private List<ContentBean> contentBeans;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContentBeans(List<ContentBean> contentBeans) {
        this.contentBeans = contentBeans;
    }
}
