/*
 * Shows a coupon list in MyCouponsFragment and, when opened from the profile screen, a field for
 * redeeming an exchange code. Intent extras supply the list and the mode before the fragment is
 * built. A successful exchange, as judged by ResultChecker, rebuilds the fragment so the list is
 * redrawn.
 */
package com.obdavex.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import march.android.utils.StringUtils;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.framework.utils.KeyboardUtils;
import com.calronix.android.framework.utils.ToastUtils;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.obdavex.cook.R;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.fragment.MyCouponsFragment;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.callback.LoadingCallback;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.CouponsResult;
import com.obdavex.cook.http.result.data.CouponInfoData;

import java.util.List;

public class MyCouponsActivity extends AppBarActivity {

    /**
     * Read from the "couponList" extra and may be null when the caller sends none; it is passed
     * unchanged to every new fragment.
     */
    private List<CouponInfoData> couponList;

    /**
     * Holds the "confirm_order_type" extra, which is "MyCoupons" when opened from the profile
     * screen. It decides whether the exchange field is shown and is passed on to the fragment.
     */
    private String confirmOrderType = "";

    private EditText couponNumberEdit;
    private TextView exchangeButton;
    private LinearLayout exchangeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // MyCouponsFragment takes its arguments in its constructor and cannot be re-created
        // from a saved state, so it is built anew below instead.
        super.onCreate(null);
        setContentView(R.layout.activity_my_coupons);

        setTitle(R.string.title_activity_coupons);
        initContent();
    }

    private void initContent() {
        findViews();
        readIntentData();
        addCouponsFragment();
        bindListeners();
    }

    /**
     * Uses replace rather than add, so the same call works both on first creation and after an
     * exchange, swapping out any fragment already in the container.
     */
    private void addCouponsFragment() {
        final FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.my_coupons_fragment, MyCouponsFragment.newInstance(confirmOrderType, couponList));
        tx.commit();
    }

    private void findViews() {
        couponNumberEdit = (EditText) findViewById(R.id.edit_coupons_number);
        exchangeButton = (TextView) findViewById(R.id.exchange_coupons_button);
        exchangeLayout = (LinearLayout) findViewById(R.id.layout_exchange_coupon);
    }

    /**
     * Must run after findViews, because it shows or hides exchangeLayout. It must also run before
     * addCouponsFragment, which needs both values.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        couponList = intent.getParcelableArrayListExtra("couponList");
        confirmOrderType = intent.getStringExtra("confirm_order_type");

        if (confirmOrderType.equals("MyCoupons")) {
            exchangeLayout.setVisibility(View.VISIBLE);
        } else {
            exchangeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the keyboard first. The code is trimmed, so input made only of spaces counts as empty
     * and shows a prompt instead of sending a request.
     */
    private void bindListeners() {
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(couponNumberEdit);
                String currentCode = couponNumberEdit.getText().toString().trim();
                if (StringUtils.isEmpty(currentCode)) {
                    ToastUtils.show("请输入优惠券兑换码");
                } else {
                    exchangeCoupon(currentCode);
                }
            }
        });
    }

    /**
     * Sends the code with the session token through a LoadingCallback. Each override calls super
     * first, then reports the outcome in a toast.
     */
    private void exchangeCoupon(String codeNumber) {
        ApiClient.exchangeCoupon(UserSession.getToken(), codeNumber,
                new LoadingCallback<CouponsResult>(this, R.string.loading_data) {

                    @Override
                    public void onSuccess(CouponsResult result) {
                        super.onSuccess(result);
                        // ResultChecker.check decides whether the server accepted the code. On
                        // rejection, the server's own message is shown.
                        if (ResultChecker.check(MyCouponsActivity.this, result)) {
                            ToastUtils.show("兑换成功");
                            // Replaces the coupons fragment with a new one of the same type and list so the
                            // exchanged coupon appears.
                            addCouponsFragment();
                        } else {
                            ToastUtils.show(result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // Covers request errors such as a lost connection, as opposed to a reply
                        // that rejects the code.
                        super.onFailure(error);
                        ToastUtils.show("您的网络异常,请查看网络");
                    }
                });
    }
}
