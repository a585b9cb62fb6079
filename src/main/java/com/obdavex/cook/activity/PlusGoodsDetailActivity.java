/*
 * Shows an extra good's detail page in a WebView titled with the "goodName" extra. The URL is the
 * "loadUrl" extra with the session city id and the "goodsId" extra added as query parameters, and
 * followed links load in the same WebView.
 */
package com.obdavex.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calronix.android.framework.actionbar.AppBarActivity;
import com.obdavex.cook.R;
import com.obdavex.cook.session.UserSession;

public class PlusGoodsDetailActivity extends AppBarActivity {

    private String goodsName;
    private String loadUrl;
    private String goodsId;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plus_goods_page);

        Intent intent = getIntent();
        goodsName = intent.getStringExtra("goodName");
        loadUrl = intent.getStringExtra("loadUrl");
        goodsId = intent.getStringExtra("goodsId");

        String cityId = UserSession.getCityId();

        // The query is added with "?", so loadUrl must not carry a query of its own. For example,
        // city 5 and goods 12 give base?cityId=5&goodsId=12.
        loadUrl = loadUrl + "?cityId=" + cityId + "&goodsId=" + goodsId;

        setAppBarTitle(goodsName);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(loadUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first and only leaves the activity when no earlier page
        // remains.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
