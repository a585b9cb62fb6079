/*
 * Shows the all-kitchens tab of the main list, with an auto-scrolling banner slider as the list
 * header. When the base class asks for a header, the slider is inflated and sized to 40% of the
 * screen width. It is then given a fresh BannerPagerAdapter and page indicator, and a banner
 * request is sent. The presenter answers through showBanners, which either fills the adapter or
 * removes the header. Kitchen pages go through KitchenListLoader when both coordinates are
 * present, and an orderStatus of 1 also reloads the banners; auto-scroll follows the fragment's
 * visibility.
 */
package com.obdavex.cook.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.calronix.android.codelibrary.utils.CollectionUtils;
import march.android.utils.StringUtils;
import com.calronix.android.framework.utils.AppInitializer;
import com.calronix.android.framework.utils.DrawableHelper;
import com.obdavex.cook.R;
import com.obdavex.cook.mvp.presenter.BannerPresenter;
import com.obdavex.cook.mvp.presenter.KitchenListLoader;
import com.obdavex.cook.mvp.view.BannerView;
import com.obdavex.cook.adapter.BannerPagerAdapter;
import com.obdavex.cook.http.result.BannerResult;
import com.obdavex.cook.widgets.autoviewpager.InfiniteViewPager;
import com.obdavex.cook.widgets.autoviewpager.indicator.CirclePageIndicator;

import java.util.List;

public class MainAllTabListFragment extends AbsMainPullListViewFragment implements BannerView {
    private InfiniteViewPager viewPager;
    private BannerPresenter bannerPresenter;
    private BannerPagerAdapter bannerAdapter;
    private CirclePageIndicator indicator;
    private View headerView;
    private View sliderLayout;

    @Override
    protected View createHeaderView(LayoutInflater inflater) {
        // The list is passed only as the parent for layout params; attachToRoot is false, so the
        // view is returned here rather than added to the list.
        headerView = inflater.inflate(R.layout.layout_main_slider_header,
                (ViewGroup) listView.getRefreshableView(), false);
        sliderLayout = headerView.findViewById(R.id.slider_layout);
        viewPager = (InfiniteViewPager) headerView.findViewById(R.id.viewpager);
        indicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
        // Order matters: the views above must be found before loadFirstPage sizes the slider and
        // sets the adapter, and the adapter must exist before the banner request whose result
        // fills it.
        loadFirstPage();

        isFirstPage();

        return headerView;
    }

    private void loadFirstPage() {
        stopRefreshing();
        bannerAdapter = new BannerPagerAdapter(getActivity());
        viewPager.setAdapter(bannerAdapter);
        viewPager.setAutoScrollTime(4000L);
        indicator.setViewPager(viewPager);
    }

    @Override
    protected void setupEmptyView(LayoutInflater inflater) {
        super.setupEmptyView(inflater);
        showErrorState(R.drawable.main_eat_no_data, DrawableHelper.getString(R.string.main_all_no_data), DrawableHelper.getString(R.string.no_data_common_refresh));
    }

    @Override
    public void showBanners(BannerResult.BannerData data) {
        if (data == null) {
            removeHeader();
        } else {
            List<BannerResult.BannerData.Banner> banners = data.getBanners();
            if (CollectionUtils.isEmpty(banners)) {
                removeHeader();
            } else {
                if (bannerAdapter != null) {
                    bannerAdapter.setBanners(banners);
                    bannerAdapter.notifyDataSetChanged();
                }
                // Each new banner set starts again from the first page before auto-scroll resumes.
                viewPager.setCurrentItem(0);
                viewPager.startAutoScroll();
            }
        }
    }

    private void stopRefreshing() {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) sliderLayout.getLayoutParams();
        // Only the height is changed, to 40% of the screen width; for example, a 1080 px wide
        // screen gives a 432 px tall slider.
        params.height = (int) (AppInitializer.getScreenWidth() * 0.40);
    }

    private void isFirstPage() {
        // The presenter is created on first use and reused for every later banner reload.
        if (bannerPresenter == null)
            bannerPresenter = new BannerPresenter(getActivity(), this);
        bannerPresenter.loadBanners();
    }

    @Override
    protected void requestKitchens(String isDinnerTime, String isLunchTime, String latitude, String longitude, String orderStatus, int curpage) {
        loadKitchenList(isDinnerTime, isLunchTime, latitude, longitude, orderStatus, curpage);

        // orderStatus must parse as an int; a null or non-numeric value throws
        // NumberFormatException after the kitchen request has already been sent.
        int statusInt = Integer.valueOf(orderStatus).intValue();

        // Only status 1 reloads the banners along with the kitchens.
        if (statusInt == 1) {
            isFirstPage();
        }
    }

    protected void loadKitchenList(String isDinnerTime, String isLunchTime, String latitude, String longitude, String orderStatus, int curpage) {
        // No request is sent unless both coordinates are non-empty.
        if (StringUtils.isEmpty(latitude) || StringUtils.isEmpty(longitude))
            return;
        // The inherited loader is created on first use and reused for later pages.
        if (kitchenLoader == null)
            kitchenLoader = new KitchenListLoader(getActivity(), this);
        kitchenLoader.loadKitchens(isDinnerTime, isLunchTime, latitude, longitude, orderStatus, curpage);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // A pager with no child views has nothing to scroll, so auto-scroll starts or stops only
        // once banner pages exist.
        if (viewPager != null && viewPager.getChildCount() != 0)
            viewPager.startAutoScroll();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        if (viewPager != null && viewPager.getChildCount() != 0)
            viewPager.stopAutoScroll();
    }
}
