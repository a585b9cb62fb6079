/*
 * "More" settings screen with navigation rows for address list, about us, update check, feedback
 * and password setup, plus a logout button. onCreate builds the rows from parallel id and title
 * arrays. Each onResume reloads the session user into currentUser, starts a silent update check,
 * and shows or hides the login-only controls. isLoggedIn, NavClickListener and the password branch
 * in onClick all read currentUser as it was at the last resume. checkUpdate stores the server
 * reply in latestUpdate, and the download dialog reads it from there.
 */
package com.obdavex.cook.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.net.Uri;

import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.code.http.RequestExecutor;
import com.calronix.android.framework.code.http.RequestParams;
import com.calronix.android.framework.code.http.helper.ResultHelper;
import com.calronix.android.framework.utils.ToastUtils;
import com.obdavex.cook.R;
import com.obdavex.cook.http.RequestCallback;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.AppUpdateResult;
import com.obdavex.cook.http.result.data.UserData;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.utils.AppUtils;
import com.obdavex.cook.utils.DialogUtils;
import com.obdavex.cook.view.CustomNavigationView;

import de.greenrobot.event.EventBus;

public class MineMoreActivity extends AppBarActivity implements View.OnClickListener {

    /**
     * navIds, navTitles and navViews are matched by index (0 address, 1 about us, 2 check update,
     * 3 feedback, 4 set password), so the arrays must stay the same length and order.
     */
    private int[] navIds =
            new int[]{R.id.address, R.id.about_us, R.id.check_update, R.id.feed_back, R.id.set_pwd};

    private int[] navTitles = new int[]{
            R.string.f4m_address,
            R.string.f4m_about_us,
            R.string.f4m_check_update,
            R.string.f4m_feedback,
            R.string.f4m_set_pwd};

    private CustomNavigationView[] navViews = new CustomNavigationView[navIds.length];

    private TextView exitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_more);
        setAppBarTitle("更多");
        for (int i = 0; i < navIds.length; i++) {
            navViews[i] = (CustomNavigationView) findViewById(navIds[i]);
            navViews[i].setText(navTitles[i]);
            navViews[i].getLeftView().setTextColor(getResources().getColor(R.color.form));
        }
        //设置密码的显示一开始就应该隐藏
        navViews[navViews.length - 1].setVisibility(View.GONE);
        navViews[navViews.length - 1].setViewVisibility(View.GONE);
        exitButton = (TextView) findViewById(R.id.exit);

        // Rows 0 and 3 need a login and rows 1 does not; row 2 and the set_pwd row go to this
        // activity's onClick, which dispatches by view id.
        navViews[0].setOnClickListener(new NavClickListener(true, AddressListActivity.class));
        navViews[1].setOnClickListener(new NavClickListener(false, MineAboutUsActivity.class));
        navViews[2].setOnClickListener(this);
        navViews[3].setOnClickListener(new NavClickListener(true, MineFeedBackActivity.class));
    }

    /**
     * Opens targetClass on click, but when needLogin is true and nobody is logged in it opens
     * LoginActivity instead; a null targetClass makes the click do nothing.
     */
    private final class NavClickListener implements View.OnClickListener {

        private boolean needLogin;
        private Class targetClass;

        public NavClickListener(boolean needLogin, Class targetClass) {
            this.needLogin = needLogin;
            this.targetClass = targetClass;
        }

        @Override
        public void onClick(View v) {
            if (needLogin) {
                if (!isLoggedIn()) {
                    startActivity(new Intent(MineMoreActivity.this, LoginActivity.class));
                } else {
                    openTarget();
                }
            } else {
                openTarget();
            }
        }

        private void openTarget() {
            if (null != targetClass) {
                startActivity(new Intent(MineMoreActivity.this, targetClass));
            }
        }
    }


    private UserData currentUser;

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on every resume so that returning from LoginActivity, or after a logout
        // elsewhere, refreshes the login-only controls below.
        currentUser = UserSession.getUser();
//        默认检查一下更新
        checkUpdate(false);
        if (isLoggedIn() && currentUser.userType != 0) {
            String passwordDes;
            String password = currentUser.password;
            // An empty password or the literal text "null" in any case counts as not set; onClick
            // applies the same test to choose the intent type.
            if (TextUtils.isEmpty(password) || "null".equalsIgnoreCase(password)) {
                passwordDes = "未设置";
            } else {
                passwordDes = "已设置";
            }

//            当处于登录状态下，且不是游客登录时，显示设置密码的选项
            navViews[navViews.length - 2].setVisibility(View.VISIBLE);
            navViews[navViews.length - 1].setViewVisibility(View.VISIBLE);
            navViews[navViews.length - 1].getRightView().setTextColor(getResources().getColor(R.color.form));
            navViews[navViews.length - 1].getRightView().setText(passwordDes);
            // The set_pwd click handler is attached only here, for a logged-in user who is not
            // userType 0.
            navViews[navViews.length - 1].setOnClickListener(this);
        } else {
//            当处于注销状态下，隐藏设置密码的选项
            navViews[navViews.length - 2].setVisibility(View.GONE);
            navViews[navViews.length - 1].setViewVisibility(View.GONE);
        }


        // The exit button is shown and given its handler only while logged in.
        if (!isLoggedIn()) {
            exitButton.setVisibility(View.GONE);
        } else {
            exitButton.setVisibility(View.VISIBLE);
            exitButton.setOnClickListener(this);
        }
    }

    private boolean isLoggedIn() {
        // Logged in means a user is stored in the session and its userId is not 0.
        return null != currentUser && currentUser.userId != 0;
    }

    /**
     * Holds the last accepted update reply; it is cleared to null after a rejected reply or a
     * failure, and the download button reads updateLink from it.
     */
    AppUpdateResult latestUpdate;

    /**
     * Shows or hides the second red-point image on the check-update row (index 2); when showing,
     * it sets wrap-content layout params with a top margin from dimen thirteen and the new_img
     * drawable.
     */
    private void showUpdateBadge(boolean show) {
        ImageView imageView = navViews[2].getRedPoint2();
        if (show) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.thirteen);
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.new_img);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

    }

    /**
     * 检查更新
     *
     * @param ensureResponse 是否需要弹窗来提示结果
     */
    private void checkUpdate(final boolean ensureResponse) {
        String appVersion = AppUtils.getVersionName(this);
        // If the version name cannot be read, a toast is shown and no request is sent; because
        // onResume calls this too, the toast can appear on every resume.
        if (appVersion == null) {
            ToastUtils.show("未获取到当前程序的版本号");
        } else {
            RequestCallback<AppUpdateResult> checkUpdateCallback = new RequestCallback<AppUpdateResult>(this, "正在检查更新...") {
                @Override
                public void onSuccess(AppUpdateResult result) {
                    super.onSuccess(result);
                    if (ResultHelper.isSuccess(MineMoreActivity.this, result)) {
                        latestUpdate = result;
                        // updateType 0 hides the badge and 1 shows it; any other value leaves the
                        // badge as it was.
                        if (latestUpdate.updateType == 0) {
                            //当前版本已经是最新版本
                            showUpdateBadge(false);
                        } else if (latestUpdate.updateType == 1) {
                            //需要显示更新提示依赖就是显示更新
                            showUpdateBadge(true);
                        }
                        if (ensureResponse) {
                            // In a manual check, any updateType other than 0 gets the download
                            // dialog, showing updateDescription.
                            if (latestUpdate.updateType == 0) {
                                //当前版本已经是最新版本
                                DialogUtils.showDialog(MineMoreActivity.this, "提示", "您当前版本已是最新版本", "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, null, null);
                            } else {
                                DialogUtils.showDialog(MineMoreActivity.this, "更新提示", latestUpdate.updateDescription, "下载", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Opens updateLink with ACTION_VIEW so another app handles
                                        // the download.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                                .parse(latestUpdate.updateLink));
                                        startActivity(intent);
                                    }
                                }, "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }

                    } else {
                        latestUpdate = null;
                    }
                }

                @Override
                public void showProgress() {
                    // The "正在检查更新..." progress appears only for a manual check; the silent check
                    // from onResume skips it.
                    if (ensureResponse) {
                        super.showProgress();
                    }
                }

                @Override
                public void onFailure(RequestError error) {
                    super.onFailure(error);
                    latestUpdate = null;
                }
            };
            // Sends the current version name with source "android"; the server reply decides
            // updateType.
            RequestExecutor.execute(ApiUrls.APP_UPDATE, AppUpdateResult.class,
                    new RequestParams()
                            .put("appVersion", appVersion).put("source", "android")
                    , checkUpdateCallback
            );
        }
    }

    /**
     * Asks for confirmation first. On confirm it clears the session user and closes this screen;
     * cancel only dismisses the dialog.
     */
    private void logout() {
        //清除当前用户
        DialogUtils.showDialog(MineMoreActivity.this, "提示", "确定注销吗？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserSession.setUser(null);
                EventBus.getDefault().c(new UserData());
                dialog.dismiss();
                MineMoreActivity.this.finish();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the views registered with this activity as listener: the check-update row, the
        // set_pwd row and the exit button.
        switch (v.getId()) {
            case R.id.check_update:
                // true makes the check visible, with a progress indicator and a result dialog even
                // when the app is already up to date.
                checkUpdate(true);
                break;

            case R.id.set_pwd:
                Intent setPwdIntent = new Intent(this,MineSetPwdActivity.class);
                // Uses the password of the user captured at the last onResume. Extra "type" is
                // 1111 when no password is set and 2222 when one exists, by the same
                // empty-or-"null" test as onResume.
                String pwd = currentUser.password;
                if (TextUtils.isEmpty(pwd) || "null".equalsIgnoreCase(pwd)) {
                   //直接去设置密码
                    setPwdIntent.putExtra("type",1111);
                } else {
                    //修改密码
                    setPwdIntent.putExtra("type",2222);
                }
                startActivity(setPwdIntent);
                break;
            case R.id.exit:
                logout();
                break;
        }
    }
}
