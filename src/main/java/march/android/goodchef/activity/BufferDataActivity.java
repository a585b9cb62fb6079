/*
 * Startup loader that fetches base data from the server, publishes it to the application's shared
 * data map and to preferences, then decides which screen comes next. The chain runs getBaseQuest,
 * then its callback, then getLocation, then either locationHandle or a city dialog, then
 * updateUseInfo. Its result or fallback opens the city picker or AdvertiseActivity. The location
 * arrives through the application's listener slot, and the fetched city list is kept in cityBeans
 * so it can be matched against the located city. Without a network only a toast is shown and
 * nothing else happens.
 */
package march.android.goodchef.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.location.LocationClientOption;
import com.obdavex.cook.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import march.android.application.BaseApplication;
import march.android.goodchef.GoodChefActivity;
import march.android.goodchef.activity.home.HomeAllCitiesActivity;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.bean.DeviceMessage;
import march.android.goodchef.db.service.BannerService;
import march.android.goodchef.db.service.UserService;
import march.android.goodchef.listenner.OnMyLocationListener;
import march.android.goodchef.resultbean.BaseQuestResult;
import march.android.goodchef.resultbean.UpdateUserResult;
import march.android.goodchef.servicebean.CityBean;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.GCSPUtils;
import march.android.goodchef.utils.GoodChefDeviceUtil;
import march.android.goodchef.utils.GoodChefUtils;
import march.android.goodchef.utils.MarchAppUtils;
import march.android.goodchef.utils.MarchNetUtils;
import march.android.http.RequestCallback;
import march.android.http.RequestError;
import march.android.utils.L;
import march.android.utils.ToastUtils;

public class BufferDataActivity extends GoodChefActivity {

    private Context ctx = BaseApplication.getInstance();
    private GCSPUtils utils;
    private UserService userService;

    private List<CityBean> cityBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buffer_data);
        utils = new GCSPUtils(this);
        userService = new UserService(this);
        // No retry is offered here, so the user stays on this screen with only the toast.
        if (MarchNetUtils.isNetworkConnected(getApplicationContext())) {
            getBaseQuest();
        } else {
            ToastUtils.showShort(this, getString(R.string.no_network));
        }
    }
    /**
     * 网络请求:获取基础数据
     */
    private void getBaseQuest() {
        // Falls back to city id "1" when no city has been saved yet.
        String cityId = (String) utils.get("cityId", "1");
        Map<String, Object> params = new HashMap<>();
        //处理设备信息
        DeviceMessage deviceMessage = new DeviceMessage(ctx, GoodChefDeviceUtil.getDeviceId(ctx));
        params.put("deviceName",deviceMessage.getDeviceName());
        params.put("systemVersion",deviceMessage.getSystemVersion());
        params.put("phoneModel",deviceMessage.getPhoneModel());
        params.put("deviceIdenitifer",deviceMessage.getDeviceIdenitifer());
        params.put("appVersion",deviceMessage.getAppVersion());
        //device info end ......
        params.put("phoneType", deviceMessage.getPhoneType());
        params.put("screenSize",deviceMessage.getScreenSize());
        params.put("cityId", cityId);
        // userId is sent empty; user data is synced later by updateUseInfo.
        params.put("userId","");
        ChefInterfaces.getBaseQuestInfo(params, baseQuestCallback);
    }

    private RequestCallback<BaseQuestResult> baseQuestCallback = new RequestCallback<BaseQuestResult>() {

        @Override
        public void onSuccess(BaseQuestResult result) {
            // An unsuccessful result leaves this screen with no navigation.
            if (result.isSuccess()) {
                String serverVer = result.getAppVersion();
                String currVer = MarchAppUtils.getInstallAPKInfo(ctx, null);

                // An empty server version skips the check; when checkVersion returns true, the
                // flag is published in the shared data map and is never cleared here.
                if (!(serverVer.equals(""))) {
                    if (GoodChefUtils.checkVersion(serverVer, currVer)) {
                        put("appCanUpdate", "appCanUpdate");
                    }
                }

                // The ad fields are stored only when an image URL came back, otherwise the older
                // ad stays in preferences; AdvertiseActivity reads these three keys.
                if (result.getAdvertisingImgUrl() != null) {
                    utils.put("advertising", result.getAdvertisingImgUrl());
                    utils.put("advertisingUrl", result.getAdvertisingUrl());
                    utils.put("advertisingTitle", result.getAdvertisingTitle());
                    L.e("aaron", "advertising: " + result.getAdvertisingImgUrl()
                            + " advertisingUrl: " + result.getAdvertisingUrl());
                }

                cityBeans = result.getCityBeans();
                // Kept both in the field, for locationHandle, and in the shared map, for other
                // screens.
                put("cityBeans", cityBeans);
                put("cuisineBeans", result.getCuisineBeans());
                put("iconBeans", result.getIconBeans());
                put("servicePhone", result.getServicePhone());
                put("catePlusGoods", result.getPlusEntityList());
                put("businessPhone", result.getCommercialTel());

                BannerService bannerService = new BannerService(BufferDataActivity.this);
                bannerService.addBanners(result.getBannerBeans());

                // Navigation continues only from here, after all the data is published.
                getLocation();
            }
        }

        @Override
        public void onFailure(RequestError error) {
            // Retry repeats the whole request with freshly built params; cancel closes this
            // screen.
            showDialog("提示", "获取数据失败，是否重试?", "重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getBaseQuest();
                }
            }, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
        }

    };

    /**
     * 获取定位信息
     */
    private void getLocation() {
        if (application.mLocationClient != null) {
            // The loading dialog stays up until the first location callback arrives.
            loadingController.setMessage(getString(R.string.being_location));
            loadingController.show();
            // Replaces any listener in the application's single slot; a scan span of 1000 ms asks
            // for repeated fixes, so the first callback stops the client before navigating.
            application.listener = new OnMyLocationListener() {
                @Override
                public void onLocation(String city, String district, String street, String streetNumber, String addr) {
                    if (application.mLocationClient != null){
                        application.mLocationClient.stop();
                    }
                    loadingController.dismiss();
                    locationHandle(city);
                }
            };
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            option.setScanSpan(1000);
            option.setIsNeedAddress(true);
            application.mLocationClient.setLocOption(option);
            application.mLocationClient.start();
        } else {
            // Without a location client, the city check is skipped entirely.
            updateUseInfo();
        }
    }

    /**
     * 定位处理
     * @param city
     */
    private void locationHandle(String city) {
        String previousCityName = (String) utils.get("cityName", "");
        // No saved city means the city picker opens, whatever city was located.
        if (TextUtils.isEmpty(previousCityName)) {
            Intent intent = new Intent(this, HomeAllCitiesActivity.class);
            startActivity(intent);
            finish();
        } else {
            CityBean cityBean = null;
            // Matches the located city name exactly against the server's list, and the first match
            // wins.
            if (cityBeans != null && cityBeans.size() > 0) {
                for (CityBean bean : cityBeans) {
                    if (bean.getCityName().equals(city)) {
                        cityBean = bean;
                        break;
                    }
                }
            }
            // The switch prompt appears only when the located city is in the list and differs from
            // the saved one; for example, saved Beijing and located Shanghai offers a switch,
            // while a located city missing from the list does not.
            if (cityBean != null && !(previousCityName.equals(cityBean.getCityName()))) {
                showSwitchCityDialog(cityBean);
            } else {
                updateUseInfo();
            }
        }
    }

    private UserBean userBean;

    /**
     * 如果存在用户，同步用户信息
     */
    private void updateUseInfo() {

        userBean = userService.getUserBean();//没登陆则为空，登陆了数据库存在user
        if (userBean == null) {
            // The chooseCity flag decides whether a guest goes to the city picker or straight to
            // the ad screen.
            boolean chooseCity = (boolean) utils.get("chooseCity", false);
            if (!chooseCity) {
                Intent intent = new Intent(this, HomeAllCitiesActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this, AdvertiseActivity.class);
                startActivity(intent);
                finish();
            }
        }else{
            // Defaults to GoodChefUtils.getDate() when no earlier sync time is stored.
            String activityUpdateTime = (String) utils.get("activityUpdateTime", GoodChefUtils.getDate());
            String orderUpdateTime = (String) utils.get("orderUpdateTime", GoodChefUtils.getDate());

            // Stored in the inherited paramsMap field, replacing any earlier map.
            paramsMap = new HashMap<String, Object>();
            paramsMap.put("userId", userBean.getUserId());
            paramsMap.put("activityUpdateTime", activityUpdateTime);
            paramsMap.put("orderUpdateTime", orderUpdateTime);
            ChefInterfaces.updateUserInfo(paramsMap, updateUserCallback);
        }
    }

    /**
     * Both paths end by opening AdvertiseActivity, so a logged-in user reaches the ad screen
     * whether the sync works or not.
     */
    private RequestCallback<UpdateUserResult> updateUserCallback = new RequestCallback<UpdateUserResult>() {
        @Override
        public void onFailure(RequestError error) {
            // The locally stored user is still published and navigation continues.
            if (userBean != null) {
                application.getDataMap().put("userBean", userBean);
            }
            startActivity(new Intent(BufferDataActivity.this, AdvertiseActivity.class));
            finish();
        }

        @Override
        public void onSuccess(UpdateUserResult results) {
            // On an unsuccessful result the local userBean from the database is kept and still
            // published below.
            if (results.isSuccess()) {
                userBean = results.getUserBean();
                // A save failure is only logged, so the synced user is still published for this
                // session.
                try {//更新用户
                    userService.saveUser(userBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (userBean != null) {//application中置入用户
                application.getDataMap().put("userBean", userBean);
            }
            // Reached for any response delivered to onSuccess.
            startActivity(new Intent(BufferDataActivity.this, AdvertiseActivity.class));
            finish();
        }
    };
    /**
     * 提示框 确定按钮
     * @param cityBean
     */
    private void showSwitchCityDialog(final CityBean cityBean) {
        String message = "GPS定位" + cityBean.getCityName() + "\n切换到“好厨师”" + cityBean.getCityName() + "?";
        showDialog("提示", message, "好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Accepting saves the new city id and name before syncing, so later screens read
                // the switched city; cancelling keeps the old pair.
                utils.put("cityId", cityBean.getCityId());
                utils.put("cityName", cityBean.getCityName());
                updateUseInfo();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                updateUseInfo();
            }
        });
    }
}
