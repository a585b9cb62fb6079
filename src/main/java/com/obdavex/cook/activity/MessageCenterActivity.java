/*
 * Shows the message center. The framework's paged list activity gets its list from createFragment,
 * which here always returns a new MessageCenterFragment, and onCreate sets the screen title.
 */
package com.obdavex.cook.activity;

import android.content.Context;
import android.os.Bundle;

import com.calronix.android.framework.view.refresh.NetworkPagerLoaderListViewActivity;
import com.calronix.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.obdavex.cook.R;

public class MessageCenterActivity extends NetworkPagerLoaderListViewActivity {

    @Override
    public NetworkPagerLoaderListViewFragment createFragment(Context context) {
        return createCenterFragment(context);
    }

    public MessageCenterFragment createCenterFragment(Context context) {
        return new MessageCenterFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.activity_message_center);
    }
}
