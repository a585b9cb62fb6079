/*
 * Shows a paged list of chefs filtered by city, area, chef type and order time. It fetches the
 * list with ChefInterfaces.getChefList and hands the results to ChefFragmentUtils for display. One
 * shared paramsMap carries the query: initQueryMap seeds it when the view is first built, getData
 * resets city and page for a full reload, and onSearchChef merges new filter values into it.
 * onSearchChef is called through the listener given to ChefFragmentUtils. updateData reloads only
 * while the fragment is visible and the shared status flag asks for it.
 */
package march.android.goodchef.fragment;

import android.content.Context;
import android.os.Bundle;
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
import march.android.goodchef.fragment.utils.ChefFragmentUtils;
import march.android.goodchef.listenner.OnSearchChefListener;
import march.android.goodchef.net.RequestUiLoadingCallback;
import march.android.goodchef.resultbean.ChefListResult;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.GCSPUtils;
import march.android.http.RequestError;
import march.android.utils.ToastUtils;

public class ChefFragment extends GoodChefFragment implements OnSearchChefListener {
    private View rootView;
    private RequestQueue queue;
    private Context ctx;
    private boolean isVisibleToUser;
    private GCSPUtils gcspUtils;
    /**
     * This is the city used until updateData reads the stored city from GCSPUtils, which falls
     * back to the same "1".
     */
    private String cityId = "1";
    private Map<String,Object> paramsMap = new HashMap<>();
    /**
     * Each result is passed along with currentPage < pageCount as its has-more flag.
     */
    private int currentPage = 1;
    private int pageCount = 1;
    private UserBean userBean;

    private ChefFragmentUtils utils;
    /**
     * These hold the last filter values from onSearchChef. initQueryMap reads them, and an empty
     * orderTime means no orderTime key is put in the map.
     */
    private String orderTime = "";
    private int areaId = 0;
    private int chefType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ctx = getActivity();
        // The view and its helpers are built once. A later onCreateView returns the same rootView,
        // which onDestroyView detached from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chef, container, false);
            gcspUtils = new GCSPUtils(getActivity());
            utils = new ChefFragmentUtils(getActivity(),rootView,this);
            queue = Volley.newRequestQueue(getActivity());
            initQueryMap(paramsMap);
        }
        return rootView;
    }
    /**
     * isMyChef is sent as 0 here, whereas ChefMatchFragment's my-chef mode sends 1.
     */
    private void initQueryMap(Map<String,Object> paramsMap){
        paramsMap.put("chefType", chefType);
        if (!orderTime.equals("")){
            paramsMap.put("orderTime", orderTime);
        }
        paramsMap.put("cityId", cityId);
        paramsMap.put("areaId", areaId);
        paramsMap.put("isMyChef", 0);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    public void updateData() {
        FragmentStatusBean fragmentStatusBean = (FragmentStatusBean) get("fragmentStatusBean");
        // The chefsNeedsReload flag is cleared and written back, so a reload happens once per flag set,
        // not on every call.
        if (isVisibleToUser && fragmentStatusBean.isChefsNeedsReload()) {
            fragmentStatusBean.setChefsNeedsReload(false);
            put("fragmentStatusBean", fragmentStatusBean);
            // The city is read again on each reload so that a city saved to preferences elsewhere
            // takes effect.
            cityId = (String) gcspUtils.get("cityId", "1");
            getData();
            utils.updateArea();
        }
    }

    private void getData() {
        if (isAdded()) {
            // With no network, the list is cleared through setData(null) and no request is sent.
            if (!NetWorkStateHelper.checkNetWork()) {//没有网络
                utils.setData(null);
            } else {
                // The page is set to 1 and currentPage is matched to it, so this reload starts
                // from the first page. Area, type and time filters already in the map are kept.
                paramsMap.put("cityId", cityId);
                paramsMap.put("page", 1);
                // The user logged in now; with none, userId 0 is sent.
                userBean = (UserBean) get("userBean");
                paramsMap.put("userId", userBean == null ? 0 : userBean.getUserId());
                currentPage = 1;
                ChefInterfaces.getChefList(paramsMap,new RequestUiLoadingCallback<ChefListResult>(ctx,null,false) {
                    @Override
                    protected void onSuccess(ChefListResult result) {
                        super.onSuccess(result);
                        if (result.isSuccess()){
                            // For example, pageCount 3 with currentPage 1 gives a has-more flag of
                            // true, while a single page gives false. A non-success result changes
                            // nothing on screen.
                            pageCount = result.getPageCount();
                            utils.setListData(result.getChefBeans(), currentPage < pageCount);
                        }
                    }
                    @Override
                    protected void onFailure(RequestError error) {
                        super.onFailure(error);
                        ToastUtils.showShort(ctx, R.string.obtain_data_nothing);
                        utils.setData(null);
                    }
                });
            }
        }
    }
    @Override
    public void onSearchChef(String[] paramsKeys, Object[] paramsValues, final int dataStyle, final int pullStyle, final boolean showLoding) {
        if (isAdded()) {
            if (!NetWorkStateHelper.checkNetWork()) {
                if (showLoding) {
                    loadingController.dismiss();
                }
                // With no network, the view is told of an empty result, and dataStyle 0 and 1 each
                // get their own fixed code. Any other dataStyle gets no setData call.
                if (dataStyle == 0) {
                    utils.setData(null, dataStyle, 2, false);
                } else if (dataStyle == 1) {
                    utils.setData(null, dataStyle, 4, false);
                }
            } else {
                for (int i = 0; i < paramsKeys.length; i++) {
                    if (paramsKeys[i].equals("orderTime")) {
                        orderTime = paramsValues[i].toString();
                    } else if (paramsKeys[i].equals("areaId")) {
                        // areaId and chefType are parsed from their string form, so a non-numeric
                        // value throws NumberFormatException before any request is made.
                        areaId = Integer.parseInt(paramsValues[i].toString());
                    } else if (paramsKeys[i].equals("chefType")) {
                        chefType = Integer.parseInt(paramsValues[i].toString());
                    }
                    paramsMap.put(paramsKeys[i], paramsValues[i]);
                }
                userBean = (UserBean) get("userBean");
                paramsMap.put("userId", userBean == null ? 0 : userBean.getUserId());
                // The requested page becomes currentPage. With page 2 and pageCount 2, the
                // has-more flag passed on success is false.
                currentPage = (Integer) paramsMap.get("page");
                ChefInterfaces.getChefList(paramsMap,new RequestUiLoadingCallback<ChefListResult>(ctx,null,false) {
                    // pullStyle 0 becomes 1 and pullStyle 1 becomes 3. Any other pullStyle leaves
                    // pullResult at -1 when it is passed to setData.
                    int pullResult = -1;
                    @Override
                    protected void onStart() {
                        // The loading indicator is shown only when the caller asked for it, and
                        // onSuccess dismisses it under the same condition.
                        if (showLoding){
                            showLoading();
                        }
                    }
                    @Override
                    protected void onSuccess(ChefListResult result) {
                        if (showLoding){
                            dismissLoading();
                        }
                        if (pullStyle == 0){
                            pullResult = 1;
                        }else if (pullStyle == 1){
                            pullResult = 3;
                        }
                        if (result.isSuccess()){
                            pageCount = result.getPageCount();
                            utils.setData(result.getChefBeans(), dataStyle, pullResult, currentPage < pageCount);
                        }else {
                            utils.setData(null, dataStyle, pullStyle, false);
                        }
                    }

                    @Override
                    protected void onFailure(RequestError error) {
                        super.onFailure(error);
                    }
                });
            }
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the kept view from its parent lets the next onCreateView return it into a new
        // container.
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
