/*
 * Lets the user review a list of local images in a pager and edit the list before returning. The
 * user can delete the current image, rotate it by 90 degrees and save the result as a JPEG, or
 * confirm. onCreate builds every page view up front and keeps it in pageViews. That list must stay
 * index-aligned with imagePaths, because every button acts on currentPosition in both lists. Edits
 * reach the caller only through the static MarchConstants.ViewPager.imagePathList, which is
 * written on confirm or when the last image is deleted.
 */
package com.obdavex.cook.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calronix.android.framework.actionbar.AppBarActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.cook.R;
import com.obdavex.cook.common.AppDirectories;
import march.android.utils.MarchUtils;
import march.android.constants.MarchConstants;
import uk.co.senab.photoview.PhotoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MarchImageViewPagerOperationActivity extends AppBarActivity {

	private Context context;
	private List<View> pageViews;
	private ViewPager viewPager;
	private ImagePagerAdapter pagerAdapter;
	private int startPosition;
	private TextView pageNumber;
	private Button exitButton;
	private Button deleteButton;
	private Button enterButton;
	private Button rotateButton;
	private LinearLayout photoLayout;
	private int currentPosition;
	public ArrayList<String> imagePaths;
	/**
	 * Counts the quarter turns applied to the current page, and is reset to 0 whenever another
	 * page is selected.
	 */
	private int rotation = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_view_pager_operation);
		setupAppBar();
		this.context = this;
		
		Intent intentInfo = getIntent();
		imagePaths = intentInfo.getStringArrayListExtra("imagelist");
		startPosition = intentInfo.getIntExtra("imagePosition", 0);
		// The incoming position is 1-based: 3 becomes index 2, while 0 or a negative value opens
		// the first page.
		startPosition = startPosition>0?startPosition -1:0;
		for (int i = 0; i < imagePaths.size(); i++) {
			String  path= imagePaths.get(i);
			if (pageViews == null) {
				pageViews = new ArrayList<View>();
			}
			View itemView =  LayoutInflater.from(context).inflate(R.layout.activity_image_view_pager_item, null);
			PhotoView photoView = (PhotoView) itemView.findViewById(R.id.image);
			ImageLoader.getInstance().displayImage(path,photoView,MarchUtils.getImageOptions());
			pageViews.add(itemView);
		}
		photoLayout = (LinearLayout) findViewById(R.id.photo_relativeLayout);
		photoLayout.setBackgroundColor(0x70000000);
		
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		pageNumber = (TextView) findViewById(R.id.showNumber);
		exitButton = (Button) findViewById(R.id.photo_bt_exit);
		deleteButton = (Button) findViewById(R.id.photo_bt_del);
		enterButton = (Button) findViewById(R.id.photo_bt_enter);
		rotateButton = (Button) findViewById(R.id.photo_bt_xuan);
		exitButton.setOnClickListener(new OperationClickListener());
		deleteButton.setOnClickListener(new OperationClickListener());
		enterButton.setOnClickListener(new OperationClickListener());
		rotateButton.setOnClickListener(new OperationClickListener());
		// The label starts at "1/n". If startPosition is not 0, setCurrentItem below changes the
		// page and onPageSelected rewrites the label.
		pageNumber.setText("1/" + imagePaths.size());
		pagerAdapter = new ImagePagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageSelected(int position) {
				rotation = 0;
				currentPosition = position;
				pageNumber.setText((currentPosition+1) + "/" + imagePaths.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
			
		});
		viewPager.setCurrentItem(startPosition);
	}
	
	final class OperationClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			if (v.getId() == R.id.photo_bt_exit) {
				// Exit finishes without writing the static list, so the caller does not receive
				// the changes.
				finish();
			} else if (v.getId() == R.id.photo_bt_del) {
				// Deleting the only image empties the list, publishes it and closes the screen
				// rather than leaving an empty pager.
				if (imagePaths.size() == 1) {
					imagePaths.clear();;
					MarchConstants.ViewPager.imagePathList= imagePaths;
					finish();
				} else {
					// The path and its view are removed at the same index so the two lists stay
					// aligned. The pager's children are then cleared, and the adapter's list and
					// count are refreshed before notifyDataSetChanged rebuilds the pages.
					imagePaths.remove(currentPosition);
					viewPager.removeAllViews();
					pageViews.remove(currentPosition);
					pagerAdapter.pageViews = pageViews;
					pagerAdapter.count = pageViews == null ? 0 : pageViews.size();
					pagerAdapter.notifyDataSetChanged();
					pageNumber.setText((currentPosition+1) + "/" + imagePaths.size());
				}
			} else if (v.getId() == R.id.photo_bt_xuan) {
				// Rotation works on what is shown. The current drawable is drawn at its intrinsic
				// size into a new bitmap, which uses ARGB_8888 unless the drawable reports itself
				// opaque. That bitmap is then copied through a 90-degree rotation matrix.
				PhotoView photoView = (PhotoView)pageViews.get(currentPosition).findViewById(R.id.image);
				Drawable drawable = photoView.getDrawable();
				int w = drawable.getIntrinsicWidth();
				int h = drawable.getIntrinsicHeight();
				Bitmap bitmap = Bitmap.createBitmap(w, h,
						drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
								: Config.RGB_565);
				Canvas canvas = new Canvas(bitmap);
				drawable.setBounds(0, 0, w, h);
				drawable.draw(canvas);
				int srcWidth = bitmap.getWidth();
				int srcHeight = bitmap.getHeight();
				rotation = rotation + 90;
				float sx = 1;
				float sy = 1;
				Matrix m = new Matrix();
				m.postScale(sx, sy);
				m.setRotate(90);
				Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, srcWidth,
						srcHeight, m, true);
				photoView.setImageBitmap(newBitmap);
				String oldImagePath = imagePaths.get(currentPosition);
				// Only the last path segment is kept as the file name, so "/x/y/cake.jpg" is saved
				// as "cake.jpg.JPEG".
				oldImagePath = oldImagePath.substring(oldImagePath.lastIndexOf("/") + 1);
				String imagepath = saveBitmap(newBitmap, oldImagePath);
				if(null != imagepath){
					// After a successful save the entry points at the rotated file, so a confirm
					// returns the new path. If the save fails, the list keeps the old path even
					// though the view shows the rotation.
					imagePaths.set(currentPosition,"file:///"+ imagepath);
					pagerAdapter.notifyDataSetChanged();
				}
			} else if (v.getId() == R.id.photo_bt_enter) {
				MarchConstants.ViewPager.imagePathList= imagePaths;
				finish();
			}
		}
	}
	
	 /**
	  * Writes the bitmap as a quality-90 JPEG named name plus ".JPEG" in AppDirectories' image
	  * directory, creating the directory and replacing any existing file. It returns saveurl +
	  * name + ".JPEG", or returns null after printing the stack trace if opening or writing the
	  * file fails.
	  */
	 private static String saveBitmap(Bitmap bitmap,String name){
		 String saveurl = AppDirectories.getInstance().imageDir;
		 FileOutputStream outputStream = null;
		 try {
			 File directoryFile = new File(saveurl);
			 if(!directoryFile.exists()){
				 directoryFile.mkdirs();
			 }
			File mfile = new File(saveurl, name+".JPEG");
			if(mfile.exists()){
				mfile.delete();
				
			}
			outputStream = new FileOutputStream(mfile);
			bitmap.compress(CompressFormat.JPEG, 90, outputStream);
			outputStream.flush();
			outputStream.close();
			return saveurl+name+".JPEG";
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	 }
	
	/**
	 * Serves the prebuilt views in pageViews. The view itself is the page key, so isViewFromObject
	 * compares by identity.
	 */
	private final class ImagePagerAdapter extends PagerAdapter {

		List<View> pageViews;
		/**
		 * Kept apart from pageViews, so whoever shrinks that list must reset it, as the delete
		 * handler does.
		 */
		int count;

	    public ImagePagerAdapter(List<View> pageViews) {
	        this.pageViews = pageViews;
	        count = pageViews == null ? 0 : pageViews.size();
	    }

	    @Override
	    public int getCount() {
	        return count;
	    }

	    /**
	     * -2 is PagerAdapter.POSITION_NONE, so each notifyDataSetChanged destroys and re-creates
	     * every page. The delete and rotate handlers rely on this to refresh the pager.
	     */
	    @Override
	    public int getItemPosition(Object object) {
	    	// 改方法中本来是可以判断对象是否相等，然后返回数据的位置，不过这里不需要，所以我们选择返回这个
	    	// 这样的话，重来就加载更多数据了
	        return -2;
	    }

	    @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	           ((ViewPager) container).removeView(pageViews.get(position % count));
	    }

		@Override
	    public Object instantiateItem(ViewGroup container, int position) {
	    	// An exception from addView is printed rather than thrown, and the same view is still
	    	// returned as the page key.
	    	try {
				 ((ViewPager) container).addView(pageViews.get(position % count), 0);
	    		
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	 return pageViews.get(position % count);
	    }


	    @Override
	    public boolean isViewFromObject(View view, Object object) {
	        return view == object;
	    }

	    @Override
	    public Parcelable saveState() {
	        return null;
	    }

	}
}
