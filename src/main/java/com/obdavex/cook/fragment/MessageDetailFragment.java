/*
 * Lists the messages of one category with pull-down refresh and pull-up paging, and opens a
 * message when it is tapped. initData reads the category from the fragment arguments and installs
 * the no-login and no-data views, a top-padding header and the adapter. loadPage asks
 * MessagePresenter for a page, and the presenter reports back through the MessageView callbacks,
 * which replace or append rows or set the state view. A tap navigates and marks the message read;
 * once the mark succeeds, the list refreshes and a MessageReadedMessage is posted. Login and
 * logout events also refresh the list.
 */
package com.obdavex.cook.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.calronix.android.codelibrary.utils.CollectionUtils;
import march.android.utils.StringUtils;
import com.calronix.android.framework.utils.DrawableHelper;
import com.calronix.android.framework.view.StateView;
import com.calronix.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.obdavex.cook.R;
import com.obdavex.cook.mvp.presenter.MessagePresenter;
import com.obdavex.cook.mvp.view.MessageView;
import com.obdavex.cook.adapter.MessageAdapter;
import com.obdavex.cook.eventmessages.LoginFinishMessage;
import com.obdavex.cook.eventmessages.LoginOutMessage;
import com.obdavex.cook.eventmessages.MessageReadedMessage;
import com.obdavex.cook.http.result.MessageResult;
import com.obdavex.cook.utils.LoginViewFactory;
import com.obdavex.cook.utils.MessageNavigator;

import java.util.List;

public class MessageDetailFragment extends NetworkPagerLoaderListViewFragment implements MessageView {
    private String categoryType;
    private MessageAdapter messageAdapter;
    private MessagePresenter messagePresenter;

    /**
     * The row id, not the position, is used as the index into the adapter's data list; ListView
     * gives header rows such as the padding view the id -1, so those are skipped by the check
     * below.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps that arrive after the fragment has left its activity are ignored, since
            // navigation needs an activity.
            if (getActivity() == null) {
                return;
            }
            List<MessageResult.MessageData.Message> messages = messageAdapter.getDataList();
            if ((int) id >= 0) {
                MessageResult.MessageData.Message message = messages.get((int) id);
                if (message != null) {
                    //消息跳转
                    MessageNavigator.navigate(getActivity(), message);
                    // The read mark is sent after navigating, and its success callback
                    // onMessageRead reloads the list.
                    markMessageRead(message.getMsgId());
                }
            }
        }
    };

    /**
     * The presenter is shared with loadPage and created by whichever of the two runs first.
     */
    private void markMessageRead(String msgId) {
        if (messagePresenter == null)
            messagePresenter = new MessagePresenter(getActivity(), this);
        messagePresenter.markRead(msgId);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void initData() {
        setPullMode(PullMode.PULL_BOTH);
        Bundle args = getArguments();
        if (args != null)
            categoryType = args.getString("categoryType");

        // A missing or empty categoryType makes initData throw, so the fragment must be created
        // with that argument set.
        if (StringUtils.isEmpty(categoryType)) {
            throw new IllegalArgumentException("message category type must be not null");
        }
        getStateView().setNoLoginView(LoginViewFactory.createNoLoginView(getActivity()));
        getStateView().setNodataView(LoginViewFactory.createStateView(getActivity(), R.drawable.image_no_message_category, DrawableHelper.getString(R.string.no_message_category), null, null));
        //列表顶部间距
        View headView = View.inflate(getActivity(), R.layout.message_list_padding, null);
        listView.getRefreshableView().addHeaderView(headView);

        messageAdapter = new MessageAdapter(getActivity());
        setAdapter(messageAdapter);

        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void loadPage(int page) {
        if (messagePresenter == null)
            messagePresenter = new MessagePresenter(getActivity(), this);
        messagePresenter.loadMessages(categoryType, page, this);
    }

    /**
     * When the first page has no data or an empty list, the no-data state is shown, while an empty
     * later page changes nothing. A non-empty first page replaces the rows and shows the success
     * state, and a non-empty later page is appended.
     */
    @Override
    public void onMessagesLoaded(MessageResult result) {
        MessageResult.MessageData data = result.getData();
        if (data == null) {
            if (isFirstPageLoad()) {
                getStateView().setState(StateView.State.NO_DATA);
            }
        } else {
            List<MessageResult.MessageData.Message> messages = data.getMsgs();
            if (CollectionUtils.isEmpty(messages)) {//无数据
                if (isFirstPageLoad()) {
                    getStateView().setState(StateView.State.NO_DATA);
                }
            } else {
                if (isFirstPageLoad()) {
                    getStateView().setState(StateView.State.SUCCESS);
                    messageAdapter.setData(messages);
                    messageAdapter.notifyDataSetChanged();
                } else {
                    messageAdapter.addData(messages);
                    messageAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onMessageRead() {
        // Reloads the list so the read state shows, then posts the event for any subscribers.
        refresh();
        postEvent(new MessageReadedMessage());
    }

    @Override
    public void onNoLogin() {
        // Ends the pull indicator before switching to the no-login view.
        listView.onRefreshComplete();
        getStateView().setState(StateView.State.NO_LOGIN);
    }

    @Override
    public void onLoadFailed() {
        listView.onRefreshComplete();
        // Only a failed first page shows the failure state; a failed later page keeps the rows
        // already shown.
        if (isFirstPageLoad()) {
            getStateView().setState(StateView.State.FAILED);
        }
    }

    /**
     * Login and logout both reload the list so it matches the new session.
     */
    public void onEvent(LoginFinishMessage event) {
        refresh();
    }

    public void onEvent(LoginOutMessage event) {
        refresh();
    }
}
