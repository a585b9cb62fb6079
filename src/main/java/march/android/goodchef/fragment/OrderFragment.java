/*
 * Shows the signed-in user's orders through OrderFragmentUtils, which draws the list and calls
 * back onLoad for later pages. updateData does the first load: only when the page is visible and
 * the shared status bean asks for it, it shows the no-login state or requests page 1 and stores
 * the order update time that MyFragment sends. onLoad reuses the paramsMap built there, so it
 * needs a first load with a signed-in user to have run. currentPage and pageCount decide whether
 * loading more stays enabled.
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
import march.android.goodchef.fragment.utils.OrderFragmentUtils;
import march.android.goodchef.listenner.OnLoadListenner;
import march.android.goodchef.net.RequestUiLoadingCallback;
import march.android.goodchef.resultbean.AllOrderResult;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.GCSPUtils;
import march.android.goodchef.utils.GoodChefUtils;
import march.android.http.RequestCallback;
import march.android.http.RequestError;
import march.android.utils.ToastUtils;

/**
 * 订单界面
 */
public class OrderFragment extends GoodChefFragment implements OnLoadListenner{
    private View rootView;
    private Context ctx;
    private OrderFragmentUtils utils;
    private RequestQueue queue;
    private GCSPUtils gcspUtils;
    private Map<String,Object> paramsMap;
    /**
     * Page last requested; set as each request is sent.
     */
    private int currentPage = 1;
    /**
     * Page total from the latest successful reply; more pages exist while currentPage < pageCount.
     */
    private int pageCount = 1;
    private UserBean userBean;
    private boolean isVisibleToUser;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ctx = getActivity();
        // The view and helpers are made once; later calls return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order,container,false);
            // Passing this lets OrderFragmentUtils call onLoad for refresh and further pages.
            utils = new OrderFragmentUtils(getActivity(),rootView,this);
            queue = Volley.newRequestQueue(getActivity());
            gcspUtils = new GCSPUtils(getActivity());
            updateData();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    public void updateData() {
        FragmentStatusBean fragmentStatusBean = (FragmentStatusBean) get("fragmentStatusBean");
        // Clearing ordersNeedsReload makes the list load only once until something sets the flag again.
        if(isVisibleToUser&&fragmentStatusBean.isOrdersNeedsReload()){
            fragmentStatusBean.setOrdersNeedsReload(false);
            put("fragmentStatusBean",fragmentStatusBean);
            userBean = (UserBean) get("userBean");
            // Without a user in the shared data the page shows its no-login state and sends
            // nothing, while the reload flag stays cleared.
            if(userBean==null){
                utils.noLogin();
            }else{
                paramsMap = new HashMap<>();
                paramsMap.put("userId",userBean.getUserId());
                paramsMap.put("page",1);
                currentPage = 1;
                // The time is stored before the request is sent, whatever its outcome; MyFragment
                // reads it as orderUpdateTime.
                gcspUtils.put("orderUpdateTime", GoodChefUtils.getDate()); //设置订单更新时间
                ChefInterfaces.getOrderList2(paramsMap, new RequestUiLoadingCallback<AllOrderResult>(ctx,null,false){
                    @Override
                    protected void onSuccess(AllOrderResult result) {
                        super.onSuccess(result);
                        if(result!=null) {
                            if (result.isSuccess()) {
                                pageCount = result.getPageCount();
                                // Example: pageCount 3 enables loading more after page 1;
                                // pageCount 1 does not.
                                utils.initListView(result.getOrderBeans(), currentPage < pageCount);
                            }else{
                                ToastUtils.showShort(OrderFragment.this.getActivity(), result.getMessage());
                                // A rejected reply shows the server message and turns off pulling
                                // up for more.
                                utils.setPullUpEnable(false);
                            }
                        }else{
                            ToastUtils.showShort(OrderFragment.this.getActivity(),"访问数据失败");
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
    public void onLoad(int page, int dataStyle, int pullStyle) {
        // Offline and transport failures pass pullStyle + 1, while a reply marked unsuccessful
        // passes pullStyle unchanged; either way no data is given and loading more is off.
        if (!NetWorkStateHelper.checkNetWork()) {
            utils.setData(null, dataStyle, pullStyle + 1, false);
        } else {
            paramsMap.put("page",page);
            // currentPage changes as the request is sent, so the reply compares the requested page
            // with the new total: page 3 of 3 turns loading more off.
            currentPage = page;
            ChefInterfaces.getOrderList2(paramsMap,new RequestCallback<AllOrderResult>() {
                @Override
                protected void onSuccess(AllOrderResult result) {
                    if (result.isSuccess()) {
                        pageCount = result.getPageCount();
                        utils.setData(result.getOrderBeans(), dataStyle, pullStyle, currentPage < pageCount);
                    }else{
                        utils.setData(null, dataStyle, pullStyle, false);
                    }
                }
                @Override
                protected void onFailure(RequestError error) {
                    utils.setData(null, dataStyle, pullStyle + 1, false);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching lets the cached rootView join a new container on the next onCreateView.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the Volley queue made in onCreateView.
        if (queue != null) {
            queue.stop();
        }
    }

}
