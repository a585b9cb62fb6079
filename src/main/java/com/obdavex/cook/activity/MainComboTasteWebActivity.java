/*
 * A web page activity that tags its page with the current user. It keeps the launch URL without
 * its query string, and whenever a UserData event arrives it reloads that base address with userId
 * attached.
 */
package com.obdavex.cook.activity;

import android.annotation.SuppressLint;

import march.android.utils.StringUtils;
import com.calronix.android.framework.base.web.HDefaultWebActivity;
import com.calronix.android.framework.code.web.WebProtocolHelper;
import com.obdavex.cook.http.result.data.UserData;
import com.obdavex.cook.utils.GoodChefWebProtocol;

public class MainComboTasteWebActivity extends HDefaultWebActivity {
	private String webUrl;
	// UserData events are delivered to onEvent
	 @Override
    protected final boolean isEventBusEnabled() {
        return true;
    }
    
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    protected final void initWebView() {
    	super.initWebView();
    	// The page's address without the query that its opener appended.
    	String url = getIntent().getStringExtra(EXTRA_URL);
    	// Everything from the first "?" is dropped, so "page?from=home" keeps "page". A missing
    	// extra leaves webUrl null.
    	webUrl = url == null ? null : url.split("\\?")[0];
    	webView.setWebProtocolHelper(new WebProtocolHelper(
                new GoodChefWebProtocol(this)));
    	// Exposes this activity to page scripts as the object named wst.
    	webView.addJavascriptInterface(this, "wst");
    }
    public void onEvent(UserData userData){
    	// No reload happens until initWebView has stored a non-empty base URL.
    	if(!StringUtils.isEmpty(webUrl)&& null !=userData){
    		webView.loadUrl(webUrl+"?userId="+userData.userId);
    	}
    	
    }
}
