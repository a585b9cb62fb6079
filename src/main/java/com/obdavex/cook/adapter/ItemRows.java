/*
 * Static helpers that build list rows in code: a padded horizontal row, a weighted vertical text
 * column, coloured text views and centre-cropped images. Image sizes are given in multiples of the
 * row padding.
 */
package com.obdavex.cook.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表行的组成部分：横排的行、竖排的文字区、文字、图片
 */
final class ItemRows {

	private ItemRows() {
	}

	/** 行的内边距，像素（12dp） */
	static int padding(Context context) {
		// 12 dp turned into pixels. At density 2.0 this gives 24, and the cast drops any fraction.
		return (int) (12 * context.getResources().getDisplayMetrics().density);
	}

	/** 有内边距的横排的行 */
	static LinearLayout row(Context context) {
		int padding = padding(context);
		LinearLayout row = new LinearLayout(context);
		row.setPadding(padding, padding, padding, padding);
		return row;
	}

	/** 加到 row 中、占满余下宽度的竖排文字区 */
	static LinearLayout texts(LinearLayout row) {
		LinearLayout texts = new LinearLayout(row.getContext());
		texts.setOrientation(LinearLayout.VERTICAL);
		// Only the left padding is set, to keep the texts apart from an image added before them.
		texts.setPadding(padding(row.getContext()), 0, 0, 0);
		// Zero width with weight 1 makes the column fill whatever width the row has left.
		row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return texts;
	}

	/** 加到 parent 中的文字，颜色为 colorRes */
	static TextView text(LinearLayout parent, int colorRes) {
		TextView text = new TextView(parent.getContext());
		text.setTextColor(parent.getContext().getResources().getColor(colorRes));
		// Views stack in the order these calls are made.
		parent.addView(text);
		return text;
	}

	/** 加到 row 中的图片，宽高为内边距的倍数 */
	static ImageView image(LinearLayout row, int widthPaddings, int heightPaddings) {
		int padding = padding(row.getContext());
		ImageView image = new ImageView(row.getContext());
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The size is padding times the multiples. A call with (5, 5) at density 2.0 gives 120 by
		// 120 px.
		row.addView(image, new LinearLayout.LayoutParams(padding * widthPaddings, padding * heightPaddings));
		return image;
	}
}
