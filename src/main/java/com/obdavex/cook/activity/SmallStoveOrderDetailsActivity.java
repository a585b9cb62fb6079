/*
 * Shows the details of one order and lets the user act on it. The order ID comes from the
 * launching intent, and the details are reloaded on every resume. Each load fills a five-step
 * progress track, a price breakdown and a dish list, and shows a status-specific footer of
 * buttons. The server's status string picks both the track styling (dispatchOrderStatus) and the
 * footer (showFooterForStatus); for status "1" a payment countdown also runs. Paying goes from the
 * pay-method dialog through submitOrderWithPayType to startPayment, which hands server payment
 * data to the Alipay, WeChat or balance helper. Payment callbacks and event-bus messages stop the
 * countdown.
 */
package com.obdavex.cook.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.utils.Logger;
import march.android.utils.StringUtils;
import com.calronix.android.codelibrary.utils.TimeUtils;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.utils.PhoneDialer;
import com.calronix.android.framework.utils.ToastUtils;
import com.calronix.android.framework.view.StateView;
import com.calronix.android.thirdparty.pay.alipay.AliPayHelper;
import com.calronix.android.thirdparty.pay.alipay.AliPayListener;
import com.calronix.android.thirdparty.pay.weixin.WeChatPayHelper;
import com.calronix.android.thirdparty.pay.weixin.WeChatPayListener;
import com.obdavex.cook.R;
import com.obdavex.cook.eventmessages.BalanceRechargeMessage;
import com.obdavex.cook.eventmessages.SmallStoveOrderDetailsWxPayMessage;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.callback.LoadingCallback;
import com.obdavex.cook.http.result.SmallStoveOrderDetailsResult;
import com.obdavex.cook.http.result.SmallStoveOrderDetailsResult.SmallStoveOrderDetailsData;
import com.obdavex.cook.http.result.SubmitOrderResult;
import com.obdavex.cook.http.result.SubmitOrderResult.SubmitOrderData;
import com.obdavex.cook.http.result.data.Balance;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.mvp.presenter.OrderActionRequest;
import com.obdavex.cook.mvp.presenter.OrderDetailsRequest;
import com.obdavex.cook.mvp.view.OrderActionListener;
import com.obdavex.cook.mvp.view.OrderDetailsView;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.utils.BalancePayHelper;
import com.obdavex.cook.utils.BalancePayListener;
import com.obdavex.cook.widgets.base.ChefStateView;
import com.obdavex.cook.widgets.dialog.ConfirmDialog;
import com.obdavex.cook.widgets.dialog.PayMethodDialog;
import com.obdavex.cook.wxapi.WXPayEntryActivity;

import java.util.List;

public class SmallStoveOrderDetailsActivity extends AppBarActivity implements View.OnClickListener, OrderDetailsView, OrderActionListener {

    /**
     * Pay-type codes passed to ApiClient.submitOrder and matched in startPayment; they use the
     * same numbering as the "0", "1" and "2" strings that bindOrderDetail turns into the
     * pay-method label.
     */
    private static final int PAY_TYPE_WECHAT = 0;
    private static final int PAY_TYPE_ALIPAY = 1;
    private static final int PAY_TYPE_BALANCE = 2;

    /**
     * Read from the "orderId" intent extra. loadOrderDetails does nothing while it is null or
     * empty. submitOrderWithPayType replaces it with the ID the server returns.
     */
    private String orderId;
    /**
     * Payment data from the "submitOrderData" intent extra. submitPendingOrder starts payment with
     * it once, after the first successful load, then sets it to null so later onResume reloads do
     * not pay again.
     */
    private SubmitOrderData pendingSubmitOrderData;

    // 订单状态imageview
    private ImageView circularAlreadyUnderOrders;
    private ImageView circularAlreadyPaid;
    private ImageView circularPreparedMeals;
    private ImageView circularSendMeals;
    private ImageView circularHasServed;
    // 订单状态下的线
    private ImageView lineAlreadyUnderOrders;
    private ImageView lineAlreadyPaid;
    private ImageView linePreparedMeals;
    private ImageView lineSendMeals;
    // 订单状态下的文字TextView
    private TextView textAlreadyUnderOrders;
    private TextView textAlreadyPaid;
    private TextView textPreparedMeals;
    private TextView textSendMeals;
    private TextView textHasServed;
    // 订单状态上的button
    private TextView footOneButtonOne;
    private TextView footOneButtonTwo;
    private TextView footOneButtonThree;
    private TextView footTwoButtonOne;
    private TextView footTwoButtonTwo;
    private TextView footTwoButtonThree;
    private TextView footThreeButtonOne;
    private TextView footThreeButtonTwo;
    // 不同状态显示的view
    private LinearLayout footViewOne;
    private LinearLayout footViewTwo;
    private LinearLayout footViewThree;

    /**
     * Dials businessPhone, which each load resets from the chef phone of the order; with an empty
     * number the tap does nothing.
     */
    private TextView contactBusinessButton;
    private String businessPhone;
    private TextView businessNameText;
    private TextView orderIdText;
    private LinearLayout orderDishesLayout;

    private RelativeLayout couponsLayout;
    private ImageView couponsLine;
    private TextView couponsTitleText;
    private TextView couponsMoneyText;
    private TextView distributionFeeText;
    private TextView actualPaymentText;
    private TextView payMethodText;
    private TextView userNameText;
    private TextView userPhoneText;
    private TextView diningAddressText;
    private TextView orderTimeText;
    private TextView sentToTimeText;
    private LinearLayout orderNoteLayout;
    private TextView orderRemarksText;

    /**
     * Balance from the latest details response, read by the pay-method dialog and by
     * payWithBalance; it stays null until a load succeeds.
     */
    private Balance balance;

    private ChefStateView stateView;
    private AliPayHelper alipayPay;
    private WeChatPayHelper weChatPay;
    private BalancePayHelper payHelper;

    /**
     * Holds the current payment countdown, if any. showFooterForStatus cancels the old timer
     * before it creates a new one, so only one timer updates the label at a time.
     */
    private OrderCountdownTimer countdownTimer;

    /**
     * Last loaded order. The click listeners check it for null, so a tap before the first
     * successful load does nothing.
     */
    private SmallStoveOrderDetailsResult.SmallStoveOrderDetailsData.OrderDetail orderDetail;
    private OrderActionRequest orderActionRequest;
    private OrderDetailsRequest orderDetailsRequest;

    /**
     * These five values are copied from each loaded order for the comment screen; they stay empty
     * strings until bindOrderDetail runs. orderPrice is also parsed as a float for balance
     * payment.
     */
    private String chefId = "";
    private String kitchenId = "";
    private String kitchenName = "";
    private String orderPrice = "";
    private String mealTime = "";

    /**
     * Reads both intent extras before initViews; the data request is left to onResume, which runs
     * after onCreate as well.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_stove_order_details);
        setTitle(R.string.title_activity_small_stove_order_details);

        orderId = getIntent().getStringExtra("orderId");
        pendingSubmitOrderData = (SubmitOrderData) getIntent().getSerializableExtra("submitOrderData");

        // 初始化
        initViews();
    }

    /**
     * Reloading on every resume refreshes the status after the user comes back from recharge,
     * password, comment or payment screens. The payment countdown is recomputed from the server
     * times each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadOrderDetails();
    }

    /**
     * bindViews must run before bindListeners, because the listeners attach to the views it finds.
     * The action request and the pay helpers are created once and reused for every click.
     */
    private void initViews() {
        bindViews();
        bindListeners();
        orderActionRequest = new OrderActionRequest(this, this);
        initPayHelpers();
    }

    /**
     * The three callback fields are set by field initializers, which run when the activity object
     * is built, before onCreate, so the helpers get non-null listeners.
     */
    private void initPayHelpers() {
        // 支付宝
        alipayPay = new AliPayHelper(this, alipayCallback);
        // 微信
        weChatPay = new WeChatPayHelper(this, weChatCallback);
        // 余额支付
        payHelper = new BalancePayHelper(this, payCallback);
    }

    // 余额支付
    private BalancePayListener payCallback = new BalancePayListener() {

        @Override
        public void onStart() {
        }

        // After a balance payment succeeds, the timer is stopped and the order is reloaded, so the
        // track and the footer show the status the server now reports.
        @Override
        public void onSuccess() {
            cancelCountdown();
            loadOrderDetails();
        }

        // Only a toast is shown; the order state and any running countdown stay unchanged.
        @Override
        public void onFailure(String error) {
            ToastUtils.show(error);
        }

    };

    // 微信支付
    private WeChatPayListener weChatCallback = new WeChatPayListener() {

        @Override
        public void onStart() {
        }

        // Nothing happens here; the WeChat outcome reaches this screen through
        // onEvent(SmallStoveOrderDetailsWxPayMessage) and the reload in onResume.
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(String error) {
        }
    };

    // 支付宝支付
    private final AliPayListener alipayCallback = new AliPayListener() {

        @Override
        public void onStart() {
            Logger.i(pageName, "alipay start");
        }

        // Clears the countdown label and stops the timer without reloading; the new status appears
        // on the next load, for example when the screen resumes.
        @Override
        public void onSuccess() {
            if (footOneButtonOne != null) {
                footOneButtonOne.setText("");
            }
            cancelCountdown();
        }

        // Stopping and then reloading lets showFooterForStatus build a fresh timer from the server
        // times. For example, 400 seconds left before the failed attempt gives a timer of about
        // 400 seconds again, not one that keeps an old start point.
        @Override
        public void onFailure(String error) {
            Logger.i(pageName, "alipay fail");
            cancelCountdown();
            loadOrderDetails();
        }

        @Override
        public void onConfirm() {
            Logger.i(pageName, "alipay confirm");
        }

    };

    /**
     * Attached to the third button of the first footer for status "1". It opens the pay-method
     * dialog and logs the pay type of the order.
     */
    private View.OnClickListener reorderClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (orderDetail != null) {
                // 立即支付
                showPayMethodDialog();
                Log.e("payType", orderDetail.getPayType());
            }
        }
    };
    /**
     * Hands the order ID and a confirmation text to OrderActionRequest. Success comes back through
     * onCancelOrderSuccess, which reloads the details.
     */
    private View.OnClickListener cancelOrderClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (orderDetail != null) {
                // 取消订单
                orderActionRequest.cancelOrder("确认取消订单?", orderDetail.getOrderId());
            }
        }
    };
    /**
     * Used by the "again order" buttons. It opens the kitchen detail screen with the chef and
     * kitchen IDs of the order and a distance of "0", then finishes this screen, so back does not
     * return here.
     */
    private View.OnClickListener contactDeliveryClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (orderDetail != null) {
                // 再次下单,进入厨房详情
                Intent intent = new Intent(SmallStoveOrderDetailsActivity.this, KitchenDetailActivity.class);
                intent.putExtra("chefId", orderDetail.getChefId());
                intent.putExtra("kitchenId", orderDetail.getKitchenId());
                intent.putExtra("distance", "0");
                startActivity(intent);
                finish();
            }
        }
    };
    /**
     * Dials the delivery phone number of the loaded order; if the number is empty, nothing
     * happens.
     */
    private View.OnClickListener callDeliveryClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (orderDetail != null) {
                // 拨打配送员电话
                String dmPhone = orderDetail.getDmPhone();
                if (!StringUtils.isEmpty(dmPhone)) {
                    PhoneDialer.call(SmallStoveOrderDetailsActivity.this, dmPhone);
                }
            }
        }
    };
    /**
     * Builds the comment-screen intent from the fields bindOrderDetail fills. It is only attached
     * in the status "5" footer, which is shown after an order has been bound.
     */
    private View.OnClickListener commentClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 去评价
            Intent intent = new Intent(SmallStoveOrderDetailsActivity.this, KitchenPublishCommentActivity.class);
            intent.putExtra("keyOrderId", orderId);
            intent.putExtra("keyKitchenName", kitchenName);
            intent.putExtra("keyKitchenId", kitchenId);
            intent.putExtra("keyChefId", chefId);
            intent.putExtra("keyOrderPrice", orderPrice);
            intent.putExtra("keyMealTime", mealTime);
            startActivity(intent);

        }
    };
    /**
     * Sends the confirm-received action for the loaded order; onConfirmReceivedSuccess then
     * reloads the details.
     */
    private View.OnClickListener confirmSentClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (orderDetail != null) {
                // 确认送达
                orderActionRequest.confirmReceived(orderDetail.getOrderId());
            }
        }
    };

    /**
     * Must run after setContentView in onCreate, or every lookup returns null. The retry listener
     * set at the end lets the state view's failure screen start a new load.
     */
    private void bindViews() {
        stateView = (ChefStateView) findViewById(R.id.state_view_small_stove_details);
        circularAlreadyUnderOrders = (ImageView) findViewById(R.id.image_circular_already_under_orders);
        circularAlreadyPaid = (ImageView) findViewById(R.id.image_circular_already_paid);
        circularPreparedMeals = (ImageView) findViewById(R.id.image_circular_prepared_meals);
        circularSendMeals = (ImageView) findViewById(R.id.image_circular_send_meals);
        circularHasServed = (ImageView) findViewById(R.id.image_circular_has_served);
        lineAlreadyUnderOrders = (ImageView) findViewById(R.id.image_line_already_under_orders);
        lineAlreadyPaid = (ImageView) findViewById(R.id.image_line_already_paid);
        linePreparedMeals = (ImageView) findViewById(R.id.image_line_prepared_meals);
        lineSendMeals = (ImageView) findViewById(R.id.image_line_send_meals);
        textAlreadyUnderOrders = (TextView) findViewById(R.id.tv_already_under_orders);
        textAlreadyPaid = (TextView) findViewById(R.id.tv_already_paid);
        textPreparedMeals = (TextView) findViewById(R.id.tv_prepared_meals);
        textSendMeals = (TextView) findViewById(R.id.tv_send_meals);
        textHasServed = (TextView) findViewById(R.id.tv_has_served);

        businessNameText = (TextView) findViewById(R.id.tv_small_stove_business_name);
        orderIdText = (TextView) findViewById(R.id.tv_order_id);
        contactBusinessButton = (TextView) findViewById(R.id.contact_business_btn);
        orderDishesLayout = (LinearLayout) findViewById(R.id.ll_order_dishes_info);

        couponsLayout = (RelativeLayout) findViewById(R.id.ll_small_stove_coupons);
        couponsLine = (ImageView) findViewById(R.id.image_small_stove_order_coupons_line);
        couponsTitleText = (TextView) findViewById(R.id.small_stove_order_coupons_title);
        couponsMoneyText = (TextView) findViewById(R.id.small_stove_order_coupons_money);

        distributionFeeText = (TextView) findViewById(R.id.tv_distribution_fee_number);
        actualPaymentText = (TextView) findViewById(R.id.tv_actual_payment_number);
        payMethodText = (TextView) findViewById(R.id.pay_method);
        userNameText = (TextView) findViewById(R.id.order_user_name);
        userPhoneText = (TextView) findViewById(R.id.order_user_phone);
        diningAddressText = (TextView) findViewById(R.id.dining_address);
        orderTimeText = (TextView) findViewById(R.id.order_of_time);
        sentToTimeText = (TextView) findViewById(R.id.sent_to_time);
        orderNoteLayout = (LinearLayout) findViewById(R.id.orderNoteLinear);
        orderRemarksText = (TextView) findViewById(R.id.order_remarks);

        footViewOne = (LinearLayout) findViewById(R.id.order_state_footView_one);
        footViewTwo = (LinearLayout) findViewById(R.id.order_state_footView_two);
        footViewThree = (LinearLayout) findViewById(R.id.order_state_footView_three);
        footOneButtonOne = (TextView) findViewById(R.id.order_state_footView_one_btn01);
        footOneButtonTwo = (TextView) findViewById(R.id.order_state_footView_one_btn02);
        footOneButtonThree = (TextView) findViewById(R.id.order_state_footView_one_btn03);
        footTwoButtonOne = (TextView) findViewById(R.id.order_state_footView_second_btn01);
        footTwoButtonTwo = (TextView) findViewById(R.id.order_state_footView_second_btn02);
        footTwoButtonThree = (TextView) findViewById(R.id.order_state_footView_second_btn03);
        footThreeButtonOne = (TextView) findViewById(R.id.order_state_footView_third_btn01);
        footThreeButtonTwo = (TextView) findViewById(R.id.order_state_footView_third_btn02);

        // 失败后,点击重新加载接口
        stateView.setOnRetryRequestListener(new StateView.RetryListener() {

            @Override
            public void onRetry() {
                loadOrderDetails();
            }
        });
    }

    /**
     * Only the contact-business button uses the activity as its listener; the footer buttons get
     * their own listeners in showFooterForStatus.
     */
    private void bindListeners() {
        contactBusinessButton.setOnClickListener(this);
    }

    /**
     * The phone check is repeated here because businessPhone is empty until a load succeeds and
     * may stay empty if the order has no chef phone.
     */
    @Override
    public void onClick(View view) {
        if (view == contactBusinessButton) {
            if (!StringUtils.isEmpty(businessPhone))
                PhoneDialer.call(this, businessPhone);
        }
    }

    /**
     * Creates a new request object on each call and passes this activity as the view. Results come
     * back in onOrderDetailsLoaded or onLoadFailed. With no order ID, no request is sent and the
     * state view is left unchanged.
     */
    private void loadOrderDetails() {
        if (!StringUtils.isEmpty(orderId)) {
            orderDetailsRequest = new OrderDetailsRequest(this, this);
            orderDetailsRequest.requestOrderDetails(orderId);
        }
    }

    /**
     * The balance is stored even when the order is missing. Binding must come before
     * submitPendingOrder, because payWithBalance reads orderPrice and orderId, and bindOrderDetail
     * sets orderPrice.
     */
    @Override
    public void onOrderDetailsLoaded(SmallStoveOrderDetailsData data) {
        orderDetail = data.getOrderDetail();
        balance = data.getBalance();
        if (orderDetail != null) {
            stateView.setState(StateView.State.SUCCESS);
            businessPhone = orderDetail.getChefPhone();
            bindOrderDetail(orderDetail);
            // 订单初始化后,判断是否由确认页过来,由则执行支付操作
            submitPendingOrder();
        } else {
            stateView.setState(StateView.State.NO_DATA);
        }
    }

    /**
     * Fills every section from one order. The status string drives the track, the footer and the
     * countdown, so it must be non-null; the same holds for the pay-type and coupon-type strings
     * compared below.
     */
    private void bindOrderDetail(SmallStoveOrderDetailsData.OrderDetail orderDetail) {

        //状态更新
        String status = orderDetail.getStatusIndex();
        Log.e("状态", status);
        // Styles the circles, lines and step labels before the rest of the data is written.
        dispatchOrderStatus(status);

        // 送达时间
        mealTime = orderDetail.getPreArriveTime();
        // payWithBalance later parses this value with Float.valueOf, so the amount text must be a
        // plain number such as "23.50".
        orderPrice = orderDetail.getActualAmount();
        // 评价页用
        chefId = orderDetail.getChefId();
        kitchenId = orderDetail.getKitchenId();
        kitchenName = orderDetail.getStoreName();
        businessNameText.setText(kitchenName);
        orderIdText.setText("订单号: " + orderDetail.getOrderId());
        // Rebuilds the dish rows, and always adds a rice row at the end.
        renderDishList(orderDetail.getCuisineList(), orderDetail);
        showCouponRow(orderDetail.getCouponType(), orderDetail.getCouponAmount());
        distributionFeeText.setText("¥ " + orderDetail.getShippingFee());
        actualPaymentText.setText("¥ " + orderDetail.getActualAmount());
        // 支付类型 0:微信支付 1:支付宝支付 2:余额支付
        String payType = orderDetail.getPayType();
        // Any value other than "0", "1" or "2" leaves the label as it was before.
        if (payType.equals("0")) {
            payMethodText.setText("微信支付");
        } else if (payType.equals("1")) {
            payMethodText.setText("支付宝支付");
        } else if (payType.equals("2")) {
            payMethodText.setText("余额支付");
        }
        userNameText.setText(orderDetail.getUserName());
        userPhoneText.setText(orderDetail.getPhone());
        diningAddressText.setText(orderDetail.getUserAddress());
        orderTimeText.setText(orderDetail.getOrderTime());
        sentToTimeText.setText(orderDetail.getPreArriveTime());
        // Hides the whole note block when the remark is empty.
        showOrderNote(orderDetail.getRemark());

        // 时间倒计时支付
        long current = TimeUtils.now() + ApiClient.timeOffset;
        // The order time is parsed and divided by 1000, so it is in seconds. The subtraction below
        // therefore treats TimeUtils.now() plus the server offset as seconds too.
        long orderTime = TimeUtils.parse("yyyy-MM-dd HH:mm:ss", orderDetail.getOrderTime()).getTime() / 1000L;
        long paymentCountdownMax = orderDetail.getLimitSecond();
        // Worked example: order placed at 12:00:00, limit 900 s, current adjusted time 12:05:00
        // gives 0 + 900 − 300 = 600 seconds left. The footer then starts a 600 000 ms timer.
        long paymentCountdown = orderTime + paymentCountdownMax - current;
        // 时间相差
        long remaining = Math.max(paymentCountdown, 0);
        // The countdown value only matters for status "1". If the adjusted time is 12:20:00 in the
        // example above, paymentCountdown is −300, remaining is 0, and the footer is shown with 0,
        // so no timer starts.
        if (status.equals("1")) {
            if (remaining > 0) {
                // 倒计时
                showFooterForStatus(status, (int) paymentCountdown);
            } else if (remaining <= 0) {
                // 倒计时已结束
                showFooterForStatus(status, 0);
            }
        } else {
            showFooterForStatus(status, 0);
        }
    }

    /**
     * Code "0" hides both the row and its divider line. Codes "1" and "2" show them with their own
     * title and the amount prefixed by "-¥ ". Any other code leaves the row as the previous load
     * set it.
     */
    private void showCouponRow(String type, String money) {
        // 0未使用,1首单优惠,2优惠券
        if (type.equals("0")) {
            couponsMoneyText.setText("");
            couponsLayout.setVisibility(View.GONE);
            couponsLine.setVisibility(View.GONE);
        } else if (type.equals("1")) {
            couponsLayout.setVisibility(View.VISIBLE);
            couponsLine.setVisibility(View.VISIBLE);
            couponsTitleText.setText("首单优惠");
            couponsMoneyText.setText("-¥ " + money);
        } else if (type.equals("2")) {
            couponsLayout.setVisibility(View.VISIBLE);
            couponsLine.setVisibility(View.VISIBLE);
            couponsTitleText.setText("优惠券");
            couponsMoneyText.setText("-¥ " + money);
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing remark also hides the block.
     */
    private void showOrderNote(String remarks) {
        if (TextUtils.isEmpty(remarks)) {
            orderNoteLayout.setVisibility(View.GONE);
        } else {
            orderNoteLayout.setVisibility(View.VISIBLE);
            orderRemarksText.setText(remarks);
        }
    }

    /**
     * Removing all views first keeps reloads from stacking duplicate rows. There is one row per
     * dish plus a closing rice row, so two dishes give three rows; an empty dish list still gives
     * the rice row.
     */
    private void renderDishList(List<SmallStoveOrderDetailsData.OrderDetail.Cuisine> cuisinelist, SmallStoveOrderDetailsData.OrderDetail orderDetail) {
        orderDishesLayout.removeAllViews();
        for (int i = 0; i < cuisinelist.size(); i++) {
            View itemDishes = LayoutInflater.from(this).inflate(R.layout.item_small_stove_order_details_menu, null, false);
            TextView dishesName = (TextView) itemDishes.findViewById(R.id.dishes_name);
            TextView dishesNumber = (TextView) itemDishes.findViewById(R.id.dishes_number);
            TextView dishesMoney = (TextView) itemDishes.findViewById(R.id.dishes_money);
            dishesName.setText(cuisinelist.get(i).getCuisineName());
            dishesNumber.setText("X " + cuisinelist.get(i).getNum());
            dishesMoney.setText("¥ " + cuisinelist.get(i).getAmount());
            orderDishesLayout.addView(itemDishes);
        }
        View itemDishes = LayoutInflater.from(this).inflate(R.layout.item_small_stove_order_details_menu, null, false);
        TextView dishesName = (TextView) itemDishes.findViewById(R.id.dishes_name);
        TextView dishesNumber = (TextView) itemDishes.findViewById(R.id.dishes_number);
        TextView dishesMoney = (TextView) itemDishes.findViewById(R.id.dishes_money);
        // The rice row shows the free portion count in its name, then the ordered rice count and
        // the rice fee, for example "米饭 ( 免费 2 份)", "X 3" and "¥ 2".
        dishesName.setText("米饭" + " ( 免费 " + orderDetail.getFreeRiceNum() + " 份)");
        dishesNumber.setText("X " + orderDetail.getRiceNum());
        dishesMoney.setText("¥ " + orderDetail.getRiceFee());
        orderDishesLayout.addView(itemDishes);
    }

    /**
     * Status "11" uses the same track as "5". Any status not listed leaves the track as the
     * previous load drew it.
     */
    private void dispatchOrderStatus(String status) {
        // 1.订单已下单 2.订单已付款 3.订单已接单 4.订单配送中 5.订单已送达 6.商家取消 7.买家取消 8.订单转单品 9.订单退款中 10订单已取消
        if (status.equals("1")) {
            showOrderPlaced();
        } else if (status.equals("2")) {
            showOrderPaid();
        } else if (status.equals("3")) {
            showOrderPrepared();
        } else if (status.equals("4")) {
            showOrderSending();
        } else if (status.equals("5") || status.equals("11")) {
            showOrderServed();
        } else if (status.equals("6")) {
            showCancelledBySeller();
        } else if (status.equals("7")) {
            showCancelledByBuyer();
        } else if (status.equals("8")) {
            showBusinessToSingle();
        } else if (status.equals("9")) {
            showOrderRefunding();
        } else if (status.equals("10")) {
            showOrderCancelled();
        }
    }

    /**
     * All five steps are shown. The first four are completed, and the last circle uses the cancel
     * drawable with a red label.
     */
    private void showOrderCancelled() {
        setCircleState(circularAlreadyUnderOrders, true, "0");
        setCircleState(circularAlreadyPaid, true, "0");
        setCircleState(circularPreparedMeals, true, "0");
        setCircleState(circularSendMeals, true, "0");
        setCircleState(circularHasServed, true, "2");
        setLineState(lineAlreadyUnderOrders, true, true);
        setLineState(lineAlreadyPaid, true, true);
        setLineState(linePreparedMeals, true, true);
        setLineState(lineSendMeals, true, true);
        setStepTextState(textAlreadyUnderOrders, true, "1", R.string.already_under_orders);//已下单
        setStepTextState(textAlreadyPaid, true, "1", R.string.already_paid);// 已付款
        setStepTextState(textPreparedMeals, true, "1", R.string.prepared_meals);// 已备餐
        setStepTextState(textSendMeals, true, "1", R.string.send_meals);// 配送中
        setStepTextState(textHasServed, true, "3", R.string.has_cancel);// 已取消
    }

    // 显示退款中
    private void showOrderRefunding() {
        setCircleState(circularAlreadyUnderOrders, true, "0");
        setCircleState(circularAlreadyPaid, true, "0");
        setCircleState(circularPreparedMeals, true, "0");
        setCircleState(circularSendMeals, true, "2");
        setCircleState(circularHasServed, false, null);
        setLineState(lineAlreadyUnderOrders, true, true);
        setLineState(lineAlreadyPaid, true, true);
        setLineState(linePreparedMeals, true, true);
        setLineState(lineSendMeals, false, false);
        setStepTextState(textAlreadyUnderOrders, true, "1", R.string.already_under_orders);//已下单
        setStepTextState(textAlreadyPaid, true, "1", R.string.already_paid);// 已付款
        setStepTextState(textPreparedMeals, true, "1", R.string.prepared_meals);// 已备餐
        setStepTextState(textSendMeals, true, "3", R.string.has_cancel);// 已取消
        setStepTextState(textHasServed, false, null, 0);
    }

    // 转单品点餐
    private void showBusinessToSingle() {
        setCircleState(circularAlreadyUnderOrders, true, "0");
        setCircleState(circularAlreadyPaid, true, "0");
        setCircleState(circularPreparedMeals, true, "2");
        setCircleState(circularSendMeals, false, null);
        setCircleState(circularHasServed, false, null);
        setLineState(lineAlreadyUnderOrders, true, true);
        setLineState(lineAlreadyPaid, true, true);
        setLineState(linePreparedMeals, false, false);
        setLineState(lineSendMeals, false, false);
        setStepTextState(textAlreadyUnderOrders, true, "1", R.string.already_under_orders);//已下单
        setStepTextState(textAlreadyPaid, true, "1", R.string.already_paid);// 已付款
        setStepTextState(textPreparedMeals, true, "3", R.string.business_to_single);// 转单品点餐
        setStepTextState(textSendMeals, false, null, 0);
        setStepTextState(textHasServed, false, null, 0);
    }

    // 商家取消
    private void showCancelledBySeller() {
        setCircleState(circularAlreadyUnderOrders, true, "0");
        setCircleState(circularAlreadyPaid, true, "0");
        setCircleState(circularPreparedMeals, true, "2");
        setCircleState(circularSendMeals, false, null);
        setCircleState(circularHasServed, false, null);
        setLineState(lineAlreadyUnderOrders, true, true);
        setLineState(lineAlreadyPaid, true, true);
        setLineState(linePreparedMeals, false, false);
        setLineState(lineSendMeals, false, false);
        setStepTextState(textAlreadyUnderOrders, true, "1", R.string.already_under_orders);//已下单
        setStepTextState(textAlreadyPaid, true, "1", R.string.already_paid);// 已付款
        setStepTextState(textPreparedMeals, true, "3", R.string.has_cancel);// 已取消
        setStepTextState(textSendMeals, false, null, 0);
        setStepTextState(textHasServed, false, null, 0);
    }

    // 买家取消
    private void showCancelledByBuyer() {
        setCircleState(circularAlreadyUnderOrders, true, "0");
        setCircleState(circularAlreadyPaid, true, "2");
        setCircleState(circularPreparedMeals, false, null);
        setCircleState(circularSendMeals, false, null);
        setCircleState(circularHasServed, false, null);
        setLineState(lineAlreadyUnderOrders, true, true);
        setLineState(lineAlreadyPaid, false, false);
        setLineState(linePreparedMeals, false, false);
        setLineState(lineSendMeals, false, false);
        setStepTextState(textAlreadyUnderOrders, true, "1", R.string.already_under_orders);//已下单
        setStepTextState(textAlreadyPaid, true, "3", R.string.has_cancel);// 已取消
        setStepTextState(textPreparedMeals, false, null, 0);
        setStepTextState(textSendMeals, false, null, 0);
        setStepTextState(textHasServed, false, null, 0);
    }

    // 已送达
    private void showOrderServed() {
        setCircleState(circularAlreadyUnderOrders, true, "0");
        setCircleState(circularAlreadyPaid, true, "0");
        setCircleState(circularPreparedMeals, true, "0");
        setCircleState(circularSendMeals, true, "0");
        setCircleState(circularHasServed, true, "0");
        setLineState(lineAlreadyUnderOrders, true, true);
        setLineState(lineAlreadyPaid, true, true);
        setLineState(linePreparedMeals, true, true);
        setLineState(lineSendMeals, true, true);
        setStepTextState(textAlreadyUnderOrders, true, "1", R.string.already_under_orders);//已下单
        setStepTextState(textAlreadyPaid, true, "1", R.string.already_paid);// 已付款
        setStepTextState(textPreparedMeals, true, "1", R.string.prepared_meals);// 已备餐
        setStepTextState(textSendMeals, true, "1", R.string.send_meals);// 配送中
        setStepTextState(textHasServed, true, "0", R.string.has_served);// 已送达
    }

    // 配送中
    private void showOrderSending() {
        setCircleState(circularAlreadyUnderOrders, true, "0");
        setCircleState(circularAlreadyPaid, true, "0");
        setCircleState(circularPreparedMeals, true, "0");
        setCircleState(circularSendMeals, true, "0");
        setCircleState(circularHasServed, true, "1");
        setLineState(lineAlreadyUnderOrders, true, true);
        setLineState(lineAlreadyPaid, true, true);
        setLineState(linePreparedMeals, true, true);
        setLineState(lineSendMeals, true, false);
        setStepTextState(textAlreadyUnderOrders, true, "1", R.string.already_under_orders);//已下单
        setStepTextState(textAlreadyPaid, true, "1", R.string.already_paid);// 已付款
        setStepTextState(textPreparedMeals, true, "1", R.string.prepared_meals);// 已备餐
        setStepTextState(textSendMeals, true, "0", R.string.send_meals);// 配送中
        setStepTextState(textHasServed, true, "2", R.string.has_served);// 已送达
    }

    // 已备餐
    private void showOrderPrepared() {
        setCircleState(circularAlreadyUnderOrders, true, "0");
        setCircleState(circularAlreadyPaid, true, "0");
        setCircleState(circularPreparedMeals, true, "0");
        setCircleState(circularSendMeals, true, "1");
        setCircleState(circularHasServed, true, "1");
        setLineState(lineAlreadyUnderOrders, true, true);
        setLineState(lineAlreadyPaid, true, true);
        setLineState(linePreparedMeals, true, false);
        setLineState(lineSendMeals, true, false);
        setStepTextState(textAlreadyUnderOrders, true, "1", R.string.already_under_orders);//已下单
        setStepTextState(textAlreadyPaid, true, "1", R.string.already_paid);// 已付款
        setStepTextState(textPreparedMeals, true, "0", R.string.prepared_meals);// 已备餐
        setStepTextState(textSendMeals, true, "2", R.string.send_meals);// 配送中
        setStepTextState(textHasServed, true, "2", R.string.has_served);// 已送达
    }

    //  已付款
    private void showOrderPaid() {
        setCircleState(circularAlreadyUnderOrders, true, "0");
        setCircleState(circularAlreadyPaid, true, "0");
        setCircleState(circularPreparedMeals, true, "1");
        setCircleState(circularSendMeals, true, "1");
        setCircleState(circularHasServed, true, "1");
        setLineState(lineAlreadyUnderOrders, true, true);
        setLineState(lineAlreadyPaid, true, false);
        setLineState(linePreparedMeals, true, false);
        setLineState(lineSendMeals, true, false);
        setStepTextState(textAlreadyUnderOrders, true, "1", R.string.already_under_orders);//已下单
        setStepTextState(textAlreadyPaid, true, "0", R.string.already_paid);// 已付款
        setStepTextState(textPreparedMeals, true, "2", R.string.prepared_meals);// 已备餐
        setStepTextState(textSendMeals, true, "2", R.string.send_meals);// 配送中
        setStepTextState(textHasServed, true, "2", R.string.has_served);// 已送达
    }

    //  已下单
    private void showOrderPlaced() {
        setCircleState(circularAlreadyUnderOrders, true, "0");
        setCircleState(circularAlreadyPaid, true, "1");
        setCircleState(circularPreparedMeals, true, "1");
        setCircleState(circularSendMeals, true, "1");
        setCircleState(circularHasServed, true, "1");
        setLineState(lineAlreadyUnderOrders, true, false);
        setLineState(lineAlreadyPaid, true, false);
        setLineState(linePreparedMeals, true, false);
        setLineState(lineSendMeals, true, false);
        setStepTextState(textAlreadyUnderOrders, true, "0", R.string.already_under_orders);//已下单
        setStepTextState(textAlreadyPaid, true, "2", R.string.already_paid);// 已付款
        setStepTextState(textPreparedMeals, true, "2", R.string.prepared_meals);// 已备餐
        setStepTextState(textSendMeals, true, "2", R.string.send_meals);// 配送中
        setStepTextState(textHasServed, true, "2", R.string.has_served);// 已送达
    }

    /**
     * State "0" picks the yellow circle, "1" the gray circle and "2" the cancel drawable; any
     * other code keeps the old image. When hidden, the state is not read, so callers pass null.
     * INVISIBLE keeps the space, so the track stays aligned.
     */
    private void setCircleState(ImageView circleImage, boolean isShow, String state) {
        if (isShow) {
            circleImage.setVisibility(View.VISIBLE);
            if (state.equals("0")) {
                circleImage.setImageDrawable(getResources().getDrawable(R.drawable.shape_circular_small_yellow));
            } else if (state.equals("1")) {
                circleImage.setImageDrawable(getResources().getDrawable(R.drawable.shape_circular_small_gray));
            } else if (state.equals("2")) {
                circleImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_order_cancel));
            }
        } else {
            circleImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When shown, isChanged picks the highlight color over the gray one. A hidden line stays
     * INVISIBLE and keeps its width in the track.
     */
    private void setLineState(ImageView lineImage, boolean isShow, boolean isChanged) {
        if (isShow) {
            lineImage.setVisibility(View.VISIBLE);
            if (isChanged) {
                lineImage.setBackgroundResource(R.color.tab_indicator_color);
            } else {
                lineImage.setBackgroundResource(R.color.bg_circular_gray);
            }
        } else {
            lineImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Code "0" gives the yellow badge, "1" plain gray text, "2" the divider color, and "3" a red
     * badge with white text. When hidden, neither the code nor the string ID is read, which is why
     * callers pass null and 0. When shown, stringId must be a valid string resource.
     */
    private void setStepTextState(TextView stepText, boolean isShow, String green, int stringId) {
        if (isShow) {
            stepText.setVisibility(View.VISIBLE);
            if (green.equals("0")) {
                stepText.setBackgroundResource(R.drawable.bg_order_state_yellow);
                stepText.setTextColor(getResources().getColor(R.color.bg_order_selected_text));
            } else if (green.equals("1")) {
                stepText.setBackgroundResource(0);
                stepText.setTextColor(getResources().getColor(R.color.bg_gray_text));
            } else if (green.equals("2")) {
                stepText.setBackgroundResource(0);
                stepText.setTextColor(getResources().getColor(R.color.chef_detail_divider));
            } else if (green.equals("3")) {
                stepText.setBackgroundResource(R.drawable.bg_order_state_red);
                stepText.setTextColor(getResources().getColor(R.color.white));
            }
            stepText.setText(stringId);
        } else {
            stepText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each known status shows exactly one of the three footer layouts and sets the texts and
     * listeners of its buttons. Listeners are set again on every call because the same buttons
     * serve different statuses; for example, footThreeButtonTwo cancels in "8" but reorders
     * elsewhere. An unknown status changes nothing.
     */
    private void showFooterForStatus(String status, int second) {
        if (status.equals("1")) {
            footViewOne.setVisibility(View.VISIBLE);
            footViewTwo.setVisibility(View.GONE);
            footViewThree.setVisibility(View.GONE);
            // 重新加载时先停止旧的倒计时
            cancelCountdown();
            // second 秒钟
            if (second > 0) {
                // Worked example: second = 600 gives a 600 000 ms timer that ticks every 1000 ms,
                // so the label counts down once per second. When second is 0, no timer starts and
                // the first button keeps its current text.
                countdownTimer = new OrderCountdownTimer(second * 1000, 1000L);
                countdownTimer.start();
            }
            footOneButtonTwo.setText(R.string.cancel);
            footOneButtonThree.setText(R.string.now_pay);
            footOneButtonTwo.setOnClickListener(cancelOrderClick);
            footOneButtonThree.setOnClickListener(reorderClick);
        } else if (status.equals("2")) {
            cancelCountdown();
            footViewOne.setVisibility(View.VISIBLE);
            footViewTwo.setVisibility(View.GONE);
            footViewThree.setVisibility(View.GONE);
            footOneButtonOne.setText(R.string.order_already_paid);
            footOneButtonTwo.setText(R.string.cancel);
            footOneButtonThree.setText(R.string.again_order);
            footOneButtonTwo.setOnClickListener(cancelOrderClick);
            footOneButtonThree.setOnClickListener(contactDeliveryClick);
        } else if (status.equals("3")) {
            cancelCountdown();
            footViewOne.setVisibility(View.GONE);
            footViewTwo.setVisibility(View.GONE);
            footViewThree.setVisibility(View.VISIBLE);
            footThreeButtonOne.setText(R.string.order_get_ready);
            footThreeButtonTwo.setText(R.string.again_order);
            footThreeButtonTwo.setOnClickListener(contactDeliveryClick);
        } else if (status.equals("4")) {
            cancelCountdown();
            footViewOne.setVisibility(View.GONE);
            footViewTwo.setVisibility(View.VISIBLE);
            footViewThree.setVisibility(View.GONE);
            footTwoButtonOne.setText(R.string.order_sent);
            footTwoButtonTwo.setText(R.string.confirm_sent_to);
            footTwoButtonThree.setText(R.string.contact_delivery);
            footTwoButtonTwo.setOnClickListener(confirmSentClick);
            footTwoButtonThree.setOnClickListener(callDeliveryClick);
        } else if (status.equals("5")) {
            cancelCountdown();
            footViewOne.setVisibility(View.GONE);
            footViewTwo.setVisibility(View.VISIBLE);
            footViewThree.setVisibility(View.GONE);
            footTwoButtonOne.setText(R.string.order_sent_to);
            footTwoButtonTwo.setText(R.string.again_order);
            footTwoButtonThree.setText(R.string.go_comment);
            footTwoButtonTwo.setOnClickListener(contactDeliveryClick);
            footTwoButtonThree.setOnClickListener(commentClick);
        } else if (status.equals("6") || status.equals("7")) {
            // 6 商家取消 7买家取消订单
            cancelCountdown();
            footViewOne.setVisibility(View.GONE);
            footViewTwo.setVisibility(View.GONE);
            footViewThree.setVisibility(View.VISIBLE);
            footThreeButtonOne.setText(R.string.order_has_been_canceled);
            footThreeButtonTwo.setText(R.string.again_order);
            footThreeButtonTwo.setOnClickListener(contactDeliveryClick);
        } else if (status.equals("8")) {
            // 转单品点餐
            cancelCountdown();
            footViewOne.setVisibility(View.GONE);
            footViewTwo.setVisibility(View.GONE);
            footViewThree.setVisibility(View.VISIBLE);
            footThreeButtonOne.setText(R.string.business_to_single);
            footThreeButtonTwo.setText(R.string.cancel);
            footThreeButtonTwo.setOnClickListener(cancelOrderClick);
        } else if (status.equals("9")) {
            // 订单退款中
            cancelCountdown();
            footViewOne.setVisibility(View.GONE);
            footViewTwo.setVisibility(View.GONE);
            footViewThree.setVisibility(View.VISIBLE);
            footThreeButtonOne.setText(R.string.order_has_been_canceled);
            footThreeButtonTwo.setText(R.string.again_order);
            footThreeButtonTwo.setOnClickListener(contactDeliveryClick);
        } else if (status.equals("10")) {
            // 订单已取消
            cancelCountdown();
            footViewOne.setVisibility(View.GONE);
            footViewTwo.setVisibility(View.GONE);
            footViewThree.setVisibility(View.VISIBLE);
            footThreeButtonOne.setText(R.string.order_has_been_canceled);
            footThreeButtonTwo.setText(R.string.again_order);
            footThreeButtonTwo.setOnClickListener(contactDeliveryClick);
        } else if (status.equals("11")) {
            cancelCountdown();
            footViewOne.setVisibility(View.GONE);
            footViewTwo.setVisibility(View.GONE);
            footViewThree.setVisibility(View.VISIBLE);
            footThreeButtonOne.setText(R.string.order_sent_to);
            footThreeButtonTwo.setText(R.string.again_order);
            footThreeButtonTwo.setOnClickListener(contactDeliveryClick);
        }
    }

    /**
     * Reloading pulls the new status, so the track and the footer update without leaving the
     * screen.
     */
    @Override
    public void onCancelOrderSuccess() {
        loadOrderDetails();
    }

    @Override
    public void onConfirmReceivedSuccess() {
        loadOrderDetails();
    }

    /**
     * The screen is left as is; the shown status stays until the next load.
     */
    @Override
    public void onOrderActionFailed() {
    }

    /**
     * The state view's failure screen offers a retry, which calls loadOrderDetails again through
     * the listener set in bindViews.
     */
    @Override
    public void onLoadFailed() {
        stateView.setState(StateView.State.FAILED);
    }

    // 以下为点击立即支付,显示支付方式相关
    private void showPayMethodDialog() {
        // The dialog gets the current pay type of the order and the last loaded balance. Each
        // branch below dismisses it after acting, and a click outside the three pay layouts leaves
        // it open.
        final PayMethodDialog dialog = new PayMethodDialog(this, orderDetail.getPayType(), balance);
        dialog.setOnPayMethodClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // For balance, canBalance "0" leads to the recharge prompt. "1" with hasPwd "0"
                // leads to the set-password prompt, and "1" with hasPwd "1" submits with balance.
                // Other codes only close the dialog. balance must have been loaded, or this
                // dereference fails.
                if (view.getId() == R.id.balance_pay_layout) {
                    String canBalance = balance.getCanBalance();
                    if (canBalance.equals("0")) {
                        showBalanceRechargeDialog();
                    } else if (canBalance.equals("1")) {
                        String hasPwd = balance.getHasPwd();
                        if (hasPwd.equals("0")) {
                            showSetPasswordDialog();
                        } else if (hasPwd.equals("1")) {
                            submitOrderWithPayType(PAY_TYPE_BALANCE);
                        }
                    }
                    dialog.dismiss();
                } else if (view.getId() == R.id.alipay_pay_layout) {
                    submitOrderWithPayType(PAY_TYPE_ALIPAY);
                    dialog.dismiss();
                } else if (view.getId() == R.id.wechat_pay_layout) {
                    submitOrderWithPayType(PAY_TYPE_WECHAT);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * The positive button opens RechargeActivity. When the user returns, onResume reloads the
     * order and its balance, so the dialog then sees fresh canBalance data.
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
     * Opens SetPassWordActivity with hasSetPwd "0" and an empty pwd extra. Afterwards, the resume
     * reload refreshes hasPwd for the next balance attempt.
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
                Intent intent = new Intent(SmallStoveOrderDetailsActivity.this, SetPassWordActivity.class);
                intent.putExtra("hasSetPwd", "0");
                intent.putExtra("pwd", "");
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // 提交订单
    private void submitOrderWithPayType(final int payType) {
        // Asks the server for payment data for the chosen pay type. Only a result that passes
        // ResultChecker goes on to startPayment; otherwise its message is shown as a toast. The
        // super calls keep the behaviour of LoadingCallback.
        if (orderDetail != null) {
            ApiClient.submitOrder(UserSession.getInstance(), payType, orderDetail.getOrderId(), new LoadingCallback<SubmitOrderResult>(this, R.string.loading_data) {

                @Override
                public void onSuccess(SubmitOrderResult submitOrderResult) {
                    super.onSuccess(submitOrderResult);
                    if (ResultChecker.check(SmallStoveOrderDetailsActivity.this, submitOrderResult)) {
                        SubmitOrderData data = submitOrderResult.getSubmitOrderData();
                        // The returned ID replaces the field, so later reloads and payWithBalance
                        // use the order ID the server sent back.
                        SmallStoveOrderDetailsActivity.this.orderId = data.getOrderId();
                        startPayment(data);
                    } else {
                        ToastUtils.show(submitOrderResult.getMessage());
                    }
                }

                @Override
                public void onFailure(RequestError error) {
                    super.onFailure(error);
                }
            });
        }
    }

    // 支付时间倒计时
    class OrderCountdownTimer extends CountDownTimer {

        /**
         * Only created in showFooterForStatus, with the remaining milliseconds and a 1000 ms
         * interval.
         */
        public OrderCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Writes the remaining time, formatted by TimeUtils.formatCountdown, into the first footer
         * button after the "剩余时间: " prefix.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            String countdown = TimeUtils.formatCountdown(millisUntilFinished);
            footOneButtonOne.setText("剩余时间: " + countdown);
        }

        /**
         * When time runs out, the track and footer switch to the status "7" layout locally,
         * without any server call. The next load shows whatever status the server reports.
         */
        @Override
        public void onFinish() {
            if (footOneButtonOne != null) {
                footOneButtonOne.setText("");
            }
            dispatchOrderStatus("7");
            showFooterForStatus("7", 0);
        }
    }

    /**
     * Cancelling here stops further ticks that would write to views of a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelCountdown();
    }

    /**
     * The field is not cleared, so calling this again only repeats the cancel on the same timer.
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    // 以下为接收来自订单确认页,然后调用支付界面相关操作
    private void submitPendingOrder() {
        // Clearing the field right after use makes the hand-over from the confirmation screen run
        // once, even though onOrderDetailsLoaded runs on every resume.
        if (pendingSubmitOrderData != null) {
            startPayment(pendingSubmitOrderData);
            pendingSubmitOrderData = null;
        }
    }

    /**
     * Builds the balance request from the loaded balance, the amount parsed from orderPrice
     * ("23.50" becomes 23.5f), the current orderId and the salt from the server's payment data.
     * Float.valueOf throws a NumberFormatException if the amount text is not numeric.
     */
    private void payWithBalance(SubmitOrderData.BalancePayData balancePayData) {
        BalancePayHelper.BalancePayRequest params = new BalancePayHelper.BalancePayRequest("balancePayXzOrder", balance);
        params.setAmount(Float.valueOf(orderPrice));
        params.setOrderId(orderId);
        params.setSalt(balancePayData.getSalt());
        payHelper.setRequest(params);
        payHelper.pay();
    }

    /**
     * Dispatches on the pay type the server echoed back, not the one the user tapped. A type other
     * than the three constants does nothing. The Alipay and WeChat branches need their payment
     * data objects to be present.
     */
    private void startPayment(SubmitOrderData data) {
        switch (data.getPayType()) {
            case PAY_TYPE_ALIPAY:
                SubmitOrderData.AliPayData aliPayData = data.getAliPay();
                alipayPay.setPayInfo(aliPayData.getPayToken());
                alipayPay.pay();
                break;
            case PAY_TYPE_WECHAT:
                // Two static fields of WXPayEntryActivity, the payFrom marker and the order ID,
                // are set before pay(), so they hold this order's values when the WeChat flow
                // starts.
                WXPayEntryActivity.payFrom = 5555;
                WXPayEntryActivity.payOrderId = data.getOrderId();
                SubmitOrderData.WeChatPayData weChatPayData = data.getWeChatPay();
                weChatPay.setPayInfo(weChatPayData.getPayToken());
                weChatPay.pay();
                break;
            case PAY_TYPE_BALANCE:
                payWithBalance(data.getBalancePay());
                break;
        }
    }

    /**
     * Returning true makes the base activity register for events, which is how the two onEvent
     * methods below receive messages.
     */
    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    // 接收微信回调信息 更新订单状态
    public void onEvent(SmallStoveOrderDetailsWxPayMessage wxPayMessage) {
        // Clears the countdown label and stops the timer; the new status appears through the
        // reload in onResume.
        if (footOneButtonOne != null) {
            footOneButtonOne.setText("");
        }
        cancelCountdown();
    }

    // 接收充值回调 更新订单状态
    public void onEvent(BalanceRechargeMessage balanceRechargeMessage) {
        // Only the timer is stopped; the order is refreshed by the resume reload.
        cancelCountdown();
    }
}
