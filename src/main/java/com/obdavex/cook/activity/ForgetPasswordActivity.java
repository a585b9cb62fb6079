/*
 * Lets a user reset a forgotten password through phone verification. On creation it reads the
 * account and phone from the session, shows the account and the configured customer-service
 * number, and prepares a 60-second resend timer. Tapping get-code starts the timer and requests a
 * code for the session phone. Tapping next checks that a code was entered, asks the server to
 * verify it, and on success opens the set-password screen and closes this one. Tapping the service
 * number dials it when one is configured.
 */
package com.obdavex.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import march.android.utils.StringUtils;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.framework.utils.PhoneUtils;
import com.calronix.android.framework.utils.ToastUtils;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.obdavex.cook.R;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.callback.LoadingCallback;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.BaseConfigResult;
import com.obdavex.cook.http.result.VerificationCodeResult;

/**
 * 文件描述：忘记密码 activity
 */
public class ForgetPasswordActivity extends AppBarActivity implements View.OnClickListener {

    // content component
    private TextView phoneText;
    private EditText codeEditText;
    private TextView getCodeButton;
    private TextView nextButton;
    private TextView customerServicePhone;

    // data
    private SendCodeTimer timer;
    private String account;
    private String phone;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        setTitle(R.string.activity_title_forget_password);
        initViews();
    }

    private void initViews() {
        phone = UserSession.getPhone();
        account = UserSession.getAccount();
        findViews();
        setListeners();
        // The config holder can be null when app config has not been loaded; the service-number
        // label then keeps its layout text.
        BaseConfigResult config = ResultChecker.AppConfigHolder;
        if (config != null) {
            customerServicePhone.setText(config.getConfig().getCustomerServicePhone());
        }
        // 60000 ms in total with a 1000 ms tick, so the button counts down for about a minute
        // before it can be tapped again.
        timer = new SendCodeTimer(60000, 1000);
    }

    private void findViews() {
        getCodeButton = (TextView) findViewById(R.id.get_verification_code_btn);
        phoneText = (TextView) findViewById(R.id.et_phone);
        codeEditText = (EditText) findViewById(R.id.et_code);
        customerServicePhone = (TextView) findViewById(R.id.customer_service_phone);
        nextButton = (TextView) findViewById(R.id.next_button);
        // The field displays the account, while both requests use the separate session phone
        // value.
        phoneText.setText(account);
    }

    private void setListeners() {
        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        customerServicePhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == getCodeButton) {
            // The timer starts before the request is sent, so the button stays locked for the full
            // minute even if the request fails.
            timer.start();
            sendVerificationCode();
        } else if (v == nextButton) {
            // checkCodeInput also stores the trimmed input in the code field that verifyCode
            // sends, so it must run before verifyCode.
            if (checkCodeInput()) {
                verifyCode();
            }
        } else if (v == customerServicePhone) {
            BaseConfigResult config = ResultChecker.AppConfigHolder;
            // This local phone holds the service number and shadows the session phone field.
            String phone = config == null ? null : config.getConfig().getCustomerServicePhone();
            if(!StringUtils.isEmpty(phone)){
                PhoneUtils.dial(ForgetPasswordActivity.this,phone);
            }
        }
    }

    private void verifyCode() {
        ApiClient.checkVerificationCode(phone, code, new LoadingCallback<BaseResult>(ForgetPasswordActivity.this, R.string.loading_data) {
            @Override
            public void onSuccess(BaseResult result) {
                super.onSuccess(result);
                // On success the set-password screen is opened with hasSetPwd "0" and an empty pwd
                // extra, and this screen is finished so Back does not return to it.
                if (ResultChecker.isSuccess(ForgetPasswordActivity.this, result)) {
                    Intent intent = new Intent(ForgetPasswordActivity.this, SetPassWordActivity.class);
                    intent.putExtra("hasSetPwd", "0");
                    intent.putExtra("pwd", "");
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
            }
        });
    }

    private void sendVerificationCode() {
        ApiClient.getVerificationCode(phone, new LoadingCallback<VerificationCodeResult>(ForgetPasswordActivity.this, R.string.loading_data) {
            @Override
            public void onSuccess(VerificationCodeResult result) {
                super.onSuccess(result);
                if (ResultChecker.isSuccess(ForgetPasswordActivity.this, result)) {
                    // On success the code returned by the server is written into the input, so
                    // next can be pressed without typing it.
                    String code = result.getVerificationCodeData().getCode();
                    codeEditText.setText(code);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
            }
        });
    }

    private boolean checkCodeInput() {
        boolean inputsCorrect = true;
        // Whitespace-only input trims to empty and is rejected with a toast.
        code = codeEditText.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            ToastUtils.show("验证码不能为空");
            inputsCorrect = false;
        }
        return inputsCorrect;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from restyling the button after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * 验证码计时器
     */
    class SendCodeTimer extends CountDownTimer {
        /**
         * Owned by the activity; each tick and the finish restyle the get-code button.
         */
        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds shown come from integer division, so 45300 ms remaining shows as (45s); the
            // button stays unclickable until onFinish.
            getCodeButton.setClickable(false);
            getCodeButton.setText("重新发送" + "(" + millisUntilFinished / 1000 + "s" + ")");
            getCodeButton.setTextColor(getResources().getColor(R.color.get_code_gray_dark));
            getCodeButton.setBackground(getResources().getDrawable(R.drawable.shape_gray_drak_radius_background));
            getCodeButton.setPaddingRelative(10, 10, 10, 10);
        }

        @Override
        public void onFinish() {
            // Restores the clickable button with the resend label and normal colours; padding is
            // set again because a new background drawable can replace it.
            getCodeButton.setText("重新发送");
            getCodeButton.setClickable(true);
            getCodeButton.setTextColor(getResources().getColor(R.color.add_address_button_text));
            getCodeButton.setBackground(getResources().getDrawable(R.drawable.shape_radius_yellow_btn_background));
            getCodeButton.setPaddingRelative(10, 10, 10, 10);
        }
    }
}
