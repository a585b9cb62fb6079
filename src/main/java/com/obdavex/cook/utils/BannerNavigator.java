/*
 * Opens a banner's load URL in the framework web page with an empty title. A banner whose URL is
 * null or empty does nothing on click.
 */
package com.obdavex.cook.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calronix.android.framework.base.web.HDefaultWebActivity;
import com.obdavex.cook.http.result.BannerResult;

/**
 * 点击轮播图：打开它的页面；没有页面的轮播图只展示
 */
public final class BannerNavigator {

	private BannerNavigator() {
	}

	public static void navigate(Context context, BannerResult.BannerData.Banner banner) {
		if (!TextUtils.isEmpty(banner.getLoadUrl())) {
			HDefaultWebActivity.start(context, banner.getLoadUrl(), "");
		}
	}
}
