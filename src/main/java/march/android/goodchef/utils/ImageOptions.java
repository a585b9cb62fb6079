/*
 * Builds Universal Image Loader display options for four kinds of pictures. Every factory returns
 * a new DisplayImageOptions that caches in memory and on disk and honours EXIF orientation. The
 * factories differ only in which drawable is shown while loading and when the URI is empty.
 */
package march.android.goodchef.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obdavex.cook.R;

/**
 * 显示图片配置
 * 
 */
public class ImageOptions {
	/**
	 * One drawable serves as both the loading placeholder and the empty-URI image, so a missing
	 * URI looks the same as an image that is still loading.
	 */
	public static DisplayImageOptions chefFood() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_chef_food)
				.showImageForEmptyUri(R.drawable.default_chef_food)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
		return options;
	}

	public static DisplayImageOptions chef() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_chef)
				.showImageForEmptyUri(R.drawable.default_chef).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.build();
		return options;
	}

	public static DisplayImageOptions commentImage(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		        .showImageOnLoading(R.drawable.no_image)
		        .showImageForEmptyUri(R.drawable.no_image)
		        .cacheInMemory(true)
		        .cacheOnDisk(true)
		        .considerExifParams(true)
		        .build();
		return options;
	}
	public static DisplayImageOptions chefMenuFood(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		        .showImageOnLoading(R.drawable.default_chef_menu_food)
		        .showImageForEmptyUri(R.drawable.default_chef_menu_food)
		        .cacheInMemory(true)
		        .cacheOnDisk(true)
		        .considerExifParams(true)
		        .build();
		return options;
	}
	
}
