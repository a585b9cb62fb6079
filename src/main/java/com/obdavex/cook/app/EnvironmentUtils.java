package com.obdavex.cook.app;

import android.content.Context;
import android.os.Environment;

import com.calronix.android.codelibrary.utils.Logger;
import com.calronix.android.framework.code.util.NetworkUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 软件运行环境相关工具类
 */
public class EnvironmentUtils {

	/** 用于构建隐藏文件路径 */
	private static final String hiddenFilePrefix = File.separator + ".";

	/**
	 * 包名。 <br>
	 * 通过 {@link #initialize(Context)} 设置，与真实包名相一致。
	 */
	private static String packageName;

	/**
	 * 应用配置信息
	 */
	public static class AppConfig {

		/** App特定标记 */
		private static String appKey = "";

		/** App的versionCode */
		private static int versionCode;

		/** App的versionName */
		private static String versionName = "";

		/** HTTP请求URL的Host部分 */
		private static String hostUrl = "";

		/** 是否为测试模式 */
		private static boolean testMode = false;

		/**
		 * 初始化应用配置
		 */
		public static void init() {
			// Until this runs, every getter returns its default: an empty string, 0 or false.
			loadConfig();
		}

		/**
		 * 加载配置信息
		 */
		private static void loadConfig() {
			// All values but the host are fixed here; the catch only matters if reading the system
			// property fails.
			try {
				appKey = "chefStove";
				versionCode = 3110;
				versionName = "3.1.1";
				testMode = false;
				// The JVM system property goodchef.api.host points the app at another server; it is
				// read once, as GCApi.IP is.
				if (hostUrl.isEmpty()) {
					hostUrl = System.getProperty("goodchef.api.host", "http://api.service.example");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			Logger.d("Config", "AppKey:" + appKey);
			Logger.d("Config", "AppVersionCode:" + versionCode);
			Logger.d("Config", "AppVersionName:" + versionName);
			Logger.d("Config", "TestMode:" + testMode);
			Logger.d("Config", "HttpRequestUrlHost:" + hostUrl);
		}

		/**
		 * 获取请求Host
		 */
		public static String getHostUrl() {
			return hostUrl;
		}

		/**
		 * 获取appKey（渠道标记）
		 */
		public static String getAppKey() {
			return appKey;
		}

		/**
		 * 获取版本号 versionName
		 */
		public static String getVersionName() {
			return versionName;
		}

		/**
		 * 当前是否是测试模式
		 */
		public static boolean isTestMode() {
			return testMode;
		}

		/**
		 * 当前是否是测试模式
		 */
		public static boolean isTestModeEnabled() {
			return testMode;
		}

	}

	/**
	 * App所使用到的静态资源工具类
	 * 
	 */
	public static class Storage {

		public enum SDCardIndicator {

			/**
			 * App 首选SD 卡索引
			 */
			FIRST_SD_CARD,

			/**
			 * App 次选SD 卡索引
			 */
			SECOND_SD_CARD
		}

		private static ArrayList<String> sdCardPaths = new ArrayList<String>();
	}

	private static String storagePath;

	static {
		// Get the mount point for SDCards if we have right
		File sdCardPath = new File("sdcard");
		// Falls back in order: the relative "sdcard" path, then the external storage directory,
		// then the first writable sibling of that directory.
		if (!sdCardPath.exists() || !sdCardPath.canWrite()) {
			sdCardPath = Environment.getExternalStorageDirectory();
			if (!sdCardPath.canWrite()) {
				final File[] files = sdCardPath.getParentFile().listFiles();
				// listFiles returns null when the parent cannot be listed; the unwritable external
				// directory is then kept.
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						if (files[i].isDirectory() && files[i].canWrite()) {
							sdCardPath = files[i];
							break;
						}
					}
				}
			}
		}

		String sdCardPathStr = null;
		// The canonical path resolves links; if that throws, the absolute path is stored instead.
		try {
			sdCardPathStr = sdCardPath.getCanonicalPath();
		} catch (Exception e) {
			sdCardPathStr = sdCardPath.getAbsolutePath();
		}
		storagePath = sdCardPathStr;
	}

	/**
	 * 初始化Application
	 */
	public static void initialize(Context application) {
		// Config loads before NetworkUtils is set up. packageName stays null until this runs.
		AppConfig.init();
		NetworkUtils.init(application);
		EnvironmentUtils.packageName = application.getPackageName();
	}
	

}
