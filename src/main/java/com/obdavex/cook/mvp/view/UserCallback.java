/*
 * Callbacks for the verification code, login and logout results.
 */
package com.obdavex.cook.mvp.view;

import com.obdavex.cook.http.result.UserLoginResult;
import com.obdavex.cook.http.result.VerificationCodeResult;

/**
 * 验证码、登录、退出登录的结果
 */
public interface UserCallback {

    void onVerificationCodeResult(VerificationCodeResult.VerificationCodeData data);

    void onLoginResult(UserLoginResult.UserLoginData data);

    /**
     * Called only when the server accepts the logout.
     */
    void onLogoutSuccess();
}
