/*
 * Builds a horizontal title bar in code: a back item on the left, a title that takes the remaining
 * width, and a fixed-width right text item that starts hidden. The back and right items report
 * clicks through one listener as ITEM_BACK or ITEM_RIGHT; the title has no click handler, so
 * ITEM_TITLE is not reported.
 */
package com.calronix.android.framework.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏：左边返回，中间标题，右边可选的文字项
 */
public class AppBar extends LinearLayout {

	/** 返回项的序号 */
	public static final int ITEM_BACK = 0;
	/** 标题的序号 */
	public static final int ITEM_TITLE = 1;
	/** 右边文字项的序号 */
	public static final int ITEM_RIGHT = 2;

	/**
	 * 标题栏某一项被点击
	 */
	public interface OnItemClickListener {
		/** @param index {@link #ITEM_RIGHT} 为右边的文字项 */
		void onItemClick(int index);
	}

	private final TextView backView;
	private final TextView titleView;
	private final TextView rightView;
	/**
	 * Read when a click happens, not when items are built, so it may be set or replaced at any
	 * time; null drops clicks.
	 */
	private OnItemClickListener listener;

	public AppBar(Context context) {
		super(context);
		// Sizes below are in dp and multiplied by this factor: at density 2.0, 16 dp padding
		// becomes 32 px.
		float density = getResources().getDisplayMetrics().density;
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.rgb(0xE8, 0x4E, 0x40));
		backView = newItem(context, "〈", 20, ITEM_BACK);
		backView.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(18);
		titleView.setGravity(Gravity.CENTER);
		titleView.setSingleLine(true);
		rightView = newItem(context, null, 15, ITEM_RIGHT);
		rightView.setGravity(Gravity.CENTER);
		rightView.setMinWidth((int) (52 * density));
		rightView.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
		// INVISIBLE, not GONE, keeps the 64 dp slot in the layout, so text set later does not
		// shift the title.
		rightView.setVisibility(View.INVISIBLE);
		addView(backView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (48 * density)));
		// Width 0 with weight 1 lets the title fill whatever the back and right items leave.
		addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		addView(rightView, new LayoutParams((int) (64 * density), ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private TextView newItem(Context context, String text, int size, final int index) {
		TextView item = new TextView(context);
		item.setText(text);
		item.setTextColor(Color.WHITE);
		item.setTextSize(size);
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(index);
				}
			}
		});
		return item;
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public CharSequence getTitle() {
		return titleView.getText();
	}

	/** 右边文字项；null 时不显示 */
	public void setRightText(CharSequence text) {
		rightView.setText(text);
		// Null hides the item but keeps its slot; an empty string still shows an empty, clickable
		// item.
		rightView.setVisibility(text == null ? View.INVISIBLE : View.VISIBLE);
	}

	/** 返回项的图标；0 时不显示返回项 */
	public void setBackIcon(int resId) {
		// GONE frees the back item's space, so the title widens into it.
		if (resId == 0) {
			backView.setVisibility(View.GONE);
		} else {
			// The text glyph is cleared so only the drawable shows.
			backView.setText(null);
			backView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
			backView.setVisibility(View.VISIBLE);
		}
	}

	public void setBackVisibility(int visibility) {
		backView.setVisibility(visibility);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
}
