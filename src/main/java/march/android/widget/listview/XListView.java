/*
 * Turns finger drags on a ListView into the size of two rows it builds itself: the head
 * container's height (the shown part of a fixed 60dp content) and the foot content's bottom
 * margin. onTouchEvent scales each move by OFFSET_RADIO, grows one of the two, and on release may
 * call the listener before starting the shared Scroller to move the size back. computeScroll
 * applies each Scroller step to the row that mScrollBack names. mPullRefreshing and mPullLoading
 * block a second request until stopRefresh or stopLoadMore clears them.
 */
package march.android.widget.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * ListView with pull-down refresh (a head row that grows as the list is pulled down at its top)
 * and load more (pulling up at the end, or tapping the foot row). The listener is told through
 * {@link IXListViewListener}; the owner ends them with {@link #stopRefresh()} and
 * {@link #stopLoadMore()}. Refresh starts enabled, load more disabled.
 */
public class XListView extends ListView {

	/**
	 * Told when the user asks for a refresh or for more rows.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * One Scroller serves both rows, so these values tell computeScroll which one the running
	 * animation resizes.
	 */
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	// Pull distance (px of foot margin) past which letting go loads more.
	private static final int PULL_LOAD_MORE_DELTA = 50;
	// Finger travel per pixel of pull.
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;
	/**
	 * -1 means no previous Y is known; it is cleared whenever a gesture ends.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;

	// 头部: a container whose height is the shown part of the fixed-height content.
	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHintView;
	private ProgressBar mHeaderProgressBar;
	/**
	 * Full head content height in px; a pull beyond it arms a refresh, and during a refresh the
	 * head is held at this height.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 尾部: the content's bottom margin is the pull-up stretch.
	private LinearLayout mFooterView;
	private LinearLayout mFooterContent;
	private TextView mFooterHintView;
	private ProgressBar mFooterProgressBar;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mHeaderViewHeight = dp(60);

		// The container starts at height 0, so the head is hidden, and bottom gravity makes a
		// short container show the bottom of the content.
		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.BOTTOM);
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		LinearLayout headerRow = stateRow(context);
		mHeaderProgressBar = (ProgressBar) headerRow.getChildAt(0);
		mHeaderHintView = (TextView) headerRow.getChildAt(1);
		mHeaderContent = headerRow;
		mHeaderView.addView(headerRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				mHeaderViewHeight));
		// Added not selectable, the head is position 0, so getFirstVisiblePosition() == 0 means
		// the head is at the top.
		addHeaderView(mHeaderView, null, false);
		setHeaderState(STATE_NORMAL);

		mFooterView = new LinearLayout(context);
		mFooterView.setOrientation(LinearLayout.VERTICAL);
		mFooterContent = stateRow(context);
		mFooterProgressBar = (ProgressBar) mFooterContent.getChildAt(0);
		mFooterHintView = (TextView) mFooterContent.getChildAt(1);
		mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				dp(48)));
		setFooterState(STATE_NORMAL);
		// The foot content stays GONE until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The foot row goes in once, before the first adapter.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// Added before super.setAdapter so the wrapped adapter the list builds includes the
			// foot row.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 设置是否可以下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 设置是否可以加载更多: shows or hides the foot row.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterContent.setVisibility(View.GONE);
			mFooterContent.setOnClickListener(null);
		} else {
			// Re-enabling drops any load still marked in progress, so a new tap or pull can start
			// one.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			mFooterContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 停止刷新: hides the head row.
	 */
	public void stopRefresh() {
		// Clearing the flag before resetHeaderHeight makes the head shrink to 0 rather than being
		// held at full height.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * 停止加载更多
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	private void startLoadMore() {
		// Ignoring calls during a load keeps onLoadMore to one call per load, whether it came from
		// a tap or a pull.
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setHeaderState(int state) {
		mHeaderProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_READY) {
			mHeaderHintView.setText("松开刷新数据");
		} else if (state == STATE_LOADING) {
			mHeaderHintView.setText("正在加载...");
		} else {
			mHeaderHintView.setText("下拉刷新");
		}
	}

	private void setFooterState(int state) {
		mFooterProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_READY) {
			mFooterHintView.setText("松开载入更多");
		} else if (state == STATE_LOADING) {
			mFooterHintView.setText("正在加载...");
		} else {
			mFooterHintView.setText("查看更多");
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Clamped at 0, since negative heights -1 and -2 would be read as MATCH_PARENT and
		// WRAP_CONTENT.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, height);
		mFooterContent.setLayoutParams(lp);
	}

	/**
	 * Example: a 90px finger move arrives as 50px; a 30px head becomes 80px, above a 60px content,
	 * so the hint turns READY.
	 */
	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		// Pins position 0, the head, to the top so the pull grows the head instead of scrolling
		// the list.
		setSelection(0);
	}

	/**
	 * Moves the head back: to its full height while refreshing, else out of sight.
	 */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		// During a refresh a head at or below full height stays put; only an excess above it is
		// scrolled back.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBack = SCROLLBACK_HEADER;
		// Animates from the current height to the target; e.g. a 150px head during a refresh moves
		// by -90 to 60px.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The READY check uses the unclamped sum, while the stored margin is clamped at 0.
		int height = getFooterBottomMargin() + (int) delta;
		if (!mPullLoading) {
			setFooterState(height > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = getFooterBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			// The foot always goes back to a zero margin, even while loading.
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds mLastY when the first event seen in a gesture is not ACTION_DOWN.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		// getCount() counts the head and foot rows too, so this index being visible means the foot
		// row is on screen.
		int lastIndex = getCount() - 1;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen Y keeps the list's own movement out of the finger delta.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The head branch wins; the foot is tried only when it does not apply, and its delta
			// is negated so an upward drag grows the margin.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// At the top and pulled down, or the head already showing.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == lastIndex
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// At the end and pulled up, or the foot already stretched.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Up, cancel and every other action end the gesture alike.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh is armed only by a head pulled beyond full height with none running;
				// resetHeaderHeight then holds it at full height.
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == lastIndex) {
				// A margin above 50px starts a load; startLoadMore itself rejects a second one.
				if (mEnablePullLoad && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// super sees every event, so normal scrolling and item clicks still work beside the pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the animation has ended, which stops the
		// postInvalidate loop.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	// A centred row of a small spinner and a hint text.
	private LinearLayout stateRow(Context context) {
		// Callers read child 0 as the ProgressBar and child 1 as the TextView, so this order must
		// stay.
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(20), dp(20));
		params.rightMargin = dp(8);
		row.addView(progressBar, params);
		TextView hint = new TextView(context);
		hint.setTextColor(Color.GRAY);
		hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		row.addView(hint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}

	/**
	 * Scales by display density and truncates; e.g. 60dp at density 2 gives 120px.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
