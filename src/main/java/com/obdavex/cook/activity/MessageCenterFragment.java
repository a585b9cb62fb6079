/*
 * Lists message categories and opens the detail screen for a tapped one. initData sets up
 * empty-state views, a padding header, the adapter and the click listener. loadPage asks a
 * MessageCategoryPresenter for categories, and results arrive through the MessageCategoryView
 * callbacks. Each callback ends the pull-to-refresh and, on the first page, updates the StateView.
 * Login, logout and read-message events trigger a full refresh.
 */
package com.obdavex.cook.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calronix.android.codelibrary.utils.CollectionUtils;
import com.calronix.android.framework.utils.DrawableHelper;
import com.calronix.android.framework.view.StateView;
import com.calronix.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.obdavex.cook.R;
import com.obdavex.cook.mvp.presenter.MessageCategoryPresenter;
import com.obdavex.cook.mvp.view.MessageCategoryView;
import com.obdavex.cook.adapter.MessageCategoryAdapter;
import com.obdavex.cook.eventmessages.LoginFinishMessage;
import com.obdavex.cook.eventmessages.LoginOutMessage;
import com.obdavex.cook.eventmessages.MessageReadedMessage;
import com.obdavex.cook.http.result.MessageCategoryResult;
import com.obdavex.cook.utils.LoginViewFactory;

import java.util.List;

/**
 * 消息中心
 */
public class MessageCenterFragment extends NetworkPagerLoaderListViewFragment implements MessageCategoryView {

    private MessageCategoryAdapter adapter;

    private MessageCategoryPresenter presenter;

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Override
    protected void initData() {
        getStateView().setNoLoginView(LoginViewFactory.createNoLoginView(getActivity()));
        getStateView().setNodataView(LoginViewFactory.createNoDataView(getActivity(), R.drawable.image_no_message_category, DrawableHelper.getString(R.string.no_message_category), null, null));


        // 添加列表头部留白布局
        View headerView = View.inflate(getActivity(), R.layout.message_list_padding, null);
        ((ListView) listView.getRefreshableView()).addHeaderView(headerView);


        // Because the padding header sits at list position 0, row positions are offset by one. The
        // click listener therefore indexes the data by row id instead.
        adapter = new MessageCategoryAdapter(getActivity());
        setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void loadPage(int pageIndex) {
        // The presenter is created on the first load and reused. pageIndex is ignored: every call
        // requests the full category list, and every result replaces the adapter data.
        if (presenter == null) {
            presenter = new MessageCategoryPresenter(getActivity(), this);
        }
        presenter.loadMessageCategories(this);
    }

    @Override
    public void onCategoriesLoaded(MessageCategoryResult categoryResult) {
        // Refresh is ended before any branch, so the pull indicator stops even when there is no
        // data.
        listView.onRefreshComplete();
        MessageCategoryResult.CategoryData categoryData = categoryResult.getData();
        // 数据为空时显示没有消息类型
        if (categoryData == null) {
            // A null data object, like an empty list below, shows NO_DATA only on the first page;
            // later pages change nothing.
            if (isFirstPage()) {
                getStateView().setState(StateView.State.NO_DATA);
            }
            return;
        }
        List<MessageCategoryResult.CategoryData.CategoryItem> categories = categoryData.getCategoryList();
        if (CollectionUtils.isEmpty(categories)) {
            if (isFirstPage()) {
                getStateView().setState(StateView.State.NO_DATA);
            }
        } else {
            // Both branches replace the whole adapter data; only the first page also switches the
            // state view to SUCCESS.
            if (isFirstPage()) {
                getStateView().setState(StateView.State.SUCCESS);
                adapter.setData(categories);
                adapter.notifyDataSetChanged();
            } else {
                adapter.setData(categories);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onNotLoggedIn() {
        listView.onRefreshComplete();
        if (isFirstPage()) {
            getStateView().setState(StateView.State.NO_LOGIN);
        }
    }

    @Override
    public void onLoadFailed() {
        listView.onRefreshComplete();
        if (isFirstPage()) {
            getStateView().setState(StateView.State.FAILED);
        }
    }

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A click that arrives after the fragment is detached does nothing.
            if (getActivity() == null) {
                return;
            }

            List list = adapter.getDataList();

            // The row id is used as the data index. Negative ids, which ListView gives header
            // rows, are ignored. The category's name and type go to MessageDetailActivity as
            // extras.
            int iPos = (int) id;
            if (iPos >= 0) {
                MessageCategoryResult.CategoryData.CategoryItem categoryItem = (MessageCategoryResult.CategoryData.CategoryItem) list.get(iPos);
                if (categoryItem != null) {//打开消息列表
                    Intent messageIntent = new Intent(getActivity(), MessageDetailActivity.class);
                    messageIntent.putExtra("categoryName",categoryItem.getCategoryName());
                    messageIntent.putExtra("categoryType",categoryItem.getCategoryType());
                    startActivity(messageIntent);
                }
            }
        }
    };

    public void onEvent(LoginFinishMessage event) {
        // Each of the three events reloads the list, so it follows login state and read status.
        refresh();
    }

    // 登陆注销后需要刷新页面重新加载数据
    public void onEvent(LoginOutMessage event) {
        refresh();
    }

    public void onEvent(MessageReadedMessage event) {
         refresh();
    }
}
