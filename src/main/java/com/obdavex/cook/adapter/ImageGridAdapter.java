/*
 * Grid cells for a comment's images. Added image items come first, followed by one shared "add"
 * cell while there are fewer than MAX_IMAGES images. Each cell is a square ImageView of the given
 * pixel size.
 */
package com.obdavex.cook.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;


import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论的图片格：已加入的图片（type 1），最后一格为“加图片”（type 2，图片满 {@link #MAX_IMAGES} 张时没有）
 */
public class ImageGridAdapter extends BaseAdapter {

	/** 最多几张图片 */
	public static final int MAX_IMAGES = 6;

	/**
	 * 一格：type 1 为图片（path 为本地文件），type 2 为“加图片”
	 */
	public static class ImageItem {

		private final int type;
		private String path;

		public ImageItem(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}
	}

	private final Context context;
	private final int itemSize;
	private final List<ImageItem> items = new ArrayList<ImageItem>();
	/**
	 * One shared cell is returned for every position past the added images.
	 */
	private final ImageItem addItem = new ImageItem(2);

	/**
	 * @param itemSize 每格的边长，像素
	 */
	public ImageGridAdapter(Context context, int itemSize) {
		this.context = context;
		this.itemSize = itemSize;
	}

	/**
	 * No cap is applied here. With six or more items, getCount just drops the add cell.
	 */
	public void addItem(ImageItem item) {
		items.add(item);
		notifyDataSetChanged();
	}

	/**
	 * 已加入的图片
	 */
	public List<ImageItem> getItems() {
		// The live list is returned, so changes to it appear after the next notify.
		return items;
	}

	public ImageItem getImageItem(int position) {
		// With 2 images, positions 0 and 1 are images and position 2 is the add cell.
		return position < items.size() ? items.get(position) : addItem;
	}

	@Override
	public int getCount() {
		// 3 images give 4 cells. 6 images give 6 cells and no add cell.
		return items.size() < MAX_IMAGES ? items.size() + 1 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getImageItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = (ImageView) convertView;
		if (view == null) {
			view = new ImageView(context);
			// AbsListView layout params are used because the view's parent is an adapter view such
			// as a grid.
			view.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		ImageItem item = getImageItem(position);
		// A type 1 item with no path also falls back to the add icon.
		if (item.getType() == 1 && item.getPath() != null) {
			view.setImageURI(Uri.fromFile(new File(item.getPath())));
		} else {
			view.setImageResource(android.R.drawable.ic_input_add);
		}
		return view;
	}
}
