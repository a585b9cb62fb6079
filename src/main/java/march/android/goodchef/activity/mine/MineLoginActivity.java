/*
 * Signs a user in with a phone number and an SMS verification code. Tapping the code button
 * validates the number, starts a 60-second countdown that locks the button, and requests a code.
 * Tapping login checks both fields and sends the phone, the code, the push device token and two
 * stored update times. A successful login saves the user locally, stores it under the shared
 * "userBean" key, flags the home, chefs, orders and mine fragments to reload, and closes the
 * screen. Both taps are ignored while NetWorkStateHelper.checkNetWork returns false.
 */
package march.android.goodchef.activity.mine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.message.UmengRegistrar;
import com.obdavex.cook.R;

import java.util.HashMap;

import march.android.goodchef.GoodChefActivity;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.bean.FragmentStatusBean;
import march.android.goodchef.db.service.UserService;
import march.android.goodchef.fragment.NetWorkStateHelper;
import march.android.goodchef.resultbean.UpdateUserResult;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.GCSPUtils;
import march.android.goodchef.utils.GoodChefUtils;
import march.android.goodchef.utils.MarchFormatVerificationutils;
import march.android.goodchef.utils.MarchNetUtils;
import march.android.http.RequestCallback;
import march.android.http.RequestError;
import march.android.utils.ToastUtils;
import march.android.utils.http.result.BaseResult;
import march.android.widget.relativelayout.CustomTitleView;

/**
 * 用户登录
 */
public class MineLoginActivity extends GoodChefActivity implements View.OnClickListener {

    private TextView userAccount;

    private TextView userCode;

    private TextView userInputCode;

    private Button userLogin;

    // 网络队列
    private RequestQueue queue;

    private UserService userService;

    private GCSPUtils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_login);
        titleView = (CustomTitleView) findViewById(R.id.title);
        titleView.getCenterView().setText(R.string.f4_login);
        // Countdown of 60000 ms that ticks every 1000 ms. It is created here because getCode
        // starts it and onDestroy cancels it.
        time = new TimeCount(60000, 1000);
        userService = new UserService(this);
        utils = new GCSPUtils(this);
        queue = Volley.newRequestQueue(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onTick and onFinish from touching the views of a destroyed
        // activity.
        time.cancel();
        queue.stop();
        super.onDestroy();
    }

    private void initView() {
        userAccount = (TextView) findViewById(R.id.user_account);
        userCode = (TextView) findViewById(R.id.user_code);
        userInputCode = (TextView) findViewById(R.id.user_input_code);
        userLogin = (Button) findViewById(R.id.user_public_login);
        userCode.setOnClickListener(this);
        userLogin.setOnClickListener(this);
    }

    public void onClick(View v) {
        // When checkNetWork is false the tap is dropped silently. getCode also checks connectivity
        // itself and shows a no-network toast.
        if (NetWorkStateHelper.checkNetWork()) {// 有网络
            switch (v.getId()) {
                case R.id.user_code:// 发送验证码
                    getCode();
                    break;
                case R.id.user_public_login:
                    login();
                    break;
            }
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        if (MarchNetUtils.isNetworkConnected(getApplicationContext())) {
            if (MarchFormatVerificationutils.isMobileNO(userAccount.getText().toString())) {
                // The countdown starts before the request is sent, so the button stays locked for
                // the full minute even if sending the code fails.
                time.start();
                paramsMap = new HashMap<String, Object>();
                paramsMap.put("phone", userAccount.getText().toString());
                ChefInterfaces.getVerificationCode(paramsMap,new RequestCallback<BaseResult>(){

                    @Override
                    protected void onSuccess(BaseResult result) {
                        if (!result.isSuccess()) {
                            ToastUtils.showShort(MineLoginActivity.this, "获取验证码失败");
                        }
                    }

                    @Override
                    protected void onFailure(RequestError error) {
                        ToastUtils.showShort(MineLoginActivity.this, "获取验证码失败");
                    }
                });
            } else {
                ToastUtils.showShort(this, "请输入有效的手机号码");
            }
        } else {
            ToastUtils.showShort(this, getString(R.string.no_network));
        }
    }

    /**
     * Checks the phone number first and the code second, showing a toast only for the first
     * problem. Returns true only when the number passes isMobileNO and the code is non-empty.
     */
    private boolean checkInfo() {
        // 判断是否为有效的手机号码
        if (!MarchFormatVerificationutils.isMobileNO(userAccount.getText().toString())) {
            ToastUtils.showShort(this, "请输入有效的手机号码");
        } else {
            if (StringUtils.isEmpty(userInputCode.getText().toString())) {
                ToastUtils.showShort(this, "请输入验证码");
            } else {
                return true;
            }
        }
        return false;
    }

    private void login() {
        // 验证登录信息
        if (checkInfo()) {
            final String deviceToken = UmengRegistrar.getRegistrationId(this);
            Log.e("MineLoginActivity", "deviceToken obtained");
            // Reads the last activity and order update times from stored preferences. When none
            // were saved, it falls back to GoodChefUtils.getDate(), and both times are sent with
            // the login.
            String activityUpdateTime = (String) utils.get("activityUpdateTime",GoodChefUtils.getDate());
            String orderUpdateTime = (String)utils.get("orderUpdateTime",GoodChefUtils.getDate());
            paramsMap = new HashMap<String, Object>();
            paramsMap.put("phone", userAccount.getText().toString());
            paramsMap.put("codeNum", userInputCode.getText().toString());
            paramsMap.put("deviceToken", deviceToken);
            paramsMap.put("activityUpdateTime",activityUpdateTime);
            paramsMap.put("orderUpdateTime",orderUpdateTime);
            ChefInterfaces.userLogin(paramsMap,new RequestCallback<UpdateUserResult>(){
                @Override
                protected void onSuccess(UpdateUserResult result) {
                    if (result.isSuccess()) {
                        UserBean userBean = result.getUserBean();
                        // A failure while saving the user locally is printed and ignored, so the
                        // login still completes with the in-memory user.
                        try {
                            userService.saveUser(userBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // MineCouponActivity and MineFeedBackActivity read the user back from this
                        // "userBean" entry to get the user id.
                        put("userBean", userBean);
                        // A FragmentStatusBean must already be stored under "fragmentStatusBean".
                        // All four reload flags are set so each main tab refreshes for the new
                        // user.
                        FragmentStatusBean fragmentStatusBean = (FragmentStatusBean) get("fragmentStatusBean");
                        fragmentStatusBean.setHomeNeedsReload(true);
                        fragmentStatusBean.setChefsNeedsReload(true);
                        fragmentStatusBean.setOrdersNeedsReload(true);
                        fragmentStatusBean.setMineNeedsReload(true);
                        put("fragmentStatusBean", fragmentStatusBean);
                        finish();
                    } else {
                        // A rejected login shows the server message and keeps the screen open.
                        ToastUtils.showShort(MineLoginActivity.this, result.getMessage());
                    }
                }

                @Override
                protected void onFailure(RequestError error) {
                }
            });
        }
    }

    /* 定义一个倒计时的内部类 */
    private TimeCount time;

    /**
     * Drives the code button's lockout. Each tick disables the button and shows the seconds left,
     * and the finish re-enables it with a resend label.
     */
    private final class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            userCode.setClickable(true);
            userCode.setBackgroundResource(R.drawable.shape_radius_yellow);
            userCode.setText("重新验证");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            userCode.setClickable(false);
            userCode.setBackgroundResource(R.drawable.shape_radius_gray);
            // Integer division drops the fraction, so 42500 ms left shows 42 seconds.
            userCode.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }
    }
}
