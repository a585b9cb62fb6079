/*
 * Callbacks for the message category load; exactly one is called per request.
 */
package com.obdavex.cook.mvp.view;

import com.obdavex.cook.http.result.MessageCategoryResult;

/**
 * 消息分类的加载结果
 */
public interface MessageCategoryView {

    /**
     * Receives the whole result, not just its data block.
     */
    void onCategoriesLoaded(MessageCategoryResult categoryResult);

    void onNotLoggedIn();

    void onLoadFailed();
}
