/*
 * Event bus message holding one success flag for API initialization; AbsMainPullListViewFragment
 * reloads page one on true and takes its failure path on false.
 */
package com.obdavex.cook.eventmessages;

import com.calronix.android.thirdparty.eventbus.BaseMessage;

/**
 * 初始化api是否成功
 */
public class InitApiFinishedMessage extends BaseMessage {
    private boolean succeeded = false;

    public InitApiFinishedMessage(boolean successful) {
        super();

        this.succeeded = successful;
    }

    public boolean isSucceeded() {
        return succeeded;
    }
}
