/*
 * Shows matched chefs in two tabs, recommended and mine, by swapping a fresh ChefMatchFragment
 * into fragment_container each time a tab is clicked. Both fragments are built from the one
 * queryParams object read from the "queryData" extra, with its isMyChef flag set to 0 or 1 just
 * before construction. Chef taps come back through onChefClick, which opens ChefDetailActivity for
 * a result. That result is forwarded only to the "mine" fragment.
 */
package com.obdavex.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calronix.android.framework.base.BaseActivity;
import com.obdavex.cook.R;
import com.obdavex.cook.fragment.ChefMatchFragment;
import com.obdavex.cook.http.result.data.ChefData;
import com.obdavex.cook.http.result.data.QueryChefParamsData;

public class MatchedChefListActivity extends BaseActivity implements
		OnClickListener, ChefMatchFragment.ChefItemClickListener {

	private QueryChefParamsData queryParams;

	private LinearLayout background;
	private TextView recommendTab, mineTab;
	private int selectedColor, unselectedColor;

	private ChefMatchFragment recommendFragment, mineFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ChefMatchFragment takes its arguments in its constructor and cannot be re-created
		// from a saved state, so it is built anew below instead.
		super.onCreate(null);
		// 获取传进来的queryParams
		queryParams = (QueryChefParamsData) getIntent().getSerializableExtra(
				"queryData");
		// 加载页面
		setContentView(R.layout.activity_home_match_chef);

		background = (LinearLayout) findViewById(R.id.bg);
		recommendTab = (TextView) findViewById(R.id.recommend);
		mineTab = (TextView) findViewById(R.id.mine);
		selectedColor = getResources().getColor(R.color.yellow);
		unselectedColor = getResources().getColor(R.color.white);
		recommendTab.setOnClickListener(this);
		mineTab.setOnClickListener(this);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The recommend tab is shown first, so the flag is set to 0 before the fragment receives
		// the params.
		queryParams.isMyChef = 0;
		recommendFragment = new ChefMatchFragment(queryParams);
		ft.replace(R.id.fragment_container, recommendFragment);
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		switch (v.getId()) {
		case R.id.recommend:
			// The clicked tab gets unselectedColor and the other tab gets selectedColor, while the
			// background drawable marks the active tab.
			background.setBackgroundResource(R.drawable.chef_recommend);
			recommendTab.setTextColor(unselectedColor);
			mineTab.setTextColor(selectedColor);
			queryParams.isMyChef = 0;
			recommendFragment = new ChefMatchFragment(queryParams);
			ft.replace(R.id.fragment_container, recommendFragment);
			ft.commit();
			break;
		case R.id.mine:
			background.setBackgroundResource(R.drawable.chef_my);
			recommendTab.setTextColor(selectedColor);
			mineTab.setTextColor(unselectedColor);
			// queryParams is the same object the recommend fragment was given, so isMyChef is set
			// right before each construction.
			queryParams.isMyChef = 1;
			mineFragment = new ChefMatchFragment(queryParams);
			// Only this fragment gets the "myChef" tag, which onActivityResult looks it up by.
			ft.replace(R.id.fragment_container, mineFragment, "myChef");
			ft.commit();
			break;
		}
	}

	@Override
	public void onChefClick(ChefData chefData) {
		Intent intent = new Intent(this, ChefDetailActivity.class);
		intent.putExtra("chefData", chefData);
		// Request code 2121 is not checked in onActivityResult; every result is passed on.
		startActivityForResult(intent, 2121);
	}

	@Override
	protected void onActivityResult(int req, int res, Intent data) {
		// 激活当前的fragment，让其执行回调操作
		Fragment createFragment = getSupportFragmentManager().findFragmentByTag("myChef");
		if (createFragment != null) {
			boolean isAlive = createFragment.isAdded()
					&& !createFragment.isHidden()
					&& createFragment.getView() != null
					&& createFragment.getView().getWindowToken() != null
					&& (createFragment.getView().getVisibility() == View.VISIBLE);
			if (isAlive) {
				createFragment.onActivityResult(req, res, data);
			}
		}
	}
}
