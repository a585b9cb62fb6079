/*
 * Builds the home screen: a banner slider, five entry buttons and the navigation behind them.
 * createView inflates the layout once, but on every call it makes a new MainPresenter, requests
 * advertise banners sized by screen width and rebinds the buttons. q() requests base info while
 * the presenter's loading flag is unset. updateBanner stores that result, saves it as JSON and
 * rebuilds the slider's pages, and the stored result later supplies the web links for the combo,
 * taste and service buttons. Visibility changes start and stop the slider, and posted UserData
 * rebinds the VIP button.
 */
package com.obdavex.cook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import march.android.utils.ListUtils;
import com.calronix.android.codelibrary.utils.LogUtils;
import march.android.utils.StringUtils;
import com.calronix.android.framework.base.BaseFragment;
import com.calronix.android.framework.base.web.HDefaultWebActivity;
import com.calronix.android.framework.code.http.HttpRequest;
import com.calronix.android.framework.code.http.RequestParams;
import march.android.utils.ResourceUtils;
import com.calronix.android.framework.utils.ScreenUtils;
import com.calronix.android.thirdparty.ImageSliderBannerViewPager.Indicators.PagerIndicator;
import com.calronix.android.thirdparty.ImageSliderBannerViewPager.SliderAdapter;
import com.calronix.android.thirdparty.ImageSliderBannerViewPager.SliderLayout;
import com.calronix.android.thirdparty.ImageSliderBannerViewPager.SliderTypes.BaseSliderView;
import com.calronix.android.thirdparty.ImageSliderBannerViewPager.SliderTypes.a_2;
import com.obdavex.cook.R;
import com.obdavex.cook.activity.AppointmentChefActivity;
import com.obdavex.cook.activity.LoginActivity;
import com.obdavex.cook.activity.MainComboTasteWebActivity;
import com.obdavex.cook.activity.MineTakeVipActivity;
import com.obdavex.cook.activity.MineVipCenterActivity;
import com.obdavex.cook.http.api.ApiRequests;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.AdvertiseResult;
import com.obdavex.cook.http.result.BaseInfoResult;
import com.obdavex.cook.http.result.data.UserData;
import com.obdavex.cook.mvp.presenter.AdvertiseCallback;
import com.obdavex.cook.mvp.presenter.BaseInfoCallback;
import com.obdavex.cook.mvp.presenter.MainPresenter;
import com.obdavex.cook.mvp.view.MainView;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.utils.DeviceParams;
import com.obdavex.cook.utils.DeviceUtils;
import com.obdavex.cook.utils.JsonUtils;

import java.util.List;

public class MainFragment extends BaseFragment implements
		View.OnClickListener, BaseSliderView.b, MainView {

	/**
	 * The presenter passed to the advertise and base-info callbacks; it is replaced on each
	 * createView call.
	 */
	private MainPresenter categoryAdapter;

	private View rootView;

	private SliderLayout bannerSlider;

	/**
	 * Null until updateBanner runs; openComboWeb does nothing while it is null.
	 */
	private BaseInfoResult baseInfo;


	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		// The root view is inflated once and reused on later calls, but every step after this
		// block reruns each time.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.fragment_main,
					container, false);
			bannerSlider = (SliderLayout) rootView
					.findViewById(R.id.viewpager_main_banner);
		}

		categoryAdapter = new MainPresenter(
				h(), this);

		// Request advertise banners for the screen width
		int iconSize = 5;
		int screenWidth = ScreenUtils.getScreenWidth();
		// Width buckets map to a size code from 5 to 9. A width of 600 is above 540 and at most
		// 720, so 8 is sent as screenSize.
		if (screenWidth <= 320) {
			iconSize = 5;
		} else if (screenWidth <= 480) {
			iconSize = 6;
		} else if (screenWidth <= 540) {
			iconSize = 7;
		} else if (screenWidth <= 720) {
			iconSize = 8;
		} else {
			iconSize = 9;
		}
		AdvertiseCallback advertiseCallback = new AdvertiseCallback(categoryAdapter);
		HttpRequest.request(ApiUrls.ADVERTISE, AdvertiseResult.class,
				new RequestParams().put("screenSize", iconSize), advertiseCallback);

		bannerSlider
				.setCustomIndicator((PagerIndicator) rootView
						.findViewById(R.id.custom_indicator));
		bannerSlider
				.setPresetTransformer(SliderLayout.Transformer.Default);
		bannerSlider.setDuration(4000L);

		// Main menu
		// Chef booking user interface
		View chefButton = rootView.findViewById(R.id.button_chef);
		// Every entry button gets this fragment as its click listener, and onClick tells them
		// apart by view id.
		bindEntryButton(
				chefButton,
				ResourceUtils.getString(R.string.main_button_chef_button_title), null,
				R.drawable.icon_main__fragment_chef);

		// Combo user interface
		View comboButton = rootView.findViewById(R.id.button_combo);
		bindEntryButton(
				comboButton,
				ResourceUtils.getString(R.string.main_button_combo_button_title), null,
				R.drawable.icon_main_fragment_combo);

		// Taste user interface
		View tasteButton = rootView.findViewById(R.id.button_taste);
		bindEntryButton(
				tasteButton,
				ResourceUtils.getString(R.string.main_button_taste_button_title),
				ResourceUtils.getString(R.string.main_button_taste_description),
				R.drawable.icon_main_fragment_teste);

		// Vip user interface
		UserData user = UserSession.getUserData();
		updateVipButton(user);

		// Service user interface
		View serviceButton = rootView.findViewById(R.id.button_service);
		bindEntryButton(
				serviceButton,
				ResourceUtils.getString(R.string.main_button_service_button_title), null,
				R.drawable.icon_main_fragment_service);

		return rootView;
	}

	private void updateVipButton(UserData user) {
		// default not vip user
		String vipUserTitle = ResourceUtils.getString(R.string.main_button_novip_title);
		// A null user or userType 0 gets main_button_vip_button_title; any other type keeps the
		// novip title.
		if (null == user || user.userType == 0) {
			vipUserTitle = ResourceUtils.getString(R.string.main_button_vip_button_title);
		}

		// Vip user interface
		View vipButton = rootView.findViewById(R.id.button_vip);
		bindEntryButton(
				vipButton,
				vipUserTitle,
				ResourceUtils.getString(R.string.main_button_vip_button_description),
				R.drawable.icon_main_fragment_vip);
	}

	private void bindEntryButton(View buttonView, String title,
			String description, int imageResource) {
		ImageView imageView = (ImageView) buttonView
				.findViewById(R.id.imageview_main_fragment_base);
		TextView titleTextView = (TextView) buttonView
				.findViewById(R.id.textview_main_fragment_title_base);
		TextView descriptionTextView = (TextView) buttonView
				.findViewById(R.id.textview_main_fragment_subtitle_base);

		imageView.setImageResource(imageResource);

		// A title or description that StringUtils reports empty hides its text view rather than
		// showing blank text.
		if (!StringUtils.isEmpty(title)) {
			titleTextView.setVisibility(View.VISIBLE);
			titleTextView.setText(title);
		} else {
			titleTextView.setVisibility(View.GONE);
		}

		if (!StringUtils.isEmpty(description)) {
			descriptionTextView.setVisibility(View.VISIBLE);
			descriptionTextView.setText(description);
		} else {
			descriptionTextView.setVisibility(View.GONE);
		}

		buttonView.setOnClickListener(this);
	}

	@Override
	public void q() {
		super.q();

		// Start banner slider automatically
		startBannerSlider();

		// Request base info once
		MainPresenter presenter = categoryAdapter;
		// The flag is set before the request is sent, so later calls skip the request while it
		// stays true.
		if (!presenter.baseInfoLoading) {
			DeviceParams deviceParams = new DeviceParams(DeviceUtils.getDeviceInfo(presenter.context));
			presenter.baseInfoLoading = true;
			// The user id is sent as a string; BaseInfoCallback reports to the same presenter that
			// holds the flag.
			ApiRequests.requestBaseInfo(deviceParams, String.valueOf(UserSession.getUserId()),
					UserSession.getCityId(), new BaseInfoCallback(presenter));
		}
	}

	@Override
	public void r() {
		super.r();

		// Stop banner slider automatically when not visible to user
		stopBannerSlider();
	}

	@Override
	public void b(boolean isVisibleToUser) {
		super.b(isVisibleToUser);

		// Visible starts the slider and hidden stops it; both helpers leave a slider with no
		// children alone.
		if (isVisibleToUser == true) {
			startBannerSlider();
		} else {
			stopBannerSlider();
		}
	}

	private void startBannerSlider() {
		// Nothing runs until the slider has child views.
		if (null != bannerSlider && bannerSlider.getChildCount() > 0) {
			bannerSlider.a();
		}
	}

	private void stopBannerSlider() {
		if (null != bannerSlider && bannerSlider.getChildCount() > 0) {
			// Calls cancel on each of the four fields that is set and clears the h and g flags,
			// leaving the pages in place.
			SliderLayout slider = bannerSlider;
			if (slider.d != null) {
				slider.d.cancel();
			}
			if (slider.c_3 != null) {
				slider.c_3.cancel();
			}
			if (slider.e_3 != null) {
				slider.e_3.cancel();
			}
			if (slider.f != null) {
				slider.f.cancel();
			}
			slider.h = false;
			slider.g = false;
		}
	}

	@Override
	public void updateBanner(BaseInfoResult result) {
		LogUtils.d(TAG, "updateBanner");
		this.baseInfo = result;
		// The whole result is saved as JSON under base_info with commit, which writes
		// synchronously. baseInfo is stored before the banner check, so icon links work even when
		// no banners come back.
		UserSession.getPreferences().edit().putString("base_info", JsonUtils.toJson(baseInfo)).commit();
		List<BaseInfoResult.BannerEntityData> serverBanners = result.banners;
		if (!ListUtils.isEmpty(serverBanners)) {
			// Remove the banners shown before
			if (bannerSlider.getChildCount() != 0
					&& null != bannerSlider.getRealAdapter()) {
				int count = bannerSlider.getRealAdapter().b();
				bannerSlider.getRealAdapter().a.clear();
				bannerSlider.a.a(bannerSlider.a.getCurrentItem() + count, false);
			}
			for (BaseInfoResult.BannerEntityData banner : serverBanners) {
				// Each banner gets a new slider view. Its image is imgUrl scaled to fit,
				// image_main_banner is set on two fields, and this fragment handles its clicks.
				// The banner itself travels in a Bundle under bannerData for the click handler.
				BaseSliderView sliderView = new a_2(
						h());
				if (sliderView.f != null || sliderView.g != 0) {
					throw new IllegalStateException("Call multi image function,you only have permission to call it once");
				}
				sliderView.e = banner.imgUrl;
				sliderView.k = BaseSliderView.ScaleType.Fit;
				sliderView.c_3 = R.drawable.image_main_banner;
				sliderView.d = R.drawable.image_main_banner;
				sliderView.a(this);

				Bundle bundle = new Bundle();
				bundle.putSerializable("bannerData", banner);
				sliderView.b_3 = bundle;
				SliderAdapter sliderAdapter = bannerSlider.b_3;
				sliderView.j = sliderAdapter;
				sliderAdapter.a.add(sliderView);
			}
			// e() is called once, after all pages are added, not once per banner.
			bannerSlider.b_3.e();
		}
	}

	@Override
	public void a(BaseSliderView slider) {
		Bundle bundle = slider.b_3;
		BaseInfoResult.BannerEntityData banner = (BaseInfoResult.BannerEntityData) bundle.get("bannerData");
		if (null != banner) {
			// Banner ids are compared as strings: "1" opens chef booking and "3" the VIP page. Any
			// other id opens its url in a web page titled by the banner, or does nothing when url
			// is empty.
			if ("1".equals(banner.bannerId)) {
				openChefBooking();
			} else if ("3".equals(banner.bannerId)) {
				openVipPage();
			} else {
				if (!StringUtils.isEmpty(banner.url)) {
					HDefaultWebActivity.launch(h(), banner.url,
							banner.title);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Combo, taste and service all go through openComboWeb with icon ids 1, 2 and 3; chef and
		// VIP open their own screens.
		case R.id.button_chef:
			openChefBooking();
			break;
		case R.id.button_combo:
			openComboWeb(1);
			break;
		case R.id.button_taste:
			openComboWeb(2);
			break;
		case R.id.button_vip:
			openVipPage();
			break;
		case R.id.button_service:
			openComboWeb(3);
			break;
		}
	}

	private void openChefBooking() {
		// Booking starts only when LoginActivity.checkLogin returns true for the host.
		if (LoginActivity.checkLogin(h())) {
			Intent intent = new Intent(
					h(), AppointmentChefActivity.class);
			a(intent);
		}
	}

	private void openVipPage() {
		UserData user = UserSession.getUserData();
		// Same rule as updateVipButton: a null user or userType 0 goes to MineTakeVipActivity, and
		// any other type to MineVipCenterActivity.
		if (null == user || user.userType == 0) {
			Intent intent = new Intent(
					h(), MineTakeVipActivity.class);
			a(intent);
		} else {
			Intent intent = new Intent(
					h(), MineVipCenterActivity.class);
			a(intent);
		}
	}

	/**
	 * Opens the web page of the icon with the given iconId
	 * (1 combo, 2 taste, 3 service).
	 */
	private void openComboWeb(int iconId) {
		if (null != baseInfo) {
			BaseInfoResult.IconEntityData icon = null;
			// Takes the first icon whose iconId matches; with no match, the tap does nothing.
			for (BaseInfoResult.IconEntityData data : baseInfo.icons) {
				if (data.iconId == iconId) {
					icon = data;
					break;
				}
			}

			if (null != icon) {
				// The query is appended to icon.url as given; for example, url P with user 12 and
				// city 3 gives P?userId=12&cityId=3.
				String url = icon.url + "?userId=" + UserSession.getUserId()
						+ "&cityId=" + UserSession.getCityId();
				Intent intent = new Intent(
						h(), MainComboTasteWebActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", icon.title);
				a(intent);
			}
		}
	}

	@Override
	protected boolean isEventBusEnabled() {
		return true;
	}

	/**
	 * Rebinds only the VIP entry with the posted user, so its title follows a change of user type
	 * without rebuilding the view.
	 */
	public void onEvent(UserData userData) {
		updateVipButton(userData);
	}
}
