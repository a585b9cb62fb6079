/*
 * Reuses ConvertUtils.PlusGridAdapter unchanged, passing the extra dish names and the context
 * straight to it.
 */
package com.obdavex.cook.adapter;

import android.content.Context;

import java.util.List;

import march.android.goodchef.utils.ConvertUtils;

/**
 * 订单的加菜（名称）网格，同 march 订单行的 {@link ConvertUtils.PlusGridAdapter}
 */
public class PlusGoodsAdapter extends ConvertUtils.PlusGridAdapter {

	public PlusGoodsAdapter(List<String> plusGoods, Context context) {
		super(plusGoods, context);
	}
}
