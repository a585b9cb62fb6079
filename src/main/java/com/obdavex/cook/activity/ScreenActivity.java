/*
 * Filter screen. It reads the user's location from the intent, asks the presenter for filter
 * categories, and adds one row of tag buttons per category. Tapping a tag hides the category list,
 * shows the result frame with the tag's name as the title, and puts a fresh
 * ScreenSearchResultFragment there for that category and key. Tapping the title goes back to the
 * categories.
 */
package com.obdavex.cook.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calronix.android.framework.base.BaseActivity;
import com.obdavex.cook.R;
import com.obdavex.cook.mvp.presenter.ScreenPresenter;
import com.obdavex.cook.mvp.view.ScreenView;
import com.obdavex.cook.fragment.ScreenSearchResultFragment;
import com.obdavex.cook.http.result.ScreenKeyResult;
import com.obdavex.cook.widgets.TagTextViewGroup;

import java.util.List;

public class ScreenActivity extends BaseActivity implements View.OnClickListener, ScreenView {

    private ScreenPresenter screenPresenter;
    private ScrollView scrollView;
    private LinearLayout screenViewGroup;//装载各筛选分类的容器
    private FrameLayout searchResultLayout;//搜索结果填充布局
    private TextView titleText;
    private ImageView cancelIcon, backButton;
    private LinearLayout titleLayout;
    /**
     * Copied from the intent extras and passed unchanged into every result fragment's arguments.
     * Any extra that is absent stays null.
     */
    private String longitude, latitude, cityId, districtId;//用户当前的经纬度、城市和区域信息


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);
        initAll();
    }

    private void initAll() {
        // The extras are read first, so the location fields are filled before any result fragment
        // is built.
        readIntentExtras();
        bindViews();
        initPresenter();
    }

    private void readIntentExtras() {
        longitude = getIntent().getStringExtra("longitude");
        latitude = getIntent().getStringExtra("latitude");
        cityId = getIntent().getStringExtra("cityId");
        districtId = getIntent().getStringExtra("districtId");
    }

    private void bindViews() {
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        screenViewGroup = (LinearLayout) findViewById(R.id.screen_view_group);
        searchResultLayout = (FrameLayout) findViewById(R.id.search_result_frameLayout);
        backButton = (ImageView) findViewById(R.id.screen_left_btn);
        titleText = (TextView) findViewById(R.id.tv_screen_title);
        cancelIcon = (ImageView) findViewById(R.id.icon_screen_cancel);
        titleLayout = (LinearLayout) findViewById(R.id.screen_layout_title);

        titleText.setText(R.string.title_activity_screen);
        // The cancel icon is shown only while a search result is on screen.
        cancelIcon.setVisibility(View.GONE);
        titleLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void initPresenter() {
        screenPresenter = new ScreenPresenter(this, this);
        screenPresenter.requestScreenKeys();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();

        } else if (v == titleLayout) {
            // Returns to the category list. The result fragment stays in its frame and is only
            // hidden.
            titleText.setText(R.string.title_activity_screen);
            cancelIcon.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onScreenKeysLoaded(ScreenKeyResult.SearchData data) {
        List<ScreenKeyResult.SearchData.Search> searchList = data.getSearch();
        // A null category list adds no rows and leaves the container empty.
        if (searchList != null) {
            addCategoryViews(searchList);
        }
    }

    private void addCategoryViews(List<ScreenKeyResult.SearchData.Search> list) {
        for (int i = 0; i < list.size(); i++) {
            // Inflated without attaching, then added to screenViewGroup at the end of the loop, so
            // categories appear in server order.
            LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_screen, null, false);
            TextView categoryNameText = (TextView) itemLayout.findViewById(R.id.category_name_text);
            TagTextViewGroup group = (TagTextViewGroup) itemLayout.findViewById(R.id.tag_view_group);
            categoryNameText.setText(list.get(i).getCategoryName());
            // Captured as final for each category, so every group's listener uses its own category
            // id and key list. The position passed to onItemClick indexes into the same list given
            // to setText.
            final String categoryId = list.get(i).getCategoryId();
            final List<ScreenKeyResult.SearchData.Search.SearchKeys> searchKeys = list.get(i).getSearchKeys();
            group.setText(searchKeys);
            group.setOnItemClickListener(new TagTextViewGroup.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    ScreenKeyResult.SearchData.Search.SearchKeys searchKey = searchKeys.get(position);
                    titleText.setText(searchKey.getSearchName());
                    cancelIcon.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    searchResultLayout.setVisibility(View.VISIBLE);
                    showSearchResult(categoryId, searchKey.getSearchId());
                }
            });
            screenViewGroup.addView(itemLayout);
        }
    }

    private void showSearchResult(String categoryId, String searchId) {

        // Each selection replaces the fragment in the frame with a new one. The
        // arguments are set before commit.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ScreenSearchResultFragment searchResultFragment = ScreenSearchResultFragment.newInstance();
        ft.replace(R.id.search_result_frameLayout, searchResultFragment);
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);//分类id
        bundle.putString("searchId", searchId);//筛选id
        bundle.putString("longitude", longitude);
        bundle.putString("latitude", latitude);
        bundle.putString("cityId", cityId);
        bundle.putString("districtId", districtId);

        searchResultFragment.setArguments(bundle);

        ft.commit();
    }
}
