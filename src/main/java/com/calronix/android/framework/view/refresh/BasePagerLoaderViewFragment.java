/*
 * Runs a paged list inside a StateView. onCreateView wraps a pull-to-refresh list, runs the
 * subclass setup hooks and shows LOADING; onViewCreated then asks for the start page. Every load
 * goes through startLoad, which resets paging on the start page, sets loading and the current
 * page, then calls down through loadPage, requestData, onLoadPage and requestPage. A subclass
 * overrides one of these to send its request. Results reach fillAdapter through updateListView or
 * setData. The RequestCallback classes end the load and pick the state page. pageInfo, loading,
 * loadCompleted and loadMoreCount are shared by the pull, scroll and callback paths.
 */
package com.calronix.android.framework.view.refresh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.codelibrary.http.result.DataListExtraResult;
import com.calronix.android.codelibrary.http.result.ExtraData;
import com.calronix.android.framework.base.BaseFragment;
import com.calronix.android.framework.base.adapter.BaseListAdapter;
import com.calronix.android.framework.base.adapter.DataListAdapter;
import com.calronix.android.framework.base.widget.listview.PageListAdapter;
import com.calronix.android.framework.code.util.paging.PageLoader;
import com.calronix.android.framework.utils.ToastUtils;
import com.calronix.android.framework.view.StateView;
import com.calronix.android.thirdparty.widget.pullrefresh.PullToRefreshBase;
import com.calronix.android.thirdparty.widget.pullrefresh.PullToRefreshAdapterViewBase;
import com.calronix.android.thirdparty.widget.pullrefresh.PullToRefreshListView;

import java.util.List;

/**
 * 分页加载列表的 Fragment：一个 {@link StateView} 里放下拉刷新的列表（{@link #createView}）。
 * <p>
 * 页码从 1 开始。视图建好后加载第 1 页；下拉、{@link #refresh()} 加载第 1 页，上拉加载下一页。加载某一页时调用
 * {@link #loadPage(int)}，它默认调用 {@link #requestData(int)}，再默认调用 {@link #onLoadPage(int)}、
 * {@link #requestPage(int)}：子类重写其中之一发出请求，请求的回调用本类的 {@link RequestCallback}（或
 * {@link PagerRequestCallback}、{@link PagerLoaderCallback}），结果交给 {@link #updateListView} 或 setData。
 * <p>
 * 视图建好之后依次调用 initView()、setupViews()、setupAdapter()、initViews()、initAdapter()，子类重写其一来设置适配器；
 * {@link #createListView()} 返回非 null 时用它代替默认的列表。
 */
public abstract class BasePagerLoaderViewFragment extends BaseFragment {

	/**
	 * 可以拉动的方向
	 */
	public enum PullMode {
		/** 下拉刷新、上拉加载下一页 */
		PULL_BOTH,
		/** 只能下拉刷新 */
		PULL_DOWN,
		/** 不能拉动 */
		PULL_NONE
	}

	/** 页面的根 view（StateView） */
	protected View contentView;

	/** 页码 */
	protected final PageLoader pageInfo = new PageLoader();

	/** 已加载到最后一页 */
	protected boolean loadCompleted;

	/**
	 * Created in onCreateView. setNoDataView, addContentView and fillAdapter use it without a null
	 * check, so they need the view to exist first.
	 */
	private StateView stateView;
	private PullToRefreshAdapterViewBase refreshView;
	/**
	 * Null when a plain ListAdapter is set. In that case updateListView and setData leave the list
	 * untouched.
	 */
	private DataListAdapter dataAdapter;
	/**
	 * The default PULL_DOWN maps to PULL_FROM_START. A mode set before the view exists is stored
	 * here and applied in onCreateView.
	 */
	private PullMode pullMode = PullMode.PULL_DOWN;
	/**
	 * True from startLoad until stopLoading. It blocks scroll-triggered loads while a request is
	 * out; repeated pull gestures are held back separately by the refresh view's own refreshing
	 * flag.
	 */
	private boolean loading;
	/** 上次滚到最后一行去加载下一页时的行数：下一页没有加行就不再加载 */
	private int loadMoreCount;

	/**
	 * The order matters here. The custom list replaces the default one before the listeners are
	 * attached, because the scroll listener goes to whichever list is in place at that moment. The
	 * setup hooks run before LOADING is set and before the first load.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		stateView = new StateView(getActivity());
		contentView = stateView;
		refreshView = createView(inflater, container, savedInstanceState);
		ListView customList = createListView();
		if (customList != null) {
			refreshView.setRefreshableView(customList);
		}
		// Added as an ordinary child of the StateView, so the list shows only in SUCCESS.
		stateView.addView(refreshView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		applyPullMode();
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<AbsListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<AbsListView> view) {
				// A pull down always reloads from the start page, which clears loadCompleted and
				// loadMoreCount in startLoad.
				startLoad(pageInfo.getStartPage());
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<AbsListView> view) {
				startLoad(pageInfo.getNextPage());
			}
		});
		refreshView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				onListScroll(firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		// All five hooks are empty by default and always run in this order. The adapter must be
		// set in one of them or later, because attachAdapter does nothing before refreshView
		// exists.
		initView();
		setupViews();
		setupAdapter();
		initViews();
		initAdapter();
		stateView.setState(StateView.State.LOADING);
		setupEmptyView(inflater);
		return stateView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The first request is made only after the view exists, because failure and result
		// handling touch stateView and the list.
		startLoad(pageInfo.getStartPage());
	}

	/**
	 * 建立下拉刷新的列表；默认为一个 {@link PullToRefreshListView}
	 */
	@Override
	protected PullToRefreshAdapterViewBase createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new PullToRefreshListView(getActivity());
	}

	/** 返回非 null 时代替默认的列表 */
	protected ListView createListView() {
		return null;
	}

	protected void initView() {
	}

	protected void setupViews() {
	}

	protected void setupAdapter() {
	}

	protected void initViews() {
	}

	protected void initAdapter() {
	}

	// ---------------------------------------------------------------- 加载

	/**
	 * 加载第 page 页：第 1 页且列表为空时显示加载中
	 */
	protected void startLoad(int page) {
		// Only a start-page load resets paging, so scroll loading works again after a refresh.
		// LOADING replaces the list only when it is empty; a refresh over existing rows keeps them
		// visible.
		if (page == pageInfo.getStartPage()) {
			loadCompleted = false;
			loadMoreCount = 0;
			if (isDataEmpty() && stateView != null) {
				stateView.setState(StateView.State.LOADING);
			}
		}
		loading = true;
		// 子类常常直接覆盖 loadPage, 所以当前页在这里记下
		pageInfo.setCurrentPage(page);
		loadPage(page);
	}

	/**
	 * 请求第 page 页；默认交给 {@link #requestData(int)}
	 */
	protected void loadPage(int page) {
		// Repeats what startLoad recorded, so a direct call to loadPage still sets the current
		// page.
		pageInfo.setCurrentPage(page);
		requestData(page);
	}

	/** 请求第 page 页；默认交给 {@link #onLoadPage(int)} */
	protected void requestData(int page) {
		onLoadPage(page);
	}

	/** 请求第 page 页；默认交给 {@link #requestPage(int)} */
	protected void onLoadPage(int page) {
		requestPage(page);
	}

	/** 请求第 page 页 */
	protected void requestPage(int page) {
	}

	/** 重新加载第 1 页 */
	public void refresh() {
		startLoad(pageInfo.getStartPage());
	}

	/** 同 {@link #refresh()} */
	public void requestRefresh() {
		refresh();
	}

	/** 同 {@link #refresh()} */
	public void reload() {
		refresh();
	}

	/** 当前加载的是第 1 页 */
	public boolean isFirstPage() {
		// After a later page fails, onPageFailure steps the current page back, so this answer
		// follows the last page that loaded.
		return pageInfo.getCurrentPage() == pageInfo.getStartPage();
	}

	/** 同 {@link #isFirstPage()} */
	public boolean isFirstPageLoad() {
		return isFirstPage();
	}

	/** 列表没有数据 */
	public boolean isDataEmpty() {
		// Before the view is created, the list counts as empty.
		if (refreshView == null) {
			return true;
		}
		// The refreshable view is always an AbsListView here; the cast is needed only because
		// refreshView is held as a raw type.
		ListAdapter adapter = ((AbsListView) refreshView.getRefreshableView()).getAdapter();
		return adapter == null || adapter.isEmpty();
	}

	/** 加载结束：收起刷新提示 */
	public void stopLoading() {
		loading = false;
		if (refreshView != null) {
			refreshView.onRefreshComplete();
		}
	}

	public void setPullMode(PullMode mode) {
		// A null mode means no pulling at all, which becomes Mode.DISABLED.
		pullMode = mode == null ? PullMode.PULL_NONE : mode;
		applyPullMode();
	}

	private void applyPullMode() {
		// Called from setPullMode before the view exists; onCreateView applies the mode again once
		// refreshView is set.
		if (refreshView == null) {
			return;
		}
		switch (pullMode) {
		case PULL_BOTH:
			refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			break;
		case PULL_DOWN:
			refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			break;
		default:
			refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
			break;
		}
	}

	/**
	 * 返回 true 时列表滚到最后一行即加载下一页
	 */
	protected boolean isLoadMoreEnabled() {
		return false;
	}

	/**
	 * 页面须登录后才有数据
	 */
	protected boolean isNeedLogin() {
		return false;
	}

	/**
	 * 列表滚动：isLoadMoreEnabled() 为 true 且滚到最后一行时加载下一页（上一次这样加载的页加了行时）
	 */
	protected void onListScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: with 20 rows, firstVisibleItem 15 and visibleItemCount 5, the end is reached
		// (15 + 5 >= 20). loadMoreCount 0 is below 20, so it becomes 20 and the next page loads.
		// If that page adds no rows, the total stays 20, is not above loadMoreCount, and no
		// further load fires until a refresh resets the count.
		if (isLoadMoreEnabled() && !loading && !loadCompleted && totalItemCount > loadMoreCount
				&& firstVisibleItem + visibleItemCount >= totalItemCount && !isDataEmpty()) {
			loadMoreCount = totalItemCount;
			startLoad(pageInfo.getNextPage());
		}
	}

	// ---------------------------------------------------------------- 数据

	/**
	 * 一页的结果：{@link DataListExtraResult} 的列表加入适配器（第 1 页时替换），并按总页数判断是否已到最后一页
	 */
	@SuppressWarnings("unchecked")
	public void updateListView(BaseResult result) {
		// Any other result type changes neither the adapter nor loadCompleted.
		if (!(result instanceof DataListExtraResult)) {
			return;
		}
		DataListExtraResult pageResult = (DataListExtraResult) result;
		List list = pageResult.getDataList();
		ExtraData extra = pageResult.getExtraData();
		pageInfo.setMaxPage(extra == null ? 0 : extra.pageCount);
		// A null or empty page also ends paging, so scrolling stops asking for more even when the
		// page count says otherwise.
		loadCompleted = pageInfo.isLastPage() || list == null || list.isEmpty();
		if (dataAdapter != null) {
			fillAdapter(list);
		} else {
			// setData is public and can be overridden. Without an override and without a
			// DataListAdapter, the page is dropped.
			setData(list);
		}
	}

	/** 同 {@link #updateListView(BaseResult)} */
	public void updatePageData(BaseResult result) {
		updateListView(result);
	}

	/** 同 {@link #updateListView(BaseResult)} */
	public void onPageLoaded(BaseResult result) {
		updateListView(result);
	}

	/**
	 * 一页的数据：第 1 页时替换，之后的页加入；第 1 页为空时显示无数据
	 */
	public void setData(List data) {
		if (dataAdapter != null) {
			fillAdapter(data);
		}
	}

	@SuppressWarnings("unchecked")
	private void fillAdapter(List data) {
		// Which page is current decides whether the adapter's rows are replaced or extended. The
		// state then follows the adapter's total, so a later empty page does not switch to NO_DATA
		// while earlier rows remain.
		if (isFirstPage()) {
			dataAdapter.setData(data);
		} else {
			dataAdapter.addData(data);
		}
		dataAdapter.notifyDataSetChanged();
		stateView.setState(dataAdapter.isEmpty() ? StateView.State.NO_DATA : StateView.State.SUCCESS);
	}

	// ---------------------------------------------------------------- 适配器和 view

	/** 列表的适配器；DataListAdapter 的数据由 updateListView / setData 填入 */
	public void setListAdapter(ListAdapter adapter) {
		// PageListAdapter is tested first and is then treated as a DataListAdapter. Any other
		// adapter clears dataAdapter, and the subclass must fill that adapter itself.
		if (adapter instanceof PageListAdapter) {
			setAdapter((PageListAdapter) adapter);
		} else if (adapter instanceof DataListAdapter) {
			setAdapter((DataListAdapter) adapter);
		} else {
			dataAdapter = null;
			attachAdapter(adapter);
		}
	}

	public void setAdapter(PageListAdapter adapter) {
		setAdapter((DataListAdapter) adapter);
	}

	public void setAdapter(DataListAdapter adapter) {
		dataAdapter = adapter;
		attachAdapter(adapter);
	}

	/** 同 {@link #setListAdapter(ListAdapter)} */
	public void setPagerAdapter(BaseListAdapter adapter) {
		setListAdapter(adapter);
	}

	/**
	 * Does nothing before onCreateView, and nothing attaches the adapter later. dataAdapter is
	 * still stored, so only the list is left without an adapter.
	 */
	private void attachAdapter(ListAdapter adapter) {
		if (refreshView != null) {
			refreshView.setAdapter(adapter);
		}
	}

	public StateView getStateView() {
		return stateView;
	}

	/** 同 {@link #getStateView()} */
	public StateView getStatusView() {
		return stateView;
	}

	/** 无数据时显示的 view */
	public void setNoDataView(View view) {
		stateView.setNodataView(view);
	}

	/** 在列表上面加一个 view（数据加载成功时与列表一同显示） */
	public void addContentView(View view) {
		// Added as a non-state child, so it shows only in SUCCESS, together with the list. It is
		// drawn over the list because FrameLayout draws later children on top.
		stateView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	// ---------------------------------------------------------------- 回调

	private void onPageSuccess() {
		// Only LOADING is changed. A NO_DATA or SUCCESS already set by fillAdapter stands. A
		// subclass without a DataListAdapter therefore ends in SUCCESS even for an empty page.
		stopLoading();
		if (stateView != null && stateView.getState() == StateView.State.LOADING) {
			stateView.setState(StateView.State.SUCCESS);
		}
	}

	private void onPageFailure(RequestError error) {
		stopLoading();
		// A first page that fails over existing rows keeps those rows and only shows the message.
		if (isFirstPage()) {
			if (stateView != null && isDataEmpty()) {
				stateView.setState(StateView.State.FAILED);
				// Set on every such failure, replacing the previous listener; a click on the
				// failed page shows LOADING and reloads the start page.
				stateView.setOnRetryRequestListener(new StateView.OnRetryRequestListener() {
					@Override
					public void onRetryRequest() {
						refresh();
					}
				});
			}
		} else {
			// Example: if page 3 fails, the current page goes back to 2, the last page that
			// actually loaded.
			pageInfo.setCurrentPage(pageInfo.getCurrentPage() - 1);
		}
		// With a null error nothing is shown.
		if (error != null) {
			ToastUtils.show(error.getMessage());
		}
	}

	/**
	 * 分页请求的回调：结束刷新提示；成功时离开加载中状态，失败时第 1 页显示加载失败（点击重试），之后的页退回一页。
	 * 子类重写 onSuccess / onFailure 时先调用 super。
	 */
	public class RequestCallback<T extends BaseResult> extends com.calronix.android.codelibrary.http.RequestCallback<T> {

		/**
		 * Defaults to the enclosing fragment. The other constructor lets the callback drive a
		 * different fragment instance.
		 */
		private final BasePagerLoaderViewFragment fragment;

		public RequestCallback() {
			this(BasePagerLoaderViewFragment.this);
		}

		public RequestCallback(BasePagerLoaderViewFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onSuccess(T result) {
			fragment.onPageSuccess();
		}

		@Override
		public void onFailure(RequestError error) {
			fragment.onPageFailure(error);
		}
	}

	/**
	 * 同 {@link RequestCallback}
	 */
	public class PagerRequestCallback<T extends BaseResult> extends RequestCallback<T> {

		public PagerRequestCallback() {
			super();
		}

		public PagerRequestCallback(BasePagerLoaderViewFragment fragment) {
			super(fragment);
		}
	}

	/**
	 * 同 {@link RequestCallback}
	 */
	public class PagerLoaderCallback<T extends BaseResult> extends RequestCallback<T> {

		public PagerLoaderCallback() {
			super();
		}

		public PagerLoaderCallback(BasePagerLoaderViewFragment fragment) {
			super(fragment);
		}
	}
}
