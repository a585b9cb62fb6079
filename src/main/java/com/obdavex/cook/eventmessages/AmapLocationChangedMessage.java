/*
 * Event bus message with no payload; AbsMainPullListViewFragment reloads its first page when it
 * receives one.
 */
package com.obdavex.cook.eventmessages;

import com.calronix.android.thirdparty.eventbus.BaseMessage;

/**
 * 高德地图定位发生变化的消息
 */
public class AmapLocationChangedMessage extends BaseMessage{

    public AmapLocationChangedMessage() {
        super();
    }
}
