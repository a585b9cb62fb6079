/*
 * Shows a banner's linked page in a JavaScript-enabled WebView titled with the banner's content
 * title, after logging a Umeng analytics event named from the URL. The BannerBean arrives as a
 * serializable intent extra and must be present. Back presses step through page history before
 * closing the screen.
 */
package march.android.goodchef.activity.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.obdavex.cook.R;

import march.android.goodchef.GoodChefActivity;
import march.android.goodchef.servicebean.BannerBean;
import march.android.widget.relativelayout.CustomTitleView;

public class HomeBannertActivity extends GoodChefActivity {

    private BannerBean bannerBean;
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_banner);
        bannerBean= (BannerBean) getIntent().getExtras().getSerializable("bannerBean");
        uMengEvent(bannerBean);
        titleView=(CustomTitleView)findViewById(R.id.title);
        titleView.getCenterView().setText(bannerBean.getContentTitle());
        webView=(WebView)findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(bannerBean.getContentUrl());
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every followed link inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void uMengEvent(BannerBean bannerBean) {
        String url = bannerBean.getContentUrl();
        // The event key is the last path segment without its extension. For
        // ".../promo/summer.html" it is "summer". When the last dot sits at or before the last
        // slash, as in ".../v1.2/page", the whole segment "page" is used.
        int firstIndex = url.lastIndexOf("/");
        int lastIndex = url.lastIndexOf(".");
        String keyName;
        if (lastIndex <= firstIndex+1) {
            keyName = url.substring(firstIndex + 1);
        } else {
            keyName = url.substring(firstIndex + 1, lastIndex);
        }

        String key = "HomeBanner_" + keyName;
        MobclickAgent.onEvent(HomeBannertActivity.this, key);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }
}
