/*
 * Turns the server's pay data into a PayReq and sends it through the WeChat API, reporting to an
 * OnWXPayListenner. onStart is called first, then exactly one of the two failure callbacks or
 * onFinish. parse accepts either JSON or key=value pairs. start falls back to APP_ID and a fixed
 * package value when those fields are blank.
 */
package com.obdavex.cook.wxapi;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import march.android.goodchef.listenner.OnWXPayListenner;

/**
 * 微信支付: 把服务器返回的支付数据(已由服务器下单得到 prepayid 并签名)交给微信客户端.
 * 支付结果由微信回调本包的 WXPayEntryActivity.
 * <p>
 * packageInfo 为 JSON 对象或 "key=value&amp;..." 串, 键: appid, partnerid, prepayid, noncestr, timestamp,
 * package, sign.
 */
public class WeiChatPayController {

	/** 没有随支付数据返回 appid 时使用的应用 id */
	static final String APP_ID = "YOUR_WEIXIN_APP_ID";

	private static WeiChatPayController controller;

	private Activity mActivity;
	private String packageInfo;
	private OnWXPayListenner listenner;

	private WeiChatPayController(Activity activity, String packageInfo, OnWXPayListenner listenner) {
		this.mActivity = activity;
		this.packageInfo = packageInfo;
		this.listenner = listenner;
	}

	/**
	 * @param activity 付款的 Activity
	 * @param packageInfo 服务器返回的支付数据
	 * @param listenner 支付状态回调
	 */
	public static WeiChatPayController getInsatnce(Activity activity, String packageInfo, OnWXPayListenner listenner) {
		// Each call builds a new controller and replaces the stored one.
		controller = new WeiChatPayController(activity, packageInfo, listenner);
		return controller;
	}

	/**
	 * 发起支付. 支付数据不完整时 onGetPrepayIdFail; 微信不可用(未安装、注册或发送失败)时
	 * onGetAccessTokenFail; 请求已交给微信时 onFinish.
	 */
	public void start() {
		listenner.onStart();
		// Empty or unparseable data gives an empty map, which then fails the prepayid check.
		Map<String, String> values = parse(packageInfo);
		String prepayId = values.get("prepayid");
		if (TextUtils.isEmpty(prepayId)) {
			fail(false, "支付信息错误");
			return;
		}
		PayReq req = new PayReq();
		// The same app id is used below to create and register the API.
		req.appId = TextUtils.isEmpty(values.get("appid")) ? APP_ID : values.get("appid");
		req.partnerId = values.get("partnerid");
		req.prepayId = prepayId;
		req.nonceStr = values.get("noncestr");
		req.timeStamp = values.get("timestamp");
		req.packageValue = TextUtils.isEmpty(values.get("package")) ? "Sign=WXPay" : values.get("package");
		req.sign = values.get("sign");

		IWXAPI api = WXAPIFactory.createWXAPI(mActivity, req.appId);
		if (!api.isWXAppInstalled()) {
			fail(true, "请先安装微信客户端");
			return;
		}
		// sendReq runs only if registerApp succeeds; a false from either gives the same failure.
		if (!api.registerApp(req.appId) || !api.sendReq(req)) {
			fail(true, "打开微信失败");
			return;
		}
		// onFinish means the request reached WeChat, not that payment succeeded; the result
		// arrives later in WXPayEntryActivity.
		listenner.onFinish();
	}

	private void fail(boolean wxUnavailable, String errMsg) {
		Toast.makeText(mActivity, errMsg, Toast.LENGTH_SHORT).show();
		// true covers install, register and send failures; false covers a missing prepayid.
		if (wxUnavailable) {
			listenner.onGetAccessTokenFail(errMsg);
		} else {
			listenner.onGetPrepayIdFail(errMsg);
		}
	}

	/**
	 * 支付数据解析为小写键的表; 无法解析时为空表
	 */
	private static Map<String, String> parse(String info) {
		Map<String, String> values = new HashMap<String, String>();
		if (TextUtils.isEmpty(info)) {
			return values;
		}
		String text = info.trim();
		if (text.startsWith("{")) {
			try {
				JSONObject json = new JSONObject(text);
				Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// Keys are lower-cased, e.g. PrepayId becomes prepayid; optString turns
					// non-string values into text.
					values.put(key.toLowerCase(), json.optString(key));
				}
			} catch (JSONException e) {
				// Partial results are dropped, so malformed JSON reads as empty data.
				values.clear();
			}
		} else {
			for (String pair : text.split("&")) {
				int index = pair.indexOf('=');
				// index > 0 skips pairs with no '=' or with an empty key; the value is everything
				// after the first '=', e.g. sign=a=b gives a=b.
				if (index > 0) {
					values.put(pair.substring(0, index).trim().toLowerCase(), pair.substring(index + 1).trim());
				}
			}
		}
		return values;
	}
}
