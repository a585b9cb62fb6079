/*
 * Lists the comments for one kitchen, using a pager fragment base class that handles pages and
 * pull gestures. onCreate reads the kitchen id from the arguments, and initData builds the
 * not-logged-in and no-data views and sets the adapter. requestData fetches one page through
 * ApiClient and passes the comment list to setData only when ResultChecker accepts the result. The
 * refresh text in the no-data view calls refresh.
 */
package com.obdavex.cook.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.obdavex.cook.R;
import com.obdavex.cook.adapter.CommentListAdapter;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.CommentResult;
import com.obdavex.cook.http.result.data.Comment;
import com.obdavex.cook.utils.LoginViewFactory;

import java.util.List;

/**
 * 厨房评论列表frame
 * 
 */
public class KitchenCommentFragment extends NetworkPagerLoaderListViewFragment
		implements View.OnClickListener {

	/********** 变量 **********/

	/** 厨房id **/
	private String kitchenId = "";
	
	/** 评论Adapter */
	private CommentListAdapter commentAdapter;

	/********** 系统继承 **********/

	@Override
	public void onCreate(Bundle args) {
		super.onCreate(args);
		// The arguments must be set before the fragment is created: a missing bundle throws here,
		// and a missing "kitchenId" key leaves kitchenId null.
		this.kitchenId = getArguments().getString("kitchenId");
	}

	@Override
	protected void initData() {
		// Allows both pull-down refresh and pull-up loading of further pages.
		this.setPullMode(PullMode.PULL_BOTH);
		// 未登录状态
		getStateView().setNoLoginView(LoginViewFactory.createNoLoginView(getActivity()));
		// 无数据状态
		View noDataView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_common_no_data, null, false);
		ImageView iconImageView = (ImageView) noDataView
				.findViewById(R.id.imageview_no_data);
		TextView labelTextView = (TextView) noDataView
				.findViewById(R.id.textview_no_data);
		TextView refreshTextView = (TextView) noDataView
				.findViewById(R.id.textview_refresh);
		iconImageView.setImageResource(R.drawable.no_chef_data);
		labelTextView.setText("没有评论");
		refreshTextView.setText(R.string.chef_visit_refresh);
		refreshTextView.setOnClickListener(this);
		getStateView().setNodataView(noDataView);
		commentAdapter = new CommentListAdapter(getActivity());
		this.setAdapter(commentAdapter);
		
		setEmptyText("没有更多评论");
	}

	@Override
	protected void requestData(int page) {
		ApiClient.getKitchenComments(kitchenId, page, new PagerRequestCallback<CommentResult>(this) {
			@Override
			public void onSuccess(CommentResult t) {
				// The base callback's onSuccess runs first, and the comment list is applied
				// afterwards only if the result passes the check.
				super.onSuccess(t);
				// When the result fails the check, the activity is passed to ResultChecker and no
				// data is set.
				if (ResultChecker.isValid(KitchenCommentFragment.this.getActivity(), t)) {
					List<Comment> commentList = t.getData().getCommentList();
					KitchenCommentFragment.this.setData(commentList);
				} 
			}

			@Override
			public void onFailure(RequestError error) {
				super.onFailure(error);
			}

		});
	}

	/********** 点击事件 **********/

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the no-data view's refresh text is registered with this listener, so this case
		// refreshes the whole list.
		case R.id.textview_refresh:
			//刷新数据
			refresh();
			break;
		default:
			break;
		}
	}

}
