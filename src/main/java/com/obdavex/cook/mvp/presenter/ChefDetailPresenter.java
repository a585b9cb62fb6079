/*
 * Loads a chef's schedule for the view and adds or removes the chef as a favorite through one
 * shared request path. The view hears only of successes; neither request overrides onFailure.
 */
package com.obdavex.cook.mvp.presenter;

import android.content.Context;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.framework.code.http.HttpRequest;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.ScheduleResult;
import com.obdavex.cook.mvp.view.OnsiteChefDetailView;

/**
 * 上门厨师：日程，收藏与取消收藏
 */
public class ChefDetailPresenter {

	private final Context context;
	private final OnsiteChefDetailView view;

	public ChefDetailPresenter(Context context, OnsiteChefDetailView view) {
		this.context = context;
		this.view = view;
	}

	public void loadChefSchedule(String chefId) {
		HttpRequest.request(ApiUrls.CHEF_SCHEDULE, ScheduleResult.class, ApiClient.createParams().put("chefId", chefId),
				new RequestCallback<ScheduleResult>() {
					@Override
					public void onSuccess(ScheduleResult result) {
						// The schedule reaches the view only when the check passes and data is
						// present.
						if (ResultChecker.isSuccess(context, result) && result.getData() != null) {
							view.onScheduleLoaded(result.getData().getScheduleList());
						}
					}
				});
	}

	public void addFavorite(String chefId) {
		setFavorite(ApiUrls.CHEF_FAVORITE_ADD, chefId, true);
	}

	public void cancelFavorite(String chefId) {
		setFavorite(ApiUrls.CHEF_FAVORITE_REMOVE, chefId, false);
	}

	/**
	 * favorite is captured and echoed back, so the view learns which action succeeded: true after
	 * add, false after cancel.
	 */
	private void setFavorite(String url, String chefId, final boolean favorite) {
		HttpRequest.request(url, BaseResult.class, ApiClient.createParams().put("chefId", chefId),
				new RequestCallback<BaseResult>() {
					@Override
					public void onSuccess(BaseResult result) {
						if (ResultChecker.isSuccess(context, result)) {
							view.onFavoriteResult(favorite);
						}
					}
				});
	}
}
