/*
 * Shows a full-screen, swipeable gallery of image URLs passed in the launching intent, opening at
 * the 0-based page given in "selectedImagePosition". The adapter's populateItem fills each page:
 * it loads that page's URL into a zoomable PhotoView through Universal Image Loader and uses the
 * load callbacks to show and hide the page's progress bar. A page-change listener keeps the
 * "current/total" label in step with the pager.
 */
package com.obdavex.cook.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calronix.android.framework.base.BaseActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.cook.R;
import com.obdavex.cook.adapter.CommonPagerAdapter;
import com.obdavex.cook.init.AppInitializer;
import com.obdavex.cook.view.HackyViewPager;
import uk.co.senab.photoview.PhotoView;

import java.util.List;

public class ImagePagerActivity extends BaseActivity {

	private HackyViewPager viewPager;
	private List<String> imageUrls;
	private TextView numberText;
	private int selectedPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features once the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_view_pager_layout);
		Intent intent = getIntent();
		// The list is read once here and shared by the adapter, populateItem and updatePageNumber,
		// so all three see the same size.
		imageUrls = intent.getStringArrayListExtra("imageUrlList");
		selectedPosition = intent.getIntExtra("selectedImagePosition", 0);
		
		viewPager = (HackyViewPager) findViewById(R.id.view_pager);
		numberText = (TextView) findViewById(R.id.showNumber);
		CommonPagerAdapter adapter = new CommonPagerAdapter<String>(this,imageUrls){
			@Override
			public void populateItem(View container,int position){
				PhotoView photoView = (PhotoView)container.findViewById(R.id.image);
				final ProgressBar progressBar = (ProgressBar)container.findViewById(R.id.loading);
				ImageLoader imageJava = ImageLoader.getInstance();
				String url = imageUrls.get(position);
				AppInitializer.getInstance();
				// Display options: the no_image drawable as placeholder, RGB_565 bitmaps with exact scaling
				DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
				builder.showImageForEmptyUri(R.drawable.no_image);
				builder.showImageOnFail(R.drawable.no_image);
				builder.resetViewBeforeLoading(true);
				// The options are rebuilt on every call. Because resetViewBeforeLoading is set,
				// the PhotoView is cleared before the new image arrives, so no old picture stays
				// visible while this one loads.
				builder.cacheOnDisk(true);
				builder.imageScaleType(ImageScaleType.EXACTLY);
				DisplayImageOptions.Builder configuredBuilder = builder.bitmapConfig(Bitmap.Config.RGB_565);
				configuredBuilder.considerExifParams(true);
				configuredBuilder.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer());
				DisplayImageOptions options = configuredBuilder.build();
				// The listener only drives the progress bar. It shows the bar when loading starts
				// and hides it on both failure and success, so the bar never stays up after a load
				// ends.
				imageJava.displayImage(url, new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(photoView), options,new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						progressBar.setVisibility(View.GONE);
						failReason.getType().toString();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						progressBar.setVisibility(View.GONE);
					}
				});
			}
		};
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int i) {

			}

			@Override
			public void onPageScrolled(int i, float v, int px) {

			}

			@Override
			public void onPageSelected(int i) {
				// i is the 0-based page index, so updatePageNumber adds one before showing it.
				updatePageNumber(i);
			}
		});
		// updatePageNumber is also called directly after setting the item, so the label is right
		// for the start page, including position 0, where no selection change is reported.
		viewPager.setCurrentItem(selectedPosition);
		updatePageNumber(selectedPosition);
	}

	private void updatePageNumber(int currentPage){
		StringBuilder sb = new StringBuilder();
		// Example: page index 2 of 5 URLs gives "3/5".
		sb.append(currentPage+1).append("/").append(imageUrls.size());
		numberText.setText(sb.toString());
	}


}
