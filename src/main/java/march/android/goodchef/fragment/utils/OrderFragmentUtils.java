/*
 * Drives the order list screen. The constructor wires the title, the empty-state view and a
 * pull-to-refresh list backed by a CommonAdapter. Pull gestures only report a page number and
 * style codes to the OnLoadListenner. The caller loads the orders and hands them back through
 * setData or initListView, which fill the list, toggle the empty state and, in setData's case, end
 * the pull animation. Each row's action button opens either the order detail or the comment
 * screen, chosen from the order's status and comment flag.
 */
package march.android.goodchef.fragment.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavex.cook.R;

import java.util.ArrayList;
import java.util.List;

import march.android.goodchef.GoodChefApplication;
import march.android.goodchef.activity.order.OrderAddCommentActivity;
import march.android.goodchef.activity.order.OrderDetailActivity;
import march.android.goodchef.listenner.OnLoadListenner;
import march.android.goodchef.servicebean.OrderBean;
import march.android.goodchef.utils.ConvertUtils;
import march.android.goodchef.utils.GoodChefUtils;
import march.android.utils.DensityUtils;
import march.android.utils.ListViewUtils;
import march.android.utils.ScreenUtils;
import march.android.utils.adapter.CommonAdapter;
import march.android.utils.adapter.ViewHolder;
import march.android.widget.pullableview.PullToRefreshLayout;
import march.android.widget.pullableview.PullableListView;
import march.android.widget.relativelayout.CustomTitleView;

public class OrderFragmentUtils implements PullToRefreshLayout.OnRefreshListener {
	private CommonAdapter<OrderBean> adapter;
	private List<OrderBean> list = new ArrayList<>();
	private Activity mActivity;
	private View rootView;
	private CustomTitleView titleView;
	private LinearLayout noDataLayout;
	private TextView noTextView;
	private PullToRefreshLayout pullToRefreshLayout;
	private PullableListView listView;
	private OnLoadListenner listenner;
	private GoodChefApplication application;
	/**
	 * Current page number: reset to 1 on refresh and incremented on load-more.
	 */
	private int page=1;
	private int countHeight;
	public OrderFragmentUtils(Activity activity, View rootView,
			OnLoadListenner listenner) {
		this.mActivity = activity;
		this.rootView = rootView;
		this.listenner=listenner;
		application = (GoodChefApplication) mActivity.getApplication();
		// Minimum list height in pixels: the screen height minus 119dp converted to pixels, used
		// when a row is expanded.
		countHeight=ScreenUtils.getScreenHeight(mActivity)-DensityUtils.dip2px(mActivity, 119);
		initView();
	}
	private void initView() {
		titleView = (CustomTitleView) rootView.findViewById(R.id.title);
		titleView.getCenterView().setText(R.string.title_order_fragment);
		noDataLayout = (LinearLayout) rootView.findViewById(R.id.no_data);
		noTextView = (TextView) noDataLayout
				.findViewById(R.id.no_data_text_view);
		pullToRefreshLayout = (PullToRefreshLayout) rootView
				.findViewById(R.id.refreshLayout);
		pullToRefreshLayout.setOnRefreshListener(this);
		listView = (PullableListView) rootView.findViewById(R.id.listView);
		listView.setPullDownEnable(true);
		listView.setPullUpEnable(true);
		adapter = new CommonAdapter<OrderBean>(mActivity, list,
				R.layout.fragment_order_item) {

			@Override
			public void convert(ViewHolder holder, final int position,
					final OrderBean item) {
				ConvertUtils.initOrderList(mActivity, holder, position, item);
				final TextView orderStatus = (TextView) holder
						.getViewById(R.id.order_status);
				// Tapping the status toggles the item's expanded flag, sets the list height to at
				// least countHeight so the list fills the screen, and then redraws.
				orderStatus.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						item.setExpand(!item.isExpand());
						int listHeight = ListViewUtils.getListViewHeight(listView);
						ViewGroup.LayoutParams params=listView.getLayoutParams();
						params.height = (listHeight< countHeight ? countHeight : listHeight);
						adapter.notifyDataSetChanged();
					}
				});
				final TextView orderDetail = (TextView) holder
						.getViewById(R.id.order_detail);
				// The order status arrives as a numeric string; Integer.parseInt throws
				// NumberFormatException if it is not numeric.
				int orderStatusCode = Integer.parseInt(item.getOrderStatus());
				boolean isStatus = true;
				int code=item.getIsComment();
				if(code==0){
					isStatus=true;
				}else{
					isStatus=false;
				}
				// Only status 300 with isComment 0 shows the go-comment action. For example,
				// status 300 with isComment 1, or status 200 with isComment 0, shows the detail
				// action instead.
				if (orderStatusCode == 300 && isStatus) {
					clickDetail(orderDetail, item, false);
				} else {
					clickDetail(orderDetail, item, true);
				}

			}
		};
		listView.setAdapter(adapter);
	}

	public void noLogin() {
		noDataLayout.setVisibility(View.VISIBLE);
		noTextView.setText("您还没有登录");
		pullToRefreshLayout.setVisibility(View.GONE);
	}

	public void noData() {
		noDataLayout.setVisibility(View.VISIBLE);
		noTextView.setText("没有数据");
		pullToRefreshLayout.setVisibility(View.GONE);
	}

	/**
	 * Refills the field's list in place rather than replacing the object, and sets pull-up from
	 * isFind. An empty input shows the no-data view instead.
	 */
	public void initListView(List<OrderBean> orderBeans, boolean isFind) {
		if (orderBeans.size() > 0) {
			noDataLayout.setVisibility(View.GONE);
			noTextView.setText("");
			pullToRefreshLayout.setVisibility(View.VISIBLE);
			list.clear();
			list.addAll(orderBeans);
			listView.setPullUpEnable(isFind);
			adapter.notifyDataSetChanged();
		} else {
			noData();
		}
	}

	/**
	 * When isAppraise is true, the button opens the detail screen and passes the order through the
	 * application data map under "orderBean". When it is false, the button opens the comment
	 * screen and passes the order as a serializable extra.
	 */
	private void clickDetail(TextView orderDetail,
			final OrderBean item, boolean isAppraise) {
		if (isAppraise) {
			orderDetail.setText(R.string.order_detail);
			orderDetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					application.getDataMap().put("orderBean", item);
					mActivity.startActivity(new Intent(mActivity,
							OrderDetailActivity.class));
				}
			});
		} else {
			orderDetail.setText(R.string.order_go_comment);
			orderDetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity,
							OrderAddCommentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("commentOrderBean", item);
					intent.putExtras(bundle);
					mActivity.startActivity(intent);
				}
			});
		}
	}

	/**
	 * 设置数据
	 * 
	 * @param dataStyle
	 *            0 初始化 1 添加
	 * @param pullStyle
	 *            1 刷新 3 加载更多
	 */
	public void setData(List<OrderBean> beans, int dataStyle, int pullStyle,
			boolean isFind) {
		// dataStyle 0 replaces the list with the given one and any other value appends to it. Null
		// beans leave the list unchanged.
		if (list != null && beans != null) {
			if (dataStyle == 0) {
				list = beans;
			} else {
				list.addAll(beans);
			}
		}
		if (list != null && list.size() > 0) {
			noDataLayout.setVisibility(View.GONE);
			pullToRefreshLayout.setVisibility(View.VISIBLE);
			// The adapter is handed the current list explicitly because dataStyle 0 may have
			// swapped the list object.
			adapter.setData(list);
			adapter.notifyDataSetChanged();
			listView.setPullUpEnable(isFind);
		} else {
			noDataLayout.setVisibility(View.VISIBLE);
			noTextView.setText("没有数据");
			list = new ArrayList<OrderBean>();
			adapter.setData(list);
			adapter.notifyDataSetChanged();
			listView.setPullUpEnable(true);
		}
		// Runs on every call, ending the pull animation; pullStyle tells loadFinish whether a
		// refresh (1) or a load-more (3) is finishing.
		GoodChefUtils.loadFinish(pullToRefreshLayout, pullStyle);
	}

	public void setPullUpEnable(boolean isFind) {
		listView.setPullUpEnable(isFind);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		page=1;
		// The arguments are page, dataStyle and pullStyle as described on setData, so a refresh
		// requests page 1 and replaces the list.
		listenner.onLoad(page, 0, 1);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		page=page+1;
		// Load-more requests the next page with dataStyle 1, so the results are appended.
		listenner.onLoad(page, 1, 3);
	}
}
