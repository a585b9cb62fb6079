/*
 * Fills an order-detail screen of the given activity from one OrderBean. The constructor looks up
 * every widget by id once and takes the city list from the application's data map. setData then
 * writes the order number, times, price, extras grid, address, dish names, chef card and bottom
 * button, and stores the bean. The comment listener later sends that stored bean to the comment
 * screen. The activity's layout must already be set before construction, and setData must run
 * after construction on a thread with a Looper.
 */
package march.android.goodchef.activity.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.cook.R;

import java.util.ArrayList;
import java.util.List;

import march.android.goodchef.GoodChefApplication;
import march.android.goodchef.activity.order.OrderAddCommentActivity;
import march.android.goodchef.api.GCApi;
import march.android.goodchef.servicebean.AreaBean;
import march.android.goodchef.servicebean.CityBean;
import march.android.goodchef.servicebean.CuisineBean;
import march.android.goodchef.servicebean.OrderBean;
import march.android.goodchef.servicebean.PlusGoodsSelectedEntity;
import march.android.goodchef.utils.CuisineUtils;
import march.android.goodchef.utils.GoodChefUtils;
import march.android.goodchef.utils.ImageOptions;
import march.android.widget.gridview.NoScrollGridView;
import march.android.widget.imageview.RoundImageView;
import march.android.widget.listview.NoScrollListView;

/**
 * 订单详情界面
 *
 */
public class OrderDetailUtils {
    private Activity activity;
    private GoodChefApplication application;
    /**
     * City list taken from the application's data map under the key "cityBeans" in the
     * constructor; setData loops over it without a null check, so a missing entry makes setData
     * throw NullPointerException.
     */
    private List<CityBean> cityBeans;
    /**
     * Area list of the city matched in the last setData call; it is only used as the source of the
     * area search there.
     */
    private List<AreaBean> areaBeans;

    private NoScrollListView listView;
    private ScrollView scrollView;

    private TextView orderNo;
    private TextView orderTime;
    private TextView combo;
    private TextView price;
    private NoScrollGridView gridView;
    private TextView serviceTime;
    private TextView serviceAddress;
    /**
     * Both names are reset to "" on each setData call, so an address whose city or area isn't
     * found shows no name left over from an earlier order.
     */
    private String cityName;
    private String areaName;
    private TextView dishesTextView;

    private RoundImageView roundImageView;
    private TextView chefName;
    private TextView orderNum;
    private RatingBar ratingBar;
    private LinearLayout cookLayout;

    /**
     * Bottom button, which shows 支付 and runs the caller's listener only when the order status is
     * 0.
     */
    private Button right;

    /**
     * Order passed to the last setData call; commentListener reads it at click time, and it stays
     * null until setData runs.
     */
    private OrderBean orderBean;

    public OrderDetailUtils(Activity activity) {
        this.activity = activity;
        // The cast requires the app's Application class to be GoodChefApplication, otherwise it
        // throws ClassCastException.
        application = (GoodChefApplication) activity.getApplication();

        // Unchecked cast: whatever is stored under "cityBeans" must really be a List<CityBean>, or
        // iterating it in setData throws ClassCastException.
        cityBeans = (List<CityBean>) application.getDataMap().get("cityBeans");

        // Views are found here, so the activity must have called setContentView first; otherwise
        // each findViewById returns null and setData fails on the first setText.
        initView();
    }

    private void initView() {
        scrollView = (ScrollView) activity.findViewById(R.id.scrollView);

        right = (Button) activity.findViewById(R.id.right);

        orderNo = (TextView) activity.findViewById(R.id.order_no);
        orderTime = (TextView) activity.findViewById(R.id.order_time);
        combo = (TextView) activity.findViewById(R.id.combo);

        price = (TextView) activity.findViewById(R.id.price);
        gridView = (NoScrollGridView) activity.findViewById(R.id.gridView);
        serviceTime = (TextView) activity.findViewById(R.id.service_time);

        serviceAddress = (TextView) activity.findViewById(R.id.service_address);
        dishesTextView = (TextView) activity.findViewById(R.id.dishes);

        roundImageView = (RoundImageView) activity.findViewById(R.id.roundImageView);
        chefName = (TextView) activity.findViewById(R.id.chef_name);
        orderNum = (TextView) activity.findViewById(R.id.num);
        ratingBar = (RatingBar) activity.findViewById(R.id.ratingBar);
        cookLayout = (LinearLayout) activity.findViewById(R.id.cook);

        listView = (NoScrollListView) activity.findViewById(R.id.listView);
    }

    /**
     * 评论监听
     */
    private View.OnClickListener commentListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // The whole order goes in as a Serializable extra under "commentOrderBean", the key
            // the comment screen has to read back, so OrderBean must implement Serializable.
            Intent intent = new Intent(activity, OrderAddCommentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("commentOrderBean", orderBean);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    };

    /**
     * 设置数据
     */
    public void setData(OrderBean orderBean, View.OnClickListener listener) {
        this.orderBean = orderBean;
        // Concatenating with "" hands setText a CharSequence, so a numeric id is never taken as a
        // string resource id.
        orderNo.setText(orderBean.getOrderId() + "");
        // Keeps the first 16 characters, e.g. "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd HH:mm"; a
        // string shorter than 16 characters throws StringIndexOutOfBoundsException.
        orderTime.setText(orderBean.getCreateTime().substring(0, 16));
        combo.setText(orderBean.getComboBean().getComboName());

        // For a price of 199 this shows "¥ 199元".
        price.setText("¥ " + orderBean.getOrderPrice() + "元");
        // Grid items are the taste combo first when it is non-empty, then each selected extra's
        // name in list order, e.g. taste "A" with extras "B", "C" gives [A, B, C].
        List<String> plusGoods = new ArrayList<>();
        if (!TextUtils.isEmpty(orderBean.getTasteCombo())) plusGoods.add(orderBean.getTasteCombo());
        List<PlusGoodsSelectedEntity> selectedGoodsList = orderBean.getPlusGoodsSelectedEntityList();
        if (selectedGoodsList != null && selectedGoodsList.size() > 0) {
            for (PlusGoodsSelectedEntity entity : selectedGoodsList) {
                plusGoods.add(entity.getName());
            }
        }
        if (plusGoods.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            // Laying out the grid can move the scroll view off the top, so each time the grid
            // reports afterLayout the view is scrolled back to 0,0.
            gridView.setLayoutListener(new NoScrollGridView.LayoutListener() {
                @Override
                public void afterLayout() {
                    scrollView.scrollTo(0, 0);
                }
            });
            gridView.setAdapter(new PlusGridAdapter(plusGoods));
        } else {
            // With no taste combo and no extras the grid is hidden instead of left showing an
            // older adapter.
            gridView.setVisibility(View.GONE);
        }

        serviceTime.setText(orderBean.getOrderTime().substring(0, 16));

        cityName = "";
        areaName = "";
        // The city's string id is parsed with Integer.parseInt, which throws NumberFormatException
        // for a non-numeric id. The first matching city wins, then its areas are searched for the
        // address's area id. Either name stays "" when no match is found.
        for (CityBean cityBen : cityBeans) {
            if (Integer.parseInt(cityBen.getCityId()) == orderBean.getUserAddrBean().getCityId()) {// 就是该城市
                cityName = cityBen.getCityName();
                areaBeans = cityBen.getAreaBeans();
                for (AreaBean bean : areaBeans) {
                    if (bean.getAreaId() == orderBean.getUserAddrBean().getAreaId()) {
                        areaName = bean.getAreaName();
                        break;
                    }
                }
                break;
            }
        }
        // City, area and street are joined without separators, e.g. "X", "Y" and "Z 1" give "XYZ
        // 1".
        serviceAddress.setText(cityName + areaName + orderBean.getUserAddrBean().getAddress());

        // Each dish name gets a trailing space, e.g. [a, b] gives "a b "; with no dishes the
        // builder stays empty and 无 is shown.
        StringBuilder nameBuilder = new StringBuilder();
        List<String> greensName = orderBean.getGreensNameList();
        if (greensName != null && greensName.size() > 0) {
            for (String name : greensName) {
                nameBuilder.append(name).append(" ");
            }
        }
        dishesTextView.setText(TextUtils.isEmpty(nameBuilder.toString()) ? "无" : nameBuilder.toString());

        // With no chef yet, the loader gets a null image URI and falls back to the empty-URI image
        // of ImageOptions.chef(). The skill icons are cleared so a previous order's chef doesn't
        // remain.
        if (orderBean.getChefBean() == null) {//大厨未确定
            ImageLoader.getInstance().displayImage(null, roundImageView, ImageOptions.chef());
            cookLayout.removeAllViews();
            chefName.setText("等待客服确认");
            orderNum.setText("已服务0家庭");
            ratingBar.setRating(0f);
        } else {//大厨
            // The chef photo path is appended to GCApi.IP, not BASE_API, so it is taken relative
            // to the server root.
            ImageLoader.getInstance().displayImage(GCApi.IP + orderBean.getChefBean().getChefUrl(), roundImageView, ImageOptions.chef());
            chefName.setText(orderBean.getChefBean().getChefName());
            orderNum.setText("已服务" + orderBean.getChefBean().getReserveNum() + "家庭");
            String score = orderBean.getChefBean().getScore();
            // A score that is null, empty or the literal text "null" counts as 0; anything else
            // goes through Integer.parseInt, so a decimal such as "4.5" throws
            // NumberFormatException.
            if (score != null && !score.equals("") && !score.equals("null")) {
                ratingBar.setRating(Integer.parseInt(score));
            } else {
                ratingBar.setRating(0);
            }
            //擅长的菜
            cookLayout.removeAllViews();
            // The icon row was just cleared, so repeated setData calls don't stack icons; a title
            // for which CuisineUtils returns null is skipped.
            List<CuisineBean> cuisineBeans = orderBean.getChefBean().getCuisineBeans();
            if (cuisineBeans != null && cuisineBeans.size() > 0) {
                for (int i = 0; i < cuisineBeans.size(); i++) {
                    ImageView imageView = CuisineUtils.getImageView(activity, cuisineBeans.get(i).getTitle(), 30);
                    if (imageView != null)
                        cookLayout.addView(imageView);
                }
            }
        }
        // Non-numeric status text throws NumberFormatException here, before the button and list
        // are set up.
        int status = Integer.parseInt(orderBean.getOrderStatus());

        if (status == 0) {
            right.setText("支付");
            right.setOnClickListener(listener);
        } else {
            right.setText("");
            // Other statuses blank the button and drop the listener, so a pay listener from an
            // earlier setData call can't fire.
            right.setOnClickListener(null);
        }

        // flag is true only when isComment is 0; it is passed with status and commentListener to
        // GoodChefUtils.initNoScrollListView.
        boolean flag = orderBean.getIsComment() == 0 ? true : false;
        GoodChefUtils.initNoScrollListView(activity, listView, 1, status, flag, commentListener);

        // new Handler() binds to the calling thread's Looper, so the scroll to the top runs only
        // after setData returns and the freshly filled views have been through layout rather than
        // during it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Each cell is a new TextView from CuisineUtils; convertView is ignored, so cells are never
     * reused, and each item id is its position.
     */
    private class PlusGridAdapter extends BaseAdapter {
        private List<String> plusGoods;

        public PlusGridAdapter(List<String> plusGoods) {
            this.plusGoods = plusGoods;
        }

        @Override
        public int getCount() {
            return plusGoods.size();
        }

        @Override
        public String getItem(int position) {
            return plusGoods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = CuisineUtils.getTextView(activity, plusGoods.get(position), 0);
            return textView;
        }
    }
}
