/*
 * Flow layout for keyword tags: setText turns each key into a bordered TextView, and onMeasure and
 * onLayout place tags left to right, starting a new row when the next tag would pass the inner
 * width. Both passes apply the same wrapping rule and spacing, so the measured height matches the
 * laid-out positions.
 */
package com.obdavex.cook.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdavex.cook.R;
import com.obdavex.cook.http.result.ScreenKeyResult;

import java.util.List;

/**
 * 一组文字标签，一行放不下时换行；点标签时回调它的位置
 */
public class TagTextViewGroup extends ViewGroup {

	/**
	 * 点了第 position 个标签
	 */
	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	/**
	 * 8dp in pixels: the gap between tags and rows, and the base for each tag's padding.
	 */
	private final int spacing;
	private OnItemClickListener listener;

	public TagTextViewGroup(Context context) {
		this(context, null);
	}

	public TagTextViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				context.getResources().getDisplayMetrics());
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 每个关键字一个标签（先清空）
	 */
	public void setText(List<ScreenKeyResult.SearchData.Search.SearchKeys> keys) {
		// Old tags go first, so a second call replaces them; a null list leaves the group empty.
		removeAllViews();
		if (keys == null) {
			return;
		}
		for (int i = 0; i < keys.size(); i++) {
			TextView tag = new TextView(getContext());
			tag.setText(keys.get(i).getSearchName());
			tag.setBackgroundResource(R.drawable.shape_border_radius_yellow);
			tag.setPadding(spacing * 2, spacing / 2, spacing * 2, spacing / 2);
			// Copied into a final local so each listener keeps its own index; listener is read at
			// click time, so it may be set after setText.
			final int position = i;
			tag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(position);
					}
				}
			});
			addView(tag);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// x > 0 keeps a tag that is first on its row there even when wider than the row,
			// instead of leaving an empty row. Example: inner width 300, spacing 16, tags 120
			// wide: x goes 0, 136, 272; 272 + 120 > 300, so the third tag wraps.
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth() + spacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// The last row's height is added here because the loop adds a row's height only when
		// wrapping; no children give just the padding.
		int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			if (x > 0 && x + width > maxWidth) {
				x = 0;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + width,
					getPaddingTop() + y + height);
			x += width + spacing;
			rowHeight = Math.max(rowHeight, height);
		}
	}
}
