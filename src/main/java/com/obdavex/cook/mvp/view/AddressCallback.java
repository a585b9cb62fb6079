/*
 * Callbacks for the address list and address deletion. Two pairs of synonymous defaults forward
 * from the first name to the second, so a page overriding either name is reached when the first is
 * called. Only onAddressDeleted and onNoLogin must be implemented.
 */
package com.obdavex.cook.mvp.view;

import com.obdavex.cook.http.result.AddressResult;

/**
 * 地址列表与删除地址的结果。每个页面只重写它关心的回调，其余转给同义的回调或为空。
 */
public interface AddressCallback {

    /** 地址列表已加载 */
    default void onAddressesLoaded(AddressResult.AddressData data) {
        // If a page overrides onAddressesLoaded itself, onAddressListLoaded is no longer reached
        // through it.
        onAddressListLoaded(data);
    }

    /** 同 {@link #onAddressesLoaded(AddressResult.AddressData)} */
    default void onAddressListLoaded(AddressResult.AddressData data) {
    }

    /** 列表中 position 处的地址已删除 */
    void onAddressDeleted(int position);

    /** 未登录 */
    void onNoLogin();

    /** 请求失败 */
    default void onLoadFailed() {
        // Overriding onLoadFailed cuts off this forward to onRequestFailed.
        onRequestFailed();
    }

    /** 同 {@link #onLoadFailed()} */
    default void onRequestFailed() {
    }
}
