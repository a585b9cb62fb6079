/*
 * Lists quick note presets as single-line text tags over a list the caller supplies. A tap flags
 * that NoteData as selected, redraws the list and hands the item to the NoteClickListener.
 * Selection state lives on the data objects themselves, so getView styles each tag from
 * data.selected.
 */
package com.obdavex.cook.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdavex.cook.R;
import com.obdavex.cook.http.result.data.NoteData;

import java.util.List;

/**
 * 快捷留言：每条一个标签，点击时标为选中并回调 NoteClickListener
 */
public class NoteAdapter extends BaseAdapter {

	/**
	 * 点了一条留言
	 */
	public interface NoteClickListener {
		void onNoteClick(NoteData data);
	}

	/**
	 * This field is public and read on every getCount and getItem, so a caller that swaps or edits
	 * the list must call notifyDataSetChanged.
	 */
	public List<NoteData> noteList;
	private final Context context;
	private final NoteClickListener listener;

	public NoteAdapter(Context context, List<NoteData> noteList, NoteClickListener listener) {
		this.context = context;
		this.noteList = noteList;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return noteList.size();
	}

	@Override
	public NoteData getItem(int position) {
		return noteList.get(position);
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
			// 8 dp converted to pixels; at density 2.0 this gives 16 px.
			int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
			view.setPadding(padding, padding, padding, padding);
			view.setSingleLine(true);
		}
		final NoteData data = getItem(position);
		view.setText(data.content);
		view.setBackgroundResource(data.selected ? R.drawable.appointment_bg_checked : R.drawable.appointment_bg_normal);
		view.setTextColor(context.getResources().getColor(data.selected ? R.color.yellow_button : R.color.gray));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets only this item; nothing here clears the selected flag on other items.
				data.selected = true;
				notifyDataSetChanged();
				listener.onNoteClick(data);
			}
		});
		return view;
	}
}
