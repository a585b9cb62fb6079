/*
 * Splash screen that shows the app label and version, then after a delay routes either to an
 * advertising screen or to the main kitchen screen. It also drives hot patching: onCreate reads
 * the cached patch record and starts API initialisation, and when InitApiFinishedMessage arrives
 * over the event bus, the cached patch is compared with the one in the server config to decide
 * which to load and whether to download. Navigation is posted in onResume and cancelled in
 * onPause, so leaving and returning restarts the full delay.
 */
package com.obdavex.cook.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import cn.jiajixin.nuwa.Nuwa;

import com.calronix.android.codelibrary.utils.Logger;
import com.calronix.android.framework.base.BaseActivity;
import com.obdavex.cook.R;
import com.obdavex.cook.mvp.presenter.LoadingPresenter;
import com.obdavex.cook.mvp.view.LoadingView;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.eventmessages.InitApiFinishedMessage;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.BaseConfigResult;
import com.obdavex.cook.http.result.data.PatchData;
import com.obdavex.cook.utils.PatchDownloadTask;

public class LoadingActivity extends BaseActivity implements LoadingView {

    private String appName = "";
    private String appVersion = "";

    private LoadingPresenter presenter;
    /**
     * Delay in milliseconds before navigating away from the splash.
     */
    private final int splashDelayMillis = 1500;
    private Handler handler = new Handler();

    /**
     * Patch record read from the session cache in onCreate; null when nothing is cached.
     */
    private PatchData patchData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_layout);
        presenter = new LoadingPresenter(this, this);
        loadAppInfo();
        showAppInfo();

        // 获取缓存中已下载的补丁文件
        patchData = UserSession.getPatchData();

        // 初始化 Api
        ResultChecker.initApi(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs once after 1500 ms on the main-thread handler unless onPause removes it first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The ad screen opens only when the presenter reports an ad and the user has not
                // closed ads; otherwise the main screen opens.
                if (presenter.hasAdvertising() && !UserSession.isAdvertisingClosed()) {
                    Intent intent = new Intent(LoadingActivity.this, AdvertiseActivity.class);
                    intent.putExtra("advertisingTitle", UserSession.getAdvertisingTitle());
                    intent.putExtra("advertisingUrl", UserSession.getAdvertisingUrl());
                    startActivity(intent);
                    // Finishing keeps the splash out of the back stack.
                    finish();
                } else {
                    openChefKitchen();
                }
            }
        }, splashDelayMillis);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null token removes every pending callback and message, so navigation cannot fire while
        // the activity is in the background.
        handler.removeCallbacksAndMessages(null);
    }

    private void openChefKitchen() {
        startActivity(new Intent(this, ChefKitchenActivity.class));
        finish();
    }

    private void loadAppInfo() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            appName = info.applicationInfo.loadLabel(manager).toString();
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showAppInfo() {
        TextView appNameTextView = (TextView) findViewById(R.id.appNameTextView);
        TextView appVersionTextView = (TextView) findViewById(R.id.appVersionTextView);
        appNameTextView.setText(appName);
        appVersionTextView.setText(appVersion);
    }

    private void applyPatch(PatchData patchData) {
        // Loads only when the record exists, isNotNeeded returns true and it has a non-empty file
        // path.
        if (patchData != null && patchData.isNotNeeded() && !TextUtils.isEmpty(patchData.getPatchFile())) {
            Logger.d("Dust", "加载补丁");
            Nuwa.loadPatch(LoadingActivity.this, this.patchData.getPatchFile());
        } else {
            Logger.d("Dust", "不加载补丁");
        }
    }

    private void downloadPatch(PatchData patchData) {
        // Each call starts a new PatchDownloadTask with the given record.
        new PatchDownloadTask(LoadingActivity.this).execute(patchData);
    }

    @Override
    protected boolean needsEventBus() {
        // Returning true subscribes this activity, so onEvent receives InitApiFinishedMessage.
        return true;
    }

    public void onEvent(InitApiFinishedMessage message) {
        // A failed initialisation neither loads nor downloads any patch.
        if (message.isSucceeded()) {
            BaseConfigResult.BaseConfigData config = ResultChecker.AppConfigHolder.getConfigData();
            if (config != null) {
                PatchData newData = config.getPatch();
                if (newData != null) {
                    // 缓存中没有补丁文件，则下载新的补丁
                    if (patchData == null) {
                        // With nothing cached, the server patch is downloaded only when
                        // isNotNeeded returns true.
                        if (newData.isNotNeeded()) {
                            downloadPatch(newData);
                        }
                    }
                    // 缓存中的补丁与网络返回的补丁Id相等，则下载新的补丁并加载缓存中的补丁
                    else if (patchData.getPatchId() == newData.getPatchId()) {
                        // 下载补丁
                        downloadPatch(newData);
                        // 加载补丁
                        if (newData.isNotNeeded()) {
                            // Copies the cached file path onto the server record so that
                            // applyPatch's non-empty file check can pass for it.
                            newData.setPatchFile(patchData.getPatchFile());
                            applyPatch(newData);
                        }
                    }
                    // 缓存中的补丁与网络返回的补丁Id不相等，则加载当前补丁并下载新的补丁
                    else {
                        // 加载补丁
                        applyPatch(patchData);
                        // 下载补丁
                        downloadPatch(newData);
                    }
                }
            } else {
                // Without server config, the cached patch is the only candidate; applyPatch skips
                // it when null.
                applyPatch(patchData);
            }
        }
    }

}
