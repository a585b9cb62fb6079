/*
 * Event bus message with no payload, marking a balance recharge; it has no fields.
 */
package com.obdavex.cook.eventmessages;

import com.calronix.android.thirdparty.eventbus.BaseMessage;

/**
 * 余额充值消息
 */
public class BalanceRechargeMessage extends BaseMessage {
    public BalanceRechargeMessage() {
        super();
    }
}
