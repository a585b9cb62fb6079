/*
 * Sets up app-wide services when the application starts. initialize runs, in order, environment
 * setup, log mode, app initialization, the image loader and the speech library.
 * backgroundInitialize works out a storage root and creates the app's root and image directories,
 * recording both paths in the AppDirectories singleton. initImageLoader assigns builder fields one
 * by one, fills any field still unset, builds the configuration and passes it to the loader
 * singleton.
 */
package com.obdavex.cook.app;

import android.content.Context;
import android.os.Environment;

import com.calronix.android.codelibrary.utils.LogUtils;
import com.calronix.android.framework.base.BaseApplication;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.a.a.b.b;
import com.nostra13.universalimageloader.b.c;
import com.nostra13.universalimageloader.b.d$1;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;
import com.nostra13.universalimageloader.core.download.a_2;
import com.nostra13.universalimageloader.core.e_2;
import com.obdavex.cook.data.AppDirectories;
import com.obdavex.cook.utils.AppInitializer;

import java.io.File;

/**
 * 好厨师application
 * 
 * 
 */
public class GoodChefApplication extends BaseApplication {

	@Override
	protected final void initialize() {
		// 设置环境
		EnvironmentUtils.initialize(this);

		// Reads EnvironmentUtils config, so EnvironmentUtils.initialize must run before this line.
		LogUtils.setDebugMode(EnvironmentUtils.Config.isDebug());

		// 初始化环境配置
		AppInitializer.init();

		// 初始化图片加载组件
		initImageLoader();
		
		// The speech library is set up last, with the application as its context and an app id
		// string built by concatenation.
		SpeechUtility.createUtility(this, "appid=" + "YOUR_APP_ID");
	}

	@Override
	protected final void backgroundInitialize() {
		LogUtils.info(TAG, "backgroundInitialize---");
		AppDirectories directories = AppDirectories.getInstance();
		StringBuilder rootSb = new StringBuilder();
		File file = null;
		String state = Environment.getExternalStorageState();
		// External storage is used only when it reports mounted; in any other state file stays
		// null.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			file = Environment.getExternalStorageDirectory();
		}

		String rootPath = null;
		if (file != null) {
			rootPath = file.getPath();
		}
		// The data directory covers both the unmounted case and an external directory whose path
		// is null.
		if (rootPath == null) {
			rootPath = Environment.getDataDirectory().getPath();
		}

		LogUtils.debug("disk_storage", "device root path: " + rootPath);

		// The result is the root joined to the app directory name; for root R and name N this
		// gives R/N.
		rootSb.append(rootPath).append(File.separator).append(EnvironmentUtils.Config.getAppDirName());

		directories.rootDir = rootSb.toString();
		// The image directory is R/N/image/ and, unlike rootDir, ends with a separator.
		directories.imageDir = directories.rootDir + File.separator + "image/";

		// The root is ensured before the image directory that lies inside it.
		AppDirectories.ensureDirectory(directories.rootDir);
		AppDirectories.ensureDirectory(directories.imageDir);
	}

	private void initImageLoader() {
		/** image-loader **/
		e_2.a_2 builder = new e_2.a_2(this);
		/* 可选参数 */
		builder.c = 1080;
		builder.d = 1980;
		// Each guard like this only passes its message to c.c, and the field is assigned
		// afterwards either way.
		if (builder.e != null || builder.f != null) {
			c.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
		}
		builder.i = 3;

		com.nostra13.universalimageloader.a.b.a.c memoryCache = new com.nostra13.universalimageloader.a.b.a.c();
		if (builder.m != 0) {
			c.c("memoryCache() and memoryCacheSize() calls overlap each other");
		}
		builder.p = memoryCache;

		if (builder.e != null || builder.f != null) {
			c.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
		}
		builder.j = 3;
		builder.k = true;

		com.nostra13.universalimageloader.a.a.b.c fileNameGenerator = new com.nostra13.universalimageloader.a.a.b.c();
		if (builder.q != null) {
			c.c("diskCache() and diskCacheFileNameGenerator() calls overlap each other");
		}
		builder.r = fileNameGenerator;

		if (builder.q != null) {
			c.c("diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
		}
		builder.n = 52428800L; // 50 Mb

		// LIFO is stored in l, which is passed with i and j when e and f are built below.
		QueueProcessingType type = QueueProcessingType.LIFO;
		if (builder.e != null || builder.f != null) {
			c.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
		}
		builder.l = type;

		builder.s = new a_2(this, (byte) 0);
		builder.v = true;
		builder.v = true;

		// fill in defaults for everything not configured above
		if (builder.e == null) {
			// e and f come from the same call with i, j and l, so the values set above reach both;
			// g or h is set only when a value was already supplied.
			builder.e = com.nostra13.universalimageloader.core.a_2.a(builder.i, builder.j, builder.l);
		} else {
			builder.g = true;
		}
		if (builder.f == null) {
			builder.f = com.nostra13.universalimageloader.core.a_2.a(builder.i, builder.j, builder.l);
		} else {
			builder.h = true;
		}
		if (builder.q == null) {
			if (builder.r == null) {
				builder.r = new b();
			}
			// q is built from b, r, n and o, which carries the name generator and the size
			// assigned above into it.
			builder.q = com.nostra13.universalimageloader.core.a_2.a(builder.b, builder.r, builder.n, builder.o);
		}
		if (builder.p == null) {
			int memoryCacheSize = builder.m;
			int size = memoryCacheSize == 0 ? (int) (Runtime.getRuntime().maxMemory() / 8L) : memoryCacheSize;
			builder.p = new com.nostra13.universalimageloader.a.b.a.b(size);
		}
		// k was set true above, so the cache in p is always wrapped here together with a d$1
		// instance.
		if (builder.k) {
			builder.p = new com.nostra13.universalimageloader.a.b.a.a_2(builder.p, new d$1());
		}
		// Each remaining field is filled only while still null; s was assigned earlier, so that
		// field keeps the earlier value.
		if (builder.s == null) {
			Context context = builder.b;
			builder.s = new a_2(context);
		}
		if (builder.t == null) {
			boolean v = builder.v;
			builder.t = new com.nostra13.universalimageloader.core.a.a_2(v);
		}
		if (builder.u == null) {
			builder.u = new c_2.a_2().a();
		}

		// The configuration is built only after every default has been filled, and then it is
		// passed to the loader singleton.
		e_2 configuration = new e_2(builder, (byte) 0);

		// 初始化ImageLoader
		d_2.a().a(configuration);
	}
}
