/*
 * Loads one chef's dishes for one cuisine a page at a time and reports taps to the host context.
 * loadPage sends chefId, cid and the page number through a callback built once and reused.
 * Successful results go to updateListView. After each tap, the host's selected-dishes map decides
 * how the tapped row is drawn.
 */
package com.obdavex.cook.fragment;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.codelibrary.utils.LogUtils;
import com.calronix.android.framework.code.http.HttpRequest;
import com.calronix.android.framework.code.http.RequestParams;
import com.calronix.android.framework.code.http.result.ResultUtils;
import com.calronix.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.obdavex.cook.adapter.ChefMenuAdapter;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.ChefMenuResult;
import com.obdavex.cook.http.result.data.ChefMenuData;

import java.util.Map;

/**
 * Pages the dishes of one cuisine for one chef. onAttach(Context) requires the context to implement
 * DishItemOperator.
 */
public class ChefMenuCuisineFragment extends NetworkPagerLoaderListViewFragment {

	public interface DishItemOperator {
		public void onDishClick(View clickedView, ChefMenuData data);

		/**
		 * Keyed by dishId; the tap listener reads it right after onDishClick to set the row's
		 * selected look.
		 */
		public Map<Integer, ChefMenuData> getSelectedDishes();
	}

	private ChefMenuAdapter dishAdapter;

	private DishItemOperator dishOperator;

	private String cuisineId;

	private String chefId;

	private RequestCallback<ChefMenuResult> menuCallback;

	public ChefMenuCuisineFragment(String chefId, String cuisineId) {
		this.chefId = chefId;
		this.cuisineId = cuisineId;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			this.dishOperator = (DishItemOperator) context;
		} catch (ClassCastException e) {
			// The message is fixed and does not name the context's class.
			throw new ClassCastException(
					"ChefMenuActivity must be implements DishItemOperator interface");
		}
	}

	@Override
	protected void setupViews() {
		setListAdapter(this.getDishAdapter());

		DishItemClickListener clickListener = new DishItemClickListener();
		setOnItemClickListener(clickListener);
	}

	/**
	 * Creates the adapter on first call only, so setupViews and the tap listener share one
	 * instance.
	 */
	public ChefMenuAdapter getDishAdapter() {
		if (null == this.dishAdapter) {
			dishAdapter = new ChefMenuAdapter(getActivity());
		}
		return this.dishAdapter;
	}
	
	@Override
	protected void loadPage(int pageNumber) {
		String cid = this.cuisineId;
		String chefId = this.chefId;
		// Created for the first page and reused, so every page reports through the same callback.
		if (null == menuCallback) {
			menuCallback = new PagerRequestCallback() {

				@Override
				public void onSuccess(BaseResult baseResult) {
					ChefMenuResult result = (ChefMenuResult) baseResult;
					super.onSuccess(result);

					// Failed results are only logged and the list is left as it was.
					if (ResultUtils.isSuccess(getActivity(), result)) {
							ChefMenuCuisineFragment.this.updateListView(result);
					} else {
						LogUtils.d("ChefMenuCuisineFragment",
								"errorCode: " + result.errorCode);
					}

				}

				@Override
				public void onFailure(RequestError error) {
					super.onFailure(error);
				}
			};
		}
		HttpRequest.request(ApiUrls.CHEF_MENU, ChefMenuResult.class,
				new RequestParams().put("chefId", chefId).put("cid", cid).put("page", pageNumber),
				menuCallback);
	}
	
	final class DishItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ChefMenuData data =(ChefMenuData) dishAdapter.getItem(position);
			dishOperator.onDishClick(view, data);

			// This check runs after onDishClick, so the host must update its map inside that call
			// for the row to match; for example, a dish just added there is drawn as selected.
			if (dishOperator.getSelectedDishes().containsKey(data.dishId)) {
				getDishAdapter().setSelectedState(
						view, true);
			} else {
				getDishAdapter().setSelectedState(
						view, false);
			}
		}

	}
}
