/*
 * Shows an advertisement image with a skip countdown before moving on to ChefKitchenActivity.
 * onCreate asks LoadingPresenter for the ad bitmap; without one it goes straight on, otherwise it
 * shows the image and starts a four-second AdCountDownTimer. The timer updates the skip label each
 * second and opens the kitchen screen when it ends. Tapping the image opens the ad URL in a web
 * screen instead, and tapping skip leaves early; both cancel the timer first so its onFinish
 * cannot open the kitchen screen again.
 */
package com.obdavex.cook.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import march.android.utils.StringUtils;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.base.web.HDefaultWebActivity;
import com.obdavex.cook.R;
import com.obdavex.cook.mvp.presenter.LoadingPresenter;
import com.obdavex.cook.mvp.view.LoadingView;

/**
 *
 * 广告
 */
public class AdvertiseActivity extends AppBarActivity implements View.OnClickListener,LoadingView
{
	private ImageView adImage;
	private TextView skipText;

	private String adUrl;
	private LoadingPresenter adLoader;
	private AdCountDownTimer countDownTimer;

	private String adTitle ;

	public AdvertiseActivity() {
		// 引用 Nuwa 的 Hack 类
		Class<Hack> hackClass = Hack.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertise);
		removeActionBar();

		adLoader = new LoadingPresenter(this,this);
		adImage = (ImageView)findViewById(R.id.imageView);
		skipText = (TextView)findViewById(R.id.jump);
		adUrl = getIntent().getStringExtra("advertisingUrl");
		// A missing title becomes an empty string, so both the action bar and the web screen
		// receive a non-null title.
		adTitle = getIntent().getStringExtra("advertisingTitle")==null?"":getIntent().getStringExtra("advertisingTitle");

		setActionBarTitle(adTitle);

		// 获得需要显示的图片
		Bitmap adBitmap = adLoader.getAdvertiseBitmap();
		if (adBitmap == null) {
			// 无广告图片时直接跳转
			openKitchenScreen();
		}else{ //显示广告图片 与 跳过 倒计时
			adImage.setImageBitmap(adBitmap);
			startCountDownTimer();
			adImage.setOnClickListener(this);
			skipText.setOnClickListener(this);
		}
	}

	private void startCountDownTimer(){
		// An existing timer is reused. cancelCountDownTimer nulls the field, so a later start
		// builds a new one.
		if (countDownTimer == null) {
			countDownTimer = new AdCountDownTimer(4000,1000);
		}
		countDownTimer.start();
	}

	private void cancelCountDownTimer() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}


	@Override
	protected void onDestroy() {
		// The timer is cancelled before teardown so a pending tick or onFinish cannot touch the
		// label or start the kitchen screen after this activity is gone.
		cancelCountDownTimer();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageView:
				// With no URL the tap is ignored and the countdown keeps running.
				if (!StringUtils.isEmpty(adUrl)) {
					// 取消倒计时并打开广告页
					cancelCountDownTimer();
					HDefaultWebActivity.start(this, adUrl, adTitle);
					// The web page takes this screen's place, so the kitchen screen is not opened
					// on this path.
					finish();
				}
				break;
			case R.id.jump:
				cancelCountDownTimer();
				openKitchenScreen();
				break;
		}
	}

	private void openKitchenScreen() {
		Intent intent = new Intent(getApplicationContext(), ChefKitchenActivity.class);
		startActivity(intent);
		finish();
	}

	class AdCountDownTimer extends CountDownTimer {

		public AdCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// Integer division gives whole seconds: 4000 ms shows an initial label of 4s.
			skipText.setText("跳过 " + millisInFuture/1000 + "s");
			Class<Hack> hackClass = Hack.class;
		}

		@Override
		public void onFinish() {
			openKitchenScreen();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds are rounded down, so 2999 ms left shows 2s.
			skipText.setText("跳过 " + millisUntilFinished/1000 + "s");
		}
	}
}
