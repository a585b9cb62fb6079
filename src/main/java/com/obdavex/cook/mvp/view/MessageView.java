/*
 * Callbacks for a page of messages and for marking a message read.
 */
package com.obdavex.cook.mvp.view;

import com.obdavex.cook.http.result.MessageResult;

/**
 * 消息列表与已读的结果
 */
public interface MessageView {

    /**
     * Receives the whole result; paging state is kept by the implementing page.
     */
    void onMessagesLoaded(MessageResult result);

    void onMessageRead();

    void onNoLogin();

    void onLoadFailed();

    /** 一页的请求结束（成功或失败） */
    void stopLoading();
}
