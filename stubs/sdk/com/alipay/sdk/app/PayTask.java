// Stand-in for the Alipay SDK: no payment can be made here, so pay() always answers
// "not paid" (resultStatus 6001, user cancelled) in the SDK's "key={value};" result format.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Called on a worker thread; returns at once with a cancelled result. */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={支付宝支付不可用};result={}";
    }
}
