/*
 * Runs a balance payment in two steps. pay() checks the request's balance flag and shows a
 * password sheet. On a six-character entry, submit() sends the order id, amount and a salted
 * double digest of the password to ApiUrls.BALANCE_PAY plus the request's method name. Results
 * arrive through BalancePayListener: onStart just before sending, then onSuccess or onFailure.
 * setRequest must be called before pay(), because both pay() and submit() read the request.
 */
package com.obdavex.cook.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.codelibrary.utils.SecurityUtils;
import com.calronix.android.framework.code.http.HttpRequest;
import com.obdavex.cook.R;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.api.ApiConstants;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.data.Balance;

import march.android.widget.dialog.CustomSheetDialog;

/**
 * 余额支付：请用户输入 6 位支付密码，再把订单、金额和密码摘要交给服务器。
 * 密码摘要 = MD5(MD5(ApiConstants.PASSWORD_SALT + 密码) + 服务器给的 salt)。
 */
public class BalancePayHelper {

	private final Activity activity;
	private final BalancePayListener listener;
	private BalancePayRequest request;

	public BalancePayHelper(Activity activity, BalancePayListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void setRequest(BalancePayRequest request) {
		this.request = request;
	}

	/**
	 * 余额不可用时直接 onFailure；否则弹出密码框，确认后发出支付请求
	 */
	public void pay() {
		// A null balance skips this check and goes straight to the password sheet. Only a non-null
		// balance whose canBalance flag is not "1" fails here, and it does so without calling
		// onStart.
		if (request.balance != null && !"1".equals(request.balance.getCanBalance())) {
			listener.onFailure("余额不足");
			return;
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_pwd_verification, null);
		final EditText passwordEdit = (EditText) view.findViewById(R.id.editText);
		final CustomSheetDialog dialog = new CustomSheetDialog.Builder(activity)
				.setStyle(R.style.custom_sheet_dialog).setView(view).setCancelable(true).create();
		view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = passwordEdit.getText().toString().trim();
				// A wrong length keeps the sheet open for another try. Only exactly six
				// characters, after trimming spaces, dismiss it and submit.
				if (password.length() != 6) {
					Toast.makeText(activity, "请输入6位支付密码", Toast.LENGTH_SHORT).show();
					return;
				}
				dialog.dismiss();
				submit(password);
			}
		});
		dialog.show();
	}

	private void submit(String password) {
		String digest = SecurityUtils.Digest.encode(ApiConstants.PASSWORD_SALT + password);
		// A null salt from the server counts as an empty string, so the outer digest then covers
		// only the inner one.
		String salt = request.salt == null ? "" : request.salt;
		listener.onStart();
		HttpRequest.request(ApiUrls.BALANCE_PAY + request.method, BaseResult.class, ApiClient.createParams()
						.put("orderId", request.orderId).put("amount", request.amount)
						.put("password", SecurityUtils.Digest.encode(digest + salt)),
				new RequestCallback<BaseResult>() {
					@Override
					public void onSuccess(BaseResult result) {
						// The HTTP request itself succeeded here. A server-side failure is
						// reported with the server's message, or with a default text when that
						// message is empty.
						if (result.isSuccess()) {
							listener.onSuccess();
						} else {
							listener.onFailure(TextUtils.isEmpty(result.getMessage()) ? "支付失败" : result.getMessage());
						}
					}

					@Override
					public void onFailure(RequestError error) {
						listener.onFailure(error.getMessage());
					}
				});
	}

	/**
	 * 一次余额支付
	 */
	public static class BalancePayRequest {

		private final String method;
		private final Balance balance;
		/**
		 * Sent as-is in the amount parameter; it stays 0 if setAmount is never called.
		 */
		private float amount;
		private String orderId;
		private String salt;

		/**
		 * @param method  支付请求名："balancePaySmOrder"（上门订单）或 "balancePayXzOrder"（小灶订单）
		 * @param balance 用户的余额
		 */
		public BalancePayRequest(String method, Balance balance) {
			this.method = method;
			this.balance = balance;
		}

		public void setAmount(float amount) {
			this.amount = amount;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		/**
		 * @param salt 服务器随订单给出的 salt
		 */
		public void setSalt(String salt) {
			this.salt = salt;
		}
	}
}
