package march.android.widget.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView for a PullToRefreshLayout: it can be pulled down when scrolled to its top and pulled up
 * when scrolled to its end, each only while enabled. Both start disabled.
 */
public class PullableListView extends ListView implements Pullable {

	private boolean pullDownEnable = false;
	private boolean pullUpEnable = false;

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPullDownEnable(boolean enable) {
		pullDownEnable = enable;
	}

	public void setPullUpEnable(boolean enable) {
		pullUpEnable = enable;
	}

	@Override
	public boolean canPullDown() {
		if (!pullDownEnable) {
			return false;
		}
		// An empty list can always be pulled down to refresh it.
		if (getCount() == 0) {
			return true;
		}
		View first = getChildAt(0);
		return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
	}

	@Override
	public boolean canPullUp() {
		if (!pullUpEnable || getCount() == 0) {
			return false;
		}
		if (getLastVisiblePosition() != getCount() - 1) {
			return false;
		}
		// The last row must be fully shown.
		View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
		return last != null && last.getBottom() <= getMeasuredHeight();
	}
}
