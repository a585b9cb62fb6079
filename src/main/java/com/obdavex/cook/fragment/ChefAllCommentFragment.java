/*
 * Pages through all comments for one chef and draws each one with a static binder. The chef id is
 * read from the fragment arguments in onCreate and sent with every page request, and each checked
 * success goes to updateListView. bindCommentItem fills the text and rating fields. When a comment
 * has images, it shows them in a grid and builds the URL list that a tap hands to
 * ImagePagerActivity together with the tapped image's index.
 */
package com.obdavex.cook.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.utils.LogUtils;
import com.calronix.android.framework.base.adapter.BaseDataAdapter;
import com.calronix.android.framework.code.http.HttpRequest;
import com.calronix.android.framework.code.http.RequestParams;
import com.calronix.android.framework.code.http.result.ResultUtils;
import com.calronix.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.cook.R;
import com.obdavex.cook.activity.ImagePagerActivity;
import com.obdavex.cook.adapter.BaseListAdapter;
import com.obdavex.cook.adapter.ViewHolder;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.ChefCommentResult;
import com.obdavex.cook.http.result.data.CommentData;
import com.obdavex.cook.utils.ImageOptions;
import com.obdavex.cook.view.NoScrollGridView;

import java.util.ArrayList;

public class ChefAllCommentFragment extends NetworkPagerLoaderListViewFragment {

    private BaseDataAdapter<CommentData> adapter;
    /**
     * onCreate overwrites this value from the arguments; getArguments must be non-null there, and
     * a missing key yields null.
     */
    private String chefId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chefId = getArguments().getString("chefId");
    }

    @Override
    protected void initView() {
        // The adapter is built once, and later initView calls reattach the same instance.
        if (adapter == null) {
            adapter = new BaseListAdapter(getActivity(), R.layout.activity_chef_comment_item) {
                @Override
                public void convert(ViewHolder holder, int position, Object item) {
                    CommentData comment = (CommentData) item;
                    ChefAllCommentFragment.bindCommentItem(getActivity(), holder, comment);
                }
            };
        }
        setListAdapter(adapter);
    }

    @Override
    protected void requestData(int page) {
        // Both chefId and the requested page go with each request.
        HttpRequest.send(ApiUrls.CHEF_COMMENTS, ChefCommentResult.class,
                new RequestParams().put("chefId", chefId).put("page", page),
                new RequestCallback<ChefCommentResult>() {
                    @Override
                    public void onSuccess(ChefCommentResult result) {
                        super.onSuccess(result);
                        if (ResultUtils.checkResult(getActivity(), result)) {
                            updateListView(result);
                        } else {
                            LogUtils.debug("ChefAllCommentFragment", "errorCode: " + result.errorCode);
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // A failure only reaches the base callback; this fragment shows nothing of
                        // its own.
                        super.onFailure(error);
                    }
                });
    }

    /**
     * 显示评论
     */

    public static void bindCommentItem(final Context context, ViewHolder holder, final CommentData data) {
        holder.setText(R.id.name, data.userName);
        holder.setText(R.id.phone, data.phone);
        holder.setText(R.id.time, data.commentTime);
        holder.setText(R.id.comment_content, data.content);
        RatingBar ratingBar = (RatingBar) holder.getView(R.id.ratingBar);
        ratingBar.setRating(data.score);
        NoScrollGridView gridView = (NoScrollGridView) holder.getView(R.id.gridView);
        // Both branches set visibility, so the grid's state always matches the current comment.
        if (data.source != null && data.source.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(new BaseListAdapter<String>(context, data.source,
                    R.layout.activity_chef_comment_grid_view_item) {
                @Override
                public void convert(ViewHolder holder, int position, String itemData) {
                    ImageView imageView = (ImageView) holder.getView(R.id.commnet_image);
                    // 厨师详情的评论图片是路径，全部评论的是完整地址
                    boolean useBaseUrl = !itemData.startsWith("http");
                    if (useBaseUrl) {
                        String url = ApiUrls.getBaseUrl() + itemData;
                        ImageLoader.getInstance().displayImage(url, imageView, ImageOptions.getCommentImageOptions());
                    } else {
                        ImageLoader.getInstance().displayImage(itemData, imageView, ImageOptions.getCommentImageOptions());
                    }
                }
            });
            // One intent and one URL list are made per bind and shared by every tap on this grid.
            final Intent intent = new Intent(context, ImagePagerActivity.class);
            final ArrayList<String> imageUrls = new ArrayList<>();
            for (String itemData : data.source) {
                // Blank entries and the literal text "null" are left out of the pager list, even
                // though the grid still shows those cells.
                if (!itemData.equals("") && !itemData.equals("null")) {
                    imageUrls.add(itemData.startsWith("http") ? itemData : ApiUrls.getBaseUrl() + itemData);
                }
            }
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    intent.putStringArrayListExtra("imageUrlList", imageUrls);
                    int selectedPosition = 0;
                    // Counts the kept entries before the tap to map a grid position into the
                    // filtered list; for source [a, "", b], tapping position 2 gives index 1.
                    for (int i = 0; i < position; i++) {
                        String entry = data.source.get(i);
                        if (!entry.equals("") && !entry.equals("null")) {
                            selectedPosition++;
                        }
                    }
                    intent.putExtra("selectedImagePosition", selectedPosition);
                    context.startActivity(intent);
                }
            });
        } else {
            gridView.setVisibility(View.GONE);
        }

    }
}
