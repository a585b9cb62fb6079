/*
 * Shows one kitchen's page: a list whose header holds the chef's photo pager, profile and
 * announcement, followed by the kitchen's dishes, with a cart bar and order button underneath.
 * onCreate reads the app config and the intent extras, builds the views, then starts two
 * independent requests: kitchen and chef info fill the header and turn on the click listeners,
 * while the dish list fills the dish adapter. The dish and cart adapters report taps back through
 * DishChangeListener and CartListener, which change counts on the dish entities, keep
 * selectedDishes and a rice entry in step, and then call refreshTotal to redraw the badge and
 * price. Confirming hands the selection plus rice to the order screen, and tapping the chef's
 * avatar or the announcement opens a blurred overlay that slides in from the bottom.
 */
package com.obdavex.cook.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.codelibrary.utils.CollectionUtils;
import com.calronix.android.codelibrary.utils.Logger;
import com.calronix.android.framework.base.BaseActivity;
import com.calronix.android.framework.base.widget.dialog.CommonDialog;
import com.calronix.android.framework.code.imageloader.HImageView;
import com.calronix.android.framework.code.imageloader.ImageLoader;
import com.calronix.android.framework.utils.DialogLayoutUtils;
import com.calronix.android.framework.utils.ToastUtils;
import com.calronix.android.thirdparty.share.weixin.WeixinShareData;
import com.calronix.android.thirdparty.share.weixin.WeixinShareHelper;
import com.obdavex.cook.R;
import com.obdavex.cook.adapter.CartAdapter;
import com.obdavex.cook.adapter.ChefImagePagerAdapter;
import com.obdavex.cook.adapter.DishAdapter;
import com.obdavex.cook.eventmessages.LoginFinishMessage;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.BaseConfigResult;
import com.obdavex.cook.http.result.DishesListResult;
import com.obdavex.cook.http.result.KitchenInfoResult;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.utils.BitmapUtils;
import com.obdavex.cook.widgets.dialog.ShareDialog;
import com.obdavex.cook.widgets.autoviewpager.InfiniteViewPager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 厨房详情页
 *
 */
public class KitchenDetailActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, DishAdapter.DishChangeListener, CartAdapter.CartListener {
    /**
     * Formats totals with exactly one decimal, so 12.5f shows as "12.5" and 12f as "12.0"; it is
     * static because the static setPriceText uses it.
     */
    private static DecimalFormat priceFormat = new DecimalFormat("0.0");
    /**
     * Set from the app config in initData; being static, the value is shared by all instances, and
     * onDishAdd and onCartDishAdd compare the total number of selected units against it.
     */
    public static int maxDishCount;
    public static int minDishCount;
    private InfiniteViewPager headerViewPager;
    private ChefImagePagerAdapter headerPagerAdapter;
    private ListView dishListView;
    private ImageView cartIcon;
    private TextView cartNumText;
    private TextView totalPriceText;
    private TextView announceText;
    private TextView chefNameText;
    private TextView commentNumText;
    private TextView experienceText;
    private TextView hometownText;
    private TextView blurKitchenNameText;
    private TextView kitchenDisableText;
    private RatingBar chefScoreRating;
    private DishAdapter dishAdapter;
    private CartAdapter cartAdapter;
    private Dialog cartDialog;
    private Button confirmOrderButton;
    private View blurLayout;
    /**
     * 米饭价钱
     */
    private int ricePrice = 2;

    /**
     * Window coordinates of the root layout and the cart icon. Each is measured on first use by
     * its getter and then reused without being measured again.
     */
    private int[] rootLocation;
    private int[] cartLocation;

    /**
     * Built lazily by getRiceDish. Its count goes up and down with each unit of food added or
     * removed, and it adds the extra-rice charge in calcExtraPrice.
     */
    private DishesListResult.DishListEntity.DishEntity riceDish;
    /**
     * Dish entities that currently have a nonzero count, each listed once. The counts are stored
     * on the entities themselves, so the adapters show the changes after a refresh.
     */
    private ArrayList<DishesListResult.DishListEntity.DishEntity> selectedDishes;
    /**
     * A fresh copy of selectedDishes plus the rice entry, rebuilt each time the cart opens (rice
     * first) or an order is confirmed (rice last).
     */
    private ArrayList<DishesListResult.DishListEntity.DishEntity> cartDishes;
    private KitchenInfoResult.KitchenEntity.KitchenInfoEntity kitchenInfo;
    private KitchenInfoResult.KitchenEntity.ChefInfoEntity chefInfo;
    private String shareUrl;

    private ImageView leftIcon;
    private TextView titleText;
    private ImageView favoriteIcon;
    private ImageView shareIcon;
    private RelativeLayout rootLayout;
    private RelativeLayout authLayout;
    private RelativeLayout healthLayout;
    private RelativeLayout broadcastLayout;
    private RelativeLayout blurDialogLayout;
    private RelativeLayout cartLayout;
    private LinearLayout commentLayout;
    private HImageView chefHeader;
    private HImageView blurChefHeader;

    /**
     * Taken from the launching intent. They are sent with the info and dish requests and passed on
     * to the order screen.
     */
    private String chefId = "";
    private String kitchenId = "";
    private int distance = 0;

    /**
     * Starts true and is only ever set to false, by a closed status or by an out-of-range flag; no
     * code sets it back to true.
     */
    private boolean isOpen = true;
    private String openStatus = "";
    /**
     * Guards bindListeners, since loadKitchenInfo can run again after a login event.
     */
    private boolean listenersBound = false;
    /**
     * Kept so the blurred chef overlay can show the same avatar that the header shows.
     */
    private String chefHeaderUrl;
    /**
     * 歇业或距离超出公告
     */
    private String closeMessage = "";

    /**
     * Filled only by collectDishes, which adds to the list and never clears it.
     */
    private List<DishesListResult.DishListEntity.DishEntity> allDishes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initToolbar must run before setTitle because setTitle writes to
        // titleText, and initMainViews must run before initListHeader because that uses
        // dishListView. The requests are sent last, so their callbacks find every view already in
        // place.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitchen_detail);
        initToolbar();
        setTitle(getString(R.string.chef_detail_title));

        ShareSDK.initSDK(this);
        initData();
        initMainViews();
        initListHeader();
        loadKitchenInfo();
        loadDishes();
    }

    /**
     * A private String overload, so calls with a String write to the toolbar text and not to the
     * window title.
     */
    private void setTitle(String title) {
        titleText.setText(title);
    }

    private void initToolbar() {
        leftIcon = (ImageView) findViewById(R.id.imageview_toolbar_left_icon);
        titleText = (TextView) findViewById(R.id.textview_toolbar_title);
        favoriteIcon = (ImageView) findViewById(R.id.imageview_toolbar_right_icon_1);
        shareIcon = (ImageView) findViewById(R.id.imageview_toolbar_right_icon_2);
        // At this point only the back icon gets a listener; the favorite and share icons wait for
        // bindListeners.
        shareIcon.setImageResource(R.drawable.share);
        leftIcon.setOnClickListener(this);
    }

    private void initData() {
        // Requires ResultChecker.AppConfigHolder to already hold data when this page is created.
        // The dish limits are static, so they are shared by every instance and read by the cart
        // checks.
        BaseConfigResult.BaseConfigData baseConfig = ResultChecker.AppConfigHolder.getData();
        ricePrice = baseConfig.getRicePrice();
        shareUrl = baseConfig.getShareUrl();
        maxDishCount = baseConfig.getMaxDishCount();
        minDishCount = baseConfig.getMinDishCount();

        // Missing string extras come back as null; a missing distance defaults to 0.
        Intent intent = getIntent();
        chefId = intent.getStringExtra("chefId");
        kitchenId = intent.getStringExtra("kitchenId");
        distance = intent.getIntExtra("distance", 0);
        // A value of 1 marks the kitchen as out of delivery range; a missing extra counts as 0.
        int overRange = intent.getIntExtra("nearBy", 0);
        openStatus = intent.getStringExtra("openStatus");
        // A closed status takes priority. applyOpenStatus sets the closed message and returns
        // true, so the distance message is used only when the status is not "1". For example,
        // openStatus "1" with nearBy 1 gives the kitchen_close text.
        if (!applyOpenStatus(openStatus) && overRange == 1) {
            closeMessage = getString(R.string.kitchen_over_distance);
            isOpen = false;
        }
        selectedDishes = new ArrayList<>();
    }

    private void initMainViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        dishListView = (ListView) findViewById(R.id.dishListView);
        cartIcon = (ImageView) findViewById(R.id.ivShoppingCart);
        cartNumText = (TextView) findViewById(R.id.tvShoppingCartNum);
        totalPriceText = (TextView) findViewById(R.id.totalPriceText);
        confirmOrderButton = (Button) findViewById(R.id.confirmOrderButton);
        kitchenDisableText = (TextView) findViewById(R.id.kitchenDisableTextView);
        cartLayout = (RelativeLayout) findViewById(R.id.rlShoppingCartRoot);
    }

    /**
     * Returns whether it marked the kitchen closed. Only "1" changes anything, and putting the
     * literal first means a null status simply returns false. Any other value leaves an earlier
     * closed state as it was.
     */
    private boolean applyOpenStatus(String open) {
        if ("1".equals(open)) {
            closeMessage = getString(R.string.kitchen_close);
            isOpen = false;
            return true;
        }
        return false;
    }

    private void updateUnavailableState() {
        // This only hides things, and because isOpen never returns to true, nothing shows them
        // again. It is called only from bindKitchenInfo, so a closed state taken from the intent
        // appears only after kitchen info arrives.
        if (!isOpen) {
            cartLayout.setVisibility(View.INVISIBLE);
            confirmOrderButton.setVisibility(View.INVISIBLE);
            kitchenDisableText.setVisibility(View.VISIBLE);
            kitchenDisableText.setText(closeMessage);
        }
    }

    private void initListHeader() {
        View listHeader = LayoutInflater.from(this).inflate(R.layout.chef_detail_header_layout, null, false);
        initHeaderViews(listHeader);
        // The header is added before setAdapter, as older platform versions require. ListView then
        // counts the header as position 0 in its click positions.
        dishListView.addHeaderView(listHeader);

        dishAdapter = new DishAdapter(this);
        dishListView.setAdapter(dishAdapter);
    }

    private void initHeaderViews(View listHeader) {
        headerViewPager = (InfiniteViewPager) listHeader.findViewById(R.id.viewpager);
        headerPagerAdapter = new ChefImagePagerAdapter(this);
        headerViewPager.setAdapter(headerPagerAdapter);
        headerViewPager.setAutoScrollTime(4000);

        commentLayout = (LinearLayout) listHeader.findViewById(R.id.commentLinear);
        commentNumText = (TextView) listHeader.findViewById(R.id.commentNumText);
        announceText = (TextView) listHeader.findViewById(R.id.announceTextView);
        chefNameText = (TextView) listHeader.findViewById(R.id.chefNameText);
        chefHeader = (HImageView) listHeader.findViewById(R.id.chefHeader);
        experienceText = (TextView) listHeader.findViewById(R.id.experienceText);
        hometownText = (TextView) listHeader.findViewById(R.id.hometownText);
        chefScoreRating = (RatingBar) listHeader.findViewById(R.id.chefScoreRating);
        authLayout = (RelativeLayout) listHeader.findViewById(R.id.authRelative);
        healthLayout = (RelativeLayout) listHeader.findViewById(R.id.healthRelative);
        broadcastLayout = (RelativeLayout) listHeader.findViewById(R.id.rlBroadcastRoot);
    }

    /**
     * Until this runs, the avatar, order button, cart bar, comment row, announcement row and
     * toolbar icons ignore taps, so their handlers run only after kitchenInfo and chefInfo are
     * set. The flag makes it a no-op on later reloads.
     */
    private void bindListeners() {
        if (!listenersBound) {
            chefHeader.setOnClickListener(this);
            confirmOrderButton.setOnClickListener(this);
            broadcastLayout.setOnClickListener(this);
            commentLayout.setOnClickListener(this);
            cartLayout.setOnClickListener(this);
            favoriteIcon.setOnClickListener(this);
            shareIcon.setOnClickListener(this);
            listenersBound = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getChildCount is 0 until the pager has pages, so nothing starts before the chef photos
        // load.
        startAutoScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopAutoScroll();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 matches the order launch in onClick. A successful order also closes this page,
        // while other results leave it open.
        if (resultCode == RESULT_OK && requestCode == 100) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmOrderButton:
                // checkLogin opens the login screen as a side effect and returns false, so the tap
                // does nothing further. An empty selection is ignored as well.
                if (checkLogin() && !CollectionUtils.isEmpty(selectedDishes)) {
                    Intent intent = new Intent(this, KitchenConfirmOrderActivity.class);
                    Bundle bundle = new Bundle();
                    // The list is copied so that adding rice does not put it into selectedDishes.
                    // Here rice goes last, while the cart dialog puts it first.
                    cartDishes = new ArrayList<>(selectedDishes);
                    cartDishes.add(getRiceDish());
                    bundle.putString("chefId", chefId);
                    bundle.putString("kitchenId", kitchenId);
                    bundle.putInt("distance", distance);
                    bundle.putParcelableArrayList("dishList", cartDishes);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 100);
                }
                break;

            case R.id.rlShoppingCartRoot:
                showCart();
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

            case R.id.blurDismissImage:
                // The visibility check stops a second tap from running the slide-out again after
                // the overlay is hidden.
                if (blurLayout != null && blurLayout.getVisibility() == View.VISIBLE) {
                    animateDialogOut();
                }
                break;

            case R.id.chefHeader:
                showChefBlurDialog();
                break;

            case R.id.commentLinear:
                //进入评论页
                if (kitchenInfo != null) {
                    Intent commentIntent = new Intent(this, KitchenCommentActivity.class);
                    commentIntent.putExtra("kitchenInfo", kitchenInfo);
                    startActivity(commentIntent);
                }
                break;

            case R.id.rlBroadcastRoot:
                showAnnouncementDialog();
                break;

            // These two ids belong to the cart dialog's view and get this listener in
            // prepareCartDialog.
            case R.id.dismissShoppingCartDialogImage:
                dismissCart();
                break;

            case R.id.clearShoppingCartLinear:
                confirmClearCart();
                break;
        }
    }

    /**
     * Returns true only for a logged-in user. Otherwise it opens LoginActivity, and the
     * LoginFinishMessage event then reloads the kitchen info.
     */
    private boolean checkLogin() {
        boolean logged = false;
        if (UserSession.isLoggedIn()) {
            logged = true;
        } else {
            openActivity(LoginActivity.class);
        }
        return logged;
    }

    private void showShareDialog() {
        final ShareDialog shareDialog = new ShareDialog(this);
        final String shareTitle = getString(R.string.kitchen_share_title);
        final String shareContent = getString(R.string.kitchen_share_content);
        // The listener dismisses the dialog after each share target. The two WeChat targets use
        // the helper directly, while QZone and Weibo go through the share SDK and report back to
        // the onComplete, onError and onCancel methods below.
        shareDialog.setOnShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeixinShareHelper weixinShareHelper = new WeixinShareHelper(KitchenDetailActivity.this);
                switch (v.getId()) {
                    case R.id.layout_wx_friend://微信好友
                        WeixinShareData.WebpageShareData shareData = new WeixinShareData.WebpageShareData();
                        shareData.setUrl(shareUrl);
                        shareData.setTitle(shareTitle);
                        shareData.setDescription(shareContent);
                        shareData.setScene(WeixinShareData.WeixinSceneType.FRIEND);
                        shareData.setFlags(R.mipmap.ic_launcher);
                        weixinShareHelper.share(shareData);
                        shareDialog.dismiss();
                        break;
                    case R.id.layout_wx_friend_circle://微信好友圈
                        shareData = new WeixinShareData.WebpageShareData();
                        shareData.setUrl(shareUrl);
                        // For the friend-circle share, the content string is used as both the
                        // title and the description, unlike the friend share above.
                        shareData.setTitle(shareContent);
                        shareData.setDescription(shareContent);
                        shareData.setScene(WeixinShareData.WeixinSceneType.CIRCLE);
                        shareData.setFlags(R.mipmap.ic_launcher);
                        weixinShareHelper.share(shareData);
                        shareDialog.dismiss();
                        break;
                    case R.id.layout_qq_space://QQ空间
                        QZone.ShareParams qZoneParams = new QZone.ShareParams();
                        qZoneParams.setTitle(shareTitle);
                        qZoneParams.setText(shareContent);
                        qZoneParams.setImagePath(BitmapUtils.getResourceImagePath(KitchenDetailActivity.this, R.mipmap.ic_launcher));
                        qZoneParams.setTitleUrl(shareUrl);

                        Platform qZone = ShareSDK.getPlatform(QZone.NAME);
                        qZone.setPlatformActionListener(KitchenDetailActivity.this);
                        qZone.share(qZoneParams);

                        shareDialog.dismiss();
                        break;

                    case R.id.layout_sina://新浪微博
                        SinaWeibo.ShareParams sinaParams = new SinaWeibo.ShareParams();
                        // Weibo's share has no separate title here, so the URL is appended to the
                        // text itself.
                        sinaParams.setText(shareContent + shareUrl);
                        sinaParams.setImagePath(BitmapUtils.getResourceImagePath(KitchenDetailActivity.this, R.mipmap.ic_launcher));
                        sinaParams.setTitleUrl(shareUrl);

                        Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                        sinaWeibo.setPlatformActionListener(KitchenDetailActivity.this);
                        sinaWeibo.share(sinaParams);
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

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Share errors are only printed; completion and cancellation are ignored.
        throwable.printStackTrace();
    }


    @Override
    public void onCancel(Platform platform, int i) {
    }

    /**
     * One rice entry per activity instance, with the id "rice". Its price is fixed from ricePrice
     * when it is first built, and its stock is Integer.MAX_VALUE, so stock never limits how much
     * rice can be added.
     */
    private DishesListResult.DishListEntity.DishEntity getRiceDish() {
        if (riceDish == null) {
            riceDish = new DishesListResult.DishListEntity.DishEntity();
            riceDish.setId("rice");
            riceDish.setName("米饭");
            riceDish.setPrice((float) ricePrice);
            riceDish.setRice(true);
            riceDish.setStock(Integer.MAX_VALUE);
        }
        return riceDish;
    }

    private void bindKitchenInfo() {
        setTitle(kitchenInfo.getKitchenName());
        announceText.setText(kitchenInfo.getAnnouncement());
        String commentNum = kitchenInfo.getCommentNum();
        // A comment count of exactly "0" shows the first-review prompt; any other value is shown
        // followed by the comment-count suffix.
        if (commentNum.equals("0")) {
            commentNumText.setText("等你首评");
        } else {
            commentNumText.setText(commentNum + getString(R.string.chef_detail_comment_num));
        }
        if (kitchenInfo.isFavorite()) {
            favoriteIcon.setImageResource(R.drawable.favorite_checked);
        } else {
            favoriteIcon.setImageResource(R.drawable.favorite_uncheck);
        }
        // The server's status can only close the kitchen further. It is combined with whatever
        // initData already decided, and then the bar and the dish adapter are updated to match.
        applyOpenStatus(kitchenInfo.getOpenStatus());
        updateUnavailableState();
        dishAdapter.setKitchenOpen(isOpen);
    }

    private void bindChefInfo() {
        chefNameText.setText(chefInfo.getChefName());

        updateChefPhotos();
        chefHeaderUrl = chefInfo.getAvatarUrl();
        ImageLoader.getInstance().displayImage(chefHeader, chefHeaderUrl);

        experienceText.setVisibility(View.VISIBLE);
        experienceText.setText(chefInfo.getExperience() + getString(R.string.chef_detail_experience));
        hometownText.setText(chefInfo.getHometown());
        // The score must be a numeric string; otherwise Float.valueOf throws
        // NumberFormatException.
        chefScoreRating.setRating(Float.valueOf(chefInfo.getScore()));
        authLayout.setVisibility(chefInfo.isAuthenticated() ? View.VISIBLE : View.GONE);
        healthLayout.setVisibility(chefInfo.isHealthCertified() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    /**
     * 登陆完成,马上加载厨房信息
     */
    public void onEvent(LoginFinishMessage message) {
        Logger.debug("Dev", "ChefDetail,  onLoaded");
        loadKitchenInfo();
    }

    private void loadKitchenInfo() {
        ApiClient.requestKitchenInfo(chefId, kitchenId, new RequestCallback<KitchenInfoResult>(){
            @Override
            public void onSuccess(KitchenInfoResult result) {
                // On success, both entities are stored before binding because the bind methods
                // read the fields. bindListeners runs last so taps are enabled only once the
                // header is filled. If the request fails, the header stays empty and its listeners
                // stay unbound.
                if(ResultChecker.check(KitchenDetailActivity.this, result)) {
                    KitchenInfoResult.KitchenEntity kitchenEntity = result.getData();
                    kitchenInfo = kitchenEntity.getKitchenInfo();
                    chefInfo = kitchenEntity.getChefInfo();
                    bindKitchenInfo();
                    bindChefInfo();
                    bindListeners();
                }
            }

            @Override
            public void onFailure(RequestError error) {

            }
        });
    }

    private void loadDishes() {
        ApiClient.requestDishList(chefId, kitchenId, new RequestCallback<DishesListResult>() {
            @Override
            public void onSuccess(DishesListResult result) {
                // collectDishes adds the entities to allDishes, and the adapter is given that same
                // list.
                if(ResultChecker.check(KitchenDetailActivity.this, result)) {
                    collectDishes(result);
                    dishAdapter.setDishes(allDishes);
                    dishAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(RequestError error) {

            }
        });
    }

    /**
     * The login check runs first, so a logged-out tap opens login even before info has loaded. The
     * local favorite flag chooses between the add and remove requests, and that flag and the icon
     * change only after the server reports success.
     */
    private void toggleFavorite() {
        if (!checkLogin()) {
            return;
        }

        if (kitchenInfo == null) {
            return;
        }
        if (kitchenInfo.isFavorite()) {
            removeFavorite();
        } else {
            addFavorite();
        }
    }

    private void addFavorite() {
        ApiClient.requestAddFavorite(kitchenInfo.getKitchenId(), "1", new RequestCallback<BaseResult>(){
            @Override
            public void onSuccess(BaseResult result) {
                if(ResultChecker.check(KitchenDetailActivity.this, result)) {
                    kitchenInfo.setFavorite(true);
                    favoriteIcon.setImageResource(R.drawable.favorite_checked);
                    showFavoriteToast(KitchenDetailActivity.this, "已收藏");
                }
            }

            @Override
            public void onFailure(RequestError error) {

            }
        });
    }

    private void removeFavorite() {
        ApiClient.requestRemoveFavorite(kitchenInfo.getKitchenId(), "1", new RequestCallback<BaseResult>(){
            @Override
            public void onSuccess(BaseResult result) {
                if(ResultChecker.check(KitchenDetailActivity.this, result)) {
                    kitchenInfo.setFavorite(false);
                    favoriteIcon.setImageResource(R.drawable.favorite_uncheck);
                    showFavoriteToast(KitchenDetailActivity.this, "已取消收藏");
                }
            }

            @Override
            public void onFailure(RequestError error) {

            }
        });
    }

    /**
     * Static so that other screens can show the same centered custom toast; it inflates its own
     * view for each call.
     */
    public static void showFavoriteToast(Context context, String message) {
        Toast toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.favorite_dialog_layout, null);
        TextView contentText = (TextView) view.findViewById(R.id.contentText);
        contentText.setText(message);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * 将所有的菜单聚集在同一个集合中
     */
    private void collectDishes(DishesListResult result) {
        DishesListResult.DishListEntity dishListEntity = result.getData();
        List<DishesListResult.DishListEntity.DishEntity> bentoList = dishListEntity.getBentoList();
        if (!CollectionUtils.isEmpty(bentoList)) {
            for (DishesListResult.DishListEntity.DishEntity packageDish : bentoList) {
                packageDish.setItemType("bentoNormal");
            }
            bentoList.get(0).setItemType("bentoIcon");
            allDishes.addAll(bentoList);
        }

        List<DishesListResult.DishListEntity.DishEntity> specialList = dishListEntity.getSpecialList();
        if (!CollectionUtils.isEmpty(specialList)) {
            for (DishesListResult.DishListEntity.DishEntity specialDish : specialList) {
                specialDish.setItemType("secialNormal");
            }
            specialList.get(0).setItemType("specialIcon");
            allDishes.addAll(specialList);
        }

        List<DishesListResult.DishListEntity.DishEntity> normalList = dishListEntity.getSmallList();
        if (!CollectionUtils.isEmpty(normalList)) {
            for (DishesListResult.DishListEntity.DishEntity normalDish : normalList) {
                normalDish.setItemType("specialSmall");
            }
            allDishes.addAll(normalList);
        }
    }

    /**
     * Replaces the pager's URLs, goes back to the first page and starts scrolling. onResume and
     * onPause then start and stop the scrolling from this point on.
     */
    @SuppressWarnings("unchecked")
    private void updateChefPhotos() {
        if (chefInfo != null) {
            List<String> photoUrls = chefInfo.getPhotoUrls();
            if (headerPagerAdapter != null) {
                headerPagerAdapter.setImageUrls(photoUrls);
                headerPagerAdapter.refresh();
            }
            headerViewPager.setCurrentItem(0);
            headerViewPager.startScroll();
        }
    }

    private void startAutoScroll() {
        if (headerViewPager != null && headerViewPager.getChildCount() > 0) {
            headerViewPager.startScroll();
        }
    }

    private void stopAutoScroll() {
        if (headerViewPager != null && headerViewPager.getChildCount() > 0) {
            headerViewPager.stopScroll();
        }
    }

    /**
     * 获取内容区域的高度(不包括ActionBar/Toolbar)
     */
    protected int getContentHeight() {
        // The content view's height is 0 until it has been laid out, which would make
        // calcCartHeight cap the cart at 0.
        View content = findViewById(android.R.id.content);
        return content.getHeight();
    }

    /**
     * An empty selection does nothing. The dialog is prepared before it is positioned because
     * calcCartHeight reads the cartDishes that prepareCartDialog rebuilds.
     */
    private void showCart() {
        if (selectedDishes.size() != 0) {
            prepareCartDialog();
            updateCartPosition();
            cartDialog.show();
        }
    }

    private void dismissCart() {
        if (cartDialog != null && cartDialog.isShowing()) {
            cartDialog.dismiss();
        }
    }

    /**
     * Called again each time the number of cart rows changes. The cart bar's height and the
     * calculated cart height are passed along with bottom gravity and full width.
     */
    private void updateCartPosition() {
        int marginBottom = getResources().getDimensionPixelSize(R.dimen.shopping_cart_bar_height);
        int cartHeight = calcCartHeight();
        DialogLayoutUtils.setWindowLayout(cartDialog, Gravity.BOTTOM, 0, marginBottom, MarginLayoutParams.MATCH_PARENT, cartHeight);
    }

    private void prepareCartDialog() {
        // The dialog and its adapter are built once and reused; only the list of dishes is
        // replaced each time the cart opens.
        if (cartDialog == null) {
            cartDialog = new Dialog(this, R.style.dialog_no_title_full_screen);
            cartAdapter = new CartAdapter(this);
            View cartView = LayoutInflater.from(this).inflate(R.layout.chef_detail_shopping_cart_pop, null);
            ((ImageView) cartView.findViewById(R.id.dismissShoppingCartDialogImage)).setOnClickListener(this);
            ((LinearLayout) cartView.findViewById(R.id.clearShoppingCartLinear)).setOnClickListener(this);
            ListView shoppingCartListView = (ListView) cartView.findViewById(R.id.shoppingCartListView);
            shoppingCartListView.setAdapter(cartAdapter);
            cartDialog.setContentView(cartView);
            cartDialog.setCanceledOnTouchOutside(true);
        }

        cartDishes = new ArrayList<>(selectedDishes);
        cartDishes.add(0, getRiceDish());
        cartAdapter.setCartDishes(cartDishes);
    }

    /**
     * 计算购物车对话框高度
     */
    private int calcCartHeight() {
        // The cart is capped at half the content height. For example, with content 1000, title 48
        // and rows of 60, three rows (two dishes plus rice) give 48+180=228; ten rows give 648,
        // which is capped at 500. The row count includes the rice entry.
        int maxHeight = getContentHeight() / 2;
        int titleHeight = getResources().getDimensionPixelSize(R.dimen.shopping_cart_title_height);
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.shopping_cart_item_height);
        int contentHeight = titleHeight + itemHeight * cartDishes.size();

        return (contentHeight >= maxHeight) ? maxHeight : contentHeight;
    }

    @Override
    public void onDishAdd(int[] addBtnLocation, DishesListResult.DishListEntity.DishEntity dish) {
        // The cap counts units, not distinct dishes. With a maximum of 5 and 5 units already
        // chosen, the sixth tap shows the toast and changes no counts.
        int dishCount = countSelectedDishes();
        if (dishCount >= maxDishCount) {
            ToastUtils.show("最多只能选择" + maxDishCount + "份菜品");
            return;
        }
        if (dishCount == 0) {
            ToastUtils.show("每份菜都赠送米饭哟");
        }
        // Rice goes up by one with every unit of food, and the contains check keeps the dish from
        // being listed twice.
        DishesListResult.DishListEntity.DishEntity riceDish = getRiceDish();
        riceDish.setCount(riceDish.getCount() + 1);
        dish.setCount(dish.getCount() + 1);
        if (!selectedDishes.contains(dish)) {
            selectedDishes.add(dish);
        }
        playAddAnimation(addBtnLocation);
        refreshTotal();
    }

    @Override
    public void onDishRemove(DishesListResult.DishListEntity.DishEntity dish) {
        // This method does not change the dish's own count; the zero test reads the value the
        // caller left on it. Once nothing is selected, rice is reset to 0 so it cannot drift away
        // from the food units.
        DishesListResult.DishListEntity.DishEntity riceDish = getRiceDish();
        riceDish.setCount(riceDish.getCount() - 1);
        if (dish.getCount() == 0) {
            selectedDishes.remove(dish);
        }

        if (CollectionUtils.isEmpty(selectedDishes)) {
            riceDish.setCount(0);
        }

        refreshTotal();
    }

    /**
     * 计算已选菜品总份数
     */
    private int countSelectedDishes() {
        // The sum of the counts on the entries in selectedDishes; 0 when it is empty.
        int count = 0;
        if (!CollectionUtils.isEmpty(selectedDishes)) {
            for (DishesListResult.DishListEntity.DishEntity dish : selectedDishes) {
                count += dish.getCount();
            }
        }
        return count;
    }

    /**
     * 计算界面上的多余(超出大份)米饭额外价格
     */
    private float calcExtraPrice() {
        // Charges rice only beyond one per unit of food. For example, 5 rice against 3 units at
        // price 2 gives 2*2=4.0, while 3 rice or fewer gives 0.
        float price = 0F;
        DishesListResult.DishListEntity.DishEntity riceDish = getRiceDish();
        int extra = riceDish.getCount() - countSelectedDishes();
        if (extra > 0) {
            price = extra * riceDish.getPrice();
        }
        return price;
    }

    private void refreshTotal() {
        float price = 0F, fame;
        int count = 0;

        if (!CollectionUtils.isEmpty(selectedDishes)) {
            for (DishesListResult.DishListEntity.DishEntity dish : selectedDishes) {
                int amount = dish.getCount();
                fame = amount * dish.getPrice();
                count += amount;
                price += fame;
            }
        }

        // With no units, the badge is hidden and the order button is disabled, which keeps onClick
        // from ordering an empty cart.
        if (count == 0) {
            cartNumText.setVisibility(View.INVISIBLE);
            confirmOrderButton.setEnabled(false);
        } else {
            cartNumText.setText(String.valueOf(count));
            cartNumText.setVisibility(View.VISIBLE);
            confirmOrderButton.setEnabled(true);
        }
        float extraPrice = calcExtraPrice();
        // For example, dishes at 12.0 x2 and 8.5 x1 give 32.5, and 4 rice against 3 units adds
        // 2.0, so the total shows as 34.5.
        price += extraPrice;

        setPriceText(KitchenDetailActivity.this, totalPriceText, price);
    }

    public static void setPriceText(Context context, TextView priceText, float price) {
        // The yuan-sign string is placed before the one-decimal formatted amount.
        priceText.setText(context.getString(R.string.positive_yuan_sign) + priceFormat.format(price));
    }

    @Override
    public void onCartDishAdd(DishesListResult.DishListEntity.DishEntity cart) {
        // Rice rows are only redrawn; no count is changed here, and the total is still refreshed
        // below.
        if (cart.isRice()) {
            cartAdapter.updateDish(cart);
        } else {
            if (countSelectedDishes() >= maxDishCount) {
                ToastUtils.show("最多只能选择" + maxDishCount + "份菜品");
                return;
            }
            // Mirrors onDishAdd: the dish and the rice each go up by one, both cart rows are
            // redrawn, and the dish list is notified so its counter matches the cart.
            cart.setCount(cart.getCount() + 1);
            DishesListResult.DishListEntity.DishEntity riceDish = getRiceDish();
            riceDish.setCount(riceDish.getCount() + 1);
            cartAdapter.updateDish(riceDish);
            cartAdapter.updateDish(cart);
            if (!selectedDishes.contains(cart)) {
                selectedDishes.add(cart);
            }
            dishAdapter.notifyDataSetChanged();
        }
        refreshTotal();
    }

    @Override
    public void onCartDishRemove(DishesListResult.DishListEntity.DishEntity cart) {
        // Removing rice changes no counts here; the refreshed total then reflects whatever rice
        // count the cart adapter left.
        if (!cart.isRice()) {
            DishesListResult.DishListEntity.DishEntity riceDish = getRiceDish();
            // Math.max keeps rice from going below 0. For example, rice at 0 stays at 0 instead of
            // becoming -1.
            riceDish.setCount(Math.max(0, riceDish.getCount() - 1));
            cartAdapter.updateDish(riceDish);
            if (cart.getCount() == 0) {
                selectedDishes.remove(cart);
                // The dish is removed from cartDishes as well, because calcCartHeight counts those
                // rows when the cart is repositioned.
                cartDishes.remove(cart);

                if (selectedDishes.size() == 0) {
                    //已全部删除,关闭购物车
                    getRiceDish().setCount(0);
                    dismissCart();
                } else {
                    //由于大小不定,要实时调整购物车高度
                    updateCartPosition();
                }
            }
        }
        refreshTotal();
        dishAdapter.notifyDataSetChanged();
    }

    private void clearCart() {
        // Every selected dish's count is set to zero before the list is cleared, so the dish list
        // shows zeros after it is notified.
        getRiceDish().setCount(0);

        for (DishesListResult.DishListEntity.DishEntity dish : selectedDishes) {
            dish.setCount(0);
        }
        selectedDishes.clear();
        dismissCart();
        refreshTotal();
        dishAdapter.notifyDataSetChanged();
    }

    private int[] getRootLocation() {
        // Measured only once, so if the layout moves later, the animation still starts from the
        // old offset.
        if (rootLocation == null) {
            rootLocation = new int[2];
            rootLayout.getLocationInWindow(rootLocation);
        }
        return rootLocation;
    }

    private int[] getCartLocation() {
        if (cartLocation == null) {
            cartLocation = new int[2];
            cartIcon.getLocationInWindow(cartLocation);
        }
        return cartLocation;
    }

    private void playAddAnimation(int[] addBtnLocation) {
        // The red dot is placed in root coordinates, four dot widths to the right of the add
        // button. For example, with a dot size of 20, a button at (600,900) and the root at
        // (0,75), the margins are (680,825).
        int[] rootLocation = getRootLocation();
        ImageView rpImage = new ImageView(this);
        int rpSize = getResources().getDimensionPixelSize(R.dimen.chef_detail_dish_add_red_point_size);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rpSize, rpSize);
        params.leftMargin = rpSize * 4 + addBtnLocation[0] - rootLocation[0];
        params.topMargin = addBtnLocation[1] - rootLocation[1];
        rpImage.setImageResource(R.drawable.chef_detail_red_point);
        rootLayout.addView(rpImage, params);

        int[] cartLoc = getCartLocation();
        int cartIconWidth = cartIcon.getWidth();
        int cartIconHeight = cartIcon.getHeight();
        // This moves the dot's center onto the cart icon's center. Continuing the example with the
        // cart at (40,1700) and an 80x80 icon: X = 40+40-(680+10)-0 = -610, and Y =
        // 1700+40-(825+10)-75 = 830.
        float targetX = cartLoc[0] + cartIconWidth / 2 - (params.leftMargin + params.width / 2) - rootLocation[0];
        float targetY = cartLoc[1] + cartIconHeight / 2 - (params.topMargin + params.height / 2) - rootLocation[1];

        TranslateAnimation translationX = new TranslateAnimation(0, targetX, 0, 0);
        translationX.setInterpolator(new LinearInterpolator());
        TranslateAnimation translationY = new TranslateAnimation(0, 0, 0, targetY);
        translationY.setInterpolator(new AccelerateInterpolator(1.1f));

        // Passing false lets each child keep its own interpolator, so a linear X and an
        // accelerating Y bend the path into a falling arc.
        AnimationSet axisSet = new AnimationSet(false);
        axisSet.addAnimation(translationX);
        axisSet.addAnimation(translationY);
        axisSet.setDuration(600);
        // The dot is a temporary child of the root and is removed when the animation ends.
        axisSet.setAnimationListener(new ViewRemovingAnimationListener(rpImage));
        rpImage.startAnimation(axisSet);
    }

    private void showChefBlurDialog() {
        // Both entities are needed for the name, introduction and avatar, so nothing happens
        // before info loads.
        if (kitchenInfo == null || chefInfo == null) {
            return;
        }
        // The root is snapshotted through its drawing cache and blurred, and the cache is turned
        // off again right after the capture.
        rootLayout.setDrawingCacheEnabled(true);
        Bitmap aboveBitmap = BitmapUtils.blur(rootLayout.getDrawingCache(), this);
        rootLayout.setDrawingCacheEnabled(false);
        // The stub can be inflated only once, so later opens reuse the inflated layout and just
        // make it visible again.
        if (blurLayout == null) {
            blurLayout = ((ViewStub) findViewById(R.id.blurLayout)).inflate();
        } else {
            blurLayout.setVisibility(View.VISIBLE);
        }

        blurDialogLayout = (RelativeLayout) blurLayout.findViewById(R.id.blurDialogRelative);
        ImageView blurImage = (ImageView) blurLayout.findViewById(R.id.blurImage);
        blurChefHeader = (HImageView) blurLayout.findViewById(R.id.blurChefHeader);
        ImageView blurDismissImage = (ImageView) blurLayout.findViewById(R.id.blurDismissImage);
        blurKitchenNameText = (TextView) blurLayout.findViewById(R.id.kitchenNameText);
        TextView blurKitchenContentText = (TextView) blurLayout.findViewById(R.id.kitchenContentText);

        blurKitchenNameText.setText(kitchenInfo.getKitchenName());
        blurKitchenContentText.setText(chefInfo.getIntroduction());
        blurDismissImage.setOnClickListener(this);
        ImageLoader.getInstance().displayImage(blurChefHeader, chefHeaderUrl);

        // The chef overlay shows the avatar; the announcement overlay hides it on the same shared
        // layout.
        blurChefHeader.setVisibility(View.VISIBLE);
        blurImage.setImageBitmap(aboveBitmap);

        animateDialogIn();
    }

    private void showAnnouncementDialog() {
        // Reached only through broadcastLayout, whose listener is set after kitchen info loads, so
        // kitchenInfo is already set here.
        rootLayout.setDrawingCacheEnabled(true);
        Bitmap aboveBitmap = BitmapUtils.blur(rootLayout.getDrawingCache(), this);
        rootLayout.setDrawingCacheEnabled(false);
        if (blurLayout == null) {
            blurLayout = ((ViewStub) findViewById(R.id.blurLayout)).inflate();
        } else {
            blurLayout.setVisibility(View.VISIBLE);
        }

        blurDialogLayout = (RelativeLayout) blurLayout.findViewById(R.id.blurDialogRelative);
        ImageView blurImage = (ImageView) blurLayout.findViewById(R.id.blurImage);
        blurChefHeader = (HImageView) blurLayout.findViewById(R.id.blurChefHeader);
        ImageView blurDismissImage = (ImageView) blurLayout.findViewById(R.id.blurDismissImage);
        blurKitchenNameText = (TextView) blurLayout.findViewById(R.id.kitchenNameText);
        TextView blurKitchenContentText = (TextView) blurLayout.findViewById(R.id.kitchenContentText);

        blurKitchenNameText.setText("厨房公告");
        blurKitchenContentText.setText(kitchenInfo.getAnnouncement());
        blurDismissImage.setOnClickListener(this);
        ImageLoader.getInstance().displayImage(blurChefHeader, chefHeaderUrl);

        blurChefHeader.setVisibility(View.GONE);
        blurImage.setImageBitmap(aboveBitmap);

        animateDialogIn();
    }


    private void animateDialogIn() {
        // The slide waits for a layout pass so that blurLayout.getHeight() is measured. The
        // listener removes itself, choosing the removal method by API level, so the animation runs
        // once for each open.
        blurLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    blurLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    blurLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                int targetY = getResources().getDimensionPixelSize(R.dimen.chef_detail_header_anim_margin_end);
                // The panel starts a full layout height down, which is off the bottom, and
                // decelerates to the configured end margin.
                ObjectAnimator positionAnimator = ObjectAnimator.ofFloat(blurDialogLayout, "translationY", blurLayout.getHeight(), targetY);
                positionAnimator.setInterpolator(new DecelerateInterpolator());
                positionAnimator.setDuration(500);
                positionAnimator.start();
            }
        });
    }

    private void animateDialogOut() {
        // The panel slides back down by the layout's height, and only then is the overlay hidden,
        // so animateDialogIn sets the start position again on the next open.
        ObjectAnimator positionAnimator = ObjectAnimator.ofFloat(blurDialogLayout, "translationY", blurLayout.getHeight());
        positionAnimator.setInterpolator(new AccelerateInterpolator());
        positionAnimator.setDuration(500);
        positionAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                blurLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        positionAnimator.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the initSDK call in onCreate.
        ShareSDK.stopSDK();
    }

    /**
     * Removes the temporary red dot from rootLayout once its fly-to-cart animation finishes.
     */
    private class ViewRemovingAnimationListener implements Animation.AnimationListener {
        private View view;

        public ViewRemovingAnimationListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The removal is posted rather than done inline, so it runs after the drawing pass
            // that delivered onAnimationEnd instead of changing the root's children during that
            // pass.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    rootLayout.removeView(view);
                }
            });
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Only the confirm button clears the cart; cancel just closes the prompt and keeps every
     * count.
     */
    private void confirmClearCart() {
        CommonDialog.Builder dialog = new CommonDialog.Builder(this);
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearCart();
            }
        })
        .setTitle(R.string.dialog_title_tips)
        .setMessage(R.string.dialog_message_clear_shopping_cart)
        .create().show();
    }
}
