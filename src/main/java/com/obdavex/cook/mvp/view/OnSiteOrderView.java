package com.obdavex.cook.mvp.view;

import com.calronix.android.codelibrary.http.result.BaseResult;

/**
 * 上门订单的取消、确认完成的结果。每个页面只重写它关心的回调，其余转给同义的回调或为空。
 */
public interface OnSiteOrderView {

    /**
     * 能否取消的检查结果：code 为 0 时可以直接取消，否则 message 为取消前要给用户看的说明
     */
    void onCancelCheckResult(BaseResult result);

    /** 订单已取消 */
    default void onCancelOrderSuccess() {
        onCancelSuccess();
    }

    /** 同 {@link #onCancelOrderSuccess()} */
    default void onCancelSuccess() {
    }

    /** 订单已确认完成 */
    void onConfirmCompleteSuccess();

    /** 未登录 */
    default void onNotLogin() {
    }

    /** 网络错误或服务器拒绝 */
    default void onNetworkError() {
    }
}
