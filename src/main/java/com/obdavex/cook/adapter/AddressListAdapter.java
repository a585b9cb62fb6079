/*
 * Binds each Address to a two-line platform row with contact and phone above and the address
 * below. Both lines turn to the highlight colour when the row's addrId equals the id given at
 * construction.
 */
package com.obdavex.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calronix.android.framework.base.adapter.DataListAdapter;
import com.obdavex.cook.R;
import com.obdavex.cook.http.result.data.Address;

import java.util.List;

/**
 * 用户的地址列表：联系人、电话和地址；当前所用的地址为高亮色
 */
public class AddressListAdapter extends DataListAdapter<Address> {

	/**
	 * Fixed for the adapter's lifetime. Null means no row is highlighted.
	 */
	private final String currentAddrId;

	/**
	 * @param currentAddrId 当前所用地址的 id，可为 null
	 */
	public AddressListAdapter(Context context, String currentAddrId) {
		super(context);
		this.currentAddrId = currentAddrId;
	}

	public void setAddresses(List<Address> addresses) {
		setData(addresses);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		Address address = getItem(position);
		TextView nameText = (TextView) view.findViewById(android.R.id.text1);
		TextView addressText = (TextView) view.findViewById(android.R.id.text2);
		nameText.setText(address.getUserName() + "  " + address.getPhone());
		addressText.setText(address.getAddress());
		// A null item id never matches. Both colours are set on every bind, so a recycled row
		// never keeps an old highlight.
		boolean current = currentAddrId != null && currentAddrId.equals(address.getAddrId());
		int color = getContext().getResources().getColor(current ? R.color.yellow_button : R.color.black);
		nameText.setTextColor(color);
		addressText.setTextColor(color);
		return view;
	}
}
