/*
 * Shows one album's photos as a selectable grid, capped at MarchConstants.Album.extra_max_num
 * selections, and publishes the chosen paths when the done button is pressed. A tap on a cell
 * toggles the ImageItem's selected flag, its check mark and frame. It also adjusts selectTotal and
 * the count on the button label, and adds or removes the path in map. Once the cap is reached, a
 * tap can only deselect, and tapping an unselected cell shows a toast. Done copies map's keys into
 * MarchConstants.Album.imagePathList and finishes, while back finishes without publishing.
 */
package march.android.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import march.android.R;
import march.android.bean.ImageItem;
import march.android.constants.MarchConstants;
import march.android.utils.MarchUtils;
import march.android.utils.ToastUtils;
import march.android.utils.adapter.CommonAdapter;
import march.android.utils.adapter.ViewHolder;
import march.android.widget.gridview.NoScrollGridView;

/**
 * 功能描述：照片选择
 */
public class MarchPhotoAlbumGridViewActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Selected paths, each stored as both key and value, so a path can appear only once.
	 */
	public Map<String, String> map = new HashMap<String, String>();
	private CommonAdapter<ImageItem> adapter;
	private NoScrollGridView gridView;
	private TextView bt;
	private int color_2;
	private TextView img_back;
	/**
	 * Number of selected images shown on the done button. The tap handler keeps it in step with
	 * map.
	 */
	private int selectTotal = 0;
	private List<ImageItem> dataList;
	/**
	 * Selection cap, read once in onCreate.
	 */
	private int imageMaxNum;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_grid);
		// 设置选择最大值
		imageMaxNum = MarchConstants.Album.extra_max_num;
		img_back = (TextView) findViewById(R.id.img_back);
		bt = (TextView) findViewById(R.id.bt);
		gridView = (NoScrollGridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		img_back.setOnClickListener(this);
		bt.setOnClickListener(this);
		// The list arrives under the "imagelist" extra written by the album screen.
		dataList = (List<ImageItem>) getIntent().getSerializableExtra("imagelist");
		// Background used for unselected cells.
		color_2 = getResources().getColor(R.color.transparent);
		adapter = new CommonAdapter<ImageItem>(this, dataList, R.layout.activity_image_grid_item) {
			@Override
			public void convert(ViewHolder holder, int position, final ImageItem item) {
				final String path = item.getImagePath();
				ImageView image = (ImageView) holder.getViewById(R.id.image);
				ImageLoader.getInstance().displayImage("file:///" + path, image,MarchUtils.getImageOptions());
				final ImageView imageView = (ImageView) holder.getViewById(R.id.image);
				final ImageView selected = (ImageView) holder.getViewById(R.id.isselected);
				final TextView textView = (TextView) holder.getViewById(R.id.item_image_grid_text);
				// 设置选中状态
				if (item.isSelected()) {
					selected.setImageResource(R.drawable.icon_data_select);
					selected.setVisibility(View.VISIBLE);
					textView.setBackgroundResource(R.drawable.bgd_relatly_line);
				} else {
					selected.setVisibility(View.GONE);
					textView.setBackgroundColor(color_2);
				}
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Below the cap a tap toggles either way. With a cap of 9 and 8 selected,
						// selecting a ninth image gives "完成(9)".
						if (selectTotal < imageMaxNum) {
							item.setSelected(item.isSelected() ? false : true);
							if (item.isSelected()) {
								selected.setVisibility(View.VISIBLE);
								textView.setBackgroundResource(R.drawable.bgd_relatly_line);
								selectTotal++;
								bt.setText("完成(" + selectTotal + ")");
								map.put(path, path);
							} else if (!item.isSelected()) {
								selected.setVisibility(View.GONE);
								textView.setBackgroundColor(color_2);
								selectTotal--;
								// When the count drops to zero the label loses its count and shows
								// the plain text.
								if (selectTotal == 0) {
									bt.setText("完成");
								} else {
									bt.setText("完成(" + selectTotal + ")");
								}
								map.remove(path);
							}
						}else{
							// At the cap only deselecting is allowed. With a cap of 9 and 9
							// selected, tapping a selected image drops the count to 8 and frees a
							// slot.
							if (item.isSelected()) {
								item.setSelected(item.isSelected() ? false : true);
								selected.setVisibility(View.GONE);
								textView.setBackgroundColor(color_2);
								selectTotal--;
								bt.setText(selectTotal == 0 ? "完成" : "完成(" + selectTotal + ")");
								//模拟点击删除
								map.remove(path);
							}else {
								// An unselected image tapped at the cap stays unselected, and the
								// user is told the limit.
								ToastUtils.showShort(MarchPhotoAlbumGridViewActivity.this, "目前您只能选择"+imageMaxNum+"张");
							}
						}
					}
				});
			}
		};
		gridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Only img_back and bt are registered, so any other click comes from the done button.
		if (v.getId() == R.id.img_back) {
			finish();
		} else {
			List<String> filePathList = new ArrayList<String>();
			// The published list follows HashMap iteration order, not the order in which images
			// were tapped.
			Iterator<String> it = map.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				filePathList.add(key);
			}
			// The selected paths are handed back through MarchConstants.Album.imagePathList.
			MarchConstants.Album.imagePathList = filePathList;
			finish();
		}
	}
}
