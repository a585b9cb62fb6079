/*
 * Fills one day's grid of appointment time slots, styling each slot from its availability and from
 * selectedDate. Tapping an available slot stores it as selectedDate and redraws this grid. It then
 * asks the ScheduleGridListener to clear the other grids and writes the time into the ScheduleDay.
 * If the Context implements OnScheduleSelectedListener, it also reports the day and time there.
 */
package com.obdavex.cook.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdavex.cook.R;
import com.obdavex.cook.http.result.ScheduleResult;
import com.obdavex.cook.http.result.data.ScheduleDay;

import java.util.ArrayList;
import java.util.List;

/**
 * 一天的可约时段（GridView 的适配器）。已被约的时段不能选；选中一个时段时通知
 * ScheduleGridListener（清掉其他天的选中），并把这一天和时段交给页面（实现了 OnScheduleSelectedListener 的 Context）。
 */
public class ScheduleAdapterListener extends BaseAdapter {

	/**
	 * 日程的几页：某一页选中了时段
	 */
	public interface ScheduleGridListener {
		/**
		 * sender is the grid that just took a selection, so the implementation can tell it apart
		 * from the grids to clear.
		 */
		void clearOtherGrids(ScheduleAdapterListener sender);
	}

	/**
	 * 页面：用户选定了某天的某个时段
	 */
	public interface OnScheduleSelectedListener {
		void onScheduleSelected(ScheduleDay scheduleDay, String selectedTime);
	}

	private final Context context;
	private final ScheduleGridListener gridListener;
	private final ScheduleDay day;
	/**
	 * Starts empty so getCount works before setSchedule is called.
	 */
	private List<ScheduleResult.DataEntity.ScheduleEntity.ScheduleListData> schedule =
			new ArrayList<ScheduleResult.DataEntity.ScheduleEntity.ScheduleListData>();
	/** 选中的时段，"HH:mm"；没有时为 null 或空串 */
	private String selectedDate;

	public ScheduleAdapterListener(Context context, ScheduleGridListener gridListener, ScheduleDay day) {
		this.context = context;
		this.gridListener = gridListener;
		this.day = day;
	}

	/**
	 * @param selectedDate 选中的时段
	 */
	public void setSelectedDate(String selectedDate) {
		// This does not redraw; call notifyDataSetChanged afterwards for the change to show.
		this.selectedDate = selectedDate;
	}

	public void setSchedule(List<ScheduleResult.DataEntity.ScheduleEntity.ScheduleListData> schedule) {
		// A null list becomes an empty one so getCount never throws. Like setSelectedDate, this
		// does not notify.
		this.schedule = schedule == null
				? new ArrayList<ScheduleResult.DataEntity.ScheduleEntity.ScheduleListData>() : schedule;
	}

	@Override
	public int getCount() {
		return schedule.size();
	}

	@Override
	public ScheduleResult.DataEntity.ScheduleEntity.ScheduleListData getItem(int position) {
		return schedule.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			// A fixed 36 dp row height in pixels; at density 3.0 this is 108 px.
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
					context.getResources().getDisplayMetrics());
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		}
		final ScheduleResult.DataEntity.ScheduleEntity.ScheduleListData item = getItem(position);
		view.setText(item.getTime());
		// Booked slots are disabled, and below they also get gray text and no click listener.
		view.setEnabled(item.isAvailable());
		// A slot with a null time never counts as selected.
		boolean selected = item.getTime() != null && item.getTime().equals(selectedDate);
		view.setBackgroundResource(selected ? R.drawable.appointment_bg_checked : R.drawable.appointment_bg_normal);
		view.setTextColor(context.getResources().getColor(item.isAvailable()
				? (selected ? R.color.yellow_button : R.color.black) : R.color.gray));
		// A null listener is set explicitly on booked slots so a recycled view cannot keep the
		// handler of an earlier, available slot.
		view.setOnClickListener(item.isAvailable() ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedDate = item.getTime();
				notifyDataSetChanged();
				// The other grids are cleared after this one records its choice, so only this day
				// keeps a highlighted slot.
				gridListener.clearOtherGrids(ScheduleAdapterListener.this);
				day.setTime(item.getTime());
				// The page is reached by casting the Context; a Context that does not implement
				// the interface gets no callback.
				if (context instanceof OnScheduleSelectedListener) {
					((OnScheduleSelectedListener) context).onScheduleSelected(day, item.getTime());
				}
			}
		} : null);
		return view;
	}
}
