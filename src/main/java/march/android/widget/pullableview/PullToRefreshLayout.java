package march.android.widget.pullableview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的布局. Its child from the layout is the {@link Pullable} view (e.g. a
 * PullableListView); the head shown above it and the foot shown below it are made here.
 * <p>
 * Pulling the child down past the head's height and letting go starts a refresh
 * ({@link OnRefreshListener#onRefresh}); pulling it up past the foot's height starts a load
 * ({@link OnRefreshListener#onLoadMore}). The listener ends them with {@link #refreshFinish(int)}
 * and {@link #loadmoreFinish(int)}, passing {@link #SUCCEED} or {@link #FAIL}.
 */
public class PullToRefreshLayout extends RelativeLayout {

	// 初始状态
	public static final int INIT = 0;
	// 释放刷新
	public static final int RELEASE_TO_REFRESH = 1;
	// 正在刷新
	public static final int REFRESHING = 2;
	// 释放加载
	public static final int RELEASE_TO_LOAD = 3;
	// 正在加载
	public static final int LOADING = 4;
	// 操作完毕
	public static final int DONE = 5;

	// 刷新/加载结果
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	/**
	 * Told when the user asks for a refresh or for more; each call must be answered with
	 * refreshFinish or loadmoreFinish.
	 */
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private int state = INIT;
	private OnRefreshListener mListener;

	// How far the child is pulled down (> 0) or up (< 0).
	private float pullDownY = 0;
	private float pullUpY = 0;
	// Pull distances that start a refresh / a load: the heights of head and foot.
	private float refreshDist = 0;
	private float loadmoreDist = 0;

	private float lastY;
	// Finger travel per pixel of pull; grows as the pull gets longer.
	private float radio = 2;
	// -1 while a second finger is down, so the jump between pointers is not taken as a pull.
	private int mEvents;
	// Set when the user touches during a refresh or load, so letting go may hide the head.
	private boolean isTouch = false;
	private boolean canPullDown = true;
	private boolean canPullUp = true;

	private View pullableView;
	private LinearLayout refreshView;
	private TextView refreshStateTextView;
	private ProgressBar refreshingView;
	private LinearLayout loadmoreView;
	private TextView loadStateTextView;
	private ProgressBar loadingView;

	// Moves the head or foot back, one step every 10 ms.
	private final Runnable hideStep = new Runnable() {
		@Override
		public void run() {
			if (stepBack()) {
				postDelayed(this, 10);
			}
		}
	};

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		refreshView = createStateView();
		refreshingView = (ProgressBar) refreshView.getChildAt(0);
		refreshStateTextView = (TextView) refreshView.getChildAt(1);
		loadmoreView = createStateView();
		loadingView = (ProgressBar) loadmoreView.getChildAt(0);
		loadStateTextView = (TextView) loadmoreView.getChildAt(1);
		changeState(INIT);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		attachStateViews();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Also covers a layout built in code, whose child is added after construction.
		attachStateViews();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(hideStep);
		super.onDetachedFromWindow();
	}

	private void attachStateViews() {
		if (refreshView.getParent() != null) {
			return;
		}
		// The pullable child is the first child that is Pullable, else the first child.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Pullable) {
				pullableView = getChildAt(i);
				break;
			}
		}
		if (pullableView == null && getChildCount() > 0) {
			pullableView = getChildAt(0);
		}
		int height = dp(60);
		addView(refreshView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		addView(loadmoreView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
	}

	/**
	 * Ends a refresh: shows the result for a second, then hides the head.
	 *
	 * @param refreshResult {@link #SUCCEED} or {@link #FAIL}
	 */
	public void refreshFinish(int refreshResult) {
		refreshingView.setVisibility(View.GONE);
		refreshStateTextView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		finish();
	}

	/**
	 * Ends a load: shows the result for a second, then hides the foot.
	 *
	 * @param loadResult {@link #SUCCEED} or {@link #FAIL}
	 */
	public void loadmoreFinish(int loadResult) {
		loadingView.setVisibility(View.GONE);
		loadStateTextView.setText(loadResult == SUCCEED ? "加载成功" : "加载失败");
		finish();
	}

	private void finish() {
		if (pullDownY > 0 || pullUpY < 0) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					changeState(DONE);
					hide();
				}
			}, 1000);
		} else {
			changeState(DONE);
			hide();
		}
	}

	private void changeState(int to) {
		state = to;
		switch (state) {
		case INIT:
			isTouch = false;
			refreshingView.setVisibility(View.GONE);
			refreshStateTextView.setText("下拉刷新");
			loadingView.setVisibility(View.GONE);
			loadStateTextView.setText("上拉加载更多");
			break;
		case RELEASE_TO_REFRESH:
			refreshStateTextView.setText("释放立即刷新");
			break;
		case REFRESHING:
			refreshingView.setVisibility(View.VISIBLE);
			refreshStateTextView.setText("正在刷新...");
			break;
		case RELEASE_TO_LOAD:
			loadStateTextView.setText("释放立即加载");
			break;
		case LOADING:
			loadingView.setVisibility(View.VISIBLE);
			loadStateTextView.setText("正在加载...");
			break;
		default:
			break;
		}
	}

	private void hide() {
		removeCallbacks(hideStep);
		post(hideStep);
	}

	/**
	 * One step of moving back: to the head's (foot's) height while refreshing (loading) and not
	 * touched, else to 0. Returns whether more steps are needed.
	 */
	private boolean stepBack() {
		float moveSpeed = (float) (8 + 5 * Math.tan(Math.PI / 2 / Math.max(getMeasuredHeight(), 1)
				* (pullDownY + Math.abs(pullUpY))));
		if (!isTouch) {
			if (state == REFRESHING && pullDownY <= refreshDist) {
				pullDownY = refreshDist;
				requestLayout();
				return false;
			} else if (state == LOADING && -pullUpY <= loadmoreDist) {
				pullUpY = -loadmoreDist;
				requestLayout();
				return false;
			}
		}
		if (pullDownY > 0) {
			pullDownY -= moveSpeed;
		} else if (pullUpY < 0) {
			pullUpY += moveSpeed;
		}
		boolean more = true;
		if (pullDownY < 0) {
			pullDownY = 0;
			more = false;
		}
		if (pullUpY > 0) {
			pullUpY = 0;
			more = false;
		}
		if (pullDownY == 0 && pullUpY == 0) {
			more = false;
			// Back at rest: a finished refresh or load returns to the start state.
			if (state != REFRESHING && state != LOADING) {
				changeState(INIT);
			}
		}
		requestLayout();
		return more;
	}

	private void releasePull() {
		canPullDown = true;
		canPullUp = true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!(pullableView instanceof Pullable)) {
			return super.dispatchTouchEvent(ev);
		}
		Pullable pullable = (Pullable) pullableView;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			removeCallbacks(hideStep);
			mEvents = 0;
			releasePull();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			mEvents = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mEvents == 0) {
				if (pullDownY > 0 || (pullable.canPullDown() && canPullDown && state != LOADING)) {
					pullDownY = pullDownY + (ev.getY() - lastY) / radio;
					if (pullDownY < 0) {
						pullDownY = 0;
						canPullDown = false;
						canPullUp = true;
					}
					if (pullDownY > getMeasuredHeight()) {
						pullDownY = getMeasuredHeight();
					}
					if (state == REFRESHING) {
						isTouch = true;
					}
				} else if (pullUpY < 0 || (pullable.canPullUp() && canPullUp && state != REFRESHING)) {
					pullUpY = pullUpY + (ev.getY() - lastY) / radio;
					if (pullUpY > 0) {
						pullUpY = 0;
						canPullDown = true;
						canPullUp = false;
					}
					if (pullUpY < -getMeasuredHeight()) {
						pullUpY = -getMeasuredHeight();
					}
					if (state == LOADING) {
						isTouch = true;
					}
				} else {
					releasePull();
				}
			} else {
				mEvents = 0;
			}
			lastY = ev.getY();
			radio = (float) (2 + 2 * Math.tan(Math.PI / 2 / Math.max(getMeasuredHeight(), 1)
					* (pullDownY + Math.abs(pullUpY))));
			if (pullDownY > 0 || pullUpY < 0) {
				requestLayout();
			}
			if (pullDownY > 0) {
				if (pullDownY <= refreshDist && (state == RELEASE_TO_REFRESH || state == DONE)) {
					changeState(INIT);
				}
				if (pullDownY >= refreshDist && state == INIT) {
					changeState(RELEASE_TO_REFRESH);
				}
			} else if (pullUpY < 0) {
				if (-pullUpY <= loadmoreDist && (state == RELEASE_TO_LOAD || state == DONE)) {
					changeState(INIT);
				}
				if (-pullUpY >= loadmoreDist && state == INIT) {
					changeState(RELEASE_TO_LOAD);
				}
			}
			// Once pulled, the child no longer sees the touch as a press or a click.
			if ((pullDownY + Math.abs(pullUpY)) > 8) {
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A gesture taken away (e.g. by a scrolling parent) starts nothing; the pull moves back.
			hide();
			break;
		case MotionEvent.ACTION_UP:
			if (pullDownY > refreshDist || -pullUpY > loadmoreDist) {
				isTouch = false;
			}
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			}
			hide();
			break;
		default:
			break;
		}
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (pullableView == null) {
			super.onLayout(changed, l, t, r, b);
			return;
		}
		refreshDist = refreshView.getMeasuredHeight();
		loadmoreDist = loadmoreView.getMeasuredHeight();
		int offset = (int) (pullDownY + pullUpY);
		refreshView.layout(0, offset - refreshView.getMeasuredHeight(),
				refreshView.getMeasuredWidth(), offset);
		pullableView.layout(0, offset, pullableView.getMeasuredWidth(),
				offset + pullableView.getMeasuredHeight());
		int bottom = offset + pullableView.getMeasuredHeight();
		loadmoreView.layout(0, bottom, loadmoreView.getMeasuredWidth(),
				bottom + loadmoreView.getMeasuredHeight());
	}

	// A centred row of a small spinner and a state text: the head or the foot.
	private LinearLayout createStateView() {
		Context context = getContext();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(20), dp(20));
		params.rightMargin = dp(8);
		layout.addView(progressBar, params);
		TextView textView = new TextView(context);
		textView.setTextColor(Color.GRAY);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		layout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
