/*
 * Hosts the member centre: VipCenterFragment fills the fragmentRoot container, and the recharge
 * button opens MineTakeVipActivity with the title "续费" in place of its default.
 */
package com.obdavex.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.calronix.android.framework.actionbar.AppBarActivity;
import com.obdavex.cook.R;
import com.obdavex.cook.fragment.VipCenterFragment;

public class MineVipCenterActivity extends AppBarActivity {
	private TextView rechargeButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mine_vip_center);
		setAppBarTitle("会员中心");
		
		rechargeButton = (TextView) findViewById(R.id.recharge);
		rechargeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MineVipCenterActivity.this, MineTakeVipActivity.class);
				// MineTakeVipActivity reads this extra to override its default app bar title.
				intent.putExtra("title", "续费");
				startActivity(intent);
			}
		});
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.fragmentRoot, new VipCenterFragment());
		transaction.commit();
	}
}
