package com.calronix.android.framework.code.imageloader;

/**
 * 同 {@link ImageLoader}
 */
public class ImageLoaderHelper extends ImageLoader {
}
