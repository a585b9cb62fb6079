package march.android.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView that centres its left drawable and its text together as one block, the way
 * com.obdavex.cook.view.DrawableCenterRadioButton does with a right drawable.
 */
public class DrawableCenterTextView extends TextView {

	public DrawableCenterTextView(Context context) {
		this(context, null);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// With a left drawable the block is laid out from the left and shifted to the middle in
		// onDraw; without one the layout's own gravity stays.
		if (getCompoundDrawables()[0] != null) {
			setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawableLeft = getCompoundDrawables()[0];
		if (drawableLeft != null) {
			float textWidth = getPaint().measureText(getText().toString());
			// Example: a 20px icon, 4px padding and 60px of text in a 200px view make a body of
			// 84px, shifted 58px from the left padding.
			float bodyWidth = drawableLeft.getIntrinsicWidth() + getCompoundDrawablePadding() + textWidth;
			int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			if (bodyWidth < contentWidth) {
				canvas.save();
				canvas.translate((contentWidth - bodyWidth) / 2, 0);
				super.onDraw(canvas);
				canvas.restore();
				return;
			}
		}
		super.onDraw(canvas);
	}
}
