/*
 * Shows four VIP tier panels, each given its own background and button text color, with a phone
 * button that dials the service number and an online button that opens the apply screen for that
 * tier. The title comes from the "recharge" extra, or a default string when the extra is missing
 * or empty. The online button checks userBean when tapped and sends a user who is not logged in to
 * the login screen. Because onResume rereads userBean, a login made from here counts once the user
 * comes back.
 */
package march.android.goodchef.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdavex.cook.R;

import march.android.goodchef.GoodChefActivity;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.GoodChefUtils;
import march.android.widget.relativelayout.CustomTitleView;

/**
 * 我也去当VIP
 */
public class MineTakeVipActivity extends GoodChefActivity{

	// 电话号码
	private String phoneNumber;
	/**
	 * ids, bgs and colors are parallel arrays indexed by tier position 0 to 3. initView walks ids
	 * and indexes bgs and colors with the same counter, so all three must keep the same length and
	 * order.
	 */
	private int ids[] = {R.id.item1, R.id.item2, R.id.item3, R.id.item4};
	private View[] views = new View[ids.length];
	private int bgs[] = {R.drawable.take_vip_1, R.drawable.take_vip_2, R.drawable.take_vip_3, R.drawable.take_vip_4};
	private int colors[] = {R.color.take_vip_1, R.color.take_vip_2, R.color.take_vip_3, R.color.take_vip_4};
	private TextView phoneApp;
	private TextView onlineApp;
	private UserBean userBean;
	private Intent intent;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_take_vip);
		// 是否来自充值
		String recharge = getIntent().getStringExtra("recharge");
		// A null or empty extra falls back to the default VIP title, so only callers that pass a
		// real value, such as the recharge button in the VIP center, change the heading.
		if(recharge == null || recharge.equals(""))
			recharge = getString(R.string.f4_take_vip);
		
		// 初始化title
		titleView = (CustomTitleView) findViewById(R.id.title);
		titleView.getCenterView().setText(recharge);
		
		// phoneNumber is read once here. The phone listeners read the field at tap time, so all
		// four panels dial the same number.
		phoneNumber = (String) get("servicePhone");
		userBean = (UserBean) get("userBean");
		
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 重新读取当前登录用户
		userBean = (UserBean) get("userBean");
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		for(int i = 0; i < ids.length; i++) {
			views[i] = findViewById(ids[i]);
			views[i].setBackgroundResource(bgs[i]);
			
			// These two fields are overwritten on each pass, so after the loop they hold only the
			// last panel's buttons. The listeners get what they need from their own captured
			// state.
			phoneApp = (TextView) views[i].findViewById(R.id.phoneApp);
			onlineApp = (TextView) views[i].findViewById(R.id.onlineApp);
			
			phoneApp.setTextColor(getResources().getColor(colors[i]));
			onlineApp.setTextColor(getResources().getColor(colors[i]));
			
			phoneApp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GoodChefUtils.ringUp(MineTakeVipActivity.this, phoneNumber);
				}
			});
			// The loop counter changes on each pass and cannot be captured by the anonymous
			// listener, so the tier index rides on the view's tag. For example, tapping the third
			// panel's online button sends takeVipIndex 2.
			onlineApp.setTag(i);
			onlineApp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 如果用户没有登陆
					if(userBean == null) {
						intent = new Intent(MineTakeVipActivity.this, MineLoginActivity.class);
						startActivity(intent);
					}else {
						int takeVipIndex = (Integer) v.getTag();
						intent = new Intent(MineTakeVipActivity.this, MineApplyVipActivity.class);
						intent.putExtra("takeVipIndex", takeVipIndex);
						startActivity(intent);
					}
				}
			});
		}
	}
}
