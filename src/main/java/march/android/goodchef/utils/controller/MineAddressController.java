/*
 * Shows a bottom-sheet dialog with a city wheel and an area wheel, and reports the chosen city and
 * area ids and names through OnAddressListenner. City names come from the given CityBean list, and
 * area names come from the area list of the selected city. When the city wheel stops, the area
 * wheel is refilled for that city and reset to its first entry. The finish button maps both
 * wheels' selected indices back onto cityBeans and that city's AreaBean list, so picker data and
 * bean lists must keep the same order.
 */
package march.android.goodchef.utils.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obdavex.cook.R;

import java.util.ArrayList;
import java.util.List;

import march.android.goodchef.listenner.OnAddressListenner;
import march.android.goodchef.servicebean.AreaBean;
import march.android.goodchef.servicebean.CityBean;
import march.android.widget.ScrollerNumberPicker;
import march.android.widget.dialog.CustomSheetDialog;

public class MineAddressController implements View.OnClickListener {

	private Activity activity;
	private CustomSheetDialog dialog;
	
	private View rootView;
	private TextView closeView, finishView;
	
	private ScrollerNumberPicker cityPicker, areaPicker;
	
	private ArrayList<String> cityList,areaList;

	private List<CityBean>cityBeans;
	
	/**
	 * These are the starting selections, 0 unless the second constructor sets them. cityPosition
	 * must index a city in cityBeans, and areaPosition must index an area within that city, since
	 * initView uses both as list indices.
	 */
	private int cityPosition = 0;
	private int areaPosition = 0;
	
	private OnAddressListenner listenner;
	
	public MineAddressController(Activity mContext,	List<CityBean> mCityBeans , OnAddressListenner mListenner) {
		this.activity = mContext;
		this.cityBeans = mCityBeans;
		this.listenner = mListenner;
		initView();
	}
	
	public MineAddressController(Activity mContext,	List<CityBean> mCityBeans , OnAddressListenner mListenner, int mCityPosition, int mAreaPosition) {
		this.activity = mContext;
		this.cityBeans = mCityBeans;
		this.listenner = mListenner;
		this.cityPosition = mCityPosition;
		this.areaPosition = mAreaPosition;
		initView();
	}
	
	@SuppressLint("InflateParams")
	private void initView(){
		rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_f4a_address, null);
		closeView = (TextView) rootView.findViewById(R.id.close);
		finishView = (TextView) rootView.findViewById(R.id.finish);
		cityPicker = (ScrollerNumberPicker) rootView.findViewById(R.id.cityPicker);
		areaPicker = (ScrollerNumberPicker) rootView.findViewById(R.id.areaPicker);
	
		cityList = new ArrayList<String>();
		
		for (CityBean cBean:cityBeans) {
			cityList.add(cBean.getCityName());
		}
		
		areaList = new ArrayList<String>();
		
		// Only the starting city's areas are loaded here; with cityBeans empty, get(cityPosition)
		// throws.
		for (AreaBean aBean:cityBeans.get(cityPosition).getAreaBeans()) {
			areaList.add(aBean.getAreaName());
		}
		
		cityPicker.setData(cityList);
		cityPicker.setDefault(cityPosition);
		areaPicker.setData(areaList);
		areaPicker.setDefault(areaPosition);
		
		setOnSelectListener();
		
		closeView.setOnClickListener(this);
		finishView.setOnClickListener(this);
		
		dialog = new CustomSheetDialog.Builder(activity).setStyle(R.style.custom_sheet_dialog)
        		.setView(rootView).setCancelable(true).create();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN  && KeyEvent.KEYCODE_BACK == keyCode){  
                	dismiss();
                	return true;
                } 
				return false;
			}
		});
	}
	
	public void show(){

        dialog.show();
	}
	
	public void dismiss(){
		dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close: {
			dismiss();
			break;
		}
		case R.id.finish:{
			if (listenner!=null) {
				dismiss();
				
				// Picker indices are used directly as list indices. This holds because cityList
				// was built from cityBeans in order, and areaList is rebuilt from the selected
				// city on every settled city change.
				CityBean cBean = cityBeans.get(cityPicker.getSelected());
				AreaBean aBean = cBean.getAreaBeans().get(areaPicker.getSelected());
				
				listenner.onResult(cBean.getCityId(),aBean.getAreaId(),
						cBean.getCityName(), aBean.getAreaName());
			}
			break;
		}
		
		default:
			break;
		}
	}
	
	
	private void setOnSelectListener(){
		/**
    	 * 滚动选择监听事件
    	 */
		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void selecting(int id, String text) {
			}
			
			@Override
			public void endSelect(int id, String text) {
				if (text != null && !text.equals("")) {
					String selectCity = cityPicker.getSelectedText();
					if (selectCity != null && !selectCity.equals("")) {
						// reload the area list for the selected city
						areaList = new ArrayList<String>();
						
						// The callback id is used as the city's index in cityBeans.
						for (AreaBean aBean:cityBeans.get(id).getAreaBeans()) {
							areaList.add(aBean.getAreaName());
						}
						
						areaPicker.setData(areaList);
						areaPicker.setDefault(0);

						// When the reported id is greater than the list size, the wheel is moved
						// to the last entry. For example, with 5 cities an id of 6 sets the
						// default to index 4.
						int lastDay = Integer.valueOf(cityPicker.getListSize());
						if (id > lastDay) {
							cityPicker.setDefault(lastDay-1);
						}
					}
				}
			}
		});

		areaPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {
			}
			
			@Override
			public void endSelect(int id, String text) {
				// Null or empty text leaves the area wheel untouched; otherwise the same clamp to
				// the last entry as for the city wheel applies.
				if(text == null || text.equals(""))
				{
					
				}
				 else {
					int lastDay = Integer.valueOf(areaPicker.getListSize());
					if (id > lastDay) {
						areaPicker.setDefault(lastDay-1);
					}
				}
				
			}
		});
	}

}
