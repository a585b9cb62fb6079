/*
 * Shows a chef's detail page: a rotating pager of the chef's dish pictures, the chef's profile, a
 * short comment list, and buttons for the menu, all comments, share, favourite and booking.
 * onCreate reads chefBean and userBean through get and reads two time strings from the intent. It
 * then runs initView, initViewPager and setData, which all fill the page from chefBean, and
 * finally getData, which fetches the share address and the comments. Each action that needs a user
 * sends the visitor to MineLoginActivity while userBean is null, and onResume re-reads userBean so
 * a later login takes effect. favorChef toggles the favourite flag on the server and then updates
 * the icon.
 */
package march.android.goodchef.activity.chef;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.cook.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import march.android.goodchef.api.GCApi;
import march.android.goodchef.GoodChefActivity;
import march.android.goodchef.activity.home.HomeAppointActivity;
import march.android.goodchef.activity.mine.MineLoginActivity;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.bean.ChefDetailBean;
import march.android.goodchef.bean.FragmentStatusBean;
import march.android.goodchef.bean.ShareBean;
import march.android.goodchef.listenner.impl.OnShareResultListennerImpl;
import march.android.goodchef.net.RequestUiLoadingCallback;
import march.android.goodchef.servicebean.ChefBean;
import march.android.goodchef.servicebean.ChefMenuBean;
import march.android.goodchef.servicebean.CommentBean;
import march.android.goodchef.servicebean.CuisineBean;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.ConvertUtils;
import march.android.goodchef.utils.CuisineUtils;
import march.android.goodchef.utils.ImageOptions;
import march.android.goodchef.utils.controller.ShareController;
import march.android.http.RequestCallback;
import march.android.http.RequestError;
import march.android.utils.ToastUtils;
import march.android.utils.adapter.CommonAdapter;
import march.android.utils.adapter.ViewHolder;
import march.android.utils.http.result.BaseResult;
import march.android.widget.imageview.RoundImageView;
import march.android.widget.listview.NoScrollListView;
import march.android.widget.viewpager.CustomViewPager;

/**
 * 大厨详情
 */
public class ChefDetailActivity extends GoodChefActivity implements View.OnClickListener {

    private ScrollView scrollView;
    private Context ctx;
    private RequestQueue queue;
    /**
     * Null while no user is logged in; it gates the menu, share, favourite and booking actions.
     */
    private UserBean userBean;
    //更多评论
    private RelativeLayout moreLayout;
    private ChefBean chefBean;

    private TextView priority;

    //第一部分
    private ImageView shareView;
    private ImageView favorView;

    //viewPager图片展示
    private CustomViewPager viewPager;
    private List<View> views;
    // 美味名称
    private TextView foodName;
    //热销数
    private TextView orderNum;
    //菜单按钮
    private TextView menuView;

    //第二部分，大厨信息
    //大厨头像
    private RoundImageView chefImageView;
    //大厨名称
    private TextView chefName;
    //大厨服务次数
    private TextView reserveNum;
    //大厨评分
    private RatingBar ratingBar;
    //大厨可做菜系
    private LinearLayout cookLayout;
    //身份证编号
    private TextView idCode;
    // 评论数
    private TextView commentNum;
    // 评论列表
    private NoScrollListView listView;

    /**
     * Filled from the chefDetail response, not from chefBean.
     */
    private List<CommentBean> commentBeans;
    private CommonAdapter<CommentBean> adapter;
    //分享地址
    private String shareChefUrl;
    private ShareController controller;
    // 收藏大厨是否成功具体信息
    private String message;
    private String errorMessage;
    // 传给后续页面的两个时间参数
    private String showTime;
    private String paramsTime;
    /**
     * 0 means the chef is not a favourite and any other value means it is; it starts from chefBean
     * and is flipped only after a successful favourite request.
     */
    private int isFavor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chef_detail);
        ctx = this;
        chefBean = (ChefBean) get("chefBean");
        userBean = (UserBean) get("userBean");
        showTime = getIntent().getStringExtra("showTime");
        paramsTime = getIntent().getStringExtra("paramsTime");
        // This queue is only stopped in onDestroy; the requests below go through ChefInterfaces.
        queue = Volley.newRequestQueue(this);
        initView();
        initViewPager();
        setData();
        getData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        userBean = (UserBean) get("userBean");
    }

    @Override
    protected void onDestroy() {
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    private void initView() {
        shareView = (ImageView) findViewById(R.id.share);
        favorView = (ImageView) findViewById(R.id.favor);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        foodName = (TextView) findViewById(R.id.food_name);
        orderNum = (TextView) findViewById(R.id.order_num);
        menuView = (TextView) findViewById(R.id.menu);

        chefImageView = (RoundImageView) findViewById(R.id.roundImageView);

        chefName = (TextView) findViewById(R.id.chef_name);
        reserveNum = (TextView) findViewById(R.id.reserve_num);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        cookLayout = (LinearLayout) findViewById(R.id.cook);
        idCode = (TextView) findViewById(R.id.id_code);

        commentNum = (TextView) findViewById(R.id.comment_num);
        listView = (NoScrollListView) findViewById(R.id.listView);
        priority = (TextView) findViewById(R.id.priority);
    }

    /**
     * Creates one ImageView per menu entry, shows a placeholder drawable, then loads GCApi.IP plus
     * the dish picture path into it; the pager advances every 5 * 1000 = 5000 ms.
     */
    private void initViewPager() {
        views = new ArrayList<View>();
        for (int i = 0; i < chefBean.getChefMenuBeans().size(); i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.drawable.default_chef_food);
            String url = GCApi.IP + chefBean.getChefMenuBeans().get(i).getFoodPicUrl();

            ImageLoader.getInstance().displayImage(url, imageView);
            views.add(imageView);
        }
        viewPager.start(views, null, 5 * 1000);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The caption is taken from the menu entry at viewPager.getCurrentIndex(), so the
                // dish name and order count follow the picture shown.
                ChefMenuBean bean = chefBean.getChefMenuBeans().get(viewPager.getCurrentIndex());
                foodName.setText(bean.getFoodName());
                orderNum.setText(bean.getOrderN() + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setData() {
        shareView.setOnClickListener(this);
        isFavor = chefBean.getIsFavor();
        if (isFavor == 0) {
            favorView.setImageResource(R.drawable.chef_favor_before);
        } else {
            favorView.setImageResource(R.drawable.chef_favor_after);
        }
        favorView.setOnClickListener(this);
        // The caption starts from the first menu entry, so chefBean must hold at least one menu
        // item or get(0) throws.
        foodName.setText(chefBean.getChefMenuBeans().get(0).getFoodName());
        orderNum.setText(chefBean.getChefMenuBeans().get(0).getOrderN() + "");
        menuView.setOnClickListener(this);
        ImageLoader.getInstance().displayImage(GCApi.IP + chefBean.getChefUrl(), chefImageView, ImageOptions.chef());
        chefName.setText(chefBean.getChefName());
        reserveNum.setText("已服务" + chefBean.getReserveNum() + "家");
        // score arrives as a string and must hold a whole number; for example "4" shows four
        // stars, while a value such as "4.5" makes parseInt throw.
        ratingBar.setRating(Integer.parseInt(chefBean.getScore()));
        // Cleared first so that calling setData again does not duplicate the cuisine icons.
        cookLayout.removeAllViews();
        List<CuisineBean> cuisineBeans = chefBean.getCuisineBeans();
        for (int i = 0; i < cuisineBeans.size(); i++) {
            // CuisineUtils can return null for a title, and only non-null icons are added.
            ImageView imageView = CuisineUtils.getImageView(this, cuisineBeans.get(i).getTitle(), 10);
            if (imageView != null) {
                cookLayout.addView(imageView);
            }
        }
        idCode.setText(chefBean.getSecurityIDCode());

        moreLayout = (RelativeLayout) findViewById(R.id.moreLayot);
        moreLayout.setOnClickListener(this);
        commentNum.setText(getString(R.string.f2d_comment, chefBean.getCommentItemCount()));
        priority.setOnClickListener(this);
    }

    /**
     * 获取大厨的详细信息
     */
    private void getData() {
        paramsMap = new HashMap<String, Object>();
        paramsMap.put("chefId", chefBean.getChefId());
        // Sends userId 0 when nobody is logged in.
        paramsMap.put("userId", userBean == null ? 0 : userBean.getUserId());

        ChefInterfaces.chefDetail(paramsMap, new RequestUiLoadingCallback<ChefDetailBean>(ctx, null, false) {
            @Override
            protected void onSuccess(ChefDetailBean result) {
                super.onSuccess(result);
                if (result.isSuccess()) {
                    shareChefUrl = result.getShareChefUrl();
                    commentBeans = result.getCommentBeans();
                    inintConmment();
                }
            }
        });
    }

    /**
     * Binds the fetched comments with the same row layout that ChefAllComemntActivity uses; the
     * final true argument is what differs between the two screens.
     */
    private void inintConmment() {
        adapter = new CommonAdapter<CommentBean>(this, commentBeans, R.layout.activity_chef_comment_item) {
            @Override
            public void convert(ViewHolder holder, int position, CommentBean item) {
                ConvertUtils.initChefDetail(ChefDetailActivity.this, holder, position, item, true);
            }
        };
        listView.setAdapter(adapter);

        // Posting the scroll queues it behind the current main-thread work, so it runs after the
        // adapter is set and the page opens at the top.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.menu:
                if (userBean == null) {
                    startActivity(new Intent(this, MineLoginActivity.class));
                } else {
                    intent = new Intent(this, ChefMenuActivity.class);
                    intent.putExtra("showTime", showTime);
                    intent.putExtra("paramsTime", paramsTime);
                    startActivity(intent);
                }
                break;
            case R.id.moreLayot:
                // The all-comments screen opens only when the chef's comment count is above zero;
                // otherwise a toast is shown.
                if (chefBean.getCommentItemCount() == 0) {
                    ToastUtils.showShort(ctx, R.string.no_comment);
                } else {
                    startActivity(new Intent(this, ChefAllComemntActivity.class));
                }
                break;
            case R.id.share:
                if (userBean == null) {
                    startActivity(new Intent(this, MineLoginActivity.class));
                } else if (shareChefUrl != null) {
                    ShareBean shareBean = new ShareBean();
                    shareBean.setTitle("好厨师app");
                    shareBean.setText("我推荐\"好厨师\"APP-" + chefBean.getChefName() + "大厨上门为您做饭");
                    shareBean.setUrl(shareChefUrl + "?userId=" + userBean.getUserId() + "&chefId=" + chefBean.getChefId());
                    controller = new ShareController(this, shareBean, new OnShareResultListennerImpl(this, userBean.getUserId(), 1));
                    controller.show();
                }
                break;
            case R.id.favor:
                if (userBean == null) {
                    startActivity(new Intent(this, MineLoginActivity.class));
                } else {
                    favorChef();
                }
                break;
            case R.id.priority:
                if (userBean == null) {
                    startActivity(new Intent(this, MineLoginActivity.class));
                } else {
                    intent = new Intent(this, HomeAppointActivity.class);
                    intent.putExtra("showTime", showTime);
                    intent.putExtra("paramsTime", paramsTime);
                    // The chef is stored under "matchChefBean" before HomeAppointActivity starts.
                    put("matchChefBean", chefBean);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 收藏大厨请求数据
     */
    private void favorChef() {
        // The texts and the requested value depend on the current state: isFavor 0 sends isFavor 1
        // with the favourite-success text, and any other value sends 0 with the cancel text.
        message = isFavor == 0 ? "收藏成功" : "取消收藏";
        errorMessage = isFavor == 0 ? "收藏失败" : "取消失败";
        paramsMap = new HashMap<String, Object>();
        paramsMap.put("chefId", chefBean.getChefId());
        paramsMap.put("userId", userBean.getUserId());
        paramsMap.put("isFavor", isFavor == 0 ? 1 : 0);

        ChefInterfaces.favorChef(paramsMap, new RequestCallback<BaseResult>() {
            @Override
            protected void onSuccess(BaseResult result) {
                if (result.isSuccess()) {
                    showDialog("提示", message, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null, null);
                    // The local flag and icon change only after the server reports success, so a
                    // failed request leaves them as they were.
                    isFavor = isFavor == 0 ? 1 : 0;
                    if (isFavor == 0) {
                        favorView.setImageResource(R.drawable.chef_favor_before);
                    } else {
                        favorView.setImageResource(R.drawable.chef_favor_after);
                    }
                    // A FragmentStatusBean must already be stored under "fragmentStatusBean". Its
                    // chefsNeedsReload flag is set and the bean is stored back.
                    FragmentStatusBean fragmentStatusBean = (FragmentStatusBean) get("fragmentStatusBean");
                    fragmentStatusBean.setChefsNeedsReload(true);
                    put("fragmentStatusBean", fragmentStatusBean);
                } else {
                    // Both an unsuccessful result and a network failure end in the same error
                    // dialog.
                    fail();
                }
            }

            @Override
            protected void onFailure(RequestError error) {
                fail();
            }
        });
    }

    /**
     * Shows the errorMessage that favorChef chose for the attempted action.
     */
    private void fail() {
        showDialog("提示", errorMessage, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, null, null);
    }
}
