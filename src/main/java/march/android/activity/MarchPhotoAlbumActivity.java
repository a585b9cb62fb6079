/*
 * Lists the device's image albums in a grid and opens the chosen album's photos in
 * MarchPhotoAlbumGridViewActivity. onCreate loads album buckets from AlbumHelper. Each cell shows
 * a bucket's name, its image count and a thumbnail of its first image. Tapping a cell passes that
 * bucket's image list as a Serializable extra and closes this screen, and the back view simply
 * closes it.
 */
package march.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

import march.android.R;
import march.android.bean.ImageBucket;
import march.android.bean.ImageItem;
import march.android.utils.AlbumHelper;
import march.android.utils.MarchUtils;
import march.android.utils.adapter.CommonAdapter;
import march.android.utils.adapter.ViewHolder;

/**
 * 功能描述：Android 照片选择相册
 */
public class MarchPhotoAlbumActivity extends BaseActivity implements View.OnClickListener {

	private TextView back_img;
	private GridView gridView;
	private CommonAdapter<ImageBucket> adapter;// 自定义的适配器
	/**
	 * Album buckets from AlbumHelper, indexed the same way as grid positions.
	 */
	private List<ImageBucket> dataList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_bucket);
		back_img = (TextView) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.gridview);
		// The bucket list is fetched in onCreate before the adapter exists, and its order sets the
		// order of the grid cells.
		dataList = AlbumHelper.getInsatnce(this).getImagesBucketList(false);
		adapter = new CommonAdapter<ImageBucket>(this, dataList, R.layout.activity_image_bucket_item) {
			@Override
			public void convert(ViewHolder holder, int position, ImageBucket item) {
				holder.setText(R.id.name, item.getBucketName());
				holder.setText(R.id.count, "" + item.getCount());
				ImageView isselected = (ImageView) holder.getViewById(R.id.isselected);
				// This grid never shows the selection mark.
				isselected.setVisibility(View.GONE);
				ImageView imageView = (ImageView) holder.getViewById(R.id.image);
				if (item.getImageList() != null && item.getImageList().size() > 0) {
					ImageItem imageItem = item.getImageList().get(0);
					ImageView image = (ImageView) holder.getViewById(R.id.image);
					ImageLoader.getInstance().displayImage
					("file:///" + imageItem.getImagePath(), image,
					MarchUtils.getImageOptions());
				} else {
					imageView.setImageBitmap(null);
				}
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getApplicationContext(),MarchPhotoAlbumGridViewActivity.class);
				// The list is cast to Serializable. The photo grid reads it back with
				// getSerializableExtra under the same "imagelist" key.
				intent.putExtra("imagelist", (Serializable) dataList.get(position).getImageList());
				startActivity(intent);
				// Finishing here means that pressing back in the photo grid does not return to
				// this album list.
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// back_img is the only view registered with this listener, so any click closes the screen.
		finish();
	}
}
