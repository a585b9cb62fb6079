/*
 * A vertical LinearLayout holding a header, the refreshable view and a footer. Both indicators
 * start with height 0, and the view takes the remaining space. onInterceptTouchEvent takes over a
 * gesture once the finger passes the touch slop toward an edge the view has already reached and
 * the mode allows that direction. onTouchEvent then grows the indicator by half the finger travel.
 * Letting go at refreshDistance or more calls startRefresh, which holds the indicator open and
 * notifies the listener. Any shorter release or a cancel collapses the indicators. While
 * refreshing, no new drag starts until onRefreshComplete.
 */
package com.calronix.android.thirdparty.widget.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：上面是提示条，中间是可滚动的 view（{@link #getRefreshableView()}），
 * 下面是提示条。可滚动的 view 已在顶部时下拉、已在底部时上拉，拉过一定距离松开即刷新；刷新结束时调用
 * {@link #onRefreshComplete()}。
 *
 * @param <T> 可滚动的 view
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 允许的拉动方向
	 */
	public enum Mode {
		/** 不能拉动 */
		DISABLED,
		/** 只能下拉 */
		PULL_FROM_START,
		/** 只能上拉 */
		PULL_FROM_END,
		/** 下拉、上拉都可以 */
		BOTH;

		/**
		 * Only PULL_FROM_START and BOTH allow pulling down; canPullEnd does the same for
		 * PULL_FROM_END and BOTH.
		 */
		boolean canPullStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * 下拉或上拉松开后调用
	 */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 拉动距离与手指移动距离之比 */
	private static final float FRICTION = 2.0f;

	private T refreshableView;
	private final TextView headerView;
	private final TextView footerView;
	/**
	 * The platform's minimum finger movement, in pixels, before a move counts as a drag.
	 */
	private final int touchSlop;
	/**
	 * 60 dp in pixels, for example 180 px at density 3. It is both the release threshold and the
	 * height an indicator keeps while refreshing.
	 */
	private final int refreshDistance;

	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> refreshListener;
	/**
	 * Set by startRefresh and cleared only by onRefreshComplete. While it is true, interception is
	 * off, so the list scrolls normally.
	 */
	private boolean refreshing;

	private float lastMotionY;
	/**
	 * Reset when a drag starts, so the pull distance counts from where the drag began, not from
	 * the touch-down point.
	 */
	private float initialMotionY;
	private boolean beingDragged;
	/** 当前这一次拉动的方向：true 为下拉 */
	private boolean pullingStart;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshDistance = (int) (60 * density);
		headerView = newIndicator(context);
		footerView = newIndicator(context);
		// Added first, at index 0, with height 0, so it is hidden until a pull sets its height.
		addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Runs from the superclass constructor, before the subclass's own field initializers, so
		// createRefreshableView must not rely on those fields.
		setRefreshableView(createRefreshableView(context, attrs));
		addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	private TextView newIndicator(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.GRAY);
		view.setTextSize(13);
		return view;
	}

	/**
	 * 创建可滚动的 view
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	/**
	 * 换上另一个可滚动的 view
	 */
	public void setRefreshableView(T view) {
		if (refreshableView != null) {
			removeView(refreshableView);
		}
		refreshableView = view;
		// A view can have only one parent, so the new view is detached first. It must not be null.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// Index 1 places the view between header and footer. Height 0 with weight 1 lets it take
		// all the space the indicators leave.
		addView(view, 1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}

	/** 可滚动的 view 已在顶部 */
	protected boolean isReadyForPullStart() {
		// The view is at the top when it can no longer scroll up (direction -1); isReadyForPullEnd
		// checks for the bottom with direction 1.
		return !refreshableView.canScrollVertically(-1);
	}

	/** 可滚动的 view 已在底部 */
	protected boolean isReadyForPullEnd() {
		return !refreshableView.canScrollVertically(1);
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		// A null mode disables pulling.
		this.mode = mode == null ? Mode.DISABLED : mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		refreshListener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * 刷新结束：收起提示条
	 */
	public void onRefreshComplete() {
		// Also called when a drag ends short of the threshold or is cancelled, so the indicators
		// always collapse.
		refreshing = false;
		setIndicatorHeight(headerView, 0);
		setIndicatorHeight(footerView, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// With pulling disabled or a refresh running, every touch goes to the child untouched.
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialMotionY = lastMotionY = event.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// lastMotionY changes only on touch-down and when a drag starts, so dy is the total
			// travel since the finger went down. For example, a touch slop of 24 px is passed by a
			// 30 px downward move.
			float dy = event.getY() - lastMotionY;
			if (Math.abs(dy) > touchSlop) {
				// Down-pulls are taken only when the view is at the top, and up-pulls only at the
				// bottom. Otherwise the child keeps scrolling.
				if (dy > 0 && mode.canPullStart() && isReadyForPullStart()) {
					startDrag(event, true);
				} else if (dy < 0 && mode.canPullEnd() && isReadyForPullEnd()) {
					startDrag(event, false);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			break;
		default:
			break;
		}
		// Returning true hands the rest of the gesture to onTouchEvent.
		return beingDragged;
	}

	private void startDrag(MotionEvent event, boolean start) {
		beingDragged = true;
		pullingStart = start;
		initialMotionY = lastMotionY = event.getY();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A gesture that was never taken over as a drag is not consumed here.
		if (!beingDragged) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			lastMotionY = event.getY();
			// The label switches to release wording once the distance reaches refreshDistance.
			int distance = pullDistance();
			if (pullingStart) {
				headerView.setText(distance >= refreshDistance ? "松开刷新" : "下拉刷新");
				setIndicatorHeight(headerView, distance);
			} else {
				footerView.setText(distance >= refreshDistance ? "松开加载更多" : "上拉加载更多");
				setIndicatorHeight(footerView, distance);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			// Only a real finger lift past the threshold refreshes. A cancel always collapses,
			// however far the pull went.
			if (event.getActionMasked() == MotionEvent.ACTION_UP && pullDistance() >= refreshDistance) {
				startRefresh(pullingStart);
			} else {
				onRefreshComplete();
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * Example: initialMotionY 100 and lastMotionY 340 on a down-pull gives (340 - 100) / 2 = 120
	 * px. A move back past the start would go negative, so it is clamped to 0.
	 */
	private int pullDistance() {
		float dy = (lastMotionY - initialMotionY) / FRICTION;
		return (int) Math.max(0, pullingStart ? dy : -dy);
	}

	private void startRefresh(boolean start) {
		// refreshing is set before the listener runs, so a listener that calls onRefreshComplete
		// synchronously leaves the state cleared.
		refreshing = true;
		if (start) {
			headerView.setText("正在刷新...");
			setIndicatorHeight(headerView, refreshDistance);
		} else {
			footerView.setText("正在加载...");
			setIndicatorHeight(footerView, refreshDistance);
		}
		if (refreshListener != null) {
			if (start) {
				refreshListener.onPullDownToRefresh(this);
			} else {
				refreshListener.onPullUpToRefresh(this);
			}
		}
	}

	private void setIndicatorHeight(View indicator, int height) {
		ViewGroup.LayoutParams params = indicator.getLayoutParams();
		// New layout params are set only when the height actually changes; setLayoutParams
		// triggers a new layout, and move events arrive often.
		if (params.height != height) {
			params.height = height;
			indicator.setLayoutParams(params);
		}
	}
}
