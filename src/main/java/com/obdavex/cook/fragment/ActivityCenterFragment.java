/*
 * Lists the current user's activities and lets the user join one. requestData fetches the list for
 * the user id and, on a checked success, saves the request time in the session; it then either
 * fills the list or shows a retry message in the no-data view. Tapping that message hides the view
 * and reloads page 1. A row whose checkActivity is 0 shows a check icon, and tapping it sends a
 * join request first; other rows open the detail screen at once.
 */
package com.obdavex.cook.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.codelibrary.utils.CollectionUtils;
import com.calronix.android.codelibrary.utils.LogUtils;
import com.calronix.android.framework.base.adapter.BaseDataAdapter;
import com.calronix.android.framework.code.http.HttpRequest;
import com.calronix.android.framework.code.http.RequestParams;
import com.calronix.android.framework.code.http.result.ResultUtils;
import com.calronix.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.obdavex.cook.R;
import com.obdavex.cook.activity.MineActivityDetailActivity;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.ActivityResult;
import com.obdavex.cook.http.result.data.ActivityData;
import com.obdavex.cook.utils.DateUtils;

public class ActivityCenterFragment extends NetworkPagerLoaderListViewFragment {

	private ActivityAdapter adapter;
	/**
	 * emptyView and emptyText are created in initView, so showEmptyMessage and the retry listener
	 * depend on initView having run.
	 */
	View emptyView;
	TextView emptyText;
	final View.OnClickListener retryClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			emptyView.setVisibility(View.GONE);
			loadPage(1);
		}
	};

	/**
	 * Keeps a row's child views on the row, so a recycled row skips findViewById.
	 */
	private final class ViewHolder {
		TextView titleView;
		TextView timeView;
		ImageView checkView;
	}

	private final class ActivityAdapter extends BaseDataAdapter<ActivityData> {

		private LayoutInflater inflater;

		protected ActivityAdapter(Context context) {
			super(context);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int i, View v, ViewGroup viewGroup) {
			final ActivityData activity = (ActivityData) getItem(i);
			ViewHolder holder;
			// A null v means there is no recycled row; otherwise the holder stored in its tag is
			// reused.
			if (v == null) {
				holder = new ViewHolder();
				v = inflater.inflate(R.layout.activity_mine_activity_center_item, viewGroup, false);
				holder.titleView = (TextView) v.findViewById(R.id.activity_title);
				holder.timeView = (TextView) v.findViewById(R.id.activity_time);
				holder.checkView = (ImageView) v.findViewById(R.id.check);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			holder.titleView.setText(activity.activityTitle);
			holder.timeView.setText(activity.startTime);
			// Visibility is set in both branches because rows are recycled; 0 shows the icon and
			// any other value hides it.
			if (activity.checkActivity == 0) {
				holder.checkView.setVisibility(View.VISIBLE);
			} else {
				holder.checkView.setVisibility(View.GONE);
			}
			return v;
		}
	}

	@Override
	protected void initView() {
		adapter = new ActivityAdapter(getActivity());
		setListAdapter(adapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				final ActivityData activity = (ActivityData) adapter.getItem(position);
				if (activity.checkActivity == 0) {
					int userId = UserSession.getUserId();
					int activityId = activity.activityId;
					RequestParams params = new RequestParams().put("userId", userId).put("activityId", activityId);
					HttpRequest.send(ApiUrls.ACTIVITY_JOIN, BaseResult.class, params,
							new RequestCallback<BaseResult>() {
								@Override
								public void onSuccess(BaseResult result) {
									super.onSuccess(result);
									// Only a checked result changes the item, so after a failure
									// or a rejected result the row stays at 0 and no detail screen
									// opens.
									if (ResultUtils.checkResult(getActivity(), result)) {
										// The item is marked as joined, and getView hides the
										// icon on every rebind.
										activity.checkActivity = 1;
										adapter.notifyDataSetChanged();
										openActivityDetail(activity);
									}
								}

								@Override
								public void onFailure(RequestError error) {
									super.onFailure(error);
								}
							});
				} else {
					openActivityDetail(activity);
				}
			}
		});

		// Inflated with no parent and registered as the list's no-data view.
		emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_data, null, false);
		emptyText = (TextView) emptyView.findViewById(R.id.no_data_text_view);
		setNoDataView(emptyView);
	}

	void openActivityDetail(ActivityData activity) {
		Intent intent = new Intent(getActivity(), MineActivityDetailActivity.class);
		intent.putExtra("activityData", activity);
		startActivity(intent);
	}

	void showEmptyMessage(String message) {
		emptyView.setVisibility(View.VISIBLE);
		emptyText.setText(message);
		// The retry listener is attached to the text view, so tapping the message triggers the
		// reload.
		emptyText.setOnClickListener(retryClickListener);
	}

	@Override
	protected void requestData(int page) {
		// The time is captured before the request is sent, so the stored value is the request
		// start and not the response time.
		final String updateTime = DateUtils.getCurrentTime();
		int userId = UserSession.getUserId();
		HttpRequest.send(ApiUrls.ACTIVITY_LIST, ActivityResult.class,
				new RequestParams().put("userId", userId),
				new RequestCallback() {
					@Override
					public void onSuccess(BaseResult result2) {
						// The callback is raw, so the result is cast; it matches the
						// ActivityResult class passed to send.
						ActivityResult result = (ActivityResult) result2;
						super.onSuccess(result);
						if (ResultUtils.checkResult(getActivity(), result)) {
							String time = updateTime;
							// The time is saved on every checked success, even when the list turns
							// out to be empty.
							UserSession.getInstance().edit()
									.putString("activity_update_time", time).commit();
							// An empty or missing list shows the retry message and leaves the list
							// view as it was.
							if (CollectionUtils.isEmpty(result.activities)) {
								showEmptyMessage("暂无活动记录，点击重新刷新");
							} else {
								updateListView(result);
							}
						} else {
							// A rejected result only logs its error code and, unlike onFailure,
							// shows no message.
							LogUtils.debug("ActivityCenterFragment", "errorCode: " + result.errorCode);
						}
					}

					@Override
					public void onFailure(RequestError error) {
						super.onFailure(error);
						showEmptyMessage("获取失败，点击重新刷新");
					}
				});
	}

}
