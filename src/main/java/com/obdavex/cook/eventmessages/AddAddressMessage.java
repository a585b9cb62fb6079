/*
 * Event bus message with no payload, marking that an address was added.
 */
package com.obdavex.cook.eventmessages;

import com.calronix.android.thirdparty.eventbus.BaseMessage;

/**
 * 添加地址的EventBus消息
 */
public class AddAddressMessage extends BaseMessage {

    public AddAddressMessage() {
    }
}
