/*
 * A ScrollView with an elastic overscroll effect. While the content is scrolled to its top or
 * bottom, finger moves shift its first child directly. On release the child slides back to its
 * saved bounds. originalRect holds those bounds, and an empty rect means no stretch is under way.
 */
package com.obdavex.cook.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView{
	
	private View contentView;
	
	/**
	 * Set on the first move at an edge and emptied once the content snaps back.
	 */
	private Rect originalRect = new Rect();
	
	private float lastTouchY;
	
	public CustomScrollView(Context context) {
		super(context);
	}
	
	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		if(getChildCount()>0) {
			// Only the first child is stretched; without a child the view acts as a plain
			// ScrollView.
			contentView = getChildAt(0);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(contentView == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = ev.getY();
			break;
			
		case MotionEvent.ACTION_UP: 
			// 在手指松开的时候还原布局
			boolean needAnimation = !originalRect.isEmpty();
			
			if(needAnimation) {
				// The animation starts before layout moves the child back, so the jump is shown as
				// a 200 ms slide.
				TranslateAnimation animation = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
				animation.setDuration(200);
				contentView.startAnimation(animation);
				contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
				originalRect.setEmpty();
			}
			
			break;
		case MotionEvent.ACTION_MOVE: 
			float currentY = ev.getY();
			// The cast comes before the division, so the drag is a quarter of the whole-pixel
			// distance. For example, 41.6 px up becomes 41, then 10, and the content moves up 10.
			int dy = (int) (lastTouchY - currentY) / 4;
			
			lastTouchY = currentY;
			
			// The first test holds at the top, the second when the content height fits within the
			// scrolled window, meaning the bottom.
			boolean shouldMove = (getScrollY() == 0) || (contentView.getMeasuredHeight() <= getScrollY() + getHeight());
			
			if(shouldMove) {// 判断是否滚动到顶部或者底部
				// The first edge move only records the bounds; shifting starts with the next move.
				if(originalRect.isEmpty()) {
					originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
				} else { // 修改布局位置，实现拉伸效果
					contentView.layout(contentView.getLeft(), contentView.getTop()-dy, contentView.getRight(), contentView.getBottom()-dy);
				}
			}
			break;
		default:
			break;
		}
		
		// ScrollView still gets every event, so normal scrolling goes on alongside the stretch.
		return super.onTouchEvent(ev);
	}
}
