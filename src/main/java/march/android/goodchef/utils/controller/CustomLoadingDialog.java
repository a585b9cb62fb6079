/*
 * Loading dialog whose nested Builder stores a message and a cancelable flag. On each create call,
 * the Builder inflates the loading layout into a new dialog with the custom base style. The
 * builder keeps only the most recently created dialog, and that is the one its dismiss closes.
 */
package march.android.goodchef.utils.controller;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdavex.cook.R;

public class CustomLoadingDialog extends Dialog {
	public CustomLoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String message;

		private CustomLoadingDialog dialog;
		/**
		 * Defaults to false, so the dialog cannot be cancelled unless setCancelable(true) is
		 * called before create.
		 */
		private boolean flag;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int resId) {
			message = (String) context.getText(resId);
			return this;
		}

		public Builder setCancelable(boolean flag) {
			this.flag = flag;
			return this;
		}

		@SuppressLint("InflateParams")
		public CustomLoadingDialog create() {
			dialog = new CustomLoadingDialog(context,
					R.style.custom_dialog_base_style);
			View layout = LayoutInflater.from(context).inflate(
					R.layout.layout_dialog_loading, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView msgTextView = (TextView) layout.findViewById(R.id.message);
			// If no message was set, the message view keeps the layout's own text.
			if (message != null) {
				msgTextView.setText(message);
			}
			dialog.setContentView(layout);
			dialog.setCancelable(flag);
			return dialog;
		}

		public void dismiss() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

	}

}
