/*
 * Lets the user choose a city, either from a list loaded by the presenter or from the device's
 * location. onCreate sets up the location client and requests base info. onCityListLoaded then
 * fills the list, marks the city matching the session's city id, and only then starts locating.
 * The location callback writes the located city name into the current-city view, and tapping the
 * current-location row matches that text against the loaded names. Both ways of choosing end in
 * selectCity, which saves the choice, posts it on the event bus, opens the main screen and
 * finishes. onDestroy unregisters and stops the client.
 */
package com.obdavex.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import march.android.utils.ListUtils;
import com.calronix.android.codelibrary.utils.LogUtils;
import march.android.utils.StringUtils;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.utils.ToastUtils;
import com.calronix.android.thirdparty.location.LocationCallback;
import com.calronix.android.thirdparty.location.baidu.LocationHelper;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obdavex.cook.R;
import com.obdavex.cook.adapter.CityAdapter;
import com.obdavex.cook.http.result.BaseInfoResult;
import com.obdavex.cook.mvp.presenter.CityPresenter;
import com.obdavex.cook.mvp.view.CityViewCallback;
import com.obdavex.cook.session.UserSession;
import march.android.goodchef.activity.MainActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择页面
 */
public class CitySelectorActivity extends AppBarActivity
	implements View.OnClickListener, CityViewCallback {

	/**
	 * 热门城市
	 */
	private List<HotCityItem> cityItems = new ArrayList<>();
	/**
	 * Rows are appended on each load, and a tapped position indexes into cityItems in the same
	 * order given to the adapter.
	 */
	private ListView hotCityList;
	private CityAdapter hotCityAdapter;

	private TextView currentCityView;
	private ImageView locationIcon;
	private ProgressBar locationProgress;
	/**
	 * Holds the location client, its listener and the result callback. initLocation requires the
	 * helper to already have a non-null listener and throws otherwise.
	 */
	private LocationHelper locationManager;
	private View currentLocationLayout;
	private CityPresenter cityLoader;
	/**
	 * Stays null until a non-null result arrives, and current-location taps are ignored until
	 * then.
	 */
	private BaseInfoResult baseInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_selector);

		// The callback built here touches views that are assigned below. That is fine because the
		// client is only started later, in onCityListLoaded.
		initLocation();

		setTitleText(getString(R.string.title_activity_city_selector));
		
		setTouchMode(0);
		
		currentCityView = (TextView) findViewById(R.id.textview_current_city);
		locationProgress = (ProgressBar) findViewById(R.id.progressbar_location);
		locationIcon = (ImageView) findViewById(R.id.image_location);
		currentLocationLayout = findViewById(R.id.layout_current_location);
		currentLocationLayout.setOnClickListener(this);

		hotCityList = (ListView) findViewById(R.id.listview_hot_city);
		hotCityAdapter = new CityAdapter(this);
		hotCityList.setAdapter(hotCityAdapter);
		hotCityList.setOnItemClickListener(hotCityClickListener);

		cityLoader = new CityPresenter(this, this);
		// The result comes back through onCityListLoaded.
		cityLoader.loadBaseInfo();
	}

	/**
	 * Creates and configures a new client and registers the listener, but does not start it.
	 */
	private void initLocation() {
		locationManager = new LocationHelper(this);

		LocationHelper helper = locationManager;
		helper.client = new LocationClient(helper.context);
		// 把监听交给定位客户端
		LocationClient client = helper.client;
		BDLocationListener listener = helper.listener;
		if (listener == null) {
			throw new IllegalStateException("please set a non-null listener");
		}
		client.registerLocationListener(listener);

		// 定位参数：高精度、bd09ll坐标、返回地址信息
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// The coordinate type is passed on only if it is one of the three accepted names.
		String coorType = "bd09ll".toLowerCase();
		if (coorType.equals("gcj02") || coorType.equals("bd09") || coorType.equals("bd09ll")) {
			option.setCoorType(coorType);
		}
		// Address results are requested so that getCity can return a city name.
		option.setIsNeedAddress(true);
		client.setLocOption(option);

		locationManager.callback = new LocationCallback() {
			@Override
			public void onLocationResult(Object location) {
				// Only the four listed location types count as success. A failed result shows a
				// toast and the default city name. A success with an empty city name changes
				// nothing, so the progress bar keeps spinning.
				BDLocation bdLocation = (BDLocation) location;
				// 这几个定位类型视为定位成功
				boolean success;
				if (bdLocation != null) {
					int locType = bdLocation.getLocType();
					success = locType == 61 || locType == 161 || locType == 65 || locType == 66;
				} else {
					success = false;
				}
				if (!success) {
					ToastUtils.show(R.string.location_fail);
					locationProgress.setVisibility(View.GONE);
					locationIcon.setVisibility(View.VISIBLE);
					currentCityView.setText(R.string.default_city_name);
				} else if (bdLocation != null && !StringUtils.isEmpty(bdLocation.getCity())) {
					LogUtils.d(tag, "city : " + bdLocation.getCity());
					locationProgress.setVisibility(View.GONE);
					locationIcon.setVisibility(View.VISIBLE);
					currentCityView.setText(bdLocation.getCity());
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the client and listener after stopping means a second teardown skips this
		// block.
		if (locationManager != null) {
			LocationHelper helper = locationManager;
			if (helper.client != null) {
				LocationClient client = helper.client;
				BDLocationListener listener = helper.listener;
				if (listener == null) {
					throw new IllegalStateException("please set a non-null listener");
				}
				client.unRegisterLocationListener(listener);
				client.stop();
				helper.listener = null;
				helper.client = null;
			}
		}
	}

	@Override
	public void onCityListLoaded(BaseInfoResult baseInfo) {
		// A null result is ignored, leaving baseInfo null so current-location taps do nothing.
		if (baseInfo == null) {
			return;
		}

		this.baseInfo = baseInfo;

		List<BaseInfoResult.CityEntityData> data = baseInfo.cities;
		if (ListUtils.isEmpty(data)) {
			return;
		}

		for (BaseInfoResult.CityEntityData cityEntityData : data) {
			if (cityEntityData == null) {
				continue;
			}

			// A row is marked selected when the session city id equals the numeric id as text,
			// e.g. "12" and 12. The session city id must not be null.
			HotCityItem hotCityItem = new HotCityItem(UserSession.getCityId().equals(String.valueOf(cityEntityData.cityId)),
					cityEntityData.cityName, cityEntityData.cityId);
			cityItems.add(hotCityItem);
		}
		hotCityAdapter.setData(cityItems);
		hotCityAdapter.notifyDataSetChanged();

		if (locationManager == null) {
			initLocation();
		}
		// The client starts only if it is not already running, so a repeated load does not restart
		// it.
		LocationHelper helper = locationManager;
		if (helper.client != null && !helper.client.isStarted()) {
			helper.client.start();
		}
	}

	@Override
	public void onClick(final View v) {
		// Picks the first loaded city whose name contains the displayed text, e.g. a displayed
		// "Foo" matches "Foo City". If nothing matches, nothing happens.
		if (v == currentLocationLayout && this.baseInfo != null) {
            String currentCity = currentCityView.getText().toString();
			List<BaseInfoResult.CityEntityData> data = baseInfo.cities;
			if (ListUtils.isEmpty(data)) {
                return;
            }

            for (BaseInfoResult.CityEntityData cityEntityData : data) {
                if (cityEntityData == null) {
                    continue;
                }

                if (cityEntityData.cityName.contains(currentCity)) {
					selectCity(String.valueOf(cityEntityData.cityId), cityEntityData.cityName);
					break;
				}
			}
		}
	}

	private final AdapterView.OnItemClickListener hotCityClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			HotCityItem hotCityItem = cityItems.get(position);
			if (hotCityItem == null) {
				return;
			}

			selectCity(String.valueOf(hotCityItem.mCityId), hotCityItem.mCityName);
		}
	};

	private void selectCity(String cityId, String cityName) {
		// Each value is committed synchronously, and null is stored as "".
		UserSession.getPreferences().edit().putString("cityId", cityId == null ? "" : cityId).commit();
		UserSession.getPreferences().edit().putString("cityName", cityName == null ? "" : cityName).commit();
		BaseInfoResult.CityEntityData cityEntityData = new BaseInfoResult.CityEntityData();
		// Both callers pass String.valueOf of an int, so this parse succeeds.
		cityEntityData.cityId = Integer.valueOf(cityId);
		cityEntityData.cityName = cityName;
		// Subscribers on the default bus receive the chosen city before the main screen opens.
		EventBus.getDefault().post(cityEntityData);

		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	/**
	 * mIsSelectedCity reflects the session city at the time the list was loaded.
	 */
	public final class HotCityItem{
		public boolean mIsSelectedCity;
		public String mCityName;
		int mCityId;

		public HotCityItem(boolean mIsSelectedCity, String mCityName, int mCityId) {
			this.mIsSelectedCity = mIsSelectedCity;
			this.mCityName = mCityName;
			this.mCityId = mCityId;
		}

		@Override
		public final String toString() {
			return "HotCityItem{" +
					"mIsSelectedCity=" + mIsSelectedCity +
					", mCityName='" + mCityName + '\'' +
					", mCityId=" + mCityId +
					'}';
		}
	}
}
