/*
 * Adds nothing to AddressPresenter; it only fixes the AddressView constructor, so list, add and
 * edit results reach the view.
 */
package com.obdavex.cook.mvp.presenter;

import android.content.Context;

import com.obdavex.cook.mvp.view.AddressView;

/**
 * 用户的地址列表（{@link #loadAddresses()}），结果交给 AddressView
 */
public class AddressListPresenter extends AddressPresenter {

	public AddressListPresenter(Context context, AddressView view) {
		super(context, view);
	}
}
