/*
 * Shows a full-screen popup with three linked wheels for picking a day, an hour and a minute, and
 * reports the choice to an OnTimeListenner. The constructor builds everything. DateUtils supplies
 * the days within the start and end hours, plus the hours and minutes for the first day and first
 * hour. Each list is copied into an array that backs a wheel adapter. Turning the day wheel
 * rebuilds the hour and minute wheels, and turning the hour wheel rebuilds the minute wheel. Each
 * rebuilt wheel returns to its first entry. Confirming closes the popup and passes a display
 * string and a compact parameter string.
 */
package march.android.goodchef.utils.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdavex.cook.R;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import march.android.goodchef.listenner.OnTimeListenner;
import march.android.goodchef.utils.DateUtils;

/**
 * 时间选择
 *
 */
public class ChefTimeController extends PopupWindow implements View.OnClickListener, OnWheelChangedListener {

    private Activity activity;
    private View mMenuView;
    private TextView app_time_cancel, app_time_ok;
    private WheelView dayPicker, hourPicker, minutePicker;

    //获得日期 小时 分钟 的list
    private DateUtils dateUtils;
    /**
     * onChanged rebuilds these lists. The arrays hold copies of them, and both the wheel adapters
     * and onClick index those arrays by wheel position.
     */
    private ArrayList<String> dayList, hourList, minuteList;
    //存储滚轮数据
    private String[] dayDatas, hourDatas, minuteDatas;

    /**
     * startTime, endTime and number are passed unchanged to every DateUtils call, so the day, hour
     * and minute lists all use the same window.
     */
    private int startTime = 9;//开始时间
    private int endTime = 22;//结束时间
    private int number = 30;
    private OnTimeListenner listenner;

    public ChefTimeController(Activity activity, OnTimeListenner listenner) {
        this.activity = activity;
        this.listenner = listenner;
        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        mMenuView = LayoutInflater.from(activity).inflate(R.layout.fragment_chef_popup_window_time, null);
        app_time_cancel = (TextView) mMenuView.findViewById(R.id.app_time_cancel);
        app_time_ok = (TextView) mMenuView.findViewById(R.id.app_time_ok);

        dayPicker = (WheelView) mMenuView.findViewById(R.id.dayPicker);
        hourPicker = (WheelView) mMenuView.findViewById(R.id.hourPicker);
        minutePicker = (WheelView) mMenuView.findViewById(R.id.minutePicker);

        dayPicker.setWheelLine(R.color.line);
        hourPicker.setWheelLine(R.color.line);
        minutePicker.setWheelLine(R.color.line);

        //初始化获得时间数据
        dateUtils = new DateUtils();
        // dayList and hourList must each hold at least one entry, because their first entries seed
        // the hour and minute lists.
        dayList = dateUtils.getDayList(startTime, endTime, number);
        hourList = dateUtils.getHourList(startTime, endTime, dayList.get(0));
        minuteList = dateUtils.getMinuteList(startTime, endTime, dayList.get(0), hourList.get(0));

        dayDatas = new String[dayList.size()];
        for (int x = 0; x < dayList.size(); x++) {
            dayDatas[x] = dayList.get(x);
        }

        hourDatas = new String[hourList.size()];
        for (int x = 0; x < hourList.size(); x++) {
            hourDatas[x] = hourList.get(x);
        }

        minuteDatas = new String[minuteList.size()];
        for (int x = 0; x < minuteList.size(); x++) {
            minuteDatas[x] = minuteList.get(x);
        }

        dayPicker.setViewAdapter(new ArrayWheelAdapter<String>(activity, dayDatas));
        hourPicker.setViewAdapter(new ArrayWheelAdapter<String>(activity, hourDatas));
        minutePicker.setViewAdapter(new ArrayWheelAdapter<String>(activity, minuteDatas));

        dayPicker.setVisibleItems(3);
        hourPicker.setVisibleItems(3);
        minutePicker.setVisibleItems(3);

        // Starting every wheel at index 0 keeps the wheels in step with the lists, which were
        // built for the first day and the first hour.
        dayPicker.setCurrentItem(0);
        hourPicker.setCurrentItem(0);
        minutePicker.setCurrentItem(0);

        dayPicker.addChangingListener(this);
        hourPicker.addChangingListener(this);
        minutePicker.addChangingListener(this);

        app_time_cancel.setOnClickListener(this);
        app_time_ok.setOnClickListener(this);

        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
    }

    /**
     * Runs for any of the three wheels as its value changes. The minute wheel has no dependent
     * wheel, so its changes match neither branch.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == dayPicker) {
            // Hours depend on the chosen day. Minutes are recomputed for that day's first hour,
            // which matches the hour wheel being reset to index 0 below.
            hourList = dateUtils.getHourList(startTime, endTime, dayDatas[dayPicker.getCurrentItem()]);
            minuteList = dateUtils.getMinuteList(startTime, endTime, dayDatas[dayPicker.getCurrentItem()], hourList.get(0));
            hourDatas = new String[hourList.size()];
            for (int x = 0; x < hourList.size(); x++) {
                hourDatas[x] = hourList.get(x);
            }
            minuteDatas = new String[minuteList.size()];
            for (int x = 0; x < minuteList.size(); x++) {
                minuteDatas[x] = minuteList.get(x);
            }
            hourPicker.setViewAdapter(new ArrayWheelAdapter<String>(activity, hourDatas));
            minutePicker.setViewAdapter(new ArrayWheelAdapter<String>(activity, minuteDatas));
            hourPicker.setCurrentItem(0);
            minutePicker.setCurrentItem(0);
        } else if (wheel == hourPicker) {

            // Only the minutes change here. They are recomputed from the current day and the newly
            // chosen hour.
            minuteList = dateUtils.getMinuteList(startTime, endTime, dayDatas[dayPicker.getCurrentItem()], hourDatas[hourPicker.getCurrentItem()]);
            minuteDatas = new String[minuteList.size()];
            for (int x = 0; x < minuteList.size(); x++) {
                minuteDatas[x] = minuteList.get(x);
            }
            minutePicker.setViewAdapter(new ArrayWheelAdapter<String>(activity, minuteDatas));
            minutePicker.setCurrentItem(0);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_time_cancel:
                dismiss();
                break;
            case R.id.app_time_ok:
                // With no listener, confirming does nothing and the popup stays open.
                if (listenner != null) {
                    dismiss();
                    String showTime = dayDatas[dayPicker.getCurrentItem()] + " " + hourDatas[hourPicker.getCurrentItem()] + ":" + minuteDatas[minutePicker.getCurrentItem()];

                    // The day entry is split on '-' and must have at least three parts. For
                    // example, with hour "10" and minute "30", showTime is the day followed by "
                    // 10:30". prarmsTime is the first three day parts joined without separators,
                    // then "1030", then dateUtils.getSecond().
                    String[] data = dayDatas[dayPicker.getCurrentItem()].split("-");

                    String prarmsTime = data[0] + data[1] + data[2] + hourDatas[hourPicker.getCurrentItem()] + minuteDatas[minutePicker.getCurrentItem()] + dateUtils.getSecond();
                    listenner.onResult(showTime, prarmsTime);
                }
                break;
            default:
                break;
        }
    }
}
