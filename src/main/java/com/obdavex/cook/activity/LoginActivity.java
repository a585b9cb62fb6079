package com.obdavex.cook.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
 * 文件描述：登录（手机号 + 验证码）。成功后把登录信息存进 UserSession，发出 LoginFinishMessage 并关闭
 */
public class LoginActivity extends AppBarActivity implements View.OnClickListener, UserCallback {

    private EditText phoneEditText;
    private EditText codeEditText;
    private TextView getCodeButton;
    private View loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_login);
        setTitle(R.string.f4_login);
        // 标题在本页的标题栏中，布局自带的标题不显示
        findViewById(R.id.title).setVisibility(View.GONE);

        phoneEditText = (EditText) findViewById(R.id.user_account);
        codeEditText = (EditText) findViewById(R.id.user_input_code);
        getCodeButton = (TextView) findViewById(R.id.user_code);
        loginButton = findViewById(R.id.user_public_login);
        phoneEditText.setText(UserSession.getPhone());

        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phone = phoneEditText.getText().toString().trim();
        if (!PhoneUtils.isMobileNumber(phone)) {
            ToastUtils.show("请输入正确的手机号");
            return;
        }
        if (v == getCodeButton) {
            sendVerificationCode(phone);
        } else if (v == loginButton) {
            String code = codeEditText.getText().toString().trim();
            if (StringUtils.isEmpty(code)) {
                ToastUtils.show("验证码不能为空");
                return;
            }
            login(phone, code);
        }
    }

    private void sendVerificationCode(String phone) {
        ApiClient.getVerificationCode(phone, new LoadingCallback<VerificationCodeResult>(this, R.string.loading_data) {
            @Override
            public void onSuccess(VerificationCodeResult result) {
                super.onSuccess(result);
                if (ResultChecker.isSuccess(LoginActivity.this, result)) {
                    onVerificationCodeResult(result.getVerificationCodeData());
                }
            }
        });
    }

    private void login(String phone, String code) {
        ApiClient.login(phone, code, new LoadingCallback<UserLoginResult>(this, R.string.loading_data) {
            @Override
            public void onSuccess(UserLoginResult result) {
                super.onSuccess(result);
                if (ResultChecker.isSuccess(LoginActivity.this, result)) {
                    onLoginResult(result.getUserLoginData());
                }
            }
        });
    }

    @Override
    public void onVerificationCodeResult(VerificationCodeResult.VerificationCodeData data) {
        if (data != null) {
            codeEditText.setText(data.getCode());
        }
    }

    @Override
    public void onLoginResult(UserLoginResult.UserLoginData data) {
        if (data == null || StringUtils.isEmpty(data.getToken())) {
            ToastUtils.show("登录失败");
            return;
        }
        UserSession.setToken(data.getToken());
        UserSession.setPhone(StringUtils.isEmpty(data.getPhone()) ? phoneEditText.getText().toString().trim() : data.getPhone());
        UserSession.setNickname(data.getNickname());
        UserSession.setHeadImgUrl(data.getHeadImgUrl());
        UserSession.setVip(String.valueOf(data.getVip()));

        ToastUtils.show("登录成功");
        postEvent(new LoginFinishMessage());
        finish();
    }

    @Override
    public void onLogoutSuccess() {
    }
}
