/*
 * Shows a paged list of chefs fetched with the filters in queryParams and reports taps to the
 * hosting activity. loadPage reads the filters and sends one request per page through a single
 * reused callback. On success it passes the returned chefs to updateChefList, which either shows
 * the retry view or lets updateListView add them. setupViews must run before any result arrives,
 * because updateChefList uses the adapter and no-data views it creates. onActivityResult removes
 * the last tapped chef when a result says it is no longer a favourite.
 */
package com.obdavex.cook.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import march.android.utils.ListUtils;
import com.calronix.android.codelibrary.utils.LogUtils;
import com.calronix.android.framework.base.adapter.BaseDataAdapter;
import com.calronix.android.framework.code.http.result.ResultUtils;
import com.calronix.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.cook.R;
import com.obdavex.cook.adapter.BaseListAdapter;
import com.obdavex.cook.adapter.ViewHolder;
import com.obdavex.cook.http.api.ApiRequests;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.BaseInfoResult;
import com.obdavex.cook.http.result.ChefListResult;
import com.obdavex.cook.http.result.data.ChefData;
import com.obdavex.cook.http.result.data.QueryChefParamsData;
import com.obdavex.cook.utils.CuisineIconUtil;
import com.obdavex.cook.utils.ImageOptions;
import march.android.widget.imageview.RoundImageView;

import java.util.List;

/**
 * Paged list of chefs that match queryParams. onAttach(Activity) requires the given activity to implement
 * ChefItemClickListener, or it throws ClassCastException naming that activity's class.
 */
public class ChefMatchFragment extends NetworkPagerLoaderListViewFragment {

	// For Chef item click
	public interface ChefItemClickListener
	{
		void onChefClick(ChefData chefData);
	}

	// Use to store query parameters
	private QueryChefParamsData queryParams;

	/**
	 * Set in onAttach and used by every row tap.
	 */
	private ChefItemClickListener itemClickListener;

	/**
	 * Last tapped chef, kept so onActivityResult can remove that same entry from the list.
	 */
	private ChefData selectedChef;

	private BaseDataAdapter<ChefData> chefAdapter;

	/**
	 * Built on the first loadPage call and reused for every later page.
	 */
	private RequestCallback<ChefListResult> requestCallback;
	
	private View noDataView;
	
	private TextView  noDataText;
	
	/**
	 * Tap handler for the no-data text: it hides the view and reloads starting at page 1.
	 */
	private final View.OnClickListener retryClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			noDataView.setVisibility(View.GONE);
			ChefMatchFragment.super.startLoad(1);
		}
	};
	
	
	/**
	 * queryParams must be non-null before loadPage runs, since every filter is read from it.
	 */
	public ChefMatchFragment(QueryChefParamsData params) {
		queryParams = params;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			itemClickListener = (ChefItemClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.getClass().getName()
					+ " must be implements ChefItemClickListener");
		}
	}

	@Override
	protected void setupViews() {
		// The adapter is created only once, so a repeated setupViews call keeps the loaded rows;
		// each row is filled by the static bindChefItem.
		if (null == chefAdapter) {
			chefAdapter = new BaseListAdapter(
					getActivity(),
					R.layout.activity_home_match_chef_item) {
				@Override
				public void convert(ViewHolder helper,
						int position, Object objectItem) {
					ChefData data = (ChefData) objectItem;

					ChefMatchFragment.bindChefItem(getActivity(), helper, data);
				}
			};
		}
		setListAdapter(this.chefAdapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row is looked up by position in the adapter and remembered before the
				// listener is told.
				selectedChef = (ChefData) chefAdapter.getItem(position);
				itemClickListener.onChefClick(selectedChef);
			}
		});
		
		// No data view
		noDataView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_no_data, null, false);
		// The no-data layout is inflated on every setupViews call and handed to the base class;
		// its text view holds both the message and the retry tap target.
		noDataText = (TextView) noDataView.findViewById(R.id.no_data_text_view);
		setNoDataView(noDataView);
	}

	/**
	 * Returns true when ListUtils reports chefs as empty on the first page or with no rows left. In
	 * that case it shows the retry view and
	 * pushes the empty list to the adapter so old rows disappear. A non-empty list only hides the
	 * view and drops the retry tap, so the caller must fill the adapter itself.
	 */
	private boolean updateChefList(List<ChefData> chefs) {
		boolean noData = false;
		// With a non-empty adapter, an empty later page keeps the rows and only hides the view;
		// for example, an empty page 3 after 40 rows returns false.
		if (ListUtils.isEmpty(chefs) && (isFirstPage() || ListUtils.isEmpty(chefAdapter.dataList))) {
			noData = true;
			noDataView.setVisibility(View.VISIBLE);
			noDataText.setText("暂无收藏厨师，点击重新刷新");
			noDataText.setOnClickListener(retryClickListener);
			chefAdapter.setData(chefs);
			chefAdapter.notifyDataSetChanged();
		} else {
			noDataView.setVisibility(View.GONE);
			noDataText.setOnClickListener(null);
		}
		return noData;
	}

	@Override
	protected void loadPage(int action) {
		// The filters are read fresh on each call, so changes to queryParams apply from the next
		// page loaded.
		int chefType = queryParams.chefType;
		String orderBy = queryParams.orderBy;
		// cityId must hold a decimal integer string, or Integer.valueOf throws
		// NumberFormatException before any request is sent.
		int cityId = Integer.valueOf(queryParams.cityId);
		int areaId = queryParams.areaId;
		int userId = queryParams.queryUserId;
		int isMyChef = queryParams.isMyChef;
		if (null == requestCallback) {
			requestCallback = new PagerRequestCallback() {

				@Override
				public void onSuccess(BaseResult baseResult) {
					ChefListResult result = (ChefListResult) baseResult;
					// The base pager callback runs first, before any list update here.
					super.onSuccess(result);
					if (ResultUtils.isSuccess(getActivity(), result)) {
						// updateListView runs unless the list is empty on the first page or with no
						// rows left. That case shows the retry view instead.
						if (updateChefList(result.chefList) == false) {
							updateListView(result);
						}
					} else if (result.errorCode.equals("403")) {
						updateChefList(result.chefList);
					} else {
						LogUtils.d("ChefMatchFragment", "errorCode: "
								+ result.errorCode);
					}
				}

				@Override
				public void onFailure(RequestError error) {
					super.onFailure(error);
				}
			};
		}
		// action is passed through unchanged as the paging argument, along with the shared
		// callback.
		ApiRequests.queryChefList(chefType, orderBy,
				cityId, areaId, userId, isMyChef, action,
				requestCallback);
	}

	/**
	 * Fills one chef row. cuisines must be non-null, and score must hold a decimal integer:
	 * Integer.parseInt turns "4" into four stars and throws on "4.5".
	 */
	public static void bindChefItem(Context context, ViewHolder helper,
			ChefData item) {

		helper.setText(R.id.chef_name, item.name);

		helper.setText(R.id.num, "已服务" + item.serviceCount + "家");

		LinearLayout layout = (LinearLayout) helper.getView(R.id.cook);
		// Rows are reused, so the old cuisine icons are removed before each cuisine is added at
		// index i, in list order.
		layout.removeAllViews();
		List<BaseInfoResult.CuisineEntityData> list = item.cuisines;
		for (int i = 0; i < list.size(); ++i) {
			layout.addView(CuisineIconUtil.createCuisineView(context,
					list.get(i), 10), i);
		}
		RatingBar ratingBar = (RatingBar) helper
				.getView(R.id.ratingBar);
		ratingBar.setRating(Integer.parseInt(item.score));

		RoundImageView imageView = (RoundImageView) helper.getView
				(R.id.roundImageView);
		// The avatar address is the image base URL with item.avatar appended.
		ImageLoader.getInstance().displayImage(
				ApiUrls.getImageBaseUrl() + item.avatar, imageView,
				ImageOptions.getAvatarOptions());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only request code 2121 with RESULT_OK is handled; a missing isFavor extra reads as -1
		// and changes nothing.
		if (requestCode == 2121
				&& resultCode == Activity.RESULT_OK) {
			int isFavor = data
					.getIntExtra("isFavor", -1);
			if (isFavor == 0) {
				// chefs is the adapter's own list, so updateChefList's empty check sees the
				// removal. Removing the only chef shows the retry view, which notifies the adapter
				// itself, so the notify below runs only when rows remain.
				List<ChefData> chefs = this.chefAdapter.dataList;
				chefs.remove(selectedChef);
				boolean noData = this.updateChefList(chefs);
				if (noData == false) {
					this.chefAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
