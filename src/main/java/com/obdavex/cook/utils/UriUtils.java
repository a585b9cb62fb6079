/*
 * Opens a content Uri through the ContentResolver and decodes it as a Bitmap, turning a null Uri,
 * a null stream or an IOException into null.
 */
package com.obdavex.cook.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 Uri 指向的内容
 */
public final class UriUtils {

	private UriUtils() {
	}

	/**
	 * Uri 指向的图片；读不到时为 null
	 */
	public static Bitmap loadBitmap(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			// decodeStream also returns null when the data is not a decodable image; exceptions
			// other than IOException are not caught here.
			return in == null ? null : BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// 已读完
				}
			}
		}
	}
}
