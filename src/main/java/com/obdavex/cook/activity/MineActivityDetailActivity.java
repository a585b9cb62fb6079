/*
 * Shows one activity's web page: the ActivityData from the "activityData" extra supplies the app
 * bar title and the URL loaded into a JavaScript-enabled WebView. Links clicked in the page load
 * inside the same WebView, and the back key walks that page history before leaving the screen.
 */
package com.obdavex.cook.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calronix.android.framework.actionbar.AppBarActivity;
import com.obdavex.cook.R;
import com.obdavex.cook.http.result.data.ActivityData;

public class MineActivityDetailActivity extends AppBarActivity {

	private WebView webView;

	private ActivityData activityData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_activity_detail);
		activityData = (ActivityData) getIntent().getSerializableExtra(
				"activityData");
		// The extra must be present; without it activityData is null and this line throws.
		setAppBarTitle(activityData.activityTitle);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(activityData.activityUrl);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true after loading the URL here keeps navigation in this WebView
				// rather than handing it to another app.
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
}
