/*
 * Shows a bottom-sheet dialog with three linked wheels for picking a day, hour and minute, and
 * reports the choice through OnTimeListenner. DateUtils supplies the string lists. initView fills
 * the wheels from the first day and its first hour. onChanged rebuilds the later wheels whenever
 * an earlier one moves, so the hour and minute wheels always match the selected day and hour. Each
 * wheel's String array mirrors its adapter, because onClick turns the wheels' current indices back
 * into text by indexing these arrays.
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

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import march.android.goodchef.listenner.OnTimeListenner;
import march.android.goodchef.utils.DateUtils;
import march.android.widget.dialog.CustomSheetDialog;

public class HomeTimeController implements View.OnClickListener,OnWheelChangedListener{
	
	private View mMenuView;
	private CustomSheetDialog dialog;
	
	private OnTimeListenner listenner;
	private Activity activity;
	
	/**
	 * These three values are passed to every DateUtils list call in this class, both on init and
	 * on each wheel change, so all the lists are built from the same inputs.
	 */
	private int startTime = 9;
	private int endTime = 22;
	private int number = 30;
	
	private WheelView dayPicker, hourPicker, minutePicker;
	private TextView app_time_cancel,app_time_ok;
	
	private ArrayList<String> dayList;
	private ArrayList<String> hourList;
	private ArrayList<String> minuteList;
	
	/**
	 * Array copies of the lists, kept in step with each wheel's adapter so that a wheel's current
	 * index can be mapped back to its text in onChanged and onClick.
	 */
	private String dayDatas[];
	private String hourDatas[];
	private String minuteDatas[];
	
	private DateUtils dateUtils;
	public HomeTimeController(Activity mContext, OnTimeListenner mListenner) {
		this.activity = mContext;
		this.listenner = mListenner;
		initView();
	}
	
	@SuppressLint("InflateParams")
	private void initView(){
		        
        mMenuView = LayoutInflater.from(activity).inflate(R.layout.dialog_f1a_time, null);
        
		app_time_cancel = (TextView) mMenuView.findViewById(R.id.app_time_cancel);
		app_time_ok = (TextView) mMenuView.findViewById(R.id.app_time_ok);
		
		dayPicker = (WheelView) mMenuView.findViewById(R.id.dayPicker);
		hourPicker = (WheelView) mMenuView.findViewById(R.id.hourPicker);
		minutePicker = (WheelView) mMenuView.findViewById(R.id.minutePicker);
		
		
		dateUtils = new DateUtils();
		dayList = dateUtils.getDayList(startTime,endTime,number);
		// The first hour and minute lists are built for the first day and its first hour, matching
		// all wheels starting at index 0 below; an empty day or hour list would throw here.
		hourList = dateUtils.getHourList(startTime,endTime,dayList.get(0));
		minuteList = dateUtils.getMinuteList(startTime,endTime,dayList.get(0),hourList.get(0));
		
		dayDatas = new String[dayList.size()];
		for(int i=0;i<dayList.size(); i++) {
			dayDatas[i] = dayList.get(i);
		}
		
		hourDatas = new String[hourList.size()];
		for(int i=0;i<hourList.size(); i++) {
			hourDatas[i] = hourList.get(i);
		}
		
		minuteDatas = new String[minuteList.size()];
		for(int i=0;i<minuteList.size(); i++) {
			minuteDatas[i] = minuteList.get(i);
		}
		
		dayPicker.setViewAdapter(new ArrayWheelAdapter<String>(activity, dayDatas));
		hourPicker.setViewAdapter(new ArrayWheelAdapter<String>(activity, hourDatas));
		minutePicker.setViewAdapter(new ArrayWheelAdapter<String>(activity, minuteDatas));
		dayPicker.setVisibleItems(3);
		hourPicker.setVisibleItems(3);
		minutePicker.setVisibleItems(3);
		
		
		dayPicker.setCurrentItem(0);
		hourPicker.setCurrentItem(0);
		minutePicker.setCurrentItem(0);

		// Listeners are attached only after the initial items are set, so the setup above cannot
		// reach onChanged.
		dayPicker.addChangingListener(this);
		hourPicker.addChangingListener(this);
		minutePicker.addChangingListener(this);
		
		app_time_cancel.setOnClickListener(this);
		app_time_ok.setOnClickListener(this);
        
        dialog = new CustomSheetDialog.Builder(activity).setStyle(R.style.custom_sheet_dialog)
        		.setView(mMenuView).setCancelable(true).create();
        // Consumes only the back key's down event and closes the sheet; any other key returns
        // false so the dialog handles it as usual.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
					dismiss();
					return true;
				}  
				return false;
			}
		});
        
		
	}
	

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == dayPicker) {
			hourList = dateUtils.getHourList(startTime,endTime, dayDatas[dayPicker.getCurrentItem()]);
			minuteList = dateUtils.getMinuteList(startTime,endTime,dayDatas[dayPicker.getCurrentItem()],hourList.get(0));
			
			hourDatas = new String[hourList.size()];
			for(int j=0;j<hourList.size(); j++) {
				hourDatas[j] = hourList.get(j);
			}
			
			minuteDatas = new String[minuteList.size()];
			for(int k=0;k<minuteList.size(); k++) {
				minuteDatas[k] = minuteList.get(k);
			}
			
			hourPicker.setViewAdapter(new ArrayWheelAdapter<String>(activity, hourDatas));
			minutePicker.setViewAdapter(new ArrayWheelAdapter<String>(activity, minuteDatas));
			
			hourPicker.setCurrentItem(0);
			minutePicker.setCurrentItem(0);
			
		}else if (wheel == hourPicker) {
			minuteList = dateUtils.getMinuteList(startTime,endTime,dayDatas[dayPicker.getCurrentItem()],hourDatas[hourPicker.getCurrentItem()]);
			
			minuteDatas = new String[minuteList.size()];
			for(int k=0;k<minuteList.size(); k++) {
				minuteDatas[k] = minuteList.get(k);
			}
			
			minutePicker.setViewAdapter(new ArrayWheelAdapter<String>(activity, minuteDatas));
			
			minutePicker.setCurrentItem(0);
			
		}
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
		case R.id.app_time_cancel: {
			dismiss();
			break;
		}
		case R.id.app_time_ok : {
			if (listenner!=null) {
				dismiss();
				// For example, day "a-b-c", hour "h" and minute "m" give showTime "a-b-c h:m" and
				// prarmsTime "abchm" followed by dateUtils.getSecond(). The day text must split on
				// "-" into at least three parts. With no listener, OK does nothing and the dialog
				// stays open.
				String showTime = dayDatas[dayPicker.getCurrentItem()] + " " + hourDatas[hourPicker.getCurrentItem()] + ":" + minuteDatas[minutePicker.getCurrentItem()];
				String[] data = dayDatas[dayPicker.getCurrentItem()].split("-");
				String prarmsTime = data[0] + data[1] + data[2] + hourDatas[hourPicker.getCurrentItem()] + minuteDatas[minutePicker.getCurrentItem()] + dateUtils.getSecond();
				listenner.onResult(showTime, prarmsTime);
			}
			break;
		}
		default:
			break;
		}
	}


}
