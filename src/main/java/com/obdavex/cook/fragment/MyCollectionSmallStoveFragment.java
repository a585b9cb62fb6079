/*
 * Shows a paged list of the user's collected kitchens, fetched with the coordinates stored in the
 * user session. onCreate copies the latitude and longitude from UserInfo, and initData installs
 * the no-data view, the row click handler and the KitchenAdapter. loadPage then requests each page
 * through ApiClient.getCollectedKitchens. Tapping a row opens KitchenDetailActivity with the
 * kitchen's ids, distance, open status and nearby flag.
 */
package com.obdavex.cook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.obdavex.cook.R;
import com.obdavex.cook.activity.KitchenDetailActivity;
import com.obdavex.cook.adapter.KitchenAdapter;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.KitchenResult;
import com.obdavex.cook.http.result.data.UserInfo;

import java.util.List;

public class MyCollectionSmallStoveFragment extends NetworkPagerLoaderListViewFragment {
	
	private KitchenAdapter kitchenAdapter;
	/**
	 * Zero means no known coordinate; loadKitchens then sends an empty string in its place.
	 */
	private double latitude = 0 ;
	private double longitude = 0 ;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The coordinates are read from the session once, when the fragment is created, and every
		// later page request uses these copies.
		UserInfo userInfo = UserSession.getUserInfo();
		latitude = userInfo.getLatitude();
		longitude = userInfo.getLongitude();
	}

	@Override
	protected void initData() {
		setPullMode(PullMode.PULL_BOTH);

		setupNoDataView();
		kitchenAdapter = new KitchenAdapter(getActivity());
		setAdapter(kitchenAdapter);
	}

	private void setupNoDataView() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_common_no_data, null, false);
		ImageView imageview_no_data = (ImageView) view.findViewById(R.id.imageview_no_data);
		TextView tv_no_data = (TextView) view.findViewById(R.id.textview_no_data);
		TextView btn_no_data = (TextView) view.findViewById(R.id.textview_refresh);
		imageview_no_data.setImageResource(R.drawable.main_collect_no_data);
		tv_no_data.setText(R.string.main_collect_no_data);
		btn_no_data.setText(R.string.no_data_common_refresh);
		btn_no_data.setOnClickListener(retryClickListener);
		getStateView().setNodataView(view);
		// The row click handler is bound here, as part of setting up the no-data view, so initData
		// needs no separate call.
		bindItemClick();
	}

	private View.OnClickListener retryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Lets the user reload the list from the empty state.
			refresh();
		}
	};

	private void bindItemClick() {
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions run one ahead of the adapter, so one is subtracted and the result
				// is clamped at 0; position 1 and position 0 both open item 0.
				position = position - 1;
				position = position < 0 ? 0 : position;
				KitchenResult.KitchenListData.KitchenItem item = (KitchenResult.KitchenListData.KitchenItem) kitchenAdapter.getItem(position);
				if(item != null){
					Intent intent = new Intent(getActivity(), KitchenDetailActivity.class);
					intent.putExtra("chefId" , item.getChefId());
					intent.putExtra("kitchenId" ,item.getKitchenId());
					intent.putExtra("distance" , item.getDistance());
					intent.putExtra("openStatus" , item.getOpenStatus());
					intent.putExtra("nearBy" , item.getNearby());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void loadPage(int page) {
		loadKitchens(page);
	}

	private void loadKitchens(int page) {
		// The cast to int is used only for the zero test, so any coordinate between -1 and 1, such
		// as 0.5, is sent as an empty string. Other values are sent as their full double text, and
		// the page number is sent as a string.
		ApiClient.getCollectedKitchens((int) latitude == 0 ? "" : String.valueOf(latitude)
				, (int) longitude == 0 ? "" : String.valueOf(longitude), String.valueOf(page)
				, new PagerRequestCallback<KitchenResult>(this) {
					@Override
					public void onSuccess(KitchenResult result) {
						super.onSuccess(result);

						if (ResultChecker.isSuccess(getActivity(), result)) {
							KitchenResult.KitchenListData kitchenData = result.getData();
							// The kitchen list reaches setData only when the response passes the
							// check and its data is non-null.
							if (kitchenData != null) {
								List<KitchenResult.KitchenListData.KitchenItem> kitchenList = kitchenData.getKitchenList();
								setData(kitchenList);
							}
						}
					}

					@Override
					public void onFailure(RequestError e) {
						super.onFailure(e);

					}
				});
	}
}
