/*
 * A ViewPager whose paging can be switched off, and which swallows IllegalArgumentException from
 * its intercept step.
 */
package com.obdavex.cook.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

    /**
     * While true, the pager neither intercepts nor handles touches, so swipes reach the children
     * and never change page.
     */
    private boolean locked = false;
    
    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	if(!locked) {
    		try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
    	}
    	return false;
    }
    
    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouchEvent(MotionEvent ev) {
    	if(!locked) {
    		return super.onTouchEvent(ev);
    	}
    	// Returning false leaves the touch unconsumed.
    	return false;
    }
    
    public void setLocked(boolean locked) {
    	this.locked = locked;
    }
}
