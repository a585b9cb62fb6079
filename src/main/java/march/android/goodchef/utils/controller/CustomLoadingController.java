/*
 * Wraps CustomLoadingDialog.Builder so one object can configure, show, dismiss and query a loading
 * dialog. The dialog is created from the builder on the first show and reused after that. Message
 * or cancelable changes made after the first show therefore do not reach it.
 */
package march.android.goodchef.utils.controller;

import android.app.Dialog;
import android.content.Context;

import com.obdavex.cook.R;

public class CustomLoadingController {
	private Context mContext;
	private Dialog mDialog;
	public CustomLoadingDialog.Builder mBuilder;

	public CustomLoadingController(Context context, String message,
			boolean cancelable) {
		mContext = context;
		creatLoadingDialog(message, cancelable);
	}

	private void creatLoadingDialog(String message, boolean cancelable) {
		mBuilder = new CustomLoadingDialog.Builder(mContext);
		// A null or empty message falls back to the loading_data string.
		if (message != null && !message.equals("")) {
			mBuilder.setMessage(message);
		} else {
			mBuilder.setMessage(mContext.getString(R.string.loading_data));
		}

		mBuilder.setCancelable(cancelable);

	}

	public CustomLoadingDialog.Builder setMessage(int msgId) {
		// Ids of zero or below are ignored and the current message is kept. The string overload
		// below likewise ignores null or empty text.
		if (msgId > 0) {
			mBuilder.setMessage(msgId);
		}
		return mBuilder;
	}

	public CustomLoadingDialog.Builder setMessage(String message) {
		if (message != null && !message.equals("")) {
			mBuilder.setMessage(message);
		}
		return mBuilder;
	}

	public CustomLoadingDialog.Builder setCancelable(boolean cancelable) {
		mBuilder.setCancelable(cancelable);
		return mBuilder;
	}

	public void show() {
		if (mBuilder != null) {
			if (mDialog == null) {
				mDialog = mBuilder.create();
			}
			mDialog.show();
		}
	}

	public void dismiss() {
		if (mBuilder != null) {
			mBuilder.dismiss();
		}
	}

	public boolean isShowing() {
		if (mDialog != null) {
			return mDialog.isShowing();
		} else {
			return false;
		}
	}
}
