/*
 * Shows an ad page in a web view, using a URL and an optional title passed as intent extras, and
 * closes at once when the URL is empty. The web view handles back first; only when it declines
 * does back open MainActivity and finish.
 */
package march.android.goodchef.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obdavex.cook.R;

import march.android.activity.BaseActivity;
import march.android.goodchef.view.HWebView;
import march.android.utils.StringUtils;
import march.android.widget.relativelayout.CustomTitleView;

/**
 * 显示广告网页的Activity.
 *
 */
public class AdvertiseWebActivity extends BaseActivity {

    public static final String EXTRA_ADVERTISE_URL = "advertise_url";
    public static final String EXTRA_ADVERTISE_TITLE = "advertise_title";

    private HWebView mWebView;
    private CustomTitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertise_web);
        // The views must be found before loadAdvertisePage uses them.
        initViews();
        loadAdvertisePage();
    }

    private void loadAdvertisePage() {
        String url = getIntent().getStringExtra(EXTRA_ADVERTISE_URL);
        String title = getIntent().getStringExtra(EXTRA_ADVERTISE_TITLE);
        if (StringUtils.isEmpty(url)) {
            finish();
        } else {
            mWebView.loadUrl(url);
            if (!StringUtils.isEmpty(title)) {
                mTitleView.getCenterView().setText(title);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // When doBackKeyAction returns true the web view has consumed the key, so the event is
        // reported as handled.
        if (!mWebView.doBackKeyAction(keyCode, event)) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back from the ad goes to the main screen rather than to the splash, which
                // AdvertiseActivity already finished.
                startActivity(new Intent(this,MainActivity.class));
                finish();
                result = true;
            }else{
                result = super.onKeyDown(keyCode, event);
            }
        }else{
            result = true;
        }
        return result;
    }

    private void initViews() {
        mWebView = (HWebView) findViewById(R.id.webview_advertise);
        mTitleView = (CustomTitleView) findViewById(R.id.title);
    }
}
