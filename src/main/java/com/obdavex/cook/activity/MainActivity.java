/*
 * Runs the home screen: a ViewPager of three list fragments, two TabLayouts bound to it, a
 * collapsible header, and location handling. onCreate builds the views and then starts a
 * LocationHelper. Its callback writes the title text and, through updateLocation, the stored city,
 * district and coordinates, which are also posted as MainAddressChanged and saved to UserSession.
 * The ObservableScrollCallbacks methods move titleLayout and both tab bars together while a touch
 * is active, and snap them shown or hidden when the scroll state changes. Bus events for a picked
 * address or a tab switch update the same state.
 */
package com.obdavex.cook.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calronix.android.codelibrary.utils.Logger;
import march.android.utils.StringUtils;
import com.calronix.android.framework.utils.AppInitializer;
import com.calronix.android.framework.base.BaseActivity;
import com.calronix.android.framework.base.web.HDefaultWebActivity;
import com.calronix.android.framework.base.widget.dialog.CustomDialog.CustomDialogBuilder;
import com.calronix.android.framework.base.widget.tablayout.TabFragmentPagerAdapter;
import com.calronix.android.thirdparty.location.LocationCallback;
import com.calronix.android.thirdparty.location.amap.LocationHelper;
import com.amap.api.location.AMapLocation;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.obdavex.cook.R;
import com.obdavex.cook.mvp.presenter.LifecycleHelper;
import com.obdavex.cook.mvp.view.PageChangeListener;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.eventmessages.AddressMessage;
import com.obdavex.cook.eventmessages.AmapLocationChangedMessage;
import com.obdavex.cook.eventmessages.MainAddressChanged;
import com.obdavex.cook.eventmessages.SwitchTabMessage;
import com.obdavex.cook.fragment.MainAllTabListFragment;
import com.obdavex.cook.fragment.MainCollectKitchenListFragment;
import com.obdavex.cook.fragment.MainEatKitchenListFragment;
import com.obdavex.cook.http.helper.ResultChecker;
import com.obdavex.cook.http.result.BaseConfigResult;
import com.obdavex.cook.http.result.data.Address;
import com.obdavex.cook.http.result.data.UserInfo;
import com.obdavex.cook.utils.AddressTextUtils;
import com.obdavex.cook.widgets.observablelist.ObservableListView;
import com.obdavex.cook.widgets.observablelist.ObservableScrollCallbacks;
import com.obdavex.cook.widgets.observablelist.PullToRefreshObservableListView;
import com.obdavex.cook.widgets.observablelist.ScrollHelper;
import com.obdavex.cook.widgets.observablelist.ScrollState;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener, PageChangeListener, ObservableScrollCallbacks {

    private TabLayout mainTabLayout;

    private TabLayout titleTabLayout;

    private ViewPager viewPager;

    private View titleLayout;

    private TabFragmentPagerAdapter pagerAdapter;

    /**
     * Used as the header's travel distance. The header and tab bars move between -statusBarHeight
     * (hidden) and 0 (shown), and list scroll positions are compared against this value.
     */
    private int statusBarHeight;

    /**
     * List scrollY at which the current header drag is measured from. onScrollChanged sets it and
     * onScrollStateChanged clears it to 0.
     */
    private int baseScrollY;

    private TextView titleText;

    private ImageView messageRedDot;

    private ImageView screenImage;

    private LocationHelper locationHelper;

    private LifecycleHelper lifecycleHelper;

    /** 经度 */
    private double longitude;

    /** 纬度 */
    private double latitude;

    /** 城市编号 */
    private String cityId;

    /** 区域编号 */
    private String districtId;

    /** 地址编号 */
    private String address = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置页面
        setContentView(R.layout.activity_main);

        // 头部
        statusBarHeight = AppInitializer.getStatusBarHeight(this);

        // Order matters: initViews must run before initLocation, because onLocated writes
        // titleText without a null check. notifyHelperCreate runs after both.
        lifecycleHelper = new LifecycleHelper(this, this);

        // 初始化页面
        initViews();

        // 初始化定位
        initLocation();

        // 通知Helper创建
        notifyHelperCreate();

        // 检查更新
        checkAppUpdate();
    }

    private void checkAppUpdate() {
        // Returns without a dialog when no config is held, when it carries no update data, or when
        // the title or content is empty.
        if (ResultChecker.AppConfigHolder == null) {
            return;
        }
        final BaseConfigResult.BaseConfigData.UpdateData updateData = ResultChecker.AppConfigHolder.getData().getUpdate();
        if (updateData==null) {
            return;
        }
        int flag = updateData.getUpdateFlag();
        String titleString = updateData.getTitle();
        String contentString = updateData.getContent();
        if (StringUtils.isEmpty(titleString) || StringUtils.isEmpty(contentString)) {
            return;
        }

        // Only update flag 0 shows the dialog; any other flag value shows nothing here.
        if (flag == 0) {
            final CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(this);
            dialogBuilder.setTitle(updateData.getTitle());
            dialogBuilder.setMessage(updateData.getContent());
            dialogBuilder.setNegativeButton(getString(R.string.dialog_know), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.dialog_app_update), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Uses the UpdateData captured when the dialog was built, passing an empty
                    // string as the third argument; this handler does not dismiss the dialog
                    // itself.
                    HDefaultWebActivity.start(MainActivity.this, updateData.getUrl(), "");
                }
            });
            dialogBuilder.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        notifyHelperResume();
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        // 初始化定位数据
        initLocationDefaults();

        // 初始化标题头
        initTitleViews();

        // 初始化ViewPager
        initViewPager();

        // 初始化标题导航条
        initTitleTabs();

        // 初始化文字导航条
        initMainTabs();

        // 重置Fragment的滚动坐标
        resetFragmentScroll(isTitleShown());
    }

    /**
     * Seeds the ids with what AddressTextUtils returns for null input and zeroes the coordinates.
     * The getters and the filter screen therefore have values before any fix or picked address.
     */
    private void initLocationDefaults() {
        cityId = AddressTextUtils.getCityId(null, null);
        districtId = AddressTextUtils.getDistrictId(null);
        longitude = 0;
        latitude = 0;
    }

    /**
     * Registers the three click targets handled in onClick: the title area, the filter image and
     * the message center icon.
     */
    @SuppressLint("CutPasteId")
    private void initTitleViews() {
        titleLayout = findViewById(R.id.layout_title_content);
        titleLayout.findViewById(R.id.layout_title).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.textview_main_title);
        screenImage = (ImageView) findViewById(R.id.main_screen_image);
        screenImage.setOnClickListener(this);
        findViewById(R.id.imageview_message_center).setOnClickListener(this);
        messageRedDot = (ImageView) findViewById(R.id.imageview_message_red);
    }

    /**
     * Must run after initViewPager, because setupWithViewPager builds its tabs from the pager's
     * adapter.
     */
    private void initMainTabs() {
        // 初始化文字导航条
        mainTabLayout = (TabLayout) findViewById(R.id.tablayout_main_text_bar);
        // 文字导航绑定ViewPager
        mainTabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Exact comparison of the value ViewHelper.a gives for titleLayout with 0, the target
     * showTitle animates to. Any position partway through a move is not counted as shown.
     */
    private boolean isTitleShown() {
        return (ViewHelper.a(titleLayout) == 0);
    }

    /**
     * True only at exactly -statusBarHeight, the target of hideTitle. A header stopped between 0
     * and that value is neither shown nor hidden, and onScrollStateChanged then shows it.
     */
    private boolean isTitleHidden() {
        return (ViewHelper.a(titleLayout) == -statusBarHeight);
    }

    /**
     * Indices 0 to 2 match the three pages from createTabs. With fewer pages, getTabAt would
     * return null and these chained calls would throw.
     */
    @SuppressWarnings("deprecation")
    private void initTitleTabs() {
        // 初始化标题导航条
        titleTabLayout = (TabLayout) findViewById(R.id.tablayout_title_bar);
        // 标题导航绑定ViewPager
        titleTabLayout.setupWithViewPager(viewPager);

        // 按标题条的顺序设置各Tab的图标
        titleTabLayout.getTabAt(0).b(R.drawable.xml_main_tab_all).a("");
        titleTabLayout.getTabAt(1).b(R.drawable.xml_main_tab_kichen).a("");
        titleTabLayout.getTabAt(2).b(R.drawable.xml_main_tab_fav).a("");
    }

    /**
     * An offscreen limit of 2 keeps all three page fragments alive, so resetFragmentScroll can
     * reach each one's view and list.
     */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager_main);
        pagerAdapter = new TabFragmentPagerAdapter(this, getSupportFragmentManager(), createTabs());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);

        // When b(position) fires, the listener calls e() on the tab at the same index in both tab
        // bars, skipping a bar whose tab is null. The other two callbacks do nothing.
        viewPager.a(new ViewPager.OnPageChangeListener() {
            @Override
            public void b(int position) {
                TabLayout.Tab titleTab = titleTabLayout.getTabAt(position);
                TabLayout.Tab mainTab = mainTabLayout.getTabAt(position);
                if (titleTab != null) {
                    titleTab.e();
                }
                if (mainTab != null) {
                    mainTab.e();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void a(int state) {

            }
        });
    }

    /**
     * List order is pager order: TAB_MAIN, TAB_ORDER, TAB_MY at positions 0, 1, 2.
     */
    private List<TabFragmentPagerAdapter.FragmentBinder> createTabs() {
        final List<TabFragmentPagerAdapter.FragmentBinder> binders = new ArrayList<TabFragmentPagerAdapter.FragmentBinder>();
        binders.add(createTab(MainTab.TAB_MAIN));
        binders.add(createTab(MainTab.TAB_ORDER));
        binders.add(createTab(MainTab.TAB_MY));
        return binders;
    }

    /**
     * The enum's stored fragment supplies only its class name. The binder gets a fresh instance
     * created with no arguments.
     */
    private TabFragmentPagerAdapter.FragmentBinder createTab(MainTab mainTab) {
        return new TabFragmentPagerAdapter.FragmentBinder(mainTab.getIndex(), getString(mainTab.getTitleRes()), mainTab.getType(), Fragment.instantiate(this, mainTab.getFragment().getClass().getName()));
    }

    /**
     * Brings the pages other than the current one into line with the header. When the header is
     * shown, a page scrolled past 0 returns to item 0. When it is hidden, a page scrolled less
     * than statusBarHeight moves to item 1. Example with statusBarHeight 60 and the header hidden:
     * a page at scrollY 20 gets setSelection(1), and a page at 80 is left alone. Pages without a
     * fragment or view are skipped.
     */
    @SuppressLint("NewApi")
    private void resetFragmentScroll(boolean isTitleShown) {
        // 获取标题头高度
        final int titleHeight = statusBarHeight;
        // Fragment列表循环
        for (int i = 0; i < pagerAdapter.getTabCount(); i++) {
            // 当前页面的Fragment排除
            if (i == viewPager.getCurrentItem()) {
                continue;
            }
            // 获取导航页Fragment
            Fragment fragment = pagerAdapter.getFragment(i);
            // Fragment不存在或View不存在
            if (fragment == null || fragment.getView() == null) {
                continue;
            }
            // 获取Fragment中的ListView
            ObservableListView listView = (ObservableListView) ((PullToRefreshObservableListView) fragment.getView().findViewById(R.id.obserlistview_main_fragment)).getRefreshableView();

            // 判断标题栏是否显示
            if (isTitleShown) {
                // 标题栏已显示
                // 是否滚动坐标大于0,若大于0置为0,否则不处理
                if (listView.getCurrentScrollY() > 0) {
                    listView.setSelection(0);
                }
            } else {
                // 标题栏未显示
                // 判断滚动坐标是否小于标题头高度,若小于则置为1
                if (listView.getCurrentScrollY() < titleHeight) {
                    listView.setSelection(1);
                }
            }
        }
    }

    /**
     * Does nothing unless a touch is active. On the first scroll of a gesture with the header at
     * least partly visible, scrollY becomes baseScrollY. The offset is then -(scrollY -
     * baseScrollY) clamped to [-statusBarHeight, 0]. Example with height 60 and base 100: scrollY
     * 130 gives -30, 200 gives -60 (hidden), and 80 gives 0. The same value goes to ViewHelper.a
     * for the header and both tab bars, so they move as one.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean isTouchActive) {
        // 是否可点击
        if (!isTouchActive) {
            // 不可点击不操作
            return;
        }

        // 获取标题头高度
        final int titleHeight = statusBarHeight;
        // 当前标题头的y坐标
        final float currentHeaderY = ViewHelper.a(titleLayout);

        // 触发点击且标题条有一部分显示时
        if (firstScroll && (-titleHeight < currentHeaderY)) {
            // 当前滚动坐标
            baseScrollY = scrollY;
        }

        // 滚动坐标差
        int totalDiffY = scrollY - baseScrollY;
        // 目标坐标
        float headerTranslationY = ScrollHelper.clamp(-totalDiffY, -titleHeight, 0);

        // 停止标题条Y坐标动画效果
        ViewPropertyAnimator.animate(titleLayout).a();
        ViewPropertyAnimator.animate(titleTabLayout).a();
        ViewPropertyAnimator.animate(mainTabLayout).a();

        // 同步标题头部Y坐标
        ViewHelper.a(titleLayout, headerTranslationY);
        // 同步标题条Y坐标
        ViewHelper.a(titleTabLayout, headerTranslationY);
        // 同步导航条Y坐标
        ViewHelper.a(mainTabLayout, headerTranslationY);
    }

    @Override
    public void onDownMotion() {
    }

    /**
     * DOWN always shows the header. UP hides it only once the current list has scrolled at least
     * statusBarHeight; with 60, scrollY 45 shows it and 60 hides it. For any other state, a header
     * resting exactly shown or hidden stays put and only the other pages are realigned, while a
     * header stopped midway is shown.
     */
    @Override
    public void onScrollStateChanged(ScrollState scrollState) {
        // Cleared so that a gesture starting with the header fully hidden, where baseScrollY is
        // not re-set, offsets the header by -scrollY. The header then reappears only within
        // statusBarHeight of the list top.
        baseScrollY = 0;

        // 获取当前Fragment
        Fragment fragment = currentFragment();

        // Fragment不存在或Fragment没有视图时
        if (fragment == null || fragment.getView() == null) {
            // 不操作直接返回
            return;
        }

        // 获取标题高度
        int height = statusBarHeight;
        // 获取当前Fragment内的ListView
        ObservableListView listView = (ObservableListView) ((PullToRefreshObservableListView) fragment.getView().findViewById(R.id.obserlistview_main_fragment)).getRefreshableView();
        // listView不存在时
        if (listView == null) {
            // 不操作直接返回
            return;
        }

        // 获取ListView的滚动坐标
        int currentScrollY = listView.getCurrentScrollY();

        // ListView向上滚动
        if (scrollState == ScrollState.DOWN) {
            // 标题栏显示出来
            showTitle();
            // ListView向下滚动
        } else if (scrollState == ScrollState.UP) {
            // 当前滚动坐标大于标题头时
            if (height <= currentScrollY) {
                // 隐藏标题条
                hideTitle();
                // 当前滚动坐标小于标题头时
            } else {
                // 标题条显示出来
                showTitle();
            }
            // ListView不滚动时
        } else {
            // 标题条的滚动坐标是否隐藏或显示
            // 都不是则显示标题条
            if (isTitleShown() || isTitleHidden()) {
                // 重置所有Fragment的滚动坐标
                resetFragmentScroll(isTitleShown());
            } else {
                // 显示标题条
                showTitle();
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Locating stops with the activity. onResume does not restart it; startLocation is called
        // only from initLocation during onCreate.
        locationHelper.stopLocation();
    }

    private void notifyHelperResume() {
        lifecycleHelper.onResume();
    }

    private void notifyHelperCreate() {
        lifecycleHelper.onCreate();
    }

    private void initLocation() {
        locationHelper = new LocationHelper(this);
        // The callback is attached before startLocation, so every result reported after starting
        // reaches it.
        locationHelper.setLocationCallback(new LocationCallback<AMapLocation>() {
            @Override
            public void onLocating() {
                // 定位时显示为"正在定位"
                if (titleText != null) {
                    titleText.setText(R.string.location_loading);
                }
            }

            @Override
            public void onLocated(AMapLocation location) {
                // Error code 0 counts as success. The title shows the POI name, or the error text
                // when getAddress is empty. City and district ids are derived from the province,
                // city and district names through AddressTextUtils.
                if (location != null && location.getErrorCode() == 0) {
                    // 当前地址名称
                    String addrName = location.getAddress();
                    // 输出定位日志
                    Logger.info(pageName, "city: " + location.getPoiName() + " city code: " + location.getCityCode());
                    // addrName为空表示获取位置名称失败
                    titleText.setText((StringUtils.isEmpty(addrName) ? (getString(R.string.location_error)) : location.getPoiName()));

                    updateLocation(
                            AddressTextUtils.getCityId(location.getProvince(), location.getCity()),
                            AddressTextUtils.getDistrictId(location.getDistrict()),
                            location.getLongitude(),
                            location.getLatitude());
                    // The config is loaded on success and on failure alike; on success, only after
                    // the location state is updated.
                    ResultChecker.loadConfig(MainActivity.this);

                } else {
                    ResultChecker.loadConfig(MainActivity.this);
                    // 显示定位失败
                    titleText.setText(R.string.location_error);
                }
            }

            @Override
            public void onLocateFinished() {
                Logger.debug(pageName, "定位结束...");
            }
        });
        locationHelper.startLocation();
    }

    /**
     * 更新经纬度和位置编码
     *
     * @param cityId     城市编号
     * @param districtId 区域编号
     * @param longitude  经度
     * @param latitude   纬度
     */
    private void updateLocation(String cityId, String districtId, double longitude, double latitude) {
        // The fields are written first, so the getters already return the new values when
        // MainAddressChanged is posted. The same four values are then saved to UserSession.
        this.longitude = longitude;
        this.latitude = latitude;
        this.cityId = cityId;
        this.districtId = districtId;
        postEvent(new MainAddressChanged(longitude, latitude, cityId, districtId));
        postAddress(cityId, districtId, longitude, latitude);
    }

    private void postAddress(String cityId, String districtId, double lon, double lat) {
        // Replaces the session's UserInfo with a new object built from the four values.
        UserInfo userInfo = new UserInfo(cityId, districtId, lon, lat);
        UserSession.setUserInfo(userInfo);
    }

    public String getCityId() {
        return cityId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getDistrictId() {
        return districtId;
    }

    /**
     * Path for a picked address. Besides updateLocation it posts AmapLocationChangedMessage, which
     * the onLocated path does not post.
     */
    private void onLocationResolved(String cityId, String districtId, double longitude, double latitude) {
        updateLocation(cityId, districtId, longitude, latitude);
        postEvent(new AmapLocationChangedMessage());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止高德定位
        locationHelper.destroy();
    }

    /**
     * Animates only when the header is not already at 0, but always realigns the other pages to
     * their top through resetFragmentScroll(true).
     */
    @SuppressLint("NewApi")
    private void showTitle() {
        // 如果标题条是隐藏的
        if (ViewHelper.a(titleLayout) != 0) {
            // 动画显示
            animateTitle(0);
        }

        // 重置滚动坐标
        resetFragmentScroll(true);
    }

    /**
     * Mirror of showTitle: target -statusBarHeight, then resetFragmentScroll(false).
     */
    @SuppressLint("NewApi")
    private void hideTitle() {
        final float ty = ViewHelper.a(titleLayout);
        final int height = statusBarHeight;
        // 如果标题条是显示的
        if (ty != -height) {
            // 隐藏标题条
            animateTitle(-height);
        }

        // 重置滚动坐标
        resetFragmentScroll(false);
    }

    /**
     * Builds one AnimatorSet of three translationY animators with the same target ty, so the
     * header and both tab bars stay aligned while they move.
     */
    @SuppressLint("NewApi")
    private void animateTitle(float ty) {
        // 停止标题条Y坐标动画效果
        ViewPropertyAnimator.animate(titleLayout).a();
        ViewPropertyAnimator.animate(titleTabLayout).a();
        ViewPropertyAnimator.animate(mainTabLayout).a();

        // 动画移动标题条Y坐标
        final AnimatorSet set = new AnimatorSet();
        set.b(200);
        set.a(
                ObjectAnimator.ofFloat(titleLayout, "translationY", ty),
                ObjectAnimator.ofFloat(titleTabLayout, "translationY", ty),
                ObjectAnimator.ofFloat(mainTabLayout, "translationY", ty)

        );
        set.a();
    }

    /**
     * Can return null; onScrollStateChanged checks for that.
     */
    private Fragment currentFragment() {
        return this.pagerAdapter.getFragment(this.viewPager.getCurrentItem());
    }

    /**
     * Each constant creates its fragment once, when the enum is first used; createTab builds a new
     * fragment of the same class for each MainActivity instance. The index values follow the page order in
     * createTabs.
     */
    enum MainTab {

        /**
         * All three constants pass type 0 and differ only in index, title and fragment class.
         */
        TAB_MAIN(0, 0, R.string.tabhost_title_main_all, new MainAllTabListFragment()),

        TAB_ORDER(1, 0, R.string.tabhost_title_main_kitchen, new MainEatKitchenListFragment()),

        TAB_MY(2, 0, R.string.tabhost_title_main_fav, new MainCollectKitchenListFragment());

        private int type;

        private int titleRes;

        private int index;

        private Fragment fragment;

        private MainTab(int index, int type, int titleRes, Fragment fragment) {
            this.type = type;
            this.titleRes = titleRes;
            this.index = index;
            this.fragment = fragment;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public int getType() {
            return type;
        }

        public int getTitleRes() {
            return titleRes;
        }

        public int getIndex() {
            return index;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Passes the stored address id, which stays empty until an AddressMessage arrives.
            case R.id.layout_title://选择城市
                Intent intent = new Intent(this, SwitchAddressActivity.class);
                intent.putExtra("address",address);
                startActivity(intent);
                break;
            case R.id.imageview_message_center://消息中心
                // The message center requires a login; otherwise LoginActivity opens instead.
                if (!UserSession.isLoggedIn()) {
                    openActivity(LoginActivity.class);
                } else {
                    startActivity(new Intent(MainActivity.this,MessageCenterActivity.class));
                }
                break;
            case R.id.main_screen_image://厨房筛选
                Intent mainIntent = new Intent(MainActivity.this, ScreenActivity.class);
                // Coordinates are sent as strings. The ids may still be the initial values from
                // initLocationDefaults if no fix or picked address has arrived.
                mainIntent.putExtra("longitude", String.valueOf(getLongitude()));
                mainIntent.putExtra("latitude", String.valueOf(getLatitude()));
                mainIntent.putExtra("cityId", getCityId());
                mainIntent.putExtra("districtId", getDistrictId());
                startActivity(mainIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageChanged(int position) {
        // Position 0 shows the red dot and 1 hides it; any other position leaves it as it was.
        if (position == 0) {
            messageRedDot.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            messageRedDot.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    /**
     * 接受选择地址的消息
     */
    public void onEvent(AddressMessage addressMessage) {
        // For a picked address, onLocationResolved stores and posts the values and saves UserInfo.
        // The title then shows the address text, the id is kept for the next SwitchAddressActivity
        // launch, and UserInfo is written again with the same values. getAddress() must be
        // non-null, and both coordinate strings must parse as numbers.
        if (addressMessage != null) {
            Address address = addressMessage.getAddress();
            // 输出城市编号日志
            Logger.verbose(pageName, "cityId : " + address.getCityId());
            updateLocationFromStrings(
                    address.getCityId(),
                    address.getDistrictId(),
                    address.getLongitude(),
                    address.getLatitude());

            titleText.setText(address.getAddress());
            this.address = address.getAddrId();
            postAddress(address.getCityId(), address.getDistrictId(), Double.parseDouble(address.getLongitude()), Double.parseDouble(address.getLatitude()));
        }
    }

    /**
     * 切换到总tab
     */
    public void onEvent(SwitchTabMessage message) {
        // Any non-empty content switches to the first page; the content is not otherwise used.
        if (message != null && !StringUtils.isEmpty(message.getContent())) {
            viewPager.setCurrentItem(0);
        }
    }

    private void updateLocationFromStrings(String cityId, String districtId, String longitude, String latitude) {
        // Double.parseDouble throws NumberFormatException for null or non-numeric coordinate text,
        // before any state changes.
        onLocationResolved(cityId, districtId, Double.parseDouble(longitude), Double.parseDouble(latitude));
    }

}
