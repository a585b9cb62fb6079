package com.obdavex.cook.mvp.view;

/**
 * 小灶订单的取消、确认收货的结果。每个页面只重写它关心的回调，其余转给同义的回调或为空。
 */
public interface OrderActionListener {

    /** 订单已取消 */
    default void onCancelSuccess() {
        onCancelOrderSuccess();
    }

    /** 同 {@link #onCancelSuccess()} */
    default void onCancelOrderSuccess() {
    }

    /** 已确认收货 */
    default void onConfirmSuccess() {
        onConfirmReceivedSuccess();
    }

    /** 同 {@link #onConfirmSuccess()} */
    default void onConfirmReceivedSuccess() {
    }

    /** 未登录 */
    default void onNoLogin() {
    }

    /** 网络错误或服务器拒绝 */
    default void onNetworkError() {
        onOrderActionFailed();
    }

    /** 同 {@link #onNetworkError()} */
    default void onOrderActionFailed() {
    }
}
