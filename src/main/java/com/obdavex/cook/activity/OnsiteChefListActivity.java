/*
 * Shows the on-site chef list screen: an OnsiteChefListFragment fills the body, and this activity
 * runs the title bar, the location lookup and the meal-time and cuisine filters. Every filter or
 * address change reaches the fragment through the SearchListener it implements, which is bound
 * once in setupFragment. The fragment must be bound before startLocating, because the location
 * callback and later AddressMessage events both call updateAddress. updateAddress stores the city
 * and district, tells the fragment, and posts the new location to UserSession. The title bar
 * switches between the address and message icon and an animated search box, and each resume
 * refreshes the message red dot.
 */
package com.obdavex.cook.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.utils.Logger;
import march.android.utils.StringUtils;
import com.calronix.android.framework.base.BaseActivity;
import com.calronix.android.framework.base.web.HDefaultWebActivity;
import com.calronix.android.framework.base.widget.dialog.AppDialog;
import com.calronix.android.framework.utils.KeyboardUtils;
import com.calronix.android.thirdparty.location.LocationListener;
import com.calronix.android.thirdparty.location.amap.LocationHelper;
import com.amap.api.location.AMapLocation;
import com.obdavex.cook.R;
import com.obdavex.cook.eventmessages.AddressMessage;
import com.obdavex.cook.fragment.OnsiteChefListFragment;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.BaseConfigResult;
import com.obdavex.cook.http.result.MainMessageResult;
import com.obdavex.cook.http.result.data.Address;
import com.obdavex.cook.http.result.data.ScheduleDay;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.utils.AddressTextUtils;
import com.obdavex.cook.widgets.popup.CuisinePopup;
import com.obdavex.cook.widgets.popup.MealTimePopup;

import java.util.List;

/**
 * 上门找厨师的列表界面
 */
public class OnsiteChefListActivity extends BaseActivity implements View.OnClickListener {

	/** 地址，筛选，消息的界面 */
	private LinearLayout titleLayout;
	/**
	 * Its layout width is animated through WidthWrapper when the search box expands or collapses.
	 */
	private LinearLayout searchTitleLayout;
	private LinearLayout searchDialogLayout;
	private RelativeLayout titleContentLayout;
	private RelativeLayout messageLayout;

	/** 地址标题 */
	private TextView titleText;
	private ImageView messageIcon;
	private ImageView searchIcon;
	private EditText searchEditText;
	private TextView cancelSearchText;

	/** 筛选界面 */
	private LinearLayout mealTimeLayout;
	private TextView mealTimeText;
	private LinearLayout cuisineLayout;
	private TextView cuisineText;

	/**
	 * Always the fragment created in setupFragment; every filter, address and keyword change is
	 * sent here.
	 */
	private SearchListener searchListener;
	/**
	 * Loaded once from the app config on the first cuisine pick and then reused.
	 */
	private List<BaseConfigResult.BaseConfigData.FlavorData> flavorList;
	/**
	 * Handed back to each new CuisinePopup along with the list; null means no cuisine is chosen.
	 */
	private BaseConfigResult.BaseConfigData.FlavorData selectedFlavor;

	// 新的地点Id
	private String currentAddress = "";
	// 必备参数
	private LocationHelper locationHelper;
	private String cityId = "";
	private String areaId = "";
	/**
	 * Together with flavorId, passed as "0" in the fragment's arguments.
	 */
	private String mealDateTime = "0";
	private String flavorId = "0";
	private ImageView messageRedDot;

	/**
	 * Attached only while the search box is open: added on the search icon click and removed on
	 * cancel.
	 */
	private TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Text that is empty or only whitespace is not forwarded, e.g. "  " trims to length 0;
			// otherwise the untrimmed text is sent.
			if (s.toString().trim().length() > 0) {
				searchListener.onKeywordChanged(s.toString());
			}
		}
	};

	//-------------------------
	//       系统回调
	//-------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chef_visit);

		initExtras();
		// Must run before startLocating, because the location callback calls searchListener and
		// would fail while it is still null.
		setupFragment();
		initTitleViews();
		initMealViews();
		startLocating();

		// 检测更新
		checkAppUpdate();
	}

	private void checkAppUpdate() {
		// The dialog appears only when the config is loaded, update data exists, title and content
		// are non-empty and the update flag is 0.
		if(ResultChecker.AppConfigHolder!=null){
			BaseConfigResult.BaseConfigData.UpdateData updateData = ResultChecker.AppConfigHolder.getData().getUpdate();
			if(updateData!=null){
				int updateFlag = updateData.getUpdateFlag();
				String title = updateData.getTitle();
				String content = updateData.getContent();
				if(!StringUtils.isEmpty(title) && !StringUtils.isEmpty(content) && updateFlag == 0){
					AppDialog.Builder builder = new AppDialog.Builder(this);
					builder.setTitle(updateData.getTitle());
					builder.setMessage(updateData.getContent());
					builder.setNegativeButton(getString(R.string.dialog_know) , new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(R.string.dialog_app_update) , new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens the update URL in the framework web page; only the "know"
							// button dismisses the dialog.
							HDefaultWebActivity.start(OnsiteChefListActivity.this , updateData.getUrl() , "");
						}
					});
					builder.show();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshMessageBadge();
		if(searchEditText !=null){
			// Closes the soft keyboard for the search field whenever the screen comes back into
			// view.
			KeyboardUtils.toggleSoftInput(searchEditText , "close" , 50);
		}
	}

	/**
	 * 设置上门找厨师地址的主界面 Fragment
	 */
	private void setupFragment() {
		OnsiteChefListFragment chefList = new OnsiteChefListFragment();
		try {
			// The fragment is the one and only SearchListener for this activity.
			searchListener = chefList;
		} catch (ClassCastException e) {
			throw new ClassCastException(chefList.getClass().getName()
					+ " must implements SearchListener.");
		}

		// 插入位置的Fragment
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		Bundle bundle = new Bundle();
		// These are the values at creation time: cityId and areaId are still empty because
		// location has not yet run, and the other two are "0".
		bundle.putString("cityId", cityId);
		bundle.putString("areaId", areaId);
		bundle.putString("mealDateTime", mealDateTime);
		bundle.putString("flavorId", flavorId);
		chefList.setArguments(bundle);
		transaction.add(R.id.fragmentContainer, chefList);
		transaction.commit();
	}

	private void initExtras() {

	}

	private void initTitleViews() {

		titleLayout = (LinearLayout) findViewById(R.id.layout_title);
		titleText = (TextView) findViewById(R.id.textview_main_title);
		messageIcon = (ImageView) findViewById(R.id.ivMessage);
		searchIcon  = (ImageView) findViewById(R.id.ivSearchIcon);
		searchTitleLayout = (LinearLayout) findViewById(R.id.searchTitleLinear);		
		searchDialogLayout = (LinearLayout) findViewById(R.id.searchDialogLinear);
		searchEditText = (EditText) findViewById(R.id.etSearchText);
		cancelSearchText = (TextView) findViewById(R.id.cancelSearchTextView);
		messageRedDot = (ImageView) findViewById(R.id.imageview_message_red);
		messageLayout = (RelativeLayout) findViewById(R.id.messageRelative);

		// The title opens SwitchAddressActivity; the other three listeners serve the search and
		// message controls.
		titleLayout.setOnClickListener(this);
		searchIcon.setOnClickListener(this);
		messageIcon.setOnClickListener(this);
		cancelSearchText.setOnClickListener(this);
	}

	private void initMealViews() {
		mealTimeLayout = (LinearLayout) findViewById(R.id.llMealTime);
		cuisineLayout  = (LinearLayout) findViewById(R.id.llCuisine);
		titleContentLayout = (RelativeLayout) findViewById(R.id.layout_title_content);
		mealTimeText   = (TextView) findViewById(R.id.tvMealTime);
		cuisineText    = (TextView) findViewById(R.id.tvCuisine);
		mealTimeLayout.setOnClickListener(this);
		cuisineLayout.setOnClickListener(this);
	}

	//-------------------------
	//       地址定位处理
	//-------------------------

	/**
	 * 开始定位
	 */
	private void startLocating() {
		locationHelper = new LocationHelper(this);
		locationHelper.setLocationListener(new LocationListener<AMapLocation>() {
			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				// Success requires both a non-null result and the success error code; anything
				// else takes the failure branch.
				if (aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
					String addr = aMapLocation.getAddress();

					Logger.info(pageName, "city: " + aMapLocation.getPoiName()
							+ " city code: " + aMapLocation.getCityCode());

					// The POI name is shown, but only when the full address string is non-empty;
					// otherwise the location-error text replaces it.
					titleText.setText(StringUtils.isEmpty(addr) ? getString(R.string.location_error) :
							aMapLocation.getPoiName());

					// City and district are formatted by AddressTextUtils before they are stored
					// and sent to the fragment.
					updateAddress(
							AddressTextUtils.formatCity(aMapLocation.getProvince(), aMapLocation.getCity()),
							AddressTextUtils.formatDistrict(aMapLocation.getDistrict()),
							aMapLocation.getLongitude(),
							aMapLocation.getLatitude());
				} else {
					// ResultChecker handles the failure, and the title falls back to the error
					// text.
					ResultChecker.onLocationFailed(OnsiteChefListActivity.this);
					titleText.setText(R.string.location_error);
				}
			}

			@Override
			public void onLocationStart() {
				Logger.debug(pageName, "开始定位...");
				if (titleText != null) {
					titleText.setText(R.string.location_loading);
				}
			}

			@Override
			public void onLocationFinish() {
				Logger.debug(pageName, "定位结束...");
			}
		});

		locationHelper.startLocation();
	}

	/**
	 * Stores the ids for later, sends the fragment an Address that has only city and district set,
	 * then passes all four values to UserSession.
	 */
	private void updateAddress(String city, String district, double longitude, double latitude) {
		this.cityId = city;
		this.areaId = district;

		Address address = new Address();
		address.setCityId(city);
		address.setDistrictId(district);
		searchListener.onAddressChanged(address);

		// 更新地址到 UserSession
		postAddressEvent(city, district, longitude, latitude);
	}

	/**
	 * 把定位到的地址交给 UserSession
	 */
	private void postAddressEvent(String city, String district, double longitude, double latitude) {
		com.obdavex.cook.http.result.data.UserInfo changeUserAddressData = new com.obdavex.cook.http.result.data.UserInfo(city,
				district,
				longitude,
				latitude);
		// UserSession receives the four location values wrapped in a UserInfo.
		UserSession.postEvent(changeUserAddressData);
	}

	private List<BaseConfigResult.BaseConfigData.FlavorData> getFlavorList() {
		if (flavorList == null) {
			flavorList = ResultChecker.AppConfigHolder.getData().getFlavors();
		}
		return flavorList;
	}

	//-------------------------
	//       界面处理
	//-------------------------
	@Override
	protected void onStop() {
		super.onStop();
		// Location updates stop in onStop, and the helper is released in onDestroy.
		locationHelper.stopLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		locationHelper.destroy();
	}

	@Override
	public void onClick(View v) {
		// The six clickable views all use this activity as their listener and are told apart by
		// view id.
		switch (v.getId()) {
			case R.id.llMealTime:
				showMealTimePicker();
				break;
			case R.id.llCuisine:
				showCuisinePicker();
				break;
			case R.id.layout_title:
				Intent intent = new Intent(this, SwitchAddressActivity.class);
				intent.putExtra("address", currentAddress);
				startActivity(intent);
				break;
			case R.id.ivMessage:
				if(!UserSession.isLogin()){
					openActivity(LoginActivity.class);
				} else {
					startActivity(new Intent(this, MessageCenterActivity.class));
				}
				break;
			case R.id.cancelSearchTextView:
				// The watcher is removed before the text is cleared, so the reset text does not
				// reach the fragment as a keyword.
				searchEditText.removeTextChangedListener(searchTextWatcher);
				searchEditText.setText("");
				// The search prompt is shown again before the box collapses; the fragment is told
				// the search is cleared only when the collapse animation ends.
				setSearchDialogVisible(true);
				collapseSearch();
				KeyboardUtils.toggleSoftInput(searchEditText , "close" , 50);
				break;
			case R.id.ivSearchIcon:
				// Reverse order on open: attach the watcher, hide the prompt, then expand.
				searchEditText.addTextChangedListener(searchTextWatcher);
				setSearchDialogVisible(false);
				expandSearch();
				break;
		}
	}

	private void setSearchDialogVisible(boolean show){
		if(show){
			searchDialogLayout.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE, so the prompt keeps its space in the layout while
			// hidden.
			searchDialogLayout.setVisibility(View.INVISIBLE);
		}
	}

	private void showMealTimePicker() {
		MealTimePopup mealTimePicker = new MealTimePopup(this, new MealTimePopup.OnMealTimeSelectedListener() {
			@Override
			public void onMealTimeSelected(ScheduleDay scheduleDay, String schedule) {
				// A null day resets the label to the default meal-time text; otherwise the label
				// is the day's date and time joined by a space.
				String text = (scheduleDay == null) ? getString(R.string.chef_visit_list_meal_time)
						: scheduleDay.getDate() + " " + scheduleDay.getTime();
				mealTimeText.setText(text);
				searchListener.onMealTimeSelected(scheduleDay, schedule);
			}
		});
		mealTimePicker.attachTo(mealTimeLayout);
		mealTimePicker.show();
	}

	private void showCuisinePicker() {
		CuisinePopup cuisinePicker = new CuisinePopup(this, getFlavorList(), selectedFlavor,
				new CuisinePopup.OnFlavorSelectedListener() {
					@Override
					public void onFlavorSelected(BaseConfigResult.BaseConfigData.FlavorData flavorData) {
						// A null flavor clears the choice and restores the default cuisine label;
						// the fragment is told in both cases.
						String flavorName = (flavorData == null) ? getString(R.string.chef_visit_list_cuisine)
								: flavorData.getFlavorName();
						selectedFlavor = flavorData;
						cuisineText.setText(flavorName);
						searchListener.onFlavorSelected(flavorData);
					}
				});
		cuisinePicker.attachTo(cuisineLayout);
		cuisinePicker.show();
	}

	/**
	 * 搜索框展开动画
	 */
	private void expandSearch() {
		// The target width is the container width minus the message icon width, e.g. 1080 − 96 =
		// 984 pixels, reached over 400 ms.
		int toWidth = titleContentLayout.getWidth() - messageIcon.getWidth();
		// The address title and message area are removed from the layout so the widened search box
		// can use their space.
		titleLayout.setVisibility(View.GONE);
		messageLayout.setVisibility(View.GONE);

		ObjectAnimator objectAnimator = ObjectAnimator.ofInt(new WidthWrapper(searchTitleLayout),
				"width",
				toWidth).setDuration(400);
		objectAnimator.start();
	}

	/**
	 * 搜索框收缩动画
	 */
	private void collapseSearch() {
		titleLayout.setVisibility(View.VISIBLE);
		messageLayout.setVisibility(View.VISIBLE);

		// Animates back to width 0 from the current LayoutParams width.
		ObjectAnimator objectAnimator = ObjectAnimator.ofInt(new WidthWrapper(searchTitleLayout),
				"width", 0).setDuration(400);
		objectAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The text is cleared again once the box is closed, and the fragment then drops
				// its search results state.
				searchEditText.setText("");
				searchListener.onSearchCleared();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		objectAnimator.start();
	}

	/**
	 * 包装宽度变化的动画类
	 */
	private class WidthWrapper {
		private View view;
		public WidthWrapper(View v) {
			view = v;
		}

		public int getWidth() {
			return view.getLayoutParams().width;
		}

		public void setWidth(int width) {
			view.getLayoutParams().width = width;
			view.requestLayout();
		}
	}

	//-------------------------
	//       回调函数
	//-------------------------

	public interface SearchListener {
		void onFlavorSelected(BaseConfigResult.BaseConfigData.FlavorData flavorData);
		void onAddressChanged(Address address);
		void onMealTimeSelected(ScheduleDay scheduleDay, String schedule);
		void onKeywordChanged(String keyword);
		void onSearchCleared();
	}

	//-------------------------
	//       EventBus
	//-------------------------

	public void refreshMessageBadge(){
		// Without a token the dot is hidden at once; with one, the server's message state decides,
		// and a rejected or failed request also hides it.
		if(!TextUtils.isEmpty(UserSession.getToken())){
			ApiClient.getMainMessage(new RequestCallback<MainMessageResult>(){
				@Override
				public void onSuccess(MainMessageResult response) {
					// 检测错误
					if (ResultChecker.isSuccess(OnsiteChefListActivity.this, response)) {
						int state = response.getData().getMessageState();
						setMessageRedDot(state);
					}else{
						setMessageRedDot(1);
					}
				}

				@Override
				public void onFailure(RequestError error) {
					setMessageRedDot(1);
				}
			});
		}else{
			setMessageRedDot(1);
		}
	}

	/**
	 * 设置消息小红点
	 * @param state 0，显示小红点，1，隐藏小红点
	 */
	public void setMessageRedDot(int state){
		// 0 shows the dot and 1 hides it; any other value leaves it as it is.
		if(state == 0){
			messageRedDot.setVisibility(View.VISIBLE);
		}else if(state == 1){
			messageRedDot.setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean needsEventBus() {
		return true;
	}

	/**
	 * Receives the address picked elsewhere, such as in SwitchAddressActivity.
	 */
	public void onEvent(AddressMessage addressModel){
		if (addressModel != null) {
			Address address = addressModel.getAddress();
			// Longitude and latitude arrive as strings; Double.parseDouble throws on null or
			// non-numeric values.
			updateAddress(address.getCityId(), address.getDistrictId(),
					Double.parseDouble(address.getLongitude()),
					Double.parseDouble(address.getLatitude()));
			// The fragment gets a second call here with the full Address, after the partial one
			// sent inside updateAddress.
			searchListener.onAddressChanged(address);
			titleText.setText(address.getAddress());
			// Kept so the next SwitchAddressActivity launch receives this address id.
			currentAddress = address.getAddrId();
		}
	}
}
