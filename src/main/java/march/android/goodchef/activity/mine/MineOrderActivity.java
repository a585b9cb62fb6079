/*
 * Shows the user's orders as a paged list with pull-down refresh and pull-up load-more. onCreate
 * sets up the adapter and calls getData, which loads page 1 and builds the paramsMap that
 * onRefresh and onLoadMore later reuse, so getData must run before either gesture. Both gestures
 * share orderCallback, which reads status (1 for refresh, 3 for load more) to decide whether to
 * replace or append the rows and which finish call to make. Together, page and pageCount decide
 * whether pull-up stays enabled.
 */
package march.android.goodchef.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdavex.cook.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import march.android.goodchef.GoodChefActivity;
import march.android.goodchef.activity.order.OrderDetailActivity;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.net.RequestUiLoadingCallback;
import march.android.goodchef.resultbean.AllOrderResult;
import march.android.goodchef.servicebean.OrderBean;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.ConvertUtils;
import march.android.goodchef.utils.GCSPUtils;
import march.android.goodchef.utils.GoodChefUtils;
import march.android.http.RequestCallback;
import march.android.http.RequestError;
import march.android.utils.DensityUtils;
import march.android.utils.ListViewUtils;
import march.android.utils.ScreenUtils;
import march.android.utils.adapter.CommonAdapter;
import march.android.utils.adapter.ViewHolder;
import march.android.widget.pullableview.PullToRefreshLayout;
import march.android.widget.pullableview.PullableListView;
import march.android.widget.relativelayout.CustomTitleView;

/**
 * 我的订单
 */
public class MineOrderActivity extends GoodChefActivity implements PullToRefreshLayout.OnRefreshListener {
    // 视图
    private PullToRefreshLayout pullToRefreshLayout;
    private PullableListView listView;
    /**
     * The minimum list height in pixels: the screen height less 69dp, applied whenever a row is
     * expanded or collapsed.
     */
    private int countHeight;
    private List<OrderBean> list = new ArrayList<OrderBean>();
    private CommonAdapter<OrderBean> adapter;
    // 其他
    private UserBean userBean;
    private Context ctx;
    private GCSPUtils gcspUtils;
    // 网络
    private RequestQueue queue;
    /**
     * page is the last page requested and pageCount is the server's total. status records which
     * gesture the pending request came from.
     */
    private int page = 1;
    private int pageCount = 1;
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_order);
        ctx = this;
        // Read once here. getData needs it to be non-null because it reads the user id without a
        // check.
        userBean = (UserBean) get("userBean");
        queue = Volley.newRequestQueue(this);
        gcspUtils = new GCSPUtils(ctx);
        titleView = (CustomTitleView) findViewById(R.id.title);
        titleView.getCenterView().setText(R.string.f4_order);

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshLayout);
        pullToRefreshLayout.setOnRefreshListener(this);
        listView = (PullableListView) findViewById(R.id.listView);
        listView.setPullDownEnable(true);
        listView.setPullUpEnable(true);

        // For example, on a 1920px-high screen where 69dp converts to 207px, countHeight is
        // 1713px.
        countHeight = ScreenUtils.getScreenHeight(this) - DensityUtils.dip2px(this, 69);
        initListAdapter();
        getData();
    }

    /**
     * 初始化列表适配器
     */
    private void initListAdapter() {
        adapter = new CommonAdapter<OrderBean>(this, list, R.layout.fragment_order_item) {
            @Override
            public void convert(ViewHolder holder, final int position, final OrderBean item) {
                // The shared row binding fills in the order row, and only the two click handlers
                // are added here.
                ConvertUtils.initOrderList(MineOrderActivity.this, holder, position, item);

                // 展开/收起
                TextView orderStatus = (TextView) holder.getViewById(R.id.order_status);
                orderStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The expanded flag lives on the bean itself, so it survives view
                        // recycling. The list is then sized to at least countHeight: with the
                        // example above, a measured 900px becomes 1713px, while 2400px stays
                        // 2400px.
                        item.setExpand(!item.isExpand());
                        int height = ListViewUtils.getListViewHeight(listView);
                        ViewGroup.LayoutParams lp = listView.getLayoutParams();
                        lp.height = height < countHeight ? countHeight : height;
                        adapter.notifyDataSetChanged();
                    }
                });

                TextView orderDetail = (TextView) holder.getViewById(R.id.order_detail);
                orderDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks the order up by its bound position in the current list. It is
                        // handed to the detail screen through the application data map under
                        // orderBean.
                        OrderBean orderBean = MineOrderActivity.this.list.get(position);
                        application.getDataMap().put("orderBean", orderBean);
                        startActivity(new Intent(MineOrderActivity.this,
                                OrderDetailActivity.class));
                    }
                });
            }
        };
        listView.setAdapter(adapter);
    }

    private RequestCallback<AllOrderResult> orderCallback = new RequestCallback<AllOrderResult>() {
        @Override
        protected void onSuccess(AllOrderResult result) {
            if (result.isSuccess()) {
                // pageCount is refreshed from every successful reply before pull-up is decided.
                pageCount = result.getPageCount();//获得总页数
                //刷新成功
                if (status == 1) {
                    // Refresh replaces the list reference with the reply's list and points the
                    // adapter at it, so later appends go into that new list.
                    list = result.getOrderBeans();
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                } else if (status == 3) {
                    //加载更多成功
                    list.addAll(result.getOrderBeans());
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
                // Pull-up stays on only while more pages exist: page 2 of 3 keeps it on, and page
                // 3 of 3 turns it off.
                listView.setPullUpEnable(page >= pageCount ? false : true);
            } else {//刷新加载失败 回调失败状态
                if (status == 1) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                } else if (status == 3) {
                    // Undoes the increment from onLoadMore so the next pull asks for the same page
                    // again. A failed page 2 resets page to 1, and the retry requests page 2.
                    page--;
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                }
            }
        }

        @Override
        protected void onFailure(RequestError error) {
            if (status == 1) {
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            } else if (status == 3) {
                // The same rollback applies to a transport failure during load-more.
                page--;
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
            }
        }
    };

    /**
     * 获取 订单数据
     */
    private void getData() {
        // Creates the map that the refresh and load-more handlers later change. page is still 1
        // here, since nothing has changed it yet.
        paramsMap = new HashMap<String, Object>();
        paramsMap.put("userId", userBean.getUserId());
        paramsMap.put("page", page);
        // Records the time of this fetch under orderUpdateTime through GCSPUtils.
        gcspUtils.put("orderUpdateTime", GoodChefUtils.getDate());
        // This first load uses its own loading callback rather than orderCallback. It therefore
        // leaves status alone and finishes no pull animation. An unsuccessful reply leaves the
        // list empty.
        ChefInterfaces.getOrderList2(paramsMap, new RequestUiLoadingCallback<AllOrderResult>(ctx,
                null, false) {
            @Override
            protected void onSuccess(AllOrderResult result) {
                super.onSuccess(result);
                if (result.isSuccess()) {
                    pageCount = result.getPageCount();
                    List<OrderBean> orders = result.getOrderBeans();
                    initListView(orders);
                }
            }
        });
    }

    /**
     * 初始化ListView
     */
    private void initListView(List<OrderBean> orders) {
        // A null or empty reply leaves the current rows in place.
        if (orders != null && orders.size() > 0) {
            list.clear();
            list.addAll(orders);
            adapter.notifyDataSetChanged();
            // 设置上拉加载更多
            listView.setPullUpEnable(page < pageCount);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Only the page entry of the shared paramsMap changes here; userId stays as getData set
        // it.
        page = 1;//如果是刷新，第一页
        status = 1;
        paramsMap.put("page", page);
        ChefInterfaces.getOrderList2(paramsMap, orderCallback);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // page is incremented before the request, and orderCallback rolls it back on failure.
        page++;//加载更多，page+1；
        status = 3;
        paramsMap.put("page", page);
        ChefInterfaces.getOrderList2(paramsMap, orderCallback);
    }

    @Override
    protected void onDestroy() {
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }
}
