package com.obdavex.cook.mvp.view;

import com.obdavex.cook.http.result.OnSiteOrderDetailsResult;
import com.obdavex.cook.http.result.OrderDetailResult;
import com.obdavex.cook.http.result.SmallStoveOrderDetailsResult;

/**
 * 订单详情的加载结果（上门订单或小灶订单）。每个页面只重写它关心的回调，其余为空。
 */
public interface OrderDetailsView {

    /** 请求已发出 */
    default void onRequestStart() {
    }

    /** 上门订单详情已加载 */
    default void onOrderDetailsLoaded(OnSiteOrderDetailsResult.OrderDetailData data) {
    }

    /** 小灶订单详情已加载 */
    default void onOrderDetailsLoaded(SmallStoveOrderDetailsResult.SmallStoveOrderDetailsData data) {
    }

    /** 订单（App300 的 OrderEntity）详情已加载 */
    default void updateViews(OrderDetailResult result) {
    }

    /** 上门订单详情加载失败 */
    default void onOrderDetailsFailed() {
    }

    /** 小灶订单详情加载失败 */
    default void onLoadFailed() {
    }
}
