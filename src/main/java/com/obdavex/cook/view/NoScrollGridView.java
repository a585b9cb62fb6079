/*
 * A GridView that measures itself tall enough for every row and can report when each layout pass
 * ends.
 */
package com.obdavex.cook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Measure with the largest possible height so all rows are shown
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so shifting MAX_VALUE right by 2 gives
        // the largest size that fits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b);
    	// The listener runs after every layout pass, not just the first; null means none is set.
    	if(layoutListener != null) {
    		layoutListener.onLayoutComplete();
    	}
    }
    
    private LayoutListener layoutListener;
    
    public interface LayoutListener {
    	void onLayoutComplete();
    }
    
    /**
     * Only one listener is kept, and a new call replaces the previous one.
     */
    public void setLayoutListener(LayoutListener layoutListener) {
    	this.layoutListener = layoutListener;
    }
}
