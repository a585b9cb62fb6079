/*
 * Builds the "mine" tab: createView inflates the layout and wires three red-point entries and five
 * navigation rows to click handlers, and q re-fetches the profile through ApiRequests.updateUser
 * when UserSession reports a login. The server response and UserData events from the event bus
 * both store the profile in userData and call refreshViews. refreshViews switches between the
 * logged-in and logged-out layouts, fills in the membership text and badge counts, and tells the
 * host activity whether to show the tab's red point. While a refresh is in flight, the refreshing
 * flag makes the share, login and ActivityLauncher clicks show a toast instead of acting.
 */
package com.obdavex.cook.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.framework.base.BaseFragment;
import com.calronix.android.framework.code.http.result.ResultUtils;
import com.calronix.android.framework.utils.ToastUtils;
import com.obdavex.cook.R;
import com.obdavex.cook.account.UserSession;
import com.obdavex.cook.activity.LoginActivity;
import com.obdavex.cook.activity.MineActivityCenterActivity;
import com.obdavex.cook.activity.MineCouponActivity;
import com.obdavex.cook.activity.MineMoreActivity;
import com.obdavex.cook.activity.MineTakeVipActivity;
import com.obdavex.cook.activity.MineVipCenterActivity;
import com.obdavex.cook.activity.MyChefActivity;
import com.obdavex.cook.activity.MyCommentActivity;
import com.obdavex.cook.activity.MyOrderActivity;
import com.obdavex.cook.http.api.ApiRequests;
import com.obdavex.cook.http.result.data.ShareData;
import com.obdavex.cook.http.result.data.UpdateUserResult;
import com.obdavex.cook.http.result.data.UserData;
import com.obdavex.cook.view.CustomNavigationView;
import com.obdavex.cook.view.MineRedpointView;
import com.obdavex.cook.view.ShareDialog;

import java.text.DecimalFormat;

/**
 * 我的
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in a from the activity argument; refreshViews uses it to switch the tab's red point on
     * or off.
     */
    private MainTabSubFragmentInterface host;
    private LinearLayout navigationLayout;
    private LinearLayout noLoginLayout;        // 未登录的LinearLayout
    private LinearLayout loginLayout;        // 已经登录的LinearLayout
    /**
     * Filled in createView in navIds order, so index 0 to 4 is take-vip, activity, comment, share,
     * more; the listener wiring below depends on that order.
     */
    private CustomNavigationView navigationItems[];
    private TextView loginButton;           // 未登录的登录button
    private TextView callText;            // 已经登录的称谓text
    private TextView phoneText;            // 已经登录的电话text
    private TextView loginDesText;        // 已登录的模板说明信息
    private ImageView vipIcon;                    // 已经登录的会员图标

    private MineRedpointView orderRedpoint;        // 我的订单红点
    private MineRedpointView chefRedpoint;        // 我的大厨界面红点
    private MineRedpointView couponRedpoint;        // 我的优惠券红点

    private UserData userData;                    // 登录个人信息
    /**
     * Recomputed from the counts on every refreshViews; used only to decide the host's red point.
     */
    private boolean hasOrders = false;
    private boolean hasCoupons = false;
    /**
     * True from the start of the updateUser request in q until either callback runs; the click
     * handlers check it.
     */
    private boolean refreshing = false;

    /**
     * The three arrays are parallel: entry i of each describes the same row, and createView
     * indexes all three with the same i, so they must keep the same length and order.
     */
    private int[] navIds = new int[]{R.id.mine_take_vip, R.id.mine_activity, R.id.mine_comment, R.id.mine_share, R.id.mine_more};
    private int[] navIconIds = new int[]{R.drawable.mine_take_vip, R.drawable.mine_activity, R.drawable.mine_comment, R.drawable.mine_share, R.drawable.mine_more};
    private int[] navTitleIds = new int[]{R.string.f4_take_vip, R.string.f4_activity, R.string.f4_comment, R.string.f4_share, R.string.f4_more};

    @Override
    public final void a(Activity activity) {
        super.a(activity);
        // The cast fails unless the activity implements MainTabSubFragmentInterface, and the
        // rethrown exception with a clearer message aborts attaching to any other activity.
        try {
            host = (MainTabSubFragmentInterface) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
            throw new ClassCastException(activity.getClass().getName() + " must be implements MainTabSubFragmentInterface");
        }
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {

        View view = inflater.inflate(R.layout.fragment_my, container, false);
        noLoginLayout = (LinearLayout) view.findViewById(R.id.no_login_layout);
        loginLayout = (LinearLayout) view.findViewById(R.id.login_layout);
        loginButton = (TextView) view.findViewById(R.id.mine_login);
        vipIcon = (ImageView) view.findViewById(R.id.isVip);
        callText = (TextView) view.findViewById(R.id.call);
        phoneText = (TextView) view.findViewById(R.id.phone);
        loginDesText = (TextView) view.findViewById(R.id.login_des);
        // 我的订单
        orderRedpoint = (MineRedpointView) view.findViewById(R.id.mine_order);
        // 我的大厨
        chefRedpoint = (MineRedpointView) view.findViewById(R.id.mine_myChef);
        // 我的卡券
        couponRedpoint = (MineRedpointView) view.findViewById(R.id.mine_ticket);

        navigationLayout = (LinearLayout) view.findViewById(R.id.navigation);
        // Sized from navIds, so adding a row means adding an entry to all three arrays and a view
        // with that id inside the navigation layout.
        navigationItems = new CustomNavigationView[navIds.length];
        for (int i = 0; i < navIds.length; i++) {
            navigationItems[i] = (CustomNavigationView) navigationLayout.findViewById(navIds[i]);
            navigationItems[i].getLeftImageView().setImageResource(navIconIds[i]);
            navigationItems[i].setText(navTitleIds[i]);
            navigationItems[i].getLeftView().setTextColor(h().getResources().getColor(R.color.form));
        }
        // The comment and more rows are hidden, but listeners are still attached to them below.
        navigationItems[2].setVisibility(View.GONE);
        navigationItems[4].setVisibility(View.GONE);

        // 监听
        orderRedpoint.setOnClickListener(new ActivityLauncher(true, MyOrderActivity.class));
        chefRedpoint.setOnClickListener(new ActivityLauncher(true, MyChefActivity.class));
        couponRedpoint.setOnClickListener(new ActivityLauncher(true, MineCouponActivity.class));
        // A true first argument sends logged-out users to the login screen instead of the target.
        navigationItems[1].setOnClickListener(new ActivityLauncher(true, MineActivityCenterActivity.class));
        navigationItems[2].setOnClickListener(new ActivityLauncher(true, MyCommentActivity.class));
        // The share row and the login button go to this fragment's onClick, which tells them apart
        // by view id.
        navigationItems[3].setOnClickListener(this);
        // The "more" screen opens without a login check.
        navigationItems[4].setOnClickListener(new ActivityLauncher(false, MineMoreActivity.class));
        loginButton.setOnClickListener(this);
        // Row 0 opens a different screen depending on its tag, and unlike the other handlers it
        // does not check refreshing.
        navigationItems[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This relies on refreshViews having set the tag to one of the two title ids. Any
                // other tag value, or no tag yet, makes the click do nothing.
                Object tag = v.getTag();
                if (!(tag instanceof Integer)) {
                    return;
                }
                // Example: a logged-in user with userType 2 gets the tag f4_vip_center and opens
                // MineVipCenterActivity; a logged-out user gets f4_take_vip and opens
                // MineTakeVipActivity with an empty extras bundle.
                switch ((Integer) tag) {
                    case R.string.f4_take_vip:
                        Intent intent = new Intent(MyFragment.this.h(), MineTakeVipActivity.class);
                        intent.putExtras(new Bundle());
                        MyFragment.this.a(intent);
                        break;
                    case R.string.f4_vip_center:

                        // 到达会员中心
                        Intent intent1 = new Intent(MyFragment.this.h(), MineVipCenterActivity.class);
                        MyFragment.this.a(intent1);
                        break;
                }
            }
        });

        return view;
    }

    @Override
    public final void q() {
        super.q();

        // When logged in, the views are redrawn only after the server answers; otherwise
        // refreshViews runs at once and decides from the userData field, not from UserSession.
        if (UserSession.isLoggedIn()) {
            refreshing = true;
            ApiRequests.updateUser(UserSession.getUserId(), UserSession.getPhone(), UserSession.getToken(), new RequestCallback() {
                @Override
                public void onSuccess(BaseResult result) {
                    UpdateUserResult rs = (UpdateUserResult) result;
                    // The flag is cleared before the result check, so a failed business result
                    // still re-enables clicks, and the views keep their previous content.
                    refreshing = false;
                    if (ResultUtils.isSuccess(h(), rs)) {
                        userData = rs.userEntity;
                        refreshViews();
                    }
                }

                @Override
                public void onFailure(RequestError error) {
                    refreshing = false;
                }
            });
        } else {
            refreshViews();
        }
    }

    /**
     * Keeps the previous text when the new value is null or empty.
     */
    private static void setTextIfNotEmpty(TextView tv, String text) {
        if (!TextUtils.isEmpty(text)) {
            tv.setText(text);
        }
    }

    /**
     * Reads only userData and touches views, so it must run after createView has bound them.
     */
    private void refreshViews() {
        if (isLoggedIn()) {
            // 已经登录
            noLoginLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            phoneText.setText(userData.phone);
            // userType 0 is treated as a non-member: the no-entry badge, an empty call text and a
            // hidden description.
            if (userData.userType == 0) {
                // 未开通会员
                vipIcon.setImageResource(R.drawable.vip_no_enter);
                callText.setText("");
                loginDesText.setVisibility(View.GONE);
            } else {
                // 已经开通会员
                vipIcon.setImageResource(R.drawable.vip_enter);
                setTextIfNotEmpty(callText, userData.name); //姓名

                // Example: userType 2 with money 12.5 is formatted by "0.00" as "12.50" and
                // appended after the gold-card prefix. A type outside 1 to 4 leaves loginDesStr
                // null, so the old text stays while the view is made visible.
                int userType = userData.userType;
                float money = userData.money;
                String loginDesStr = null;
                String df = new DecimalFormat("0.00").format(money);
                if (userType == 1) {
                    loginDesStr = "尊敬的银卡会员 " + "余额：" + df;
                } else if (userType == 2) {
                    loginDesStr = "尊敬的金卡会员 " + "余额：" + df;
                } else if (userType == 3) {
                    loginDesStr = "尊敬的铂金卡会员 " + "余额：" + df;
                } else if (userType == 4) {
                    loginDesStr = "尊敬的钻石卡会员 " + "余额：" + df;
                }
                setTextIfNotEmpty(loginDesText, loginDesStr); //已经登陆的模板信息
                loginDesText.setVisibility(View.VISIBLE);
            }
        } else {
            // 未登录
            noLoginLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
        }

        // The counts stay 0 when logged out, which clears both badges.
        int orders = 0;
        int coupons = 0;
        if (isLoggedIn()) {
            orders = userData.countOrder;
            coupons = userData.countCoupon;
        }
        // The badge is set to the count in both branches; only the flag depends on the count being
        // positive.
        if (orders > 0) {
            orderRedpoint.setRedPointCount(orders);
            hasOrders = true;
        } else {
            orderRedpoint.setRedPointCount(orders);
            hasOrders = false;
        }

        if (coupons > 0) {
            couponRedpoint.setRedPointCount(coupons);
            hasCoupons = true;
        } else {
            couponRedpoint.setRedPointCount(coupons);
            hasCoupons = false;
        }

        // 已登录的会员显示会员中心，否则显示开通会员
        int text;
        // Tag and label are set together so that the row 0 click handler always matches the
        // visible title.
        if (isLoggedIn() && userData.userType != 0) {
            text = R.string.f4_vip_center;
        } else {
            text = R.string.f4_take_vip;
        }
        navigationItems[0].setTag(text);
        navigationItems[0].setText(text);

        // The host's red point is shown when either the order count or the coupon count is
        // positive.
        if (hasOrders || hasCoupons) {
            // 有订单或者有优惠卷
            host.setMineRedPointVisible(true);
        } else {
            host.setMineRedPointVisible(false);
        }
    }

    /**
     * Logged in, for this fragment, means a non-null profile with a nonzero userId. This can
     * disagree with the UserSession.isLoggedIn check that q uses.
     */
    private boolean isLoggedIn() {
        return userData != null && userData.userId != 0;
    }

    @Override
    public void onClick(View v) {
        // This handler serves only the share row and the login button; any other id falls through
        // and does nothing.
        if (refreshing) {
            ToastUtils.show("正在刷新用户信息，请稍后再试");
            return;
        }
        switch (v.getId()) {
            case R.id.mine_share:
                // The share dialog always carries the same fixed title, content and url.
                ShareData shareData = new ShareData();
                shareData.title = "好厨师app";
                shareData.content = "下载好厨师APP，预定厨师上门烧菜，四菜六菜八菜任你选。干净、健康、温馨、方便还时尚。";
                shareData.url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.obdavex.cook";
                new ShareDialog(h(), shareData).dialog.show();
                break;
            case R.id.mine_login:
                openLoginActivity();
                break;
        }
    }

    @Override
    protected final boolean needRegisterEventBus() {
        return true;
    }

    /**
     * Replaces the profile without a server round trip and redraws the views; a UserData with
     * userId 0 makes the screen show the logged-out layout.
     */
    public void onEvent(UserData user) {
        this.userData = user;
        refreshViews();
    }

    private void openLoginActivity() {
        Intent intent = new Intent(h(), LoginActivity.class);
        a(intent);
    }

    /**
     * A per-view click handler that applies the refreshing guard, then an optional login gate,
     * before opening one activity class.
     */
    private final class ActivityLauncher implements View.OnClickListener {

        private boolean requiresLogin;
        private Class targetClass;

        public ActivityLauncher(boolean requiresLogin, Class targetClass) {
            this.requiresLogin = requiresLogin;
            this.targetClass = targetClass;
        }

        @Override
        public final void onClick(View v) {
            if (refreshing) {
                ToastUtils.show("正在刷新用户信息，请稍后再试");
                return;
            }
            // When requiresLogin is false, the target opens even with no profile loaded.
            if (requiresLogin) {
                if (!isLoggedIn()) {
                    openLoginActivity();
                } else {
                    startTargetActivity();
                }
            } else {
                startTargetActivity();
            }
        }

        private void startTargetActivity() {
            // A null target makes the click do nothing.
            if (targetClass != null) {
                Intent intent = new Intent(h(), targetClass);
                a(intent);
            }
        }
    }
}
