/*
 * Small bitmap helpers: a blur made by shrinking an image and stretching it back, a downscale to a
 * pixel budget, and saving a drawable resource as a PNG file.
 */
package com.obdavex.cook.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import march.android.utils.FileUtils;

/**
 * 图片处理
 */
public final class BitmapUtils {

	/** 模糊时先缩小的倍数 */
	private static final int BLUR_SCALE = 8;

	private BitmapUtils() {
	}

	/**
	 * 模糊后的副本（缩小再放大），大小不变；bitmap 为 null 时返回 null
	 */
	public static Bitmap blur(Bitmap bitmap, Context context) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// For example, an 800x600 image is shrunk to 100x75 and stretched back, which smears
		// detail. Math.max keeps each side at least one pixel for tiny images.
		Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, width / BLUR_SCALE),
				Math.max(1, height / BLUR_SCALE), true);
		Bitmap blurred = Bitmap.createScaledBitmap(small, width, height, true);
		// When scaling keeps the size, createScaledBitmap can return its input. So the
		// intermediate is recycled only if it is neither the result nor the caller's bitmap.
		if (small != blurred && small != bitmap) {
			small.recycle();
		}
		return blurred;
	}

	/**
	 * 缩小到最多 maxPixels 个像素（宽高比不变）；已经不大于时原样返回
	 */
	public static Bitmap compressBitmap(Bitmap bitmap, int maxPixels) {
		if (bitmap == null) {
			return null;
		}
		long pixels = (long) bitmap.getWidth() * bitmap.getHeight();
		if (pixels <= maxPixels) {
			return bitmap;
		}
		// For example, 2000x1500 (3,000,000 pixels) with maxPixels 750,000 gives a scale of 0.5
		// and a result of 1000x750. The long product above keeps large sizes from overflowing int.
		double scale = Math.sqrt((double) maxPixels / pixels);
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}

	/**
	 * 把图片资源存成 PNG 文件（分享时用），返回文件路径；失败时为 null
	 */
	public static String getResourceImagePath(Context context, int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		return bitmap == null ? null : FileUtils.saveBitmap(bitmap, "res_" + resId + ".png");
	}
}
