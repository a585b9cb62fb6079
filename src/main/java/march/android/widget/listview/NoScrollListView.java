package march.android.widget.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full-height list of com.obdavex.cook.view.NoScrollListView, under the name march layouts
 * and screens use.
 */
public class NoScrollListView extends com.obdavex.cook.view.NoScrollListView {

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
