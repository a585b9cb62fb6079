/*
 * Shows one order's details, loaded through OrderDetailsPresenter on every resume, and lets the
 * user repay an order whose status is 0. The presenter calls back updateViews, which fills the
 * text views, chef info, cuisine icons, extras grid and status steps, and keeps the order in a
 * field that the pay and comment paths read. Paying runs from the action button to the pay-mode
 * sheet, then an optional password step, then repayOrder. repayOrder asks the server for a pay
 * package and hands it to the Weixin or Alipay payer, or ends with a notice for VIP. Every notice
 * dialog reloads the order when confirmed, so the screen follows the server's status after paying.
 */
package com.obdavex.cook.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.codelibrary.utils.LogUtils;
import march.android.utils.StringUtils;
import com.calronix.android.framework.actionbar.AppBarActions;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.base.BaseApplication;
import com.calronix.android.framework.code.http.HttpRequest;
import com.calronix.android.framework.code.http.NetworkUtils;
import com.calronix.android.framework.code.http.RequestParams;
import com.calronix.android.framework.code.http.result.ResultUtils;
import com.calronix.android.framework.code.imageloader.HImageView;
import com.calronix.android.framework.code.imageloader.ImageLoaderHelper;
import march.android.utils.ResourceUtils;
import com.calronix.android.framework.utils.ToastUtils;
import com.calronix.android.thirdparty.pay.PayMode;
import com.calronix.android.thirdparty.pay.alipay.AliPay;
import com.calronix.android.thirdparty.pay.alipay.AliPayListener;
import com.calronix.android.thirdparty.pay.weixin.WeixinPay;
import com.calronix.android.thirdparty.pay.weixin.WeixinPayListener;
import com.obdavex.cook.R;
import com.obdavex.cook.adapter.PlusGoodsAdapter;
import com.obdavex.cook.http.HttpCallback;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.BaseInfoResult;
import com.obdavex.cook.http.result.OrderDetailResult;
import com.obdavex.cook.http.result.OrderRePayResult;
import com.obdavex.cook.http.result.data.ChefData;
import com.obdavex.cook.http.result.data.OrderData;
import com.obdavex.cook.http.result.data.PlusGoodsSelectedData;
import com.obdavex.cook.http.result.data.UserData;
import com.obdavex.cook.mvp.presenter.OrderDetailsPresenter;
import com.obdavex.cook.mvp.view.OrderDetailsView;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.utils.CuisineIconUtil;
import com.obdavex.cook.utils.DialogUtils;
import com.obdavex.cook.utils.OrderStatusUtils;
import com.obdavex.cook.utils.PwdInputDialog;
import march.android.widget.dialog.CustomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailActivity extends AppBarActivity implements OrderDetailsView {

    /**
     * Required "order_id" extra, and onCreate throws if it is missing. It is used for each reload,
     * while repayOrder sends the id of the loaded order instead.
     */
    private String orderId;
    private OrderDetailsPresenter orderPresenter;

    private TextView orderNumberView;
    private TextView commentView;
    private TextView timeView;
    private TextView contentView;
    private TextView priceView;
    private TextView serviceTimeView;
    private TextView addressView;
    private TextView dishesView;
    private HImageView chefPictureView;
    private TextView chefNameView;
    private TextView chefServiceNumberView;
    private RatingBar ratingBar;
    private View commitStatusView;
    private View payStatusView;
    private View confirmStatusView;
    private View hasConfirmStatusView;
    private View chefStatusView;
    private View finishStatusView;
    /**
     * Last loaded order. It is null until the first updateViews, and the pay paths do nothing
     * while it is null.
     */
    private OrderData order;
    /**
     * Built on the first action click and then reused, so the pay-mode list chosen by user type
     * stays fixed for this activity instance.
     */
    private CustomSheetDialog payModeDialog;
    /**
     * Cached session user. Its password is updated in onActivityResult after one is set, so the
     * next VIP attempt goes to the password dialog.
     */
    private UserData user;
    private PwdInputDialog passwordDialog;
    private LinearLayout cookLayout;
    private GridView plusGoodsGrid;

    /**
     * Handles the non-VIP pay list: position 0 repays through Weixin, 1 through Alipay, and any
     * other position does nothing.
     */
    private final AdapterView.OnItemClickListener payModeClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The sheet is closed first in every case, even when no order is loaded and nothing
            // else happens.
            hideDialogIfShowing();
            if (order != null) {
                switch (position) {
                case 0:
                    repayOrder(PayMode.WEIXIN);
                    break;
                case 1:
                    repayOrder(PayMode.ALIPAY);
                    break;
                default:
                    break;
                }
            }
        }
    };

    /**
     * Handles the VIP pay list, and every item takes the same path regardless of position. A
     * missing password (null, empty or the text "null") sends the user to MineSetPwdActivity
     * first. Otherwise the password dialog opens, and its confirm repays with VIP.
     */
    private final AdapterView.OnItemClickListener vipItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            hideDialogIfShowing();

            if (user.password == null || user.password.equals("") || user.password.equals("null")) {
                Intent intent = new Intent(OrderDetailActivity.this, MineSetPwdActivity.class);
                intent.putExtra("type", 1111);
                // Request code 2222 is matched in onActivityResult to store the new password.
                startActivityForResult(intent, 2222);
            } else {
                // A new dialog is made on each click and bound to passwordListener.
                passwordDialog = new PwdInputDialog(OrderDetailActivity.this, passwordListener);
                passwordDialog.dialog.show();
            }
        }
    };
    private PwdInputDialog.DialogListener passwordListener = new PwdInputDialog.DialogListener() {
        @Override
        public void onConfirm() {
            // Only reached from the password dialog's confirm, so a VIP repay request is always
            // preceded by password input.
            repayOrder(PayMode.VIP);
        }

        @Override
        public void onError() {
            ToastUtils.show("");
        }
    };

    /**
     * Payers are created once in onCreate with this activity's listeners. repayOrder sets payInfo
     * on them before each pay call.
     */
    WeixinPay weixinPayer;
    AliPay alipayPayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_cook);
        orderPresenter = new OrderDetailsPresenter(this, this);

        setAppBarTitle(getString(R.string.title_activity_order_detail));

        orderId = getIntent().getStringExtra("order_id");
        // The screen cannot load without an id, so startup fails here rather than sending a
        // request with null.
        if (orderId == null) { throw new IllegalArgumentException("OrderId must be not null"); }

        orderNumberView = (TextView) findViewById(R.id.order_detail_number);
        timeView = (TextView) findViewById(R.id.order_detail_time);
        contentView = (TextView) findViewById(R.id.order_detail_content);
        priceView = (TextView) findViewById(R.id.order_detail_price);
        serviceTimeView = (TextView) findViewById(R.id.order_detail_service_time);
        addressView = (TextView) findViewById(R.id.order_detail_service_address);
        dishesView = (TextView) findViewById(R.id.order_detail_dishes);
        chefPictureView = (HImageView) findViewById(R.id.imageview_chef_user_picture);
        chefNameView = (TextView) findViewById(R.id.order_detail_chef_name);
        chefServiceNumberView = (TextView) findViewById(R.id.order_detail_chef_service_number);
        cookLayout = (LinearLayout) findViewById(R.id.order_detail_cook);
        ratingBar = (RatingBar) findViewById(R.id.order_detail_ratingBar);

        commitStatusView = findViewById(R.id.order_detail_status_commit);
        payStatusView = findViewById(R.id.order_detail_status_pay);
        confirmStatusView = findViewById(R.id.order_detail_status_confirm);
        hasConfirmStatusView = findViewById(R.id.order_detail_status_has_confirm);
        chefStatusView = findViewById(R.id.order_detail_order_status_chef);
        finishStatusView = findViewById(R.id.order_detail_order_status_finish);
        plusGoodsGrid = (GridView) findViewById(R.id.grid_order_detail_plus_data);

        // Draws the status steps before any data arrives. With order still null, the comment
        // button is left untouched.
        updateStatus(-1);

        weixinPayer = new WeixinPay(this, weixinListener);
        alipayPayer = new AliPay(this, alipayListener);

        // Read once here. The pay-mode sheet reads the session user again when it is built.
        user = UserSession.getUser();
    }

    /**
     * 附加商品显示
     */
    private void showPlusGoods(OrderData order) {
        // Combines the taste combo (if non-empty) and the name of each extra good into one list,
        // taste first. For example, an order with no taste combo and two goods gives two cells. An
        // empty list hides the grid.
        List<String> plusGoodsData = new ArrayList<String>();
        if (!TextUtils.isEmpty(order.tasteCombo)) {
            plusGoodsData.add(order.tasteCombo);
        }
        List<PlusGoodsSelectedData> goodsData = order.plusGoods;
        if (goodsData != null && goodsData.size() > 0) {
            for (PlusGoodsSelectedData goodData : goodsData) {
                plusGoodsData.add(goodData.name);
            }
        }
        if (plusGoodsData.size() > 0) {
            plusGoodsGrid.setVisibility(View.VISIBLE);
            PlusGoodsAdapter plusGoodAdapter = new PlusGoodsAdapter(plusGoodsData, this);
            plusGoodsGrid.setAdapter(plusGoodAdapter);
        }
        else {
            plusGoodsGrid.setVisibility(View.GONE);
        }
    }

    /**
     * 根据订单的状态，更新详情输入框的状态
     * 提交，支付，开始服务，服务人员已就位，结束订单
     */
    private void updateStatus(int orderStatus) {

        // Each step is flagged by getStatusFlag from its threshold (0, 100, 200 or 300) and the
        // order status. Pay and confirm share 100, and has-confirm and chef share 200. The -1 from
        // onCreate goes through the same calls.
        OrderStatusUtils.setStatusView(commitStatusView, ResourceUtils.getString(R.string.order_status_commit), OrderStatusUtils.getStatusFlag(0, orderStatus));
        OrderStatusUtils.setStatusView(payStatusView, ResourceUtils.getString(R.string.order_status_pay), OrderStatusUtils.getStatusFlag(100, orderStatus));
        OrderStatusUtils.setStatusView(confirmStatusView, ResourceUtils.getString(R.string.order_status_confirm), OrderStatusUtils.getStatusFlag(100, orderStatus));
        OrderStatusUtils.setStatusView(hasConfirmStatusView, ResourceUtils.getString(R.string.order_status_has_confirm), OrderStatusUtils.getStatusFlag(
                200,
                orderStatus));
        OrderStatusUtils.setStatusView(chefStatusView, ResourceUtils.getString(R.string.order_status_chef), OrderStatusUtils.getStatusFlag(200, orderStatus));
        // Status 500 relabels the last step as cancel; any other status labels it finish.
        String finishText = ResourceUtils.getString(orderStatus == 500 ? R.string.order_status_cancel : R.string.order_status_finish);
        OrderStatusUtils.setStatusView(finishStatusView, finishText, OrderStatusUtils.getStatusFlag(300, orderStatus));

        // commentView lives inside the finish step view and is only found here, so
        // setupCommentButton must run after this method.
        commentView = (TextView) finishStatusView.findViewById(R.id.textview_order_comment);
        setupCommentButton(order);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so the page reflects changes made elsewhere, such as after
        // returning from the comment or password screens.
        orderPresenter.loadOrderDetail(orderId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Returns true only when it actually dismissed the sheet. The action button uses this to
     * toggle the sheet closed instead of reopening it.
     */
    private boolean hideDialogIfShowing() {
        boolean wasDialogShowing = false;
        if (payModeDialog != null && payModeDialog.isShowing()) {
            payModeDialog.dismiss();
            wasDialogShowing = true;
        }
        return wasDialogShowing;
    }

    /**
     * Builds prefix + city name + area name + street address from the session base info. The loop
     * finds the city whose cityId matches the order, then the area whose areaId matches, and a
     * match breaks out of both loops. For example, cityId 3 and areaId 7 with matching entries
     * yield the prefix, that city's name, that area's name and addressEntity.address. If the city
     * matches but no area does, the plain break ends the search with only the city found.
     */
    private String buildAddress(OrderData orderData) {

        // A null order gives only the prefix, and a null city list gives the prefix plus the
        // street address.
        if (orderData == null) return getString(R.string.order_service_address);
        BaseInfoResult baseInfoResult = UserSession.getBaseInfo();
        if (baseInfoResult.cities == null) return getString(R.string.order_service_address)
                + orderData.addressEntity.address;
        String orderCity = null;
        String orderArea = null;
        outerfor: for (BaseInfoResult.CityEntityData cityEntityData : baseInfoResult.cities) {
            if (cityEntityData.cityId == orderData.addressEntity.cityId) {
                orderCity = cityEntityData.cityName;
                for (BaseInfoResult.CityEntityData.AreaEntityData areaEntityData : cityEntityData.areas) {
                    if (areaEntityData.areaId == orderData.addressEntity.areaId) {
                        orderArea = areaEntityData.areaName;
                        break outerfor;
                    }
                }
                break;
            }
        }
        return getString(R.string.order_service_address) + orderCity + orderArea + orderData.addressEntity.address;
    }

    /**
     * 更新view
     */
    @Override
    public final void updateViews(OrderDetailResult orderDetailResult) {
        LogUtils.info(TAG, "updateViews");
        OrderData orderData = orderDetailResult.order;
        if (orderData != null) {
            order = orderData;
            // Only status 0 gets the app-bar action, whose click opens the pay-mode sheet. Any
            // other status removes both the text and the listener.
            if (order.orderStatus == 0) {
                setActionText("");
                setOnActionClickListener(actionBarListener);
            }
            else {
                // The cast selects the String-typed setActionText.
                setActionText((String) null);
                setOnActionClickListener(null);
            }

            orderNumberView.setText(getString(R.string.order_number) + orderData.orderId);
            // createTime and orderTime must hold at least 16 characters. substring keeps the first
            // 16 and throws StringIndexOutOfBoundsException on shorter text.
            timeView.setText(orderData.createTime.substring(0, 16));
            contentView.setText(orderData.comboEntity.comboName);
            priceView.setText(getString(R.string.order_rmb) + orderData.orderPrice);
            serviceTimeView.setText(getString(R.string.order_time) + orderData.orderTime.substring(0, 16));

            addressView.setText(buildAddress(orderData));

            // Each dish name is followed by a space. With no names the builder stays empty, and
            // the empty_string resource is shown after the label.
            StringBuilder dishTexts = new StringBuilder();
            List<String> dishDatas = orderData.greensNames;
            if (dishDatas != null && dishDatas.size() > 0) {
                for (String dishName : dishDatas) {
                    dishTexts.append(dishName).append(" ");
                }
            }
            dishesView.setText(getString(R.string.order_dish)
                    + (StringUtils.isEmpty(dishTexts.toString()) ? getString(R.string.empty_string) : dishTexts
                            .toString()));

            ChefData chefData = orderData.chefEntity;
            if (chefData != null) {
                String pictureUrl = chefData.avatar;
                // The avatar is a relative path joined to the API base URL with File.separator. No
                // image request is made for an empty path.
                if (!StringUtils.isEmpty(pictureUrl)) new ImageLoaderHelper().displayImage(chefPictureView, ApiUrls.getBaseUrl()
                        + File.separator + pictureUrl);
                chefNameView.setText(StringUtils.isEmpty(chefData.name) ? ResourceUtils.getString(R.string.order_service_chef_default)
                        : chefData.name);
                // The service count is formatted into the order_detail_service_number string, or
                // left blank when empty.
                chefServiceNumberView.setText(StringUtils.isEmpty(chefData.serviceCount) ? ""
                        : getString(R.string.order_detail_service_number, chefData.serviceCount));

                String chefRating = chefData.score;
                // The score counts as zero when null, empty or the text "null". Otherwise it must
                // be an integer string, since parseInt throws NumberFormatException on something
                // like a decimal.
                if (chefRating == null || chefRating.equals("") || chefRating.equals("null")) {
                    ratingBar.setRating(0);
                }
                else {
                    ratingBar.setRating(Integer.parseInt(chefRating));
                }

                // 更新菜系
                cookLayout.removeAllViews();
                // The layout was cleared just before this so reloads on each resume don't stack a
                // second set of icons. Each icon is inserted at its list index.
                List<BaseInfoResult.CuisineEntityData> cuisineDatas = orderData.chefEntity.cuisines;
                if (cuisineDatas != null && cuisineDatas.size() > 0) {
                    for (int i = 0; i < cuisineDatas.size(); i++) {
                        ImageView cuisineView = CuisineIconUtil.createIconView(this, cuisineDatas.get(i), 30);
                        cookLayout.addView(cuisineView, i);
                    }
                }
            }
            else {
                // Without chef data only the name falls back to the default. The picture, count,
                // rating and cuisine icons keep what they showed before.
                chefNameView.setText(ResourceUtils.getString(R.string.order_service_chef_default));
            }

            // 更新附加商品显示
            showPlusGoods(orderData);

            // Redraws the status steps from the loaded status, which also re-finds commentView
            // before the comment button is set up.
            updateStatus(orderData.orderStatus);
            setupCommentButton(orderData);
        }
    }

    /**
     * Shows the comment button only for status 300 with isComment 0. Its click opens
     * OrderAddCommentActivity with the whole order passed as the serializable "commentOrderBean"
     * extra. Any other state hides the button, and a null order leaves it as it was.
     */
    private void setupCommentButton(final OrderData orderData) {
        if (orderData != null) {
            if (orderData.isComment == 0 && orderData.orderStatus == 300) {
                commentView.setVisibility(View.VISIBLE);
                commentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        Intent intent = new Intent(OrderDetailActivity.this,
                                OrderAddCommentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("commentOrderBean", orderData);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
            else {
                commentView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Alipay outcomes end in a notice dialog, whose confirm reloads the order so the status shown
     * matches the server.
     */
    private final AliPayListener alipayListener = new AliPayListener() {
        @Override
        public void onStart() {
            LogUtils.debug(TAG, "alipay start");
        }

        @Override
        public void onSuccess() {
            showNoticeDialog("");
        }

        @Override
        public void onFailure(String reason) {
            LogUtils.debug(TAG, "alipay fail");
            showNoticeDialog(reason);
        }

        @Override
        public void onConfirm() {
            LogUtils.debug(TAG, "alipay confirm");
            // Shows the pay_order_confirm_message text, reloading once the user confirms.
            showNoticeDialog(getString(R.string.pay_order_confirm_message));
        }
    };

    /**
     * Asks the server (ORDER_REPAY) for a new payment with the loaded order's id, the device IP
     * and a one-letter pay type: W for Weixin, A for Alipay, S for VIP. If ResultUtils accepts the
     * result, the returned payPackage goes to the matching payer, and VIP ends with a notice. A
     * rejected result or a request failure shows order_repay_fail.
     */
    private void repayOrder(final PayMode mode) {
        if (order == null) { return; }

        // This local id comes from the loaded order and hides the field read from the intent.
        String orderId = order.orderId;
        String customerIp = NetworkUtils.getIpAddress(this);
        String payType = "";
        switch (mode) {
        case WEIXIN:
            payType = "W";
            break;
        case ALIPAY:
            payType = "A";
            break;
        case VIP:
            payType = "S";
            break;
        }
        HttpCallback httpCallback = new HttpCallback(this,
                getString(R.string.dialog_loading_message)) {
            @Override
            public void onSuccess(BaseResult baseResult) {
                OrderRePayResult rePayResult = (OrderRePayResult) baseResult;
                // The base callback runs first, before the result is checked.
                super.onSuccess(rePayResult);

                if (ResultUtils.isSuccess(OrderDetailActivity.this, rePayResult)) {
                    switch (mode) {
                    case WEIXIN:
                        // 跳转到微信支付的界面
                        weixinPayer.payInfo = rePayResult.payPackage;
                        LogUtils.debug(OrderDetailActivity.this.TAG, "weixin pay info : " + rePayResult.payPackage);
                        // pay() works from the payInfo assigned above, so that assignment must
                        // come first.
                        weixinPayer.pay();
                        break;
                    case ALIPAY:
                        // 跳转到支付宝支付的界面
                        alipayPayer.payInfo = rePayResult.payPackage;
                        LogUtils.debug(OrderDetailActivity.this.TAG, "alipay info : " + alipayPayer.payInfo);
                        // As with Weixin, payInfo must be set before pay() is called.
                        alipayPayer.pay();
                        break;
                    case VIP:
                        showNoticeDialog("");
                        break;
                    }

                }
                else {
                    showNoticeDialog(getString(R.string.order_repay_fail));
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(RequestError requestError) {
                super.onFailure(requestError);

                showNoticeDialog(getString(R.string.order_repay_fail));
            }

        };

        HttpRequest.request(ApiUrls.ORDER_REPAY,
                OrderRePayResult.class,
                new RequestParams().add("orderId", orderId).add("customerIp", customerIp)
                        .add("payType", payType),
                httpCallback);
    }

    /**
     * Only failures reach the user here, as a notice that reloads the order; start and success do
     * nothing.
     */
    private WeixinPayListener weixinListener = new WeixinPayListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(String reason) {
            showNoticeDialog(reason);
        }
    };

    /**
     * Every notice, whatever its message, reloads the order detail when its confirm button is
     * pressed.
     */
    final void showNoticeDialog(String message) {
        DialogUtils
                .showDialog(this,
                        getString(R.string.dialog_title_notice),
                        message,
                        getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                orderPresenter.loadOrderDetail(orderId);
                            }
                        }, null, null);
    }

    /**
     * Action id 2 toggles the pay-mode sheet: a showing sheet is closed, otherwise it is built on
     * first use and shown. Users whose userType is not 0 get the vip_pay_mode list with the
     * password path. Others get no_vip_pay_mode, where Weixin or Alipay is chosen by position.
     */
    private final AppBarActions.OnActionClickListener actionBarListener = new AppBarActions.OnActionClickListener() {
        public void onActionClick(int action) {
            switch (action) {
            case 2:
                // 对话框已显示时只关闭它
                if (!hideDialogIfShowing()) {
                    if (payModeDialog == null) {
                        CustomSheetDialog.Builder payModeDialogBuilder = new CustomSheetDialog.Builder(OrderDetailActivity.this);
                        payModeDialogBuilder.setTitle("请选择支付方式");

                        UserData user = UserSession.getUser();
                        if (user != null && user.userType != 0) {
                            payModeDialogBuilder
                                    .setData(BaseApplication.getInstance().getResources()
                                            .getStringArray(R.array.vip_pay_mode), vipItemClickListener);
                        }
                        else {
                            payModeDialogBuilder
                                    .setData(BaseApplication.getInstance().getResources()
                                            .getStringArray(R.array.no_vip_pay_mode),
                                            payModeClickListener);
                        }
                        payModeDialog = payModeDialogBuilder.create();
                    }
                    payModeDialog.show();
                }
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request made from the VIP list; -1 is Activity.RESULT_OK. The returned "psw"
        // extra is stored on the cached user, so the next VIP choice asks for the password instead
        // of opening the set-password screen.
        if (requestCode == 2222 && resultCode == -1) {
            String pwd = data.getStringExtra("psw");
            user.password = pwd;
        }
    }
}
