/*
 * Shows a full-screen image with the app bar hidden, then after 1.5 s opens one next screen chosen
 * by checks in order. A version name that differs from the stored "app_version" opens the guide,
 * and a missing city id opens the city selector. If an advert is present, it is shown with its
 * stored title and url while its expiry is still in the future, and the main screen opens once it
 * has passed. In every case the main screen is the fallback and the splash finishes itself.
 */
package com.obdavex.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import march.android.utils.StringUtils;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.obdavex.cook.R;
import com.obdavex.cook.app.EnvironmentUtils;
import com.obdavex.cook.mvp.presenter.EntryPresenter;
import com.obdavex.cook.mvp.view.EntryViewCallback;
import com.obdavex.cook.storage.UserSession;

import java.util.Date;

/**
 * 启动页面
 */
public class EntryActivity extends AppBarActivity implements EntryViewCallback{
	private ImageView backgroundView;
	private EntryPresenter entryPresenter;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		entryPresenter = new EntryPresenter(this, this);

		backgroundView = new ImageView(this);
		backgroundView.setImageResource(R.drawable.image_entry_bg);
		backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
		setContentView(backgroundView);

		hideAppBar();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
                // A missing stored version reads as null, which never equals the version name, so
                // the guide also opens on a first install or after an upgrade.
                boolean isFirstStart = !EnvironmentUtils.AppInfo.getVersionName().equals(UserSession.getPreferences().getString("app_version", null));

                if (isFirstStart) {
					startActivity(new Intent(EntryActivity.this, GuideActivity.class));
                } else if (StringUtils.isEmpty(UserSession.getCityId())) {
					startActivity(new Intent(EntryActivity.this, CitySelectorActivity.class));
				} else if (EntryPresenter.hasAdvertise()) {
					// Expiry is compared in milliseconds. A missing value defaults to 0, which
					// counts as expired and leads to the main screen.
					boolean shouldFetchAdvertise = UserSession.getPreferences().getLong("ADVERTISE_EXPIRY_DATA", 0) < new Date()
						.getTime();
					if (shouldFetchAdvertise) {
						startActivity(new Intent(EntryActivity.this, MainActivity.class));
					} else {
						Intent intent = new Intent(EntryActivity.this, AdvertiseActivity.class);
						intent.putExtra("advertisingTitle", UserSession.getPreferences().getString("advertis_title", ""));
						intent.putExtra("advertisingUrl", UserSession.getPreferences().getString("advertise_url", ""));
						startActivity(intent);
					}
				} else {
					startActivity(new Intent(EntryActivity.this, MainActivity.class));
				}

				// Runs on every branch, so the splash never stays in the back stack.
				finish();
			}
		}, 1500);
	}
}
