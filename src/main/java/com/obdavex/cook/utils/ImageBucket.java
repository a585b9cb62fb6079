/*
 * Groups image items under a bucket name; imageCount starts at 0 and is a separate field, not
 * counted from the list.
 */
package com.obdavex.cook.utils;

import java.io.Serializable;
import java.util.List;

public class ImageBucket implements Serializable {

    public int    imageCount = 0;
    
    public String        bucketName;
    
    public List<ImageItem> imageList;
}
