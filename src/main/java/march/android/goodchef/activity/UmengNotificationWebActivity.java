/*
 * Opens a web page from the "url" and "title" intent extras and loads it only if its scheme is
 * http or https. Back first goes through HWebView's own handling and otherwise returns to
 * MainActivity.
 */
package march.android.goodchef.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obdavex.cook.R;

import march.android.activity.BaseActivity;
import march.android.goodchef.view.HWebView;
import march.android.widget.relativelayout.CustomTitleView;

public class UmengNotificationWebActivity extends BaseActivity {
	
	private CustomTitleView mTitleView;
	private HWebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertise_web);
		// The views are looked up first because loadPage writes to both fields.
		initViews();
		loadPage();
	}
	
	/**
	 * 加载新的页面
	 */
	private void loadPage() {
		Bundle bun = getIntent().getExtras();
		if (bun != null) {
			String url = (String) bun.get("url");
			String title = (String) bun.get("title");
			
			// The title is set even when the URL is rejected, so a page with a bad link still
			// shows its title.
			mTitleView.getCenterView().setText(title);
			
			if (isWebUrl(url)) {
				mWebView.loadUrl(url);
			}
		} 
	}
	
	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
	
	private void initViews() {
		mWebView = (HWebView) findViewById(R.id.webview_advertise);
		mTitleView = (CustomTitleView) findViewById(R.id.title);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// When doBackKeyAction returns true, the key is consumed here. Otherwise back leaves for
		// MainActivity instead of simply closing this screen.
		if(!mWebView.doBackKeyAction(keyCode, event)) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				startActivity(new Intent(this, MainActivity.class));
				finish();
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		}
		return result;
	}
	
}
