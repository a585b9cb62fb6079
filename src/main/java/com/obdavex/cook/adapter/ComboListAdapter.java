/*
 * Lists service packages in two-line platform rows, name above and "￥" price below. The package
 * whose id matches the selected package has its name in the highlight colour.
 */
package com.obdavex.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calronix.android.framework.base.adapter.DataListAdapter;
import com.obdavex.cook.R;
import com.obdavex.cook.http.result.data.OnsitePackageData;

import java.util.List;

/**
 * 上门服务的套餐列表：名称和价格；所选的套餐为高亮色
 */
public class ComboListAdapter extends DataListAdapter<OnsitePackageData> {

	/**
	 * Null means no package is highlighted.
	 */
	private OnsitePackageData selectedPackage;

	public ComboListAdapter(Context context) {
		super(context);
	}

	public void setPackages(List<OnsitePackageData> packages) {
		setData(packages);
	}

	public void setSelectedPackage(OnsitePackageData selectedPackage) {
		// Does not refresh the list; the caller must notify the adapter for the highlight to move.
		this.selectedPackage = selectedPackage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		OnsitePackageData data = getItem(position);
		TextView nameText = (TextView) view.findViewById(android.R.id.text1);
		nameText.setText(data.getPackageName());
		((TextView) view.findViewById(android.R.id.text2)).setText("￥" + data.getPrice());
		// Matching is by package id. A selected package with a null id highlights nothing.
		boolean selected = selectedPackage != null && selectedPackage.getPackageId() != null
				&& selectedPackage.getPackageId().equals(data.getPackageId());
		// Only the name colour changes. The price line keeps its layout colour.
		nameText.setTextColor(getContext().getResources().getColor(selected ? R.color.yellow_button : R.color.black));
		return view;
	}
}
