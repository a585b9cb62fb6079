/*
 * A RadioButton that centres its text and right-hand drawable together as one block.
 */
package com.obdavex.cook.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class DrawableCenterRadioButton extends RadioButton {

	public DrawableCenterRadioButton(Context context) {
		this(context, null);
	}

	public DrawableCenterRadioButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DrawableCenterRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		// Without a right drawable the button draws as an ordinary RadioButton.
		if (drawables != null) {
			Drawable drawableRight = drawables[2];
			if (drawableRight != null) {
				float textWidth = getPaint().measureText(getText().toString());
				int drawablePadding = getCompoundDrawablePadding();
				// With text 60, icon 20 and padding 10, the body is 90. On a width of 200 the
				// right padding is set to 110, which leaves room for exactly the block, and the
				// canvas shifts 55 to centre it.
				float bodyWidth = textWidth + drawableRight.getIntrinsicWidth() + drawablePadding;
					setPadding(0, 0, (int) (getWidth() - bodyWidth), 0);
					canvas.translate((getWidth() - bodyWidth) / 2, 0);
			}
		}
		super.onDraw(canvas);
	}
}
