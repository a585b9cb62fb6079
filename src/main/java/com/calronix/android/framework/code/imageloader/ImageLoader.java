/*
 * Wraps Universal Image Loader behind one shared instance. Each display call first makes sure the
 * library is initialised with its default configuration on the application context. It then loads
 * the URL into the view with memory and disk caching enabled.
 */
package com.calronix.android.framework.code.imageloader;

import android.widget.ImageView;

import com.calronix.android.framework.base.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 把网络图片载入 ImageView：交给 Universal Image Loader（尚未初始化时以默认配置初始化），
 * 图片缓存在内存和磁盘
 */
public class ImageLoader {

	private static final ImageLoader INSTANCE = new ImageLoader();

	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	protected ImageLoader() {
	}

	public static ImageLoader getInstance() {
		return INSTANCE;
	}

	private static com.nostra13.universalimageloader.core.ImageLoader loader() {
		com.nostra13.universalimageloader.core.ImageLoader loader =
				com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// The check and the init run under one lock, so two threads cannot both initialise the
		// library.
		synchronized (ImageLoader.class) {
			if (!loader.isInited()) {
				loader.init(ImageLoaderConfiguration.createDefault(BaseApplication.getInstance()));
			}
		}
		return loader;
	}

	/** 把 url 的图片载入 imageView */
	public void displayImage(ImageView imageView, String url) {
		loader().displayImage(url, imageView, options);
	}

	/** 同 {@link #displayImage(ImageView, String)} */
	public void loadImage(ImageView imageView, String url) {
		displayImage(imageView, url);
	}
}
