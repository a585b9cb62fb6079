/*
 * Event bus message with no payload, signalling that a recharge succeeded.
 */
package com.obdavex.cook.eventmessages;

import com.calronix.android.thirdparty.eventbus.BaseMessage;

/**
 * 充值成功的消息
 */
public class RechargeSuccessMessage extends BaseMessage {
    public RechargeSuccessMessage() {
        super();
    }
}
