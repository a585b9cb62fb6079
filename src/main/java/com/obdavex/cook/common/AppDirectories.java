/*
 * Exposes one shared instance, created when the class loads, whose imageDir points at
 * goodchef/image on external storage and ends in a separator.
 */
package com.obdavex.cook.common;

import android.os.Environment;

import java.io.File;

/**
 * 应用在外部存储上的目录
 */
public class AppDirectories {

	private static final AppDirectories INSTANCE = new AppDirectories();

	/** 保存图片的目录，以 / 结尾 */
	public String imageDir = new File(Environment.getExternalStorageDirectory(), "goodchef/image").getPath() + File.separator;

	public static AppDirectories getInstance() {
		return INSTANCE;
	}
}
