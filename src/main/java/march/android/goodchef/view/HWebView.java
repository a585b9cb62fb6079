package march.android.goodchef.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView for the app's web pages (ads, notifications): scripts and DOM storage on, links open in
 * the same view, and the back key goes back through the pages it has shown.
 */
public class HWebView extends WebView {

	public HWebView(Context context) {
		super(context);
		init();
	}

	public HWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// With a WebViewClient set, links load in this view instead of opening a browser.
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient());
	}

	/**
	 * Handles the back key: goes one page back when there is one. Returns true when the key was
	 * used, false when the caller should handle it (any other key, or no page to go back to).
	 */
	public boolean doBackKeyAction(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
			goBack();
			return true;
		}
		return false;
	}
}
