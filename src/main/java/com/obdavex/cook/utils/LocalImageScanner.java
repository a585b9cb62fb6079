/*
 * Holds the results of a media scan for reuse: a static instance, a loaded flag, and two maps
 * filled by whoever runs the scan.
 */
package com.obdavex.cook.utils;

import android.content.ContentResolver;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 媒体库图片扫描的结果（缩略图、按目录分组的图片），扫描一次后留给以后的相册页
 */
public class LocalImageScanner {

	public static LocalImageScanner instance;

	public final ContentResolver contentResolver;

	/** 已扫描过 */
	public boolean loaded;

	/** 图片 id -> 缩略图路径 */
	public final Map<String, String> thumbnails = new HashMap<String, String>();

	/** 目录 id -> 目录 */
	public final Map<String, ImageBucket> bucketMap = new HashMap<String, ImageBucket>();

	public LocalImageScanner(Context context) {
		// Uses the application context's resolver, so a kept instance does not hold on to the
		// calling screen.
		contentResolver = context.getApplicationContext().getContentResolver();
	}
}
