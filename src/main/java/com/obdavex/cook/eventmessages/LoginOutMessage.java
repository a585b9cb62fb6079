/*
 * Event bus message with no payload, marking that the user logged out.
 */
package com.obdavex.cook.eventmessages;

import com.calronix.android.thirdparty.eventbus.BaseMessage;

/**
 * 注销登陆
 */
public class LoginOutMessage extends BaseMessage {
    public LoginOutMessage() {
    }
}
