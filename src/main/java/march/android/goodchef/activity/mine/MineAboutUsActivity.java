/*
 * Shows the about-us screen: it fills the title, builds a version line from
 * AppUtils.getVersionName and underlines two account labels. Only the mine_sina label gets a click
 * listener, and it opens a web page through an ACTION_VIEW intent. All the work happens once, in
 * onCreate.
 */
package march.android.goodchef.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.obdavex.cook.R;

import march.android.goodchef.GoodChefActivity;
import march.android.utils.AppUtils;
import march.android.widget.relativelayout.CustomTitleView;

public class MineAboutUsActivity extends GoodChefActivity {

	private TextView textview_name_version, mine_sina_text_view,
			mine_wechat_text_view;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_about_us);
		titleView = (CustomTitleView) findViewById(R.id.title);
		titleView.getCenterView().setText(R.string.f4m_about_us);
		mine_sina_text_view = (TextView) findViewById(R.id.mine_sina);
		mine_wechat_text_view = (TextView) findViewById(R.id.mine_wechat);
		textview_name_version = (TextView) findViewById(R.id.textview_name_version);

		// The prefix is joined directly to the version name, so a version name of "1.2" shows as
		// "版本 v1.2".
		textview_name_version.setText("版本 v"
				+ AppUtils.getVersionName(MineAboutUsActivity.this));
		// Html.fromHtml with <u> tags underlines the label so it looks like a link.
		mine_sina_text_view.setText(Html.fromHtml("<u>" + "@示例账号" + "</u>"));
		mine_wechat_text_view.setText(Html.fromHtml("<u>" + "示例账号" + "</u>"));
		mine_sina_text_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_VIEW with an http Uri lets the system pick an app that can show the page.
				intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://weibo.com/example_account"));
				startActivity(intent);
			}
		});
	}
}
