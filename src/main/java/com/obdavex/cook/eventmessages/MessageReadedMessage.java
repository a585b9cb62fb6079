/*
 * Event bus message with no payload, signalling that a message was marked read.
 */
package com.obdavex.cook.eventmessages;

import com.calronix.android.thirdparty.eventbus.BaseMessage;

/**
 * 
 * 消息已读的EventBus消息
 */
public class MessageReadedMessage extends BaseMessage {
    public MessageReadedMessage() {
        super();
    }
}
