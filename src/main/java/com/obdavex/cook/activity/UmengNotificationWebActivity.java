/*
 * Web page opened from a notification, built on HDefaultWebActivity, with the header icon set
 * after the base views are set up.
 */
package com.obdavex.cook.activity;

import android.content.Intent;
import android.view.KeyEvent;

import com.calronix.android.framework.base.web.HDefaultWebActivity;

/**
 * 友盟通知打开web页面
 */
public class UmengNotificationWebActivity extends HDefaultWebActivity {

    @Override
    protected final void initViews() {
        super.initViews();

        setHeaderIcon(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The web helper gets the key first. An unhandled back key opens MainActivity and finishes
        // this page, so leaving goes to the main screen.
        if (webViewHelper.handleKeyDown(keyCode)) return true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
