/*
 * Shows the user's VIP balance and spending records. onCreate adds a header view holding the
 * balance to the pull-to-refresh list, then getData fetches memberCenter for the stored
 * "userBean". The first successful load builds the adapter in initListView. A pull-down refresh
 * fetches again without a loading dialog. It then either builds the adapter, if the first load
 * failed, or swaps the new records into the existing adapter, and reports 1 or 2 to loadFinish.
 * The recharge button opens the VIP tier screen with "续费" as its title, and load-more does
 * nothing.
 */
package march.android.goodchef.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdavex.cook.R;

import java.util.HashMap;
import java.util.List;

import march.android.goodchef.GoodChefActivity;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.bean.MemberCenterBean;
import march.android.goodchef.net.RequestUiLoadingCallback;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.servicebean.XpenseTrackerBean;
import march.android.goodchef.utils.ConvertUtils;
import march.android.goodchef.utils.GoodChefUtils;
import march.android.http.RequestCallback;
import march.android.http.RequestError;
import march.android.utils.adapter.CommonAdapter;
import march.android.utils.adapter.ViewHolder;
import march.android.widget.pullableview.PullToRefreshLayout;
import march.android.widget.pullableview.PullableListView;
import march.android.widget.relativelayout.CustomTitleView;

/**
 * VIP中心
 */
public class MineVipCenterActivity extends GoodChefActivity implements PullToRefreshLayout.OnRefreshListener{

	private Context ctx;
	private RequestQueue queue;
	private UserBean userBean;
	private MemberCenterBean bean;
	// 充值
	private TextView recharge;
	// 账户余额
	private TextView balance;
	private View headerView;
	private PullToRefreshLayout pullToRefreshLayout;
	private PullableListView listView;
	private List<XpenseTrackerBean> list;
	private CommonAdapter<XpenseTrackerBean> adapter;
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_vip_center);
		
		ctx = this;
		// getData and onRefresh both call userBean.getUserId(), so this screen expects a logged-in
		// user to be stored already.
		userBean = (UserBean) get("userBean");
		queue = Volley.newRequestQueue(this);
		
		titleView = (CustomTitleView) findViewById(R.id.title);
		titleView.getCenterView().setText(R.string.f4_vip_center);
		headerView = LayoutInflater.from(this).inflate(R.layout.activity_mine_vip_center_header, null);
		
		balance = (TextView) headerView.findViewById(R.id.balance);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshLayout);
		pullToRefreshLayout.setOnRefreshListener(this);
		listView = (PullableListView) findViewById(R.id.listView);
		// The header is added before any adapter is set, which older ListView versions require.
		// The balance view therefore lives inside the list's first row.
		listView.addHeaderView(headerView);
		listView.setPullDownEnable(true);
	
		recharge = (TextView) findViewById(R.id.recharge);
		recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MineVipCenterActivity.this, MineTakeVipActivity.class);
				// MineTakeVipActivity uses this extra as its title in place of its default
				// heading.
				intent.putExtra("recharge", "续费");
				startActivity(intent);
			}
		});
		
		getData();
	}
	
	/**
	 * 获取数据
	 */
	private void getData() {
		paramsMap = new HashMap<String, Object>();
		paramsMap.put("userId", userBean.getUserId());
		// On failure nothing is drawn beyond what the base callback does. adapter stays null until
		// a later refresh succeeds, and onRefresh checks for that case.
		ChefInterfaces.memberCenter(paramsMap, new RequestUiLoadingCallback<MemberCenterBean>(ctx, "加载消费记录...", false) {
			@Override
			protected void onSuccess(MemberCenterBean result) {
				super.onSuccess(result);
				if(result.isSuccess()) {
					bean = result;
					initListView();
				}
			}
			@Override
			protected void onFailure(RequestError error) {
				super.onFailure(error);
			}
		});
	}

	/**
	 * 初始化listView
	 */
	private void initListView() {
		// This is called from both the first load and a refresh after a failed first load. Each
		// call creates a new adapter on the current bean's records.
		balance.setText(bean.getBalance());	
		list = bean.getXpenseTrackerBeans();
		
		adapter = new CommonAdapter<XpenseTrackerBean>(this, list, R.layout.activity_mine_vip_center_item) {

			@Override
			public void convert(ViewHolder holder, int position, XpenseTrackerBean item) {
				ConvertUtils.inintXpenseTrackerBean(MineVipCenterActivity.this, holder, position, item);
			}
		};
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		paramsMap = new HashMap<String, Object>();
		paramsMap.put("userId", userBean.getUserId());
		// A plain RequestCallback is used, so no loading dialog appears. The pull indicator is
		// closed through loadFinish on every path.
		ChefInterfaces.memberCenter(paramsMap, new RequestCallback<MemberCenterBean>() {
			@Override
			protected void onSuccess(MemberCenterBean result) {
				if(result.isSuccess()) {
					bean = result;
					// 首次加载失败时列表尚未初始化
					if(adapter == null)
						initListView();
					else {
						balance.setText(bean.getBalance());	
						list = bean.getXpenseTrackerBeans();
						// The adapter gets the new list and is told to redraw. The header balance
						// is updated separately just above, since it is not part of the adapter.
						adapter.setData(list);
						adapter.notifyDataSetChanged();
					}
					// 1: 刷新成功
					GoodChefUtils.loadFinish(pullToRefreshLayout, 1);
				}else
					// 2: 刷新失败
					GoodChefUtils.loadFinish(pullToRefreshLayout, 2);
			}
			@Override
			protected void onFailure(RequestError error) {
				// A network error reports the same failed state, 2, as a reply that is not
				// successful.
				GoodChefUtils.loadFinish(pullToRefreshLayout, 2);
			}
		});
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		queue.stop();
	}

}
