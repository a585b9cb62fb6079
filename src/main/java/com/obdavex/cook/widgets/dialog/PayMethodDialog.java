/*
 * Bottom sheet listing balance, Alipay and WeChat payment rows, with the row matching payType
 * marked selected. Setting the click listener shows the dialog, and all three rows share that
 * listener, which tells them apart by view id.
 */
package com.obdavex.cook.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.obdavex.cook.R;
import com.obdavex.cook.http.result.data.Balance;

/**
 * 选择支付方式（余额、支付宝、微信）的底部对话框。设置点击的回调时显示；回调收到所点的那一行
 * （id 为 balance_pay_layout、alipay_pay_layout、wechat_pay_layout）。
 */
public class PayMethodDialog extends Dialog {

	/**
	 * @param payType 订单原来的支付方式："0" 微信，"1" 支付宝，"2" 余额；这一行显示为选中
	 * @param balance 用户的余额；为 null 时没有余额一行
	 */
	public PayMethodDialog(Context context, String payType, Balance balance) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_pay_method);
		Window window = getWindow();
		// getWindow can return null; when present the window is pinned to the bottom at full
		// width, with its height wrapping the content.
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if (balance == null) {
			findViewById(R.id.balance_pay_layout).setVisibility(View.GONE);
		}
		// Comparing against the literal handles a null payType, which leaves no row selected; any
		// other value does the same.
		findViewById(R.id.wechat_pay_layout).setSelected("0".equals(payType));
		findViewById(R.id.alipay_pay_layout).setSelected("1".equals(payType));
		findViewById(R.id.balance_pay_layout).setSelected("2".equals(payType));
	}

	/**
	 * 设置点击支付方式的回调，并显示对话框
	 */
	public void setOnPayClickListener(View.OnClickListener listener) {
		// The balance row gets the listener even when hidden, where it cannot be clicked.
		findViewById(R.id.balance_pay_layout).setOnClickListener(listener);
		findViewById(R.id.alipay_pay_layout).setOnClickListener(listener);
		findViewById(R.id.wechat_pay_layout).setOnClickListener(listener);
		show();
	}

	/** 同 {@link #setOnPayClickListener(View.OnClickListener)} */
	public void setOnItemClickListener(View.OnClickListener listener) {
		setOnPayClickListener(listener);
	}

	/** 同 {@link #setOnPayClickListener(View.OnClickListener)} */
	public void setOnPayMethodClickListener(View.OnClickListener listener) {
		setOnPayClickListener(listener);
	}
}
