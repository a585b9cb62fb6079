/*
 * Shows a member's balance and a list of expense records on a single list screen. The framework
 * base class calls the overrides: createListView builds the list with a header that holds the
 * balance text, initAdapter installs TrackerAdapter, and loadPage requests the member-center
 * endpoint for the current user. When a response passes the result check, the callback writes the
 * balance into the header and passes the result to onPageLoaded. The header's TextView is kept in
 * balanceView so that the callback can reach it.
 */
package com.obdavex.cook.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.framework.base.adapter.BaseListAdapter;
import com.calronix.android.framework.code.http.HttpRequest;
import com.calronix.android.framework.code.http.RequestParams;
import com.calronix.android.framework.code.http.result.ResultUtils;
import com.calronix.android.framework.view.refresh.BasePagerLoaderViewFragment;
import com.calronix.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.obdavex.cook.R;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.MemberCenterResult;
import com.obdavex.cook.http.result.data.XpenseTrackerData;

import java.text.DecimalFormat;

public class VipCenterFragment extends NetworkPagerLoaderListViewFragment {
	
	@Override
	protected final ListView createListView() {
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		// The layout is inflated without a parent, so its root must itself be a ListView for this
		// cast to hold.
		ListView listView = (ListView) layoutInflater.inflate(R.layout.listview_page_loader, null, false);
		
		// The header is inflated separately so its balance TextView can be captured here.
		// balanceView is assigned nowhere else, so the load callback depends on this method having
		// run first.
		View header = layoutInflater.inflate(R.layout.activity_mine_vip_center_header, null);
		balanceView = (TextView) header.findViewById(R.id.balance);
		listView.addHeaderView(header);
		return listView;
	}
	
	@Override
	protected final void initAdapter() {
		TrackerAdapter trackersAdapter = new TrackerAdapter(getActivity());
		setPagerAdapter(trackersAdapter);
	}
	
	@Override
	protected final void loadPage(int pageIndex) {
		// Only the user id is sent and pageIndex is not used. MemberCenterResult always reports a
		// page count of 1.
		int userId = UserSession.getUserId();
		
		BasePagerLoaderViewFragment.RequestCallback listener = new BasePagerLoaderViewFragment.RequestCallback() {
			@Override
			public final void onSuccess(BaseResult result) {
				MemberCenterResult memberCenterResult = (MemberCenterResult) result;
				// The base callback runs before the result check, so it also sees results that
				// then fail the check.
				super.onSuccess(memberCenterResult);
				// When the check fails, neither the balance nor the page is updated.
				if (ResultUtils.checkResult(getActivity(), memberCenterResult)) {
					balanceView.setText(memberCenterResult.balance);
					VipCenterFragment.this.onPageLoaded(memberCenterResult);
				}
			}
			
			@Override
			public final void onFailure(RequestError requestError) {
				super.onFailure(requestError);
			}
		};
		
		RequestParams requestParams = new RequestParams().put("userId", userId);
		HttpRequest.request(ApiUrls.MEMBER_CENTER, MemberCenterResult.class, requestParams, listener);
	}
	
	private final class TrackerAdapter extends BaseListAdapter<XpenseTrackerData> {
		
		private LayoutInflater inflater;
		private DecimalFormat priceFormat;
		
		protected TrackerAdapter(Context context) {
			super(context);
			inflater = LayoutInflater.from(context);
			priceFormat = new DecimalFormat("0.00");
		}
		
		/**
		 * Treats empty input and the text "null" in any letter case as zero, then parses the value
		 * as a float and formats it with two decimals. For example, "12.5" gives "12.50" and
		 * "null" gives "0.00". Text that is not a number makes Float.valueOf throw
		 * NumberFormatException.
		 */
		private String formatPrice(String price) {
			if (TextUtils.isEmpty(price) || "null".equalsIgnoreCase(price)) {
				price = "0";
			}
			
			return priceFormat.format(Float.valueOf(price));
		}
		
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			XpenseTrackerData xpenseTrackerData = (XpenseTrackerData) getItem(position);
			ViewHolder viewHolder;
			// Views are inflated and looked up only when no recycled row is offered. The holder
			// stored in the tag lets recycled rows skip the findViewById calls.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// Passing the parent with attachToRoot false applies the row's layout params
				// without adding the row to the parent here.
				convertView = inflater.inflate(R.layout.activity_mine_vip_center_item, parent, false);
				viewHolder.comboView = ((TextView) convertView.findViewById(R.id.combo));
				viewHolder.timeView = ((TextView) convertView.findViewById(R.id.time));
				viewHolder.serviceView = ((TextView) convertView.findViewById(R.id.service));
				viewHolder.ingredientsView = ((TextView) convertView.findViewById(R.id.ingredients));
				viewHolder.totalView = ((TextView) convertView.findViewById(R.id.total));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.comboView.setText(xpenseTrackerData.expenseContent);
			// Keeps the first ten characters of the time string. A shorter string throws
			// StringIndexOutOfBoundsException, and a null one throws NullPointerException.
			viewHolder.timeView.setText(xpenseTrackerData.expenseTime.substring(0, 10));
			
			String serviceFee = formatPrice(xpenseTrackerData.serviceFee);
			// Each formatted amount is inserted as the format argument of its own string resource.
			String serviceFeeFormat = VipCenterFragment.this.getActivity().getString(R.string.f4v_service, serviceFee);
			viewHolder.serviceView.setText(serviceFeeFormat);
			
			String ingredientsFee = formatPrice(xpenseTrackerData.ingredientsFee);
			String ingredientsFeeFormat = VipCenterFragment.this.getActivity().getString(R.string.f4v_ingredients, ingredientsFee);
			viewHolder.ingredientsView.setText(ingredientsFeeFormat);
			
			String totalCost = formatPrice(xpenseTrackerData.expenseMoney);
			String totalCostFormat = VipCenterFragment.this.getActivity().getString(R.string.f4v_total, totalCost);
			viewHolder.totalView.setText(totalCostFormat);
			return convertView;
		}
		
		final class ViewHolder {
			TextView comboView;
			TextView timeView;
			TextView serviceView;
			TextView ingredientsView;
			TextView totalView;
		}
	}

	/**
	 * Set in createListView and written from the load callback's success path.
	 */
	TextView balanceView;
}
