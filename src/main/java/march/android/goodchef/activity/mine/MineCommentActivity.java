/*
 * Shows the current user's comments in a pull-to-refresh list. onCreate requests page 1 once
 * through getData, whose success stores pageCount and list and builds the adapter. Later pulls
 * reuse paramsMap and go through myCommentCallback, which replaces or appends according to status.
 * After each response, page and pageCount together decide whether pull-up loading is still
 * offered.
 */
package march.android.goodchef.activity.mine;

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
import march.android.goodchef.resultbean.AllCommentResult;
import march.android.goodchef.servicebean.CommentBean;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.ConvertUtils;
import march.android.http.RequestCallback;
import march.android.http.RequestError;
import march.android.utils.adapter.CommonAdapter;
import march.android.utils.adapter.ViewHolder;
import march.android.widget.pullableview.PullToRefreshLayout;
import march.android.widget.pullableview.PullableListView;
import march.android.widget.relativelayout.CustomTitleView;

/**
 * @category 我的评论
 */
public class MineCommentActivity extends GoodChefActivity implements
		PullToRefreshLayout.OnRefreshListener {
	private PullableListView listView;
	private PullToRefreshLayout pullToRefreshLayout;
	private Context ctx;
	private UserBean userBean;

	/**
	 * Holds the list object returned by the server; load-more appends to it in place.
	 */
	private List<CommentBean> list;
	private RequestQueue queue;
	private CommonAdapter<CommentBean> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_comment);
		ctx = this;
		userBean = (UserBean) get("userBean");
		queue = Volley.newRequestQueue(this);
		titleView = (CustomTitleView) findViewById(R.id.title);
		titleView.getCenterView().setText(R.string.f4_comment);

		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshLayout);
		pullToRefreshLayout.setOnRefreshListener(this);
		listView = (PullableListView) findViewById(R.id.listView);
		// Pull-up is not set here; initListView turns it on or off once pageCount is known.
		listView.setPullDownEnable(true);
		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		queue.stop();
	}

	/**
	 * @category 获取我的评论
	 */
	private void getData() {
		paramsMap = new HashMap<String, Object>();
		paramsMap.put("userId", userBean.getUserId());
		// page is 1 at this point, because getData is called only from onCreate. The map stays in
		// paramsMap for onRefresh and onLoadMore, which change only page.
		paramsMap.put("page", page);
		ChefInterfaces.getMyComment(paramsMap,
				new RequestUiLoadingCallback<AllCommentResult>(ctx, null,false) {
					@Override
					protected void onSuccess(AllCommentResult result) {
						super.onSuccess(result);
						if (result.isSuccess()) {
							pageCount = result.getPageCount();
							list = result.getCommentBeans();
							// The adapter exists only after the first successful response. The
							// load-more callback calls adapter.setData and so needs this to have run.
							initListView();
						}
					}

					@Override
					protected void onFailure(RequestError error) {
						super.onFailure(error);
					}
				}
		);
	}

	/**
	 * @category 初始化ListView
	 */
	private void initListView() {
		// Each call builds a new adapter around the current list and attaches it, replacing any
		// adapter already on the ListView.
		adapter = new CommonAdapter<CommentBean>(this, list,
				R.layout.activity_mine_comment_item) {

			@Override
			public void convert(ViewHolder holder, int position, CommentBean item) {
				ConvertUtils.inintMyComment(MineCommentActivity.this, holder, position, item);

			}
		};

		listView.setAdapter(adapter);

		// Example: a first response with pageCount 1 turns pull-up off; with pageCount 4 it stays
		// on.
		if (page >= pageCount) {// 看看有没有更多数据需要加载
			listView.setPullUpEnable(false);
		} else {
			listView.setPullUpEnable(true);
		}
	}

	/*********************** 网络请求 ****************************/
	private int page = 1;// 加载页
	private int pageCount = 1;// 总的页数

	/**
	 * 数据请求完成的回调
	 */
	private int status;// 记录刷新(1)还是更多操作(3)

	private RequestCallback<AllCommentResult> myCommentCallback = new RequestCallback<AllCommentResult>() {

		@Override
		protected void onSuccess(AllCommentResult result) {
			if (result.isSuccess()) {

				pageCount = result.getPageCount();

				if (status == 1) {
					list = result.getCommentBeans();
					// A refresh can arrive before getData has succeeded, so the adapter may not
					// exist yet; in that case it is built now instead of updated.
					if (adapter == null) {
						initListView();
					} else {
						adapter.setData(list);
						adapter.notifyDataSetChanged();
					}
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);// 0 成功, 1 失败
				} else if (status == 3) {
					// Appends to the list object the adapter already holds, then passes that list
					// to the adapter again with setData.
					list.addAll(result.getCommentBeans());
					adapter.setData(list);
					adapter.notifyDataSetChanged();
					pullToRefreshLayout
							.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}

				if (page >= pageCount) {// 看看有没有更多数据需要加载
					listView.setPullUpEnable(false);
				} else {
					listView.setPullUpEnable(true);
				}
			} else {// 请求失败
				if (status == 1) {
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
				} else if (status == 3) {
					// Rolls back the increment from onLoadMore so that a retry asks for the same
					// page.
					page -= 1;
					pullToRefreshLayout
							.loadmoreFinish(PullToRefreshLayout.FAIL);
				}
			}
		}

		@Override
		protected void onFailure(RequestError error) {
			if (status == 1) {
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
			} else if (status == 3) {
				page -= 1;
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
			}
		}
	};

	/**
	 * 下来刷新
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		page = 1;
		status = 1;
		paramsMap.put("page", page);

		ChefInterfaces.getMyComment(paramsMap, myCommentCallback);
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Advanced before the request; both failure branches of the callback subtract it again.
		page += 1;
		status = 3;
		paramsMap.put("page", page);

		ChefInterfaces.getMyComment(paramsMap, myCommentCallback);
	}
}
