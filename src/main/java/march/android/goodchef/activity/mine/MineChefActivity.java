/*
 * Lists the chefs linked to the current user in a pull-to-refresh list and opens a chef's details
 * on tap. onResume reloads page 1 through getData, whose result replaces the backing list in
 * place. Pull-down and pull-up go through onRefresh and onLoadMore, which reuse the paramsMap
 * built by getData and report back through chefListCallback. page, pageCount and status are shared
 * by these paths: status tells the callback whether to replace or append, and page against
 * pageCount decides whether pull-up stays enabled.
 */
package march.android.goodchef.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdavex.cook.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import march.android.goodchef.GoodChefActivity;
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
import march.android.widget.relativelayout.CustomTitleView;

/**
 * 我的厨师
 * 
 */
public class MineChefActivity extends GoodChefActivity implements
		PullToRefreshLayout.OnRefreshListener {
	private CommonAdapter<ChefBean> adapter;
	private UserBean userBean;
	private RequestQueue queue;
	/**
	 * Backing list given to the adapter. The getData path fills it in place, while the refresh
	 * path swaps in a new list and hands it to the adapter with setData.
	 */
	private List<ChefBean> list = new ArrayList<ChefBean>();

	private PullableListView listView;
	private PullToRefreshLayout pullToRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_chef);

		userBean = (UserBean) get("userBean");
		queue = Volley.newRequestQueue(this);

		titleView = (CustomTitleView) findViewById(R.id.title);
		titleView.getCenterView().setText(R.string.f4_chef);

		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshLayout);
		pullToRefreshLayout.setOnRefreshListener(this);
		listView = (PullableListView) findViewById(R.id.listView);
		initListView();
	}

	/**
	 * 初始化ListView的数据
	 */
	private void initListView() {
		// 创建适配器
		adapter = new CommonAdapter<ChefBean>(MineChefActivity.this, list,
				R.layout.activity_home_match_chef_item) {
			@Override
			public void convert(ViewHolder holder, int position, ChefBean item) {
				ConvertUtils
						.initMyChefList(MineChefActivity.this, holder, position, item);
			}
		};
		listView.setAdapter(adapter);
		// Pull-up starts enabled and is corrected by comparing page with pageCount once a response
		// arrives.
		listView.setPullDownEnable(true);
		listView.setPullUpEnable(true);

		// listView监听事件，查看厨师详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The chosen chef reaches ChefDetailActivity through the application's data map
				// under chefBean, not through intent extras.
				ChefBean chefBean = (ChefBean) arg0.getItemAtPosition(arg2);
				application.getDataMap().put("chefBean", chefBean);
				startActivity(new Intent(MineChefActivity.this, ChefDetailActivity.class));
			}

		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, including the return from ChefDetailActivity. It requests the
		// first page again, so page is reset to 1.
		page = 1;
		getData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		queue.stop();
	}

	/*********************** 网络请求 ****************************/
	private int page = 1;// 加载页
	private int pageCount = 1;// 总的页数

	/**
	 * @category 搜索厨师
	 */
	private void getData() {
		paramsMap = new HashMap<String, Object>();
		// Fixed filters are chef type 0, city 1 and area 0, with isMyChef limiting results to this
		// user's chefs. The map stays in paramsMap, and onRefresh and onLoadMore change only page,
		// so getData must run first; onResume does that before any pull.
		paramsMap.put("chefType", 0);
		paramsMap.put("cityId", "1");
		paramsMap.put("areaId", 0);
		paramsMap.put("userId", userBean.getUserId());
		paramsMap.put("isMyChef", 1);// 只查我的厨师
		paramsMap.put("page", page);

		ChefInterfaces.getChefList(paramsMap, new RequestUiLoadingCallback<ChefListResult>(this, null, false) {
			@Override
			protected void onSuccess(ChefListResult result) {
				super.onSuccess(result);
				if (result.isSuccess()) {
					pageCount = result.getPageCount();
					List<ChefBean> chefs = result.getChefBeans();
					setListViewData(chefs);
				}
			}

			@Override
			protected void onFailure(RequestError error) {
				super.onFailure(error);
			}
		});
	}

	/**
	 * 将数据显示在ListView中
	 * 
	 * @param chefs
	 */
	private void setListViewData(List<ChefBean> chefs) {

		// A null or empty result leaves the current entries and the pull-up state unchanged.
		if (chefs != null && chefs.size() > 0) {
			list.clear();
			list.addAll(chefs);
			adapter.notifyDataSetChanged();
			// Example: page 1 with pageCount 3 keeps pull-up on; once page reaches 3, pull-up is
			// turned off.
			if (page >= pageCount) {// 看看有没有更多数据需要加载
				listView.setPullUpEnable(false);
			} else {
				listView.setPullUpEnable(true);
			}

		}
	}

	/**
	 * 数据请求完成的回调
	 */
	private int status;// 记录刷新(1)还是更多操作(3)

	/**
	 * Shared by pull-down and pull-up. status, set just before each request, selects between
	 * replacing (1) and appending (3).
	 */
	private RequestCallback<ChefListResult> chefListCallback = new RequestCallback<ChefListResult>() {

		@Override
		protected void onSuccess(ChefListResult result) {
			if (result.isSuccess()) {

				pageCount = result.getPageCount();

				if (status == 1) {
					// This replaces the list reference, so the new list is handed to the adapter
					// with setData.
					list = result.getChefBeans();
					adapter.setData(list);
					adapter.notifyDataSetChanged();
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);// 0 成功, 1 失败
				} else if (status == 3) {
					list.addAll(result.getChefBeans());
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
					// Undoes the increment from onLoadMore so the next pull-up asks for the same
					// page again; for example, a failed load of page 3 puts page back to 2.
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

		ChefInterfaces.getChefList(paramsMap, chefListCallback);
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// page is advanced before the request, and the callback rolls it back if the request
		// fails.
		page += 1;
		status = 3;
		paramsMap.put("page", page);

		ChefInterfaces.getChefList(paramsMap, chefListCallback);
	}

}
