/*
 * Shows a pageable, pull-to-refresh list of on-site chefs, with a banner carousel as a list
 * header. Each page request first detaches the header and reloads banners through a
 * BannerPresenter. That presenter calls back onBannerLoaded, which re-attaches the header only
 * when banners exist. Chefs are fetched either by the city, area, meal time and flavor filters or,
 * after a keyword search, by a schedule id; the SearchListener callbacks update those fields and
 * call refresh. Tapping a chef opens the detail screen carrying the current filters.
 */
package com.obdavex.cook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calronix.android.codelibrary.utils.CollectionUtils;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.obdavex.cook.R;
import com.obdavex.cook.mvp.presenter.BannerPresenter;
import com.obdavex.cook.mvp.view.BannerView;
import com.obdavex.cook.activity.OnSiteChefDetailActivity;
import com.obdavex.cook.activity.OnsiteChefListActivity;
import com.obdavex.cook.adapter.BannerPagerAdapter;
import com.obdavex.cook.adapter.ChefListAdapter;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.BannerResult;
import com.obdavex.cook.http.result.BaseConfigResult;
import com.obdavex.cook.http.result.OnSiteChefListResult;
import com.obdavex.cook.http.result.data.Address;
import com.obdavex.cook.http.result.data.ScheduleDay;
import com.obdavex.cook.utils.LoginViewFactory;
import com.obdavex.cook.widgets.autoviewpager.InfiniteViewPager;
import com.obdavex.cook.widgets.autoviewpager.indicator.CirclePageIndicator;

import java.util.List;

/**
 * 上门厨师列表
 *
 */

public class OnsiteChefListFragment extends NetworkPagerLoaderListViewFragment implements View.OnClickListener, BannerView, OnsiteChefListActivity.SearchListener {

    /**
     * Location filters, read from the arguments in onCreate and later replaced by the search
     * callbacks; all four must be non-empty before a location query is sent.
     */
    private String cityId;
    private String areaId;
    private String mealDateTime;
    private String flavorId;

    private ChefListAdapter chefAdapter;

    private BannerPagerAdapter bannerAdapter;

    private View sliderHeader;
    private View sliderLayout;
    private InfiniteViewPager bannerPager;
    private CirclePageIndicator pageIndicator;

    /**
     * Created lazily on the first page request and reused for every later banner load.
     */
    private BannerPresenter chefListLoader;

    /**
     * Chooses the query in requestData: true after onKeywordChanged (search by scheduleId), false
     * again after onSearchCleared.
     */
    private boolean groupMode = false;
    private String scheduleId = "";
    /**
     * Stays null until onMealTimeSelected runs, so the chef detail intent can carry a null value
     * for it.
     */
    private ScheduleDay scheduleDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was created with an arguments bundle; without one this line throws.
        Bundle args = getArguments();
        cityId = args.getString("cityId");
        areaId = args.getString("areaId");
        mealDateTime = args.getString("mealDateTime");
        flavorId = args.getString("flavorId");
    }

    @Override
    protected void initData() {
        setPullMode(PullMode.PULL_BOTH);
        getStatusView().setNoLoginView(LoginViewFactory.createNoLoginView(getActivity()));
        // The inflated no-data view gets its own refresh link, wired to this fragment's onClick,
        // which reloads the list.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_common_no_data, null, false);
        ImageView imageIcon = (ImageView) view.findViewById(R.id.imageview_no_data);
        TextView textView = (TextView) view.findViewById(R.id.textview_no_data);
        TextView textViewRefresh = (TextView) view.findViewById(R.id.textview_refresh);
        imageIcon.setImageResource(R.drawable.no_chef_data);
        textView.setText(R.string.chef_visit_no_chef);
        textViewRefresh.setText(R.string.chef_visit_refresh);
        textViewRefresh.setOnClickListener(this);
        getStatusView().setNodataView(view);
        setEmptyText("没有更多厨师");
        chefAdapter = new ChefListAdapter(getActivity());
        setListAdapter(chefAdapter);
        // Row clicks reach chefClickListener through the adapter rather than through an item-click
        // listener on the list.
        chefAdapter.setOnChefClickListener(chefClickListener);
        initSliderHeader();
    }

    private void initSliderHeader() {
        // The header is inflated against the inner ListView for its layout params but not
        // attached; onBannerLoaded attaches it later.
        sliderHeader = LayoutInflater.from(getActivity()).inflate(R.layout.layout_main_slider_header, ((ListView) listView.getRefreshableView()), false);
        sliderLayout = sliderHeader.findViewById(R.id.slider_layout);
        bannerPager = (InfiniteViewPager) sliderHeader.findViewById(R.id.viewpager);
        pageIndicator = (CirclePageIndicator) sliderHeader.findViewById(R.id.indicator);
        initBannerPager();
    }

    private void initBannerPager() {
        bannerAdapter = new BannerPagerAdapter(getActivity());
        bannerPager.setAdapter(bannerAdapter);
        // Passes 4 * 1000 = 4000 as the auto-scroll time.
        bannerPager.setAutoScrollTime(4 * 1000);
        pageIndicator.setViewPager(bannerPager);
    }

    private void startChefLoader() {
        if (chefListLoader == null) {
            chefListLoader = new BannerPresenter(getActivity(), this);
        }
        chefListLoader.loadBanners();
    }

    @Override
    protected void requestData(int page) {
        // Runs for every page, including load-more, so the banner header is dropped and banners
        // are reloaded each time a page is requested.
        removeSliderHeader();
        startChefLoader();
        if (groupMode) {
            loadChefsByGroup(page);
        } else {
            loadChefsByLocation(page);
        }
    }

    private void loadChefsByLocation(int page) {
        // Unless every location filter is set, no request is made and the list keeps what it
        // showed before.
        if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(areaId) || TextUtils.isEmpty(mealDateTime) || TextUtils.isEmpty(flavorId)) {
            return;
        }
        ApiClient.getOnsiteChefs(cityId, areaId, mealDateTime, flavorId, page, new PagerRequestCallback<OnSiteChefListResult>(this) {
            @Override
            public void onSuccess(OnSiteChefListResult result) {
                super.onSuccess(result);
                // setData is reached only when ResultChecker accepts the result and its payload is
                // non-null; otherwise only the superclass handling runs.
                if (ResultChecker.isSuccess(getActivity(), result)) {
                    OnSiteChefListResult.ChefListData data = result.getData();
                    if (data != null) {
                        List<OnSiteChefListResult.ChefListData.ChefList> list = data.getChefList();
                        setData(list);
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
            }
        });
    }

    private void loadChefsByGroup(int page) {
        // scheduleId starts as "" and is only set by onKeywordChanged, so group mode sends nothing
        // until a keyword has been chosen.
        if (TextUtils.isEmpty(scheduleId)) {
            return;
        }
        ApiClient.searchChefs(scheduleId, page, new PagerRequestCallback<OnSiteChefListResult>(this) {
            @Override
            public void onSuccess(OnSiteChefListResult result) {
                super.onSuccess(result);
                if (ResultChecker.isSuccess(getActivity(), result)) {
                    OnSiteChefListResult.ChefListData data = result.getData();
                    if (data != null) {
                        List<OnSiteChefListResult.ChefListData.ChefList> list = data.getChefList();
                        setData(list);
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
            }
        });
    }

    @Override
    public void onMealTimeSelected(ScheduleDay day, String dateTimeStr) {
        this.scheduleDay = day;
        this.mealDateTime = dateTimeStr;
        refresh();
    }

    @Override
    public void onAddressChanged(Address address) {
        // Calls onHiddenChanged(false) before updating the location, then reloads with the new
        // city and district.
        onHiddenChanged(false);
        this.cityId = address.getCityId();
        this.areaId = address.getDistrictId();
        refresh();
    }

    @Override
    public void onFlavorSelected(BaseConfigResult.BaseConfigData.FlavorData flavor) {
        // A cleared flavor becomes "0" rather than empty, which keeps the non-empty check in
        // loadChefsByLocation passing.
        if (flavor == null) {
            flavorId = "0";
        } else {
            flavorId = flavor.getFlavorId();
        }
        refresh();
    }

    @Override
    public void onKeywordChanged(String scheduleId) {
        groupMode = true;
        this.scheduleId = scheduleId;
        refresh();
    }

    @Override
    public void onSearchCleared() {
        // Only the mode flag is reset; scheduleId keeps its last value, and the next load uses the
        // location filters.
        groupMode = false;
        refresh();
    }

    /*
     *  Cook List
     */

    private View.OnClickListener chefClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's tag must hold the chef item; clicks on views with no tag are
            // ignored.
            OnSiteChefListResult.ChefListData.ChefList tag = (OnSiteChefListResult.ChefListData.ChefList) v.getTag();
            if (tag != null) {
                Intent intent = new Intent(getActivity(), OnSiteChefDetailActivity.class);
                intent.putExtra("chefId", tag.getChefId());
                intent.putExtra("chefName", tag.getName());
                intent.putExtra("scheduleDay", scheduleDay);
                intent.putExtra("mealTime", mealDateTime);
                intent.putExtra("cityId", cityId);
                intent.putExtra("flavorId", flavorId);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.textview_refresh:
                refresh();
                break;
            default:
                break;
        }
    }

    /*
     *  Banner
     */

    @Override
    public void onBannerLoaded(BannerResult.BannerData data) {
        // A null payload or an empty banner list leaves the list without the banner header.
        if (data == null) {
            removeSliderHeader();
        } else {
            List<BannerResult.BannerData.Banner> list = data.getBanners();
            if (CollectionUtils.isEmpty(list)) {
                removeSliderHeader();
            } else {
                if (bannerAdapter != null) {
                    bannerAdapter.setBanners(list);
                    bannerAdapter.notifyDataSetChanged();
                }
                if (sliderHeader != null && listView != null) {
                    // Removing before adding keeps the header from being attached twice when
                    // banners arrive again.
                    removeSliderHeader();
                    ((ListView) listView.getRefreshableView()).addHeaderView(sliderHeader);
                    ((ListView) listView.getRefreshableView()).smoothScrollByOffset(0);
                    chefAdapter.notifyDataSetChanged();
                }
                // Restarts the carousel from the first banner each time new banners arrive.
                bannerPager.setCurrentItem(0);
                bannerPager.startAutoScroll();
            }
        }
    }

    public void removeSliderHeader() {
        // Acts only when the list has at least one header view and the slider header exists; the
        // adapter is then notified so the rows are redrawn.
        if (((ListView) listView.getRefreshableView()).getHeaderViewsCount() > 0 && sliderHeader != null) {
            ((ListView) listView.getRefreshableView()).removeHeaderView(sliderHeader);
            chefAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The child-count check means auto-scroll resumes only once the pager has pages; onStop
        // stops it under the same condition.
        if (bannerPager != null && bannerPager.getChildCount() != 0) {
            bannerPager.startAutoScroll();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bannerPager != null && bannerPager.getChildCount() != 0) {
            bannerPager.stopAutoScroll();
        }
    }
}
