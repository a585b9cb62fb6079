/*
 * Builds the More settings screen: five navigation rows (address, about, update check, feedback,
 * member password) and a logout link, all handled by one onClick switch. The logged-in user is
 * read from the shared data map as userBean in onCreate and again in onResume, and setPwd and
 * setExit redraw the password row and the logout link from it, so changes made in other screens
 * show on return. Address and feedback go through checkLogin, which sends a guest to the login
 * screen instead. Update checks ask the server and answer with a dialog. Logout deletes the stored
 * user, flags the four main fragments for reload and closes the screen.
 */
package march.android.goodchef.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.obdavex.cook.R;

import march.android.goodchef.GoodChefActivity;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.bean.AppUpdateBean;
import march.android.goodchef.bean.FragmentStatusBean;
import march.android.goodchef.constants.GCConstants;
import march.android.goodchef.db.service.UserService;
import march.android.goodchef.net.RequestUiLoadingCallback;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.MarchAppUtils;
import march.android.http.RequestError;
import march.android.utils.ToastUtils;
import march.android.widget.relativelayout.CustomNavigationView;
import march.android.widget.relativelayout.CustomTitleView;

/**
 * 更多·设置
 *
 */
public class MineMoreActivity extends GoodChefActivity implements View.OnClickListener {
    // 视图
    // 菜单
    private int[] ids = {R.id.address, R.id.about_us, R.id.check_update, R.id.feed_back,
            R.id.set_pwd};
    /**
     * Labels are paired with ids by index, so both arrays must keep the same order and length.
     * views is sized from ids and filled in the same order, which makes views[2] the update row,
     * views[3] the feedback row and views[4] the password row.
     */
    private int[] strs = {R.string.f4m_address, R.string.f4m_about_us, R.string.f4m_check_update,
            R.string.f4m_feedback, R.string.f4m_set_pwd};
    private CustomNavigationView views[] = new CustomNavigationView[ids.length];
    // 退出
    private TextView exitTextView;
    // 其他
    private UserBean userBean;
    private Intent intent;
    // 网络
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_more);

        // The user comes from the shared data map, and null means no one is logged in. The row and
        // logout logic below check for that null.
        userBean = (UserBean) get("userBean");
        // This Volley queue belongs to this screen and is stopped in onDestroy.
        queue = Volley.newRequestQueue(this);

        titleView = (CustomTitleView) findViewById(R.id.title);
        titleView.getCenterView().setText(R.string.f4_more);

        // Binds each row to its label by index, colors its left text and sends its clicks to
        // onClick.
        for (int i = 0; i < ids.length; i++) {
            views[i] = (CustomNavigationView) findViewById(ids[i]);
            views[i].setText(strs[i], 0);
            views[i].getLeftView().setTextColor(getResources().getColor(R.color.form));
            views[i].setOnClickListener(this);
        }
        // 隐藏会员密码
        views[4].setVisibility(View.GONE);
        // Both the whole row and its inner view are hidden here. setPwd later toggles only the
        // inner view and never the row's own visibility.
        views[4].setViewVisibility(View.GONE);

        exitTextView = (TextView) findViewById(R.id.exit);

        // The update badge is drawn only here. The password row and logout link are also rebuilt
        // in onResume.
        showUpdateBadge();
        setPwd();
        setExit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again because a login, logout or password change in another screen may have
        // replaced the map entry since onCreate.
        userBean = (UserBean) get("userBean");
        setPwd();
        setExit();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers before the activity is torn down.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    /**
     * 更新有新版本提示
     */
    private void showUpdateBadge() {
        // The badge shows whenever the map holds any value under the red-point key, and that value
        // is never inspected. It goes on the update row's second red-point view, with a top margin
        // taken from the thirteen dimension.
        if (get(GCConstants.KEY_MINE_MORE_UPDATE_RED_POINT) != null) {
            ImageView imageView = views[2].getRedPoint2();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.thirteen);
            imageView.setLayoutParams(params);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.new_img);
        }
    }

    /**
     * 设置密码
     */
    private void setPwd() {
        // Users with a non-zero type get the password status. A null user or a type-0 user takes
        // the else branch, which also hides the feedback row.
        if (!(userBean == null) && !(userBean.getUserType() == 0)) {
            String pwdStatus = "未设置";
            // A null, empty or literal "null" password counts as unset, and anything else counts
            // as set. onClick uses the same three tests to choose between the set and verify
            // screens.
            if (!(userBean.getPassword() == null) && !userBean.getPassword().equals("")
                    && !userBean.getPassword().equals("null"))
                pwdStatus = "已设置";

            views[4].setViewVisibility(View.VISIBLE);
            views[4].getRightView().setTextColor(getResources().getColor(R.color.form));
            views[4].getRightView().setText(pwdStatus);
        } else {
            // Nothing in this class makes the feedback row visible again, so once hidden it stays
            // hidden for the life of the screen.
            views[3].setVisibility(View.GONE);
            views[4].setViewVisibility(View.GONE);
        }
    }

    /**
     * 退出
     */
    private void setExit() {
        if (userBean == null) {
            exitTextView.setVisibility(View.GONE);
        } else {
            exitTextView.setVisibility(View.VISIBLE);
            // The listener is attached only while a user exists.
            exitTextView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 我的地址
            case R.id.address:
                MobclickAgent.onEvent(this, "04wo_changyongdizhi");
                // Guests are sent to login instead of the address list.
                checkLogin(MineAllAddressActivity.class);
                break;
            // 关于我们
            case R.id.about_us:
                intent = new Intent(MineMoreActivity.this, MineAboutUsActivity.class);
                startActivity(intent);
                break;
            // 检测更新
            case R.id.check_update:
                checkUpdate();
                break;
            // 反馈
            case R.id.feed_back:
                MobclickAgent.onEvent(this, "04wo_yijianfankui");
                checkLogin(MineFeedBackActivity.class);
                break;
            // 会员密码
            case R.id.set_pwd:
                // A guest goes to login. A user with a non-zero type and no password goes to
                // MineSetPwdActivity, and one with a password goes through
                // MinePwdVerificationActicity first. A type-0 user only triggers the analytics
                // event and no screen opens.
                if (userBean == null) {
                    intent = new Intent(MineMoreActivity.this, MineLoginActivity.class);
                    startActivity(intent);
                } else {
                    MobclickAgent.onEvent(this, "04wo_huiyuanmima");
                    if (userBean != null && !(userBean.getUserType() == 0)) {
                        if (userBean.getPassword() == null || userBean.getPassword().equals("")
                                || userBean.getPassword().equals("null")) {
                            intent = new Intent(MineMoreActivity.this, MineSetPwdActivity.class);
                        } else {
                            intent = new Intent(MineMoreActivity.this,
                                    MinePwdVerificationActicity.class);
                        }
                        startActivity(intent);
                    }
                }
                break;
            // 注销
            case R.id.exit:
                exitApp();
                break;
        }
    }

    /**
     * 检测用户是否登录
     *
     * @param clazz
     */
    public void checkLogin(Class<?> clazz) {
        // This is the shared gate for screens that need a user: with no user in the field, the
        // login screen opens instead of clazz.
        if (userBean == null) {
            intent = new Intent(MineMoreActivity.this, MineLoginActivity.class);
        } else {
            intent = new Intent(MineMoreActivity.this, clazz);
        }
        startActivity(intent);
    }

    /**
     * 检测更新
     */
    private void checkUpdate() {
        // The installed version string is what gets sent to the server. If it cannot be read, no
        // request is made and nothing is shown.
        String appVersion = MarchAppUtils.getInstallAPKInfo(this, null);
        if (appVersion == null)
            return;
        ChefInterfaces.checkUpdate(appVersion, new RequestUiLoadingCallback<AppUpdateBean>(this,
                "正在检查更新...", false) {
            @Override
            protected void onSuccess(AppUpdateBean result) {
                super.onSuccess(result);
                // A reply that arrives but is not marked successful shows a generic error toast.
                // Transport failures are left to the base callback.
                if (result.isSuccess()) {
                    handelData(result);
                } else {
                    ToastUtils.showShort(MineMoreActivity.this, "未知错误");
                }
            }

            @Override
            protected void onFailure(RequestError error) {
                super.onFailure(error);
            }
        });
    }

    /**
     * 处理更新信息
     *
     * @param bean
     */
    private void handelData(final AppUpdateBean bean) {
        /**
         * 0：当前是最新版本
         * 其他：有更新版本
         */
        if (bean.getUpdate() == 0) {
            // An update value of 0 means the app is up to date and gets a one-button dialog. Any
            // other value shows the server's description with a download button, which opens
            // updateLink through an ACTION_VIEW intent, and a cancel button.
            showDialog("提示", "您当前版本已是最新版本", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, null, null);
        } else {
            showDialog("更新提示", bean.getDescribe(), "下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(bean.getUpdateLink())));
                }
            }, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 注销
     */
    private void exitApp() {
        // The analytics event fires as soon as the confirmation dialog opens, even if the user
        // then cancels.
        MobclickAgent.onEvent(this, "04wo_signout");
        showDialog("提示", "确定注销吗？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                UserService userService = new UserService(MineMoreActivity.this);
                // The map entry and the field are cleared only if the stored user was deleted.
                // Otherwise the user stays logged in and a failure toast shows.
                boolean flag = userService.deleteUserBean();
                if (flag) {
                    application.getDataMap().remove("userBean");
                    userBean = null;
                    // fragmentStatusBean must already be in the map, because its setters are
                    // called without a null check. All four main fragments are flagged for reload,
                    // and the bean is put back before the screen finishes.
                    FragmentStatusBean fragmentStatusBean = (FragmentStatusBean) get("fragmentStatusBean");
                    fragmentStatusBean.setHomeNeedsReload(true);
                    fragmentStatusBean.setChefsNeedsReload(true);
                    fragmentStatusBean.setOrdersNeedsReload(true);
                    fragmentStatusBean.setMineNeedsReload(true);
                    put("fragmentStatusBean", fragmentStatusBean);
                    finish();
                } else {
                    ToastUtils.showShort(MineMoreActivity.this, "注销失败");
                }
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
