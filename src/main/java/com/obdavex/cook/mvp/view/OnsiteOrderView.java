/*
 * Callbacks for the on-site booking flow; each is called only on success with non-null data.
 */
package com.obdavex.cook.mvp.view;

import com.obdavex.cook.http.result.OnsiteConfirmOrderResult;
import com.obdavex.cook.http.result.SubmitOrderResult;

/**
 * 上门下单：确认信息与提交的结果
 */
public interface OnsiteOrderView {

    void onConfirmOrderLoaded(OnsiteConfirmOrderResult.OnsiteConfirmOrderData data);

    /**
     * Receives the submit data returned after the order is created.
     */
    void onOrderSubmitted(SubmitOrderResult.SubmitOrderData data);
}
