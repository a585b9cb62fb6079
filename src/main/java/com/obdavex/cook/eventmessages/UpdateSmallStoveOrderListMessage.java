/*
 * Event bus message with no payload, signalling that the small stove order list should be updated.
 */
package com.obdavex.cook.eventmessages;

import com.calronix.android.thirdparty.eventbus.BaseMessage;

/**
 * 更新订单列表
 */
public class UpdateSmallStoveOrderListMessage extends BaseMessage{
    public UpdateSmallStoveOrderListMessage() {
    }
}
