/*
 * Lets the user pick a service city from a list kept in the application's shared data map, and
 * also tries to find the user's current city. onCreate reads the city list and the stored city
 * name, builds the list through initListView, then starts location through getLocation. The
 * location callback fills in the current-city row and makes it tappable. A tap on a list row or on
 * the located city both end in clickCity, which saves the chosen id and name to preferences, flags
 * the main screens for reload and finishes. Location is stopped in the callback and in onStop, and
 * the listener is unhooked from the application in onDestroy.
 */
package march.android.goodchef.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.LocationClientOption;
import com.umeng.analytics.MobclickAgent;
import com.obdavex.cook.R;

import java.util.List;

import march.android.goodchef.GoodChefActivity;
import march.android.goodchef.activity.MainActivity;
import march.android.goodchef.bean.FragmentStatusBean;
import march.android.goodchef.listenner.OnMyLocationListener;
import march.android.goodchef.servicebean.CityBean;
import march.android.goodchef.utils.GCSPUtils;
import march.android.utils.adapter.CommonAdapter;
import march.android.utils.adapter.ViewHolder;
import march.android.widget.relativelayout.CustomTitleView;

public class HomeAllCitiesActivity extends GoodChefActivity {

    /**
     * Shared list taken from the application data map under "cityBeans". It backs the adapter and
     * is searched by cityHandle, so it must be set before initListView runs.
     */
    private List<CityBean> cityBeans;
    private TextView currentCityView;
    private ListView listView;
    private CommonAdapter<CityBean> adapter;
    /**
     * City name saved before this screen opened; any row whose name equals it shows the
     * current-city image.
     */
    private String oldCity;
    private GCSPUtils utils;
    private LinearLayout localLayout;
    private ProgressBar progressBar;
    private ImageView locationImageView;
    /**
     * Set as the application's listener by getLocation and called with the resolved address parts.
     */
    private OnMyLocationListener locationListener = new OnMyLocationListener() {
        @Override
        public void onLocation(final String city, String district,
                               String street, String street_number, String addr) {
            // Stops the client after the first result, so the repeat interval set in getLocation
            // does not keep delivering fixes to this screen.
            if (application.mLocationClient != null) {
                application.mLocationClient.stop();
            }
            // A null or empty city counts as failure. The spinner is swapped for the icon either
            // way, but only a real city makes the row clickable.
            if (city != null && !city.equals("")) {
                progressBar.setVisibility(View.GONE);
                locationImageView.setVisibility(View.VISIBLE);
                currentCityView.setText(city);
                // The row becomes clickable only here, so tapping it before a successful fix does
                // nothing; the located city can still be refused by cityHandle.
                localLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cityHandle(city);
                    }
                });
            } else {
                progressBar.setVisibility(View.GONE);
                locationImageView.setVisibility(View.VISIBLE);
                currentCityView.setText("定位失败");
            }

        }

    };
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hom_all_cities);
        utils = new GCSPUtils(this);
        cityBeans = (List<CityBean>) application.getDataMap().get("cityBeans");

        // Falls back to Shanghai's name when nothing is stored, so on first use that row is marked
        // as current.
        oldCity = (String) utils.get("cityName", "上海市");
        titleView = (CustomTitleView) findViewById(R.id.title);
        titleView.getCenterView().setText(R.string.hc_title);
        localLayout = (LinearLayout) findViewById(R.id.localLayout);
        currentCityView = (TextView) findViewById(R.id.current_city);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        locationImageView = (ImageView) findViewById(R.id.location);
        initListView();
        getLocation();
    }

    /**
     * Binds cityBeans to rows. convert sets visibility in both branches because recycled row views
     * would otherwise keep a stale current-city mark.
     */
    private void initListView() {
        listView = (ListView) findViewById(R.id.listView);
        adapter = new CommonAdapter<CityBean>(this, cityBeans, R.layout.activity_home_all_cities_item) {
            @Override
            public void convert(ViewHolder holder, int position, CityBean item) {
                holder.setText(R.id.show, item.getCityName());
                if (item.getCityName().equals(oldCity)) {
                    ImageView imageView = (ImageView) holder.getViewById(R.id.current);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    ((ImageView) holder.getViewById(R.id.current)).setVisibility(View.GONE);
                }
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityBean cityBean = (CityBean) parent.getItemAtPosition(position);
                clickCity(cityBean);
            }
        });

    }

    /**
     * Only three city names send their own Umeng analytics event; other cities send none. The id
     * and name are written to preferences whatever the branch.
     */
    private void clickCity(CityBean cityBean) {
        if (cityBean.getCityName().equals("上海市")) {
            MobclickAgent.onEvent(this, "01inde_shanghaicity");

        } else if (cityBean.getCityName().equals("北京市")) {
            MobclickAgent.onEvent(this, "01index_beijingcity");
        } else if (cityBean.getCityName().equals("杭州市")) {

            MobclickAgent.onEvent(this, "01index_hangzhoucity");
        }
        String lastCityId = (String) utils.get("cityId", "");
        utils.put("cityId", cityBean.getCityId());
        utils.put("cityName", cityBean.getCityName());
        // A false "chooseCity" means no city was picked before. Then the flag is set, all four
        // screens are marked for reload if the status bean exists, and MainActivity is started.
        // Otherwise only home and chefs are marked and the bean is stored back through put.
        boolean b = (Boolean) utils.get("chooseCity", false);
        if (!b) {
            utils.put("chooseCity", true);

            Object object = application.getDataMap().get("fragmentStatusBean");
            if (object != null) {
                FragmentStatusBean fragmentStatusBean = (FragmentStatusBean) object;
                fragmentStatusBean.setHomeNeedsReload(true);
                fragmentStatusBean.setChefsNeedsReload(true);
                fragmentStatusBean.setOrdersNeedsReload(true);
                fragmentStatusBean.setMineNeedsReload(true);
            }
            startActivity(new Intent(this, MainActivity.class));
        } else {
            FragmentStatusBean fragmentStatusBean = (FragmentStatusBean) application.getDataMap().get("fragmentStatusBean");
            fragmentStatusBean.setHomeNeedsReload(true);
            fragmentStatusBean.setChefsNeedsReload(true);
            super.put("fragmentStatusBean", fragmentStatusBean);
        }
        System.gc();

        // Both branches finish this screen, leaving either the newly started MainActivity or the
        // screen that opened this one.
        finish();
    }

    /**
     * Without a location client, the failure state is shown at once instead of waiting for a
     * callback.
     */
    private void getLocation() {
        if (application.mLocationClient != null) {
            // The listener is set before start so the first fix reaches locationListener.
            application.listener = locationListener;
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
            option.setIsNeedAddress(true);
            application.mLocationClient.setLocOption(option);
            application.mLocationClient.start();
        } else {
            progressBar.setVisibility(View.GONE);
            locationImageView.setVisibility(View.VISIBLE);
            currentCityView.setText("定位失败");
        }
    }

    /**
     * Matches the located name exactly against the list. A city that is not in cityBeans leaves
     * cityBean null and shows a dialog saying the city is not open yet, and nothing is saved.
     */
    private void cityHandle(String cityName) {
        CityBean cityBean = null;

        for (CityBean bean : cityBeans) {
            if (bean.getCityName().equals(cityName)) {
                cityBean = bean;
                break;
            }
        }
        if (cityBean == null) {
            showDialog("提示", "此城市尚未开通,请选择开通城市", "知道了"
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null, null);
        } else {
            clickCity(cityBean);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The client belongs to the application, so it is stopped when this screen is hidden or it
        // would keep running.
        if (application.mLocationClient != null) {
            application.mLocationClient.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the listener only while it is still this screen's, so a listener installed later
        // by another screen is kept.
        if (application.listener == locationListener) {
            application.listener = null;
        }
        super.onDestroy();
    }
}
