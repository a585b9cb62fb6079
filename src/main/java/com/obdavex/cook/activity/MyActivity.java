/*
 * Runs the user's profile screen, whose header and buttons switch between a logged-in and a
 * logged-out layout drawn from UserSession. onCreate finds the views, wires clicks and fills the
 * menu rows, and onResume redraws the header each time the screen returns. Most menu rows pass
 * through ensureLoggedIn, which sends a logged-out user to LoginActivity. Logout runs through a
 * confirm dialog, then LogoutPresenter, which reports back through the UserCallback method
 * onLogoutSuccess. That method clears the session, broadcasts LoginOutMessage and redraws the
 * header.
 */
package com.obdavex.cook.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import march.android.utils.StringUtils;
import com.calronix.android.framework.utils.PhoneUtils;
import com.calronix.android.framework.utils.ToastUtils;
import com.calronix.android.framework.base.BaseActivity;
import com.calronix.android.framework.code.imageloader.HImageView;
import com.calronix.android.framework.code.imageloader.ImageLoader;
import com.obdavex.cook.R;
import com.obdavex.cook.mvp.presenter.LogoutPresenter;
import com.obdavex.cook.mvp.view.UserCallback;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.eventmessages.LoginOutMessage;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.BaseConfigResult;
import com.obdavex.cook.http.result.UserLoginResult;
import com.obdavex.cook.http.result.VerificationCodeResult;
import com.obdavex.cook.widgets.dialog.ConfirmDialog;

public class MyActivity extends BaseActivity implements View.OnClickListener, UserCallback {
    /**
     * Copied from the cached app config in initData and stays -1 when
     * ResultChecker.AppConfigHolder is null.
     */
    private int memberLevel = -1;

    private LinearLayout addressLayout;
    private LinearLayout balanceLayout;
    private LinearLayout commentLayout;
    private LinearLayout couponLayout;
    private LinearLayout collectionLayout;
    private LinearLayout aboutUsLayout;
    private LinearLayout servicePhoneLayout;

    private TextView exitLoginView;
    private TextView servicePhoneText;
    private HImageView headImage;
    private TextView nameText;
    private TextView phoneText;
    private TextView loginButton;

    private ImageView vipImage;

    public MyActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my);

        // Every view field is null until initData runs, so this call must come after
        // setContentView and before the first onResume.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once in onCreate, so the header shows any session
        // change made while another screen was in front.
        refreshLoginState();
    }

    /**
     * Shows exactly one of exitLoginView and loginButton. The hidden one also loses its click
     * listener, so a stray click cannot reach onClick with an action that does not fit the current
     * state.
     */
    private void refreshLoginState() {
        if (UserSession.isLoggedIn()) {
            nameText.setVisibility(View.VISIBLE);
            phoneText.setVisibility(View.VISIBLE);

            nameText.setText(UserSession.getNickname());
            phoneText.setText(UserSession.getPhone());

            exitLoginView.setVisibility(View.VISIBLE);
            exitLoginView.setOnClickListener(this);
            loginButton.setVisibility(View.GONE);
            loginButton.setOnClickListener(null);

            // An empty or missing head image URL falls back to the bundled logged-in avatar
            // instead of asking ImageLoader to load it.
            if (!StringUtils.isEmpty(UserSession.getHeadImgUrl())) {
                ImageLoader.getInstance().displayImage(headImage, UserSession.getHeadImgUrl());
            } else {
                headImage.setImageResource(R.drawable.user_head_login);
            }

            // The VIP badge is visible only when getVip() returns 0 and hidden for every other
            // value.
            if (UserSession.getVip() == 0) {
                vipImage.setVisibility(View.VISIBLE);
            } else {
                vipImage.setVisibility(View.GONE);
            }

        } else {
            // The text is cleared as well as hidden, so a later login never briefly shows the
            // previous user's name or phone.
            nameText.setText("");
            phoneText.setText("");

            nameText.setVisibility(View.GONE);
            phoneText.setVisibility(View.GONE);

            exitLoginView.setVisibility(View.GONE);
            exitLoginView.setOnClickListener(null);
            loginButton.setVisibility(View.VISIBLE);
            loginButton.setOnClickListener(this);

            headImage.setImageResource(R.drawable.user_head_no_login);
            vipImage.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the config cached in ResultChecker, which may be null. The service phone is set only
     * after initViews has found servicePhoneText, which is why the null check appears twice.
     */
    private void initData() {
        BaseConfigResult result = ResultChecker.AppConfigHolder;
        if (result != null) {
            memberLevel = result.getData().getMemberLevel();
        }

        initViews();
        initClickListeners();
        initMenuItems();

        if (result != null) {
            servicePhoneText.setText(result.getData().getServicePhone());
        }
    }

    private void initViews() {
        addressLayout = (LinearLayout) findViewById(R.id.ll_my_address);
        balanceLayout = (LinearLayout) findViewById(R.id.ll_my_balance);
        commentLayout = (LinearLayout) findViewById(R.id.ll_my_comment);
        servicePhoneLayout = (LinearLayout) findViewById(R.id.layout_service_phone);
        couponLayout = (LinearLayout) findViewById(R.id.my_coupon);
        collectionLayout = (LinearLayout) findViewById(R.id.my_collection);
        aboutUsLayout = (LinearLayout) findViewById(R.id.my_about_us);

        headImage = (HImageView) findViewById(R.id.im_my_head_icon);
        nameText = (TextView) findViewById(R.id.my_name);
        phoneText = (TextView) findViewById(R.id.my_phone);
        exitLoginView = (TextView) findViewById(R.id.exit_login);
        servicePhoneText = (TextView) findViewById(R.id.service_phone);
        loginButton = (TextView) findViewById(R.id.loginButton);

        vipImage = (ImageView) findViewById(R.id.vipImageView);
    }

    /**
     * Only the last row, about us, hides its divider line.
     */
    private void initMenuItems() {
        setMenuItem(couponLayout, R.drawable.icon_my_coupons, R.string.my_coupons_text, true);
        setMenuItem(collectionLayout, R.drawable.icon_my_collection, R.string.my_collection_text, true);
        setMenuItem(aboutUsLayout, R.drawable.icon_my_about_us, R.string.my_about_us_text, false);
    }

    /**
     * The parent must contain children with ids im_my_icon, tv_my_text and view_line. needLine
     * only switches that divider between VISIBLE and GONE.
     */
    private void setMenuItem(View parent, int iconResId, int textResId, boolean needLine) {
        ImageView iconV = (ImageView) parent.findViewById(R.id.im_my_icon);
        TextView textV = (TextView) parent.findViewById(R.id.tv_my_text);
        View lineV = parent.findViewById(R.id.view_line);

        iconV.setImageDrawable(getResources().getDrawable(iconResId));
        textV.setText(textResId);
        if (needLine) {
            lineV.setVisibility(View.VISIBLE);
        } else {
            lineV.setVisibility(View.GONE);
        }
    }

    /**
     * exitLoginView and loginButton are left out on purpose, because refreshLoginState attaches
     * and detaches their listeners to match the login state.
     */
    private void initClickListeners() {
        addressLayout.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        servicePhoneText.setOnClickListener(this);
        servicePhoneLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == addressLayout) {
            if (ensureLoggedIn()) {
                startActivity(new Intent(this, MyAddressActivity.class));
            }
        } else if (v == balanceLayout) {
            if (ensureLoggedIn()) {
                openActivity(MyBalanceActivity.class);
            }
        } else if (v == commentLayout) {
            if (ensureLoggedIn()) {
                openActivity(MyCommentActivity.class);
            }
        } else if (v == couponLayout) {
            if (ensureLoggedIn()) {
                Intent intent = new Intent(this, MyCouponsActivity.class);
                // MyCouponsActivity shows its exchange-code field only when this extra equals
                // "MyCoupons".
                intent.putExtra("confirm_order_type", "MyCoupons");
                startActivity(intent);
            }
        } else if (v == collectionLayout) {
            if (ensureLoggedIn()) {
                openActivity(MyCollectionActivity.class);
            }
        } else if (v == aboutUsLayout) {
            openActivity(AboutUsActivity.class);
        } else if (v == exitLoginView) {
            showLogoutDialog();
        } else if (v == loginButton) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (v == servicePhoneText || v == servicePhoneLayout) {
            // The number is read from the cached config at click time. Nothing happens if that
            // config is still null.
            BaseConfigResult config = ResultChecker.AppConfigHolder;
            if (config != null) {
                PhoneUtils.callPhone(this, config.getData().getServicePhone());
            }
        }
    }

    /**
     * Returns true when a session exists. Otherwise it opens LoginActivity and returns false, so
     * the caller skips its own navigation.
     */
    private boolean ensureLoggedIn() {
        if (UserSession.isLoggedIn()) {
            return true;
        } else {
            openActivity(LoginActivity.class);
            return false;
        }
    }

    /**
     * Cancel only closes the dialog, and confirm hands it to logout. Nothing in the session
     * changes until the presenter reports success.
     */
    private void showLogoutDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this, R.string.exit_login, R.string.exit_login_out_prompt);
        dialog.getButtons().setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });

        dialog.getButtons().setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                logout(dialog);
            }
        });

        dialog.show();
    }

    /**
     * The dialog closes right after the request starts. The session is cleared only later in
     * onLogoutSuccess, so a logout that fails leaves the user logged in.
     */
    private void logout(ConfirmDialog dialog) {
        new LogoutPresenter(this, this).logout();
        dialog.dismiss();
    }

    /**
     * Left empty because this screen never requests a verification code or a login, yet
     * UserCallback requires both methods.
     */
    @Override
    public void onVerificationCodeResult(VerificationCodeResult.VerificationCodeData data) {

    }

    @Override
    public void onLoginResult(UserLoginResult.UserLoginData data) {

    }

    /**
     * Blanks each session field, with user id set to 0. It then posts LoginOutMessage so listeners
     * such as MyAddressActivity can reload, and redraws the header in its logged-out form.
     */
    @Override
    public void onLogoutSuccess() {
        UserSession.setPhone("");
        UserSession.setNickname("");
        UserSession.setVip("");
        UserSession.setToken("");
        UserSession.setUserId(0);
        UserSession.setHeadImgUrl("");

        ToastUtils.show("退出成功");
        postEvent(new LoginOutMessage());
        refreshLoginState();
    }
}
