/*
 * Shows the app's about screen: the installed app label, the version name, a fixed WeChat line,
 * and the Weibo account and business phone taken from the cached base config. onCreate inflates
 * the layout, then initViews looks up the text views, fills them, and only then attaches the click
 * listener, because both later steps use the looked-up fields. Tapping the phone label dials
 * whatever text the label holds at that moment.
 */
package com.obdavex.cook.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import march.android.utils.StringUtils;
import com.calronix.android.framework.utils.CallUtils;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.obdavex.cook.R;
import com.obdavex.cook.app.EnvironmentUtils;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.BaseConfigResult;

public class AboutUsActivity extends AppBarActivity implements View.OnClickListener {

	private TextView appNameText;

	private TextView editionText;

	private TextView wechatText;

	private TextView microBlogText;

	private TextView businessPhoneText;

	public AboutUsActivity() {
		// 引用 Nuwa 的 Hack 类
		Class<Hack> hackClass = Hack.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		setTitle(R.string.activity_title_about_us);
		initViews();
	}

	private void initViews() {
		findViews();
		showContactInfo();
		bindListeners();
	}

	/**
	 * Finds the contact text views; initViews runs this first because the next two steps
	 * use these fields.
	 */
	private void findViews() {
		appNameText = (TextView) findViewById(R.id.app_name);
		editionText = (TextView) findViewById(R.id.edition_number);
		wechatText = (TextView) findViewById(R.id.wechat_public_number);
		microBlogText = (TextView) findViewById(R.id.micro_blog);
		businessPhoneText = (TextView) findViewById(R.id.business_cooperation_phone);
	}

	/**
	 * Weibo and phone are written only when the cached config exists and the value is non-empty;
	 * otherwise those labels keep the text the layout gave them.
	 */
	private void showContactInfo() {
		String appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
		appNameText.setText(appName);
		editionText.setText("版本: " + EnvironmentUtils.AppConfig.getVersionName());
		wechatText.setText("微信共公号：示例美食");

		BaseConfigResult.BaseConfigData configData = ResultChecker.AppConfigHolder.getBaseConfigData();
		if (configData != null) {
			String weiboText = configData.getWeibo();
			String phoneText = configData.getCommercialPhone();
			if (!StringUtils.isEmpty(weiboText)) {
				microBlogText.setText("微博: " + weiboText);
			}

			if (!StringUtils.isEmpty(phoneText)) {
				businessPhoneText.setText(phoneText);
			}
		}
	}

	private void bindListeners() {
		businessPhoneText.setOnClickListener(this);
	}

	/**
	 * Only the phone label is registered, and the identity check keeps any other view from
	 * dialing. The label text is trimmed and dialed only when non-empty, so without a config phone
	 * it dials the layout's text, if there is any.
	 */
	@Override
	public void onClick(View view) {
		if (view == businessPhoneText) {
			String phoneText = businessPhoneText.getText().toString().trim();
			if (!StringUtils.isEmpty(phoneText)) {
				CallUtils.dial(this, phoneText);
			}
		}
	}
}
