/*
 * Pages of on-site chefs, one row per chef. PageListAdapter asks for a holder, whose createView
 * builds the row in code through ItemRows and whose bindData fills it for each item. Each row's
 * tag is set to its chef, so the shared click listener can tell which chef was tapped from the
 * clicked view.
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
import com.obdavex.cook.http.result.OnSiteChefListResult;

import java.util.List;

/**
 * 上门厨师列表：头像、名字、评分、服务过的家庭数、风格。点一行时回调 setOnChefClickListener
 * 设置的 listener，所点的 view 的 tag 为这位厨师。
 */
public class ChefListAdapter extends PageListAdapter<OnSiteChefListResult.ChefListData.ChefList> {

	/**
	 * Null until setOnChefClickListener is called.
	 */
	private View.OnClickListener chefClickListener;

	public ChefListAdapter(Context context) {
		super(context);
	}

	/**
	 * Rows bound before this call keep no listener until they are bound again.
	 */
	public void setOnChefClickListener(View.OnClickListener listener) {
		this.chefClickListener = listener;
	}

	@Override
	protected ViewHolder<OnSiteChefListResult.ChefListData.ChefList> createViewHolder() {
		return new ViewHolder<OnSiteChefListResult.ChefListData.ChefList>() {
			private LinearLayout row;
			private ImageView headImage;
			private TextView nameText;
			private TextView infoText;
			private TextView flavorText;

			@Override
			public void createView() {
				// The head image is 5 by 5 row paddings, which is 60 by 60 dp.
				row = ItemRows.row(getContext());
				headImage = ItemRows.image(row, 5, 5);
				LinearLayout texts = ItemRows.texts(row);
				nameText = ItemRows.text(texts, R.color.black);
				infoText = ItemRows.text(texts, R.color.gray);
				flavorText = ItemRows.text(texts, R.color.yellow_button);
			}

			@Override
			public void bindData(OnSiteChefListResult.ChefListData.ChefList item) {
				// The old image is cleared first, so a recycled row shows no earlier chef's head
				// while loading, or when this chef has no head image URL.
				headImage.setImageDrawable(null);
				if (!TextUtils.isEmpty(item.getChefHeadImg())) {
					ImageLoader.getInstance().displayImage(item.getChefHeadImg(), headImage);
				}
				nameText.setText(item.getName());
				// A score of 4.5 and 12 households gives "4.5分  已服务12家".
				infoText.setText(item.getScore() + "分  已服务" + item.getHaveServiceNum() + "家");
				// Flavour names are joined with spaces, and trim drops the trailing one. A null
				// list gives empty text.
				StringBuilder flavors = new StringBuilder();
				List<OnSiteChefListResult.ChefListData.ChefList.FlavorArrData> flavorArr = item.getFlavorArr();
				if (flavorArr != null) {
					for (OnSiteChefListResult.ChefListData.ChefList.FlavorArrData flavor : flavorArr) {
						flavors.append(flavor.getFlavorName()).append(' ');
					}
				}
				flavorText.setText(flavors.toString().trim());
				// The listener reads the chef from this tag.
				row.setTag(item);
				if (chefClickListener != null) {
					row.setOnClickListener(chefClickListener);
				}
			}

			@Override
			public View getView() {
				return row;
			}
		};
	}
}
