/*
 * Shows four membership tiers, each a layout item paired by index with a background drawable and a
 * text colour. Every item has two buttons: phoneApp asks for confirmation and then calls the
 * customer service number, while onlineApp opens MineApplyVipActivity with the item's index as
 * "vipIndex", or LoginActivity when no user is logged in. The app bar title defaults to "成为会员" and
 * is replaced by any incoming "title" extra.
 */
package com.obdavex.cook.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.utils.CallUtils;
import com.obdavex.cook.R;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.utils.DialogUtils;

/**
 * 我的会员界面
 */
public class MineTakeVipActivity extends AppBarActivity {
	/**
	 * The four arrays are read with one shared index, so they must keep the same length and order
	 * as itemIds.
	 */
	private int[] itemIds = new int[] { R.id.item1, R.id.item2,
			R.id.item3, R.id.item4 };
	private int[] itemBackgrounds = new int[] { R.drawable.take_vip_1,
			R.drawable.take_vip_2, R.drawable.take_vip_3, R.drawable.take_vip_4 };
	private int[] itemColors = new int[] {R.color.take_vip_1,
			R.color.take_vip_2 , R.color.take_vip_3, R.color.take_vip_4 };
	private View[] itemViews = new View[itemIds.length];
	private String title = "成为会员";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mine_take_vip);
		
		Intent extras = getIntent();
		if(extras.hasExtra("title")) {
			title = extras.getStringExtra("title");
		}
		setAppBarTitle(title);
		
		for (int i = 0; i < itemIds.length; i++) {
			itemViews[i] = findViewById(itemIds[i]);
			itemViews[i].setBackgroundResource(itemBackgrounds[i]);
			
			// Each item layout holds its own phoneApp and onlineApp views, so they are looked up
			// inside the item, not across the whole activity.
			TextView view = (TextView) itemViews[i].findViewById(R.id.phoneApp);
			TextView view1 = (TextView) itemViews[i].findViewById(R.id.onlineApp);
			view.setTextColor(getResources().getColor(itemColors[i]));
			view1.setTextColor(getResources().getColor(itemColors[i]));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtils.showDialog(MineTakeVipActivity.this, "提示", "拨打客服电话：4000000000", "确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							CallUtils.call(MineTakeVipActivity.this, "4000000000");
						}
						
					}, "取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			});
			
			// The tag carries the loop index so the listener can tell which tier was tapped; for
			// example, the third item sends vipIndex 2.
			view1.setTag(i);
			view1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A logged-out user only reaches login, and the chosen tier is not carried
					// over.
					if(!UserSession.isLoggedIn()){
						Intent intent =new Intent(MineTakeVipActivity.this, LoginActivity.class);
						startActivity(intent);
					}else{
						int index = (Integer) v.getTag();
						Intent intent = new Intent(MineTakeVipActivity.this, MineApplyVipActivity.class);
						intent.putExtra("vipIndex", index);
						startActivity(intent);
					}
				}
			});
		}

	}
}
