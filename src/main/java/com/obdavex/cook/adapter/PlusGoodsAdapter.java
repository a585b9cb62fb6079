package com.obdavex.cook.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calronix.android.framework.base.adapter.BaseDataAdapter;

import java.util.List;

import march.android.goodchef.utils.CuisineUtils;

/**
 * 订单的附加商品：每项一个名字的标签
 */
public class PlusGoodsAdapter extends BaseDataAdapter<String> {

	public PlusGoodsAdapter(List<String> names, Context context) {
		super(context);
		setData(names);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return CuisineUtils.getTextView(getContext(), getItem(position), 0);
	}
}
