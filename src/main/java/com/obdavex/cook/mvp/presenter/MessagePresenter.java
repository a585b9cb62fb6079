/*
 * Loads one page of messages for a category and marks single messages as read. loadMessages
 * reports to the view passed as its argument. markRead reports to the view given to the
 * constructor. Only a successful markRead reply produces a callback.
 */
package com.obdavex.cook.mvp.presenter;

import android.content.Context;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.framework.code.http.HttpRequest;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.MessageResult;
import com.obdavex.cook.mvp.view.MessageView;

/**
 * 一类消息的列表（分页）与标记已读
 */
public class MessagePresenter {

	private final Context context;
	private final MessageView view;

	public MessagePresenter(Context context, MessageView view) {
		this.context = context;
		this.view = view;
	}

	/**
	 * @param page 页码，从 1 开始
	 * @param view 结果交给它
	 */
	public void loadMessages(String categoryType, int page, final MessageView view) {
		// Sends categoryType and the 1-based page number on top of the standard client parameters.
		HttpRequest.request(ApiUrls.MESSAGES, MessageResult.class,
				ApiClient.createParams().put("categoryType", categoryType).put("page", page),
				new RequestCallback<MessageResult>() {
					@Override
					public void onSuccess(MessageResult result) {
						// stopLoading is called first on every reply and on failure, so the page's
						// loading indicator ends on every path before the outcome callback.
						view.stopLoading();
						// Checked before isSuccess so a logged-out user gets onNoLogin rather than
						// onLoadFailed.
						if (result.getCode() == ResultChecker.CODE_NOT_LOGIN) {
							view.onNoLogin();
						} else if (ResultChecker.isSuccess(context, result)) {
							view.onMessagesLoaded(result);
						} else {
							view.onLoadFailed();
						}
					}

					@Override
					public void onFailure(RequestError error) {
						view.stopLoading();
						view.onLoadFailed();
					}
				});
	}

	/**
	 * 标记一条消息已读；成功时 onMessageRead
	 */
	public void markRead(String msgId) {
		// Uses result.isSuccess directly rather than ResultChecker, and handles neither
		// not-logged-in nor network failure, so only success reaches the view.
		HttpRequest.request(ApiUrls.MESSAGE_READ, BaseResult.class, ApiClient.createParams().put("msgId", msgId),
				new RequestCallback<BaseResult>() {
					@Override
					public void onSuccess(BaseResult result) {
						if (result.isSuccess()) {
							view.onMessageRead();
						}
					}
				});
	}
}
