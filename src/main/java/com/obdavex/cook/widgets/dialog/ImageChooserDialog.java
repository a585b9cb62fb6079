/*
 * Full-screen dialog holding a ViewPager of zoomable PhotoViews, one page per GalleryItem, opened
 * at currentIndex. Each page loads its item's url through the shared ImageLoader, and a tap on any
 * image dismisses the dialog.
 */
package com.obdavex.cook.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 全屏浏览一组图片（可缩放，左右翻页），从第 currentIndex 张开始；点图片关闭
 */
public class ImageChooserDialog extends Dialog {

	/**
	 * 一张图片：路径（可为空）和显示用的地址（http:// 或 file://）
	 */
	public static class GalleryItem {

		private final String path;
		private final String url;

		public GalleryItem(String path, String url) {
			this.path = path;
			this.url = url;
		}
	}

	/**
	 * items is read by the adapter on every count and page request, so it must not be null.
	 */
	public ImageChooserDialog(Context context, final List<GalleryItem> items, int currentIndex) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewPager pager = new ViewPager(context);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A new PhotoView is built for each page and dropped in destroyItem; nothing is
				// reused.
				PhotoView photoView = new PhotoView(container.getContext());
				photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
					@Override
					public void onViewTap(View view, float x, float y) {
						dismiss();
					}
				});
				ImageLoader.getInstance().displayImage(items.get(position).url, photoView);
				// Added at full size in both directions so the image can fill the screen.
				container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return photoView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Called after setAdapter, since the start page can only be chosen once the pager has an
		// adapter.
		pager.setCurrentItem(currentIndex);
		setContentView(pager);
	}
}
