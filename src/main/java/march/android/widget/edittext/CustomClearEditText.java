package march.android.widget.edittext;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The text field with a clear icon of com.obdavex.cook.view.CustomClearEditText, under the name
 * march layouts and screens use.
 */
public class CustomClearEditText extends com.obdavex.cook.view.CustomClearEditText {

	public CustomClearEditText(Context context) {
		super(context);
	}

	public CustomClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
