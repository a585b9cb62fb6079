package march.android.goodchef.servicebean;

import com.google.gson.annotations.SerializedName;

import march.android.http.result.BaseData;

/**
 * 增菜类别 of a city. hasSelected is screen state only; it is not read from the server.
 */
public class CategoryPlusEntity extends BaseData implements Cloneable {
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * Icon of the category.
     */
    @SerializedName("url")
    private String url;

    private boolean hasSelected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHasSelected() {
        return hasSelected;
    }

    public void setHasSelected(boolean hasSelected) {
        this.hasSelected = hasSelected;
    }

    /**
     * A copy, so that a screen can mark its own copies selected without touching the shared list.
     */
    @Override
    public CategoryPlusEntity clone() {
        try {
            return (CategoryPlusEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
