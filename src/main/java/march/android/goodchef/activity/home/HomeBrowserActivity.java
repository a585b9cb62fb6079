package march.android.goodchef.activity.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdavex.cook.R;

import march.android.goodchef.GoodChefActivity;
import march.android.goodchef.servicebean.IconBean;
import march.android.goodchef.servicebean.UserBean;

/**
 * 加载网页
 *
 */
public class HomeBrowserActivity extends GoodChefActivity {

    private WebView webView;
    private UserBean userBean;
    private IconBean iconBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_new);
        // Requires a stored userBean; its id goes into the URL.
        userBean = (UserBean)get("userBean");
        iconBean=(IconBean)getIntent().getExtras().getSerializable("iconBean");
        String cityId=(String)getIntent().getExtras().get("cityId");
        webView=(WebView)findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        String url=iconBean.getContentUrl()+"?userId="+userBean.getUserId()+"&cityId="+cityId;
        webView.loadUrl(url);
        // Keeps followed links inside this WebView so back navigation can walk their history.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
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
