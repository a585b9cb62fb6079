/*
 * Serializable holder for one photo folder: its name, an image count and its list of ImageItem
 * entries, each set on its own.
 */
package march.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 相册: one photo folder, its name and its images.
 */
public class ImageBucket implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bucketName;
    /**
     * Set separately from imageList, so nothing here keeps it equal to the list size.
     */
    private int count;
    private List<ImageItem> imageList;

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ImageItem> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageItem> imageList) {
        this.imageList = imageList;
    }
}
