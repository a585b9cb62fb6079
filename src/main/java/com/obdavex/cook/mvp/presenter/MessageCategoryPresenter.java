/*
 * Loads the message categories in one parameterless request. Each reply is routed to exactly one
 * of three callbacks on the view passed to the call: not logged in, loaded, or failed.
 */
package com.obdavex.cook.mvp.presenter;

import android.content.Context;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.framework.code.http.HttpRequest;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.MessageCategoryResult;
import com.obdavex.cook.mvp.view.MessageCategoryView;

/**
 * 消息分类（每类的未读标记与最新一条）
 */
public class MessageCategoryPresenter {

	/**
	 * Only the context is used by the request; results go to the view passed into
	 * loadMessageCategories.
	 */
	private final Context context;
	private final MessageCategoryView view;

	public MessageCategoryPresenter(Context context, MessageCategoryView view) {
		this.context = context;
		this.view = view;
	}

	/**
	 * @param view 结果交给它
	 */
	public void loadMessageCategories(final MessageCategoryView view) {
		// The parameter view shadows the field, so the callbacks reach the argument, not the view
		// given to the constructor.
		HttpRequest.request(ApiUrls.MESSAGE_CATEGORIES, MessageCategoryResult.class, ApiClient.createParams(),
				new RequestCallback<MessageCategoryResult>() {
					@Override
					public void onSuccess(MessageCategoryResult result) {
						// Not-logged-in is tested before ResultChecker.isSuccess, so it gets its
						// own callback instead of being reported as a general failure.
						if (result.getCode() == ResultChecker.CODE_NOT_LOGIN) {
							view.onNotLoggedIn();
						} else if (ResultChecker.isSuccess(context, result)) {
							view.onCategoriesLoaded(result);
						} else {
							view.onLoadFailed();
						}
					}

					@Override
					public void onFailure(RequestError error) {
						// Network failures and rejected replies both end in onLoadFailed.
						view.onLoadFailed();
					}
				});
	}
}
