/*
 * Launch screen that shows a full-screen start image and hands two runnables to TaskScheduler. It
 * then opens the guide on the first launch of a new app version, or BufferDataActivity otherwise.
 * mPostRunnable sets mIsFirstOpen and startMainActivity reads it, so the first must run before the
 * second.
 */
package march.android.goodchef.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.obdavex.cook.R;

import march.android.activity.BaseActivity;
import march.android.goodchef.utils.MarchAppUtils;
import march.android.storage.Preferences;
import march.android.utils.TaskScheduler;

/**
 * Application start view
 *
 */
public class EntryActivity extends BaseActivity {

	private ImageView mEntryImageView;
	private boolean mIsFirstOpen;

	private final Runnable mBackgroundRunnable = new Runnable() {
		@Override
		public void run() {
			startMainActivity();
		}
	};

	private final Runnable mPostRunnable = new Runnable() {
		@Override
		public void run() {
			mIsFirstOpen = isFirstOpen();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initEntryView();
		setContentView(mEntryImageView);
	}

	private void initEntryView() {
		mEntryImageView = new ImageView(this);
		mEntryImageView.setBackgroundResource(R.drawable.start_page);
		TaskScheduler.execute(mPostRunnable, mBackgroundRunnable);
	}

	private boolean isFirstOpen() {
		String lastAppVersion = Preferences.getLastAppVersion();
		String currAppVersion = MarchAppUtils.getInstallAPKInfo(this, null);
		boolean result = true;
		// A stored version that differs from the installed one counts as a first open and records
		// the current version, so the next launch returns false.
		if (lastAppVersion.equals(currAppVersion)) {
			result = false;
		} else {
			Preferences.setLastAppVersion(currAppVersion);
		}
		return result;
	}

	private void startMainActivity() {
		Intent intent;
		if (mIsFirstOpen) {
			intent = new Intent(this, GuideViewActivity.class);
		} else {
			intent = new Intent(this, BufferDataActivity.class);
		}
		// This activity is not finished here, unlike the later startup screens.
		startActivity(intent);
	}
}
