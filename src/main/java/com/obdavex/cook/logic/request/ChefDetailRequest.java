/*
 * Loads an on-site chef's details and paged comments and hands them to ChefDetailView. Details use
 * a plain callback. Comments go through the pager fragment's own callback, so the list's paging
 * state stays in step with each page.
 */
package com.obdavex.cook.logic.request;

import android.content.Context;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.framework.code.http.HttpRequest;
import com.calronix.android.framework.view.refresh.BasePagerLoaderViewFragment;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.CommentResult;
import com.obdavex.cook.http.result.OnSiteChefDetailsResult;
import com.obdavex.cook.logic.view.ChefDetailView;

/**
 * 上门厨师的详情与评论（分页）。评论请求的加载状态由列表页管理。
 */
public class ChefDetailRequest {

	private final Context context;
	private final ChefDetailView view;
	private final BasePagerLoaderViewFragment pager;

	/**
	 * @param pager 显示评论的分页列表
	 */
	public ChefDetailRequest(Context context, ChefDetailView view, BasePagerLoaderViewFragment pager) {
		this.context = context;
		this.view = view;
		this.pager = pager;
	}

	/**
	 * Calls onChefInfoLoaded only when the result passes ResultChecker and carries data; otherwise
	 * the view hears nothing.
	 */
	public void requestChefDetail(String chefId) {
		HttpRequest.request(ApiUrls.ONSITE_CHEF_DETAIL, OnSiteChefDetailsResult.class,
				ApiClient.createParams().put("chefId", chefId), new RequestCallback<OnSiteChefDetailsResult>() {
					@Override
					public void onSuccess(OnSiteChefDetailsResult result) {
						if (ResultChecker.isSuccess(context, result) && result.getData() != null) {
							view.onChefInfoLoaded(result.getData().getChefInfo());
						}
					}

					@Override
					public void onFailure(RequestError error) {
						// The checker is called with no result and its return value is ignored;
						// the view is not told of the failure.
						ResultChecker.isSuccess(context, null);
					}
				});
	}

	/**
	 * @param page 页码，从 1 开始
	 */
	public void requestComments(String chefId, String page) {
		HttpRequest.request(ApiUrls.ONSITE_CHEF_COMMENTS, CommentResult.class,
				ApiClient.createParams().put("chefId", chefId).put("page", page),
				pager.new PagerRequestCallback<CommentResult>(pager) {
					@Override
					public void onSuccess(CommentResult result) {
						// The pager's own success handling runs before the comments reach the
						// view.
						super.onSuccess(result);
						if (ResultChecker.isSuccess(context, result) && result.getData() != null) {
							view.onCommentsLoaded(result.getData().getComments());
						}
					}
				});
	}
}
