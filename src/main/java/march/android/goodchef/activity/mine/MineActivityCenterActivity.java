/*
 * Lists the user's activities with a not-yet-seen marker, reloads them on a pull-down and opens a
 * detail screen when an item is tapped. onCreate reads the stored userBean and calls getData,
 * whose callback builds the adapter through initListView. Pull-down refreshes go through
 * activityListCallback, which either builds that adapter or refills it. Tapping an unseen item
 * sends a check request through requestActivityCheck, and checkCallback then starts the detail
 * intent; seen items open at once. The shared paramsMap and intent fields carry state between
 * these steps.
 */
package march.android.goodchef.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdavex.cook.R;
import com.obdavex.cook.activity.MineActivityDetailActivity;
import com.obdavex.cook.http.result.data.ActivityData;

import java.util.HashMap;
import java.util.List;

import march.android.goodchef.GoodChefActivity;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.net.RequestUiLoadingCallback;
import march.android.goodchef.resultbean.ActivityResult;
import march.android.goodchef.servicebean.ActivityBean;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.GCSPUtils;
import march.android.goodchef.utils.GoodChefUtils;
import march.android.http.RequestCallback;
import march.android.http.RequestError;
import march.android.utils.adapter.CommonAdapter;
import march.android.utils.adapter.ViewHolder;
import march.android.utils.http.result.BaseResult;
import march.android.widget.pullableview.PullToRefreshLayout;
import march.android.widget.pullableview.PullableListView;
import march.android.widget.relativelayout.CustomTitleView;

public class MineActivityCenterActivity extends GoodChefActivity implements
		PullToRefreshLayout.OnRefreshListener {

	/**
	 * Created in onCreate and stopped in onDestroy; every request in this file is sent through
	 * ChefInterfaces rather than added to this queue here.
	 */
	private RequestQueue queue;
	private UserBean userBean;
	private PullToRefreshLayout pullToRefreshLayout;
	private PullableListView listView;
	private CommonAdapter<ActivityBean> adapter;
	private List<ActivityBean> list;
	private Intent intent;
	private GCSPUtils gcspUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_activity_center);
		// Read with the base class's get; getData and requestActivityCheck dereference it, so a
		// user must be stored before this screen opens.
		userBean = (UserBean) get("userBean");
		queue = Volley.newRequestQueue(this);
		gcspUtils = new GCSPUtils(this);
		titleView = (CustomTitleView) findViewById(R.id.title);
		titleView.getCenterView().setText(R.string.f4_activity);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshLayout);
		pullToRefreshLayout.setOnRefreshListener(this);
		listView = (PullableListView) findViewById(R.id.listView);
		// Only pull-down refresh is turned on, which is why onLoadMore can stay empty.
		listView.setPullDownEnable(true);
		listView.setPullUpEnable(false);
		getData();
	}

	private void getData() {
		paramsMap = new HashMap<String, Object>();
		paramsMap.put("userId", userBean.getUserId());
		// The update time is saved before the request is sent, so it is recorded even when the
		// request then fails.
		gcspUtils.put("activityUpdateTime", GoodChefUtils.getDate());
		ChefInterfaces.getActivityList(paramsMap,
				new RequestUiLoadingCallback<ActivityResult>(this, null, false) {

					@Override
					protected void onSuccess(ActivityResult result) {
						super.onSuccess(result);
						// The adapter is created here on a successful first load, or on the first
						// successful refresh. Later refreshes reuse it through setData.
						if (result.isSuccess()) {
							list = result.getActivityBeans();
							initListView();
						}
					}

					@Override
					protected void onFailure(RequestError error) {
						super.onFailure(error);
					}
				});
	}

	private void initListView() {
		adapter = new CommonAdapter<ActivityBean>(this, list,
				R.layout.activity_mine_activity_center_item) {

			@Override
			public void convert(ViewHolder holder, int position,
					ActivityBean item) {
				holder.setText(R.id.activity_title, item.getActivityTitle());
				holder.setText(R.id.activity_time, item.getStartTime());
				ImageView imageView = (ImageView) holder.getViewById(R.id.check);
				// A checkActivity value of 0 shows the marker; any other value hides it, matching
				// the tap handler, which sets 1 once the item is opened.
				if (item.getCheckActivity() == 0) {
					imageView.setVisibility(View.VISIBLE);
				} else {
					imageView.setVisibility(View.GONE);
				}
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				ActivityBean activityBean = (ActivityBean) arg0
						.getItemAtPosition(position);
				intent = new Intent(MineActivityCenterActivity.this,
						MineActivityDetailActivity.class);
				Bundle bundle = new Bundle();
				// Only the title and URL are copied into the serializable ActivityData passed
				// under the key "activityData".
				ActivityData activityData = new ActivityData();
				activityData.activityTitle = activityBean.getActivityTitle();
				activityData.activityUrl = activityBean.getActivityUrl();
				bundle.putSerializable("activityData", activityData);
				intent.putExtras(bundle);
				// The marker is hidden immediately and the item marked as seen, so a rebind keeps
				// it hidden. The saved intent is started later by checkCallback, and only on a
				// successful reply.
				if (activityBean.getCheckActivity() == 0) {
					arg1.findViewById(R.id.check)
							.setVisibility(View.GONE);
					activityBean.setCheckActivity(1);
					requestActivityCheck(activityBean.getActivityId());
				} else {
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// paramsMap holds whatever the last request built. After requestActivityCheck it also carries
		// activityId.
		ChefInterfaces.getActivityList(paramsMap, activityListCallback);
	}

	/**
	 * Used only for pull-down refreshes, so every branch must call refreshFinish, with SUCCEED or
	 * FAIL, to end the refresh animation.
	 */
	private RequestCallback<ActivityResult> activityListCallback = new RequestCallback<ActivityResult>() {

		@Override
		protected void onSuccess(ActivityResult result) {
			if (result.isSuccess()) {
				list = result.getActivityBeans();
				// adapter is still null when the first load failed or returned isSuccess false, so
				// a refresh builds the list view instead of updating it.
				if (adapter == null) {
					initListView();
				} else {
					adapter.setData(list);
					adapter.notifyDataSetChanged();
				}
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			} else {
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
			}
		}

		@Override
		protected void onFailure(RequestError error) {
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
		}
	};

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		queue.stop();
	}

	/**
	 * Sends the mark-as-seen request for one activity. The reply arrives in checkCallback, which
	 * relies on the intent field that the tap has just built.
	 */
	private void requestActivityCheck(int activityId) {
		paramsMap = new HashMap<String, Object>();
		paramsMap.put("userId", userBean.getUserId());
		paramsMap.put("activityId", activityId);
		ChefInterfaces.checkActivity(paramsMap, checkCallback);
	}

	private RequestCallback<BaseResult> checkCallback = new RequestCallback<BaseResult>() {

		@Override
		protected void onSuccess(BaseResult result) {
			// Starts the intent from the last item tap. A reply with isSuccess false, or a network
			// error, leaves the user on the list with the marker already hidden.
			if (result.isSuccess()) {
				startActivity(intent);
			}
		}

		@Override
		protected void onFailure(RequestError error) {

		}
	};

}
