package com.obdavex.cook.eventmessages;

import com.calronix.android.thirdparty.eventbus.BaseMessage;

/**
 * 切换到底部的某个 Tab 的EventBus消息
 */
public class SwitchTabMessage extends BaseMessage {
    private String tabTag;

    /**
     * @param tabTag 目标 Tab 的标记（"onsite"、"order"、"my" ...）
     */
    public SwitchTabMessage(String tabTag) {
        this.tabTag = tabTag;
    }

    public String getTabTag() {
        return tabTag;
    }
}
