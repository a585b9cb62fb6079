/*
 * Event bus message with no payload, tied to WeChat Pay on the small stove order list.
 */
package com.obdavex.cook.eventmessages;

import com.calronix.android.thirdparty.eventbus.BaseMessage;

/**
 * 小炉子订单列表微信支付
 */
public class SmallStoveOrderListWxPayMessage extends BaseMessage {
    public SmallStoveOrderListWxPayMessage() {
        super();
    }
}
