/*
 * Buys one of four membership cards: the card chosen by the "vipIndex" extra sets the image, the
 * price and the server user type, and the user picks one of two payment options before tapping
 * recharge. Recharge first needs a client IP, then sends a RECHARGE request whose rechargePackage
 * is handed to the WeChat or Alipay payer according to the selected option. The payers report back
 * through the two callback fields, which end in showPayResult. On success that refreshes the user
 * from the server, saves it and hands it to EventBus, and the dialog's button opens MainActivity.
 */
package com.obdavex.cook.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.codelibrary.utils.LogUtils;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.code.http.HttpRequest;
import com.calronix.android.framework.code.http.RequestParams;
import com.calronix.android.framework.code.http.result.ResultUtils;
import com.calronix.android.framework.utils.CallUtils;
import com.calronix.android.framework.utils.ToastUtils;
import com.obdavex.cook.R;
import com.obdavex.cook.http.HttpCallback;
import com.obdavex.cook.http.api.ApiRequests;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.RechargeResult;
import com.obdavex.cook.http.result.data.UpdateUserResult;
import com.obdavex.cook.http.result.data.UserData;
import com.obdavex.cook.user.UserSession;
import com.obdavex.cook.utils.DialogUtils;
import com.obdavex.cook.utils.IpUtils;
import com.obdavex.cook.wxapi.WXPayEntryActivity;

import de.greenrobot.event.EventBus;

public class MineApplyVipActivity extends AppBarActivity implements
		View.OnClickListener {
	/** 传进来的参数，表示购买的是哪张会员卡 */
	private int vipIndex;

	/** 会员卡图片ids */
	private int[] vipImageIds = new int[] { R.drawable.apply_vip_1,
			R.drawable.apply_vip_2, R.drawable.apply_vip_3,
			R.drawable.apply_vip_4 };
	/**
	 * payOptionIds, payIcons, payLabels, payDescriptions and payTypes are all read with the same
	 * option index, position 0 being the pay_w option and 1 the pay_a one.
	 */
	private int[] payOptionIds = new int[] { R.id.pay_w,
			R.id.pay_a };

	private int[] payIcons = new int[] { R.drawable.pay_w,
			R.drawable.pay_a };

	private int[] payLabels = new int[] {};

	private int[] payDescriptions = new int[] {
			R.string.f1p_w_des, R.string.f1p_a_des };

	/**
	 * Prices line up with vipImageIds by vipIndex; for example, vipIndex 2 sends money 5000.
	 */
	private int[] vipPrices = new int[] { 1000, 3000, 5000, 10000 };

	String[] payTypes = new String[] { "",
			"" };

	private ImageView vipImage;
	private View[] optionViews;
	private CheckBox[] optionChecks;

	/**
	 * Index into the option arrays, starting at 0 so the first option is checked on open;
	 * previousOption keeps the old index only so that option can be unchecked.
	 */
	int selectedOption = 0;
	private int previousOption = 0;

	// 微信回调
	com.calronix.android.thirdparty.pay.weixin.WeixinPay weixinPay;
	private com.calronix.android.thirdparty.pay.weixin.WeixinPayCallback weixinCallback = new com.calronix.android.thirdparty.pay.weixin.WeixinPayCallback() {

		// WeChat success shows nothing here; only failures reach showPayResult, together with the
		// payer's message.
		@Override
		public void onSuccess() {
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(String errorMsg) {
			showPayResult(false, errorMsg);
		}
	};

	/** 支付宝回调 **/
	com.calronix.android.thirdparty.pay.alipay.Alipay alipayPay;
	private final com.calronix.android.thirdparty.pay.alipay.AlipayCallback alipayCallback = new com.calronix.android.thirdparty.pay.alipay.AlipayCallback() {

		// Alipay confirm and success each show the success dialog with an empty message.
		@Override
		public void onConfirm() {
			LogUtils.debug(tag,
					"alipay confirm");
			showPayResult(true, "");
		}

		@Override
		public void onStart() {
			LogUtils.debug(tag, "alipay start");
		}

		@Override
		public void onSuccess() {
			showPayResult(true, "");
		}

		@Override
		public void onFailure(String errorMsg) {
			LogUtils.debug(tag, "alipay fail");
			showPayResult(false, "");
		}
	};

	/** 显示支付结果，支付成功时刷新用户数据 */
	private void showPayResult(boolean paySuccess, String message) {
		// Stays null on failure, so no click listener is passed for the dialog's button in that
		// case.
		DialogInterface.OnClickListener clickOK = null;
		if (paySuccess) {
			// 刷新用户数据
			ApiRequests.updateUser(UserSession.getUserId(),
					UserSession.getToken(),
					UserSession.getPhone(),
					new RequestCallback() {
						@Override
						public void onSuccess(BaseResult result) {
							final UpdateUserResult result1 = (UpdateUserResult) result;
							if (result1.isSuccess()) {
								// Saving the user and handing it to EventBus run on a new thread,
								// off the request callback. The failure callback is empty, so a
								// failed refresh leaves the stored user as it was.
								new Thread(new Runnable() {
									public void run() {
										UserData userEntity = result1.userEntity;
										UserSession.saveUser(userEntity);
										// 通知UI事件，界面相应更新
										EventBus.getDefault().c(
												userEntity);
									}
								}).start();
							}
						}

						@Override
						public void onFailure(
								RequestError error) {
						}
					});
			clickOK = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Starting MainActivity does not finish this activity.
					startActivity(new Intent(
							MineApplyVipActivity.this,
							MainActivity.class));
				}
			};
		}
		DialogUtils.showDialog(
				MineApplyVipActivity.this, "", message,
				"", clickOK, null,
				null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_apply_vip);
		setTitle(R.string.f4a_apply_vip);
		// Defaults to 0, the first card; the value must be 0 to 3 since it indexes vipImageIds and
		// vipPrices.
		vipIndex = getIntent().getIntExtra("vipIndex", 0);
		vipImage = (ImageView) findViewById(R.id.apply_vip);
		vipImage.setImageResource(vipImageIds[vipIndex]);
		optionViews = new View[payOptionIds.length];
		optionChecks = new CheckBox[payOptionIds.length];
		// 初始化支付方式对应的UI
		for (int i = 0; i < payOptionIds.length; i++) {
			// Each option layout holds imageView, textView, des and checkBox children. They are
			// looked up inside optionViews[i] because every option reuses the same ids.
			optionViews[i] = findViewById(payOptionIds[i]);
			// 获取相应的组件，注意optionViews[i]要加上前缀
			ImageView icon = (ImageView) optionViews[i]
					.findViewById(R.id.imageView);
			TextView label = (TextView) optionViews[i]
					.findViewById(R.id.textView);
			TextView des = (TextView) optionViews[i].findViewById(R.id.des);
			des.setText(payDescriptions[i]);
			optionChecks[i] = (CheckBox) optionViews[i]
					.findViewById(R.id.checkBox);
			// 设置icon和label
			icon.setImageResource(payIcons[i]);
			label.setText(payLabels[i]);
			// 设置tag和点击事件
			optionViews[i].setTag(i);
			optionViews[i].setOnClickListener(this);
		}
		// 初始化before
		optionChecks[selectedOption].setChecked(true);

		// 设置其他事件监听动作
		RelativeLayout phoneApp = (RelativeLayout) findViewById(R.id.phoneAppLayout);
		phoneApp.setOnClickListener(this);

		TextView recharge = (TextView) findViewById(R.id.recharge);
		recharge.setOnClickListener(this);
		// 初始化weixinPay
		weixinPay = new com.calronix.android.thirdparty.pay.weixin.WeixinPay(
				this, weixinCallback);
		alipayPay = new com.calronix.android.thirdparty.pay.alipay.Alipay(
				this, alipayCallback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phoneAppLayout:
			DialogUtils
					.showDialog(this, "", "", "",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									CallUtils.call(MineApplyVipActivity.this, "");
								}
							}, "",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			break;
		case R.id.recharge:
			// The local address is tried first, and the network lookup only when it is null; with
			// neither, a toast is shown and no request is sent.
			String customerIp = IpUtils.getLocalIp(this);
			if (customerIp == null) {
				customerIp = IpUtils.getNetworkIp();
				if (customerIp == null) {
					ToastUtils.show("");
					return;
				}
			}
			// With vipIndex 1 the request carries userType 2 and money 3000.
			int userId = UserSession.getUserId();
			int userType = vipIndex + 1; // 购买的会员卡和服务器是index差1
			int money = vipPrices[vipIndex];
			String payType = payTypes[selectedOption];
			HttpCallback rechaCallback = new HttpCallback(this, "") {
				@Override
				public void onSuccess(BaseResult result) {
					RechargeResult res = (RechargeResult) result;
					super.onSuccess(res);
					if (ResultUtils.checkResult(MineApplyVipActivity.this,
							res)) {
						// 微信支付
						String payInfo = res.rechargePackage;
						// The payer is chosen from selectedOption when the response arrives, not
						// when recharge was tapped, so switching options in between changes which
						// payer runs.
						if (payTypes[selectedOption]
								.equals("")) {
							// Both the static request code and payInfo are set before pay() is
							// called.
							WXPayEntryActivity.payRequestCode = 2222;
							weixinPay.payInfo = payInfo;
							LogUtils.debug(tag,
									"weixin pay info : "
											+ payInfo);
							weixinPay.pay();
						} else if (payTypes[selectedOption]
								.equals("")) {
							alipayPay.payInfo = payInfo;
							LogUtils.debug(tag,
									"alipay info : "
											+ payInfo);
							alipayPay.pay();
						} else {
							// 出错了~
							ToastUtils.show("");
						}
					}
				}

				@Override
				public void onFailure(RequestError error) {
					super.onFailure(error);
				}
			};
			// isInvoice is always sent as 0; the other values come from the card, the selected
			// option, the session and the IP found above.
			HttpRequest.send(ApiUrls.RECHARGE,
					RechargeResult.class,
					new RequestParams()
							.put("userId", userId)
							.put("money", money)
							.put("userType", userType)
							.put("payType", payType)
							.put("isInvoice", 0)
							.put("customerIp", customerIp),
					rechaCallback);
			break;
		default:
			// 点击的是pay_w、pay_a
			// v.getId()只能得到viewid，不是数组下标
			int newOption = Integer.parseInt(v
					.getTag().toString());
			previousOption = selectedOption;
			selectedOption = newOption;
			optionChecks[previousOption]
					.setChecked(false);
			optionChecks[selectedOption].setChecked(true);
		}
	}
}
