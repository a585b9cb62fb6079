/*
 * Callback for loaded banner data. The two names are synonyms and a page may override either one.
 */
package com.obdavex.cook.mvp.view;

import com.obdavex.cook.http.result.BannerResult;

/**
 * 轮播图的加载结果
 */
public interface BannerView {

    /** 轮播图已加载 */
    default void onBannerLoaded(BannerResult.BannerData data) {
        // Calls to onBannerLoaded reach showBanners unless a page overrides onBannerLoaded itself.
        showBanners(data);
    }

    /** 同 {@link #onBannerLoaded(BannerResult.BannerData)} */
    default void showBanners(BannerResult.BannerData data) {
    }
}
