/*
 * Home tab that builds its view once and keeps it when the view is recreated, handing the title,
 * VIP state and banner to MainFragmentUtils. updateData reloads only while the tab is visible and
 * the shared fragmentStatusBean flags home for reload. It clears that flag first, so later calls
 * skip the reload. onResume refreshes the title and VIP state on every resume.
 */
package march.android.goodchef.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdavex.cook.R;

import march.android.goodchef.GoodChefFragment;
import march.android.goodchef.bean.FragmentStatusBean;
import march.android.goodchef.fragment.utils.MainFragmentUtils;

/**
 * 首页: 城市标题, banner 和入口图标, 由 MainFragmentUtils 完成
 */
public class MainFragment extends GoodChefFragment {
    private View rootView;
    private MainFragmentUtils utils;
    private boolean isVisibleToUser;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing rootView keeps utils and the loaded content when the fragment's view is
        // recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main, container, false);
            utils = new MainFragmentUtils(getActivity(), rootView);
            // This reloads only if setUserVisibleHint(true) has already run; otherwise
            // isVisibleToUser is still false.
            updateData();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        utils.setTitle();
        utils.setVip();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only stored here; the reload waits for the next updateData call.
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    public void updateData() {
        if (utils == null) {
            return;
        }
        FragmentStatusBean fragmentStatusBean = (FragmentStatusBean) get("fragmentStatusBean");
        if (isVisibleToUser && fragmentStatusBean.isHomeNeedsReload()) {
            fragmentStatusBean.setHomeNeedsReload(false);
            put("fragmentStatusBean", fragmentStatusBean);
            utils.setTitle();
            utils.setVip();
            utils.flushAdBannerPager();
        }
    }
}
