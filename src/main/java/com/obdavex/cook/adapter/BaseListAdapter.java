/*
 * Base adapter whose rows all come from one layout resource. getView gets a holder for the row and
 * passes it with the item to the subclass's convert, then returns the holder's item view.
 */
package com.obdavex.cook.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calronix.android.framework.base.adapter.BaseDataAdapter;

import java.util.List;

/**
 * 每行由同一个布局建立的列表适配器；子类在 convert 中把数据填入一行
 *
 * @param <T> 列表项
 */
public abstract class BaseListAdapter<T> extends BaseDataAdapter<T> {

	private final int layoutRes;

	public BaseListAdapter(Context context, int layoutRes) {
		super(context);
		this.layoutRes = layoutRes;
	}

	public BaseListAdapter(Context context, List<T> data, int layoutRes) {
		// Chains to the first constructor, so the layout is stored before setData runs.
		this(context, layoutRes);
		setData(data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder comes from ViewHolder.get with this adapter's single layout, and convert must
		// set every field it uses.
		ViewHolder holder = ViewHolder.get(getContext(), convertView, parent, layoutRes);
		convert(holder, position, getItem(position));
		return holder.getItemView();
	}

	/**
	 * 把第 position 项 item 填入 holder 的行
	 */
	public abstract void convert(ViewHolder holder, int position, T item);
}
