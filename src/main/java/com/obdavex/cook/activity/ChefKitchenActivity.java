/*
 * Hosts the main screen as an activity group whose tab host embeds three child activities, tagged
 * "onsite", "order" and "my", each with its own icon-and-label indicator. The activity listens on
 * the default event bus from creation until destruction. A tab-switch message selects a tab by its
 * tag. A login-finish message sends the push device id with the session token to the server.
 * Destroying the activity also calls the application's exit routine, so closing this screen is
 * handled as leaving the app.
 */
package com.obdavex.cook.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.utils.Logger;
import march.android.utils.StringUtils;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.framework.base.BaseApplication;
import com.obdavex.cook.R;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.eventmessages.LoginFinishMessage;
import com.obdavex.cook.eventmessages.SwitchTabMessage;
import com.obdavex.cook.http.api.ApiClient;

import de.greenrobot.event.EventBus;

/**
 * 文件描述：主界面（包括三个切换Tab）<br>
 */
public class ChefKitchenActivity extends ActivityGroup {

    private TabHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the tabs are built and is undone in onDestroy; the bus finds
        // the two onEvent methods by their name and parameter type.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_chef_stove);
        tabHost = (TabHost) findViewById(R.id.tabhost);
        // The local activity manager must be passed because each tab's content is an Intent that
        // starts a child activity inside this group; adding such a tab after a plain setup()
        // throws.
        tabHost.setup(getLocalActivityManager());
        // These tags are the strings a SwitchTabMessage must carry to select a tab, and the order
        // of addTab calls is the order the tabs are displayed.
        TabHost.TabSpec tabHostSpec = tabHost.newTabSpec("onsite").setIndicator(createTabView(getString(R.string.tab_stove_chef_visit), R.drawable.xml_chef_stove_tab_chef)).setContent(new Intent(ChefKitchenActivity.this, OnsiteChefListActivity.class));
        tabHost.addTab(tabHostSpec);
        tabHostSpec = tabHost.newTabSpec("order").setIndicator(createTabView(getString(R.string.tab_stove_order), R.drawable.xml_chef_stove_tab_bill)).setContent(new Intent(ChefKitchenActivity.this, MyOrderActivity.class));
        tabHost.addTab(tabHostSpec);
        tabHostSpec = tabHost.newTabSpec("my").setIndicator(createTabView(getString(R.string.tab_stove_my), R.drawable.xml_chef_stove_tab_me)).setContent(new Intent(ChefKitchenActivity.this, MyActivity.class));
        tabHost.addTab(tabHostSpec);
    }

    /**
     * Null messages and empty tags are ignored; any other tag is handed to setCurrentTabByTag
     * unchanged.
     */
    public void onEvent(SwitchTabMessage message) {
        if (message != null) {
            String tab = message.getTabTag();
            if (!StringUtils.isEmpty(tab)) {
                tabHost.setCurrentTabByTag(tab);
            }
        }
    }

    /**
     * Sends data only when the session holds a non-empty token; otherwise the message is dropped.
     * The second upload argument is an empty string, and both outcomes are only logged, so a
     * failed upload is not retried.
     */
    public void onEvent(LoginFinishMessage message) {
        String token = UserSession.getToken();
        if (!StringUtils.isEmpty(token)) {
            String uuid = JPushInterface.getUdid(this);
            ApiClient.uploadDeviceInfo(uuid, "", token,
                    new RequestCallback<BaseResult>() {
                        @Override
                        public void onSuccess(BaseResult result) {
                            Logger.d("ChefKitchenActivity", "uploadDeviceInfo success!");
                        }

                        @Override
                        public void onFailure(RequestError error) {
                            Logger.d("ChefKitchenActivity", "uploadDeviceInfo fail!");
                        }
                    });
        }
    }

    /**
     * 获取每一个按钮的View
     */
    private View createTabView(String name, int id) {
        // Inflated with no parent, so the tab widget supplies the layout params when the indicator
        // is added; the caller provides the label text and the image resource id.
        View view = getLayoutInflater().inflate(
                R.layout.layout_chef_stove_tab_custom_view, null, false);

        ImageView imageView = (ImageView) view
                .findViewById(R.id.imageview_chef_stove_tab);
        imageView.setImageResource(id);
        TextView textView = (TextView) view
                .findViewById(R.id.textview_chef_stove_tab);
        textView.setText(name);

        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from calling this activity after destruction, and the
        // application exit call that follows is reached every time the main screen is destroyed.
        EventBus.getDefault().unregister(this);
        ((BaseApplication) getApplication()).exitApp();
    }
}
