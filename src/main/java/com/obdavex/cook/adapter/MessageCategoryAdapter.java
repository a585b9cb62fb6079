/*
 * Shows each message category as a row: an icon on the left, a column in the middle and the time
 * on the right. The column holds the name with an unread dot, and under it a one-line preview.
 * createView lays out the widgets once per holder, and bindData fills them from a CategoryItem,
 * loading the icon through ImageLoader and toggling the dot.
 */
package com.obdavex.cook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calronix.android.framework.base.widget.listview.PageListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.cook.R;
import com.obdavex.cook.http.result.MessageCategoryResult;

/**
 * 消息分类：图标、分类名（有未读时后面一个红点）、最新一条的内容和时间
 */
public class MessageCategoryAdapter extends PageListAdapter<MessageCategoryResult.CategoryData.CategoryItem> {

	/** dot：有未读的消息 */
	private static final int DOT_UNREAD = 0;

	public MessageCategoryAdapter(Context context) {
		super(context);
	}

	@Override
	protected ViewHolder<MessageCategoryResult.CategoryData.CategoryItem> createViewHolder() {
		return new ViewHolder<MessageCategoryResult.CategoryData.CategoryItem>() {
			private LinearLayout row;
			private ImageView iconImage;
			private TextView nameText;
			private TextView dotText;
			private TextView contentText;
			private TextView timeText;

			@Override
			public void createView() {
				row = ItemRows.row(getContext());
				iconImage = ItemRows.image(row, 4, 4);
				LinearLayout texts = ItemRows.texts(row);
				// The name and the dot share a horizontal sub-row so the dot sits right after the
				// name.
				LinearLayout titleRow = new LinearLayout(getContext());
				texts.addView(titleRow);
				nameText = ItemRows.text(titleRow, R.color.black);
				dotText = ItemRows.text(titleRow, R.color.black);
				dotText.setText(" ●");
				dotText.setTextColor(0xFFE53935);
				contentText = ItemRows.text(texts, R.color.gray);
				contentText.setSingleLine(true);
				timeText = ItemRows.text(row, R.color.gray);
			}

			@Override
			public void bindData(MessageCategoryResult.CategoryData.CategoryItem item) {
				// The icon is cleared first; otherwise a reused row would show the previous
				// category's icon while the new one loads, or keep it when this item has no URL.
				iconImage.setImageDrawable(null);
				if (!TextUtils.isEmpty(item.getImgUrl())) {
					ImageLoader.getInstance().displayImage(item.getImgUrl(), iconImage);
				}
				nameText.setText(item.getCategoryName());
				// A dot value of 0 shows the dot; any other value hides it with GONE, so it takes
				// no space in the sub-row.
				dotText.setVisibility(item.getDot() == DOT_UNREAD ? View.VISIBLE : View.GONE);
				contentText.setText(item.getContent());
				timeText.setText(item.getCreateTime());
			}

			@Override
			public View getView() {
				return row;
			}
		};
	}
}
