/*
 * Copies a ShareData's title, content and url into a ShareBean and builds a ShareController with a
 * share-result listener for the current user; callers show it through the public dialog field.
 */
package com.obdavex.cook.view;

import android.app.Activity;

import com.obdavex.cook.http.result.data.ShareData;
import com.obdavex.cook.session.UserSession;

import march.android.goodchef.bean.ShareBean;
import march.android.goodchef.listenner.impl.OnShareResultListennerImpl;
import march.android.goodchef.utils.controller.ShareController;

/**
 * 分享 shareData（标题、内容、链接）的对话框：dialog.show() 显示微信好友、朋友圈的选择
 */
public class ShareDialog {

	public final ShareController dialog;

	/**
	 * shareData must not be null; the user id is read once here, not when the share actually
	 * happens.
	 */
	public ShareDialog(Activity activity, ShareData shareData) {
		ShareBean shareBean = new ShareBean();
		shareBean.setTitle(shareData.title);
		shareBean.setText(shareData.content);
		shareBean.setUrl(shareData.url);
		// 类型 1：分享厨师
		dialog = new ShareController(activity, shareBean,
				new OnShareResultListennerImpl(activity, UserSession.getUserId(), 1));
	}
}
