/*
 * Runs a multipart upload through UploadImagesUtil on a new background thread and posts the result
 * back to the main thread. upload resolves the url with ApiUrls.toUrl, copies params into a fresh
 * map, then starts a thread named http-uploader. Its listener turns onResult into
 * callback.onSuccess and onCancel into callback.onFailure, each posted to a Handler on the main
 * looper. post is only a second name for upload.
 */
package com.obdavex.cook.utils.upload;

import android.os.Handler;
import android.os.Looper;

import com.obdavex.cook.http.api.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import march.android.goodchef.listenner.OnUploadResourceListener;
import march.android.goodchef.utils.UploadImagesUtil;

/**
 * multipart/form-data 上传：文本参数和文件，在后台线程上发出，结果在主线程上回调
 */
public final class HttpUploader {

	private HttpUploader() {
	}

	/**
	 * @param url      完整地址，或相对于服务器地址的路径
	 * @param files    要上传的文件，可为 null
	 * @param params   文本参数
	 * @param callback 可为 null
	 */
	public static void upload(String url, final UploadFile[] files, Map<String, ?> params,
			final ResponseCallback callback) {
		final String fullUrl = ApiUrls.toUrl(url);
		// Copying lets the caller change or reuse params after the call without touching the
		// upload in flight; null params give an empty map.
		final Map<String, Object> fields = new HashMap<String, Object>();
		if (params != null) {
			fields.putAll(params);
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				UploadImagesUtil.uploadImages(fullUrl, files, fields, new OnUploadResourceListener() {
					@Override
					public void onResult(final String result) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (callback != null) {
									callback.onSuccess(result);
								}
							}
						});
					}

					@Override
					public void onCancel(final String message) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (callback != null) {
									callback.onFailure(message);
								}
							}
						});
					}
				});
			}
		}, "http-uploader").start();
	}

	/** 同 {@link #upload(String, UploadFile[], Map, ResponseCallback)} */
	public static void post(String url, UploadFile[] files, Map<String, ?> params, ResponseCallback callback) {
		upload(url, files, params, callback);
	}
}
