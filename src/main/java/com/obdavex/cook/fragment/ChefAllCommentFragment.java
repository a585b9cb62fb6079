package com.obdavex.cook.fragment;

import android.os.Bundle;

import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.utils.LogUtils;
import com.calronix.android.framework.base.adapter.BaseDataAdapter;
import com.calronix.android.framework.code.http.HttpRequest;
import com.calronix.android.framework.code.http.RequestParams;
import com.calronix.android.framework.code.http.util.ResultUtils;
import com.calronix.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.obdavex.cook.R;
import com.obdavex.cook.activity.ChefDetailActivity;
import com.obdavex.cook.adapter.BaseListAdapter;
import com.obdavex.cook.adapter.ViewHolder;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.CommentResult;
import com.obdavex.cook.http.result.data.CommentData;

public class ChefAllCommentFragment extends NetworkPagerLoaderListViewFragment {

    private BaseDataAdapter<CommentData> adapter;
    private String chefId = "";

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // Read after the super call; until then chefId keeps its initial value.
        chefId = r.getString("chefId");
    }

    @Override
    protected void initView() {
        // Created only once; later initView calls reattach the same adapter instead of building a
        // new one.
        if (adapter == null) {
            adapter = new BaseListAdapter(h(), R.layout.activity_chef_comment_item) {
                @Override
                public void convert(ViewHolder holder, int position, Object item) {
                    CommentData comment = (CommentData) item;
                    // Row binding is shared with ChefDetailActivity, so both places render a
                    // comment the same way.
                    ChefDetailActivity.bindCommentItem(h(), holder, comment);
                }
            };
        }
        setListAdapter(adapter);
    }

    @Override
    protected void requestData(int page) {
        // Unlike the activity list, page is sent here, so each call asks for that page of comments
        // for chefId.
        HttpRequest.send(ApiUrls.CHEF_COMMENTS, CommentResult.class,
                new RequestParams().put("chefId", chefId).put("page", page),
                new RequestCallback<CommentResult>() {
                    @Override
                    public void onSuccess(CommentResult result) {
                        super.onSuccess(result);
                        // When the check fails, only the error code is logged and the list is left
                        // unchanged.
                        if (ResultUtils.checkResult(h(), result)) {
                            updateListView(result);
                        } else {
                            LogUtils.debug("ChefAllCommentFragment", "errorCode: " + result.errorCode);
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        super.onFailure(error);
                    }
                });
    }
}
