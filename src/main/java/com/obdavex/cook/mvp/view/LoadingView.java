package com.obdavex.cook.mvp.view;

/**
 * 启动页
 */
public interface LoadingView {
}
