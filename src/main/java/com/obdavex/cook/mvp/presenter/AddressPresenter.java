/*
 * Sends address list, delete, add and edit requests and routes each outcome to whichever listener
 * the constructor received. Exactly one of callback and view is set, and methods that use only one
 * of them need the matching constructor. A 401 code is checked before ResultChecker, so
 * not-logged-in goes to the listener without a Toast. Add and edit share one save path that
 * differs only in URL and address id.
 */
package com.obdavex.cook.mvp.presenter;

import android.content.Context;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.framework.code.http.HttpRequest;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.AddAddressResult;
import com.obdavex.cook.http.result.AddressResult;
import com.obdavex.cook.mvp.view.AddressCallback;
import com.obdavex.cook.mvp.view.AddressView;

/**
 * 用户地址：列表、添加、修改、删除。以 AddressCallback 创建时，列表与删除的结果交给它；
 * 以 AddressView 创建时，列表、添加与修改的结果交给它。
 */
public class AddressPresenter {

	private final Context context;
	/**
	 * Exactly one of these two is non-null, depending on which constructor was used.
	 */
	private AddressCallback callback;
	private AddressView view;

	public AddressPresenter(Context context, AddressCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public AddressPresenter(Context context, AddressView view) {
		this.context = context;
		this.view = view;
	}

	/**
	 * 加载地址列表
	 */
	public void loadAddresses() {
		HttpRequest.request(ApiUrls.ADDRESSES, AddressResult.class, ApiClient.createParams(),
				new RequestCallback<AddressResult>() {
					@Override
					public void onSuccess(AddressResult result) {
						// 401 is checked first, so it never reaches isSuccess and its Toast.
						if (result.getCode() == ResultChecker.CODE_NOT_LOGIN) {
							if (callback != null) {
								callback.onNoLogin();
							} else {
								view.onNotLogin();
							}
						} else if (ResultChecker.isSuccess(context, result)) {
							if (callback != null) {
								callback.onAddressesLoaded(result.getData());
							} else {
								view.onAddressLoaded(result.getData());
							}
						} else {
							// A non-success result is routed through this callback's own
							// onFailure, so the listener gets the same signal as for a network
							// error.
							onFailure(null);
						}
					}

					@Override
					public void onFailure(RequestError error) {
						// callback takes priority; view is used only when no callback was given.
						if (callback != null) {
							callback.onLoadFailed();
						} else {
							view.onNetworkError();
						}
					}
				});
	}

	/** 同 {@link #loadAddresses()} */
	public void requestAddressList() {
		loadAddresses();
	}

	/**
	 * 删除地址；成功时回调 onAddressDeleted(position)
	 */
	public void deleteAddress(final int position, String addrId) {
		// Uses only callback, so this presenter must have been created with an AddressCallback.
		// position is not sent; it is handed back so the caller knows which row was deleted.
		HttpRequest.request(ApiUrls.ADDRESS_DELETE, BaseResult.class, ApiClient.createParams().put("addrId", addrId),
				new RequestCallback<BaseResult>() {
					@Override
					public void onSuccess(BaseResult result) {
						if (result.getCode() == ResultChecker.CODE_NOT_LOGIN) {
							callback.onNoLogin();
						} else if (ResultChecker.isSuccess(context, result)) {
							callback.onAddressDeleted(position);
						}
					}

					@Override
					public void onFailure(RequestError error) {
						ResultChecker.isSuccess(context, null);
					}
				});
	}

	public void addAddress(int cityId, int areaId, String address, String phone, String userName) {
		// Passes no address id; otherwise add and edit send the same fields.
		saveAddress(ApiUrls.ADDRESS_ADD, null, cityId, areaId, address, phone, userName);
	}

	public void editAddress(String addrId, int cityId, int areaId, String address, String phone, String userName) {
		saveAddress(ApiUrls.ADDRESS_EDIT, addrId, cityId, areaId, address, phone, userName);
	}

	private void saveAddress(String url, String addrId, int cityId, int areaId, String address, String phone,
			String userName) {
		// Uses only view, so the AddressView constructor is required; areaId is sent under the key
		// districtId.
		HttpRequest.request(url, AddAddressResult.class, ApiClient.createParams()
						.put("addrId", addrId).put("cityId", cityId).put("districtId", areaId)
						.put("address", address).put("phone", phone).put("userName", userName),
				new RequestCallback<AddAddressResult>() {
					@Override
					public void onSuccess(AddAddressResult result) {
						if (result.getCode() == ResultChecker.CODE_NOT_LOGIN) {
							view.onNotLogin();
						} else if (ResultChecker.isSuccess(context, result)) {
							view.onSaveAddressSuccess(result.getData());
						} else {
							// A non-success result ends in onNetworkError, the same as a transport
							// failure.
							view.onNetworkError();
						}
					}

					@Override
					public void onFailure(RequestError error) {
						view.onNetworkError();
					}
				});
	}
}
