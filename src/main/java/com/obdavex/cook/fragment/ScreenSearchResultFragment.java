/*
 * Lists kitchens that match a category or search id near a location, with pull-to-refresh paging.
 * The search filters are read from the arguments once in onCreate and passed unchanged to every
 * page request. Each accepted page goes to setData, and tapping a row opens the kitchen detail
 * screen with that kitchen's fields.
 */
package com.obdavex.cook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.obdavex.cook.R;
import com.obdavex.cook.activity.KitchenDetailActivity;
import com.obdavex.cook.adapter.KitchenAdapter;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.KitchenResult;

import java.util.List;

public class ScreenSearchResultFragment extends NetworkPagerLoaderListViewFragment {


    /**
     * Search filters from the arguments; any of them may be null, and they are forwarded to the
     * API as they are.
     */
    private String categoryId;
    private String searchId;
    private String longitude;
    private String latitude;
    private String cityId;
    private String districtId;

    private KitchenAdapter resultAdapter;

    /**
     * Supplies no arguments, so callers must set a bundle before onCreate reads it in
     * readArguments.
     */
    public static ScreenSearchResultFragment newInstance() {
        return new ScreenSearchResultFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    protected void initData() {
        ((ListView) listView.getRefreshableView()).setDivider(null);
        setPullMode(PullMode.PULL_BOTH);
        // Reuses the no-coupons empty layout and image, with the text swapped for the no-results
        // message.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_coupons_data, null, false);
        ImageView imageIcon = (ImageView) view.findViewById(R.id.no_data_image);
        TextView textView = (TextView) view.findViewById(R.id.no_data_text_prompt);
        imageIcon.setImageResource(R.drawable.no_coupons_data);
        textView.setText(R.string.no_screen_data);
        getStatusView().setNodataView(view);
        resultAdapter = new KitchenAdapter(getActivity());
        setListAdapter(resultAdapter);
        bindItemClick();
    }

    private void bindItemClick() {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> view, View parentView, int position, long id) {
                // Uses the row id rather than the list position as the index into the adapter's
                // data, and ignores negative ids.
                int mPosition = (int) id;
                if (mPosition >= 0) {
                    // get throws if the id lies outside the adapter's current list.
                    KitchenResult.KitchenListData.KitchenItem kitchenItem = (KitchenResult.KitchenListData.KitchenItem) resultAdapter.getDataList().get(mPosition);
                    if (kitchenItem != null) {
                        Intent intent = new Intent(getActivity(), KitchenDetailActivity.class);
                        intent.putExtra("chefId", kitchenItem.getChefId());
                        intent.putExtra("kitchenId", kitchenItem.getKitchenId());
                        intent.putExtra("distance", kitchenItem.getDistance());
                        intent.putExtra("openStatus", kitchenItem.getOpenStatus());
                        intent.putExtra("nearBy", kitchenItem.getNearby());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void requestData(int page) {
        loadResults(page);
    }

    private void loadResults(int page) {
        ApiClient.searchKitchens(categoryId, searchId, longitude, latitude, cityId,
                districtId, page, 15, new PagerRequestCallback<KitchenResult>(this) {
                    @Override
                    public void onSuccess(KitchenResult result) {
                        super.onSuccess(result);
                        // Only an accepted result with non-null data reaches setData; on failure
                        // only the superclass handling runs.
                        if (ResultChecker.isSuccess(getActivity(), result)) {
                            KitchenResult.KitchenListData listData = result.getData();
                            if (listData != null) {
                                List<KitchenResult.KitchenListData.KitchenItem> kitchenList = listData.getKitchenList();
                                setData(kitchenList);
                            }
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        super.onFailure(error);
                    }
                });
    }

    private void readArguments() {
        // getArguments must be non-null here, or the reads below throw.
        Bundle args = getArguments();
        categoryId = args.getString("categoryId");
        searchId = args.getString("searchId");
        longitude = args.getString("longitude");
        latitude = args.getString("latitude");
        cityId = args.getString("cityId");
        districtId = args.getString("districtId");
    }

}
