/*
 * Shows an on-site chef order and lets the user act on it according to its status code. On each
 * resume it asks OrderDetailsPresenter for the details, and onOrderDetailsLoaded passes them to
 * showOrderDetail. That method fills the text fields, draws a four-step progress bar of circles,
 * lines and labels, and shows one of three footer bars whose buttons depend on the status. For
 * status "1" a countdown on the footer runs until a cancel deadline computed from the order time,
 * a server time offset and a limit in seconds. Paying goes from a footer button through a method
 * dialog to payOnSiteOrder, and startPay hands the result to the WeChat, Alipay or balance helper;
 * a payment supplied by the launching intent runs once, after the first successful load. Cancel
 * and confirm-complete go through OnSiteOrderPresenter, and their success callbacks reload the
 * details.
 */
package com.obdavex.cook.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.codelibrary.utils.DateUtils;
import com.calronix.android.codelibrary.utils.Logger;
import march.android.utils.StringUtils;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.utils.CallUtils;
import com.calronix.android.framework.utils.ToastUtils;
import com.calronix.android.framework.view.StateView;
import com.calronix.android.thirdparty.pay.alipay.AlipayHelper;
import com.calronix.android.thirdparty.pay.alipay.AlipayListener;
import com.calronix.android.thirdparty.pay.weixin.WeixinPayHelper;
import com.calronix.android.thirdparty.pay.weixin.WeixinPayListener;
import com.obdavex.cook.R;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.eventmessages.BalanceRechargeMessage;
import com.obdavex.cook.eventmessages.OnSiteOrderDetailsWxPayMessage;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.callback.LoadingCallback;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.OnSiteOrderDetailsResult;
import com.obdavex.cook.http.result.SubmitOrderResult;
import com.obdavex.cook.http.result.data.Balance;
import com.obdavex.cook.mvp.presenter.OnSiteOrderPresenter;
import com.obdavex.cook.mvp.presenter.OrderDetailsPresenter;
import com.obdavex.cook.mvp.view.OnSiteOrderView;
import com.obdavex.cook.mvp.view.OrderDetailsView;
import com.obdavex.cook.utils.BalancePayHelper;
import com.obdavex.cook.utils.BalancePayListener;
import com.obdavex.cook.widgets.base.ChefStateView;
import com.obdavex.cook.widgets.dialog.ConfirmDialog;
import com.obdavex.cook.widgets.dialog.PayMethodDialog;
import com.obdavex.cook.wxapi.WXPayEntryActivity;

//待上门订单
public class OnSiteOrderDetailsActivity extends AppBarActivity implements OrderDetailsView,OnSiteOrderView {
    private TextView couponNumberText;
    private TextView actualPaymentText;
    private RelativeLayout couponLayout;
    private ImageView couponLine;
    private TextView payMethodText;
    private TextView userNameText;
    private TextView userPhoneText;
    private TextView diningTimeText;
    private TextView diningAddressText;
    private TextView orderTimeText;
    private TextView orderRemarksText;
    //控制footView是否显示
    private LinearLayout footViewOne,footViewTwo,footViewThree;
    private LinearLayout orderRemarkLayout;
    /**
     * Footer button texts and click listeners are not fixed: updateFootView rewrites them for each
     * status, so one button can mean "pay" in one status and "confirm complete" in another.
     */
    private TextView footViewOneBtn01,footViewOneBtn02,footViewOneBtn03;
    private TextView footViewTwoBtn01,footViewTwoBtn02,footViewTwoBtn03;
    private TextView footViewThreeBtn01,footViewThreeBtn02;
    private OrderDetailsPresenter presenter;
    /**
     * Read from the intent. It is used for every detail load and as the order id of the balance
     * pay request.
     */
    private String orderId;
    /**
     * Payment data the caller may pass in. handlePendingSubmit uses it once after a successful
     * load and then clears it, so later reloads do not start the payment again.
     */
    private SubmitOrderResult.SubmitOrderData pendingSubmitOrderData;

    /**
     * Details from the latest successful load. This is null until then, which is why the cancel,
     * reorder and confirm listeners check it first.
     */
    private OnSiteOrderDetailsResult.OrderDetailData.OrderDetails orderDetails;
    private OnSiteOrderPresenter orderActionPresenter;
    /**
     * Balance info from the same response. The pay dialog and the balance pay request read it.
     */
    private Balance balance;

    /**
     * Actual amount as text. It is set in showOrderDetail before any path reaches payWithBalance,
     * which parses it with Float.valueOf.
     */
    private String totalAmount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chef_to_door_details);
        setTitle(R.string.title_activity_chef_to_door_details);

        // Details are not loaded here: onResume follows onCreate and starts the first load.
        initViews();
    }

    private void initViews() {
        // Views must be found before bindListeners and the retry listener use them.
        findViews();
        readIntentExtras();
        bindListeners();

        // Handles cancel and confirm-complete requests and reports back through the
        // OnSiteOrderView callbacks of this activity.
        orderActionPresenter = new OnSiteOrderPresenter(this, this);

        // The helpers must exist before startPay runs. Loading only starts in onResume, so a
        // pending payment always finds them ready.
        initPayHelpers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the recharge, password, comment or chef
        // screens shows the current status. This also recomputes the countdown from fresh times.
        loadOrderDetails();
    }

    private void initPayHelpers() {
        alipayHelper = new AlipayHelper(this, alipayCallback);
        weChatPayHelper = new WeixinPayHelper(this, weChatPayCallback);
        balancePayHelper = new BalancePayHelper(this, balancePayCallback);
    }

    private void readIntentExtras() {
        orderId = getIntent().getStringExtra("orderId");
        // Null when the screen is opened only to view the order; handlePendingSubmit then does
        // nothing.
        pendingSubmitOrderData = (SubmitOrderResult.SubmitOrderData) getIntent().getSerializableExtra("submitOrderData");
    }

    private ChefStateView stateView;

    private void findViews() {
        // The state view switches between SUCCESS, NO_DATA and FAILED, set by the load callbacks
        // below.
        stateView = (ChefStateView) findViewById(R.id.state_view_onsite_details);

        circleUnderOrdersImage = (ImageView) findViewById(R.id.onSite_image_circular_already_under_orders);
        circlePaidImage = (ImageView) findViewById(R.id.onSite_image_circular_already_paid);
        circlePreparedImage = (ImageView) findViewById(R.id.onSite_image_circular_prepared_meals);
        circleSendImage = (ImageView) findViewById(R.id.onSite_image_circular_send_meals);

        lineUnderOrdersImage = (ImageView) findViewById(R.id.onSite_image_line_already_under_orders);
        linePaidImage = (ImageView) findViewById(R.id.onSite_image_line_already_paid);
        linePreparedImage = (ImageView) findViewById(R.id.onSite_image_line_prepared_meals);

        underOrdersText = (TextView) findViewById(R.id.onSite_tv_already_under_orders);
        paidText = (TextView) findViewById(R.id.onSite_tv_already_paid);
        preparedText = (TextView) findViewById(R.id.onSite_tv_prepared_meals);
        sendText = (TextView) findViewById(R.id.onSite_tv_send_meals);

        chefNameText = (TextView) findViewById(R.id.service_chef_name);
        orderNumberText = (TextView) findViewById(R.id.details_order_number);
        contactChefButton = (TextView) findViewById(R.id.contact_chef_btn);

        menuNameText = (TextView) findViewById(R.id.chef_to_door_menu_name);
        menuMoneyText = (TextView) findViewById(R.id.chef_to_door_menu_money);

        couponNumberText = (TextView) findViewById(R.id.chef_the_door_coupon_number);
        actualPaymentText = (TextView) findViewById(R.id.chef_to_door_actual_payment_money);
        couponLayout = (RelativeLayout) findViewById(R.id.rl_chef_to_door_coupon_layout);
        couponLine = (ImageView) findViewById(R.id.image_chef_to_door_coupon_line);

        payMethodText = (TextView) findViewById(R.id.chef_to_door_pay_method);

        userNameText = (TextView) findViewById(R.id.order_user_name);
        userPhoneText = (TextView) findViewById(R.id.order_user_phone);
        diningTimeText = (TextView) findViewById(R.id.dining_time);
        diningAddressText = (TextView) findViewById(R.id.dining_address);
        orderTimeText = (TextView) findViewById(R.id.order_of_time);
        orderRemarksText = (TextView) findViewById(R.id.order_remarks);
        orderRemarkLayout = (LinearLayout) findViewById(R.id.orderRemarkLinear);

        footViewOne = (LinearLayout) findViewById(R.id.order_state_footView_one);
        footViewTwo = (LinearLayout) findViewById(R.id.order_state_footView_two);
        footViewThree = (LinearLayout) findViewById(R.id.order_state_footView_three);

        footViewOneBtn01 = (TextView) findViewById(R.id.order_state_footView_one_btn01);
        footViewOneBtn02 = (TextView) findViewById(R.id.order_state_footView_one_btn02);
        footViewOneBtn03 = (TextView) findViewById(R.id.order_state_footView_one_btn03);

        footViewTwoBtn01 = (TextView) findViewById(R.id.order_state_footView_second_btn01);
        footViewTwoBtn02 = (TextView) findViewById(R.id.order_state_footView_second_btn02);
        footViewTwoBtn03 = (TextView) findViewById(R.id.order_state_footView_second_btn03);

        footViewThreeBtn01 = (TextView) findViewById(R.id.order_state_footView_third_btn01);
        footViewThreeBtn02 = (TextView) findViewById(R.id.order_state_footView_third_btn02);

        // Retry after a FAILED state simply repeats the normal load.
        stateView.setOnRetryRequestListener(new StateView.OnRetryRequestListener() {
            @Override
            public void onRetryRequest() {
                loadOrderDetails();
            }
        });
    }

    private void bindListeners() {
        // Only the contact button is bound here, because the footer buttons change meaning with
        // the status and get their listeners in updateFootView.
        contactChefButton.setOnClickListener(callClickListener);
    }

    @Override
    protected boolean needsEventBus() {
        // Returning true registers the activity for the event bus, so the onEvent methods below
        // receive messages.
        return true;
    }

    /**
     * On a WeChat pay message, this clears the countdown label and stops the timer. It does not
     * reload the order here.
     */
    public void onEvent(OnSiteOrderDetailsWxPayMessage msg) {
        if (footViewOneBtn01 != null) {
            footViewOneBtn01.setText("");
        }
        cancelCountdown();
    }

    /**
     * Subscribed but intentionally empty: a recharge message changes nothing on this screen.
     */
    public void onEvent(BalanceRechargeMessage msg) {}

    private void loadOrderDetails() {
        // A new presenter is made for each load. Its answer arrives in onOrderDetailsLoaded or
        // onOrderDetailsFailed.
        presenter = new OrderDetailsPresenter(this, this);
        presenter.loadOrderDetails(orderId);
    }

    @Override
    public void onOrderDetailsLoaded(OnSiteOrderDetailsResult.OrderDetailData onSiteOrderDetailData) {
        // Null data shows the NO_DATA state, and no pending payment is started.
        if (onSiteOrderDetailData != null) {
            stateView.setState(StateView.State.SUCCESS);
            showOrderDetail(onSiteOrderDetailData);

            // Runs after showOrderDetail because payWithBalance reads the balance and totalAmount
            // that it just set.
            handlePendingSubmit();
        } else {
            stateView.setState(StateView.State.NO_DATA);
        }
    }

    // 待支付
    private void handlePendingSubmit() {
        if (pendingSubmitOrderData != null) {
            startPay(pendingSubmitOrderData);
            // Cleared so that a reload from onResume or retry cannot start the same payment twice.
            pendingSubmitOrderData = null;
        }
    }

    /**
     * Progress bar widgets in step order (ordered, paid, prepared, sent): four circles, the three
     * lines between them, and four labels.
     */
    private ImageView circleUnderOrdersImage,circlePaidImage,circlePreparedImage,circleSendImage;
    private ImageView lineUnderOrdersImage,linePaidImage,linePreparedImage;
    private TextView underOrdersText,paidText,preparedText,sendText;
    private TextView chefNameText, orderNumberText, contactChefButton;
    private TextView menuNameText, menuMoneyText;

    private void showOrderDetail(OnSiteOrderDetailsResult.OrderDetailData onSiteOrderDetailData) {
        orderDetails = onSiteOrderDetailData.getOrderDetail();
        balance = onSiteOrderDetailData.getBalance();
        // The status index is compared as the strings "1" to "8". Any other value leaves the
        // progress bar and the footer as they were.
        String orderState = orderDetails.getStatusIndex();
        updateOrderState(orderState);
        totalAmount = onSiteOrderDetailData.getOrderDetail().getActualAmount();

        chefNameText.setText("服务厨师：" + orderDetails.getChefName());
        orderNumberText.setText(orderDetails.getOrderId());

        menuNameText.setText(orderDetails.getPackageName());
        menuMoneyText.setText("¥" + orderDetails.getPackagePrice());

        // Coupon types other than "0" and "2" leave the coupon row as the layout defines it.
        String couponStatus = orderDetails.getCouponType();
        String couponAmount = orderDetails.getCouponAmount();
        if (couponStatus.equals("0")) { // 没有
            showCoupon(false, "");
        } else if (couponStatus.equals("2")) { // 优惠金额支付
            showCoupon(true, couponAmount);
        }
        actualPaymentText.setText("¥" + orderDetails.getActualAmount());
        // Pay type codes "0", "1" and "2" match the int pay types that payOrder sends and startPay
        // switches on (0 WeChat, 1 Alipay, 2 balance).
        String payWay = orderDetails.getPayType();
        if (payWay.equals("0")) {// 微信支付
            payMethodText.setText(R.string.pay_type_wechat);
        } else if (payWay.equals("1")) {// 支付宝支付
            payMethodText.setText(R.string.pay_type_alipay);
        } else if (payWay.equals("2")) {// 余额支付
            payMethodText.setText(R.string.pay_type_balance);
        } else if (payWay.equals("3")) {// 免金额支付
            payMethodText.setText("免金额支付");
        }

        userNameText.setText(orderDetails.getUserName());
        userPhoneText.setText(orderDetails.getUserPhone());
        diningTimeText.setText(orderDetails.getMealTime());
        diningAddressText.setText(orderDetails.getUserAddressStr());
        orderTimeText.setText(orderDetails.getOrderTime());
        // TextUtils.isEmpty treats null and "" alike, so a missing remark hides the whole remark
        // row.
        if (TextUtils.isEmpty(orderDetails.getRemark())) {
            orderRemarkLayout.setVisibility(View.GONE);
        } else {
            orderRemarkLayout.setVisibility(View.VISIBLE);
            orderRemarksText.setText(orderDetails.getRemark());
        }
        //刷新倒计时
        long serverTime = DateUtils.getCurrentSeconds() + ApiClient.serverTimeOffset;
        // The order time is parsed to epoch seconds. The local clock plus
        // ApiClient.serverTimeOffset approximates server time, and the deadline is the order time
        // plus limitSecond. For example, with limit 900 and server time 300 s after ordering,
        // leftTime is 600.
        long orderTime = DateUtils.parseDate("yyyy-MM-dd HH:mm:ss", orderDetails.getOrderTime()).getTime() / 1000;
        long canCancelBy = orderTime + orderDetails.getLimitSecond();
        long leftTime = canCancelBy - serverTime;
        // Only status "1" can get a positive time. A non-positive leftTime passes 0, which shows
        // the pay buttons without starting a timer.
        if (orderState.equals("1")) {//待支付
            if (leftTime > 0)
                updateFootView(orderState, (int) leftTime);
            else if (leftTime <= 0) {
                updateFootView(orderState, 0);
            }
        } else {
            updateFootView(orderState, 0);
        }
    }

    /**
     * When bl is true, the row and its divider line are shown and the amount is shown as "-¥" plus
     * the amount. When false, the text is cleared and both are hidden.
     */
    private void showCoupon(boolean bl, String couponAmount) {
        if (bl) {
            couponLayout.setVisibility(View.VISIBLE);
            couponLine.setVisibility(View.VISIBLE);
            couponNumberText.setText("-¥" + couponAmount);
        } else {
            couponNumberText.setText("");
            couponLayout.setVisibility(View.GONE);
            couponLine.setVisibility(View.GONE);
        }
    }

    /**
     * Each status picks a full preset for all eleven progress widgets, so the bar never mixes two
     * statuses.
     */
    private void updateOrderState(String orderState) {
        if (orderState.equals("1")) {
            applyStateOne();
        } else if (orderState.equals("2")) {
            applyStateTwo();
        } else if (orderState.equals("3")) {
            applyStateThree();
        } else if (orderState.equals("4")) {
            applyStateFour();
        } else if (orderState.equals("5")) {
            applyStateFive();
        } else if (orderState.equals("6")) {
            applyStateSix();
        } else if (orderState.equals("7")) {
            applyStateSeven();
        } else if (orderState.equals("8")) {
            applyStateEight();
        }
    }

    /**
     * Status 8: the first three steps are done, the last circle shows the cancel icon, and the
     * last label reads cancelled in red.
     */
    private void applyStateEight() {
        setCircleState(circleUnderOrdersImage, true, "0");
        setCircleState(circlePaidImage, true, "0");
        setCircleState(circlePreparedImage, true, "0");
        setCircleState(circleSendImage, true, "2");
        setLineState(lineUnderOrdersImage, true, true);
        setLineState(linePaidImage, true, true);
        setLineState(linePreparedImage, true, true);
        setStepText(underOrdersText, true, "1", R.string.already_under_orders);
        setStepText(paidText, true, "1", R.string.already_paid);
        setStepText(preparedText, true, "1", R.string.wait_for_service);
        setStepText(sendText, true, "3", R.string.has_cancel);
    }

    /**
     * Status 7: the third step shows the cancel icon and a red cancelled label, and the fourth
     * step and its line are hidden.
     */
    private void applyStateSeven() {
        setCircleState(circleUnderOrdersImage, true, "0");
        setCircleState(circlePaidImage, true, "0");
        setCircleState(circlePreparedImage, true, "2");
        setCircleState(circleSendImage, false, null);
        setLineState(lineUnderOrdersImage, true, true);
        setLineState(linePaidImage, true, true);
        setLineState(linePreparedImage, false, false);
        setStepText(underOrdersText, true, "1", R.string.already_under_orders);
        setStepText(paidText, true, "1", R.string.already_paid);
        setStepText(preparedText, true, "3", R.string.has_cancel);
        setStepText(sendText, false, null, 0);
    }

    /**
     * Status 6: the second step shows the cancel icon and a red cancelled label, and everything
     * after it is hidden. CountdownTimer.onFinish reuses this preset.
     */
    private void applyStateSix() {
        setCircleState(circleUnderOrdersImage, true, "0");
        setCircleState(circlePaidImage, true, "2");
        setCircleState(circlePreparedImage, false, null);
        setCircleState(circleSendImage, false, null);
        setLineState(lineUnderOrdersImage, true, true);
        setLineState(linePaidImage, false, false);
        setLineState(linePreparedImage, false, false);
        setStepText(underOrdersText, true, "1", R.string.already_under_orders);
        setStepText(paidText, true, "3", R.string.has_cancel);
        setStepText(preparedText, false, null, 0);
        setStepText(sendText, false, null, 0);
    }

    /**
     * Status 5: all circles and lines are highlighted, earlier labels are done, and the last label
     * is current with the complete text.
     */
    private void applyStateFive() {
        setCircleState(circleUnderOrdersImage, true, "0");
        setCircleState(circlePaidImage, true, "0");
        setCircleState(circlePreparedImage, true, "0");
        setCircleState(circleSendImage, true, "0");
        setLineState(lineUnderOrdersImage, true, true);
        setLineState(linePaidImage, true, true);
        setLineState(linePreparedImage, true, true);
        setStepText(underOrdersText, true, "1", R.string.already_under_orders);
        setStepText(paidText, true, "1", R.string.to_be_paid);
        setStepText(preparedText, true, "1", R.string.wait_for_service);
        setStepText(sendText, true, "0", R.string.already_complete);
    }

    /**
     * Status 4 uses the same progress preset as status 5; the two statuses differ only in their
     * footer.
     */
    private void applyStateFour() {
        setCircleState(circleUnderOrdersImage, true, "0");
        setCircleState(circlePaidImage, true, "0");
        setCircleState(circlePreparedImage, true, "0");
        setCircleState(circleSendImage, true, "0");
        setLineState(lineUnderOrdersImage, true, true);
        setLineState(linePaidImage, true, true);
        setLineState(linePreparedImage, true, true);
        setStepText(underOrdersText, true, "1", R.string.already_under_orders);
        setStepText(paidText, true, "1", R.string.to_be_paid);
        setStepText(preparedText, true, "1", R.string.wait_for_service);
        setStepText(sendText, true, "0", R.string.already_complete);
    }

    /**
     * Status 3: the third label is current, the last circle is gray, and the line leading to it is
     * gray.
     */
    private void applyStateThree() {
        setCircleState(circleUnderOrdersImage, true, "0");
        setCircleState(circlePaidImage, true, "0");
        setCircleState(circlePreparedImage, true, "0");
        setCircleState(circleSendImage, true, "1");
        setLineState(lineUnderOrdersImage, true, true);
        setLineState(linePaidImage, true, true);
        setLineState(linePreparedImage, true, false);
        setStepText(underOrdersText, true, "1", R.string.already_under_orders);
        setStepText(paidText, true, "1", R.string.to_be_paid);
        setStepText(preparedText, true, "0", R.string.wait_for_service);
        setStepText(sendText, true, "2", R.string.already_complete);
    }

    /**
     * Status 2: the paid label is current, and the two later circles and the lines leading to them
     * are gray.
     */
    private void applyStateTwo() {
        setCircleState(circleUnderOrdersImage, true, "0");
        setCircleState(circlePaidImage, true, "0");
        setCircleState(circlePreparedImage, true, "1");
        setCircleState(circleSendImage, true, "1");
        setLineState(lineUnderOrdersImage, true, true);
        setLineState(linePaidImage, true, false);
        setLineState(linePreparedImage, true, false);
        setStepText(underOrdersText, true, "1", R.string.already_under_orders);
        setStepText(paidText, true, "0", R.string.to_be_paid);
        setStepText(preparedText, true, "2", R.string.wait_for_service);
        setStepText(sendText, true, "2", R.string.already_complete);
    }

    /**
     * Status 1: only the first circle is yellow, all lines are gray, the first label is current,
     * and the rest are not started.
     */
    private void applyStateOne() {
        setCircleState(circleUnderOrdersImage, true, "0");
        setCircleState(circlePaidImage, true, "1");
        setCircleState(circlePreparedImage, true, "1");
        setCircleState(circleSendImage, true, "1");
        setLineState(lineUnderOrdersImage, true, false);
        setLineState(linePaidImage, true, false);
        setLineState(linePreparedImage, true, false);
        setStepText(underOrdersText, true, "0", R.string.already_under_orders);
        setStepText(paidText, true, "2", R.string.to_be_paid);
        setStepText(preparedText, true, "2", R.string.wait_for_service);
        setStepText(sendText, true, "2", R.string.already_complete);
    }

    // state: 0 黄色圆点 1 灰色圆点 2 取消图标
    private void setCircleState(ImageView imageView, boolean bl, String state) {
        // When bl is false the view becomes INVISIBLE rather than GONE, so the bar keeps its
        // spacing. State is not read in that case, which is why callers pass null. An unknown
        // state keeps the previous drawable.
        if (bl) {
            imageView.setVisibility(View.VISIBLE);
            if (state.equals("0")) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.shape_circular_small_yellow));
            } else if (state.equals("1")) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.shape_circular_small_gray));
            } else if (state.equals("2")) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.bg_order_cancel));
            }
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    // supportState: true 高亮色 false 灰色
    private void setLineState(ImageView imageView, boolean bl, boolean supportState) {
        // The line is drawn through its background color; INVISIBLE keeps the slot in the layout.
        if (bl) {
            imageView.setVisibility(View.VISIBLE);
            if (supportState) {
                imageView.setBackgroundResource(R.color.tab_indicator_color);
            } else {
                imageView.setBackgroundResource(R.color.bg_circular_gray);
            }
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    // supportState: 0 当前步骤 1 已完成 2 未开始 3 已取消
    private void setStepText(TextView textView, boolean bl, String supportState, int resId) {
        // Callers pass resId 0 and a null state only with bl false, so neither is read then. An
        // unknown state code keeps the old styling but still sets the text.
        if (bl) {
            textView.setVisibility(View.VISIBLE);
            if (supportState.equals("0")) {
                textView.setBackgroundResource(R.drawable.bg_order_state_yellow);
                textView.setTextColor(getResources().getColor(R.color.bg_order_selected_text));
            } else if (supportState.equals("1")) {
                textView.setBackgroundResource(0);
                textView.setTextColor(getResources().getColor(R.color.bg_gray_text));
            } else if (supportState.equals("2")) {
                textView.setBackgroundResource(0);
                textView.setTextColor(getResources().getColor(R.color.chef_detail_divider));
            } else if(supportState.equals("3")){
                textView.setBackgroundResource(R.drawable.bg_order_state_red);
                textView.setTextColor(getResources().getColor(R.color.white));
            }
            textView.setText(resId);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    private CountdownTimer countdownTimer;
    /**
     * Shows exactly one of the three footers for known statuses. Status 1 restarts the countdown
     * only for a positive time and cancels any running timer first, so two timers never tick
     * together. Status 3 reuses footer one and overwrites the listeners that status 1 set.
     */
    private void updateFootView(String orderState, int leftSecond) {
        if (orderState.equals("1")) {// 待付款
            footViewOne.setVisibility(View.VISIBLE);
            footViewTwo.setVisibility(View.GONE);
            footViewThree.setVisibility(View.GONE);
            if (leftSecond > 0) {
                cancelCountdown();
                // Seconds become milliseconds, with one tick per second. For example, 600 s gives
                // 600000 ms and roughly 600 onTick calls.
                countdownTimer = new CountdownTimer(leftSecond * 1000, 1000);
                countdownTimer.start();
            }
            footViewOneBtn02.setText(R.string.cancel);
            footViewOneBtn03.setText(R.string.now_pay);
            footViewOneBtn02.setOnClickListener(cancelClickListener);
            footViewOneBtn03.setOnClickListener(nowPayClickListener);
        } else if (orderState.equals("2")) {// 已支付待接单
            cancelCountdown();
            footViewOne.setVisibility(View.GONE);
            footViewTwo.setVisibility(View.GONE);
            footViewThree.setVisibility(View.VISIBLE);
            footViewThreeBtn01.setText(R.string.already_paid);
            footViewThreeBtn02.setText(R.string.cancel);
            footViewThreeBtn02.setOnClickListener(cancelClickListener);
        } else if (orderState.equals("3")) {// 已接单待服务
           cancelCountdown();
            footViewOne.setVisibility(View.VISIBLE);
            footViewTwo.setVisibility(View.GONE);
            footViewThree.setVisibility(View.GONE);
            // Setting this text replaces any countdown text left on the first button.
            footViewOneBtn01.setText(R.string.wait_for_service);
            footViewOneBtn02.setText(R.string.cancel);
            footViewOneBtn03.setText(R.string.confirm_complete);
            footViewOneBtn02.setOnClickListener(cancelClickListener);
            footViewOneBtn03.setOnClickListener(confirmCompleteClickListener);
        } else if (orderState.equals("4")) {// 订单完成待评价
            cancelCountdown();
            footViewOne.setVisibility(View.GONE);
            footViewTwo.setVisibility(View.VISIBLE);
            footViewThree.setVisibility(View.GONE);
            footViewTwoBtn01.setText(R.string.already_complete);
            footViewTwoBtn02.setText(R.string.again_order);
            footViewTwoBtn03.setText(R.string.go_comment);
            footViewTwoBtn02.setOnClickListener(reorderClickListener);
            footViewTwoBtn03.setOnClickListener(commentClickListener);
        } else if (orderState.equals("5")) {// 订单完成已评价
            cancelCountdown();
            footViewOne.setVisibility(View.GONE);
            footViewTwo.setVisibility(View.GONE);
            footViewThree.setVisibility(View.VISIBLE);
            footViewThreeBtn01.setText(R.string.already_complete);
            footViewThreeBtn02.setText(R.string.again_order);
            footViewThreeBtn02.setOnClickListener(reorderClickListener);
        } else if (orderState.equals("6") || orderState.equals("7")
                || orderState.equals("8")) {// 已取消
            cancelCountdown();
            footViewOne.setVisibility(View.GONE);
            footViewTwo.setVisibility(View.GONE);
            footViewThree.setVisibility(View.VISIBLE);
            footViewThreeBtn01.setText(R.string.has_cancel);
            footViewThreeBtn02.setText(R.string.again_order);
            footViewThreeBtn02.setOnClickListener(reorderClickListener);
        }
    }

    /**
     * A non-static inner class, so its ticks can write to the activity's footer views.
     */
    class CountdownTimer extends CountDownTimer {
        public CountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining milliseconds are formatted by DateUtils.formatRemainingTime and shown
            // on the first button of footer one.
            String commentTimeStr = DateUtils.formatRemainingTime(millisUntilFinished);
            footViewOneBtn01.setText("剩余时间: " + commentTimeStr);
        }

        @Override
        public void onFinish() {
            if (footViewOneBtn01 != null) {
                footViewOneBtn01.setText("");
            }
            // When time runs out, the screen switches to the status "6" display locally, without
            // asking the server; the next reload shows whatever status the server reports.
            updateOrderState("6");
            updateFootView("6", 0);
        }
    }

    // 立即支付
    private View.OnClickListener nowPayClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment starts from the method dialog rather than directly.
                showPayDialog();
            }
        };

    private AlipayHelper alipayHelper;
    private WeixinPayHelper weChatPayHelper;
    private BalancePayHelper balancePayHelper;
    private String submitOrderId;

    private void showPayDialog() {
        // The dialog receives the order's pay type and the loaded balance. The click handler picks
        // the path by the id of the tapped row.
        final PayMethodDialog dialog = new PayMethodDialog(this, orderDetails.getPayType(), balance);
        dialog.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.balance_pay_layout) {    //余额支付
                    // canBalance "0" leads to the recharge prompt. For "1", hasPwd decides between
                    // the set-password prompt ("0") and paying by balance ("1"). Other values do
                    // nothing.
                    String canBalance = balance.getCanBalance();
                    if (canBalance.equals("0")) {//余额不足
                        showBalanceRechargeDialog();
                    } else if (canBalance.equals("1")) {//可以余额支付
                        String hasPwd = balance.getHasPwd();
                        if (hasPwd.equals("0")) {// 没设置支付密码
                            showSetPasswordDialog();
                        } else if (hasPwd.equals("1")) {// 已设置支付密码
                            payOrder(2);
                        }
                    }
                    // The method dialog is dismissed after whichever balance branch ran, including
                    // when a follow-up dialog was opened.
                    dialog.dismiss();
                } else if (view.getId() == R.id.alipay_pay_layout) {    //支付宝支付
                    payOrder(1);
                    dialog.dismiss();
                } else if (view.getId() == R.id.wechat_pay_layout) {    //微信支付
                    payOrder(0);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Offers to recharge. The positive button opens RechargeActivity, and the order reloads when
     * this screen resumes.
     */
    private void showBalanceRechargeDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this, R.string.balance_recharge, R.string.balance_low);
        dialog.getBuilder().setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });
        dialog.getBuilder().setPositiveButton(R.string.balance_recharge, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                openActivity(RechargeActivity.class);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Prompts the user to set a payment password. The positive button opens SetPassWordActivity
     * with "hasSetPwd" set to "0" and an empty "pwd" extra.
     */
    private void showSetPasswordDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this, R.string.please_set_password, R.string.no_set_pay_password);
        dialog.getBuilder().setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });
        dialog.getBuilder().setPositiveButton(R.string.go_to_set_password, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(OnSiteOrderDetailsActivity.this, SetPassWordActivity.class);
                intent.putExtra("hasSetPwd", "0");
                intent.putExtra("pwd", "");
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void payOrder(final int payType) {
        // Sends the session token, the chosen pay type and the order id. LoadingCallback shows the
        // loading text while the request runs.
        ApiClient.payOnSiteOrder(UserSession.getToken(), payType, orderDetails.getOrderId(), new LoadingCallback<SubmitOrderResult>(OnSiteOrderDetailsActivity.this, R.string.loading_data) {
            @Override
            public void onSuccess(SubmitOrderResult submitOrderResult) {
                super.onSuccess(submitOrderResult);
                // Only a result that ResultChecker accepts goes on to startPay; any other result
                // just shows the server message as a toast.
                if (ResultChecker.isSuccess(OnSiteOrderDetailsActivity.this, submitOrderResult)) {
                    SubmitOrderResult.SubmitOrderData submitOrderData = submitOrderResult.getSubmitOrderData();
                    submitOrderId = submitOrderData.getOrderId();
                    startPay(submitOrderData);
                } else {
                    ToastUtils.show(submitOrderResult.getMessage());
                }
            }
            @Override
            public void onFailure(RequestError error) {
                // A failed request is left entirely to LoadingCallback; no state on this screen
                // changes.
                super.onFailure(error);
            }
        });
    }

    private void startPay(SubmitOrderResult.SubmitOrderData submitOrderData) {
        // The switch is on the int pay type in the server response. Values without a case, such as
        // 3, start nothing.
        switch (submitOrderData.getPayType()) {
            case 0:
                // Before launching WeChat, the request code and order id are written into static
                // fields of WXPayEntryActivity.
                WXPayEntryActivity.payRequestCode = 4444;
                WXPayEntryActivity.payOrderId = submitOrderData.getOrderId();
                SubmitOrderResult.SubmitOrderData.WeChatPayData weChatPayData = submitOrderData.getWeChatPay();
                // Both third-party helpers take the server-issued pay token as their pay info
                // before pay() is called.
                weChatPayHelper.setPayInfo(weChatPayData.getPayToken());
                weChatPayHelper.pay();
                break;
            case 1:
                SubmitOrderResult.SubmitOrderData.AliPayData aliPayData = submitOrderData.getAliPay();
                alipayHelper.setPayInfo(aliPayData.getPayToken());
                alipayHelper.pay();
                break;
            case 2:
                payWithBalance(submitOrderData.getBalancePay());
                break;
        }
    }

    private void payWithBalance(SubmitOrderResult.SubmitOrderData.BalancePayData balancePayData) {
        // Builds the balance request under the name "balancePaySmOrder" with the loaded balance.
        // The amount is parsed from totalAmount, so "128.00" becomes 128.0f, and the salt comes
        // from the server response. The result arrives in balancePayCallback.
        BalancePayHelper.BalancePayRequest balancePayRequest = new BalancePayHelper.BalancePayRequest("balancePaySmOrder", balance);
        balancePayRequest.setAmount(Float.valueOf(totalAmount));
        balancePayRequest.setOrderId(orderId);
        balancePayRequest.setSalt(balancePayData.getSalt());
        balancePayHelper.setRequest(balancePayRequest);
        balancePayHelper.pay();
    }

    /**
     * Alipay results are only logged under pageName. The screen shows a new status only after a
     * later reload, such as the one onResume starts.
     */
    private final AlipayListener alipayCallback =
            new AlipayListener() {
                @Override
                public void onStart() {
                    Logger.info(pageName, "alipay start");
                }

                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(String errorMessage) {
                    Logger.info(pageName, "alipay fail");
                }

                @Override
                public void onConfirm() {
                    Logger.info(pageName, "alipay confirm");

                }
            };

    /**
     * All WeChat callbacks are empty; this screen reacts to the OnSiteOrderDetailsWxPayMessage
     * event instead.
     */
    private WeixinPayListener weChatPayCallback
            = new WeixinPayListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailure(String errorMessage) {

        }
    };

    private BalancePayListener balancePayCallback = new BalancePayListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess() {
            // A successful balance payment stops the countdown and reloads, so the footer and
            // progress bar show the server's new status.
            cancelCountdown();
            loadOrderDetails();
        }

        @Override
        public void onFailure(String errorMessage) {
            // A failed balance payment only shows the helper's message; the order stays as it was.
            ToastUtils.show(errorMessage);
        }
    };

    // 取消订单
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (orderDetails == null) {
                return;
            }
            // The presenter first checks whether the order can be cancelled. Its answer comes back
            // in onCancelCheckResult.
            orderActionPresenter.requestCancelOrder(orderDetails.getOrderId());
        }
    };

    private View.OnClickListener reorderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reordering needs a chef id. The chef id and name are passed to the chef detail
            // screen.
            if (orderDetails == null || TextUtils.isEmpty(orderDetails.getChefId())) {
                return;
            }
            Intent intent = new Intent(OnSiteOrderDetailsActivity.this, OnSiteChefDetailActivity.class);
            intent.putExtra("chefId", orderDetails.getChefId());
            intent.putExtra("chefName", orderDetails.getChefName());
            startActivity(intent);
        }
    };

    // 联系厨师
    private View.OnClickListener callClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the phone from the loaded details. An empty phone does nothing.
            String phone = orderDetails.getChefPhone();
            if (!StringUtils.isEmpty(phone)) {
                CallUtils.call(OnSiteOrderDetailsActivity.this, phone);
            }
        }
    };

    // 去点评
    private View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes the order, chef, time, package, price and serve time under the key names that
            // the comment screen reads.
            Intent intent = new Intent(OnSiteOrderDetailsActivity.this, OnsitePublishCommentActivity.class);
            intent.putExtra("keyOrderId", orderDetails.getOrderId());
            intent.putExtra("keyChefId", orderDetails.getChefId());
            intent.putExtra("keyOrderTime", orderDetails.getOrderTime());
            intent.putExtra("keyComboName", orderDetails.getPackageName());
            intent.putExtra("keyOrderPrice", orderDetails.getActualAmount());
            intent.putExtra("keyChefName", orderDetails.getChefName());
            intent.putExtra("keyServeTime", orderDetails.getMealTime());
            startActivity(intent);
        }
    };

    // 订单确认完成
    private View.OnClickListener confirmCompleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (orderDetails == null) {
                return;
            }
            // Success comes back in onConfirmCompleteSuccess, which reloads the order.
            orderActionPresenter.confirmComplete(orderDetails.getOrderId());
        }
    };

    @Override
    public void onCancelCheckResult(BaseResult result) {
        if (orderDetails == null) {
            return;
        }
        // Code 0 uses a default confirmation prompt; any other code shows the server message as
        // the prompt. Both still open the presenter's cancel dialog for this order.
        if (result.getCode() == 0) {
            orderActionPresenter.showCancelDialog("确认取消订单?", orderDetails.getOrderId());
        } else {
            orderActionPresenter.showCancelDialog(result.getMessage(), orderDetails.getOrderId());
        }
    }

    @Override
    public void onCancelSuccess() {
        // Reloads so the progress bar and footer show the cancelled status that the server
        // reports.
        loadOrderDetails();
    }

    @Override
    public void onConfirmCompleteSuccess() {
        loadOrderDetails();
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onOrderDetailsFailed() {
        // FAILED state; its retry listener repeats loadOrderDetails.
        stateView.setState(StateView.State.FAILED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so that no tick writes to views after the activity is destroyed.
        cancelCountdown();
    }

    private void cancelCountdown() {
        // Stops the running timer but keeps the reference; a later updateFootView replaces it with
        // a new timer.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

}
