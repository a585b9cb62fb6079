/*
 * Binds the "mine" screen inside a given root view. The constructor looks up the widgets once;
 * setData must then be called, and called again whenever login state may have changed. It switches
 * between the logged-out and logged-in layouts, fills the member badge, name, phone and balance,
 * sets red-point counts and attaches most click handlers. The user is read from the application's
 * shared data map under "userBean" and kept in a field that later clicks rely on. Share, more and
 * login clicks go through this class's onClick, while order, chef, coupon, activity and comment
 * entries go through MyClick, which first sends a logged-out user to the login screen.
 */
package march.android.goodchef.fragment.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obdavex.cook.R;

import march.android.goodchef.GoodChefApplication;
import march.android.goodchef.activity.mine.MineActivityCenterActivity;
import march.android.goodchef.activity.mine.MineChefActivity;
import march.android.goodchef.activity.mine.MineCommentActivity;
import march.android.goodchef.activity.mine.MineCouponActivity;
import march.android.goodchef.activity.mine.MineLoginActivity;
import march.android.goodchef.activity.mine.MineMoreActivity;
import march.android.goodchef.activity.mine.MineOrderActivity;
import march.android.goodchef.activity.mine.MineTakeVipActivity;
import march.android.goodchef.activity.mine.MineVipCenterActivity;
import march.android.goodchef.bean.ShareBean;
import march.android.goodchef.listenner.impl.OnShareResultListennerImpl;
import march.android.goodchef.parser.StringParser;
import march.android.goodchef.servicebean.UserAddrBean;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.GoodChefUtils;
import march.android.goodchef.utils.controller.ShareController;
import march.android.widget.button.MineRedpointView;
import march.android.widget.relativelayout.CustomNavigationView;
import march.android.widget.relativelayout.CustomTitleView;

public class MyFragmentUtils implements View.OnClickListener {
	private GoodChefApplication application;
	private Activity mActivity;
	private View rootView;
	private UserBean userBean;
	private Intent intent;
	private LinearLayout noLoginLayout;
	private LinearLayout loginLayout;
	private TextView loginTextView;
	private ImageView isVip;
	private TextView callTextView;
	private TextView phoneTextView;
	private TextView desTextView;
	private MineRedpointView orderView;
	private MineRedpointView mine_myChef;
	private MineRedpointView mine_ticket;
	private LinearLayout navigationView;
	private CustomNavigationView[] navigationViews;
	private ShareController controller;
	/**
	 * Resource ids of the five navigation rows. imageIds and textIds are parallel to this array,
	 * so index i in all three describes the same row, and the rest of the class addresses rows by
	 * that index.
	 */
	private int ids[] = {
			R.id.mine_take_vip,
			R.id.mine_activity,
			R.id.mine_comment,
			R.id.mine_share,
			R.id.mine_more};
	private int imageIds[] = {
			R.drawable.mine_take_vip,
			R.drawable.mine_activity,
			R.drawable.mine_comment,
			R.drawable.mine_share,
			R.drawable.mine_more,

	};
	private int textIds[] = {
			R.string.f4_take_vip,
			R.string.f4_activity,
			R.string.f4_comment,
			R.string.f4_share,
			R.string.f4_more

	};
	private CustomTitleView titleView;

	public MyFragmentUtils(Activity activity, View rootView) {
		this.mActivity = activity;
		this.rootView = rootView;
		application = (GoodChefApplication) mActivity.getApplication();
		initView();
	}

	/**
	 * Runs once from the constructor. Each lookup expects the id to exist in rootView with the
	 * widget type it is cast to.
	 */
	private void initView() {
		titleView = (CustomTitleView) rootView.findViewById(R.id.title);
		titleView.getCenterView().setText(R.string.title_my_fragment);
		noLoginLayout = (LinearLayout) rootView
				.findViewById(R.id.no_login_layout);
		loginLayout = (LinearLayout) rootView.findViewById(R.id.login_layout);
		loginTextView = (TextView) rootView.findViewById(R.id.mine_login);
		loginTextView.setOnClickListener(this);
		isVip = (ImageView) rootView.findViewById(R.id.isVip);
		callTextView = (TextView) rootView.findViewById(R.id.call);
		phoneTextView = (TextView) rootView.findViewById(R.id.phone);
		desTextView = (TextView) rootView.findViewById(R.id.login_des);
		orderView = (MineRedpointView) rootView
				.findViewById(R.id.mine_order);
		mine_myChef = (MineRedpointView) rootView
				.findViewById(R.id.mine_myChef);
		mine_ticket = (MineRedpointView) rootView
				.findViewById(R.id.mine_ticket);
		navigationView = (LinearLayout) rootView.findViewById(R.id.navigation);
		navigationViews = new CustomNavigationView[ids.length];
		// Each row takes its icon and label from the parallel arrays at the same index, with the
		// label colour from R.color.form.
		for (int i = 0; i < ids.length; i++) {
			navigationViews[i] = (CustomNavigationView) navigationView
					.findViewById(ids[i]);
			navigationViews[i].getLeftImageView().setImageResource(
					imageIds[i]);
			navigationViews[i].setText(textIds[i],0);
			navigationViews[i].getLeftView().setTextColor(
					mActivity.getResources().getColor(R.color.form));
		}
		// Rows 2 and 4 are hidden here, though setData still attaches listeners to them.
		navigationViews[2].setVisibility(View.GONE);
		navigationViews[4].setVisibility(View.GONE);
	}

	/**
	 * Re-reads the user from the shared map on every call, so the screen follows a login or logout
	 * made elsewhere. Apart from the login text, every listener is attached here, so those rows
	 * have no handler until this has run once.
	 */
	public void setData() {
		userBean = (UserBean) application.getDataMap().get("userBean");
		// When logged out, all texts are cleared so that values from an earlier logged-in call do
		// not linger.
		if (userBean == null) {
			noLoginLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
			isVip.setImageResource(R.drawable.vip_no_enter);
			callTextView.setText("");
			phoneTextView.setText("");
			desTextView.setText("");
		} else {//已经登录
			noLoginLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			// User type 0 is shown as a non-member with no badge, name or balance line. Any other
			// type shows the badge, the address name and the balance text from getMsg.
			if (userBean.getUserType() == 0) {
				isVip.setImageResource(R.drawable.vip_no_enter);
				callTextView.setText("");
				desTextView.setVisibility(View.GONE);
			} else {
				isVip.setImageResource(R.drawable.vip_enter);
				// The stored address entity is parsed into a UserAddrBean; a null bean or a null
				// name leaves the name text empty.
				UserAddrBean bean = StringParser.getUserAddrBean(userBean
						.getAddressEntity());
				if (bean != null&&bean.getName()!=null) {
					callTextView.setText(bean.getName());
				} else {
					callTextView.setText("");
				}
				desTextView.setVisibility(View.VISIBLE);
				desTextView.setText(getMsg(userBean.getUserType(),
						userBean.getMoney()));
			}
			phoneTextView.setText(userBean.getPhone());
		}
		// No user, or a count of zero or below, passes 0 to the red point.
		if (userBean != null && userBean.getCountOrder() > 0) {
			setRedpoint(orderView, userBean.getCountOrder());
		} else {
			setRedpoint(orderView, 0);
		}
		if (userBean != null && userBean.getCountCoupon() > 0) {
			setRedpoint(mine_ticket, userBean.getCountCoupon());
		} else {
			setRedpoint(mine_ticket, 0);
		}

		// Row 0 switches between the VIP centre for members and take-VIP for non-members. Each
		// call replaces the row's previous listener.
		if (userBean != null && userBean.getUserType() != 0) {
			navigationViews[0].setText(R.string.f4_vip_center,0);
			navigationViews[0].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mActivity, "04wo_huiyuanzhongxin");
					intent = new Intent(mActivity, MineVipCenterActivity.class);
					mActivity.startActivity(intent);
				}
			});
		}else{
			navigationViews[0].setText(R.string.f4_take_vip,0);
			navigationViews[0].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The take-VIP screen receives the f1_vip string under the key "recharge".
					intent = new Intent(mActivity, MineTakeVipActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("recharge", mActivity.getString(R.string.f1_vip));
					intent.putExtras(bundle);
					mActivity.startActivity(intent);
				}
			});
		}
		orderView.setOnClickListener(new MyClick(MineOrderActivity.class));
		mine_myChef
				.setOnClickListener(new MyClick(MineChefActivity.class));
		mine_ticket
				.setOnClickListener(new MyClick(MineCouponActivity.class));
		// The activity row shows a red point only when the user's activity-change flag equals 1;
		// otherwise it shows a white point.
		if(userBean!=null&&userBean.getActivityChange()==1){
			navigationViews[1].setRedPoint2(R.drawable.red_point);
		}else{
			navigationViews[1].setRedPoint2(R.drawable.white_point);
		}
		navigationViews[1].setOnClickListener(new MyClick(
				MineActivityCenterActivity.class));
		navigationViews[2].setOnClickListener(new MyClick(
				MineCommentActivity.class));
		navigationViews[3].setOnClickListener(this);
		navigationViews[4].setOnClickListener(this);
	}

	/**
	 * Converts money to its string form, e.g. 12.5f becomes "12.5", formats it with
	 * GoodChefUtils.checkPrice, and prefixes a greeting for card tiers 1 to 4. Type 0 returns
	 * null, and setData calls this only for non-zero types.
	 */
	private String getMsg(int userType, float money) {
		String msg = null;
		String price = GoodChefUtils.checkPrice(money + "");
		switch (userType) {
		case 1:
			msg = "尊敬的银卡会员 " + "余额：" + price;
			break;
		case 2:
			msg = "尊敬的金卡会员 " + "余额：" + price;
			break;
		case 3:
			msg = "尊敬的铂金卡会员 " + "余额：" + price;
			break;
		case 4:
			msg = "尊敬的钻石卡会员 " + "余额：" + price;
			break;
		case 0:
			break;
		}
		return msg;
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// Dispatches on view id. mine_share and mine_more arrive from navigation rows 3 and 4, and
		// mine_login arrives from the login text.
		switch (v.getId()) {
		case R.id.mine_share:
			MobclickAgent.onEvent(mActivity, "04wo_fenxiang");
			// Sharing needs a loaded user, because the share result listener is built with that
			// user's id and the value 3.
			if (userBean == null) {
				intent = new Intent(mActivity, MineLoginActivity.class);
				mActivity.startActivity(intent);
			} else {
				ShareBean bean=new ShareBean();
				bean.setTitle("好厨师app");
				bean.setText("下载好厨师APP，预定厨师上门烧菜，四菜六菜八菜任你选。干净、健康、温馨、方便还时尚。");
				bean.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.obdavex.cook");
				// A new ShareController is created on each click and kept in the field.
				controller=new ShareController(mActivity, bean, new OnShareResultListennerImpl(mActivity, userBean.getUserId(), 3));
				controller.show();
			}
			break;
		case R.id.mine_more:
			intent = new Intent(mActivity, MineMoreActivity.class);
			mActivity.startActivity(intent);
			break;
		case R.id.mine_login:
			MobclickAgent.onEvent(mActivity, "04wo_denglu");
			intent = new Intent(mActivity, MineLoginActivity.class);
			mActivity.startActivity(intent);
			break;
		}
	}

	// 设置小红点
	private void setRedpoint(MineRedpointView view, int num) {
		view.showRedpoint(num);
	}

	// 检测是否已经登录
	private boolean checkUserLoginState() {
		boolean flag = true;
		if (userBean == null) {
			mActivity.startActivity(new Intent(mActivity, MineLoginActivity.class));
			flag = false;
		}
		return flag;
	}

	/**
	 * Listener bound to one target activity. After the login check, the coupon and order entries
	 * clear the user's count and their red point, and then the target activity is started.
	 */
	private final class MyClick implements android.view.View.OnClickListener {
		private Class<?> targetClass;

		public MyClick(Class<?> targetClass) {
			this.targetClass = targetClass;
		}

		@Override
		public void onClick(View v) {
			if (checkUserLoginState()) {
				switch (v.getId()) {
				case R.id.mine_ticket:
					MobclickAgent.onEvent(mActivity, "04wo_xianjinjuan");
					// The count is cleared on the UserBean taken from the application map, so the
					// next setData call also shows 0 for this entry.
					userBean.setCountCoupon(0);
					setRedpoint((MineRedpointView) v, userBean.getCountCoupon());
					break;
				case R.id.mine_order:
					userBean.setCountOrder(0);
					setRedpoint((MineRedpointView) v, userBean.getCountOrder());
					break;
				case R.id.mine_comment:
					MobclickAgent.onEvent(mActivity, "04wo_mine comment");
					break;
				case R.id.mine_activity:
					MobclickAgent.onEvent(mActivity, "04wo_activityCenter");
					break;
				}
				// Every logged-in click reaches this point whatever its id, so entries without a
				// case, such as the chef entry, only navigate.
				intent = new Intent(mActivity, targetClass);
				mActivity.startActivity(intent);
			}
		}
	}
}
