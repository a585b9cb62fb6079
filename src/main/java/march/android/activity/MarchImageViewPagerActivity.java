/*
 * Shows a full-screen, swipeable gallery of the image URLs passed in the launching Intent, opening
 * at a 1-based position that is also read from the Intent. onCreate reads the list and position
 * and builds a pager adapter. The adapter's convert loads each page's URL into a zoomable
 * PhotoView and shows a progress spinner while it loads. A "current/total" counter follows page
 * changes, and when a saved state exists the pager's locked flag is read back from it.
 */
package march.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import march.android.R;
import march.android.utils.ImageLoaderUtils;
import march.android.utils.adapter.CommonPagerAdapter;
import march.android.utils.viewpager.HackyViewPager;

import uk.co.senab.photoview.PhotoView;

/**
 * 功能描述：图片左右滑动预览界面
 */
public class MarchImageViewPagerActivity extends BaseActivity {
	/**
	 * Bundle key from which the pager's locked flag is read when the activity is recreated.
	 */
	private static final String ISLOCKED_ARG = "isLocked";
	private ViewPager mViewPager;
	public List<String> imageUrlList;
	private CommonPagerAdapter<String> adapter;
	private TextView showNumber;
	/**
	 * Zero-based index of the page to open first, derived from the 1-based "imagePosition" extra.
	 */
	private int positon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_view_pager_layout);
		Intent it = getIntent();
		imageUrlList = it.getStringArrayListExtra("imagelist");
		positon = it.getIntExtra("imagePosition", 0);
		// The extra is 1-based, so 3 becomes index 2. Zero, negative values and a missing extra
		// (default 0) all open the first page.
		if (positon >= 1) {
			positon -= 1;
		} else {
			positon = 0;
		}
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		showNumber = (TextView) findViewById(R.id.showNumber);
		// The counter shows 1-based page numbers over the list size, such as 1/5, and
		// onPageSelected rewrites it as the user swipes.
		showNumber.setText(1 + "/" + imageUrlList.size());
		adapter = new CommonPagerAdapter<String>(this, imageUrlList, R.layout.image_view_pager_item_layout) {
			@Override
			public void convert(View layout, int position) {
				// Both views come from the per-page layout that CommonPagerAdapter passes in. They
				// are final so the loading listener below can reach them.
				final PhotoView imageView = (PhotoView) layout.findViewById(R.id.image);
				final ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.loading);
				// The spinner appears when loading starts and is hidden on completion or failure.
				// Nothing is done on cancel.
				ImageLoader.getInstance().displayImage(imageUrlList.get(position), imageView,
						ImageLoaderUtils.getInstance().getOptions(), new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								progressBar.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								String message = null;
								// Turns the failure type into readable text for the info log, and
								// then the spinner is hidden.
								switch (failReason.getType()) {
									case IO_ERROR:
										message = "Input/Output error";
										break;
									case DECODING_ERROR:
										message = "Image can't be decoded";
										break;
									case NETWORK_DENIED:
										message = "Downloads are denied";
										break;
									case OUT_OF_MEMORY:
										message = "Out Of Memory error";
										break;
									case UNKNOWN:
										message = "Unknown error";
										break;
								}
								Log.i(MarchImageViewPagerActivity.class.getSimpleName(), message);
								progressBar.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								progressBar.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
						});
			}
		};
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				// The pager index is 0-based, so index 2 shows as "3/total".
				showNumber.setText(i + 1 + "/" + imageUrlList.size());
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		// Set after the adapter and listener are attached, so the pager opens on the requested
		// image.
		mViewPager.setCurrentItem(positon);
		// Restore the locked state of the pager
		if (savedInstanceState != null) {
			// A bundle without the key falls back to unlocked.
			boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
			((HackyViewPager) mViewPager).setLocked(isLocked);
		}
	}
}
