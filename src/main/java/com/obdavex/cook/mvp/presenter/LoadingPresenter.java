/*
 * Caches a launch advertisement for use on the next start. The constructor immediately requests
 * the current ad. A successful reply stores the click-through URL through UserSession, and the end
 * time (as epoch milliseconds) and the image URL in the same shared preferences. It then asks
 * ImageLoader to put the image in its disk cache. hasAdvertising and getAdvertiseBitmap read only
 * those stored values and the disk cache, so they reflect an earlier reply, not the request this
 * instance has just started.
 */
package com.obdavex.cook.mvp.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.framework.code.http.HttpRequest;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.AdvertiseResult;
import com.obdavex.cook.mvp.view.LoadingView;
import com.obdavex.cook.session.UserSession;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 启动页：启动广告。创建时向服务器取当前的广告并缓存（结束时间 "yyyy-MM-dd HH:mm:ss"），
 * 下次启动时按缓存决定是否展示。
 */
public class LoadingPresenter {

	/**
	 * Keys kept in UserSession's preferences file beside its own entries; the expiry is stored as
	 * a long of epoch milliseconds.
	 */
	private static final String KEY_ADVERTISE_EXPIRY = "ADVERTISE_EXPIRY_DATA";
	private static final String KEY_ADVERTISE_IMAGE = "ADVERTISE_IMAGE_DATA";

	private final Context context;
	private final LoadingView view;

	public LoadingPresenter(Context context, LoadingView view) {
		this.context = context;
		this.view = view;
		loadAdvertise();
	}

	/**
	 * 缓存中有未过期的广告
	 */
	public boolean hasAdvertising() {
		// Both checks are needed: an empty URL means the last reply carried no ad, and an expiry
		// of 0 (a missing or unparsable end time) is always in the past, so either one hides the
		// ad.
		return !TextUtils.isEmpty(UserSession.getAdvertisingUrl())
				&& UserSession.getPreferences().getLong(KEY_ADVERTISE_EXPIRY, 0) > System.currentTimeMillis();
	}

	/**
	 * 缓存的广告图片；没有时为 null
	 */
	public Bitmap getAdvertiseBitmap() {
		String imgUrl = UserSession.getPreferences().getString(KEY_ADVERTISE_IMAGE, "");
		// findInCache gives null when the image has not reached the disk cache, e.g. when the
		// download started by a previous run never finished, so this path returns null without
		// touching the network.
		File file = TextUtils.isEmpty(imgUrl) ? null : DiskCacheUtils.findInCache(imgUrl, ImageLoader.getInstance().getDiskCache());
		// BitmapFactory.decodeFile also returns null for a file it cannot decode, so callers must
		// handle null in both cases.
		return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	private void loadAdvertise() {
		HttpRequest.request(ApiUrls.ADVERTISE, AdvertiseResult.class, ApiClient.createParams(),
				new RequestCallback<AdvertiseResult>() {
					@Override
					public void onSuccess(AdvertiseResult result) {
						// A rejected reply returns before any write, so the previously cached ad
						// stays in force.
						if (!result.isSuccess()) {
							return;
						}
						AdvertiseResult.AdvertiseData data = result.getData();
						// Stays 0 when the data block or its end time is missing; 0 makes
						// hasAdvertising false.
						long expiry = 0;
						if (data != null && !TextUtils.isEmpty(data.getEndTime())) {
							try {
								// The pattern is parsed in the device's default time zone. An end
								// time earlier than now yields an expiry below currentTimeMillis,
								// which hides the ad just as 0 does.
								expiry = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
										.parse(data.getEndTime()).getTime();
							} catch (ParseException e) {
								expiry = 0;
							}
						}
						// 广告没有标题，只有图片和点开的页面
						UserSession.saveAdvertising("", data == null ? "" : data.getLoadUrl());
						// A null data block writes an empty URL, empty image URL and expiry 0,
						// which clears the cached ad for the next launch.
						String imgUrl = data == null ? "" : data.getImgUrl();
						UserSession.getPreferences().edit().putLong(KEY_ADVERTISE_EXPIRY, expiry)
								.putString(KEY_ADVERTISE_IMAGE, imgUrl).commit();
						// 图片存入磁盘缓存，下次启动时显示
						if (!TextUtils.isEmpty(imgUrl)) {
							// The options only enable disk caching and the listener is null; the
							// decoded image is not used here, only the cache entry that
							// getAdvertiseBitmap looks up later.
							ImageLoader.getInstance().loadImage(imgUrl, new DisplayImageOptions.Builder().cacheOnDisk(true).build(), null);
						}
					}
				});
	}
}
