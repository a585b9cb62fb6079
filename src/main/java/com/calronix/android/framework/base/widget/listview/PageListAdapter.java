package com.calronix.android.framework.base.widget.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calronix.android.framework.base.adapter.DataListAdapter;

/**
 * 由 {@link ViewHolder} 建立各行的列表适配器：新行时调用 {@link #createViewHolder()} 得到的 holder 的
 * createView()，每次显示时调用 bindData(item)，行 view 取自 getView()。
 *
 * @param <T> 列表项
 */
public abstract class PageListAdapter<T> extends DataListAdapter<T> {

	public PageListAdapter(Context context) {
		super(context);
	}

	/**
	 * 创建一行的 holder；默认交给 {@link #createHolder()}
	 */
	protected ViewHolder<T> createViewHolder() {
		return createHolder();
	}

	/**
	 * 同 {@link #createViewHolder()}；不用 holder 的子类须重写 getView
	 */
	protected ViewHolder<T> createHolder() {
		throw new UnsupportedOperationException(getClass().getName()
				+ " must override getView, createViewHolder or createHolder");
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder<T> holder;
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder<T>) convertView.getTag();
			holder.recycle();
		} else {
			holder = createViewHolder();
			holder.parent = parent;
			holder.createView();
			convertView = holder.getView();
			convertView.setTag(holder);
		}
		holder.position = position;
		holder.itemPosition = position;
		holder.bindData(getItem(position));
		return convertView;
	}

	/**
	 * 一行：createView()（或 initView() / init()）建立行 view，bindData(item)（或 bind(item)）填入数据，
	 * getView()（或 getItemView()）返回行 view。parent、position 为列表和当前行号
	 *
	 * @param <E> 列表项
	 */
	public abstract static class ViewHolder<E> {

		/** 列表（行 view 的父 view），createView 时已设置 */
		protected ViewGroup parent;

		/** 当前绑定的行号，bindData 时已设置（两个名字，值相同） */
		protected int position;
		protected int itemPosition;

		public void createView() {
			initView();
		}

		public void initView() {
			init();
		}

		public void init() {
		}

		public void bindData(E item) {
			bind(item);
		}

		public void bind(E item) {
		}

		public View getView() {
			return getItemView();
		}

		public View getItemView() {
			return null;
		}

		/** 行被复用、绑定新数据之前 */
		public void recycle() {
		}
	}
}
