/*
 * Checks a membership service password locally, without any network request. The entered text is
 * trimmed, salted with ApiConstants.PASSWORD_SALT and digested, then compared with the password
 * stored on the current user in UserSession.
 */
package com.obdavex.cook.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.obdavex.cook.R;
import com.obdavex.cook.http.result.data.UserData;
import com.obdavex.cook.session.UserSession;

import com.calronix.android.codelibrary.utils.SecurityUtils;
import com.obdavex.cook.http.api.ApiConstants;
import march.android.widget.dialog.CustomSheetDialog;

/**
 * 会员服务密码的输入框：输入的密码与当前用户存下的摘要（MD5(盐 + 密码)）相同时 onConfirm，否则 onError
 */
public class PwdInputDialog {

	public final CustomSheetDialog dialog;

	public PwdInputDialog(Activity activity, final DialogListener listener) {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_pwd_verification, null);
		final EditText editText = (EditText) view.findViewById(R.id.editText);
		// setCancelable(false), so the only ways out are the two buttons.
		dialog = new CustomSheetDialog.Builder(activity).setStyle(R.style.custom_sheet_dialog).setView(view)
				.setCancelable(false).create();
		dialog.getWindow().setGravity(Gravity.CENTER);
		view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses; the listener gets no callback.
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserData user = UserSession.getUser();
				String digest = SecurityUtils.Digest.encode(ApiConstants.PASSWORD_SALT + editText.getText().toString().trim());
				// A user with no stored password never matches. A wrong entry leaves the dialog
				// open and calls onError, so the listener decides whether to clear the field or
				// let the user retry.
				if (user.password != null && user.password.equals(digest)) {
					dialog.dismiss();
					listener.onConfirm();
				} else {
					listener.onError();
				}
			}
		});
	}

	public interface DialogListener {

		/** 密码不对 */
		void onError();

		/** 密码正确，输入框已关闭 */
		void onConfirm();
	}
}
