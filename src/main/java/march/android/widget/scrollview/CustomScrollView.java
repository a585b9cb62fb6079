package march.android.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The spring-back scroll view of com.obdavex.cook.view.CustomScrollView, under the name march
 * layouts and screens use.
 */
public class CustomScrollView extends com.obdavex.cook.view.CustomScrollView {

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
