/*
 * Shows the logged-in user's orders as a paged list with expandable rows. initViews wires the
 * adapter, a no-data view and a scroll listener, and captures userId from UserSession; UserData
 * events replace it later. userId gates every load: zero shows a login prompt, while a nonzero
 * value makes requestData post userId and page to the order-list URL and hand the result to the
 * pager base class. Page 1 is reloaded in q, in b when visible, from the retry text and on a login
 * event. onItemToggle, called by the adapter, calls a on the other visible rows and animates the
 * chosen one open, and the scroll listener snaps rows open or shut to match while scrolling.
 */
package com.obdavex.cook.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.codelibrary.utils.CollectionUtils;
import com.calronix.android.codelibrary.utils.LogUtils;
import com.calronix.android.framework.code.http.HttpRequest;
import com.calronix.android.framework.code.http.RequestParams;
import com.calronix.android.framework.code.http.result.ResultUtils;
import march.android.utils.ResourceUtils;
import com.calronix.android.framework.utils.ToastUtils;
import com.calronix.android.framework.view.refresh.BasePagerLoaderViewFragment;
import com.calronix.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.calronix.android.thirdparty.com_andexert_expandablelayout_library.ExpandableLayoutItem;
import com.calronix.android.thirdparty.com_andexert_expandablelayout_library.ExpandableLayoutListView;
import com.obdavex.cook.R;
import com.obdavex.cook.account.UserSession;
import com.obdavex.cook.activity.LoginActivity;
import com.obdavex.cook.adapter.OrderAdapter;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.AllOrderResult;
import com.obdavex.cook.http.result.data.UserData;
import com.obdavex.cook.utils.DateUtils;

/**
 * 订单页面
 */
public class OrderFragment extends NetworkPagerLoaderListViewFragment implements OrderAdapter.OrderAdapterListener {

    private OrderAdapter adapter;
    /**
     * 0 means no user is logged in; it is read from UserSession in initViews and changed
     * afterwards only by onEvent.
     */
    private int userId;
    /**
     * Attached to the no-data text only while the login prompt is shown.
     */
    private final View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(h(), LoginActivity.class);
            a(intent);
        }
    };
    /**
     * Attached to the no-data text only when page 1 came back empty; it hides that view and asks
     * for page 1 again.
     */
    final View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            noDataView.setVisibility(View.GONE);
            loadPage(1);
        }
    };
    private ExpandableLayoutListView listView;
    /**
     * One view shared by the login prompt and the empty-list state; updateLoginState and
     * requestData swap its text and listener.
     */
    View noDataView;
    TextView noDataText;

    @Override
    protected final ListView createListView() {
        // Inflated without a parent, and the cast requires the layout's root to be an
        // ExpandableLayoutListView.
        listView = (ExpandableLayoutListView) LayoutInflater.from(h())
                .inflate(R.layout.layout_order_list_view, null);
        return listView;
    }

    @Override
    protected final void initViews() {
        // 设置内容
        contentView.setBackgroundResource(R.color.color_order_fragment_bg);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Stored because onScroll does not receive the state; rows are snapped only while the
            // list is not idle.
            int scrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                ExpandableLayoutListView temp = listView;
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Each child index is compared with temp.a minus the first visible position.
                    // Example: temp.a 7 with first visible 5 makes child 2 the selected one.
                    for (int i = 0; i < temp.getChildCount(); i++) {
                        ExpandableLayoutItem item = (ExpandableLayoutItem) temp.getChildAt(i).findViewWithTag(ExpandableLayoutItem.class.getName());
                        // A row with b_3 set that is not the selected child is shut without
                        // animation by zeroing d's height and hiding it.
                        if (item.b_3 && i != temp.a - temp.getFirstVisiblePosition()) {
                            // Close the View at once
                            item.d.getLayoutParams().height = 0;
                            item.d.invalidate();
                            item.d.setVisibility(View.GONE);
                            item.b_3 = false;
                        } else if (!item.getCloseByUser()) {
                            if (!item.b_3 && i == temp.a - temp.getFirstVisiblePosition()) {
                                if (!item.b_3) {
                                    // Open the View at once
                                    item.d.setVisibility(View.VISIBLE);
                                    item.b_3 = true;
                                    item.d.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    item.d.invalidate();
                                }
                            }
                        }
                    }
                }

                // Always forwarded, so the base class's paging keeps working whatever the snapping
                // does.
                OrderFragment.this.onListScroll(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        adapter = new OrderAdapter(h());
        // Routes row toggles from the adapter to onItemToggle.
        adapter.listener = this;
        setAdapter(adapter);
        noDataView = LayoutInflater.from(h()).inflate(R.layout.layout_no_data, null, false);
        noDataText = (TextView) noDataView.findViewById(R.id.no_data_text_view);
        addContentView(noDataView);
        userId = UserSession.getUserId();
        // Shows the login prompt right away when no profile is stored.
        updateLoginState(UserSession.getUserData());
    }

    @Override
    public final void b(boolean visible) {
        super.b(visible);
        // Reloads page 1 whenever the fragment becomes visible with a user set; q can trigger the
        // same reload.
        if (visible && userId != 0) {
            super.loadPage(1);
        }
    }

    @Override
    public final void q() {
        super.q();
        if (userId != 0) {
            super.loadPage(1);
        }
    }

    /**
     * 更新登录状态
     *
     * @return 未登录时返回 true
     */
    private boolean updateLoginState(UserData userData) {
        // Returns true when logged out so that callers skip loading; stopLoading ends any pending
        // load indicator before the prompt shows.
        boolean isNotLogin = false;
        if (userData == null || userData.userId == 0) {
            stopLoading();
            noDataView.setVisibility(View.VISIBLE);
            noDataText.setText(R.string.order_no_login);
            noDataText.setOnClickListener(loginClickListener);
            isNotLogin = true;
        } else {
            noDataView.setVisibility(View.GONE);
            noDataText.setOnClickListener(null);
        }
        return isNotLogin;
    }

    @Override
    public final void s() {
        super.s();
        // 清除点击监听
        if (noDataText != null) {
            noDataText.setOnClickListener(null);
        }
    }

    @Override
    protected final void requestData(final int page) {

        LogUtils.debug(TAG, "requestData--- page = " + page);
        LogUtils.debug(TAG, "userId = " + UserSession.getUserId());

        // With no user, the login prompt is shown and no request is sent.
        if (userId == 0) {
            updateLoginState(null);
        } else {
            // This local shadows the field and is only its string form for the request parameters.
            String userId = String.valueOf(this.userId);
            String startPage = String.valueOf(page);

            RequestParams params = new RequestParams()
                    .put("userId", userId)
                    .put("page", startPage);
            HttpRequest.request(ApiUrls.ORDER_LIST, AllOrderResult.class, params,
                    new BasePagerLoaderViewFragment.PagerRequestCallback() {
                        @Override
                        public void onSuccess(BaseResult result) {
                            AllOrderResult rs = (AllOrderResult) result;
                            if (ResultUtils.isSuccess(h(), rs)) {
                                boolean dataChanged = true;
                                // The emptiness test uses pageInfo.currentPage, not the page
                                // argument; an empty first page shows the no-data view with the
                                // retry listener.
                                if (CollectionUtils.isEmpty(rs.orders) && pageInfo.currentPage == 1) {
                                    // 当前页就是第1页时，如果返回的订单数量为0，显示无数据view
                                    stopLoading();
                                    noDataView.setVisibility(View.VISIBLE);
                                    noDataText.setText(R.string.order_no_data);
                                    noDataText.setOnClickListener(retryClickListener);
                                } else {
                                    noDataView.setVisibility(View.GONE);
                                    noDataText.setOnClickListener(null);
                                    // Here false means there are rows to show, so the result is
                                    // passed to updatePageData below.
                                    dataChanged = false;
                                }

                                if (!dataChanged) {
                                    updatePageData(rs);
                                    // A successful first page records the current time in the user
                                    // preferences under order_update_time.
                                    if (page == 1) {
                                        String dateTime = DateUtils.getCurrentTime();
                                        UserSession.getPreferences().edit().putString("order_update_time", dateTime).apply();
                                    }
                                }
                            } else {
                                ToastUtils.show(ResourceUtils.getString(R.string.get_order_list_fail));
                            }
                            // The base callback runs on every success path, after the list has
                            // been updated.
                            super.onSuccess(rs);
                        }

                        @Override
                        public void onFailure(RequestError error) {
                            super.onFailure(error);
                            LogUtils.error(TAG, "getOrderList onFailure");
                        }
                    });
        }
    }

    @Override
    public void onItemToggle(int position) {

        ExpandableLayoutListView temp = listView;

        // Set before anything else so that the scroll listener treats this position as the
        // selected row.
        temp.a = position; // Means that we want to open this one!

        // ...Close others...

        for (int i = 0; i < temp.getChildCount(); i++) {
            // Get the root Item view, so close if it is not the pos
            if (i != position - temp.getFirstVisiblePosition())
                ((ExpandableLayoutItem) temp.getChildAt(i).findViewWithTag(ExpandableLayoutItem.class.getName())).a();
        }

        // ...For selected item...
        final ExpandableLayoutItem item = (ExpandableLayoutItem) temp.getChildAt(position - temp.getFirstVisiblePosition()).findViewWithTag(ExpandableLayoutItem.class.getName());
        // Child index is position minus the first visible position; for example position 9 with
        // first visible 6 is child 3. If that row has b_3 set, it gets a instead of opening.
        if (item.b_3) {
            item.a();
        } else {
            // item.a is true while the opening animation runs, so toggles during that time are
            // ignored.
            if (!item.a) {
                // Prepare the View
                final View content = item.d;
                item.b_3 = true;
                // Measuring at the exact width with an unspecified height gives the content's
                // natural height; the height is then set to 0 and the content made visible so it
                // grows from nothing.
                content.measure(View.MeasureSpec.makeMeasureSpec(item.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                final int targetHeight = content.getMeasuredHeight();
                content.getLayoutParams().height = 0;
                content.setVisibility(View.VISIBLE);
                // Start the animation

                Animation a = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // Example: a target of 300 at interpolatedTime 0.5 gives 150. At exactly 1
                        // the height becomes WRAP_CONTENT, so later content changes can still
                        // resize it.
                        content.getLayoutParams().height = interpolatedTime == 1
                                ? ViewGroup.LayoutParams.WRAP_CONTENT
                                : (int) (targetHeight * interpolatedTime);
                        content.requestLayout();
                    }

                    @Override
                    public boolean willChangeBounds() {
                        return true;
                    }
                };
                // c_3 is the duration in milliseconds, used both for the animation and for the
                // delay that clears item.a.
                a.setDuration(item.c_3);
                content.startAnimation(a);
                // Mark that the animation is in progress

                item.a = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Mark that the animation has finished
                        item.a = false;
                    }
                }, item.c_3);
            }
        }
    }

    @Override
    protected final boolean needRegisterEventBus() {
        return true;
    }

    public void onEvent(UserData event) {
        // Adopts the new userId; when it is logged in, loadCompleted is reset so the pager accepts
        // loading again, and page 1 is requested.
        this.userId = event.userId;
        if (!updateLoginState(event)) {
            this.loadCompleted = false;
            super.loadPage(1);
        }
    }
}
