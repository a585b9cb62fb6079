/*
 * Shows a full-screen, three-page welcome pager and then opens the main kitchen screen. On
 * creation it hides the action bar, stores the running version name in the session, and attaches a
 * page indicator to the pager. The inner adapter builds each page from parallel arrays indexed by
 * page position: title and picture drawables, plus dimension resources for sizes and top margins.
 * Only the last page shows an entry button. That button and the back key both open the main screen
 * and finish the guide.
 */
package com.obdavex.cook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calronix.android.framework.actionbar.AppBarActivity;
import com.obdavex.cook.R;
import com.obdavex.cook.app.EnvironmentUtils;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.widgets.autoviewpager.indicator.PageIndicator;

/**
 * 文件描述：导航界面 <br>
 */
public class GuideActivity extends AppBarActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private GuidePagerAdapter adapter;

    /**
     * Set on each page selection to the selected index, 0 to 2 with three pages.
     */
    private int currentPage = 0;

    /**
     * The page count comes from this array. Every other per-page array must have at least as many
     * entries, or instantiateItem throws an index error.
     */
    private int[] titleImages = {R.drawable.logo_text, R.drawable.business_text, R.drawable.logistics_text};
    private int[] pictureImages = {R.drawable.logo_pic, R.drawable.business_pic, R.drawable.logistics_pic};

    /**
     * Entries are dimension resource ids, converted to pixels only when a page is built.
     */
    private int[] titleWidths = {R.dimen.guide_three_title_width, R.dimen.guide_one_title_width, R.dimen.guide_two_title_width};
    private int[] titleHeights = {R.dimen.guide_three_title_height, R.dimen.guide_one_title_height, R.dimen.guide_two_title_height};

    private int[] contentWidths = {R.dimen.guide_three_content_width, R.dimen.guide_one_content_width, R.dimen.guide_two_content_width};
    private int[] contentHeights = {R.dimen.guide_three_content_height, R.dimen.guide_one_content_height, R.dimen.guide_two_content_height};
    /**
     * Top margins for the picture, one per page position; the title instead uses a single shared
     * margin dimension.
     */
    private int[] contentMarginTops = {R.dimen.guide_one_content_margin_top, R.dimen.guide_two_content_margin_top, R.dimen.guide_three_content_margin_top};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before the content view is attached, so the layout is
        // measured without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        removeActionBar();
        UserSession.saveVersionName(EnvironmentUtils.AppConfig.getVersionName());
        setContentView(R.layout.activity_guide_layout);
        initViewPager();
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new GuidePagerAdapter(this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        PageIndicator indicator = (PageIndicator) findViewById(R.id.indicator);
        // The indicator is bound after the adapter is set, so it sees the three pages.
        indicator.setViewPager(viewPager);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        currentPage = arg0;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Finishing removes the guide from the back stack, so Back from the main screen does not
     * return here.
     */
    private void openKitchenAndFinish() {
        startActivity(new Intent(GuideActivity.this, ChefKitchenActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back skips any remaining pages and goes straight to the main screen instead of leaving.
        openKitchenAndFinish();
    }

    private class GuidePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public GuidePagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Mutates and returns the same params object; the caller still has to call setLayoutParams
         * for the change to apply.
         */
        private RelativeLayout.LayoutParams applyTitleLayout(RelativeLayout.LayoutParams lp, int position) {
            int width = getResources().getDimensionPixelSize(titleWidths[position]);
            int height = getResources().getDimensionPixelSize(titleHeights[position]);
            int marginTop = getResources().getDimensionPixelSize(R.dimen.guide_title_margin_top);
            lp.width = width;
            lp.height = height;
            lp.setMargins(0, marginTop, 0, 0);
            return lp;
        }

        private RelativeLayout.LayoutParams applyPictureLayout(RelativeLayout.LayoutParams lp, int position) {
            int width = getResources().getDimensionPixelSize(contentWidths[position]);
            int height = getResources().getDimensionPixelSize(contentHeights[position]);
            int marginTop = getResources().getDimensionPixelSize(contentMarginTops[position]);
            lp.width = width;
            lp.height = height;
            lp.setMargins(0, marginTop, 0, 0);
            return lp;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without attaching, so the child params stay RelativeLayout params from the
            // page layout, and the view is added to the container explicitly further down.
            View root = inflater.inflate(R.layout.content_guide_layout, container, false);
            ImageView titleView = (ImageView) root.findViewById(R.id.titleImageView);
            // The cast depends on the image's parent in the page layout being a RelativeLayout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            lp = applyTitleLayout(lp, position);
            titleView.setLayoutParams(lp);

            ImageView pictureView = (ImageView) root.findViewById(R.id.pictureImageView);
            RelativeLayout.LayoutParams picturelp = (RelativeLayout.LayoutParams) pictureView.getLayoutParams();
            picturelp = applyPictureLayout(picturelp, position);
            pictureView.setLayoutParams(picturelp);

            titleView.setImageResource(titleImages[position]);
            pictureView.setImageResource(pictureImages[position]);

            setupEntryButton(root, position);

            // The root view is both added to the pager and returned as the page key, so
            // isViewFromObject can compare by identity and destroyItem can remove it directly.
            container.addView(root);
            return root;
        }

        private void setupEntryButton(View root, int position) {
            TextView entryButton = (TextView) root.findViewById(R.id.guideEntryButton);
            // With three pages, only position 2 shows the button; the listener is set or cleared
            // together with the visibility.
            if (position == getCount() - 1) {
                entryButton.setVisibility(View.VISIBLE);
                entryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openKitchenAndFinish();
                    }
                });
            } else {
                entryButton.setVisibility(View.GONE);
                entryButton.setOnClickListener(null);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return titleImages.length;
        }

        @Override
        public boolean isViewFromObject(View v, Object arg1) {
            return v == arg1;
        }

    }
}
