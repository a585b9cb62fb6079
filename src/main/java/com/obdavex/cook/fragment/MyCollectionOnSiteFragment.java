/*
 * Shows a paged list of the user's collected on-site chefs, with pull refresh in both directions.
 * initData sets up a no-data view whose button refreshes the list, the ChefListAdapter, and a row
 * click that opens OnSiteChefDetailActivity with the chef's id and name. Each page is fetched
 * through ApiClient.getCollectedChefs with the session token, and the chef list of a response that
 * passes ResultChecker goes to setData.
 */
package com.obdavex.cook.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calronix.android.codelibrary.utils.Logger;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.obdavex.cook.R;
import com.obdavex.cook.activity.OnSiteChefDetailActivity;
import com.obdavex.cook.adapter.ChefListAdapter;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.OnSiteChefListResult;

import java.util.List;

public class MyCollectionOnSiteFragment extends NetworkPagerLoaderListViewFragment {

    private ChefListAdapter chefAdapter;

    public static MyCollectionOnSiteFragment newInstance() {
        return new MyCollectionOnSiteFragment();
    }

    @Override
    protected void initData() {
        setPullMode(PullMode.PULL_BOTH);
        setupNoDataView();
        chefAdapter = new ChefListAdapter(getActivity());
        setAdapter(chefAdapter);
        bindItemClick();
    }

    /**
     * The no-data view replaces the state view's default and reuses the common no-data layout with
     * chef-specific image and text.
     */
    private void setupNoDataView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_common_no_data, null, false);
        ImageView imageview_no_data = (ImageView) view.findViewById(R.id.imageview_no_data);
        TextView tv_no_data = (TextView) view.findViewById(R.id.textview_no_data);
        TextView btn_no_data = (TextView) view.findViewById(R.id.textview_refresh);
        imageview_no_data.setImageResource(R.drawable.no_chef_data);
        tv_no_data.setText(R.string.chef_visit_no_chef);
        btn_no_data.setText(R.string.chef_visit_refresh);
        btn_no_data.setOnClickListener(retryClickListener);
        getStateView().setNodataView(view);
    }

    /**
     * Bound to the no-data button so the user can reload the list from the empty state.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refresh();
        }
    };


    private void bindItemClick() {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of the adapter, so one is subtracted and a negative
                // result is clamped to 0. For example, position 3 opens adapter item 2, and
                // positions 0 and 1 both open item 0.
                position = position - 1;
                position = position < 0 ? 0 : position;
                OnSiteChefListResult.ChefListData.ChefList item = (OnSiteChefListResult.ChefListData.ChefList) chefAdapter.getItem(position);
                // A null item opens nothing.
                if (item != null) {
                    Intent intent = new Intent(getActivity(), OnSiteChefDetailActivity.class);
                    intent.putExtra("chefId", item.getChefId());
                    intent.putExtra("chefName", item.getName());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void loadPage(int page) {
        loadChefs(page);
    }

    private void loadChefs(int page) {
        ApiClient.getCollectedChefs(UserSession.getToken()
                , page, new PagerRequestCallback<OnSiteChefListResult>(this) {
                    @Override
                    public void onSuccess(OnSiteChefListResult result) {
                        super.onSuccess(result);

                        // A response that fails the check, or whose data is null, leaves the list
                        // unchanged.
                        if (ResultChecker.isSuccess(getActivity(), result)) {
                            OnSiteChefListResult.ChefListData chefListData = result.getData();
                            if (chefListData != null) {
                                List chefLists = chefListData.getChefList();
                                Logger.log("chefLists",chefLists.size() + "");
                                setData(chefLists);
                            }

                        }
                    }

                    @Override
                    public void onFailure(RequestError e) {
                        super.onFailure(e);

                    }
                });
    }
}
