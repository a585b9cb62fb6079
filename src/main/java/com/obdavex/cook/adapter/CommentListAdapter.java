/*
 * Pages of comments. Each row is built in code with ItemRows: a head image, then a column with
 * nickname, a five-star small rating bar, the time and the text. bindData fills the row for each
 * comment.
 */
package com.obdavex.cook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calronix.android.framework.base.widget.listview.PageListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.cook.R;
import com.obdavex.cook.http.result.data.Comment;

/**
 * 评论列表：头像、昵称、星级、时间、内容
 */
public class CommentListAdapter extends PageListAdapter<Comment> {

	public CommentListAdapter(Context context) {
		super(context);
	}

	@Override
	protected ViewHolder<Comment> createViewHolder() {
		return new ViewHolder<Comment>() {
			private LinearLayout row;
			private ImageView headImage;
			private TextView nameText;
			private RatingBar ratingBar;
			private TextView timeText;
			private TextView contentText;

			@Override
			public void createView() {
				row = ItemRows.row(getContext());
				// The head image is 3 by 3 row paddings, which is 36 by 36 dp.
				headImage = ItemRows.image(row, 3, 3);
				LinearLayout texts = ItemRows.texts(row);
				nameText = ItemRows.text(texts, R.color.black);
				// The small rating bar style is passed as the default style attribute, because
				// there is no XML to set it.
				ratingBar = new RatingBar(getContext(), null, android.R.attr.ratingBarStyleSmall);
				ratingBar.setNumStars(5);
				texts.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				timeText = ItemRows.text(texts, R.color.gray);
				contentText = ItemRows.text(texts, R.color.black);
			}

			@Override
			public void bindData(Comment item) {
				// Clearing first stops a recycled row from showing an earlier comment's head.
				headImage.setImageDrawable(null);
				if (!TextUtils.isEmpty(item.getHeadImg())) {
					ImageLoader.getInstance().displayImage(item.getHeadImg(), headImage);
				}
				nameText.setText(item.getNickname());
				// The rank is shown as given, on the five-star scale.
				ratingBar.setRating(item.getRank());
				timeText.setText(item.getCreateTime());
				contentText.setText(item.getContent());
			}

			@Override
			public View getView() {
				return row;
			}
		};
	}
}
