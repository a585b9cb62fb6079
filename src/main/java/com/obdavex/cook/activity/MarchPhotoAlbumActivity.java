/*
 * Lists the device's image albums in a grid, each cell showing the album name, its image count and
 * its newest image as a cover. The media store is scanned once into the shared LocalImageScanner
 * instance: first the thumbnails by image id, then the images grouped into buckets by bucket id.
 * After that, the loaded flag skips later scans. Tapping an album opens
 * MarchPhotoAlbumGridViewActivity with that album's images and closes this screen.
 */
package com.obdavex.cook.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calronix.android.framework.actionbar.AppBarActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.cook.R;
import com.obdavex.cook.adapter.BaseListAdapter;
import com.obdavex.cook.adapter.ViewHolder;
import com.obdavex.cook.utils.ImageBucket;
import com.obdavex.cook.utils.ImageItem;
import march.android.utils.MarchUtils;
import com.obdavex.cook.utils.LocalImageScanner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MarchPhotoAlbumActivity extends AppBarActivity implements View.OnClickListener {
	private TextView backButton;
	private GridView gridView;
	private BaseListAdapter<ImageBucket> bucketAdapter;
	private List<ImageBucket> buckets;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);
		setupAppBar();
		backButton = (TextView) findViewById(R.id.back_img);
		backButton.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.gridview);
		// The scanner is created on first use and kept in a static field, so its maps and loaded
		// flag outlive this activity.
		if (LocalImageScanner.instance == null) {
			LocalImageScanner.instance = new LocalImageScanner(this);
		}
		LocalImageScanner galleryJava = LocalImageScanner.instance;
		// Scan the media store once: thumbnails first, then the images grouped by bucket
		if (!galleryJava.loaded) {
			String[] thumbnailColumns = {"_id", "image_id", "_data"};
			Cursor thumbnailCursor = galleryJava.contentResolver.query(
					MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbnailColumns, null, null, null);
			// The map from image id to thumbnail path is built first, because each image row below
			// looks up its thumbnail there by its own id. Images without a thumbnail get null.
			if (thumbnailCursor.moveToFirst()) {
				int imageIdColumn = thumbnailCursor.getColumnIndex("image_id");
				int thumbnailDataColumn = thumbnailCursor.getColumnIndex("_data");
				do {
					int imageId = thumbnailCursor.getInt(imageIdColumn);
					String thumbnailPath = thumbnailCursor.getString(thumbnailDataColumn);
					galleryJava.thumbnails.put(String.valueOf(imageId), thumbnailPath);
				} while (thumbnailCursor.moveToNext());
			}
			thumbnailCursor.close();
			String[] imageColumns = {"_id", "bucket_id", "picasa_id", "_data", "_display_name", "title", "_size",
					"bucket_display_name"};
			Cursor imageCursor = galleryJava.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					imageColumns, null, null, "date_modified desc");
			if (imageCursor.moveToFirst()) {
				int idColumn = imageCursor.getColumnIndexOrThrow("_id");
				int dataColumn = imageCursor.getColumnIndexOrThrow("_data");
				int displayNameColumn = imageCursor.getColumnIndexOrThrow("_display_name");
				int titleColumn = imageCursor.getColumnIndexOrThrow("title");
				int sizeColumn = imageCursor.getColumnIndexOrThrow("_size");
				int bucketNameColumn = imageCursor.getColumnIndexOrThrow("bucket_display_name");
				int bucketIdColumn = imageCursor.getColumnIndexOrThrow("bucket_id");
				int picasaIdColumn = imageCursor.getColumnIndexOrThrow("picasa_id");
				do {
					String id = imageCursor.getString(idColumn);
					String displayName = imageCursor.getString(displayNameColumn);
					String path = imageCursor.getString(dataColumn);
					String title = imageCursor.getString(titleColumn);
					String size = imageCursor.getString(sizeColumn);
					String bucketName = imageCursor.getString(bucketNameColumn);
					String bucketId = imageCursor.getString(bucketIdColumn);
					String picasaId = imageCursor.getString(picasaIdColumn);
					ImageItem imageItem = new ImageItem();
					imageItem.imageId = id;
					imageItem.displayName = displayName;
					imageItem.title = title;
					imageItem.size = size;
					imageItem.imagePath = path;
					imageItem.thumbnailPath = galleryJava.thumbnails.get(id);
					imageItem.picasaId = picasaId;
					// A bucket is created the first time its bucket_id is seen and takes its name
					// from that row; later rows only add to it. Example: three rows with the same
					// bucket_id give one bucket with imageCount 3 and three items.
					ImageBucket bucket = galleryJava.bucketMap.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						galleryJava.bucketMap.put(bucketId, bucket);
						bucket.bucketName = bucketName;
						bucket.imageList = new ArrayList<>();
					}
					bucket.imageCount++;
					bucket.imageList.add(imageItem);
				} while (imageCursor.moveToNext());
			}
			imageCursor.close();
			// The flag is set only after both cursors have been read, so a scan that throws
			// partway is run again on the next onCreate.
			galleryJava.loaded = true;
		}
		List<ImageBucket> bucketList = new ArrayList<>();
		// The grid shows the buckets in the iteration order of bucketMap.
		for (Map.Entry<String, ImageBucket> entry : galleryJava.bucketMap.entrySet()) {
			bucketList.add(entry.getValue());
		}
		buckets = bucketList;

		bucketAdapter = new BaseListAdapter<ImageBucket>(this, buckets, R.layout.activity_image_bucket_item) {
			@Override
			public void convert(ViewHolder viewHolder, int postion,
						  ImageBucket item) {
				ImageBucket bucket = (ImageBucket) item;
				viewHolder.setText(R.id.name, bucket.bucketName);
				viewHolder.setText(R.id.count, "" + bucket.imageCount);
				// The selection mark in the cell layout is always hidden on this screen.
				ImageView imageView = (ImageView)viewHolder.getView(R.id.isselected);
				imageView.setVisibility(View.GONE);
				ImageView defaultImage = (ImageView) viewHolder
						.getView(R.id.image);
				// The cover is the bucket's first, and so newest, image, loaded as a file URI. An
				// empty bucket has its image cleared instead.
				if (bucket.imageList != null && bucket.imageList.size() > 0) {
					ImageItem takenItem = bucket.imageList.get(0);
					ImageView cover = (ImageView) viewHolder
							.getView(R.id.image);
					ImageLoader.getInstance().displayImage("file:///" + takenItem.imagePath,cover,MarchUtils.getImageOptions());
				} else {
					defaultImage.setImageBitmap(null);
				}
			}

		};
		gridView.setAdapter(bucketAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent gridintent = new Intent(MarchPhotoAlbumActivity.this, 
						MarchPhotoAlbumGridViewActivity.class);
				// The album's list is passed as a Serializable extra under "imagelist". finish
				// then closes this screen, so pressing back does not return to it.
				gridintent.putExtra("imagelist", (Serializable)buckets.get(position).imageList);
				startActivity(gridintent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so any click on it closes the
		// screen.
		finish();
	}

}
