/*
 * Holds one category's id and name from the JSON keys "classifyId" and "classifyName"; the class
 * declares only setters.
 */
package march.android.goodchef.servicebean;

import com.google.gson.annotations.SerializedName;

import march.android.http.result.BaseData;

/**
 * 分类
 */
public class ClassifyBean extends BaseData {
    private static final long serialVersionUID = 1L;

    /**
     * 0 when the key is absent.
     */
    @SerializedName("classifyId")
    private int classifyId;
    @SerializedName("classifyName")
    private String classifyName;

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }
}
