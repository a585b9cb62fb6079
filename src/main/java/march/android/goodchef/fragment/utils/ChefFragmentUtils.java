/*
 * Drives the chef list screen. It wires a title-bar search icon, three filter buttons (area, time,
 * cuisine), a pull-to-refresh list and a no-data layout, all found in the supplied root view. Area
 * and cuisine choices come from popup lists built once from lists in the application's shared data
 * map; the time choice comes from a ChefTimeController that reports back through an
 * OnTimeListenner. Every filter pick, refresh, load-more or tap on the empty layout sets or
 * advances the page counter and asks the OnSearchChefListener to search. Results come back through
 * setData, setListData or addData, which replace or extend mChefBeanList and switch between the
 * list and the no-data layout.
 */
package march.android.goodchef.fragment.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obdavex.cook.R;

import java.util.ArrayList;
import java.util.List;

import march.android.goodchef.GoodChefApplication;
import march.android.goodchef.activity.chef.ChefDetailActivity;
import march.android.goodchef.listenner.OnSearchChefListener;
import march.android.goodchef.listenner.OnTimeListenner;
import march.android.goodchef.servicebean.AreaBean;
import march.android.goodchef.servicebean.ChefBean;
import march.android.goodchef.servicebean.CityBean;
import march.android.goodchef.servicebean.CuisineBean;
import march.android.goodchef.utils.ConvertUtils;
import march.android.goodchef.utils.GCSPUtils;
import march.android.goodchef.utils.GoodChefUtils;
import march.android.goodchef.utils.PopupWindowUtils;
import march.android.goodchef.utils.controller.ChefTimeController;
import march.android.goodchef.utils.controller.SearchChefController;
import march.android.utils.DensityUtils;
import march.android.utils.ListUtils;
import march.android.utils.ListViewUtils;
import march.android.utils.ScreenUtils;
import march.android.utils.ViewUtils;
import march.android.utils.adapter.CommonAdapter;
import march.android.utils.adapter.ViewHolder;
import march.android.widget.pullableview.PullToRefreshLayout;
import march.android.widget.pullableview.PullableListView;
import march.android.widget.radiobotton.DrawableCenterRadioButton;
import march.android.widget.relativelayout.CustomTitleView;

/*主页厨师fragment的工具类*/
@SuppressLint("InflateParams")
public class ChefFragmentUtils implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    private Activity mActivity;
    private View rootView;

    /**
     * Receives every search request as parallel arrays of parameter names and values, plus two
     * ints and a flag; new searches pass 0, 0 and load-more passes 1, 1.
     */
    private OnSearchChefListener listener;


    private DrawableCenterRadioButton areaButton;
    private DrawableCenterRadioButton timeButton;
    private DrawableCenterRadioButton cuisineButton;


    private PopupWindow areaPopupWindow;
    private PopupWindow cuisinePopupWindow;

    /**
     * Rebuilt each time the time filter is opened, so each opening gets a fresh controller.
     */
    private ChefTimeController controller;
    private SearchChefController searchChefController;

    private PullableListView listView;
    private CommonAdapter<ChefBean> adapter;
    private CommonAdapter<AreaBean> areaAdapter;


    /**
     * Backing list for the chef adapter; several setData variants replace this reference, which is
     * why they call adapter.setData afterwards to rebind the adapter.
     */
    private List<ChefBean> mChefBeanList = new ArrayList<ChefBean>();

    /**
     * Last chosen time in display form, with paramsTime holding the request form; both stay null
     * until a time is picked and are forwarded to the detail screen.
     */
    private String showTime;
    private String paramsTime;

    private LinearLayout noDataLayout;
    private PullToRefreshLayout pullToRefreshLayout;

    /**
     * Starts at 1 and is reset to 1 by every new search; only onLoadMore increments it.
     */
    private int page = 1;

    private GoodChefApplication application;
    private GCSPUtils utils;

    private List<AreaBean> areaBeans;
    private List<CityBean> cityBeans;
    private List<CuisineBean> cuisineBeans;

    private CustomTitleView titleView;
    private Drawable searchDrawable;

    /**
     * utils and application must be set before initView, because setData reads the data map and
     * the popups read the stored cityId.
     */
    public ChefFragmentUtils(Activity activity, View rootView,
                             OnSearchChefListener listener) {
        this.mActivity = activity;
        this.rootView = rootView;
        this.listener = listener;
        utils = new GCSPUtils(mActivity);
        application = (GoodChefApplication) mActivity.getApplication();
        initView();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        /*titlebar*/
        titleView = (CustomTitleView) rootView.findViewById(R.id.title);
        titleView.getCenterView().setText(R.string.title_chef_fragment);
        searchDrawable = mActivity.getResources().getDrawable(R.drawable.search_chef_icon);
        // The drawable needs bounds before it is attached to a view; here they are its minimum
        // width and height.
        searchDrawable.setBounds(0, 0, searchDrawable.getMinimumWidth(), searchDrawable.getMinimumHeight());
        ViewUtils.setBounds(searchDrawable, titleView.getRightView(), 3);
        // The title's right view has no case of its own in onClick, so it falls to the default
        // branch and opens the search controller.
        titleView.getRightView().setOnClickListener(this);

        /*标题栏下面的三个按钮*/
        areaButton = (DrawableCenterRadioButton) rootView.findViewById(R.id.chef_area);
        timeButton = (DrawableCenterRadioButton) rootView.findViewById(R.id.chef_time);
        cuisineButton = (DrawableCenterRadioButton) rootView.findViewById(R.id.chef_cuisine);

        areaButton.setOnClickListener(this);
        timeButton.setOnClickListener(this);
        cuisineButton.setOnClickListener(this);

        /*没有数据显示的布局*/
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.no_data);
        // Tapping the empty layout retries from page 1 with only the page parameter and the flag
        // false, the same request as a pull-down refresh.
        noDataLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                page = 1;
                listener.onSearchChef(new String[]{"page"},
                        new Object[]{page}, 0, 0, false);
            }
        });

        /*下拉刷新的布局*/
        pullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        pullToRefreshLayout.setOnRefreshListener(this);

        listView = (PullableListView) rootView.findViewById(R.id.listView);
        listView.setPullDownEnable(true);
        listView.setPullUpEnable(true);

        adapter = new CommonAdapter<ChefBean>(mActivity, mChefBeanList,
                R.layout.fragment_chef_item) {
            @Override
            public void convert(ViewHolder holder, int position, ChefBean item) {
                ConvertUtils.initChefList(mActivity, holder, position, item);
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The chef object is passed through the application data map under "chefBean"
                // rather than in the intent; the time strings go as extras and may be null.
                ChefBean chefBean = (ChefBean) parent.getItemAtPosition(position);
                application.getDataMap().put("chefBean", chefBean);
                Intent intent = new Intent(mActivity,
                        ChefDetailActivity.class);
                intent.putExtra("showTime", showTime);
                intent.putExtra("paramsTime", paramsTime);
                mActivity.startActivity(intent);
            }
        });
        setData();
    }

    private void setData() {
        // Unchecked casts from the shared map. cityBeans must be present because both area lookups
        // iterate it; a missing cuisine list only leaves its popup without an adapter.
        cityBeans = (List<CityBean>) application.getDataMap().get("cityBeans");
        cuisineBeans = (List<CuisineBean>) application.getDataMap().get("cuisineBeans");
        // 弹出popupWindow
        initAreaPopupWindow();
        initCusinePopupWindow();
    }

    /**
     * Re-resolves the area list for the stored cityId (default "1"), for example after the city
     * changes. With "2" stored and cities "1" and "2", areaBeans becomes city 2's areas; if no
     * city matches, the previous areaBeans is kept. The button returns to its "whole city" label,
     * and the popup refreshes only if its adapter was created at start-up.
     */
    public void updateArea() {
        String currCity = (String) utils.get("cityId", "1");
        for (CityBean cityBean : cityBeans) {
            if (cityBean.getCityId().equals(currCity)) {
                areaBeans = cityBean.getAreaBeans();
                break;
            }
        }

        areaButton.setText("全城");
        if (areaAdapter != null) {
            areaAdapter.setData(areaBeans);
            areaAdapter.notifyDataSetChanged();
        }
    }

    private void initAreaPopupWindow() {
        View popView = LayoutInflater.from(mActivity).inflate(
                R.layout.fragment_chef_popup_window, null);
        ListView areaListView = (ListView) popView.findViewById(R.id.listView);

        // 根据cityid拿出所有的区域
        String currCity = (String) utils.get("cityId", "1");
        for (CityBean cityBean : cityBeans) {
            if (cityBean.getCityId().equals(currCity)) {
                areaBeans = cityBean.getAreaBeans();
                break;
            }
        }

        // The adapter and click handler exist only when a matching city was found; the sizing and
        // popup creation below run either way.
        if (null != areaBeans) {
            areaAdapter = new CommonAdapter<AreaBean>(mActivity, areaBeans,
                    R.layout.fragment_chef_popup_window_item) {

                @Override
                public void convert(ViewHolder holder, int position,
                                    AreaBean item) {
                    holder.setText(R.id.show, item.getAreaName());
                }
            };

            areaListView.setAdapter(areaAdapter);

            areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Dismissed first, so the popup is closed before the search request goes out.
                    areaPopupWindow.dismiss();

                    AreaBean bean = (AreaBean) parent.getItemAtPosition(position);
                    areaButton.setText(bean.getAreaName());

                    // 搜索
                    page = 1;
                    // Sends the chosen areaId with page 1; unlike refresh, the flag is true.
                    listener.onSearchChef(new String[]{"areaId", "page"},
                            new Object[]{bean.getAreaId(), page}, 0, 0, true);
                }
            });
        }

        int listHeight = ListViewUtils.getListViewHeight(areaListView);
        // The popup list is capped at half the screen height left after 119dp. For example, a 1920
        // px screen at density 3 gives (1920 - 357) / 2 = 781 px, so a list measuring 1000 px is
        // cut to 781 while one of 400 px keeps 400.
        int limitedHeight = (ScreenUtils.getScreenHeight(mActivity) - DensityUtils
                .dip2px(mActivity, 119)) / 2;
        ViewGroup.LayoutParams layoutParams = areaListView.getLayoutParams();
        layoutParams.height = listHeight > limitedHeight ? limitedHeight
                : listHeight;

        // Created after the height is set, so the window takes the capped list size.
        areaPopupWindow = PopupWindowUtils.createPopupWindow(mActivity, popView);
    }

    private void initCusinePopupWindow() {
        View popView = LayoutInflater.from(mActivity).inflate(
                R.layout.fragment_chef_popup_window, null);
        ListView cuisineListView = (ListView) popView.findViewById(R.id.listView);
        if (cuisineBeans != null) {
            // Kept in a local variable, so unlike the area adapter this list cannot be refreshed
            // after start-up.
            CommonAdapter<CuisineBean> adapter = new CommonAdapter<CuisineBean>(
                    mActivity, cuisineBeans,
                    R.layout.fragment_chef_popup_window_item) {

                @Override
                public void convert(ViewHolder holder, int position,
                                    CuisineBean item) {
                    holder.setText(R.id.show, item.getTitle());
                }
            };

            cuisineListView.setAdapter(adapter);
            cuisineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    cuisinePopupWindow.dismiss();

                    CuisineBean bean = (CuisineBean) parent
                            .getItemAtPosition(position);

                    cuisineButton.setText(bean.getTitle());

                    // 搜索
                    page = 1;
                    // The cuisine's cid is sent under the "chefType" key, again from page 1.
                    listener.onSearchChef(new String[]{"chefType", "page"},
                            new Object[]{bean.getCid(), page}, 0, 0, true);
                }
            });
        }

        int listHeight = ListViewUtils.getListViewHeight(cuisineListView);
        int limitedHeight = (ScreenUtils.getScreenHeight(mActivity) - DensityUtils
                .dip2px(mActivity, 119)) / 2;
        ViewGroup.LayoutParams layoutParams = cuisineListView.getLayoutParams();

        layoutParams.height = listHeight > limitedHeight ? limitedHeight
                : listHeight;
        cuisinePopupWindow = PopupWindowUtils.createPopupWindow(mActivity, popView);
    }

    @Override
    public void onClick(View v) {
        // A one-pixel-style dimension used as the vertical offset so each dropdown opens just
        // below its button.
        int one = mActivity.getResources().getDimensionPixelSize(R.dimen.one);
        switch (v.getId()) {
            case R.id.chef_area:
                // The button is marked checked on every click, including the click that dismisses
                // its popup.
                areaButton.setChecked(true);
                if (areaPopupWindow.isShowing()) {
                    areaPopupWindow.dismiss();
                } else
                    areaPopupWindow.showAsDropDown(v, 0, one);
                break;

            case R.id.chef_time:
                timeButton.setChecked(true);
                // A second click while the time controller is showing dismisses it; otherwise a
                // new controller is created and shown.
                if (controller == null || !controller.isShowing()) {
                    controller = new ChefTimeController(mActivity, listenner);
                    controller.showAsDropDown(v, 0, one);
                } else {
                    controller.dismiss();
                }
                break;

            case R.id.chef_cuisine:
                cuisineButton.setChecked(true);
                if (cuisinePopupWindow.isShowing()) {
                    cuisinePopupWindow.dismiss();
                } else {
                    cuisinePopupWindow.showAsDropDown(v, 0, one);
                }
                break;
            default:
                // Reached only by clicks from the title's right view, since every other registered
                // view has its own case.
                searchChefController = new SearchChefController(mActivity);
                searchChefController.show();
                break;
        }
    }

    /**
     * 选择时间后回调接口
     ******************************************************************/
    private OnTimeListenner listenner = new OnTimeListenner() {

        @Override
        public void onResult(String showTime, String paramsTime) {
            timeButton.setText(showTime);
            // Stored so later taps on a chef forward the same time to ChefDetailActivity.
            ChefFragmentUtils.this.showTime = showTime;
            ChefFragmentUtils.this.paramsTime = paramsTime;

            page = 1;
            listener.onSearchChef(new String[]{"orderTime", "page"},
                    new Object[]{paramsTime, page}, 0, 0, true);
        }
    };


    /**
     * A non-empty result replaces the contents in place and sets pull-up from loadAll. An empty
     * result only shows the no-data layout and leaves the old items in the list.
     */
    public void setListData(List<ChefBean> chefBeans, boolean loadAll) {
        if (chefBeans.size() > 0) {
            mChefBeanList.clear();
            mChefBeanList.addAll(chefBeans);
            noDataLayout.setVisibility(View.GONE);
            pullToRefreshLayout.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            listView.setPullUpEnable(loadAll);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            pullToRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * dataStyle 0 takes the caller's list itself as the backing list, and any other value appends;
     * 10 loaded items plus 10 new ones give 20. A null argument keeps the current items.
     */
    public void setData(List<ChefBean> chefBeans, int dataStyle,
                        int pullStyle, boolean loadAll) {
        if (chefBeans != null) {
            if (dataStyle == 0) { // 全部数据
                mChefBeanList = chefBeans;
            } else {
                mChefBeanList.addAll(chefBeans);
            }
        }

        if (mChefBeanList != null && mChefBeanList.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            pullToRefreshLayout.setVisibility(View.VISIBLE);
            adapter.setData(mChefBeanList);
            adapter.notifyDataSetChanged();
            listView.setPullUpEnable(loadAll);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            pullToRefreshLayout.setVisibility(View.GONE);
            // A fresh empty list is bound so the adapter holds no stale items behind the no-data
            // layout.
            mChefBeanList = new ArrayList<ChefBean>();
            adapter.setData(mChefBeanList);
            adapter.notifyDataSetChanged();
        }

        // 设置刷新结果
        GoodChefUtils.loadFinish(pullToRefreshLayout, pullStyle);
    }

    /**
     * Ends the refresh or load-more indicator without touching the data, for callers with no list
     * to pass.
     */
    public void loadFinish(int pullResult) {
        GoodChefUtils.loadFinish(pullToRefreshLayout, pullResult);
    }

    /**
     * Empty input keeps the items already loaded; updateUI shows the no-data layout only when no
     * items remain.
     */
    public void addData(List<ChefBean> list) {
        if (!ListUtils.isEmpty(list)) {
            mChefBeanList.addAll(list);
        } else if (mChefBeanList == null) {
            mChefBeanList = new ArrayList<ChefBean>();
        }
        // The whole accumulated list is passed, so an empty page after earlier pages still leaves
        // the list visible.
        updateUI(mChefBeanList);
    }

    /**
     * A non-empty argument becomes the backing list by reference, so later addData calls append to
     * the caller's list.
     */
    public void setData(List<ChefBean> list) {
        if (!ListUtils.isEmpty(list)) {
            mChefBeanList = list;
        } else {
            mChefBeanList = new ArrayList<ChefBean>();
        }
        updateUI(list);
    }

    /**
     * Visibility is decided by the argument, while the adapter is always bound to mChefBeanList.
     * Pull-up is always re-enabled here, unlike the setters that take loadAll.
     */
    public void updateUI(List<ChefBean> list) {
        if (!ListUtils.isEmpty(list)) {
            noDataLayout.setVisibility(View.GONE);
            pullToRefreshLayout.setVisibility(View.VISIBLE);
            adapter.setData(mChefBeanList);
            adapter.notifyDataSetChanged();
            listView.setPullUpEnable(true);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            pullToRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-down restarts from page 1 and, like a new search, passes 0, 0.
        page = 1;
        listener.onSearchChef(new String[]{"page"},
                new Object[]{page}, 0, 0, false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The page is advanced before the request, so the first load-more asks for page 2; it
        // passes 1, 1 instead of 0, 0.
        page++;
        listener.onSearchChef(new String[]{"page"},
                new Object[]{page}, 1, 1, false);
    }
}
