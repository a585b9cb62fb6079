/*
 * Shows the about page: the app's version name from EnvironmentUtils and two social account
 * labels. Only sinaText reacts to clicks, opening a fixed web address through a view intent.
 */
package com.obdavex.cook.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.calronix.android.framework.actionbar.AppBarActivity;
import com.obdavex.cook.R;
import com.obdavex.cook.app.EnvironmentUtils;

public class MineAboutUsActivity extends AppBarActivity {

	private TextView sinaText, wechatText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_about_us);
		setAppBarTitle("");
		sinaText = (TextView) findViewById(R.id.mine_sina);
		wechatText = (TextView) findViewById(R.id.mine_wechat);
		sinaText.setText(Html.fromHtml(""));
		wechatText.setText(Html.fromHtml(""));
		TextView textVersionName = (TextView) findViewById(R.id.textview_name_version);
		textVersionName.setText(""
				+ EnvironmentUtils.AppInfo.getVersionName());
		sinaText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The raw action string equals Intent.ACTION_VIEW, so the system picks an app able
				// to show the address; startActivity throws if no app can handle it.
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse("http://social.example/official"));
				startActivity(intent);
			}
		});
	}
}
