/*
 * Answers count, item and id from dataList; subclasses supply getView. setData and addData change
 * data silently, so callers call notifyDataSetChanged, while removeItem refreshes by itself.
 */
package com.calronix.android.framework.base.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器：持有一页页加入的数据（{@link #dataList}）；子类提供 getView
 *
 * @param <T> 列表项
 */
public abstract class DataListAdapter<T> extends BaseAdapter {

	private final Context context;

	/** 列表数据，不为 null */
	public List<T> dataList = new ArrayList<T>();

	public DataListAdapter(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/** 换成 data 的数据；null 为清空。不调用 notifyDataSetChanged */
	public void setData(List<T> data) {
		// A new list copies data, so later changes to the caller's list do not reach the adapter.
		dataList = new ArrayList<T>();
		if (data != null) {
			dataList.addAll(data);
		}
	}

	/** 同 {@link #setData(List)} */
	public void setDataList(List<T> data) {
		setData(data);
	}

	/** 在末尾加入 data 的数据。不调用 notifyDataSetChanged */
	public void addData(List<T> data) {
		if (data != null) {
			dataList.addAll(data);
		}
	}

	public List<T> getData() {
		// Returns the live list, not a copy: changing it changes what the adapter shows.
		return dataList;
	}

	/** 同 {@link #getData()} */
	public List<T> getDataList() {
		return dataList;
	}

	/** 删掉第 position 项并刷新列表 */
	public void removeItem(int position) {
		// Out-of-range positions are ignored: with three items, removeItem(3) does nothing.
		if (position >= 0 && position < dataList.size()) {
			dataList.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public T getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when earlier items are removed.
		return position;
	}
}
