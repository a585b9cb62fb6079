/*
 * Builds one GridView page per schedule day and keeps the adapter of every page currently
 * attached, so a selection made in one grid can clear the others. createGridPage pairs each page
 * with a ScheduleAdapterListener that calls back clearOtherGrids, and destroyItem drops that
 * adapter again. setSelectedPosition and setSelectedDate, and their aliases, only affect pages
 * created afterwards, where the page with the matching index receives the stored date.
 */
package com.obdavex.cook.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.obdavex.cook.R;
import com.obdavex.cook.http.result.ScheduleResult;
import com.obdavex.cook.http.result.data.ScheduleDay;

import java.util.ArrayList;
import java.util.List;

public class SchedulePagerAdapter extends PagerAdapter implements ScheduleAdapterListener.ScheduleGridListener {
    private Context context;
    private LayoutInflater inflater;
    private int selectedPosition = 0;
    private String selectedDate;
    private List<ScheduleResult.DataEntity.ScheduleEntity> schedules;

    private List<ScheduleAdapterListener> gridAdapters;

    public SchedulePagerAdapter(Context context, List<ScheduleResult.DataEntity.ScheduleEntity> schedules) {
        this.context = context;

        inflater= LayoutInflater.from(context);
        this.schedules = schedules;

        gridAdapters = new ArrayList<>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createGridPage(container, position);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    /** Same as {@link #setSelectedPosition(int)}. */
    public void setSelectedDayIndex(int index) {
        setSelectedPosition(index);
    }

    /** Same as {@link #setSelectedDate(String)}: the chosen time of the selected day. */
    public void setSelectedTime(String time) {
        setSelectedDate(time);
    }

    @Override
    public int getCount() {
        return schedules.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the GridView itself, so the page key and its view are the same
        // object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        GridView gridView = (GridView) object;
        ScheduleAdapterListener adapter = (ScheduleAdapterListener) gridView.getAdapter();

        container.removeView(gridView);
        // Removing the adapter keeps gridAdapters limited to attached pages, so clearOtherGrids no
        // longer touches destroyed ones.
        gridAdapters.remove(adapter);
    }

    public GridView createGridPage(ViewGroup container, int position) {
        GridView gridView = (GridView)inflater.inflate(
                R.layout.schedule_fragment_layout, container, false);

        String date = schedules.get(position).getDate();
        String dateStr = getPageTitle(position).toString();
        ScheduleDay day = new ScheduleDay(date, dateStr);
        ScheduleAdapterListener adapter = new ScheduleAdapterListener(context, this, day);

        gridAdapters.add(adapter);
        // Only the page at selectedPosition gets selectedDate; with position 2, pages 0, 1 and 3
        // start with nothing selected.
        if (selectedPosition == position) {
            adapter.setSelectedDate(selectedDate);
        }
        adapter.setSchedule(schedules.get(position).getSchedule());

        gridView.setAdapter(adapter);

        container.addView(gridView);
        return gridView;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return schedules.get(position).getDateStr();
    }

    @Override
    public void clearOtherGrids(ScheduleAdapterListener sender) {
        for (ScheduleAdapterListener adapter : gridAdapters) {
            // Every attached grid except the sender gets an empty date and redraws; with pages 0,
            // 1 and 2 attached and a pick in page 1, pages 0 and 2 are cleared while page 1 keeps
            // its choice.
            if (adapter != sender) {
                adapter.setSelectedDate("");
                adapter.notifyDataSetChanged();

            }
        }
    }
}
