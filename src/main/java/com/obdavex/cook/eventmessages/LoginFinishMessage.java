/*
 * Event bus message with no payload, marking that login has finished.
 */
package com.obdavex.cook.eventmessages;

import com.calronix.android.thirdparty.eventbus.BaseMessage;

/**
 * 登陆完成的消息
 */
public class LoginFinishMessage extends BaseMessage{
    public LoginFinishMessage() {
    }
}
