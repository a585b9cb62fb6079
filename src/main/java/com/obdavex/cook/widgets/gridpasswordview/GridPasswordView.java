/*
 * Six-digit PIN field: a 1x1 EditText holds the digits while six bordered boxes beside it show one
 * dot per digit entered. A TextWatcher refreshes the boxes and notifies the listener after every
 * change, and a click on the view focuses the hidden field and asks for the soft keyboard.
 */
package com.obdavex.cook.widgets.gridpasswordview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 6 位数字密码的输入框：六个方格，每输入一位显示一个圆点。点击时弹出数字键盘。
 */
public class GridPasswordView extends LinearLayout {

	/**
	 * 密码变了
	 */
	public interface OnPasswordChangedListener {

		/** 每次输入或删除后 */
		void onTextChanged(String psw);

		/** 输满 6 位时 */
		void onInputFinish(String psw);
	}

	private static final int LENGTH = 6;

	private final EditText input;
	private final TextView[] boxes = new TextView[LENGTH];
	private OnPasswordChangedListener listener;

	public GridPasswordView(Context context) {
		this(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		input = new EditText(context);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// Caps the text at LENGTH characters, so typing past six digits changes nothing.
		input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
		input.setCursorVisible(false);
		// A 1x1 pixel size keeps the field in the layout and focusable while practically
		// invisible.
		addView(input, new LayoutParams(1, 1));
		float density = context.getResources().getDisplayMetrics().density;
		for (int i = 0; i < LENGTH; i++) {
			TextView box = new TextView(context);
			box.setGravity(Gravity.CENTER);
			box.setTextSize(20);
			GradientDrawable border = new GradientDrawable();
			border.setColor(0xFFFFFFFF);
			// The stroke is at least 1px: density 0.75 would otherwise give 0, while density 3
			// gives 3px.
			border.setStroke(Math.max(1, (int) density), 0xFFCCCCCC);
			box.setBackground(border);
			// Zero width with weight 1 splits the width left after the input evenly over the six
			// boxes; height is 44dp.
			addView(box, new LayoutParams(0, (int) (44 * density), 1));
			boxes[i] = box;
		}
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String psw = s.toString();
				for (int i = 0; i < LENGTH; i++) {
					// Example: 4 digits put a dot in boxes 0 to 3 and clear boxes 4 and 5.
					boxes[i].setText(i < psw.length() ? "●" : "");
				}
				if (listener != null) {
					listener.onTextChanged(psw);
					// onInputFinish fires on each change that leaves exactly six digits, e.g.
					// again after deleting and re-typing the sixth digit.
					if (psw.length() == LENGTH) {
						listener.onInputFinish(psw);
					}
				}
			}
		});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				input.requestFocus();
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.listener = listener;
	}
}
