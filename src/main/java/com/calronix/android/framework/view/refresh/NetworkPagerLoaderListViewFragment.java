/*
 * Base fragment for paged, pull-to-refresh lists. It builds the list view from a subclass override
 * or the default inflated layout, then runs initData. Each loaded page goes into the adapter while
 * the state view switches. Callers set the adapter and click listener only after the view exists.
 * setData then replaces or appends, depending on whether the current page is the first.
 */
package com.calronix.android.framework.view.refresh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jiajixin.nuwa.Hack;

import com.calronix.android.codelibrary.utils.CollectionUtils;
import com.calronix.android.framework.R;
import com.calronix.android.framework.utils.ToastUtils;
import com.calronix.android.framework.base.widget.listview.PageListAdapter;
import com.calronix.android.framework.view.StateView;
import com.calronix.android.thirdparty.widget.pullrefresh.PullToRefreshAdapterViewBase;
import com.calronix.android.thirdparty.widget.pullrefresh.PullToRefreshListView;

import java.util.List;

public abstract class NetworkPagerLoaderListViewFragment extends BasePagerLoaderViewFragment {
	protected PullToRefreshListView listView;

	private PageListAdapter adapter;
	private AdapterView.OnItemClickListener itemClickListener;
	private String emptyText = "没有更多数据了";

	public NetworkPagerLoaderListViewFragment() {
		// Nuwa hotfix class reference
		Class<Hack> clh = Hack.class;
	}

	@Override
	protected PullToRefreshAdapterViewBase createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createContentView(inflater, container, savedInstanceState);
	}

	/**
	 * Hook for a custom list view; the default returns null, which makes createContentView inflate
	 * the standard page-loader layout.
	 */
	protected PullToRefreshListView newListView() {
		return null;
	}

	protected PullToRefreshListView createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = newListView();
		if (listView == null) {
			inflateListView(inflater);
		}
		// initData runs after listView is assigned, so overrides may call setAdapter or
		// setOnItemClickListener here.
		initData();
		return listView;
	}

	private void inflateListView(LayoutInflater inflater) {
		listView = (PullToRefreshListView) inflater.inflate(R.layout.listview_page_loader, null, false);
	}

	protected void initData() {
	}

	/**
	 * Does nothing until an adapter is set. Example: an empty result on the first page clears the
	 * list and shows NO_DATA. An empty result on page three only toasts emptyText and keeps the
	 * rows already loaded. A non-empty page three is appended after the existing rows.
	 */
	public void setData(List datas) {
		if (adapter != null) {
			if (CollectionUtils.isEmpty(datas)) {
				if (isFirstPage()) {
					clearData();
					getStateView().setState(StateView.State.NO_DATA);
				} else {
					ToastUtils.show(emptyText);
				}
			} else {
				getStateView().setState(StateView.State.SUCCESS);
				if (isFirstPage()) {
					adapter.setData(datas);
				} else {
					adapter.addData(datas);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	protected void clearData() {
		if (adapter != null) {
			adapter.setData(null);
			adapter.notifyDataSetChanged();
		}
	}

	public PageListAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Requires listView to exist, so call this only after createContentView has run.
	 */
	public void setAdapter(PageListAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(this.adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		listView.setOnItemClickListener(this.itemClickListener);
	}

	@Override
	public void onDestroyView() {
		// Detaches only when a listener is actually attached; clearing it drops the listener
		// reference held by the list view.
		if (listView != null && ((ListView) listView.getRefreshableView()).getOnItemClickListener() != null) {
			setOnItemClickListener(null);
			this.itemClickListener = null;
		}
		super.onDestroyView();
	}

	public void setEmptyText(String text) {
		this.emptyText = text;
	}
}
