/*
 * Shows the web page of the IconBean passed in the intent extra iconBean: its title goes in the
 * title bar and its URL loads in a JavaScript-enabled WebView. Tapped links load inside the same
 * WebView. The back key steps back through the WebView's history before leaving the page.
 */
package march.android.goodchef.activity.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdavex.cook.R;

import march.android.goodchef.GoodChefActivity;
import march.android.goodchef.servicebean.IconBean;
import march.android.widget.relativelayout.CustomTitleView;

/**
 * 服务保障: 首页入口传入的 iconBean 的网页
 */
public class HomeServiceGuaranteeActivity extends GoodChefActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_service_guarantee);
        IconBean iconBean = (IconBean) getIntent().getExtras().getSerializable("iconBean");
        titleView = (CustomTitleView) findViewById(R.id.title);
        titleView.getCenterView().setText(iconBean.getContentTitle());
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(iconBean.getContentUrl());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading here keeps navigation inside this WebView.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history; otherwise the default back handling
        // runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
