/*
 * Hosts an ActivityCenterFragment as the screen's content, reusing the my-order layout and its
 * order_fragment_container with an empty app bar title. The fragment and container id are passed
 * to the object returned by c().a(), and ft.b() is called after that.
 */
package com.obdavex.cook.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.calronix.android.framework.actionbar.AppBarActivity;
import com.obdavex.cook.R;
import com.obdavex.cook.fragment.ActivityCenterFragment;

public class MineActivityCenterActivity extends AppBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_activity_layout);
		setAppBarTitle("");
		FragmentTransaction ft = c().a();
		ActivityCenterFragment orderFragment = new ActivityCenterFragment();
		ft.a(R.id.order_fragment_container, orderFragment);
		ft.b();
	}

}
