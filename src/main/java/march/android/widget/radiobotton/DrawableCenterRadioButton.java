package march.android.widget.radiobotton;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The radio button of com.obdavex.cook.view.DrawableCenterRadioButton, which centres its text and
 * right drawable together, under the name march layouts and screens use.
 */
public class DrawableCenterRadioButton extends com.obdavex.cook.view.DrawableCenterRadioButton {

	public DrawableCenterRadioButton(Context context) {
		super(context);
	}

	public DrawableCenterRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawableCenterRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
