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
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;
import com.obdavex.cook.R;
import com.obdavex.cook.adapter.CommonPagerAdapter;
import com.obdavex.cook.utils.AppInitializer;
import com.obdavex.cook.view.HackyViewPager;
import com.obdavex.cook.view.photoview.PhotoView;

import java.util.List;

public class ImagePagerActivity extends BaseActivity {

	private HackyViewPager viewPager;
	private List<String> imageUrls;
	private TextView numberText;
	private int selectedPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_view_pager_layout);
		Intent intent = getIntent();
		imageUrls = intent.getStringArrayListExtra("imageUrlList");
		selectedPosition = intent.getIntExtra("selectedImagePosition", 0);
		
		viewPager = (HackyViewPager) findViewById(R.id.view_pager);
		numberText = (TextView) findViewById(R.id.showNumber);
		CommonPagerAdapter adapter = new CommonPagerAdapter<String>(this,imageUrls){
			@Override
			public void populateItem(View container,int position){
				PhotoView photoView = (PhotoView)container.findViewById(R.id.image);
				final ProgressBar progressBar = (ProgressBar)container.findViewById(R.id.loading);
				d_2 imageJava = d_2.a();
				String url = imageUrls.get(position);
				AppInitializer.getInstance();
				// Display options: the no_image drawable as placeholder, RGB_565 bitmaps with exact scaling
				c_2.a_2 builder = new c_2.a_2();
				builder.b = R.drawable.no_image;
				builder.c = R.drawable.no_image;
				builder.g = true;
				builder.i = true;
				builder.j = ImageScaleType.EXACTLY;
				c_2.a_2 configuredBuilder = builder.a(Bitmap.Config.RGB_565);
				configuredBuilder.m = true;
				configuredBuilder.q = new com.nostra13.universalimageloader.core.b.b();
				c_2 options = configuredBuilder.a();
				imageJava.a(url, new com.nostra13.universalimageloader.core.c.b(photoView), options,new com.nostra13.universalimageloader.core.d.a_2() {
					@Override
					public void a() {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void a(FailReason failReason) {
						progressBar.setVisibility(View.GONE);
						failReason.a.toString();
					}

					@Override
					public void b() {
						progressBar.setVisibility(View.GONE);
					}
				});
			}
		};
		viewPager.setAdapter(adapter);
		viewPager.a(new ViewPager.f() {
			@Override
			public void b(int i) {

			}

			@Override
			public void a(int i, float v) {

			}

			@Override
			public void a(int i) {
				updatePageNumber(i);
			}
		});
		viewPager.setCurrentItem(selectedPosition);
		updatePageNumber(selectedPosition);
	}

	private void updatePageNumber(int currentPage){
		StringBuilder sb = new StringBuilder();
		sb.append(currentPage+1).append("/").append(imageUrls.size());
		numberText.setText(sb.toString());
	}


}
