/*
 * Shows a one-time image guide the first time the app runs after the value from
 * MarchAppUtils.getInstallAPKInfo changes, and otherwise goes straight on to BufferDataActivity.
 * onCreate compares that value with the one saved in GCSPUtils under "lastAppVersion", saves the
 * new value, and only then builds the guide. initView fills a ViewPager with one page per image
 * plus an inflated last page whose button leaves the guide. It also adds one dot per page, and the
 * page-change listener moves the focused dot using the shared index old.
 */
package march.android.goodchef.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdavex.cook.R;

import java.util.ArrayList;
import java.util.List;

import march.android.goodchef.GoodChefActivity;
import march.android.goodchef.utils.GCSPUtils;
import march.android.goodchef.utils.MarchAppUtils;
import march.android.utils.adapter.CommonPagerAdapter;

/**
 * 新功能引导页
 */
public class GuideViewActivity extends GoodChefActivity {
	
    private ViewPager viewPager;
    //引导图片资源
    private int[] imageIds = new int[]{R.drawable.activity_guide_view_image1, R.drawable.activity_guide_view_image2,
    		R.drawable.activity_guide_view_image3, R.drawable.activity_guide_view_image4};

    //引导图片列表
    private List<View> views;
    /**
     * Holds the dot ImageViews, which are created in initView and read by the page listener.
     */
    private ViewGroup group;
    private ViewGroup main;
    private ImageView imgs[];
    private GCSPUtils utils;
    /**
     * Index of the dot currently shown as focused; it starts at 0 to match the pager's first page.
     */
    private int old = 0;
    
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // 判断是否是第一次登陆应用
		utils = new GCSPUtils(this);
        String lastAppVersion = (String) utils.get("lastAppVersion", "2.0.4");
        String currAppVersion = MarchAppUtils.getInstallAPKInfo(this,null);
        
        // On a match, the guide is skipped before any content view is set, so the activity
        // finishes without being drawn. If either value differs, or currAppVersion is null, the
        // guide is shown instead.
        if (lastAppVersion.equals(currAppVersion)) {
            startActivity(new Intent(this, BufferDataActivity.class));
            finish();
        } else {
        	// The new value is saved before the guide is shown, so the guide appears once per
        	// value even if the user leaves partway through.
        	utils.put("lastAppVersion", currAppVersion);
        	initView();
		}
	}
    
	@SuppressLint("InflateParams")
	private void initView() {
    	LayoutInflater inflater = getLayoutInflater();
	    views = new ArrayList<View>();
	    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
	        ViewGroup.LayoutParams.MATCH_PARENT,
	        ViewGroup.LayoutParams.MATCH_PARENT
	    );
	    int i;
	    for(i = 0; i < imageIds.length; i++){
	        ImageView view = new ImageView(this);
	        view.setLayoutParams(params);
	        view.setBackgroundResource(imageIds[i]);
	        views.add(view);
	    }
	    
	    // The last page is added after the four image pages, so views holds five entries and its
	    // index is 4.
	    View itemView4= inflater.inflate(R.layout.activity_guide_view_last_item, null);
	    views.add(itemView4);
	    Button button = (Button) itemView4.findViewById(R.id.button);
	    button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideViewActivity.this, BufferDataActivity.class));
				finish();
			}
		});
	    
	    // One dot is made per page, so five dots match views one-to-one by index.
	    imgs=new ImageView[views.size()];
        main= (ViewGroup) inflater.inflate(R.layout.activity_guide_view, null);
        //group是R.layout.activity_guide_view中的负责包裹小圆点的LinearLayout.
        group = (ViewGroup)main.findViewById(R.id.viewGroup);
        
        viewPager = (ViewPager) main.findViewById(R.id.guidePages);
        for(i=0;i<views.size();i++){
            ImageView imageView=new ImageView(this);
            // These sizes are in pixels, giving 20x20 dots spaced 10 pixels apart.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
            layoutParams.setMargins(5, 0, 5, 0);
            imageView.setLayoutParams(layoutParams);
			imgs[i] = imageView;
            if (i==old){
                imgs[i].setBackgroundResource(R.drawable.page_point_focused);
            }
            else{
            	imgs[i].setBackgroundResource(R.drawable.page_point_normal);
            }
            group.addView(imgs[i]);
         }
        setContentView(main);
        // With five pages and a limit of 4, every page stays attached, so instantiateItem adds
        // each stored view to the pager once.
        viewPager.setOffscreenPageLimit(views.size() - 1);
        viewPager.setAdapter(new CommonPagerAdapter<View>(this, views, 0) {
			
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
			
			@Override
			public void convert(View layout, int position) {
			}
		});
        viewPager.setOnPageChangeListener(listener);
	}
	

    private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int po) {
				// Example: moving from page 0 to page 2 resets dot 0, focuses dot 2 and sets old
				// to 2.
				imgs[old].setBackgroundResource(R.drawable.page_point_normal);
				imgs[po].setBackgroundResource(R.drawable.page_point_focused);
				old=po;
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};
}
