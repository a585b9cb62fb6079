/*
 * Shows the user's own page through MyFragmentUtils and, when the page is visible and the shared
 * status bean asks for it, refreshes the user record from the server. refresh sends the user id
 * with the stored activity and order update times, saves the returned user locally through
 * UserService, puts it back in the data map and redraws. The view is built once and detached from
 * its parent in onDestroyView so the same view can be returned later.
 */
package march.android.goodchef.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdavex.cook.R;

import java.util.HashMap;
import java.util.Map;

import march.android.goodchef.GoodChefFragment;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.bean.FragmentStatusBean;
import march.android.goodchef.db.service.UserService;
import march.android.goodchef.fragment.utils.MyFragmentUtils;
import march.android.goodchef.resultbean.UpdateUserResult;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.GCSPUtils;
import march.android.goodchef.utils.GoodChefUtils;
import march.android.http.RequestCallback;
import march.android.http.RequestError;

public class MyFragment extends GoodChefFragment{
    private View rootView;
    private MyFragmentUtils fragment4Utils;
    private Context ctx;
    private RequestQueue queue;
    private GCSPUtils utils;
    private UserBean userBean;
    private UserService userService;
    private boolean isVisibleToUser;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ctx = getActivity();
        // Helpers and the first update run only while building the view the first time; ctx is
        // refreshed on every call.
        if (rootView == null) {
            utils = new GCSPUtils(getActivity());
            queue = Volley.newRequestQueue(getActivity());
            userService = new UserService(getActivity());
            rootView = inflater.inflate(R.layout.fragment_my, container, false);
            fragment4Utils = new MyFragmentUtils(getActivity(), rootView);
            updateData();

        }
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redraws through MyFragmentUtils on each resume; no request is sent here.
        fragment4Utils.setData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // updateData refreshes only while the last hint said the page is visible.
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    public void updateData() {
        // A fragmentStatusBean must be stored, since it is read without a null check.
        FragmentStatusBean fragmentStatusBean = (FragmentStatusBean) get("fragmentStatusBean");
        // Unlike the order page, the mineNeedsReload flag is not cleared, so every visible update
        // refreshes again.
        if(isVisibleToUser&&fragmentStatusBean.isMineNeedsReload()){
            put("fragmentStatusBean",fragmentStatusBean);
            refresh();
        }
    }

    private void refresh() {
        userBean = (UserBean) application.getDataMap().get("userBean");
        // With no signed-in user in the data map, nothing is requested.
        if (userBean!= null) {
            // Either stored time defaults to GoodChefUtils.getDate() when unset; OrderFragment
            // stores orderUpdateTime when it loads orders.
            String activityUpdateTime = (String) utils.get("activityUpdateTime", GoodChefUtils.getDate());
            String orderUpdateTime = (String) utils.get("orderUpdateTime", GoodChefUtils.getDate());
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("userId", userBean.getUserId());
            paramsMap.put("activityUpdateTime", activityUpdateTime);
            paramsMap.put("orderUpdateTime", orderUpdateTime);
            ChefInterfaces.updateUserInfo(paramsMap, new RequestCallback<UpdateUserResult>() {
                @Override
                protected void onSuccess(UpdateUserResult result) {
                    if (result.isSuccess()) {
                        userBean = result.getUserBean();
                        // A failed local save is only logged, so the screen still updates.
                        try {
                            userService.saveUser(userBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // After an unsuccessful reply userBean keeps its earlier value, so the data
                    // map gets the earlier user back and setData still runs.
                    if (userBean != null)
                        application.getDataMap().put("userBean", userBean);
                    fragment4Utils.setData();
                }

                @Override
                protected void onFailure(RequestError error) {

                }
            });
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching lets the cached rootView be added to a new container when onCreateView returns
        // it again.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (queue != null) {
            queue.stop();
        }
    }
}
