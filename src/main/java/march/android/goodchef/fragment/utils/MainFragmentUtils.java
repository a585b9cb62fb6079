/*
 * Drives the home screen's title bar, banner pager and five bottom tiles inside an activity's root
 * view. The constructor sets up the title and the tiles. The title uses the city saved through
 * GCSPUtils and the service phone from the application's data map. The tiles use the "iconBeans"
 * list from that map, so the list must be there before construction. flushAdBannerPager sends
 * device and city data to the base-quest endpoint. On a successful result the banners are stored
 * through BannerService, and initViewPager rebuilds the pager from the stored copy. setTitle and
 * setVip can be called again later to refresh the city label and the fourth tile.
 */
package march.android.goodchef.fragment.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obdavex.cook.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import march.android.goodchef.GoodChefApplication;
import march.android.goodchef.activity.home.HomeAllCitiesActivity;
import march.android.goodchef.activity.home.HomeAppointActivity;
import march.android.goodchef.activity.home.HomeBannertActivity;
import march.android.goodchef.activity.home.HomeBrowserActivity;
import march.android.goodchef.activity.home.HomeServiceGuaranteeActivity;
import march.android.goodchef.activity.mine.MineLoginActivity;
import march.android.goodchef.activity.mine.MineTakeVipActivity;
import march.android.goodchef.activity.mine.MineVipCenterActivity;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.bean.DeviceMessage;
import march.android.goodchef.db.service.BannerService;
import march.android.goodchef.resultbean.BaseQuestResult;
import march.android.goodchef.servicebean.BannerBean;
import march.android.goodchef.servicebean.IconBean;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.GCSPUtils;
import march.android.goodchef.utils.GoodChefDeviceUtil;
import march.android.goodchef.utils.GoodChefUtils;
import march.android.http.RequestCallback;
import march.android.http.RequestError;
import march.android.utils.ViewUtils;
import march.android.widget.relativelayout.CustomTitleView;
import march.android.widget.viewpager.CustomViewPager;

/**
 * 首页界面辅助类
 *
 */
public class MainFragmentUtils {

	// 根视图
	private View rootView;
	// 首页图标数据
	private List<IconBean> iconBeans;
	// rootActivity
	private Activity mActivity;
	// Gcapplication
	private GoodChefApplication application;
	// cspUtils
	private GCSPUtils utils;
	// titleBar
	private CustomTitleView titleView;
	// leftDrawable
	private Drawable leftDrawable;
	// rightDrawable
	private Drawable rightDrawable;
	// viewpager上的布局
	private LinearLayout layout;
	// 底部的布局
	private LinearLayout ovalLayout;
	// viewPager
	private CustomViewPager viewPager;
	// 第一次初始状态
	private boolean isFirst = true;
	// viewPager卡的下标
	private int oldIndex;
	// 当前电话号码
	private String phoneNumber;

	// 底部view的id
	private int[] ids = { R.id.appLayout, R.id.comboLayout, R.id.newLayout,
			R.id.vipLayout, R.id.assurancLayout };

	// 底部布局集合
	private LinearLayout[] layouts = new LinearLayout[ids.length];

	// 底部图片id
	private int[] imageIds = { R.drawable.home_app, R.drawable.home_combo,
			R.drawable.home_new, R.drawable.home_vip, R.drawable.home_assuranc };

	// 底部title
	private int[] strs = { R.string.f1_appoint, R.string.f1_combo,
			R.string.f1_new, R.string.f1_vip, R.string.f1_assuranc };

	// title的字号
	private int[] sizes = { 20, 14, 14, 14, 14 };
	/**
	 * For every per-tile array, index i belongs to the tile found by ids[i], with imageIds[i],
	 * strs[i] and sizes[i] as its local image, title and text size.
	 */
	private TextView[] describes = new TextView[ids.length];
	// 底部图标对应的数据
	private IconBean iconBean1 = null;
	/**
	 * These hold the icons whose ids are 1, 2 and 3 in that order, but they are bound to tiles 1,
	 * 2 and 4. Tile 3 is left to setVip.
	 */
	private IconBean iconBean2 = null;
	private IconBean iconBean3 = null;
	// 图片和文字
	private ImageView[] imageView = new ImageView[ids.length];
	private TextView[] textView = new TextView[ids.length];

	/**
	 * 构造函数
	 * 
	 * @param activity
	 * @param rootView
	 */
	public MainFragmentUtils(Activity activity, View rootView) {
		mActivity = activity;
		this.rootView = rootView;
		/* 获取全局实例application */
		application = (GoodChefApplication) activity.getApplication();
		// Shared-preference helper that later supplies "cityName" for the title and "cityId" for
		// requests and browser extras.
		utils = new GCSPUtils(mActivity);
		/* 初始化标题 */
		initTitleView();
		/* 初始化底部view */
		initBottomView();
	}

	/**
	 * 初始化titile
	 */
	private void initTitleView() {
		titleView = (CustomTitleView) rootView.findViewById(R.id.title);
		titleView.getCenterView().setText(R.string.title_main_fragment);

		leftDrawable = mActivity.getResources().getDrawable(
				R.drawable.home_page_select_city);
		rightDrawable = mActivity.getResources()
				.getDrawable(R.drawable.phone);

		// A Drawable starts with empty bounds, so each one is given its minimum size before it is
		// passed to ViewUtils.setBounds.
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
				leftDrawable.getMinimumHeight());
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
				rightDrawable.getMinimumHeight());

		ViewUtils.setBounds(leftDrawable, titleView.getLeftView(), 3);

		ViewUtils.setBounds(rightDrawable, titleView.getRightView(), 3);

		// With no saved city the label falls back to this default; setTitle uses the same key and
		// default.
		String cityName = (String) utils.get("cityName", "上海市");
		titleView.getLeftView().setText(cityName);

		titleView.getLeftView().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击事件
				MobclickAgent.onEvent(mActivity, "01index_cityqiehuan");
				mActivity.startActivity(new Intent(mActivity,
						HomeAllCitiesActivity.class));
			}
		});

		// The number is read only once, here. The click below dials this copy, so later changes to
		// "servicePhone" in the data map are not seen.
		phoneNumber = (String) application.getDataMap().get("servicePhone");

		/* 打电话 */
		titleView.getRightView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 呼叫服务电话
				GoodChefUtils.ringUp(mActivity, phoneNumber);
			}
		});
	}

	/**
	 * 设置标题城市
	 */
	public void setTitle() {
		/* 设置当前城市 */
		String cityName = (String) utils.get("cityName", "上海市");
		titleView.getLeftView().setText(cityName);
	}

	/**
	 * 设置会员
	 */
	public void setVip() {
		// Any user whose type is 0, or no user at all, gets the take-VIP entry; every other user
		// gets the VIP centre. Each call replaces the tile's single click listener.
		UserBean userBean = (UserBean) application.getDataMap().get("userBean");
		// 判断用户是否登陆,状态的切换
		if (userBean == null || userBean.getUserType() == 0) {
			// Overrides the title that initBottomView set from strs[3].
			textView[3].setText(R.string.f4_take_vip);
			layouts[3].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.startActivity(new Intent(mActivity,
							MineTakeVipActivity.class));
				}
			});

		} else {
			textView[3].setText(R.string.f4_vip_center);
			layouts[3].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mActivity, "04wo_huiyuanzhongxin");
					mActivity.startActivity(new Intent(mActivity,
							MineVipCenterActivity.class));
				}
			});
		}
	}

	/**
	 * 初始化viewPager view
	 */
	private void initViewPager() {
		BannerService bannerService = new BannerService(mActivity);
		// Reads the banners kept locally, which the request callback stores just before calling
		// here. With none stored, an empty view list goes to the pager.
		final List<BannerBean> bannerBeans = bannerService.getAllBanner();
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < bannerBeans.size(); i++) {
			ImageView imageView = new ImageView(mActivity);
			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageView.setImageResource(R.drawable.default_chef_food);
			// 显示图片
			ImageLoader.getInstance().displayImage(
					bannerBeans.get(i).getImgUrl(), imageView);
			// Captured by the anonymous listener so each image looks up its own banner at click
			// time.
			final int index = i;
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					BannerBean bean = bannerBeans.get(index);
					// Banner id 1 opens booking, or login when no user is stored. Id 3 opens the
					// take-VIP screen. Any other id opens the banner screen only when its content
					// URL is non-empty; otherwise the click does nothing.
					if (bean.getBannerId() == 1) {
						// 点击预约banner
						MobclickAgent.onEvent(mActivity, "HomeBanner_order");
						if (application.getDataMap().get("userBean") != null) {
							mActivity.startActivity(new Intent(mActivity,
									HomeAppointActivity.class));
						} else {
							mActivity.startActivity(new Intent(mActivity,
									MineLoginActivity.class));
						}
					} else if (bean.getBannerId() == 3) {
						// 点击会员banner
						MobclickAgent.onEvent(mActivity, "HomeBanner_vip");
						// 会员
						mActivity.startActivity(new Intent(mActivity,
								MineTakeVipActivity.class));
					} else {
						// 判断contentUrl是否存在
						if (!bean.getContentUrl().equals("")) {
							Intent intent = new Intent(mActivity,
									HomeBannertActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("bannerBean", bean);
							intent.putExtras(bundle);
							mActivity.startActivity(intent);
						}
					}
				}

			});
			views.add(imageView);
		}

		layout = (LinearLayout) rootView.findViewById(R.id.layout);
		ovalLayout = (LinearLayout) rootView.findViewById(R.id.oval);

		// Stops the previous pager's timer before the field is overwritten, because after that
		// nothing here holds a reference to it.
		if (viewPager != null) viewPager.stopTimer();
		viewPager = new CustomViewPager(mActivity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				mActivity.getResources()
						.getDimensionPixelSize(R.dimen.view_pager_hieght));
		viewPager.setLayoutParams(params);

		// 如果不是第一次初始化,移除旧的viewPager
		if (!isFirst) {
			// After the first build, child 0 of the layout is the pager added last time, so it is
			// removed before the new one is inserted at the same position.
			layout.removeViewAt(0);
		}
		layout.addView(viewPager, 0);
		isFirst = false;

		// The dots are rebuilt along with the pager, so the focused-dot tracker starts again at
		// the first one.
		oldIndex = 0;
		viewPager.stopTimer();
		// Any timer of this pager is stopped before it is started with the new views, the dots and
		// a 5000 ms interval.
		viewPager.start(views, ovalLayout, 5000);

		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Clears the old dot, takes the new index from the pager rather than from
				// position, then focuses that dot. For example, with oldIndex 0 and the pager now
				// at 1, dot 0 becomes normal, dot 1 becomes focused and oldIndex becomes 1.
				ovalLayout.getChildAt(oldIndex).setBackgroundResource(
						R.drawable.pager_point_normal);
				oldIndex = viewPager.getCurrentIndex();
				ovalLayout.getChildAt(oldIndex).setBackgroundResource(
						R.drawable.pager_point_focused);
			}
		});
	}

	/**
	 * 初始化底部view 
	 */
	private void initBottomView() {
		// The list must be in the data map: a for-each over a null list throws
		// NullPointerException.
		iconBeans = (List<IconBean>) application.getDataMap().get("iconBeans");
		// If two icons share an id, the later one wins. Ids other than 1 to 3 are ignored.
		for (IconBean iconBean : iconBeans) {
			if (iconBean.getIconId() == 1) {
				iconBean1 = iconBean;
			} else if (iconBean.getIconId() == 2) {
				iconBean2 = iconBean;
			} else if (iconBean.getIconId() == 3) {
				iconBean3 = iconBean;
			}
		}
		for (int i = 0; i < layouts.length; i++) {
			// Each tile is found by its own id, and its image, title and description are then
			// found inside it through shared child ids.
			layouts[i] = (LinearLayout) rootView.findViewById(ids[i]);
			imageView[i] = (ImageView) layouts[i]
					.findViewById(R.id.imageView);
			textView[i] = (TextView) layouts[i].findViewById(R.id.textView);
			describes[i] = (TextView) layouts[i]
					.findViewById(R.id.describe);
			imageView[i].setImageResource(imageIds[i]);
			textView[i].setText(strs[i]);
			textView[i].setTextSize(sizes[i]);
		}
		// 设置2,3的描述
		describes[2].setVisibility(View.VISIBLE);
		describes[3].setVisibility(View.VISIBLE);
		describes[2].setTextColor(mActivity.getResources().getColor(
				R.color.yellow));
		describes[3].setTextColor(mActivity.getResources().getColor(
				R.color.gray));

		describes[2].setText("吃你吃不到的美食");
		describes[3].setText("成为会员最高返现2000元");

		// A server icon replaces the local image and title, and adds a click handler. If the icon
		// is missing, the tile keeps its local resources and gets no listener.
		if (iconBean1 != null) {
			// 显示icon图片
			ImageLoader.getInstance().displayImage(iconBean1.getIconUrl(),
					imageView[1]);
			// 显示icon文字
			textView[1].setText(iconBean1.getContentTitle());
			layouts[1].setOnClickListener(new MyListenner(iconBean1));
		}
		if (iconBean2 != null) {
			// 显示icon图片
			ImageLoader.getInstance().displayImage(iconBean2.getIconUrl(),
					imageView[2]);
			// 显示icon文字
			textView[2].setText(iconBean2.getContentTitle());
			layouts[2].setOnClickListener(new MyListenner(iconBean2));
		}
		if (iconBean3 != null) {
			// 显示icon图片
			ImageLoader.getInstance().displayImage(iconBean3.getIconUrl(),
					imageView[4]);
			// 显示icon文字
			textView[4].setText(iconBean3.getContentTitle());
			// iconBean3 is a field, so the click sends whatever it holds at click time.
			layouts[4].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mActivity, "01index_09chengnuobtn");
					Intent intent = new Intent(mActivity,
							HomeServiceGuaranteeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("iconBean", iconBean3);
					intent.putExtras(bundle);
					mActivity.startActivity(intent);
				}
			});
		}
		// The booking tile checks for a stored user at click time, not when it is set up.
		layouts[0].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mActivity, "01index_07xiadanbtn");
				// 判断是否登陆
				if (application.getDataMap().get("userBean") == null) {
					mActivity.startActivity(new Intent(mActivity,
							MineLoginActivity.class));
				} else {
					mActivity.startActivity(new Intent(mActivity,
							HomeAppointActivity.class));
				}
			}
		});
	}

	/**
	 * 刷新viewPager view
	 */
	public void flushAdBannerPager() {
		// Falls back to city id "1" when none is saved; MyListenner uses the same default.
		String cityId = (String) utils.get("cityId", "1");
		// 更新banner数据
		Map<String, Object> params = new HashMap<String, Object>();

		DeviceMessage deviceMessage = new DeviceMessage(mActivity,
				GoodChefDeviceUtil.getDeviceId(mActivity));
		params.put("deviceName", deviceMessage.getDeviceName());
		params.put("systemVersion", deviceMessage.getSystemVersion());
		params.put("phoneModel", deviceMessage.getPhoneModel());
		params.put("deviceIdenitifer", deviceMessage.getDeviceIdenitifer());
		params.put("appVersion", deviceMessage.getAppVersion());
		params.put("phoneType", deviceMessage.getPhoneType());
		params.put("screenSize", deviceMessage.getScreenSize());
		params.put("cityId", cityId);
		// The user id is always sent empty.
		params.put("userId", "");
		ChefInterfaces.getBaseQuestInfo(params, this.baseQuestCallback);
	}

	// 请求回调
	private final RequestCallback<BaseQuestResult> baseQuestCallback = new RequestCallback<BaseQuestResult>() {
		@Override
		public void onSuccess(BaseQuestResult result) {
			// An unsuccessful result leaves both the stored banners and the pager unchanged.
			if (result.isSuccess()) {
				BannerService bannerService = new BannerService(mActivity);
				// Storing must come first, because initViewPager reads banners from BannerService
				// and not from this result.
				bannerService.addBanners(result.getBannerBeans());
				initViewPager();
			}
		}

		@Override
		public void onFailure(RequestError error) {
		}
	};

	/**
	 * 底部图标点击响应
	 */
	private final class MyListenner implements OnClickListener {

		/**
		 * 构造函数
		 */
		public MyListenner(IconBean iconBean) {
			// Keeps the icon that this tile passes to the browser screen.
			this.iconBean = iconBean;
		}

		private IconBean iconBean;

		@Override
		public void onClick(View v) {
			// A missing user sends the click to login. Otherwise the browser screen gets the icon
			// and the city id read at click time, so a city changed after setup is still sent.
			if (application.getDataMap().get("userBean") == null) {
				mActivity.startActivity(new Intent(mActivity,
						MineLoginActivity.class));
			} else {
				Intent intent = new Intent(mActivity,
						HomeBrowserActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("iconBean", iconBean);
				bundle.putString("cityId", (String) utils.get("cityId", "1"));
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}
		}
	}
}
