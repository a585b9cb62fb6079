package march.android.utils.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager of the image viewer: the same lockable pager as com.obdavex.cook.view.HackyViewPager,
 * under the name march layouts and screens use.
 */
public class HackyViewPager extends com.obdavex.cook.view.HackyViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
