/*
 * Shows either the content children or one state page inside a single FrameLayout, never both.
 * setState records the state, lets stateViewOf create the matching page on first use, then walks
 * every child: a state page is visible only when it matches, and every other child is visible only
 * in SUCCESS. Pages set by callers and the default text pages go through replace; the loading
 * spinner is added directly. Clicks on the failed page go through retryClick to the last
 * registered retry listener.
 */
package com.calronix.android.framework.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 按加载状态显示内容或状态页的容器：SUCCESS 时显示内容（布局中的子 view 及 addView 加入的 view），
 * 其他状态显示对应的状态页（加载中、无数据、未登录、加载失败；失败页点击即请求重试）。
 */
public class StateView extends FrameLayout {

	/**
	 * 加载状态
	 */
	public enum State {
		LOADING, SUCCESS, NO_DATA, NO_LOGIN, FAILED
	}

	/**
	 * 在失败页上请求重试
	 */
	public interface OnRetryRequestListener {
		void onRetryRequest();
	}

	/**
	 * 在失败页上请求重试
	 */
	public interface RetryListener {
		void onRetry();
	}

	private View loadingView;
	private View failedView;
	private View noDataView;
	private View noLoginView;
	/**
	 * Starts at SUCCESS, so children from the layout stay visible until setState is called. A null
	 * passed to setState also maps back to SUCCESS.
	 */
	private State state = State.SUCCESS;
	/**
	 * One slot shared by both setOnRetryRequestListener overloads. The RetryListener form is
	 * wrapped, so whichever overload was called last wins.
	 */
	private OnRetryRequestListener retryListener;

	public StateView(Context context) {
		super(context);
	}

	public StateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public State getState() {
		return state;
	}

	/**
	 * Children added after this call keep their own visibility until the next setState.
	 */
	public void setState(State state) {
		this.state = state == null ? State.SUCCESS : state;
		// Resolved before the loop, so a page created here on first use is already a child and
		// gets its visibility in the same pass. For SUCCESS this is null, which hides every state
		// page.
		View shown = stateViewOf(this.state);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (isStateView(child)) {
				child.setVisibility(child == shown ? View.VISIBLE : View.GONE);
			} else {
				child.setVisibility(this.state == State.SUCCESS ? View.VISIBLE : View.GONE);
			}
		}
	}

	/** 未登录时显示的 view */
	public void setNoLoginView(View view) {
		noLoginView = replace(noLoginView, view);
		// Re-applying the current state shows the new page at once if NO_LOGIN is current. Passing
		// null removes the custom page, and stateViewOf puts the default text page back the next
		// time NO_LOGIN is shown.
		setState(state);
	}

	/** 无数据时显示的 view */
	public void setNodataView(View view) {
		noDataView = replace(noDataView, view);
		setState(state);
	}

	/** 同 {@link #setNodataView(View)} */
	public void setNoDataView(View view) {
		setNodataView(view);
	}

	/** 加载失败时显示的 view；点击它请求重试 */
	public void setFailedView(View view) {
		failedView = replace(failedView, view);
		if (failedView != null) {
			// Attached to every failed page, including the default one, which stateViewOf also
			// creates through this method.
			failedView.setOnClickListener(retryClick);
		}
		setState(state);
	}

	public void setOnRetryRequestListener(OnRetryRequestListener listener) {
		retryListener = listener;
	}

	public void setOnRetryRequestListener(final RetryListener listener) {
		retryListener = listener == null ? null : new OnRetryRequestListener() {
			@Override
			public void onRetryRequest() {
				listener.onRetry();
			}
		};
	}

	/**
	 * LOADING is set before the listener runs, so a listener that sets another state synchronously
	 * has the last word. With no listener, a click does nothing and the failed page stays.
	 */
	private final OnClickListener retryClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (retryListener != null) {
				setState(State.LOADING);
				retryListener.onRetryRequest();
			}
		}
	};

	private boolean isStateView(View child) {
		return child != null && (child == loadingView || child == failedView || child == noDataView
				|| child == noLoginView);
	}

	/**
	 * For FAILED it calls setFailedView, which calls setState again. this.state is already FAILED
	 * and failedView is set by then, so that nested pass only applies visibility and returns.
	 */
	private View stateViewOf(State state) {
		switch (state) {
		case LOADING:
			if (loadingView == null) {
				// Added directly at its own size and centred, not through replace, so the spinner
				// is not stretched to fill the container.
				loadingView = new ProgressBar(getContext());
				addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			}
			return loadingView;
		case FAILED:
			if (failedView == null) {
				setFailedView(newTextView("加载失败，点击重试"));
			}
			return failedView;
		case NO_DATA:
			if (noDataView == null) {
				noDataView = replace(null, newTextView("暂无数据"));
			}
			return noDataView;
		case NO_LOGIN:
			if (noLoginView == null) {
				noLoginView = replace(null, newTextView("请先登录"));
			}
			return noLoginView;
		default:
			return null;
		}
	}

	private View newTextView(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(Color.GRAY);
		view.setTextSize(15);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	/** 把 old 换成 view（作为铺满的子 view 加入），返回 view */
	private View replace(View old, View view) {
		// A page that has been moved into another parent is left where it is.
		if (old != null && old.getParent() == this) {
			removeView(old);
		}
		if (view != null) {
			// A view can have only one parent, so the view is detached from any other group before
			// being added here.
			if (view.getParent() instanceof android.view.ViewGroup) {
				((android.view.ViewGroup) view.getParent()).removeView(view);
			}
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			// Hidden on insertion; the caller's following setState decides whether it shows.
			view.setVisibility(View.GONE);
		}
		return view;
	}
}
