/*
 * Lets the user pick images from the list passed in the "imagelist" extra, shown in a grid, and on
 * confirm writes the chosen paths into the static MarchConstants.Album.imagePathList before
 * finishing. The adapter's convert binds each cell and attaches a click listener that changes the
 * ImageItem's selected flag, the shared selectedCount and the selectedPaths map together, capped
 * at maxSelectCount. The activity's own onClick then reads selectedPaths. No result Intent is set,
 * so the caller has to read the static list after this screen closes.
 */
package com.obdavex.cook.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.cook.R;
import com.obdavex.cook.adapter.BaseListAdapter;
import com.obdavex.cook.adapter.ViewHolder;
import com.obdavex.cook.utils.ImageItem;
import march.android.utils.MarchUtils;
import march.android.constants.MarchConstants;
import com.obdavex.cook.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarchPhotoAlbumGridViewActivity extends AppBarActivity implements
		OnClickListener {

	private List<ImageItem> selectedImages;

	private TextView backButton;

	private BaseListAdapter<ImageItem> gridAdapter;

	private NoScrollGridView gridView;

	TextView confirmButton;

	int unselectedBackground;

	int maxSelectCount;

	/**
	 * Keyed and valued by the same path, so it works as a set. A path is put on selection and
	 * removed on deselection, and putting the same path twice leaves a single entry.
	 */
	public Map<String, String> selectedPaths = new HashMap<String, String>();

	/**
	 * Starts at 0 and changes only through the clicks below, in the same branches that change
	 * selectedPaths, so the two move together.
	 */
	int selectedCount = 0;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle arg0) {

		super.onCreate(arg0);
		setContentView(R.layout.activity_image_grid);
		hideAppBar();
		// Read once here from the static album setting, so later changes to that setting do not
		// affect an open screen.
		maxSelectCount = MarchConstants.Album.extra_max_num;
		backButton = (TextView) findViewById(R.id.img_back);
		confirmButton = (TextView) findViewById(R.id.bt);
		gridView = (NoScrollGridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		selectedImages = (List<ImageItem>) getIntent().getSerializableExtra(
				"imagelist");
		unselectedBackground = getResources().getColor(R.color.transparent);
		gridAdapter = new BaseListAdapter<ImageItem>(this, selectedImages,
				R.layout.activity_image_grid_item) {

			@Override
			public void convert(ViewHolder holder, int position,
					final ImageItem item) {

				// Captured by the click listener below and used both to load the image and as the
				// selectedPaths key.
				final String path = item.imagePath;
				// 显示图片
				ImageLoader.getInstance().displayImage("file:///" + path,
						(ImageView) holder.getView(R.id.image),
						MarchUtils.getImageOptions());

				// Views are looked up on every bind, and both branches below reset them, because a
				// recycled cell may still show another item's checked state.
				final ImageView clickTarget = (ImageView) holder
						.getView(R.id.image);
				final ImageView checkIcon = (ImageView) holder
						.getView(R.id.isselected);
				final TextView textBackground = (TextView) holder
						.getView(R.id.item_image_grid_text);

				// 判断原先是否已选中
				if (item.selected) {
					checkIcon.setImageResource(R.drawable.icon_data_select);
					checkIcon.setVisibility(View.VISIBLE);
					textBackground.setBackgroundResource(R.drawable.bgd_relatly_line);
				} else {
					checkIcon.setVisibility(View.GONE);
					textBackground.setBackgroundColor(unselectedBackground);
				}
				// 选中图片
				clickTarget.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// 现在选中的图片数量在指定数量内
						if (selectedCount < maxSelectCount) {
							// Below the cap a click toggles either way. With maxSelectCount 3 and
							// selectedCount 2, selecting makes 3 and the button reads "3)". At 3,
							// only deselection is allowed, which drops the count to 2; tapping an
							// unselected image shows the toast instead.
							item.selected = !item.selected;
							// 刚刚选中
							if (item.selected) {
								checkIcon.setVisibility(View.VISIBLE);
								textBackground
										.setBackgroundResource(R.drawable.bgd_relatly_line);
								selectedCount++;
								confirmButton.setText("" + selectedCount + ")");
								selectedPaths.put(path, path);

							} else if (!item.selected) {// 取消选中状态
								checkIcon.setVisibility(View.GONE);
								textBackground
										.setBackgroundColor(unselectedBackground);
								selectedCount--;
								// At zero the counter text is cleared instead of showing "0)".
								if (selectedCount == 0) {
									confirmButton.setText("");
								} else {
									confirmButton.setText("" + selectedCount
											+ ")");
								}
								selectedPaths.remove(path);
							}
						} else { // 现在选中的图片数量达到指定数量
							// At the cap only an already selected item can change, which frees a
							// slot for the next pick.
							if (item.selected) {
								item.selected = !item.selected;
								checkIcon.setVisibility(View.GONE);
								textBackground
										.setBackgroundColor(unselectedBackground);
								selectedCount--;
								if (selectedCount == 0) {
									confirmButton.setText("");
								} else {
									confirmButton.setText("" + selectedCount
											+ ")");
								}
								selectedPaths.remove(path);
							} else {
								ToastUtils.show("目前您只能选择"
										+ maxSelectCount + "");
							}

						}
					}

				});

			}

		};
		gridView.setAdapter(gridAdapter);
	}

	@Override
	public void onClick(View v) {

		// Back leaves without touching imagePathList; any other clicked view, the confirm button,
		// publishes the selection.
		if (v.getId() == R.id.img_back) {
			finish();
		} else {
			List<String> selectedList = new ArrayList<String>();
			// The list follows HashMap iteration order, not the order in which images were tapped.
			for (String item : selectedPaths.keySet()) {
				selectedList.add(item);
			}
			MarchConstants.Album.imagePathList = selectedList;
			finish();
		}

	}

}
