/*
 * Full-screen swipeable preview of a list of image URLs that lets the user delete or rotate the
 * shown image and then hand the edited list back. onCreate inflates one page view per URL up front
 * and gives that view list to a local PagerAdapter. The shown index is tracked in count. Delete
 * removes the entry at count from both urlList and views, which keeps the two lists aligned by
 * index. Rotate redraws the current page turned 90 degrees, saves the bitmap to a file and puts
 * that file URI into urlList. The confirm button, or deleting the last image, publishes urlList
 * through MarchConstants.ViewPager.imagePathList before finishing.
 */
package march.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import march.android.R;
import march.android.constants.MarchConstants;
import march.android.utils.FileUtils;
import march.android.utils.MarchUtils;

import uk.co.senab.photoview.PhotoView;

/**
 * 功能描述：图片左右滑动预览界面,带有删除按钮，图片旋转功能
 */
public class MarchImageViewPagerOperationActivity extends BaseActivity {
	private Button photo_bt_exit, photo_bt_del, photo_bt_xuan, photo_bt_enter;
	private LinearLayout photo_relativeLayout;
	private ViewPager mViewPager;
	/**
	 * Image URIs in display order. Entry i belongs to the page at views index i.
	 */
	public ArrayList<String> urlList;
	private ImageAdapter adapter;
	private TextView showNumber;
	/**
	 * One inflated page per URL, all built in onCreate before the adapter is created.
	 */
	private List<View> views;
	private Context context;
	private int positon;
	public String className;
	/**
	 * Index of the page on screen, set by onPageSelected and used by delete and rotate.
	 */
	private int count;
	/**
	 * Running total of rotation degrees. Each rotate adds 90, and selecting another page resets it
	 * to 0.
	 */
	private int scaleAngle = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_view_pager_operation);
		context = this;
		Intent intent = getIntent();
		urlList = intent.getStringArrayListExtra("imagelist");
		positon = intent.getIntExtra("imagePosition", 0);
		// The extra is 1-based, so 3 opens index 2, while 0, negative values or a missing extra
		// open the first page.
		if (positon >= 1) {
			positon -= 1;
		} else {
			positon = 0;
		}
		// Every page is inflated and its image load started before the pager is set up, rather
		// than as pages come into view.
		for (int i = 0; i < urlList.size(); i++) {
			initView(urlList.get(i));
		}
		photo_relativeLayout = (LinearLayout) findViewById(R.id.photo_relativeLayout);
		// 0x70000000 is black with alpha 0x70 (112 of 255), roughly 44% opaque.
		photo_relativeLayout.setBackgroundColor(0x70000000);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		showNumber = (TextView) findViewById(R.id.showNumber);
		photo_bt_exit = (Button) findViewById(R.id.photo_bt_exit);
		photo_bt_del = (Button) findViewById(R.id.photo_bt_del);
		photo_bt_enter = (Button) findViewById(R.id.photo_bt_enter);
		photo_bt_xuan = (Button) findViewById(R.id.photo_bt_xuan);
		photo_bt_exit.setOnClickListener(new MyOnclickListenner());
		photo_bt_del.setOnClickListener(new MyOnclickListenner());
		photo_bt_enter.setOnClickListener(new MyOnclickListenner());
		photo_bt_xuan.setOnClickListener(new MyOnclickListenner());
		showNumber.setText(1 + "/" + urlList.size());
		mViewPager.setAdapter(adapter = new ImageAdapter(views));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				// Moving to another page resets the rotation total and points count at the new
				// page.
				scaleAngle = 0;
				count = i;
				showNumber.setText(count + 1 + "/" + urlList.size());
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		mViewPager.setCurrentItem(positon);
	}

	private void initView(String url) {
		// Creates the list on the first call only.
		if (views == null) {
			views = new ArrayList<View>();
		}
		View view = LayoutInflater.from(context).inflate(R.layout.activity_image_view_pager_item, null);
		PhotoView imageView = (PhotoView) view.findViewById(R.id.image);
		ImageLoader.getInstance().displayImage(url, imageView, MarchUtils.getImageOptions());
		views.add(view);
	}

	private class ImageAdapter extends PagerAdapter {
		/**
		 * Cached length of listViews, refreshed only by the constructor and setListViews. After
		 * the list changes it must be passed in again.
		 */
		private int size;
		private List<View> listViews;

		public ImageAdapter(List<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(List<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public int getCount() {
			return size;
		}

		/**
		 * Returning POSITION_NONE makes notifyDataSetChanged drop and rebuild every page. Deletion
		 * and rotation rely on this to show their changes.
		 */
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}

		/**
		 * Pager positions index listViews modulo size.
		 */
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(listViews.get(position % size));
		}

		/**
		 * Adds the prebuilt view at child index 0 and returns that view as the page key, which
		 * isViewFromObject matches by identity. An exception while adding is printed, and the view
		 * is still returned.
		 */
		public Object instantiateItem(ViewGroup view, int position) {
			try {
				((ViewPager) view).addView(listViews.get(position % size), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return listViews.get(position % size);
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * No pager state is kept across recreation.
		 */
		public Parcelable saveState() {
			return null;
		}

	}

	@SuppressWarnings("deprecation")
	private Bitmap drawableToBitmap(Drawable drawable) {
		// Draws the drawable into a new bitmap of its intrinsic size. Opaque drawables use RGB_565
		// at 2 bytes per pixel, and all others use ARGB_8888 at 4 bytes so alpha is kept.
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);

		Canvas canvas = new Canvas(bitmap);
		// Bounds must cover the whole bitmap, or the drawable would paint only part of the canvas.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);

		return bitmap;
	}

	/**
	 * Copies the current page's displayed image into a bitmap, turns it, shows it, and saves it
	 * under the last path segment of the current URL.
	 */
	private void rotateCurrentImage() {
		View currentView = views.get(count);
		PhotoView curentPhotoView = (PhotoView) currentView.findViewById(R.id.image);
		Bitmap mySourceBmp = drawableToBitmap(curentPhotoView.getDrawable());
		int widthOrig = mySourceBmp.getWidth();
		int heightOrig = mySourceBmp.getHeight();
		scaleAngle = scaleAngle + 90;
		Matrix matrix = new Matrix();
		matrix.postScale(1, 1);
		// setRotate resets the matrix, so each tap turns the bitmap now on screen a further 90
		// degrees, and four taps bring it back upright.
		matrix.setRotate(90);
		// Width and height swap, so 400x300 becomes 300x400. Filtering smooths the resampled
		// pixels.
		mySourceBmp = Bitmap.createBitmap(mySourceBmp, 0, 0, widthOrig, heightOrig, matrix, true);
		curentPhotoView.setImageBitmap(mySourceBmp);
		String url = urlList.get(count);
		// Takes the text after the last slash, so "dir/photo.jpg" gives "photo.jpg".
		String newStr1 = url.substring(url.lastIndexOf("/") + 1);
		String fileName = null;
		fileName = FileUtils.saveBitmap(mySourceBmp, newStr1);
		// If saving returns null, urlList keeps the old URI and only the on-screen bitmap is
		// turned.
		if (null != fileName) {
			urlList.set(count, "file:///" + fileName);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * One listener class shared by all four buttons, which dispatches on the view id.
	 */
	final class MyOnclickListenner implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.photo_bt_exit) {
				finish();
			} else if (v.getId() == R.id.photo_bt_del) {
				// Deleting the only image empties the list, hands it back and closes the screen.
				if (urlList.size() == 1) {
					urlList.clear();
					MarchConstants.ViewPager.imagePathList = urlList;
					finish();
				} else {
					// Removing index count from both urlList and views keeps them aligned.
					// removeAllViews detaches the old pages before the adapter gets the shorter
					// list and rebuilds.
					urlList.remove(count);
					mViewPager.removeAllViews();
					views.remove(count);
					adapter.setListViews(views);
					adapter.notifyDataSetChanged();
					// count is left as it was, so the counter now names the image that moved into
					// the deleted slot. Deleting 2 of 4 shows 2/3.
					showNumber.setText(count + 1 + "/" + urlList.size());
				}
			} else if (v.getId() == R.id.photo_bt_xuan) {
				rotateCurrentImage();
			} else if (v.getId() == R.id.photo_bt_enter) {
				// 存储 返回的同步
				MarchConstants.ViewPager.imagePathList = urlList;
				finish();
			}
		}
	}
}
