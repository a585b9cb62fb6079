/*
 * Shows the eat tab of the main list, with no header. Each page request passes the coordinates,
 * orderStatus and page to KitchenListLoader.loadEatKitchens and ignores the meal-time flags, and
 * the empty state uses the eat-tab image and text.
 */
package com.obdavex.cook.fragment;

import android.view.LayoutInflater;
import android.view.View;

import march.android.utils.StringUtils;
import com.calronix.android.framework.utils.DrawableHelper;
import com.obdavex.cook.R;
import com.obdavex.cook.mvp.presenter.KitchenListLoader;

public class MainEatKitchenListFragment extends AbsMainPullListViewFragment {
    @Override
    protected View createHeaderView(LayoutInflater inflater) {
        // Returning null means this tab has no list header.
        return null;
    }

    @Override
    protected void requestKitchens(String isDinnerTime, String isLunchTime, String latitude, String longitude, String orderStatus, int curpage) {
        loadKitchenList(latitude, longitude, orderStatus, curpage);
    }

    protected void loadKitchenList(String latitude, String longitude, String orderStatus, int curpage) {
        // Without both coordinates no request is sent; the loader is created on first use and
        // reused for later pages.
        if (StringUtils.isEmpty(latitude) || StringUtils.isEmpty(longitude))
            return;
        if (kitchenLoader == null)
            kitchenLoader = new KitchenListLoader(getActivity(), this);
        kitchenLoader.loadEatKitchens(latitude, longitude, orderStatus, curpage);
    }

    @Override
    protected void setupEmptyView(LayoutInflater inflater) {
        super.setupEmptyView(inflater);
        showErrorState(R.drawable.main_eat_no_data, DrawableHelper.getString(R.string.main_eat_no_data), DrawableHelper.getString(R.string.no_data_common_refresh));
    }
}
