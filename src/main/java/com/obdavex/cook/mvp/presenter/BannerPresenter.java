/*
 * Requests banners for the city UserSession holds at call time and passes them to BannerView only
 * when the result succeeds with data.
 */
package com.obdavex.cook.mvp.presenter;

import android.content.Context;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.framework.code.http.HttpRequest;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.BannerResult;
import com.obdavex.cook.mvp.view.BannerView;
import com.obdavex.cook.session.UserSession;

/**
 * 所选城市的轮播图。失败时界面保持原样。
 */
public class BannerPresenter {

	private final Context context;
	private final BannerView view;

	public BannerPresenter(Context context, BannerView view) {
		this.context = context;
		this.view = view;
	}

	public void loadBanners() {
		HttpRequest.request(ApiUrls.BANNERS, BannerResult.class,
				ApiClient.createParams().put("cityId", UserSession.getCityId()),
				new RequestCallback<BannerResult>() {
					@Override
					public void onSuccess(BannerResult result) {
						// Checks result.isSuccess() directly instead of going through
						// ResultChecker, so a failed result shows no message; onFailure is not
						// overridden here.
						if (result.isSuccess() && result.getData() != null) {
							view.onBannerLoaded(result.getData());
						}
					}
				});
	}
}
