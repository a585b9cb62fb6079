/*
 * Shows one chef's comments in a pull-to-refresh list that is loaded page by page through
 * ChefInterfaces.getChefComment. onCreate loads the first page with a loading-UI callback and
 * builds the adapter. After that, pull-down (onRefresh) and pull-up (onLoadMore) reuse the same
 * paramsMap and the shared commentCallback, which reads the status field to decide whether to
 * replace the list or append to it. page, pageCount, list and adapter are shared by all of these
 * methods, and pull-up is switched off once page reaches pageCount.
 */
package march.android.goodchef.activity.chef;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdavex.cook.R;

import java.util.HashMap;
import java.util.List;

import march.android.goodchef.GoodChefActivity;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.net.RequestUiLoadingCallback;
import march.android.goodchef.resultbean.CommentResult;
import march.android.goodchef.servicebean.ChefBean;
import march.android.goodchef.servicebean.CommentBean;
import march.android.goodchef.utils.ConvertUtils;
import march.android.http.RequestCallback;
import march.android.http.RequestError;
import march.android.utils.adapter.CommonAdapter;
import march.android.utils.adapter.ViewHolder;
import march.android.widget.pullableview.PullToRefreshLayout;
import march.android.widget.pullableview.PullableListView;
import march.android.widget.relativelayout.CustomTitleView;

/**
 * 大厨评论列表
 */
public class ChefAllComemntActivity extends GoodChefActivity implements PullToRefreshLayout.OnRefreshListener {

    private Context ctx;
    private RequestQueue queue;

    private PullToRefreshLayout pullToRefreshLayout;
    private PullableListView listView;

    private ChefBean chefBean;
    /**
     * The last page number requested; it is sent as the "page" parameter and starts at 1.
     */
    private int page = 1;

    /**
     * Total number of pages, refreshed from every successful response and compared with page to
     * decide whether pull-up stays enabled.
     */
    private int pageCount = 1;

    // 1 = 刷新, 3 = 加载更多
    private int status;

    /**
     * The adapter renders this same list object, and a load-more appends into it.
     */
    private List<CommentBean> list;
    private CommonAdapter<CommentBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chef_all_comment);
        ctx = this;
        queue = Volley.newRequestQueue(this);
        // chefId from this bean keys every request, so a missing "chefBean" entry fails at the
        // paramsMap put below.
        chefBean = (ChefBean) get("chefBean");
        titleView = (CustomTitleView) findViewById(R.id.title);
        titleView.getCenterView().setText(R.string.f2d_more_comment);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshLayout);
        pullToRefreshLayout.setOnRefreshListener(this);
        listView = (PullableListView) findViewById(R.id.listView);
        listView.setPullDownEnable(true);
        listView.setPullUpEnable(true);
        // paramsMap is built once here; onRefresh and onLoadMore only overwrite its "page" entry.
        paramsMap = new HashMap<String, Object>();
        paramsMap.put("chefId", chefBean.getChefId());
        paramsMap.put("page", page);

        // If this first request fails, list and adapter stay null; onLoadMore and commentCallback
        // check for that null adapter.
        ChefInterfaces.getChefComment(paramsMap, new RequestUiLoadingCallback<CommentResult>(ctx, null, false) {
            @Override
            protected void onSuccess(CommentResult result) {
                super.onSuccess(result);
                if (result.isSuccess()) {
                    pageCount = result.getPageCount();
                    list = result.getCommentBeans();
                    initListView();
                }
            }

            @Override
            protected void onFailure(RequestError error) {
                super.onFailure(error);
            }
        });

    }

    @Override
    protected void onDestroy() {
        queue.stop();
        super.onDestroy();
    }

    /**
     * Builds a fresh adapter over list and enables pull-up only while pages remain, e.g. page 1
     * with pageCount 3 enables it and pageCount 1 disables it.
     */
    private void initListView() {
        adapter = new CommonAdapter<CommentBean>(this, list, R.layout.activity_chef_comment_item) {
            @Override
            public void convert(ViewHolder holder, int position, CommentBean item) {
                ConvertUtils.initChefDetail(ChefAllComemntActivity.this, holder, position, item, false);
            }
        };
        listView.setAdapter(adapter);
        if (page < pageCount) {
            listView.setPullUpEnable(true);
        } else
            listView.setPullUpEnable(false);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh always restarts at page 1, and status 1 makes the callback replace the list
        // rather than append.
        page = 1;
        status = 1;
        paramsMap.put("page", page);
        ChefInterfaces.getChefComment(paramsMap, commentCallback);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // With no adapter the first load never succeeded, so page is set to 0 and the increment
        // below requests page 1 again.
        if (adapter == null) {
            page = 0;
        }
        page++;
        status = 3;
        paramsMap.put("page", page);
        ChefInterfaces.getChefComment(paramsMap, commentCallback);
    }

    /**
     * A single callback serves both refresh and load-more; status, set by whichever method fired
     * the request, selects the branch.
     */
    private RequestCallback<CommentResult> commentCallback = new RequestCallback<CommentResult>() {
        @Override
        protected void onSuccess(CommentResult result) {
            if (result.isSuccess()) {
                pageCount = result.getPageCount();
                if (status == 1) {
                    list = result.getCommentBeans();
                    if (adapter == null) {
                        initListView();
                    } else {
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                    }
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                } else if (status == 3) {
                    if (adapter == null) {
                        list = result.getCommentBeans();
                        initListView();
                    } else {
                        // Appends the new page to the existing list, hands the same list back to
                        // the adapter and asks it to redraw.
                        list.addAll(result.getCommentBeans());
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                    }
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
                // Applied after either mode, e.g. page 2 with pageCount 2 disables pull-up and
                // page 1 with pageCount 2 keeps it on.
                if (page >= pageCount) {
                    listView.setPullUpEnable(false);
                } else
                    listView.setPullUpEnable(true);
            } else if (status == 1) {
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            } else if (status == 3) {
                // Undoes the increment from onLoadMore so the next pull-up asks for the same page
                // again.
                page--;
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
            }
        }

        @Override
        protected void onFailure(RequestError error) {
            // A network failure is handled like an unsuccessful result: the spinner finishes as
            // failed and a load-more rolls page back.
            if (status == 1) {
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            } else if (status == 3) {
                page--;
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
            }
        }
    };
}
