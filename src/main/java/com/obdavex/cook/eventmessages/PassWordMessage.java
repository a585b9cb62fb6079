/*
 * Event bus message with no payload about a password; it holds no fields.
 */
package com.obdavex.cook.eventmessages;

import com.calronix.android.thirdparty.eventbus.BaseMessage;

/**
 * 密码 消息
 */
public class PassWordMessage extends BaseMessage{
    public PassWordMessage() {
    }

}
