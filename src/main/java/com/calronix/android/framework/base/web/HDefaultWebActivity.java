/*
 * start() packs url and title into an Intent; onCreate puts an HWebView under the bar, runs the
 * subclass hooks, then loads the url; onKeyDown lets WebViewHelper take the back key first, and
 * onDestroy destroys the view before the Activity.
 */
package com.calronix.android.framework.base.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.code.web.HWebView;

/**
 * 显示网页的页面：标题栏下是 {@link HWebView}，打开 Intent 的 "url"，标题为 "title"。
 * 子类可重写 initViews()、initWebView()（先调用 super）。返回键先在网页历史中后退。
 */
public class HDefaultWebActivity extends AppBarActivity {

	public static final String EXTRA_URL = "url";
	public static final String EXTRA_TITLE = "title";

	protected HWebView webView;
	protected WebViewHelper webViewHelper;

	/** 打开网页 */
	public static void start(Context context, String url, String title) {
		Intent intent = new Intent(context, HDefaultWebActivity.class);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_TITLE, title);
		// Starting an Activity from a non-Activity context, such as an Application, requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** 同 {@link #start(Context, String, String)} */
	public static void launch(Context context, String url, String title) {
		start(context, url, title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new HWebView(this);
		webViewHelper = new WebViewHelper();
		// AppBarActivity wraps the view under its bar here, so the title set next reaches that
		// bar.
		setContentView(webView);
		String title = getIntent().getStringExtra(EXTRA_TITLE);
		// Without a title extra the bar keeps the Activity's own title.
		if (title != null) {
			setAppBarTitle(title);
		}
		// Both hooks run before loadUrl, so settings they make apply to the first page.
		initViews();
		initWebView();
		String url = getIntent().getStringExtra(EXTRA_URL);
		if (url != null && url.length() > 0) {
			webView.loadUrl(url);
		}
	}

	protected void initViews() {
	}

	protected void initWebView() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first goes through web history; only when it cannot go back does the default
		// handling run.
		if (webViewHelper != null && webViewHelper.handleKeyDown(keyCode)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 按键交给网页
	 */
	protected class WebViewHelper {

		/**
		 * 返回键且网页可以后退时后退
		 *
		 * @return 按键已处理
		 */
		public boolean handleKeyDown(int keyCode) {
			if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
				webView.goBack();
				return true;
			}
			return false;
		}
	}
}
