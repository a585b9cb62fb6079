package march.android.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full-height grid of com.obdavex.cook.view.NoScrollGridView, under the name march layouts and
 * screens use. March code names the after-layout callback afterLayout().
 */
public class NoScrollGridView extends com.obdavex.cook.view.NoScrollGridView {

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Told after every layout pass of the grid.
	 */
	public interface LayoutListener {
		void afterLayout();
	}

	public void setLayoutListener(final LayoutListener layoutListener) {
		if (layoutListener == null) {
			super.setLayoutListener((com.obdavex.cook.view.NoScrollGridView.LayoutListener) null);
			return;
		}
		super.setLayoutListener(new com.obdavex.cook.view.NoScrollGridView.LayoutListener() {
			@Override
			public void onLayoutComplete() {
				layoutListener.afterLayout();
			}
		});
	}
}
