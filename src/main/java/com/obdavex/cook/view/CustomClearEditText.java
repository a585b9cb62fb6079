/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while it has focus
 * and holds text. The focus listener, the text watcher and onTouchEvent all toggle that slot
 * through setClearIconVisible. A tap on the icon empties the field and notifies an optional
 * TextClearListener.
 */
package com.obdavex.cook.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.obdavex.cook.R;

public class CustomClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
	/**
	 * Kept even while hidden, because the right slot is set to null whenever the icon is off.
	 */
	private Drawable clearDrawable; 
	
	/**
	 * Mirrors the last onFocusChange value, so text changes only show the icon while the field is
	 * focused.
	 */
	private boolean focused;
	
	private TextClearListener textClearListener;
	
	/**
	 * 当editText里的文字被清除时监听
	 */
	public interface TextClearListener {
		public void onTextCleared();
	}
	
	public void setTextClearListener(TextClearListener textClearListener) {
		this.textClearListener = textClearListener;
	}

	public CustomClearEditText(Context context) {
		this(context, null);
	}

	public CustomClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public CustomClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		// 获取EditText右侧的绘制对象
		clearDrawable = getCompoundDrawables()[2];
		// A right drawable given in XML wins; only without one is the default selector loaded.
		if (clearDrawable == null)
			clearDrawable = getResources().getDrawable(R.drawable.clear_edit_text_delete_selector);
		// setCompoundDrawables draws nothing for a drawable without bounds, so these are set once
		// here.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		
		setClearIconVisible(false);

		// 设置焦点变化的监听
		setOnFocusChangeListener(this);
		
		// 设置输入框里面内容发生改变的监听
		addTextChangedListener(this);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The slot is non-null only while the icon is visible, so a hidden icon cannot be
			// tapped.
			if (getCompoundDrawables()[2] != null) {
				// The hit area is the band between the text area and the right padding. For
				// example, width 300, paddingRight 10, icon 40 and drawable padding 5 give
				// totalPaddingRight 55, so a hit needs 245 < x < 290.
				boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
						&& (event.getX() < ((getWidth() - getPaddingRight())));
				if (touchable) {
					// Emptying the text fires onTextChanged, which hides the icon while the field
					// is focused.
					setText("");
					if(textClearListener != null) {
						textClearListener.onTextCleared();
					}
				}
			}
		}
		// The event still goes to EditText, so cursor and focus handling keep working after a
		// clear.
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.focused = hasFocus;
		if (hasFocus) {
			// Regaining focus with existing text brings the icon back at once.
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearDrawable : null;
		// Only the right slot changes; the left, top and bottom drawables are passed back as they
		// are.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (focused) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
		int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
