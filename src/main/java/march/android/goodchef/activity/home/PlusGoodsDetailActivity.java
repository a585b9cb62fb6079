/*
 * Shows a goods detail page in a WebView, with the goods name as the screen title. onCreate adds
 * the saved cityId and the goodsId from the intent to the base URL as query parameters, then keeps
 * every followed link inside the same WebView. onKeyDown makes Back step through the WebView
 * history before leaving the screen.
 */
package march.android.goodchef.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdavex.cook.R;

import march.android.goodchef.GoodChefActivity;
import march.android.goodchef.utils.GCSPUtils;
import march.android.widget.relativelayout.CustomTitleView;

public class  PlusGoodsDetailActivity extends GoodChefActivity {

	public static final String INTENT_KEY_LOADURL="loadUrl";
	public static final String INTENT_KEY_GOODSNAME="goodName";
	public static final String INTENT_KEY_GOODSID="goodsId";

	private WebView webView;

	private String loadUrl;

	private String pageTitle;
	private String goodsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plus_goods_page);

		Intent i=getIntent();
		pageTitle=i.getStringExtra(INTENT_KEY_GOODSNAME);
		loadUrl=i.getStringExtra(INTENT_KEY_LOADURL);
		goodsId=i.getStringExtra(INTENT_KEY_GOODSID);
		String cityId=(String)new GCSPUtils(this).get("cityId","");
		// The base URL is expected to carry no query of its own; a base of detail with city 3 and
		// goods 8 becomes detail?cityId=3&goodsId=8.
		loadUrl=loadUrl+"?cityId="+cityId+"&goodsId="+goodsId;

		titleView=(CustomTitleView) this.findViewById(R.id.title);
		titleView.getCenterView().setText(pageTitle);


		webView=(WebView) this.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(loadUrl);

		// 点击的链接在当前 WebView 中打开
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
		// Back goes to the previous page while one exists; otherwise the default handling closes
		// the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
