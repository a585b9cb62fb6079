/*
 * Lets ResultChecker and CouponsRequest redirect a not-logged-in outcome to the screen.
 */
package com.obdavex.cook.logic.view;

/**
 * 登录状态：请求发现未登录，或用户已登录
 */
public interface LoginStateListener {

    void onNotLogin();

    void onLoginSuccess();
}
