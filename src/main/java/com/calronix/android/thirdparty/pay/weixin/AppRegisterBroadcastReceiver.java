/*
 * Registers the app with WeChat whenever a broadcast arrives. It creates an API instance through
 * the SDK factory and calls registerApp, ignoring the intent's contents.
 */
package com.calronix.android.thirdparty.pay.weixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 向微信注册APP
 */
public class AppRegisterBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// No app ID is passed here; it is supplied by the registerApp call that follows.
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		// 将应用的appId注册到微信
		api.registerApp("YOUR_WEIXIN_APP_ID");
	}

	public AppRegisterBroadcastReceiver() {
		// Nuwa hotfix class reference
		Class<Hack> clh = Hack.class;
	}
}
