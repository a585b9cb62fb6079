/*
 * Callbacks for the recharge amount list and the recharge order submission.
 */
package com.obdavex.cook.mvp.view;

import com.obdavex.cook.http.result.BalanceRechargeResult;
import com.obdavex.cook.http.result.SubmitOrderResult;

/**
 * 充值：金额列表与充值订单的结果
 */
public interface RechargeView {

    void onRechargeDataLoaded(BalanceRechargeResult.BalanceRechargeData data);

    /**
     * Called only when the submit reply succeeds and carries data.
     */
    void onOrderSubmitted(SubmitOrderResult.SubmitOrderData data);

    void onNoLogin();

    /**
     * Called only for the amount list request.
     */
    void onRequestFailed();
}
