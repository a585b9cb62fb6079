/*
 * Shows a paged list of chefs fetched from the server and filtered by cuisine type, order time,
 * city and area kept in fields. onConditionChanged updates the matching field and reloads page 1.
 * requestData writes the current filters into one reused RequestParams and sends them with a
 * lazily created callback that fills the list on success. Tapping a chef opens its detail activity
 * with the chosen time, and the favourite flag returned from that screen is written onto the
 * tapped chef. bindChefItem is a static helper that fills one row from a ChefData.
 */
package com.obdavex.cook.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import march.android.utils.ListUtils;
import com.calronix.android.codelibrary.utils.LogUtils;
import com.calronix.android.framework.base.adapter.DataListAdapter;
import com.calronix.android.framework.code.http.RequestParams;
import com.calronix.android.framework.code.http.result.ResultUtils;
import com.calronix.android.framework.view.refresh.BasePagerLoaderViewFragment;
import com.calronix.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.cook.R;
import com.obdavex.cook.activity.ChefDetailActivity;
import com.obdavex.cook.adapter.BaseListAdapter;
import com.obdavex.cook.adapter.ViewHolder;
import com.obdavex.cook.http.api.ApiRequests;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.BaseInfoResult;
import com.obdavex.cook.http.result.ChefListResult;
import com.obdavex.cook.http.result.data.ChefData;
import com.obdavex.cook.http.result.data.ChefMenuData;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.utils.CuisineIconUtil;
import com.obdavex.cook.utils.ImageOptions;
import march.android.widget.imageview.RoundImageView;

import java.util.List;

/**
 * 私厨页面
 */
public class ChefListFragment extends NetworkPagerLoaderListViewFragment {

    /**
     * A value of 0 for cuisine type and area means no restriction, matching the id 0 entries in
     * the parent's popups. An empty orderTime is left out of requests.
     */
    private String chefType = "0";
    private String orderTime = "";
    private String showTime = "";
    /**
     * Set from UserSession in onCreate and replaced when a cityId condition arrives.
     */
    private String cityId;

    private String areaId = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cityId = UserSession.getCityId();
    }

    /**
     * Reused for every request, and each put overwrites the earlier value of that key.
     */
    private RequestParams requestParams = new RequestParams();
    private DataListAdapter<ChefData> adapter;

    @Override
    protected void setupAdapter() {
        // The adapter is built once and reused when setupAdapter runs again.
        if (adapter == null) {
            adapter = new BaseListAdapter(getActivity(), R.layout.fragment_chef_item) {

                @Override
                public void convert(ViewHolder holder, int position, Object data) {
                    ChefData chefData = (ChefData) data;
                    ChefListFragment.bindChefItem(ChefListFragment.this.getActivity(), holder, chefData);
                }
            };
        }
        setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembered so that onActivityResult can update this chef. The detail screen is
                // started through the host activity with request code 1010.
                selectedChef = (ChefData) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), ChefDetailActivity.class);
                intent.putExtra("orderTime", orderTime);
                intent.putExtra("showTime", showTime);
                intent.putExtra("chefData", selectedChef);
                getActivity().startActivityForResult(intent, 1010);
            }
        });
    }

    private ChefData selectedChef;

    private RequestCallback<ChefListResult> callback;

    @Override
    protected void requestData(int p) {
        requestParams.put("chefType", chefType);
        if (!TextUtils.isEmpty(orderTime)) {
            requestParams.put("orderTime", orderTime);
        }
        requestParams.put("cityId", cityId);
        requestParams.put("areaId", areaId);
        requestParams.put("userId", UserSession.getUserId());
        requestParams.put("isMyChef", 0);
        requestParams.put("page", p);
        // The callback is built on the first request and cached in the field. Its onSuccess runs
        // the pager superclass first, then updates the list only when ResultUtils accepts the
        // result, and otherwise logs the error code.
        RequestCallback<ChefListResult> callback = this.callback;
        if (callback == null) {
            callback = new BasePagerLoaderViewFragment.PagerRequestCallback() {
                @Override
                public void onSuccess(BaseResult result) {
                    ChefListResult chefListResult = (ChefListResult) result;
                    super.onSuccess(chefListResult);
                    if (ResultUtils.isSuccess(ChefListFragment.this.getActivity(), chefListResult)) {
                        ChefListFragment.this.updateListView(chefListResult);
                    } else {
                        LogUtils.log("ChefListFragment", "errorCode: " + chefListResult.errorCode);
                    }
                }

                @Override
                public void onFailure(RequestError e) {
                    super.onFailure(e);
                }
            };
            this.callback = callback;
        }
        ApiRequests.requestChefList(requestParams, callback);
    }

    /**
     * Fills a recycled row, so every view it touches must be reset here, including the images when
     * the chef has no menus.
     */
    public static void bindChefItem(Context context, ViewHolder holder, ChefData chefData) {
        holder.setText(R.id.chef_name, chefData.name);
        holder.setText(R.id.num, "已服务" + chefData.serviceCount + "家");

        // ==== 菜系
        LinearLayout cook = (LinearLayout) holder.getView(R.id.cook);
        // Old cuisine icons from a reused row are removed before one icon per cuisine is added in
        // list order.
        cook.removeAllViews();
        List<BaseInfoResult.CuisineEntityData> cuisineXgQs = chefData.cuisines;
        int size = cuisineXgQs.size();
        for (int i = 0; i < size; i++) {
            View item = CuisineIconUtil.createCuisineView(context, cuisineXgQs.get(i), 10);
            cook.addView(item, i);
        }


        // The score must be an integer string, for example "4" gives four stars. Any other text
        // makes parseInt throw NumberFormatException.
        int star = Integer.parseInt(chefData.score);
        RatingBar ratingBar = (RatingBar) holder.getView(R.id.ratingBar);
        ratingBar.setRating(star);

        ImageView imageView2 = (ImageView) holder.getView(R.id.imageview_main_fragment);
        RoundImageView imageview_main_fragment = (RoundImageView) holder.getView(R.id.roundImageView);

        List<ChefMenuData> chefMenuDatas = chefData.menus;
        // Images load only when the chef has at least one menu, and the menu picture comes from
        // the first menu. Otherwise pending loads are cancelled and both images cleared, so a
        // recycled row shows no stale picture.
        if (!ListUtils.isEmpty(chefMenuDatas)) {
            String options = ApiUrls.getBaseUrl() + chefMenuDatas.get(0).imagePath;
            ImageLoader.getInstance().displayImage(options, imageView2, ImageOptions.menuImageOptions());
            ImageLoader.getInstance().displayImage(ApiUrls.getBaseUrl() + chefData.avatar, imageview_main_fragment, ImageOptions.avatarOptions());
        } else {
            ImageLoader.getInstance().cancelDisplayTask(imageView2);
            ImageLoader.getInstance().cancelDisplayTask(imageview_main_fragment);
            imageView2.setImageDrawable(null);
            imageview_main_fragment.setImageDrawable(null);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Copies isFavor onto the chef tapped last, using 0 when the extra is absent, so the row
        // reflects changes made on the detail screen.
        int isFavor = data.getIntExtra("isFavor", 0);
        selectedChef.isFavor = isFavor;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onConditionChanged(String key, String value) {
        // A change is applied only when isAdded() is true. Otherwise it is dropped and no page loads.
        if (isAdded()) {
            switch (key) {
                case "cityId":
                    this.cityId = value;
                    // A new city also resets the area to the whole-city id 0.
                    areaId = "0";
                    break;
                case "areaId":
                    areaId = value;
                    break;
                case "chefType":
                    chefType = value;
                    break;
                case "orderTime":
                    // 格式为 "显示时间,下单时间"
                    String[] split = value.split(",");
                    if (split != null && split.length == 2) {
                        showTime = split[0];
                        orderTime = split[1];
                    }
                    break;
            }
            // Every applied change restarts loading from page 1 with the updated filters.
            super.loadPage(1);
        }
    }
}
