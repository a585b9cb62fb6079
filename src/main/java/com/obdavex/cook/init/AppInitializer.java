/*
 * Configures the global Universal Image Loader once, with the application context. A single shared
 * instance checks isInited inside a synchronized method to avoid setting it up twice.
 */
package com.obdavex.cook.init;

import android.content.Context;

import com.calronix.android.codelibrary.utils.Logger;
import com.calronix.android.framework.base.BaseApplication;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 应用级组件的初始化（图片加载组件）。可在任意线程调用，重复调用无副作用。
 */
public class AppInitializer {

	private static final String TAG = "AppInitializer";

	private static final AppInitializer INSTANCE = new AppInitializer();

	private AppInitializer() {
	}

	public static AppInitializer getInstance() {
		return INSTANCE;
	}

	/**
	 * 配置全局 ImageLoader；已配置过则什么也不做
	 */
	public synchronized void initialize() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The check and the init run under the instance lock, so two threads calling at once
		// cannot both reach init.
		if (imageLoader.isInited()) {
			return;
		}
		// Uses the application instance rather than a caller's context, so the loader holds no
		// activity.
		Context context = BaseApplication.getInstance();
		// Memory cache decodes images up to 1080x1980, keeping one cached size per image. Three
		// loader threads run at priority 3 (NORM_PRIORITY 5 minus 2). Disk files are MD5-named
		// within 52,428,800 bytes, and the newest requests are served first (LIFO).
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(1080, 1980)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				// 50 Mb
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		imageLoader.init(configuration);
		Logger.d(TAG, "image loader initialized");
	}
}
