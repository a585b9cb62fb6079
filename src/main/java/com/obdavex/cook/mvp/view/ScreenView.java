/*
 * Callbacks for loading kitchen filter categories and their keywords.
 */
package com.obdavex.cook.mvp.view;

import com.obdavex.cook.http.result.ScreenKeyResult;

/**
 * 筛选条件的加载结果
 */
public interface ScreenView {

    /**
     * Called only with non-null data.
     */
    void onScreenKeysLoaded(ScreenKeyResult.SearchData data);

    void onLoadFailed();
}
