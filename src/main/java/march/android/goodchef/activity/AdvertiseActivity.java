/*
 * Splash advertisement screen that reads the ad image and link saved in preferences. It shows the
 * image with a four-second skip countdown and goes on to the main screen when the timer ends or
 * skip is tapped. Tapping the image opens the ad web page instead, but only when a link is stored.
 * Each tap route cancels the timer first, and onDestroy cancels it again so a pending onFinish
 * cannot start the main screen after the activity is gone.
 */
package march.android.goodchef.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.cook.R;

import march.android.goodchef.GoodChefActivity;
import march.android.goodchef.utils.ForceGCUtils;
import march.android.goodchef.utils.GCSPUtils;
import march.android.utils.StringUtils;

public class AdvertiseActivity extends GoodChefActivity implements
        View.OnClickListener {

    private static final int JUMP_DELAY = 4000;
    private static final long TIMER_COUNT_DOWN_INTERVAL = 1 * 1000;

    private ImageView mImageView;
    private TextView mJumpView;
    private TimeCount mTimer;
    private GCSPUtils mUtils;
    private String advertisingUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_advertise);

        mImageView = (ImageView) findViewById(R.id.imageView);
        mJumpView = (TextView) findViewById(R.id.jump);
        mUtils = new GCSPUtils(this);

        String advertising = (String) mUtils.get("advertising", "");
        advertisingUrl = (String) mUtils.get("advertisingUrl", "");

        // No stored image means there is no ad, so the screen moves on at once without starting
        // the timer.
        if (advertising.equals("")) {
            startMainActivity();
        } else {
            ImageLoader.getInstance().displayImage(advertising, mImageView);
            startJumpTimer();
            mImageView.setOnClickListener(this);
            mJumpView.setOnClickListener(this);
        }
    }

    private void startJumpTimer() {
        if (mTimer == null) {
            mTimer = new TimeCount(JUMP_DELAY,
                    TIMER_COUNT_DOWN_INTERVAL);
        }
        mTimer.start();
    }

    private void cancelJumpTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            // Nulling the field lets startJumpTimer build a fresh timer if it is called again.
            mTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView:
                // Without a stored link the image tap does nothing, and the countdown keeps
                // running.
                if (!StringUtils.isEmpty(advertisingUrl)) {
                    cancelJumpTimer();
                    Intent intent = new Intent(this,
                            AdvertiseWebActivity.class);
                    intent.putExtra(AdvertiseWebActivity.EXTRA_ADVERTISE_URL, advertisingUrl);
                    String advertisingTitle = (String) mUtils.get("advertisingTitle", "");
                    intent.putExtra(AdvertiseWebActivity.EXTRA_ADVERTISE_TITLE, advertisingTitle);
                    startActivity(intent);
                    finish();
                }
                break;

            case R.id.jump:
                cancelJumpTimer();
                startMainActivity();
                break;
        }
    }

    private void startMainActivity() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        cancelJumpTimer();
        super.onDestroy();
        ForceGCUtils.recycleImageViewResource(mImageView);
    }

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // The constructor sets the first label before start is called, for example 4000 / 1000
            // shows 4s, so mJumpView must already have been found.
            mJumpView.setText("跳过 " + millisInFuture / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Reached only when the countdown runs out without a tap.
            startMainActivity();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 3999 ms remaining shows as 3s.
            mJumpView.setText("跳过 " + millisUntilFinished / 1000 + "s");
        }

    }
}
