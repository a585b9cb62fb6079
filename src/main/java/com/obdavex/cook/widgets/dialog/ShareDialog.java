/*
 * Bottom share dialog whose four targets and cancel button all report to one click listener, given
 * when the dialog is shown. Nothing here dismisses the dialog on these clicks, so the listener has
 * to, the cancel button included.
 */
package com.obdavex.cook.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.obdavex.cook.R;

/**
 * 分享的底部对话框：微信好友、朋友圈、QQ 空间、新浪微博和取消。回调收到所点的 view
 * （id 为 layout_wx_friend、layout_wx_friend_circle、layout_qq_space、layout_sina、cancel_image_button）。
 */
public class ShareDialog extends Dialog {

	/**
	 * Every id here must exist in dialog_share, since show calls findViewById on each one without
	 * a null check.
	 */
	private static final int[] ITEM_IDS = {R.id.layout_wx_friend, R.id.layout_wx_friend_circle,
			R.id.layout_qq_space, R.id.layout_sina, R.id.cancel_image_button};

	public ShareDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_share);
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * 设置点击的回调，并显示对话框
	 */
	public void show(View.OnClickListener listener) {
		for (int id : ITEM_IDS) {
			findViewById(id).setOnClickListener(listener);
		}
		show();
	}

	/** 同 {@link #show(View.OnClickListener)} */
	public void setOnShareClickListener(View.OnClickListener listener) {
		show(listener);
	}
}
