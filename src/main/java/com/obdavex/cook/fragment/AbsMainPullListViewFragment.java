/*
 * Shows a paged list of kitchens in a pull-to-refresh list whose state view switches between
 * loading, failed, empty, not-logged-in and success. createView inflates the state view, and
 * initViews wires the header, the adapter, the scroll callbacks and the pull listeners, then loads
 * page one. Every load goes through loadPage, which records the page in pageLoader, builds a
 * request id and hands off to the subclass's requestKitchens. Results come back through the
 * KitchenListCallback methods, where replies whose id is not the latest are dropped. Event bus
 * messages for API init, location changes and login changes reload page one, and a failed later
 * page steps the page counter back.
 */
package com.obdavex.cook.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calronix.android.codelibrary.utils.CollectionUtils;
import com.calronix.android.codelibrary.utils.Logger;
import com.calronix.android.framework.base.BaseApplication;
import com.calronix.android.framework.base.BaseFragment;
import com.calronix.android.framework.code.util.NetworkUtils;
import com.calronix.android.framework.code.util.paging.PageLoader;
import com.calronix.android.framework.utils.DrawableHelper;
import com.calronix.android.framework.utils.ToastUtils;
import com.calronix.android.framework.view.StateView;
import com.calronix.android.thirdparty.widget.pullrefresh.PullToRefreshBase;
import com.obdavex.cook.R;
import com.obdavex.cook.data.callback.KitchenListCallback;
import com.obdavex.cook.data.loader.KitchenListLoader;
import com.obdavex.cook.activity.KitchenDetailActivity;
import com.obdavex.cook.activity.MainActivity;
import com.obdavex.cook.adapter.KitchenAdapter;
import com.obdavex.cook.eventmessages.AmapLocationChangedMessage;
import com.obdavex.cook.eventmessages.InitApiFinishedMessage;
import com.obdavex.cook.eventmessages.LoginFinishMessage;
import com.obdavex.cook.eventmessages.LoginOutMessage;
import com.obdavex.cook.http.result.KitchenResult.KitchenListData;
import com.obdavex.cook.http.result.KitchenResult.KitchenListData.KitchenItem;
import com.obdavex.cook.widgets.base.ChefStateView;
import com.obdavex.cook.widgets.observablelist.ObservableListView;
import com.obdavex.cook.widgets.observablelist.ObservableScrollCallbacks;
import com.obdavex.cook.widgets.observablelist.PullToRefreshObservableListView;

import java.util.List;

/**
 * PullToRefreshListView下拉刷新，加载下一页数据
 */
public abstract class AbsMainPullListViewFragment extends BaseFragment
		implements View.OnClickListener, KitchenListCallback {

	/********** 变量 ****************/
	/** 下拉刷新listview */
	protected PullToRefreshObservableListView listView;

	/** 适配器 */
	private KitchenAdapter adapter;

	/** 视图 */
	private ChefStateView stateView;

	/** 视图头部 */
	private View headerView;

	/** 分页loader */
	private PageLoader pageLoader = new PageLoader();

	/**数据接口**/
	protected KitchenListLoader kitchenLoader;

	/**请求的id*/
	private int loadRequestId;

	/**
	 * Set true when a pull gesture starts a load, so that loadPage keeps the list on screen
	 * instead of switching to LOADING; loadPage clears it again after that check.
	 */
	private boolean refreshing = false; // 下拉刷新状态

	/********** 系统继承 ****************/

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is the state view itself; initViews must run after this assignment
		// because it looks up the list inside it.
		stateView = (ChefStateView) inflater.inflate(
				R.layout.fragment_main_kitchen, container, false);
		initViews(inflater);
		stateView.setState(StateView.State.LOADING);
		return stateView;
	}

	/**
	 * Shows the error details and makes the retry action reload from page one.
	 */
	protected void showErrorState(int code, String e, String msg) {
		stateView.showError(code, e, msg);
		stateView.setOnRetryRequestListener(new StateView.OnRetryRequestListener() {

			@Override
			public void onRetryRequest() {
				loadFirstPage();
			}
		});
	}

	@Override
	protected boolean needsEventBus() {
		// Opts in to event bus delivery, which the onEvent handlers below depend on.
		return true;
	}

	/********** 自定义方法 ****************/
	protected void initViews(LayoutInflater inflater) {
		// Removes the page cap; the end of the list is noticed only when a later page comes back
		// empty, as handled in onKitchenListLoaded.
		pageLoader.setMaxPage(Integer.MAX_VALUE);

		Activity activity = getActivity();

		listView = (PullToRefreshObservableListView) stateView
				.findViewById(R.id.obserlistview_main_fragment);
		// The header is added before setupAdapter sets the adapter, the order that ListView
		// requires on older Android releases.
		addHeader(inflater);
		setupAdapter();
		// Scrolls are forwarded to the activity, and the root layout may intercept touches, only
		// when the hosting activity implements the scroll callbacks.
		if (activity instanceof ObservableScrollCallbacks) {
			((ObservableListView) listView.getRefreshableView())
					.setTouchInterceptionViewGroup((ViewGroup) activity
							.findViewById(R.id.layout_main_root));
			((ObservableListView) listView.getRefreshableView())
					.setScrollViewCallbacks((ObservableScrollCallbacks) activity);
		}

		((ObservableListView) listView.getRefreshableView())
				.setOnItemClickListener(onItemClickListener);

		// BOTH enables pull-down, which reloads page one, and pull-up, which loads the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Set a listener to be invoked when the list should be refreshed.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObservableListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ObservableListView> refreshView) {
				// 下拉刷新
				String label = DateUtils.formatDateTime(
						BaseApplication.getInstance().getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// With no network, the view shows FAILED and the refresh animation is ended
				// instead of starting a load.
				if (!NetworkUtils.isNetworkAvailable()) {
					stateView.setState(StateView.State.FAILED);
					stopRefreshing();
				} else {
					// Marks the load as a pull refresh, so loadPage leaves the current rows
					// visible.
					refreshing = true;
					loadFirstPage();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ObservableListView> refreshView) {
				// 加载更多
				if (!NetworkUtils.isNetworkAvailable()) {
					stateView.setState(StateView.State.FAILED);
					stopRefreshing();
				} else {
					refreshing = true;
					loadPage(pageLoader.getNextPage());
				}
			}
		});
		// The first load starts as soon as the views are built.
		loadFirstPage();
	}
	
	private void loadFirstPage(){
		loadPage(1);
	}
	

	/**
	 * 加载指定页数据
	 * 
	 */
	private void loadPage(int page) {
		// When offline, only the start page switches the screen to FAILED; a later page just stops
		// the spinner and keeps the rows already shown.
		if (!NetworkUtils.isNetworkAvailable()) {
			Logger.d(pageName, "Page Loader error, network is not available!");
			if (page == pageLoader.getStartPage()) {
				stateView.setState(StateView.State.FAILED);
			}
			stopRefreshing();
		} else {
			// The page is recorded before the request so that isFirstPage and the callbacks see
			// the page being loaded; onLoadFailed steps it back on failure.
			pageLoader.setCurrentPage(page);
			// Example: the first load from initViews has refreshing false, so LOADING shows; a
			// pull-down sets refreshing to true first, so the list stays visible while it reloads.
			if(isFirstPage() && !this.refreshing){
				stateView.setState(StateView.State.LOADING);
			}
			refreshing = false;

			// The host activity must be MainActivity, because the city, district and coordinates
			// are read from it.
			MainActivity activity = (MainActivity)getActivity();
			// The id is the hash of the concatenated string, e.g. city "10", district "3" and page
			// 2 hash the string "1032". Each new load replaces the id, so replies to older loads
			// are ignored.
			loadRequestId = (activity.getCityId() + activity.getDistrictId() + page).hashCode();
			// A coordinate whose integer part is 0 is sent as "0", otherwise as the double's text,
			// e.g. 0.5 becomes "0" while 116.4 stays "116.4".
			requestKitchens(activity.getCityId(),activity.getDistrictId(),String.valueOf((int)activity.getLongitude()==0?"0":activity.getLongitude()),
					String.valueOf((int)activity.getLatitude()==0?"0":activity.getLatitude()),String.valueOf(page), loadRequestId);
		}
	}
	
	/**
	 * 停止刷新
	 */
	private void stopRefreshing() {
		this.listView.onRefreshComplete();
	}
	
	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		if (visible) {
			// Each time the fragment becomes visible, page one reloads, except in
			// MainAllTabListFragment instances; they also skip the login and logout reloads below.
			if(!(this instanceof MainAllTabListFragment)){
				loadFirstPage();
			}
		}
	}

	/**
	 * 是否是第一页
	 */
	private boolean isFirstPage() {
		return pageLoader.getCurrentPage() == 1;
	}

	/**
	 * 加载失败
	 */
	private void onLoadFailed() {
		stopRefreshing();
		// A failed later page steps the counter back to the last page that loaded, so the rows on
		// screen and the page count stay in step.
		if (!isFirstPage()) {
			pageLoader.setCurrentPage(pageLoader.getCurrentPage() - 1);
		}else{
			// A failed first page leaves nothing to show, so the whole view switches to FAILED.
			stateView.setState(StateView.State.FAILED);
		}

	}

	private void addHeader(LayoutInflater inflater) {
		this.headerView = createHeaderView(inflater);
		// A subclass may return null from createHeaderView to have no header.
		if (headerView != null) {
			((ObservableListView) listView.getRefreshableView())
					.addHeaderView(headerView);
		}

	}

	public void removeHeader() {
		// The header is removed only if the list has one, and the adapter is notified so the list
		// redraws without it.
		if (((ObservableListView) listView.getRefreshableView())
				.getHeaderViewsCount() > 0) {
			((ObservableListView) listView.getRefreshableView())
					.removeHeaderView(headerView);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化 Adapter
	 */
	private void setupAdapter() {
		adapter = new KitchenAdapter(getActivity());
		((ObservableListView) listView.getRefreshableView())
				.setAdapter(adapter);
	}

	@Override
	public void onKitchenListLoaded(KitchenListData data, int requestId) {
		// Drops replies from superseded requests, e.g. a page-2 reply that arrives after a
		// pull-down has started a new page-1 load.
		if(requestId != loadRequestId){
			return;
		}
		// 先停止下拉刷新，再显示Fragment
		stopRefreshing();
		// Null data only stops the spinner; the state view keeps whatever state it had.
		if (null != data) {
			List<KitchenItem> itemList = data.getItems();
			if (null != adapter) {
				// An empty page one shows NO_DATA, while an empty later page only shows a
				// no-more-kitchens toast and keeps the loaded rows.
				if (CollectionUtils.isEmpty(itemList)) {
					if (isFirstPage()) {
						stateView.setState(StateView.State.NO_DATA);

					} else {
						ToastUtils.show(DrawableHelper.getString(R.string.no_more_kitchen));
					}
				} else {
					stateView.setState(StateView.State.SUCCESS);
					// Page one replaces the rows and later pages append to them.
					if (isFirstPage()) {
						adapter.setDataList(itemList);
					} else {
						adapter.addDataList(itemList);
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onNoLogin() {
		stopRefreshing();
		listView.onRefreshComplete();
		stateView.setState(StateView.State.NO_LOGIN);
	}

	/**
	 * 初始化Api结束
	 * 
	 * @param message
	 */
	public void onEvent(InitApiFinishedMessage message) {

		// A successful API init loads page one; a failed one goes through onLoadFailed, which
		// shows FAILED only when the current page is one.
		if (message.isSucceeded()) {
			loadFirstPage();
		} else {
			onLoadFailed();
		}

	}

	/**
	 * 定位改变了
	 * 
	 * @param msg
	 */
	public void onEvent(AmapLocationChangedMessage msg) {
		loadFirstPage();
	}

	/**
	 * 登录完成
	 * 
	 * @param msg
	 */
	public void onEvent(LoginFinishMessage msg) {
		if(!(this instanceof MainAllTabListFragment)){
			loadFirstPage();
		}
	}

	/**
	 * 注销登录
	 * 
	 * @param msg
	 */
	public void onEvent(LoginOutMessage msg) {
		if(!(this instanceof MainAllTabListFragment)){
			loadFirstPage();
		}
	}

	/********** 事件处理 **********/

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both refresh buttons reload from page one.
		case R.id.textview_refresh:
		case R.id.text_view_fail_refresh:
			//网络加载失败点击刷新按钮
			loadFirstPage();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestError() {
		// 网络请求错误
		onLoadFailed();
	}

	/****************** 定义listview点击事件 *******************/

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {

			// Header rows come with id -1 from the adapter that wraps headers, so they are
			// skipped; for data rows the id is used as the index into the adapter's list.
			int index = (int) id;
			if (index >= 0) {
				Intent it = new Intent(getActivity(), KitchenDetailActivity.class);
				KitchenItem item = (KitchenItem) adapter.getDataList().get(index);
				if (null != item) {
					// The kitchen's ids and listing fields are passed to the detail screen under
					// these extra keys.
					it.putExtra("chefId", item.getChefId());
					it.putExtra("kitchenId", item.getKitchenId());
					it.putExtra("distance", item.getDistance());
					it.putExtra("openStatus", item.getOpenStatus());
					it.putExtra("nearBy", item.getNearby());
					startActivity(it);
				}
			}
		}

	};

	/*************** 抽象方法 *******************/
	protected abstract View createHeaderView(LayoutInflater inflater);
	
	/**
	 * The subclass performs the request and must report back through the KitchenListCallback
	 * methods with this same requestId, or the result is dropped. Longitude and latitude arrive as
	 * strings.
	 */
	protected abstract void requestKitchens(String cityId,String districtId,String longtude,String latitude,String pageNum,int requestId);
}
