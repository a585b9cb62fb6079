/*
 * Renders one category's messages as rows with the title above the content. For each row,
 * createView builds the widgets once and bindData refreshes them for each item, greying the title
 * once the message is read.
 */
package com.obdavex.cook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calronix.android.framework.base.widget.listview.PageListAdapter;
import com.obdavex.cook.R;
import com.obdavex.cook.http.result.MessageResult;

/**
 * 一类消息的列表：标题（未读时为黑色，已读为灰色）和内容
 */
public class MessageAdapter extends PageListAdapter<MessageResult.MessageData.Message> {

	/** msgStatus：已读 */
	private static final String STATUS_READ = "1";

	public MessageAdapter(Context context) {
		super(context);
	}

	@Override
	protected ViewHolder<MessageResult.MessageData.Message> createViewHolder() {
		return new ViewHolder<MessageResult.MessageData.Message>() {
			private LinearLayout row;
			private TextView titleText;
			private TextView contentText;

			@Override
			public void createView() {
				row = ItemRows.row(getContext());
				row.setOrientation(LinearLayout.VERTICAL);
				titleText = ItemRows.text(row, R.color.black);
				contentText = ItemRows.text(row, R.color.gray);
			}

			@Override
			public void bindData(MessageResult.MessageData.Message item) {
				titleText.setText(item.getTitle());
				// The color is set on every bind, not only for read items, because a reused holder
				// would otherwise keep the previous item's color. msgStatus is compared as the
				// string "1", so null or any other value shows black.
				titleText.setTextColor(getContext().getResources().getColor(
						STATUS_READ.equals(item.getMsgStatus()) ? R.color.gray : R.color.black));
				contentText.setText(item.getContent());
			}

			@Override
			public View getView() {
				return row;
			}
		};
	}
}
