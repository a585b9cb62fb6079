/*
 * A WebView with JavaScript enabled whose client offers each followed link to an optional
 * WebProtocolHelper. When the helper claims the URL, the load is cancelled; otherwise the page
 * loads in this view.
 */
package com.calronix.android.framework.code.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 在页面内打开链接的 WebView（启用 JavaScript）；设置了 {@link WebProtocolHelper} 时，协议认得的链接交给它处理
 */
public class HWebView extends WebView {

	private WebProtocolHelper protocolHelper;

	public HWebView(Context context) {
		this(context, null);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public HWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps navigation inside this WebView instead of handing links to
				// another app.
				return protocolHelper != null && protocolHelper.handleUrl(url);
			}
		});
	}

	public void setWebProtocolHelper(WebProtocolHelper helper) {
		protocolHelper = helper;
	}
}
