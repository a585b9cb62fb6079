/*
 * Shows an on-site chef's detail page. A header holds an image carousel, avatar, rating, name,
 * served-family count and flavor labels, and a paged list of comments sits below it. onCreate
 * reads the chef id from the "chefId" argument. onAttach requires the host to implement
 * ChefInfoListener and builds a ChefDetailRequest that answers through this fragment's
 * ChefDetailView callbacks. initData adds the header, sets ChefCommentAdapter and requests the
 * detail once, and each page request from the base class asks for comments. onChefInfoLoaded
 * stores the chef, forwards it to the host and fills the header, while onCommentsLoaded replaces
 * or appends comments and shows or hides the header's no-data area.
 */
package com.obdavex.cook.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calronix.android.codelibrary.utils.CollectionUtils;
import com.calronix.android.framework.utils.ToastUtils;
import com.calronix.android.framework.code.imageloader.HImageView;
import com.calronix.android.framework.code.imageloader.ImageLoader;
import com.calronix.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.obdavex.cook.R;
import com.obdavex.cook.logic.request.ChefDetailRequest;
import com.obdavex.cook.logic.view.ChefDetailView;
import com.obdavex.cook.adapter.ChefCommentAdapter;
import com.obdavex.cook.adapter.ChefImagePagerAdapter;
import com.obdavex.cook.http.result.BaseConfigResult;
import com.obdavex.cook.http.result.OnSiteChefDetailsResult;
import com.obdavex.cook.http.result.data.Comment;
import com.obdavex.cook.utils.TextViewFactory;
import com.obdavex.cook.widgets.autoviewpager.InfiniteViewPager;

import java.util.List;

/**
 * 上门大厨详情
 */
public class OnsiteChefDetailFragment extends NetworkPagerLoaderListViewFragment implements View.OnClickListener, ChefDetailView {

    /**
     * Assigned in createHeader. initData's local variable of the same name holds the same view.
     */
    private View headerView;    // 基本信息区域
    private HImageView chefHeaderImage;       // 厨师头像
    private RatingBar chefRatingBar;      // 厨师评分
    private TextView chefNameText;        // 厨师姓名
    private TextView serveFamilyText;   // 服务家庭数量
    private LinearLayout cuisineLayout; // 厨师风格
    private LinearLayout noDataLayout;  // 无评论数据时底部容器
    /**
     * Built once in onAttach and shared by every flavor label added to cuisineLayout.
     */
    private LinearLayout.LayoutParams cuisineLayoutParams;    // 厨师风格标签布局属性
    private ChefImagePagerAdapter imagePagerAdapter;    // 上门大厨图片适配器
    /**
     * Auto-scroll starts in showImages after chef data arrives and stops in onDestroyView.
     */
    private InfiniteViewPager imageViewPager;   // 顶部图片展示区域
    /**
     * Set from the "chefId" string read in onCreate(Bundle). An empty id skips the detail request, but
     * loadComments still sends it.
     */
    private String chefId = "";     // 厨师主键，请求大厨详情时使用
    private ChefCommentAdapter commentAdapter;  // 评论适配器
    private ChefDetailRequest chefDetailRequest;     // 厨师详情请求
    /**
     * Null until the first non-null detail callback. showChefInfo and showFlavors dereference it,
     * and only onChefInfoLoaded calls them, right after setting it.
     */
    private OnSiteChefDetailsResult.DataEntity.ChefInfoData chefInfo;     // 厨师详情数据
    /**
     * Required. onAttach(Context) throws ClassCastException when the context does not implement
     * ChefInfoListener.
     */
    private ChefInfoListener listener;  // 供Activity获取大厨信息

    @Override
    public void onClick(View v) {
        // Only the refresh text view's id is handled; clicks on any other id do nothing.
        switch (v.getId()) {
            case R.id.textview_refresh:
                // 重新加载
                refresh();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments must be non-null here. A missing "chefId" key leaves chefId null, which
        // loadChefDetail treats as empty.
        super.onCreate(savedInstanceState);
        // 获取数据
        chefId = getArguments().getString("chefId");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            listener = (ChefInfoListener) context;
        }
        catch(ClassCastException e){
            throw new ClassCastException(context.getClass().getName() + " must implements UpdateActivityListener.");
        }
        // 厨师详情业务
        chefDetailRequest = new ChefDetailRequest(context, this, this);
        // 初始化 厨师风格 布局属性
        int cuisineLabelHeight = getResources().getDimensionPixelSize(R.dimen.chef_list_cuisine_label_height);
        int cuisineLabelMargin_right = getResources().getDimensionPixelSize(R.dimen.chef_list_cuisine_label_margin_right);
        // Labels wrap their text at a fixed height and have a margin only on the right, so each
        // label, including the last, is followed by that gap.
        cuisineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, cuisineLabelHeight);
        cuisineLayoutParams.setMargins(0, 0, cuisineLabelMargin_right, 0);
    }

    @Override
    protected void initData() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // 设置 上拉刷新和下拉加载更多
        setPullMode(PullMode.PULL_BOTH);
        // 禁止过度滑动
        ((ListView) listView.getRefreshableView()).setOverScrollMode(View.OVER_SCROLL_NEVER);
        // 添加区头
        ViewGroup headerRoot = (ViewGroup) listView.getRefreshableView();
        // The header goes into the inner ListView, so it scrolls with the comments and counts as
        // the first list position.
        View headerView = createHeader(inflater, headerRoot);
        ((ListView) listView.getRefreshableView()).addHeaderView(headerView);
        // 初始化适配器
        commentAdapter = new ChefCommentAdapter(getActivity());
        setAdapter(commentAdapter);

        // 加载厨师详情
        loadChefDetail();
    }

    // 基本信息区域
    private View createHeader(LayoutInflater inflater, ViewGroup headerRoot) {
        // Inflated with no parent; the headerRoot argument is not used for inflation.
        headerView = inflater.inflate(R.layout.onsite_chef_detail_header_layout, null);
        // 初始化图片
        initImagePager(headerView);

        chefHeaderImage = (HImageView) headerView.findViewById(R.id.chefHeader);
        chefRatingBar = (RatingBar) headerView.findViewById(R.id.chefScoreRating);
        chefNameText = (TextView) headerView.findViewById(R.id.chefNameText);
        serveFamilyText = (TextView) headerView.findViewById(R.id.serveFamilyText);
        cuisineLayout = (LinearLayout) headerView.findViewById(R.id.cuisineLinear);
        noDataLayout = (LinearLayout) headerView.findViewById(R.id.noDataLinear);
        // 分割线使用软件层绘制
        View splitLine = headerView.findViewById(R.id.split_line);
        splitLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return headerView;
    }

    @Override
    public void onDestroyView() {
        // 停止自动滚动
        if (imageViewPager != null) {
            // imageViewPager is null until initImagePager has run, so auto-scroll is stopped only
            // when it exists, and always before super.onDestroyView().
            imageViewPager.stopAutoScroll();
        }
        super.onDestroyView();
    }

    // 图片设置
    private void initImagePager(View headerView) {
        imageViewPager = (InfiniteViewPager) headerView.findViewById(R.id.viewpager);
        imagePagerAdapter = new ChefImagePagerAdapter(getActivity());
        // Auto-scroll is set to advance every 4000 ms, that is every 4 seconds, once
        // startAutoScroll is called.
        imageViewPager.setAdapter(imagePagerAdapter);
        // 设置滚动间隔
        imageViewPager.setAutoScrollTime(4000L);
    }

    @Override
    protected void requestData(int pageNo) {
        // Each page request fetches comments only; the chef detail is not requested again.
        loadComments(pageNo);
    }

    // 加载上门大厨详情
    private void loadChefDetail() {
        // Called only from initData, so the detail is requested once per view creation and not on
        // pull-to-refresh. An empty or null id skips it.
        if(!TextUtils.isEmpty(chefId))
            chefDetailRequest.requestChefDetail(chefId);
    }

    // 加载更多评论
    private void loadComments(int pageNo) {
        // The page number is sent as a decimal string, so page 2 becomes "2".
        chefDetailRequest.requestComments(chefId, String.valueOf(pageNo));
    }

    // 显示图片轮播
    private void showImages(){
        // Nothing is shown until chef data exists. The pager resets to the first image before
        // auto-scroll starts.
        if (chefInfo != null) {
            List<String> datas = chefInfo.getCoverImgList();
            if (imagePagerAdapter != null) {
                imagePagerAdapter.setImages(datas);
                imagePagerAdapter.notifyDataSetChanged();
            }
            imageViewPager.setCurrentItem(0);
            imageViewPager.startAutoScroll();
        }
    }

    // 显示大厨风格
    private void showFlavors(){
        // Each flavor becomes one TextViewFactory label with the shared layout params. A null or
        // empty list adds no labels.
        List<BaseConfigResult.BaseConfigData.FlavorData> datas = chefInfo.getFlavorArr();
        if(!CollectionUtils.isEmpty(datas))
        for(BaseConfigResult.BaseConfigData.FlavorData chefTag : datas){
            TextView labelTextView = TextViewFactory.create(getActivity());
            labelTextView.setText(chefTag.getFlavorName());
            cuisineLayout.addView(labelTextView, cuisineLayoutParams);
        }
    }

    // 显示基本信息
    private void showChefInfo() {
                // An empty avatar URL skips loading the image.
                String chefHeaderUrl = chefInfo.getChefHeadImg();
                if (!TextUtils.isEmpty(chefHeaderUrl)) {
                    ImageLoader.getInstance().loadImage(chefHeaderImage, chefHeaderUrl);
                }
                chefRatingBar.setRating(chefInfo.getScore());
                chefNameText.setText(chefInfo.getName());
                // The count is placed inside fixed text, so 12 shows as "已服务过12家庭".
                serveFamilyText.setText("已服务过" + chefInfo.getHaveServiceNum() + "家庭");
                // 厨师风格
                showFlavors();
    }

    // 更新厨师信息
    @Override
    public void onChefInfoLoaded(OnSiteChefDetailsResult.DataEntity.ChefInfoData cdInfo) {
        // A null result is ignored. The chef is stored before the host is notified and before
        // showImages and showChefInfo read it.
        if (cdInfo != null) {
            this.chefInfo = cdInfo;
            // 更新Activity
            if(listener != null){
                listener.onChefInfoUpdated(this.chefInfo);
            }
            // 图片展示
            showImages();
            // 基本信息
            showChefInfo();
        }
    }


    // 更新评论列表
    @Override
    public void onCommentsLoaded(List<Comment> datas) {
        // The first page replaces the list. A later page appends its comments, or shows a toast
        // when it returns none.
        if (isFirstPage()) {
            getAdapter().setData(datas);
        } else {
            if (CollectionUtils.isEmpty(datas)) {
                ToastUtils.show("没有更多评论");
            } else {
                getAdapter().addData(datas);
            }
        }
        // Checked after the merge, so the no-data area reflects the whole list, not just the
        // latest page.
        if (CollectionUtils.isEmpty(getAdapter().getData())) {
            noDataLayout.setVisibility(View.VISIBLE);

        } else {
            noDataLayout.setVisibility(View.GONE);
        }
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Implemented by the hosting activity, which onAttach requires. It is called each time
     * non-null chef detail arrives.
     */
    public interface ChefInfoListener{
        void onChefInfoUpdated(OnSiteChefDetailsResult.DataEntity.ChefInfoData chefInfo);
    }
}
