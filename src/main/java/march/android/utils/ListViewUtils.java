/*
 * Computes the pixel height a ListView's content would need by building and measuring every
 * adapter row, then adding the dividers that sit between rows.
 */
package march.android.utils;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 工具
 */
public class ListViewUtils {

    private ListViewUtils() {
    }

    /**
     * 逐行测量, 返回所有行高与分割线之和(px); 没有 adapter 时为 0.
     */
    public static int getListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int count = adapter.getCount();
        int totalHeight = 0;
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, listView);
            // UNSPECIFIED on both axes lets each row report its natural height, with no limit from
            // the parent.
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        // Dividers only fall between rows, and the guard keeps an empty adapter from adding a
        // negative count; e.g. 3 rows of 50px with a 2px divider give 150 + 2 * 2 = 154.
        if (count > 1) {
            totalHeight += listView.getDividerHeight() * (count - 1);
        }
        return totalHeight;
    }
}
