/*
 * Builds Universal Image Loader display options for local images: one placeholder drawable for
 * loading, empty URI and failure, memory caching, EXIF-aware orientation and exact scaling.
 */
package march.android.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import march.android.R;

/**
 * 通用工具
 */
public class MarchUtils {

    private MarchUtils() {
    }

    /**
     * 本地相册图片(file:///...)的显示配置; 每次调用新建.
     */
    public static DisplayImageOptions getImageOptions() {
        // RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, so decoded bitmaps
        // take half the memory but lose alpha.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_image)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return options;
    }
}
