/*
 * Builds a white dialog in code. It is a vertical stack of a title, a message, an optional content
 * frame and a bar of two equal-width buttons, and each part stays hidden until it is given
 * something to show. Each setter fills one part and switches its visibility, so empty text
 * collapses that row. BaseBuilder wraps one dialog created up front and forwards each chained
 * setter to it. getDialog, create and show all return that same instance, so one builder yields
 * exactly one dialog.
 */
package com.calronix.android.framework.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 对话框：标题、文字、可选的内容 view，下面是取消（左）和确定（右）按钮。
 * 按钮被点击时先调用它的监听器，再关闭对话框。
 */
public class CustomDialog extends Dialog {

	private final TextView titleView;
	private final TextView messageView;
	private final FrameLayout contentFrame;
	private final LinearLayout buttonBar;
	private final TextView negativeButton;
	private final TextView positiveButton;

	public CustomDialog(Context context) {
		super(context);
		// This must run before setContentView below, because a Dialog accepts window features only
		// before its content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Sizes are in dp scaled by screen density: at density 2.0 the padding is 32 px, the
		// minimum width 560 px and the button bar 96 px high.
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (16 * density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setMinimumWidth((int) (280 * density));

		titleView = new TextView(context);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(17);
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(padding, padding, padding, 0);
		titleView.setVisibility(View.GONE);
		root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		messageView = new TextView(context);
		messageView.setTextColor(Color.DKGRAY);
		messageView.setTextSize(15);
		messageView.setGravity(Gravity.CENTER);
		messageView.setPadding(padding, padding, padding, padding);
		messageView.setVisibility(View.GONE);
		root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		contentFrame = new FrameLayout(context);
		contentFrame.setVisibility(View.GONE);
		root.addView(contentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// buttonBar must exist before newButton runs, since newButton adds each button to it; the
		// negative button is added first, which places it on the left.
		buttonBar = new LinearLayout(context);
		buttonBar.setVisibility(View.GONE);
		negativeButton = newButton(context, DialogInterface.BUTTON_NEGATIVE, Color.GRAY);
		positiveButton = newButton(context, DialogInterface.BUTTON_POSITIVE, Color.rgb(0xE8, 0x4E, 0x40));
		root.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (48 * density)));

		setContentView(root);
		// Guarded because getWindow may return null; the transparent window background leaves only
		// the white root visible instead of the default dialog frame.
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	/**
	 * Each button has zero width and weight 1, so visible buttons share the bar equally: one
	 * visible button fills it, two get half each.
	 */
	private TextView newButton(Context context, int which, int color) {
		TextView button = new TextView(context);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(16);
		button.setTextColor(color);
		button.setVisibility(View.GONE);
		buttonBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return button;
	}

	/**
	 * Writes into the in-layout title view because the window title feature was removed; null or
	 * empty text hides the row.
	 */
	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
		messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}

	/** 文字下面的内容 view */
	public void setView(View view) {
		// Clears any earlier content first, so a second call replaces the view rather than
		// stacking it.
		contentFrame.removeAllViews();
		if (view != null) {
			// A View can have only one parent, and addView throws IllegalStateException otherwise,
			// so the view is detached from its current parent first.
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			contentFrame.addView(view);
		}
		// Null leaves the frame empty and hidden.
		contentFrame.setVisibility(view == null ? View.GONE : View.VISIBLE);
	}

	/**
	 * 设置按钮
	 *
	 * @param which DialogInterface.BUTTON_POSITIVE（右）或 BUTTON_NEGATIVE（左）
	 */
	public void setButton(final int which, CharSequence text, final DialogInterface.OnClickListener listener) {
		// Any value other than BUTTON_NEGATIVE, including BUTTON_NEUTRAL, targets the positive
		// (right) button.
		TextView button = which == DialogInterface.BUTTON_NEGATIVE ? negativeButton : positiveButton;
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		buttonBar.setVisibility(View.VISIBLE);
		// Replaces any earlier listener. The dialog is dismissed after the listener runs, even
		// when listener is null, so this click always closes it.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(CustomDialog.this, which);
				}
				dismiss();
			}
		});
	}

	/**
	 * 对话框的建造器：各 set 方法设置 {@link #getDialog()} 并返回建造器本身
	 *
	 * @param <B> 建造器本身的类
	 * @param <D> 对话框的类
	 */
	public abstract static class BaseBuilder<B extends BaseBuilder<B, D>, D extends CustomDialog> {

		/**
		 * Created once by the subclass constructor; every setter changes this one instance.
		 */
		private final D dialog;

		protected BaseBuilder(D dialog) {
			this.dialog = dialog;
		}

		/**
		 * Unchecked cast to B so chained calls keep the subclass type; it holds as long as each
		 * subclass names itself as B, as Builder and CommonDialog.Builder do.
		 */
		@SuppressWarnings("unchecked")
		private B self() {
			return (B) this;
		}

		/**
		 * Resolves a resource with the dialog's context; getText returns CharSequence, so styled
		 * text is kept.
		 */
		private CharSequence text(int resId) {
			return dialog.getContext().getText(resId);
		}

		public B setTitle(CharSequence title) {
			dialog.setTitle(title);
			return self();
		}

		public B setTitle(int resId) {
			return setTitle(text(resId));
		}

		public B setMessage(CharSequence message) {
			dialog.setMessage(message);
			return self();
		}

		public B setMessage(int resId) {
			return setMessage(text(resId));
		}

		/** 文字下面的内容 view */
		public B setContentView(View view) {
			dialog.setView(view);
			return self();
		}

		public B setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
			return self();
		}

		public B setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(text(resId), listener);
		}

		public B setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
			return self();
		}

		public B setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(text(resId), listener);
		}

		public D getDialog() {
			return dialog;
		}

		/** 同 {@link #getDialog()} */
		public D create() {
			return dialog;
		}

		/** 显示对话框并返回它 */
		public D show() {
			// Shows the same instance that getDialog returns; calling show again re-shows it
			// rather than building a new dialog.
			dialog.show();
			return dialog;
		}
	}

	/**
	 * {@link CustomDialog} 的建造器
	 */
	public static class Builder extends BaseBuilder<Builder, CustomDialog> {

		public Builder(Context context) {
			// The dialog is constructed at once, so its views exist before any setter runs.
			super(new CustomDialog(context));
		}
	}

	/**
	 * 同 {@link Builder}
	 */
	public static class CustomDialogBuilder extends Builder {

		public CustomDialogBuilder(Context context) {
			super(context);
		}
	}
}
