/*
 * Plain holder for one gallery image. Because it is Serializable, it can be put into an Intent or
 * Bundle extra.
 */
package com.obdavex.cook.utils;

import java.io.Serializable;

/**
 * 相册中的一张图片：媒体库里的各列，以及是否已选中
 */
public class ImageItem implements Serializable {

	public String imageId;

	public String displayName;

	public String title;

	public String size;

	public String imagePath;

	public String thumbnailPath;

	public String picasaId;

	public boolean selected;
}
