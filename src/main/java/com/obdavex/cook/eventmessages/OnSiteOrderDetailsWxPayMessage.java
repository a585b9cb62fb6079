/*
 * Event bus message with no payload, tied to WeChat Pay on the on-site order details.
 */
package com.obdavex.cook.eventmessages;

import com.calronix.android.thirdparty.eventbus.BaseMessage;

/**
 * 上门订单的微信支付消息
 */
public class OnSiteOrderDetailsWxPayMessage extends BaseMessage {
    public OnSiteOrderDetailsWxPayMessage() {
        super();
    }
}
