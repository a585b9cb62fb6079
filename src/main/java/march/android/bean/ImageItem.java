package march.android.bean;

import java.io.Serializable;

/**
 * 相册图片: the file path of one local photo and whether it is picked.
 */
public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String imagePath;
    private boolean selected;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
