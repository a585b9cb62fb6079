/*
 * Each share call shows the same short toast and never reads the data it is given. The activity is
 * used only as the toast's context.
 */
package com.calronix.android.thirdparty.share.weixin;

import android.app.Activity;
import android.widget.Toast;

/**
 * 分享到微信：本应用不带微信分享 SDK，分享时只告诉用户分享不可用
 */
public class WeixinShareHelper {

	private final Activity activity;

	public WeixinShareHelper(Activity activity) {
		this.activity = activity;
	}

	/** 分享 data（好友或朋友圈）：提示分享不可用 */
	public void share(WeixinShareData data) {
		Toast.makeText(activity, "暂时无法分享到微信", Toast.LENGTH_SHORT).show();
	}
}
