/*
 * Event bus message with no payload, tied to WeChat Pay on the small stove order details.
 */
package com.obdavex.cook.eventmessages;

import com.calronix.android.thirdparty.eventbus.BaseMessage;

/**
 * 小饭桌订单的微信支付消息
 */
public class SmallStoveOrderDetailsWxPayMessage extends BaseMessage {
    public SmallStoveOrderDetailsWxPayMessage() {
        super();
    }
}
