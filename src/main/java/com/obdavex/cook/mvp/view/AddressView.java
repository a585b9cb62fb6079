package com.obdavex.cook.mvp.view;

import com.obdavex.cook.http.result.AddressResult;
import com.obdavex.cook.http.result.data.Address;

/**
 * 地址的加载与保存结果。每个页面只重写它关心的回调，其余为空。
 */
public interface AddressView {

    /** 地址列表已加载 */
    default void onAddressLoaded(AddressResult.AddressData addressData) {
    }

    /** 地址已添加或修改 */
    default void onSaveAddressSuccess(Address address) {
    }

    /** 未登录 */
    default void onNotLogin() {
    }

    /** 网络错误或服务器拒绝 */
    default void onNetworkError() {
    }
}
