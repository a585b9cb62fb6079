/*
 * Pages of kitchens, one row per kitchen, built with ItemRows: a picture, then name, hometown with
 * score and comment count, and distance. bindData refills every field on each bind.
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
import com.obdavex.cook.http.result.KitchenResult;

/**
 * 厨房列表：图片、厨房名、家乡、评分与评论数、距离
 */
public class KitchenAdapter extends PageListAdapter<KitchenResult.KitchenListData.KitchenItem> {

	public KitchenAdapter(Context context) {
		super(context);
	}

	@Override
	protected ViewHolder<KitchenResult.KitchenListData.KitchenItem> createViewHolder() {
		return new ViewHolder<KitchenResult.KitchenListData.KitchenItem>() {
			private LinearLayout row;
			private ImageView image;
			private TextView nameText;
			private TextView infoText;
			private TextView distanceText;

			@Override
			public void createView() {
				row = ItemRows.row(getContext());
				// The picture is 7 by 5 row paddings, which is 84 by 60 dp.
				image = ItemRows.image(row, 7, 5);
				LinearLayout texts = ItemRows.texts(row);
				nameText = ItemRows.text(texts, R.color.black);
				infoText = ItemRows.text(texts, R.color.gray);
				distanceText = ItemRows.text(texts, R.color.gray);
			}

			@Override
			public void bindData(KitchenResult.KitchenListData.KitchenItem item) {
				// Clearing first stops a recycled row from showing another kitchen's picture while
				// loading.
				image.setImageDrawable(null);
				if (!TextUtils.isEmpty(item.getImgUrl())) {
					ImageLoader.getInstance().displayImage(item.getImgUrl(), image);
				}
				nameText.setText(item.getKitchenName());
				// A kitchen with score 4.8 and 20 comments shows its hometown followed by "  4.8分
				// 20条评论".
				infoText.setText(item.getHometown() + "  " + item.getScore() + "分  " + item.getCommentNum() + "条评论");
				// The distance value is shown as given, followed by "m".
				distanceText.setText(item.getDistance() + "m");
			}

			@Override
			public View getView() {
				return row;
			}
		};
	}
}
