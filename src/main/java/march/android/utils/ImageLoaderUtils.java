/*
 * Holds one shared set of Universal-Image-Loader display options for full-size image viewing. The
 * options are built once in the private constructor and handed out through a lazily created
 * singleton.
 */
package march.android.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import march.android.R;

/**
 * 大图浏览使用的 Universal-Image-Loader 显示配置
 */
public class ImageLoaderUtils {

    private static ImageLoaderUtils sInstance;

    private final DisplayImageOptions mOptions;

    private ImageLoaderUtils() {
        // Empty URIs and load failures both show the no_image drawable. Images are cached in
        // memory and on disk, rotated according to EXIF, and decoded as RGB_565 at two bytes per
        // pixel, half of ARGB_8888.
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * synchronized makes sure the lazy creation happens only once across threads.
     */
    public static synchronized ImageLoaderUtils getInstance() {
        if (sInstance == null) {
            sInstance = new ImageLoaderUtils();
        }
        return sInstance;
    }

    public DisplayImageOptions getOptions() {
        return mOptions;
    }
}
