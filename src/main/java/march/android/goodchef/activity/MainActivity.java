/*
 * Hosts the four main tabs in a ViewPager driven by four RadioButtons, and checks for app updates
 * at start. The adapter creates each tab fragment lazily and keeps it in a field. Tab clicks move
 * the pager, and onPageSelected calls setCurrentItem, which checks the radio, logs an analytics
 * event and refreshes that fragment. The application's data map is shared state: it supplies a
 * one-shot start tab, the FragmentStatusBean and the userBean that drives the order red dot. Back
 * must be pressed twice within two seconds to reach an exit dialog.
 */
package march.android.goodchef.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obdavex.cook.R;

import march.android.activity.BaseActivity;
import march.android.goodchef.GoodChefApplication;
import march.android.goodchef.GoodChefFragment;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.bean.AppUpdateBean;
import march.android.goodchef.bean.FragmentStatusBean;
import march.android.goodchef.fragment.ChefFragment;
import march.android.goodchef.fragment.MainFragment;
import march.android.goodchef.fragment.MyFragment;
import march.android.goodchef.fragment.OrderFragment;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.MarchAppUtils;
import march.android.http.RequestCallback;
import march.android.http.RequestError;
import march.android.storage.Preferences;
import march.android.utils.ToastUtils;
import march.android.widget.dialog.CustomAlertDialog;

/**
 * 主界面， 包括首页、厨师、订单、我的
 *
 */
public class MainActivity extends BaseActivity {

    private ViewPager viewPager;
    /**
     * The order of these ids sets the tab index: 0 home, 1 chef, 2 order, 3 my, matching the
     * adapter's positions.
     */
    private int[] rids = new int[]{R.id.tab1,R.id.tab2,R.id.tab3,R.id.tab4};

    private RadioButton[] rs;

    private MainFragment mainFragment;
    private ChefFragment chefFragment;
    private OrderFragment orderFragment;
    private MyFragment myFragment;

    private ImageView order_point;

    private UserBean userBean = null;

    private int index = 0;

    private int view_pager_item = 0;

    private GoodChefApplication application;

    /**
     * getCount returns 4, so pager positions are always 0 to 3, which are the only cases getItem
     * and instantiateItem handle.
     */
    private FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public int getCount() {
            return rids.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fragment restored from saved state is returned here without getItem being called,
            // so the fields are taken from what the pager actually shows.
            Object item = super.instantiateItem(container, position);
            // Each cast depends on position holding the same fragment type that getItem created
            // for it.
            switch (position) {
                case 0:
                    mainFragment = (MainFragment) item;
                    break;
                case 1:
                    chefFragment = (ChefFragment) item;
                    break;
                case 2:
                    orderFragment = (OrderFragment) item;
                    break;
                case 3:
                    myFragment = (MyFragment) item;
                    break;
            }
            return item;
        }

        @Override
        public Fragment getItem(int i) {
            GoodChefFragment fragment = null;
            switch (i) {
                case 0:
                    // A cached fragment is reused, so each tab keeps one instance for as long as
                    // the activity exists.
                    if(mainFragment == null){
                        mainFragment = new MainFragment();
                    }
                    fragment = mainFragment;
                    break;
                case 1:
                    if(chefFragment == null){
                        chefFragment = new ChefFragment();
                    }
                    fragment = chefFragment;
                    break;
                case 2:
                    if(orderFragment == null){
                        orderFragment = new OrderFragment();
                    }
                    fragment = orderFragment;
                    break;
                case 3:
                    if(myFragment == null){
                        myFragment = new MyFragment();
                    }
                    fragment = myFragment;
                    break;
            }
            return fragment;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();

        // application has to be set here, before updateOrderRedPoint runs below, because that
        // method reads its data map.
        application = (GoodChefApplication) getApplication();

        // The start tab is passed through the data map once and removed after reading, so later
        // launches default to tab 0. It must be 0 to 3, or rs[view_pager_item] throws.
        if(application.getDataMap().get("main_view_pager_item") != null){
            view_pager_item = (Integer)application.getDataMap().get("main_view_pager_item");
            application.getDataMap().remove("main_view_pager_item");
        }

        application.getDataMap().get("main_view_pager_item");

        //统一下回退的状态变量
        FragmentStatusBean fragmentStatusBean = new FragmentStatusBean();
        // A fresh FragmentStatusBean replaces any earlier one each time this activity is created.
        application.getDataMap().put("fragmentStatusBean", fragmentStatusBean);

        rs = new RadioButton[rids.length];
        for (int i = 0;i<rs.length;i++){
            rs[i] = (RadioButton) findViewById(rids[i]);
            // Each button's tag holds its tab index, so one shared listener can read which page to
            // show.
            rs[i].setTag(i);
            rs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    index = (Integer)(v.getTag());
                    viewPager.setCurrentItem(index);
                }
            });
        }
        order_point = (ImageView) findViewById(R.id.order_point);
        updateOrderRedPoint();

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        // With four pages and a limit of 3, all four fragments stay alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(3);

        viewPager.setCurrentItem(view_pager_item);
        // The page listener is registered only after this call, so the radio for the starting tab
        // has to be checked by hand here.
        rs[view_pager_item].setChecked(true);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int id) {
                setCurrentItem(id);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        mAppVersion = MarchAppUtils.getInstallAPKInfo(this,null);
        checkUpdate();
    }

    private String mAppVersion;

    private void checkUpdate() {
        // No request is sent when the version could not be read. Request failures are ignored
        // without any message.
        if(mAppVersion != null){
            ChefInterfaces.checkUpdate(mAppVersion, new RequestCallback<AppUpdateBean>() {
                @Override
                protected void onSuccess(AppUpdateBean result) {
                    if(result.isSuccess()){
                        handelData(result);
                    }else{
                        ToastUtils.showShort(MainActivity.this, "未知错误");
                    }
                }
                @Override
                protected void onFailure(RequestError error) {
                }
            });
        }
    }

    private void handelData(final AppUpdateBean bean){
        // Example: if the ignored version is "2.1" and the server reports "2.1", no dialog
        // appears; if it reports "2.2", the dialog shows. The update flag must also be non-zero.
        if(bean.getUpdate() != 0 && !Preferences.getIgnoreCheckAppUpdateVersion().equals(bean.getVersion())){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("检测升级提示");
            builder.setMessage("检测到新版本，请及时更新!");
            builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getUpdateLink())));
                }
            });
            builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Choosing "知道了" stores this version as ignored, so the dialog returns only
                    // when a different version is reported.
                    Preferences.setIgnoreCheckAppUpdateVersion(bean.getVersion());
                }
            });
            builder.create().show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fragments are created only when the pager asks for them, so each one may still be null
        // here.
        if (mainFragment != null) {
            mainFragment.updateData();
        }
        if (chefFragment != null) {
            chefFragment.updateData();
        }
        if (orderFragment != null) {
            orderFragment.updateData();
        }
        if (myFragment != null) {
            myFragment.updateData();
        }
        updateOrderRedPoint();
    }

    private void updateOrderRedPoint() {
        if (application.getDataMap().get("userBean") != null) {
            userBean = (UserBean) application.getDataMap().get("userBean");
        } else {
            userBean = null;
        }
        // The dot is shown only when a userBean is stored and its orderChange equals 1; a missing
        // userBean hides it.
        if (userBean != null && userBean.getOrderChange() == 1) {
            order_point.setVisibility(View.VISIBLE);
        } else {
            order_point.setVisibility(View.GONE);
        }
    }

    private void setRedPointVisibility(int visibility) {
        if (order_point != null) {
            order_point.setVisibility(visibility);
        }
    }

    /**
     * Called from onPageSelected with a pager index of 0 to 3. A fragment created here is not
     * attached to the pager; it only receives the visibility hint and updateData.
     */
    private void setCurrentItem(int currentItem){
        rs[currentItem].setChecked(true);
        switch (currentItem) {
            case 0:
                MobclickAgent.onEvent(this, "01index_homebtn");
                if (mainFragment == null) {
                    mainFragment = new MainFragment();
                }
                mainFragment.setUserVisibleHint(true);
                mainFragment.updateData();
                break;
            case 1:
                MobclickAgent.onEvent(this, "02index_chushibtn");
                if (chefFragment == null) {
                    chefFragment = new ChefFragment();
                }
                chefFragment.setUserVisibleHint(true);
                chefFragment.updateData();
                break;
            case 2:
                // Opening the order tab clears the red dot until updateOrderRedPoint runs again in
                // onResume.
                setRedPointVisibility(ImageView.GONE);
                MobclickAgent.onEvent(this, "03index_dingdan");
                if (orderFragment == null) {
                    orderFragment = new OrderFragment();
                }
                orderFragment.setUserVisibleHint(true);
                orderFragment.updateData();
                break;
            case 3:
                MobclickAgent.onEvent(this, "04index_wode");
                if (myFragment == null) {
                    myFragment = new MyFragment();
                }
                myFragment.setUserVisibleHint(true);
                myFragment.updateData();
                break;
            default:
                break;
        }
    }

    /**
     * Example: a first back press at t=10000 ms shows the toast and sets touchTime to 10000. A
     * second press at 11500 is 1500 ms later, under 2000, so it opens the exit dialog. A press at
     * 12500 would instead show the toast again.
     */
    private long waitTime = 2000;
    private long touchTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // The back key is always consumed here; other keys, and back events that are not
        // ACTION_DOWN, go to the superclass.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (KeyEvent.KEYCODE_BACK == keyCode)) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - touchTime) >= waitTime) {
                Toast.makeText(this, getString(R.string.toast_exit_notice), 1).show();
                touchTime = currentTime;
            } else {
                showDialog();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void showDialog() {
        CustomAlertDialog.Builder ibuilder = new CustomAlertDialog.Builder(this);
        ibuilder.setTitle(getString(R.string.dialog_title_notice));
        ibuilder.setMessage(getString(R.string.dialog_exit_message));
        ibuilder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The analytics session is closed before application.exit, and then this activity
                // finishes.
                MobclickAgent.onKillProcess(MainActivity.this);
                application.exit();
                System.gc();
                finish();
            }
        });
        ibuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ibuilder.create().show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bun = intent.getExtras();
        if(bun != null) {
            String page = (String) bun.get("page");
            if(page != null){
                // The "page" extra must be a numeric string, or Integer.valueOf throws
                // NumberFormatException. ViewPager limits the index to 0 to 3, and onPageSelected
                // then updates the radio buttons.
                viewPager.setCurrentItem(Integer.valueOf(page));
            }
        }
    }


}
