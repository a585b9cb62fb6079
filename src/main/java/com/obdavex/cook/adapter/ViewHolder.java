/*
 * Caches a row view and its child views by id for BaseListAdapter. get reuses the holder stored in
 * the row's tag, or inflates a new row. getView looks each id up with findViewById once and
 * afterwards reads it from the SparseArray.
 */
package com.obdavex.cook.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * {@link BaseListAdapter} 的一行：行 view 与按 id 查到的控件（查过一次后记住）
 */
public class ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	private final View itemView;

	private ViewHolder(View itemView) {
		this.itemView = itemView;
		// Storing itself in the tag is what lets get recognise and reuse this row.
		itemView.setTag(this);
	}

	/**
	 * convertView 是本类建立的行时复用它，否则由 layoutRes 建立新的一行
	 */
	static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutRes) {
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			return (ViewHolder) convertView.getTag();
		}
		return new ViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
	}

	View getItemView() {
		return itemView;
	}

	/**
	 * 行中 id 为 viewId 的控件
	 */
	public View getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			// A missing id stores null, which the lookup treats as absent, so that id is searched
			// for again on the next call.
			views.put(viewId, view);
		}
		return view;
	}

	/**
	 * 设置行中 id 为 viewId 的 TextView 的文字
	 */
	public void setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
	}
}
