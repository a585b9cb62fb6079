/*
 * Shows a pull-to-refresh list of chefs matched by a search, or of the user's own chefs when the
 * IS_MY_CHEF argument is true, loading pages with ChefInterfaces.getChefList. onCreateView builds
 * the query map once and requests the first page through getData. Pull-down and pull-up then reuse
 * the same map with a changed page and share chefListCallback, which reads the status field to
 * know which gesture started the request. Tapping a chef puts it in the application's data map
 * before ChefDetailActivity is started.
 */
package march.android.goodchef.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdavex.cook.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import march.android.goodchef.GoodChefFragment;
import march.android.goodchef.activity.chef.ChefDetailActivity;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.net.RequestUiLoadingCallback;
import march.android.goodchef.resultbean.ChefListResult;
import march.android.goodchef.servicebean.ChefBean;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.ConvertUtils;
import march.android.http.RequestCallback;
import march.android.http.RequestError;
import march.android.utils.adapter.CommonAdapter;
import march.android.utils.adapter.ViewHolder;
import march.android.widget.pullableview.PullToRefreshLayout;
import march.android.widget.pullableview.PullableListView;

//#匹配厨神
public class ChefMatchFragment extends GoodChefFragment implements PullToRefreshLayout.OnRefreshListener {
    private View rootView;
    /**
     * 获取我的厨神标记
     */
    public static final String IS_MY_CHEF = "isMyChef";
    /**
     * 是否为我的厨神页面
     */
    private boolean isMyChef;

    private UserBean userBean;

    private Map<String, Object> paramsMap;

    private RequestQueue queue;

    private int pageCount = 1;
    /**
     * page is the last page requested. onLoadMore raises it before asking and the callback lowers
     * it again when that load fails, so a retry asks for the same page.
     */
    private int page = 1;

    private PullableListView listView;
    private PullToRefreshLayout pullToRefreshLayout;

    private CommonAdapter<ChefBean> adapter;

    private List<ChefBean> list;

    /**
     * onRefresh sets this to 1 and onLoadMore sets it to 3, and chefListCallback branches on it.
     */
    private int status;//上下拉的状态


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null){
            // The view and query are set up only once, so the argument is read only on the first
            // onCreateView.
            isMyChef = getArguments().getBoolean(IS_MY_CHEF);

            userBean = (UserBean) get("userBean");
            // Outside my-chef mode the query comes from "matchParamsMap" and only isMyChef 0 is
            // added here. Its filters and page are whatever that map holds.
            paramsMap = (Map<String, Object>) get("matchParamsMap");

            if (isMyChef) {
                // My-chef mode builds a new query with default filters and the logged-in user's
                // id, so userBean must be non-null here.
                paramsMap = new HashMap<>();
                paramsMap.put("chefType",0);
                paramsMap.put("cityId", "1");
                paramsMap.put("areaId",0);
                paramsMap.put("userId", userBean.getUserId());
                paramsMap.put("isMyChef",1);
                paramsMap.put("page",page);
            } else {
                paramsMap.put("isMyChef",0);
            }

            queue = Volley.newRequestQueue(getActivity());
            rootView = inflater.inflate(R.layout.fragment_match_chef,container,false);

            pullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refreshLayout);
            pullToRefreshLayout.setOnRefreshListener(this);
            listView = (PullableListView) rootView.findViewById(R.id.listView);
            // Pull-up starts enabled and is narrowed once pageCount is known.
            listView.setPullDownEnable(true);
            listView.setPullUpEnable(true);

            getData();
        }
        return rootView;
    }

    @Override
    public void updateData() {

    }

    /**
     * The first load fills list and builds the adapter through initListView. A non-success result
     * or a failure leaves list and adapter unset.
     */
    private void getData() {
        ChefInterfaces.getChefList(paramsMap,new RequestUiLoadingCallback<ChefListResult>(getActivity(),null,false) {
            @Override
            protected void onSuccess(ChefListResult result) {
                super.onSuccess(result);
                if (result.isSuccess()){
                    pageCount = result.getPageCount();
                    list = result.getChefBeans();
                    initListView();
                }
            }
            @Override
            protected void onFailure(RequestError error) {
                super.onFailure(error);
            }
        });
    }

    public void initListView(){
        // The adapter and click listener are set up only when a load returns at least one chef.
        if (list.size() > 0){
            //创建匹配成功厨神列表适配器
            adapter = new CommonAdapter<ChefBean>(getActivity(),list,R.layout.activity_home_match_chef_item) {
                @Override
                public void convert(ViewHolder holder, int position, ChefBean item) {
                    ConvertUtils.initMyChefList(getActivity(),holder,position,item);
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    ChefBean chefBean = (ChefBean) arg0.getItemAtPosition(arg2);
                    // The chef is passed to ChefDetailActivity through the application data map
                    // under "chefBean", not as an Intent extra.
                    application.getDataMap().put("chefBean",chefBean);
                    Intent intent = new Intent(getActivity(), ChefDetailActivity.class);
                    startActivity(intent);
                }
            });
            // Pull-up stays on only when more than one page exists; for example, pageCount 1 turns
            // it off.
            listView.setPullUpEnable(pageCount > 1);
        }
    }
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh goes back to page 1, and the callback replaces the whole list with the result.
        page = 1;
        status = 1;
        paramsMap.put("page", page);
        ChefInterfaces.getChefList(paramsMap,chefListCallback);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // With page 2 of pageCount 3, this asks for page 3. On success the chefs are appended, and
        // pull-up is turned off because 3 < 3 is false.
        page++;
        status = 3;
        paramsMap.put("page",page);
        ChefInterfaces.getChefList(paramsMap,chefListCallback);
    }

    private RequestCallback<ChefListResult> chefListCallback = new RequestCallback<ChefListResult>() {
        @Override
        protected void onSuccess(ChefListResult result) {
            if (result.isSuccess()){
                pageCount = result.getPageCount();
                if (status == 1) {
                    list = result.getChefBeans();
                    // adapter is still null when the first load failed or returned no chefs, so
                    // the list view is built now instead.
                    if (adapter == null) {
                        initListView();
                    } else {
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                    }
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                } else if (status == 3) {
                    // list is still null if no earlier load succeeded, and then the page fetched
                    // by load more becomes the whole list.
                    if (list == null) {
                        list = result.getChefBeans();
                    } else {
                        list.addAll(result.getChefBeans());
                    }
                    if (adapter == null) {
                        initListView();
                    } else {
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                    }
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
                // After either gesture, pull-up is allowed only while pages remain beyond the
                // current one.
                listView.setPullUpEnable(page < pageCount);
            }else {
                if (status == 1) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                } else if (status == 3) {
                    // This undoes the increment from onLoadMore so the next pull-up requests the
                    // same page again.
                    page--;
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                }
            }
        }
        @Override
        protected void onFailure(RequestError error) {
            // A request failure ends the gesture the same way as a non-success result, including
            // the page rollback for load more.
            if (status == 1) {
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            } else if (status == 3) {
                page--;
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
            }
        }
    };
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The kept rootView is removed from its parent so it can be attached again when
        // onCreateView returns it.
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
