/*
 * Opens one message category. createFragment reads categoryName and categoryType from the
 * launching Intent, uses the name as the action bar title when it is non-empty, and passes the
 * type to a new MessageDetailFragment as its categoryType argument. When the type is empty, the
 * fragment gets no arguments at all.
 */
package com.obdavex.cook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import march.android.utils.StringUtils;
import com.calronix.android.framework.view.refresh.NetworkPagerLoaderListViewActivity;
import com.calronix.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.obdavex.cook.fragment.MessageDetailFragment;

/**
 * 消息详情
 */
public class MessageDetailActivity extends NetworkPagerLoaderListViewActivity {

    private String categoryName;

    private  String categoryType;

    @Override
    public NetworkPagerLoaderListViewFragment createFragment(Context context) {
        return createDetailFragment(context);
    }

    public MessageDetailFragment createDetailFragment(Context context){
        Intent messageIntent = getIntent();

        // The extras come from MessageCenterFragment's click handler; the fields stay null when
        // the Intent lacks them.
        if(messageIntent != null){
            categoryName = messageIntent.getStringExtra("categoryName");
            categoryType = messageIntent.getStringExtra("categoryType");
        }
        if(!StringUtils.isEmpty(categoryName)){
            setActionBarTitle(categoryName);
        }

        MessageDetailFragment detailFragment = new MessageDetailFragment();
        Bundle bundle = null;
        if(!StringUtils.isEmpty(categoryType)) {
            bundle = new Bundle();
            bundle.putString("categoryType",categoryType);
            detailFragment.setArguments(bundle);
        }
        return detailFragment;
    }
}
