/*
 * A login screen that checks the typed phone number and password, calls ApiClient.login behind a
 * loading callback, and hands a checked reply to onLoginResult. onLoginResult stores the token and
 * profile fields in UserSession, shows a toast, posts LoginFinishMessage and finishes. The other
 * two UserCallback methods are empty here.
 */
package com.obdavex.cook.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import march.android.utils.StringUtils;
import com.calronix.android.codelibrary.utils.PhoneUtils;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.utils.ToastUtils;
import com.obdavex.cook.R;
import com.obdavex.cook.eventmessages.LoginFinishMessage;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.callback.LoadingCallback;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.UserLoginResult;
import com.obdavex.cook.http.result.VerificationCodeResult;
import com.obdavex.cook.mvp.view.UserCallback;
import com.obdavex.cook.session.UserSession;

/**
 * 文件描述：登录（手机号 + 密码）。成功后把登录信息存进 UserSession，发出 LoginFinishMessage 并关闭
 */
public class LoginActivity extends AppBarActivity implements View.OnClickListener, UserCallback {

    private EditText phoneEditText;
    private EditText passwordEditText;
    private View loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.f4_login);

        phoneEditText = (EditText) findViewById(R.id.user_account);
        passwordEditText = (EditText) findViewById(R.id.user_password);
        loginButton = findViewById(R.id.user_public_login);
        // Prefills the phone field with the phone stored in the session.
        phoneEditText.setText(UserSession.getPhone());

        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phone = phoneEditText.getText().toString().trim();
        // The phone is checked before the password, so the password message only appears once the
        // phone passes PhoneUtils.isMobileNumber.
        if (!PhoneUtils.isMobileNumber(phone)) {
            ToastUtils.show("请输入正确的手机号");
            return;
        }
        String password = passwordEditText.getText().toString().trim();
        if (StringUtils.isEmpty(password)) {
            ToastUtils.show("密码不能为空");
            return;
        }
        login(phone, password);
    }

    private void login(String phone, String password) {
        ApiClient.login(phone, password, new LoadingCallback<UserLoginResult>(this, R.string.loading_data) {
            @Override
            public void onSuccess(UserLoginResult result) {
                // The base LoadingCallback handling runs first on every reply, before the result
                // is checked.
                super.onSuccess(result);
                // When ResultChecker rejects the reply, nothing more happens here: no session data
                // is written and the screen stays open.
                if (ResultChecker.isSuccess(LoginActivity.this, result)) {
                    onLoginResult(result.getUserLoginData());
                }
            }
        });
    }

    @Override
    public void onVerificationCodeResult(VerificationCodeResult.VerificationCodeData data) {
    }

    @Override
    public void onLoginResult(UserLoginResult.UserLoginData data) {
        // A missing payload or an empty token counts as failure, and the session is left
        // untouched.
        if (data == null || StringUtils.isEmpty(data.getToken())) {
            ToastUtils.show("登录失败");
            return;
        }
        UserSession.setToken(data.getToken());
        UserSession.setUserId(data.getUserId());
        // If the reply has no phone, the trimmed phone typed in the form is stored instead.
        UserSession.setPhone(StringUtils.isEmpty(data.getPhone()) ? phoneEditText.getText().toString().trim() : data.getPhone());
        UserSession.setNickname(data.getNickname());
        UserSession.setHeadImgUrl(data.getHeadImgUrl());
        // The vip value is stored as text through String.valueOf.
        UserSession.setVip(String.valueOf(data.getVip()));

        ToastUtils.show("登录成功");
        // The event is posted before finish, so listeners learn of the login while this screen is
        // still closing.
        postEvent(new LoginFinishMessage());
        finish();
    }

    @Override
    public void onLogoutSuccess() {
    }
}
