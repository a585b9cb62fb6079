/*
 * Shows an on-site chef's details and lets the user pick a meal time and start an order. onCreate
 * reads the chef and an optional preselected meal time from the launching Intent, hosts
 * OnsiteChefDetailFragment for the profile, and asks ChefDetailPresenter, built with this activity
 * as its view, for the chef's schedule. Callbacks feed shared fields: onChefInfoUpdated sets
 * chefInfo, the title and the favorite icon; onScheduleLoaded sets scheduleList;
 * onScheduleSelected sets the chosen date, time and mealTime. Confirming, once logged in, opens
 * OnsiteConfirmOrderActivity and closes this screen when that returns RESULT_OK. Toolbar icons go
 * back, toggle the favorite or open a share dialog.
 */
package com.obdavex.cook.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.calronix.android.codelibrary.utils.CollectionUtils;
import com.calronix.android.framework.utils.DialogLayoutUtils;
import com.calronix.android.framework.utils.ToastUtils;
import com.calronix.android.framework.base.BaseActivity;
import com.calronix.android.thirdparty.share.weixin.WeixinShareData;
import com.calronix.android.thirdparty.share.weixin.WeixinShareHelper;
import com.obdavex.cook.R;
import com.obdavex.cook.mvp.presenter.ChefDetailPresenter;
import com.obdavex.cook.mvp.view.OnsiteChefDetailView;
import com.obdavex.cook.adapter.ScheduleAdapterListener;
import com.obdavex.cook.adapter.SchedulePagerAdapter;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.fragment.OnsiteChefDetailFragment;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.OnSiteChefDetailsResult;
import com.obdavex.cook.http.result.ScheduleResult;
import com.obdavex.cook.http.result.data.ScheduleDay;
import com.obdavex.cook.utils.BitmapUtils;
import com.obdavex.cook.widgets.dialog.ShareDialog;
import com.obdavex.cook.widgets.sliding.SlidingTabLayout;

import java.util.HashMap;
import java.util.List;

/**
 * Implements several listener interfaces so that the presenter, the chef fragment, the schedule
 * adapter and ShareSDK can all call back into this single activity.
 */
public class OnSiteChefDetailActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, OnsiteChefDetailView, ScheduleAdapterListener.OnScheduleSelectedListener, OnsiteChefDetailFragment.ChefInfoListener {

    private LinearLayout scheduleLinear;
    private Dialog scheduleDialog;//用餐时间选择的Dialog
    private SlidingTabLayout slidingTabLayout;
    private ViewPager scheduleViewPager;

    private TextView scheduleTextView;
    private Button confirmOrderButton;
    private LinearLayout.LayoutParams tabLayoutParams;
    private SchedulePagerAdapter schedulePagerAdapter;

    /**
     * Read once from the app config in initData and used as the link for every share target.
     */
    private String shareUrl;
    private String cityId = "";
    private String flavorId = "";

    private String chefId = "";
    private String chefName = "";
    /**
     * Order key sent to the confirm screen: an empty string or "0" means no meal time has been
     * chosen, and onClick refuses to continue in that case.
     */
    private String mealTime = "";
    /**
     * Together with selectedTime, restores the previous choice each time the schedule dialog
     * opens.
     */
    private String selectedDate = "";
    private String selectedTime = "";
    private ChefDetailPresenter chefPresenter;

    private ImageView leftIcon;
    private ImageView favoriteIcon;
    private ImageView shareIcon;
    private TextView titleView;

    /**
     * Stays null until onChefInfoUpdated runs, and toggleFavorite ignores clicks until then.
     */
    private OnSiteChefDetailsResult.DataEntity.ChefInfoData chefInfo;
    /**
     * Null until onScheduleLoaded, and showScheduleDialog will not open while it is null or empty.
     */
    private List<ScheduleResult.DataEntity.ScheduleEntity> scheduleList;//用餐时间
    private ScheduleDay scheduleDay;//Intent携带的用餐时间对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onsite_chef_detail);
        // Paired with ShareSDK.stopSDK in onDestroy, and needed before the QZone or Sina platforms
        // are fetched in the share dialog.
        ShareSDK.initSDK(this);
        initToolbar();
        // Order matters: readIntentExtras, called from initData, writes to scheduleTextView, so
        // the schedule views must be found first; initData must also run before the fragment is
        // added and before the schedule load, because it sets chefId and creates chefPresenter.
        initScheduleViews();
        initData();
        addChefDetailFragment();
        loadChefDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK();
    }

    private void initToolbar() {
        leftIcon = (ImageView) findViewById(R.id.imageview_toolbar_left_icon);
        titleView = (TextView) findViewById(R.id.textview_toolbar_title);
        // Placeholder title that onChefInfoUpdated later replaces with the chef's name.
        setTitleText("厨师详情");
        favoriteIcon = (ImageView) findViewById(R.id.imageview_toolbar_right_icon_1);
        shareIcon = (ImageView) findViewById(R.id.imageview_toolbar_right_icon_2);
        shareIcon.setImageResource(R.drawable.share);
        leftIcon.setOnClickListener(this);
        favoriteIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
    }

    private void initScheduleViews() {
        scheduleLinear = (LinearLayout) findViewById(R.id.scheduleLinear);
        scheduleTextView = (TextView) findViewById(R.id.scheduleTextView);
        confirmOrderButton = (Button) findViewById(R.id.confirmOrder);

        scheduleLinear.setOnClickListener(this);
        confirmOrderButton.setOnClickListener(this);
    }

    /**
     * The fragment receives the chef id under the key "chefId"; the empty-container check stops a
     * duplicate from being added when the activity is recreated.
     */
    private void addChefDetailFragment() {
        OnsiteChefDetailFragment chefDetailFragment = new OnsiteChefDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("chefId", chefId);
        chefDetailFragment.setArguments(bundle);
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) == null) {
            transaction.add(R.id.fragmentContainer, chefDetailFragment);
            transaction.commit();
        }
    }

    private void initData() {
        shareUrl = ResultChecker.AppConfigHolder.getInstance().getShareUrl();
        readIntentExtras();
        chefPresenter = new ChefDetailPresenter(this, this);
        int labelHeight = getResources().getDimensionPixelSize(R.dimen.chef_list_cuisine_label_height);
        int labelMarginLeft = getResources().getDimensionPixelSize(R.dimen.chef_list_cuisine_label_margin_right);
        tabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, labelHeight);
        tabLayoutParams.setMargins(0, 0, labelMarginLeft, 0);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // getStringExtra returns null for an absent extra, so these fields can end up null rather
        // than keeping their empty-string defaults.
        cityId = intent.getStringExtra("cityId");
        flavorId = intent.getStringExtra("flavorId");
        chefId = intent.getStringExtra("chefId");
        chefName = intent.getStringExtra("chefName");
        scheduleDay = (ScheduleDay) intent.getSerializableExtra("scheduleDay");

        // A preselected time exists only when a ScheduleDay was passed in; mealTime is then taken
        // from the Intent as-is instead of being rebuilt from the date and time.
        if (scheduleDay != null) {
            mealTime = intent.getStringExtra("mealTime");
            selectedDate = scheduleDay.getDate();
            selectedTime = scheduleDay.getTime();
            setScheduleText(scheduleDay.getDateText(), selectedTime);
        }
    }

    /**
     * Requests only the schedule; the profile comes from the fragment, and the list reaches this
     * activity through onScheduleLoaded.
     */
    private void loadChefDetail() {
        chefPresenter.loadChefSchedule(chefId);
    }


    private void setTitleText(String titleText) {
        titleView.setText(titleText);
    }

    private void setFavoriteIcon(boolean isFavorite) {
        if (isFavorite) {
            favoriteIcon.setImageResource(R.drawable.favorite_checked);
        } else {
            favoriteIcon.setImageResource(R.drawable.favorite_uncheck);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scheduleLinear:
                showScheduleDialog();
                break;
            case R.id.confirmOrder:
                if (checkLoggedIn()) {
                    // Blocks ordering with a toast when no meal time was picked either from the
                    // Intent or through the dialog.
                    if (TextUtils.isEmpty(mealTime) || mealTime.equals("0")) {
                        ToastUtils.show("请选择用餐时间");
                    } else {
                        Intent intent = new Intent(this, OnsiteConfirmOrderActivity.class);
                        intent.putExtra("chefId", chefId);
                        intent.putExtra("chefName", chefName);
                        intent.putExtra("mealTime", mealTime);
                        intent.putExtra("cityId", cityId);
                        intent.putExtra("flavorId", flavorId);
                        // Request code 2001 is the one onActivityResult checks before finishing
                        // this screen.
                        startActivityForResult(intent, 2001);
                    }
                }
                break;
            case R.id.imageview_toolbar_left_icon:
                finish();
                break;
            case R.id.imageview_toolbar_right_icon_1:
                toggleFavorite();
                break;
            case R.id.imageview_toolbar_right_icon_2:
                showShareDialog();
                break;
            // These two arrows exist only inside the schedule dialog, so slidingTabLayout has
            // already been assigned by the time their clicks arrive.
            case R.id.scrollToLeft:
                slidingTabLayout.scrollLeft();
                break;
            case R.id.scrollToRight:
                slidingTabLayout.scrollRight();
                break;
        }
    }

    /**
     * When the user is not logged in this opens the login screen and returns false, so the action
     * they tapped is dropped rather than retried after login.
     */
    private boolean checkLoggedIn() {
        if (UserSession.isLoggedIn()) {
            return true;
        } else {
            openActivity(LoginActivity.class);
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 2001) {//填写订单成功后，关闭当前页面
            finish();
        }
    }

    /**
     * A single click listener serves every share target, and each branch dismisses the dialog.
     * WeChat items go through WeixinShareHelper as webpage shares, while QZone and Sina go through
     * ShareSDK platforms that report back to this activity's PlatformActionListener methods.
     */
    private void showShareDialog() {
        final String title = getString(R.string.onsite_share_title);
        final String content = getString(R.string.onsite_share_content);
        final ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.show(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeixinShareHelper helper = new WeixinShareHelper(OnSiteChefDetailActivity.this);
                switch (v.getId()) {
                    case R.id.layout_wx_friend:
                        WeixinShareData.WebpageShareData shareFriendData = new WeixinShareData
                                .WebpageShareData();
                        shareFriendData.setUrl(shareUrl);
                        shareFriendData.setTitle(title);
                        shareFriendData.setDescription(content);
                        shareFriendData.setScene(WeixinShareData.WeixinSceneType.FRIEND);
                        shareFriendData.setFlags(R.mipmap.ic_launcher);
                        helper.share(shareFriendData);
                        shareDialog.dismiss();
                        break;
                    case R.id.layout_wx_friend_circle:
                        WeixinShareData.WebpageShareData shareCircleData = new WeixinShareData
                                .WebpageShareData();
                        shareCircleData.setUrl(shareUrl);
                        shareCircleData.setTitle(content);
                        shareCircleData.setDescription(content);
                        shareCircleData.setScene(WeixinShareData.WeixinSceneType.CIRCLE);
                        shareCircleData.setFlags(R.mipmap.ic_launcher);
                        helper.share(shareCircleData);
                        shareDialog.dismiss();
                        break;
                    case R.id.layout_qq_space:
                        QZone.ShareParams shareQzoneParams = new QZone.ShareParams();
                        shareQzoneParams.setTitle(title);
                        shareQzoneParams.setText(content);
                        shareQzoneParams.setImagePath(BitmapUtils.getResourceImagePath(OnSiteChefDetailActivity.this, R
                                .mipmap.ic_launcher));
                        shareQzoneParams.setTitleUrl(shareUrl);
                        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                        qzone.setPlatformActionListener(OnSiteChefDetailActivity.this);
                        qzone.share(shareQzoneParams);
                        shareDialog.dismiss();
                        break;
                    case R.id.layout_sina:
                        SinaWeibo.ShareParams shareSinaParams = new SinaWeibo.ShareParams();
                        // The Sina post carries the link by appending shareUrl directly to the
                        // content text, in addition to setting it as the title URL.
                        shareSinaParams.setText(content + shareUrl);
                        shareSinaParams.setImagePath(BitmapUtils.getResourceImagePath(OnSiteChefDetailActivity.this, R
                                .mipmap.ic_launcher));
                        shareSinaParams.setTitleUrl(shareUrl);
                        Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                        sina.setPlatformActionListener(OnSiteChefDetailActivity.this);
                        sina.share(shareSinaParams);
                        shareDialog.dismiss();
                        break;
                    case R.id.cancel_image_button:
                        shareDialog.dismiss();
                        break;
                }
            }
        });
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    /**
     * Share failures are only printed; the user gets no message, and completion and cancellation
     * are ignored.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * Needs both a login and loaded chefInfo; the current favorite flag decides whether to cancel
     * or add. The flag itself changes only when onFavoriteResult comes back.
     */
    private void toggleFavorite() {
        if (checkLoggedIn()) {
            if (chefInfo != null) {
                if (chefInfo.isFavorite()) {
                    chefPresenter.cancelFavorite(chefInfo.getId());
                } else {
                    chefPresenter.addFavorite(chefInfo.getId());
                }
            }
        }
    }

    /**
     * Updates the cached flag so the next tap makes the opposite request, swaps the icon and shows
     * a matching toast.
     */
    @Override
    public void onFavoriteResult(boolean isFavorite) {
        if (isFavorite) {
            chefInfo.setFavorite(true);
            favoriteIcon.setImageResource(R.drawable.favorite_checked);
            KitchenDetailActivity.showFavoriteToast(this, "已收藏");
        } else {
            chefInfo.setFavorite(false);
            favoriteIcon.setImageResource(R.drawable.favorite_uncheck);
            KitchenDetailActivity.showFavoriteToast(this, "已取消收藏");
        }
    }

    @Override
    public void onScheduleLoaded(List<ScheduleResult.DataEntity.ScheduleEntity> datas) {
        scheduleList = datas;
    }

    /**
     * The dialog, pager, adapter and tabs are built once on the first successful open and then
     * reused, so the adapter keeps the list that was present on that first open.
     */
    private void showScheduleDialog() {
        if (CollectionUtils.isEmpty(scheduleList)) {
            ToastUtils.show("正在加载数据，请稍后再试");
        } else {
            if (scheduleDialog == null) {
                scheduleDialog = new Dialog(this, R.style.dialog_no_title_full_screen);
                scheduleDialog.setCanceledOnTouchOutside(true);
                View view = LayoutInflater.from(this).inflate(R.layout.chef_detail_schedule_layout, null);

                ImageView scrollToLeft = (ImageView) view.findViewById(R.id.scrollToLeft);
                ImageView scrollToRight = (ImageView) view.findViewById(R.id.scrollToRight);
                scrollToLeft.setOnClickListener(this);
                scrollToRight.setOnClickListener(this);

                //构建ViewPager
                scheduleViewPager = (ViewPager) view.findViewById(R.id.scheduleViewPager);
                // Keeps up to three pages on each side of the current one alive while swiping
                // between days.
                scheduleViewPager.setOffscreenPageLimit(3);
                schedulePagerAdapter = new SchedulePagerAdapter(this, scheduleList);
                scheduleViewPager.setAdapter(schedulePagerAdapter);

                slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
                slidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
                slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.black));
                slidingTabLayout.setDistributeEvenly(true);
                slidingTabLayout.setViewPager(scheduleViewPager);

                scheduleDialog.setContentView(view);
                int bottomHeight = getResources().getDimensionPixelSize(R.dimen.onsite_chef_detail_bottom_bar_height);
                int dialogHeight = getResources().getDimensionPixelSize(R.dimen.onsite_chef_detail_schedule_dialog_height);
                DialogLayoutUtils.setWindowLayout(scheduleDialog, Gravity.BOTTOM, 0, bottomHeight, -1, dialogHeight);
            }

            // Runs on every open, not only the first, so the pager page and the adapter's day and
            // time always match the latest choice.
            int selectedScheduleIndex = findScheduleIndex(selectedDate);
            scheduleViewPager.setCurrentItem(selectedScheduleIndex);
            schedulePagerAdapter.setSelectedDayIndex(selectedScheduleIndex);
            schedulePagerAdapter.setSelectedTime(selectedTime);

            scheduleDialog.show();
        }
    }

    /**
     * Returns the first index whose date equals selectedDate, and 0 when nothing is selected or
     * nothing matches. For example, with three days where the second matches, the result is 1;
     * with an unknown date, the result is 0.
     */
    private int findScheduleIndex(String selectedDate) {
        if (TextUtils.isEmpty(selectedDate)) {
            return 0;
        } else {
            int size = scheduleList.size();
            for (int i = 0; i < size; i++) {
                if (scheduleList.get(i).getDate().equals(selectedDate)) {
                    return i;
                }
            }
            return 0;
        }
    }

    /**
     * Called with the tapped day and time: closes the dialog, stores the choice and builds
     * mealTime by appending the hour and minute digits to the date. For example, date D with time
     * "18:30" gives D + "1830". The time must contain a colon, otherwise reading timeKeys[1]
     * throws.
     */
    @Override
    public void onScheduleSelected(ScheduleDay scheduleDay, String selectedTime) {
        scheduleDialog.dismiss();
        selectedDate = scheduleDay.getDate();
        this.selectedTime = selectedTime;
        String[] timeKeys = this.selectedTime.split(":");
        mealTime = selectedDate + timeKeys[0] + timeKeys[1];

        setScheduleText(scheduleDay.getDateText(), selectedTime);
    }

    /**
     * The label shows the day's display text and the time, joined by one space.
     */
    private void setScheduleText(String scheduleDate, String scheduleTime) {
        scheduleTextView.setText(scheduleDate + " " + scheduleTime);
    }

    /**
     * Callback from the detail fragment; storing chefInfo here is what lets favorite toggling
     * start working.
     */
    @Override
    public void onChefInfoUpdated(OnSiteChefDetailsResult.DataEntity.ChefInfoData chefInfo) {
        this.chefInfo = chefInfo;
        setTitleText(chefInfo.getName());
        setFavoriteIcon(chefInfo.isFavorite());
    }
}
