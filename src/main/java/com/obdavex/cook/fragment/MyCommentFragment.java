/*
 * Shows the signed-in user's own comments as a paged list that can be pulled in both directions.
 * The base fragment calls requestData with a page number. loadComments then asks ApiClient for
 * that page under the session user id, and when ResultChecker accepts the result it passes the
 * comment list to setData. Each row is built by CommentAdapter's holder, which fills in the
 * avatar, text and rating and, when thumbnails exist, fills a nested grid through
 * CommentImageAdapter. Tapping a thumbnail passes that row's full-size URL list and the tapped
 * position to showImageGallery, which opens an ImageChooserDialog.
 */
package com.obdavex.cook.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import march.android.utils.StringUtils;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.framework.utils.AppInitializer;
import com.calronix.android.framework.base.widget.listview.PageListAdapter;
import com.calronix.android.framework.code.imageloader.HImageView;
import com.calronix.android.framework.code.imageloader.ImageLoader;
import com.calronix.android.framework.view.refresh.BasePagerLoaderViewFragment;
import com.calronix.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.obdavex.cook.R;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.CommentResult;
import com.obdavex.cook.http.result.data.Comment;
import com.obdavex.cook.widgets.SodukuGridView;
import com.obdavex.cook.widgets.dialog.ImageChooserDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论列表
 */
public class MyCommentFragment extends NetworkPagerLoaderListViewFragment {

    /**
     * Created in initData and registered with the base fragment through setAdapter.
     */
    private CommentAdapter commentAdapter;
    /**
     * A new adapter replaces this one every time a row with thumbnails is bound, so it only refers
     * to the grid of the last row bound.
     */
    private CommentImageAdapter imageAdapter;
    /**
     * Kept between gallery openings: showImageGallery clears and refills this list instead of
     * allocating a new one each time.
     */
    private List<ImageChooserDialog.GalleryItem> imageItems;

    public static MyCommentFragment newInstance() {
        return new MyCommentFragment();
    }

    @Override
    protected void initData() {
        // 去除ListView自带的分割线
        ((ListView) listView.getRefreshableView()).setDivider(null);
        // 设置上下拉刷新
        setPullMode(PullMode.PULL_BOTH);
        // 初始化没有评论时视图内容
        showNoDataView();
        // 初始化适配器
        commentAdapter = new CommentAdapter(getActivity());
        setAdapter(commentAdapter);
        // 没有更多评论时的提示
        setEmptyText("没有更多评论");
    }

    /**
     * Reuses the coupon no-data layout, swaps in a comment-specific icon and prompt, and registers
     * the result as the state view's no-data content.
     */
    private void showNoDataView() {
        View noCouponsRoot = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_coupons_data, null, false);
        ImageView icon = (ImageView) noCouponsRoot.findViewById(R.id.no_data_image);
        TextView promptText = (TextView) noCouponsRoot.findViewById(R.id.no_data_text_prompt);
        icon.setImageResource(R.drawable.icon_no_comment_data);
        promptText.setText(R.string.no_comment_data);
        getStateView().setNodataView(noCouponsRoot);
    }

    @Override
    protected void requestData(int pageNo) {
        // The page number comes from the base pager and is passed through unchanged.
        loadComments(pageNo);
    }

    private void loadComments(int pageNo) {
        // The request is tied to the current session user id. Both outcomes first go through the
        // base RequestCallback bound to this fragment.
        ApiClient.requestMyComments(UserSession.getUserId(), pageNo,
                new BasePagerLoaderViewFragment.RequestCallback<CommentResult>(this) {
            @Override
            public void onSuccess(CommentResult result) {
                super.onSuccess(result);
                // If ResultChecker rejects the result, the list is left unchanged.
                if (ResultChecker.check(MyCommentFragment.this.getActivity(), result)) {
                    CommentResult.DataEntity data = result.getData();
                    if (data != null) {
                        data.getHasMore();
                        List<Comment> comments = data.getComments();
                        // A null data entity or a null comment list leaves the list unchanged. An
                        // empty list is still passed to setData.
                        if (comments != null) {
                            // 更新数据
                            MyCommentFragment.this.setData(comments);
                        }
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // Failures get no handling here beyond the base callback.
                super.onFailure(error);
            }
        });
    }

    // 显示大图
    private void showImageGallery(List<String> imageUrls, int currentImageIndex) {
        // The list is cleared when it exists and created only on the first call, so every opening
        // reuses one list; imageUrls must be non-null for the loop below.
        if (imageItems != null) {
            imageItems.clear();
        }
        if (imageItems == null) {
            imageItems = new ArrayList<>();
        }
        for (int i = 0; i < imageUrls.size(); i++) {
            // Each URL becomes one gallery item with an empty first argument. For example, three
            // URLs give three items in the same order.
            ImageChooserDialog.GalleryItem temp = new ImageChooserDialog.GalleryItem("", imageUrls.get(i));
            imageItems.add(temp);
        }
        // The index is the tapped grid position. With three images and index 1, the dialog opens
        // on the second image, provided the thumbnail and full-size lists share order and length.
        ImageChooserDialog dialog = new ImageChooserDialog(getActivity(), imageItems, currentImageIndex);
        dialog.show();
    }

    /**
     * 评论适配器
     */
    private class CommentAdapter extends PageListAdapter<Comment> {
        /**
         * Used to inflate row layouts and to create the nested image adapter for each bound row.
         */
        private Context context;

        protected CommentAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected ViewHolder<Comment> createViewHolder() {
            return new CommentViewHolder();
        }

        class CommentViewHolder extends ViewHolder<Comment> {
            private View rootView;
            private HImageView headerImage;
            private TextView nameText;
            private RatingBar ratingBar;
            private TextView timeText;
            private TextView introText;
            private SodukuGridView imageGrid;

            @Override
            public void createView() {
                // Inflated with no parent, so the inflater does not apply the layout_ attributes
                // on the row's root element.
                rootView = LayoutInflater.from(context).inflate(R.layout.item_my_comment, null);
                headerImage = (HImageView) rootView.findViewById(R.id.comment_header);
                nameText = (TextView) rootView.findViewById(R.id.comment_user_name);
                ratingBar = (RatingBar) rootView.findViewById(R.id.my_comment_rating);
                timeText = (TextView) rootView.findViewById(R.id.my_comment_time);
                introText = (TextView) rootView.findViewById(R.id.my_comment_introduce);
                imageGrid = (SodukuGridView) rootView.findViewById(R.id.myComment_imageGridView);
            }

            @Override
            public void bindData(final Comment item) {
                // An empty head image URL skips loading. The view is cleared instead, so it does
                // not keep any image set on it earlier.
                String headerImageUrl = item.getHeadImg();
                if (!StringUtils.isEmpty(headerImageUrl)) {
                    ImageLoader.getInstance().loadImage(headerImage, headerImageUrl);
                } else {
                    headerImage.setImageDrawable(null);
                }
                nameText.setText(item.getNickname());
                timeText.setText(item.getCreateTime());
                introText.setText(item.getContent());
                // The comment's rank is passed straight to the RatingBar with no scaling.
                ratingBar.setRating(item.getRank());
                // 评论的图片
                final List<String> imageUrls = item.getThumbImgUrls();
                final List bigImageUrls = item.getImgUrls();
                // The thumbnail list decides whether the grid is shown. A null or empty list hides
                // it.
                if (imageUrls != null && imageUrls.size() > 0) {
                    imageGrid.setVisibility(View.VISIBLE);
                    // A fresh adapter is built on each bind because the holder's grid may still
                    // show another comment's images after the row is reused.
                    imageAdapter = new CommentImageAdapter(context);
                    imageAdapter.setData(imageUrls);
                    imageGrid.setAdapter(imageAdapter);
                    // 保存大图URL
                    imageGrid.setTag(bigImageUrls);
                    // The listener captures the full-size list of the comment bound now, so a
                    // reused row opens the images of the comment it currently shows.
                    imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // 点击某项显示大图
                            showImageGallery(bigImageUrls, position);
                        }

                    });
                } else {
                    // GONE also removes the grid's space from the row.
                    imageGrid.setVisibility(View.GONE);
                }
            }

            @Override
            public View getView() {
                return rootView;
            }


        }
    }

    // 显示评论图片的适配器
    public class CommentImageAdapter extends PageListAdapter<String> {

        /**
         * The context given here is read back through getContext when each thumbnail row is
         * inflated.
         */
        protected CommentImageAdapter(Context context) {
            super(context);
        }

        @Override
        protected ViewHolder<String> createViewHolder() {
            return new ImageViewHolder();
        }

        class ImageViewHolder extends ViewHolder<String> {
            private View rootView;
            private HImageView headerImage;

            @Override
            public void createView() {
                rootView = LayoutInflater.from(CommentImageAdapter.this.getContext()).inflate(R.layout.item_comment_image, null);
                // The cast below needs the image's parent in item_comment_image to be a
                // LinearLayout; any other parent makes it throw ClassCastException.
                headerImage = (HImageView) rootView.findViewById(R.id.comment_abbreviations_image);
                // 设置小图片显示大小
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerImage.getLayoutParams();
                // Four thumbnails fit across the width less 40dp, and integer division drops the
                // remainder. For example, a 1080 px screen where dpToPx(40) gives 120 yields (1080
                // − 120) / 4 = 240 px.
                int imageSize = (AppInitializer.getScreenWidth() - AppInitializer.dpToPx(40)) / 4;
                // Height and width are set to the same value, so each thumbnail is square.
                layoutParams.height = imageSize;
                layoutParams.width = imageSize;
            }

            @Override
            public void bindData(String imageUrl) {
                // An empty URL skips loading. The tag is set either way.
                if (!StringUtils.isEmpty(imageUrl)) {
                    ImageLoader.getInstance().loadImage(headerImage, imageUrl);
                }
                // 保存小图URL
                headerImage.setTag(imageUrl);
            }

            @Override
            public View getView() {
                return rootView;
            }
        }
    }

}
