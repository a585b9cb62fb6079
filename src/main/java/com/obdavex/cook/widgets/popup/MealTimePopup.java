/*
 * Popup below an anchor for picking a meal time: an any-time row, a horizontal row of seven days
 * from today, and a three-column grid of nine time slots. Picking a day only moves the highlight
 * and remembers that day; picking a slot dismisses the popup and reports the day with the slot
 * stored in it, plus date and slot joined as yyyyMMddHHmm. The first day is selected in the
 * constructor, so a slot can be picked right away.
 */
package com.obdavex.cook.widgets.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdavex.cook.R;
import com.obdavex.cook.http.result.data.ScheduleDay;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 在筛选栏下方弹出的用餐时间：“不限”，今天起七天，和每天的午餐、晚餐时段。
 * 选定时回调这一天（time 为所选时段）和 "yyyyMMddHHmm"；选“不限”时回调 null、null。
 */
public class MealTimePopup extends PopupWindow {

	/**
	 * 选定了用餐时间
	 */
	public interface OnMealTimeSelectedListener {
		/**
		 * @param scheduleDay 所选的一天，其 getTime() 为所选时段；不限时为 null
		 * @param mealTime    "yyyyMMddHHmm"；不限时为 null
		 */
		void onMealTimeSelected(ScheduleDay scheduleDay, String mealTime);
	}

	private static final int DAYS = 7;
	private static final String[] TIMES = {"11:00", "11:30", "12:00", "12:30", "17:00", "17:30", "18:00", "18:30",
			"19:00"};
	/**
	 * Indexed by DAY_OF_WEEK - 1, since Calendar numbers Sunday as 1 through Saturday as 7.
	 */
	private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	private final Context context;
	private final OnMealTimeSelectedListener listener;
	private final LinearLayout dayRow;
	private final GridLayout timeGrid;
	private View anchor;
	/**
	 * Never null after the constructor, which selects the first day.
	 */
	private ScheduleDay selectedDay;

	public MealTimePopup(Context context, OnMealTimeSelectedListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xFFFFFFFF);

		TextView anyTime = createCell("不限");
		anyTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				MealTimePopup.this.listener.onMealTimeSelected(null, null);
			}
		});
		layout.addView(anyTime);

		dayRow = new LinearLayout(context);
		HorizontalScrollView dayScroll = new HorizontalScrollView(context);
		dayScroll.addView(dayRow);
		layout.addView(dayScroll);
		// Days are computed once, when the popup is built; a popup kept across midnight still
		// starts at the day it was built.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		SimpleDateFormat textFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < DAYS; i++) {
			Date date = calendar.getTime();
			final ScheduleDay day = new ScheduleDay(dateFormat.format(date),
					textFormat.format(date) + " " + WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
			TextView dayView = createCell(day.getDateText());
			dayView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectDay(v, day);
				}
			});
			dayRow.addView(dayView);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}

		timeGrid = new GridLayout(context);
		timeGrid.setColumnCount(3);
		for (final String time : TIMES) {
			TextView timeView = createCell(time);
			timeView.setGravity(Gravity.CENTER);
			timeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTime(time);
				}
			});
			timeGrid.addView(timeView);
		}
		layout.addView(timeGrid);
		// A null day makes selectDay click the first day view, whose listener calls selectDay
		// again with that day's ScheduleDay.
		selectDay(dayRow.getChildAt(0), null);

		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	private TextView createCell(String text) {
		TextView cell = new TextView(context);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				context.getResources().getDisplayMetrics());
		cell.setPadding(padding, padding, padding, padding);
		cell.setText(text);
		cell.setTextColor(context.getResources().getColor(R.color.black));
		return cell;
	}

	/**
	 * 选中一天；day 为 null 时选第一天
	 */
	private void selectDay(View dayView, ScheduleDay day) {
		for (int i = 0; i < dayRow.getChildCount(); i++) {
			TextView view = (TextView) dayRow.getChildAt(i);
			// Only the clicked day turns the highlight color; all others go back to black.
			view.setTextColor(context.getResources().getColor(view == dayView ? R.color.yellow_button : R.color.black));
		}
		if (day == null) {
			// performClick runs this day view's listener, which sets selectedDay, so dayView must
			// be one of the day views here.
			dayView.performClick();
		} else {
			selectedDay = day;
		}
	}

	private void selectTime(String time) {
		dismiss();
		// Each day keeps one ScheduleDay object, so its time is overwritten by every later pick on
		// that day.
		selectedDay.setTime(time);
		// Example: slot 17:30 becomes 1730, appended to the eight-digit yyyyMMdd date for twelve
		// characters.
		String mealTime = selectedDay.getDate() + time.replace(":", "");
		listener.onMealTimeSelected(selectedDay, mealTime);
	}

	/**
	 * 弹出在 anchor 的下方
	 */
	public void attachTo(View anchor) {
		this.anchor = anchor;
	}

	/**
	 * Uses the anchor stored by attachTo.
	 */
	public void show() {
		showAsDropDown(anchor);
	}
}
