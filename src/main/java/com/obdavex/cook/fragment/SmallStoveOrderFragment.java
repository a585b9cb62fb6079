/*
 * Shows the signed-in user's small-stove orders as a paged list and lets the user act on each
 * order by its status. Pages come from OrderActionRequest, and showOrders turns each order's time
 * and limit into remaining payment seconds, which a Handler-posted task counts down once a second.
 * Each row holds its order in view tags, and the click listeners read the order back from those
 * tags. A payment runs in order: a pay click stores currentOrder, the user picks a method,
 * ApiClient.payOrder is called, and handleSubmitResult passes the response to the Alipay, WeChat
 * or balance helper. Event-bus messages and q() trigger a reload.
 */
package com.obdavex.cook.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calronix.android.codelibrary.utils.DateUtils;
import com.calronix.android.codelibrary.utils.Logger;
import march.android.utils.StringUtils;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.framework.utils.PhoneUtils;
import com.calronix.android.framework.utils.ToastUtils;
import com.calronix.android.framework.view.StateView;
import com.calronix.android.framework.view.refresh.BasePagerLoaderViewFragment;
import com.calronix.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.calronix.android.framework.base.widget.listview.PageListAdapter;
import com.calronix.android.thirdparty.pay.alipay.AlipayHelper;
import com.calronix.android.thirdparty.pay.alipay.AlipayListener;
import com.calronix.android.thirdparty.pay.weixin.WeChatPayHelper;
import com.calronix.android.thirdparty.pay.weixin.WeChatPayListener;
import com.obdavex.cook.R;
import com.obdavex.cook.mvp.presenter.OrderActionRequest;
import com.obdavex.cook.mvp.view.OrderActionListener;
import com.obdavex.cook.activity.KitchenDetailActivity;
import com.obdavex.cook.activity.KitchenPublishCommentActivity;
import com.obdavex.cook.activity.RechargeActivity;
import com.obdavex.cook.activity.SetPassWordActivity;
import com.obdavex.cook.activity.SmallStoveOrderDetailsActivity;
import com.obdavex.cook.eventmessages.BalanceRechargeMessage;
import com.obdavex.cook.eventmessages.InitApiFinishedMessage;
import com.obdavex.cook.eventmessages.LoginFinishMessage;
import com.obdavex.cook.eventmessages.LoginOutMessage;
import com.obdavex.cook.eventmessages.SmallStoveOrderListWxPayMessage;
import com.obdavex.cook.eventmessages.SwitchTabMessage;
import com.obdavex.cook.eventmessages.UpdateSmallStoveOrderListMessage;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.callback.LoadingCallback;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.SmallStoveOrderListResult;
import com.obdavex.cook.http.result.SubmitOrderResult;
import com.obdavex.cook.http.result.data.Balance;
import com.obdavex.cook.utils.BalancePayHelper;
import com.obdavex.cook.utils.BalancePayListener;
import com.obdavex.cook.utils.LoginViewFactory;
import com.obdavex.cook.widgets.dialog.ConfirmDialog;
import com.obdavex.cook.widgets.dialog.PayMethodDialog;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.wxapi.WXPayEntryActivity;

import java.util.Date;
import java.util.List;

/**
 * 小灶订单
 */
public class SmallStoveOrderFragment extends NetworkPagerLoaderListViewFragment implements View.OnClickListener, OrderActionListener {

    /**
     * Created in initData and read by countdownTask on every tick. The countdown changes the Order
     * objects in its data list in place, so initData must run before the first tick.
     */
    private SmallStoveOrderAdapter adapter6;
    /**
     * Set to true when showOrders first schedules the countdown and cleared in s(). It keeps a
     * second self-reposting chain from starting, which would make the timers run down two seconds
     * per second.
     */
    private boolean countdownStarted = false;
    /**
     * Replaced on every loadOrders call. The cancel and confirm listeners use whichever instance
     * the latest load created, so they depend on at least one load having run.
     */
    private OrderActionRequest orderListRequest;
    /**
     * Written by the pay click and read later by payByBalance for the amount and order id. The
     * balance path therefore uses the last order whose pay button was clicked.
     */
    private SmallStoveOrderListResult.SmallStoveOrderData.Order  currentOrder;
    private AlipayHelper alipayHelper;
    private WeChatPayHelper weChatPayHelper;
    private BalancePayHelper balancePayHelper;
    /**
     * Written by the reorder click. If neither button id is found on the clicked view, it keeps
     * its previous value.
     */
    private SmallStoveOrderListResult.SmallStoveOrderData.Order  chefOrder;
    /**
     * Replaced from each loaded page in showOrders. The pay dialog and the balance-pay branch read
     * the copy from the most recent response.
     */
    private Balance balance;
    /**
     * Holds the order id returned by the latest successful payOrder call. openOrderDetails opens
     * this order after an Alipay or balance outcome.
     */
    private String selectedOrderId;

    /**
     * Called by the pager base with the page it wants; the work is done by loadOrders.
     */
    @Override
    protected void requestPage(int page) {
        loadOrders(page);
    }

    /**
     * The pay helpers are built once, after the parent's a(Bundle), and every payment reuses them.
     * The listener fields they wrap are field initialisers, so they are already set when this
     * runs.
     */
    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        initPayHelpers();
    }

    /**
     * Each helper is paired with its listener field declared further down, so the listeners
     * receive the payment outcomes.
     */
    private void initPayHelpers() {
        alipayHelper = new AlipayHelper(i(), alipayListener);
        weChatPayHelper = new WeChatPayHelper(i(), weChatListener);
        balancePayHelper = new BalancePayHelper(i(), balanceListener);
    }

    /**
     * Passing this as the OrderActionListener sends the cancel, confirm, no-login and
     * network-error callbacks back to this fragment. The pager callback wraps the list result so
     * the base class can track paging.
     */
    private void loadOrders(int page) {
        orderListRequest = new OrderActionRequest(i(), this);
        orderListRequest.requestOrderList(page, new BasePagerLoaderViewFragment.PagerLoaderCallback<SmallStoveOrderListResult>(this) {

            @Override
            public void onSuccess(SmallStoveOrderListResult result) {
                // super.onSuccess runs before the check, so the base callback sees every response,
                // including ones that checkForView rejects.
                super.onSuccess(result);
                // Orders are shown only when checkForView returns true. A false result leaves the
                // current rows and balance as they were.
                if (ResultChecker.checkForView(SmallStoveOrderFragment.this.i(), SmallStoveOrderFragment.this, result)) {
                    Log.e(OrderActionRequest.class.getSimpleName(), result.getOrderData().getOrderList().toString());
                    showOrders(result.getOrderData());
                }
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
            }
        });
    }

    /**
     * Every call to q() forces a reload after the parent's own handling, so the list is fetched
     * again each time.
     */
    @Override
    public void q() {
        super.q();
        reload();
    }

    /**
     * Returning true enables event-bus delivery to the onEvent methods below.
     */
    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * All six handlers do the same thing. A login, logout, API-ready, list update, WeChat pay or
     * balance recharge message reloads the list, and the message contents are never read.
     */
    public void onEvent(LoginFinishMessage loginFinishMessage) {
        reload();
    }

    public void onEvent(UpdateSmallStoveOrderListMessage updateSmallStoveOrderListMessage) {
        reload();
    }

    public void onEvent(SmallStoveOrderListWxPayMessage smallStoveOrderListWxPayMessage) {
        reload();
    }

    public void onEvent(InitApiFinishedMessage initApiFinishedMessage) {
        reload();
    }

    public void onEvent(LoginOutMessage loginOutMessage) {
        reload();
    }

    public void onEvent(BalanceRechargeMessage message) {
        reload();
    }


    /**
     * new Handler() binds to the looper of the thread that constructs the fragment. countdownTask
     * therefore runs on that thread, where it changes adapter data and calls notifyDataSetChanged.
     */
    Handler handler = new Handler();
    // Counts down the remaining payment time of every order once per second
    private Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            // Every order in the adapter's list, across all loaded pages, is stepped each tick.
            // Any order with a positive timestamp is decremented, whatever its status.
            for (int i = 0; i < adapter6.getDataList().size(); i++) {
                SmallStoveOrderListResult.SmallStoveOrderData.Order order = (SmallStoveOrderListResult.SmallStoveOrderData.Order) adapter6.getDataList().get(i);
                // A negative timestamp is treated as its magnitude. For example, -5 becomes 5 and
                // is then stored as 4.
                long orderSurplusTime = Math.abs(order.getTimestamp());
                if (orderSurplusTime > 0) {
                    order.setTimestamp(orderSurplusTime - 1);
                } else if ("1".equals(order.getStatusIndex())) {
                    order.setTimestamp(0);
                    // An unpaid order that reaches zero is switched to status "7". showOrderState then
                    // shows it as cancelled, and showActionButtons offers only the reorder button.
                    order.setStatusIndex("7");
                }
            }
            // The list is notified once after the whole loop, so all visible rows rebind together
            // with their new seconds.
            adapter6.notifyDataSetChanged();
            // The task re-posts itself, so it ticks once a second until s() removes it.
            scheduleCountdown();
        }
    };

    /**
     * Posts the task one second ahead. It is called once from showOrders, guarded by
     * countdownStarted, and again at the end of every tick, and these calls form the chain.
     */
    private void scheduleCountdown() {
        if (countdownTask != null) {
            handler.postDelayed(countdownTask, 1000);
        }
    }

    @Override
    public void s() {
        if (handler != null) {
            // The pending tick is removed, so a queued run cannot touch the adapter after s(). The
            // flag is reset so the next load can start a fresh chain.
            handler.removeCallbacks(countdownTask);
            countdownStarted = false;
        }
        super.s();
    }

    /**
     * Sets up pulling at both ends of the list, a no-login view and an order-specific empty view,
     * then creates the adapter. The countdown and showOrders both rely on that adapter existing.
     */
    @Override
    protected void initData() {
        setPullMode(BasePagerLoaderViewFragment.PullMode.PULL_BOTH);
        ((ListView) listView.getRefreshableView()).setDivider(null);

        // The no-login view is shown by onNoLogin only when no data has been loaded.
        getStateView().setNoLoginView(LoginViewFactory.create(i()));
        View view = LayoutInflater.from(i()).inflate(R.layout.view_common_no_data, null, false);
        ImageView nodata_imageview = (ImageView) view.findViewById(R.id.imageview_no_data);
        TextView nodata_textview = (TextView) view.findViewById(R.id.textview_no_data);
        TextView nodata_refresh = (TextView) view.findViewById(R.id.textview_refresh);
        nodata_imageview.setImageResource(R.drawable.no_order);
        nodata_textview.setText(R.string.no_order_text);
        nodata_refresh.setText(R.string.no_order_refresh);
        // This fragment handles taps on the empty view's refresh label in onClick, which posts an
        // event instead of reloading.
        nodata_refresh.setOnClickListener(this);
        getStateView().setNodataView(view);

        setEmptyText("没有更多订单");
        adapter6 = new SmallStoveOrderAdapter(i());
        setAdapter(adapter6);
    }

    /**
     * Only textview_refresh is handled, by posting SwitchTabMessage("main") on the event bus.
     * Clicks from any other view id are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_refresh:
                postEvent(new SwitchTabMessage("main"));
                break;
        }
    }

    /**
     * For each order, remaining seconds = (parsed orderTime in seconds + limitSecond) − (device
     * seconds + ApiClient.serverTimeOffset), clamped at 0. Example: an order at 12:00:00 with a
     * 900 s limit and a server clock of 12:10:00 gives 900 − 600 = 300 s. At 12:20:00 it gives
     * −300, which is stored as 0.
     */
    public void showOrders(final SmallStoveOrderListResult.SmallStoveOrderData data) {
        List<SmallStoveOrderListResult.SmallStoveOrderData.Order> date = data.getOrderList();
        // The balance returned with this page replaces the stored one and is used by the next pay
        // dialog.
        balance=data.getBalance();

        Log.e(TAG, date.size() + "");
        if (date != null) {
            if (date.size() > 0) {
                for (int i = 0; i < date.size(); i++) {
                    long serverTime = DateUtils.getCurrentTimeSeconds() + ApiClient.serverTimeOffset;
                    Log.e("serviceTime=", serverTime + "");
                    String orderTime = date.get(i).getOrderTime();
                    Log.e("orderTime=", orderTime + "");
                    // orderTime must follow the pattern yyyy-MM-dd HH:mm:ss to be parsed here.
                    Date dateone = DateUtils.parse("yyyy-MM-dd HH:mm:ss", orderTime);
                    Log.e("oderDate=", dateone + "");
                    // Date.getTime is in milliseconds. Dividing by 1000 gives whole seconds, so
                    // the value can be added to getLimitSecond and compared with the server clock.
                    long orderDateLong = dateone.getTime() / 1000;
                    Log.e("orderDateLong=", orderDateLong + "");
                    long orderOverdueTime = orderDateLong + date.get(i).getLimitSecond();
                    Log.e("orderOverdueTime=", orderOverdueTime + "");
                    long orderSurplusTime = orderOverdueTime - serverTime;
                    Log.e("orderSurplusTime=", orderSurplusTime + "");
                    // Clamping means the second branch below is the one that stores 0 for every
                    // expired order.
                    orderSurplusTime = Math.max(orderSurplusTime, 0);
                    if (orderSurplusTime > 0) {
                        date.get(i).setTimestamp(orderSurplusTime);
                    } else if (orderSurplusTime <= 0) {
                        date.get(i).setTimestamp(0);
                    }
                }
            }
        }

        // The timestamps are written before setData, so the first bind already shows the right
        // remaining time.
        setData(date);
        // The chain starts only on the first load after creation or after s(). Later loads keep
        // the running chain, which picks up the new timestamps on its next tick.
        if (!countdownStarted) {
            countdownStarted = true;
            scheduleCountdown();
        }
    }

    /**
     * Builds one view holder per row. The click listeners are adapter fields shared by all rows,
     * and each one gets its order from the tag bindData puts on the clicked view.
     */
    public class SmallStoveOrderAdapter extends PageListAdapter<SmallStoveOrderListResult.SmallStoveOrderData.Order> {

        public SmallStoveOrderAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder<SmallStoveOrderListResult.SmallStoveOrderData.Order> createViewHolder() {
            return new OrderViewHolder();
        }

        /**
         * The item layout is inflated and every child view is looked up once, in field
         * initialisers, when the holder is created. init() therefore has nothing left to do.
         */
        class OrderViewHolder extends ViewHolder<SmallStoveOrderListResult.SmallStoveOrderData.Order> {

            View itemView = LayoutInflater.from(SmallStoveOrderAdapter.this.getContext()).inflate(R.layout.item_my_order_chef_small_stove, null, false);
            TextView orderNumber = (TextView) itemView.findViewById(R.id.order_number);
            TextView restaurantNameText = (TextView) itemView.findViewById(R.id.restaurant_name);
            TextView payState = (TextView) itemView.findViewById(R.id.pay_state);
            TextView sentTime = (TextView) itemView.findViewById(R.id.sent_year_day);
            TextView menuOne = (TextView) itemView.findViewById(R.id.order_menu_01);
            TextView menuOneNumber = (TextView) itemView.findViewById(R.id.order_number_01);
            TextView menuTwo = (TextView) itemView.findViewById(R.id.order_menu_02);
            TextView menuTwoNumber = (TextView) itemView.findViewById(R.id.order_number_02);
            TextView menuDot = (TextView) itemView.findViewById(R.id.menu_exceed_two_ellipsis);

            TextView payForTheRestOfTimePrompt = (TextView) itemView.findViewById(R.id.pay_for_the_rest_of_time_prompt);
            TextView payForTheRestOfTimeText = (TextView) itemView.findViewById(R.id.pay_for_the_rest_of_time_text);
            TextView totalMoney = (TextView) itemView.findViewById(R.id.total_money);

            TextView small_stove_right_btn = (TextView) itemView.findViewById(R.id.small_stove_right_btn);
            TextView small_stove_left_btn = (TextView) itemView.findViewById(R.id.small_stove_left_btn);
            LinearLayout ll_order_menu = (LinearLayout) itemView.findViewById(R.id.ll_order_menu);
            RelativeLayout ll_order_menu_child = (RelativeLayout) itemView.findViewById(R.id.ll_order_menu_child);

            @Override
            public void init() {

            }

            /**
             * The status string drives the label, the buttons and the countdown together. bindData
             * runs again on every notifyDataSetChanged, so while the chain runs a visible row is
             * rebound once a second.
             */
            @Override
            public void bindData(SmallStoveOrderListResult.SmallStoveOrderData.Order order) {
                String state = order.getStatusIndex();
                showOrderState(state);
                showActionButtons(state);
                restaurantNameText.setText(order.getStoreName());
                orderNumber.setText(order.getOrderId());
                sentTime.setText(order.getPreArriveTime());

                showMenuItems(order.getCuisineList());
                totalMoney.setText("¥ " + order.getActualAmount());
                // The timestamp holds whole remaining seconds, as set by showOrders and the
                // countdown.
                int orderSurplusTime = (int) order.getTimestamp();
                showPayCountdown(state, orderSurplusTime);
                ll_order_menu.setOnClickListener(onMenuClick);
                // The order is tagged onto each clickable view on every bind. A recycled row then
                // hands its listeners the order it now shows, not an earlier one.
                ll_order_menu.setTag(order);

                restaurantNameText.setTag(order);
                small_stove_left_btn.setTag(order);
                small_stove_right_btn.setTag(order);
            }

            /**
             * Only status "1" shows the payment timer. A positive value is formatted, and zero
             * hides the prompt. Statuses "2" to "11" hide it too, and any other status leaves the
             * views as the previous binding left them.
             */
            private void showPayCountdown(String state, int orderSurplusTime) {
                if (state.equals("1")) {
                    payForTheRestOfTimePrompt.setVisibility(View.VISIBLE);
                    if (orderSurplusTime > 0) {
                        // The 1000L literal makes the multiplication long, so seconds become
                        // milliseconds without int overflow. For example, 300 becomes 300000.
                        String countdown = DateUtils.formatDuration(orderSurplusTime * 1000L);
                        Logger.debug(SmallStoveOrderFragment.this.TAG, "orderSurplusTime: " + orderSurplusTime + " str: " + countdown);
                        payForTheRestOfTimeText.setText(countdown);
                    } else if (orderSurplusTime == 0) {
                        payForTheRestOfTimePrompt.setVisibility(View.INVISIBLE);
                        payForTheRestOfTimeText.setText("");
                    }
                } else if (state.equals("2") || state.equals("3") || state.equals("4") || state.equals("5") || state.equals("6") || state.equals("7") || state.equals("8") || state.equals("9") || state.equals("10") || state.equals("11")) {
                    payForTheRestOfTimePrompt.setVisibility(View.INVISIBLE);
                    payForTheRestOfTimeText.setText("");
                }
            }

            /**
             * At most two dishes are written. A single dish hides the second row, and two or more
             * show the second row plus the ellipsis text. A null or empty list leaves the views as
             * the previous binding left them.
             */
            private void showMenuItems(List<SmallStoveOrderListResult.SmallStoveOrderData.Order.Cuisine> cuisineList) {
                if (cuisineList != null) {
                    if (cuisineList.size() == 1) {
                        menuOne.setText(cuisineList.get(0).getCuisineName());
                        menuOneNumber.setText("X" + cuisineList.get(0).getNum());
                        ll_order_menu_child.setVisibility(View.GONE);
                        menuDot.setText("");
                    } else if (cuisineList.size() >= 2) {
                        menuOne.setText(cuisineList.get(0).getCuisineName());
                        menuOneNumber.setText("X" + cuisineList.get(0).getNum());
                        ll_order_menu_child.setVisibility(View.VISIBLE);
                        menuTwo.setText(cuisineList.get(1).getCuisineName());
                        menuTwoNumber.setText("X" + cuisineList.get(1).getNum());
                        menuDot.setText("......");
                    } else if (!cuisineList.isEmpty()) {
                        menuOne.setText(cuisineList.get(0).getCuisineName());
                        menuOneNumber.setText("X" + cuisineList.get(0).getNum());
                        ll_order_menu_child.setVisibility(View.VISIBLE);
                        menuTwo.setText(cuisineList.get(1).getCuisineName());
                        menuTwoNumber.setText("X" + cuisineList.get(1).getNum());
                        menuDot.setText("......");
                    }
                }
            }

            /**
             * Statuses "1" to "4" get red text and "5" to "11" grey. Statuses "6", "7", "9" and
             * "10" all show the cancelled label, and "5" and "11" the served label. Any other
             * value leaves the previous label.
             */
            private void showOrderState(String state) {
                if (state.equals("1")) {
                    payState.setText(R.string.already_under_orders);
                    payState.setTextColor(SmallStoveOrderAdapter.this.getContext().getResources().getColor(R.color.bg_red_text));
                } else if (state.equals("2")) {
                    payState.setText(R.string.already_paid);
                    payState.setTextColor(SmallStoveOrderAdapter.this.getContext().getResources().getColor(R.color.bg_red_text));
                } else if (state.equals("3")) {
                    payState.setText(R.string.prepared_meals);
                    payState.setTextColor(SmallStoveOrderAdapter.this.getContext().getResources().getColor(R.color.bg_red_text));
                } else if (state.equals("4")) {
                    payState.setText(R.string.send_meals);
                    payState.setTextColor(SmallStoveOrderAdapter.this.getContext().getResources().getColor(R.color.bg_red_text));
                } else if (state.equals("5")) {
                    payState.setText(R.string.has_served);
                    payState.setTextColor(SmallStoveOrderAdapter.this.getContext().getResources().getColor(R.color.bg_gray_text));
                } else if (state.equals("6") || state.equals("7")) {
                    payState.setText(R.string.has_cancel);
                    payState.setTextColor(SmallStoveOrderAdapter.this.getContext().getResources().getColor(R.color.bg_gray_text));
                } else if (state.equals("8")) {
                    payState.setText(R.string.business_to_single);
                    payState.setTextColor(SmallStoveOrderAdapter.this.getContext().getResources().getColor(R.color.bg_gray_text));
                } else if (state.equals("9")) {
                    payState.setText(R.string.has_cancel);
                    payState.setTextColor(SmallStoveOrderAdapter.this.getContext().getResources().getColor(R.color.bg_gray_text));
                } else if (state.equals("10")) {
                    payState.setText(R.string.has_cancel);
                    payState.setTextColor(SmallStoveOrderAdapter.this.getContext().getResources().getColor(R.color.bg_gray_text));
                } else if (state.equals("11")) {
                    payState.setText(R.string.has_served);
                    payState.setTextColor(SmallStoveOrderAdapter.this.getContext().getResources().getColor(R.color.bg_gray_text));
                }
            }

            /**
             * Listeners are attached again on every bind, because a recycled row may have shown a
             * different status. For "6" to "11" the left button is hidden and the right one offers
             * reorder. The countdown's switch to "7" therefore changes an unpaid row's buttons on
             * the next bind.
             */
            private void showActionButtons(String state) {
                if (state.equals("1")) {
                    small_stove_left_btn.setVisibility(View.VISIBLE);
                    styleButton(small_stove_left_btn, R.string.cancel, R.drawable.shape_dark_radius_btn_background, R.color.bg_gray_text);
                    styleButton(small_stove_right_btn, R.string.now_pay, R.drawable.shape_radius_yellow_btn_background, R.color.bg_order_selected_text);
                    small_stove_left_btn.setOnClickListener(onCancelOrderClick);
                    small_stove_right_btn.setOnClickListener(onPayClick);
                } else if (state.equals("2")) {
                    small_stove_left_btn.setVisibility(View.VISIBLE);
                    styleButton(small_stove_left_btn, R.string.cancel, R.drawable.shape_dark_radius_btn_background, R.color.bg_gray_text);
                    styleButton(small_stove_right_btn, R.string.again_order, R.drawable.shape_dark_radius_btn_background, R.color.bg_gray_text);
                    small_stove_left_btn.setOnClickListener(onCancelOrderClick);
                    small_stove_right_btn.setOnClickListener(onAgainOrderClick);
                } else if (state.equals("3")) {
                    small_stove_left_btn.setVisibility(View.VISIBLE);
                    styleButton(small_stove_left_btn, R.string.again_order, R.drawable.shape_dark_radius_btn_background, R.color.bg_gray_text);
                    styleButton(small_stove_right_btn, R.string.contact_chef, R.drawable.shape_dark_radius_btn_background, R.color.bg_gray_text);
                    small_stove_left_btn.setOnClickListener(onAgainOrderClick);
                    small_stove_right_btn.setOnClickListener(onContactChefClick);
                } else if (state.equals("4")) {
                    small_stove_left_btn.setVisibility(View.VISIBLE);
                    styleButton(small_stove_left_btn, R.string.confirm_sent_to, R.drawable.shape_dark_radius_btn_background, R.color.bg_gray_text);
                    styleButton(small_stove_right_btn, R.string.contact_delivery, R.drawable.shape_dark_radius_btn_background, R.color.bg_gray_text);
                    small_stove_left_btn.setOnClickListener(onConfirmReceiveClick);
                    small_stove_right_btn.setOnClickListener(onContactDeliveryClick);


                } else if (state.equals("5")) {
                    small_stove_left_btn.setVisibility(View.VISIBLE);
                    styleButton(small_stove_left_btn, R.string.again_order, R.drawable.shape_dark_radius_btn_background, R.color.bg_gray_text);
                    // The comment button uses the yellow background like the pay button, but keeps
                    // grey text.
                    styleButton(small_stove_right_btn, R.string.go_comment, R.drawable.shape_radius_yellow_btn_background, R.color.bg_gray_text);
                    small_stove_left_btn.setOnClickListener(onAgainOrderClick);
                    small_stove_right_btn.setOnClickListener(onCommentClick);
                } else if (state.equals("6") || state.equals("7")) {
                    small_stove_left_btn.setVisibility(View.GONE);
                    styleButton(small_stove_right_btn, R.string.again_order, R.drawable.shape_dark_radius_btn_background, R.color.bg_gray_text);
                    small_stove_right_btn.setOnClickListener(onAgainOrderClick);
                } else if (state.equals("8")) {
                    small_stove_left_btn.setVisibility(View.GONE);
                    styleButton(small_stove_right_btn, R.string.again_order, R.drawable.shape_dark_radius_btn_background, R.color.bg_gray_text);
                    small_stove_right_btn.setOnClickListener(onAgainOrderClick);
                } else if (state.equals("9")) {
                    small_stove_left_btn.setVisibility(View.GONE);
                    styleButton(small_stove_right_btn, R.string.again_order, R.drawable.shape_dark_radius_btn_background, R.color.bg_gray_text);
                    small_stove_right_btn.setOnClickListener(onAgainOrderClick);
                } else if (state.equals("10")) {
                    small_stove_left_btn.setVisibility(View.GONE);
                    styleButton(small_stove_right_btn, R.string.again_order, R.drawable.shape_dark_radius_btn_background, R.color.bg_gray_text);
                    small_stove_right_btn.setOnClickListener(onAgainOrderClick);
                } else if (state.equals("11")) {
                    small_stove_left_btn.setVisibility(View.GONE);
                    styleButton(small_stove_right_btn, R.string.again_order, R.drawable.shape_dark_radius_btn_background, R.color.bg_gray_text);
                    small_stove_right_btn.setOnClickListener(onAgainOrderClick);
                }
            }

            /**
             * Applies the text, background and text colour together, so a reused button loses the
             * previous status's look.
             */
            private void styleButton(TextView button, int stringRes, int drawableRes, int colorRes) {
                button.setText(stringRes);
                button.setBackgroundResource(drawableRes);
                button.setTextColor(SmallStoveOrderAdapter.this.getContext().getResources().getColor(colorRes));
            }

            @Override
            public View getView() {
                return itemView;
            }
        }

        /**
         * v is ll_order_menu itself. findViewById returns a view when its own id matches, so the
         * lookup yields the clicked layout and its tagged order.
         */
        private View.OnClickListener onMenuClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout ll_order_menu = (LinearLayout) v.findViewById(R.id.ll_order_menu);
                if (ll_order_menu != null) {
                    SmallStoveOrderListResult.SmallStoveOrderData.Order o = (SmallStoveOrderListResult.SmallStoveOrderData.Order) ll_order_menu.getTag();
                    if (o != null) {
                        Intent intent = new Intent(SmallStoveOrderFragment.this.i(), SmallStoveOrderDetailsActivity.class);
                        intent.putExtra("orderId", o.getOrderId());
                        SmallStoveOrderFragment.this.a(intent);
                    }
                }
            }
        };

        /**
         * The clicked button's order is stored in the shared currentOrder before the choice is
         * shown, because payByBalance reads it after the server replies.
         */
        private View.OnClickListener onPayClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView small_stove_right_btn = (TextView) v.findViewById(R.id.small_stove_right_btn);
                if (small_stove_right_btn != null) {
                    currentOrder = (SmallStoveOrderListResult.SmallStoveOrderData.Order ) small_stove_right_btn.getTag();
                    if (currentOrder != null) {
                        showPayChoice(currentOrder);
                    }
                }
            }

        };
        /**
         * The listener sits on whichever button shows reorder. On a leaf TextView, findViewById
         * returns the view only for its own id, so exactly one lookup succeeds and the tag of the
         * clicked button is used.
         */
        private View.OnClickListener onAgainOrderClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView small_stove_left_btn = (TextView) v.findViewById(R.id.small_stove_left_btn);
                TextView small_stove_right_btn = (TextView) v.findViewById(R.id.small_stove_right_btn);
                if (small_stove_left_btn != null) {
                    chefOrder = (SmallStoveOrderListResult.SmallStoveOrderData.Order ) small_stove_left_btn.getTag();
                } else if (small_stove_right_btn != null) {
                    chefOrder = (SmallStoveOrderListResult.SmallStoveOrderData.Order ) small_stove_right_btn.getTag();
                }
                if (chefOrder != null) {
                    Intent intent = new Intent(SmallStoveOrderFragment.this.i(), KitchenDetailActivity.class);
                    // The kitchen screen receives the order's chef and kitchen ids, and the
                    // distance extra is always "0".
                    intent.putExtra("chefId", chefOrder.getChefId());
                    intent.putExtra("kitchenId", chefOrder.getKitchenId());
                    intent.putExtra("distance", "0");
                    SmallStoveOrderFragment.this.a(intent);
                }
            }
        };
        /**
         * The comment button is the right button, which bindData tags with the order. The order is
         * read straight from v and its fields are passed as six extras.
         */
        private View.OnClickListener onCommentClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SmallStoveOrderListResult.SmallStoveOrderData.Order  order = (SmallStoveOrderListResult.SmallStoveOrderData.Order ) v.getTag();
                Intent intent = new Intent(SmallStoveOrderFragment.this.i(), KitchenPublishCommentActivity.class);
                intent.putExtra("keyOrderId", order.getOrderId());// 订单Id
                intent.putExtra("keyKitchenName", order.getStoreName()); // 灶台名称
                intent.putExtra("keyKitchenId", order.getKitchenId()); // 灶台Id
                intent.putExtra("keyChefId", order.getChefId()); // 大厨Id
                intent.putExtra("keyOrderPrice", order.getActualAmount());// 订单价格
                intent.putExtra("keyMealTime", order.getPreArriveTime()); // 送餐时间
                SmallStoveOrderFragment.this.a(intent);
            }
        };

        /**
         * OrderActionRequest asks for confirmation using the given prompt text. A successful
         * cancel comes back through onCancelSuccess, which reloads page 1.
         */
        private View.OnClickListener onCancelOrderClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView small_stove_left_btn = (TextView) v.findViewById(R.id.small_stove_left_btn);
                if (small_stove_left_btn != null) {
                    SmallStoveOrderListResult.SmallStoveOrderData.Order  order = (SmallStoveOrderListResult.SmallStoveOrderData.Order ) small_stove_left_btn.getTag();
                    if (order != null) {
                        orderListRequest.cancelOrder("确认取消订单?", order.getOrderId());

                    }
                }
            }
        };
        /**
         * A confirmed receipt comes back through onConfirmSuccess, which also reloads page 1.
         */
        private View.OnClickListener onConfirmReceiveClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView small_stove_left_btn = (TextView) v.findViewById(R.id.small_stove_left_btn);
                if (small_stove_left_btn != null) {
                    SmallStoveOrderListResult.SmallStoveOrderData.Order  order = (SmallStoveOrderListResult.SmallStoveOrderData.Order ) small_stove_left_btn.getTag();
                    if (order != null) {
                        orderListRequest.confirmReceive(order.getOrderId());
                    }
                }
            }
        };
        /**
         * The chef's phone is dialled only when StringUtils.isEmpty reports it non-empty, so a
         * blank number does nothing.
         */
        private View.OnClickListener onContactChefClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView small_stove_right_btn = (TextView) v.findViewById(R.id.small_stove_right_btn);
                if (small_stove_right_btn != null) {
                    SmallStoveOrderListResult.SmallStoveOrderData.Order  order = (SmallStoveOrderListResult.SmallStoveOrderData.Order ) small_stove_right_btn.getTag();
                    if (order != null) {
                        String phone = order.getChefPhone();
                        if (!StringUtils.isEmpty(phone)) {
                            PhoneUtils.dial(SmallStoveOrderFragment.this.i(), phone);
                        }
                    }
                }
            }
        };
        /**
         * Works like the chef contact, but dials the delivery phone from getDmPhone.
         */
        private View.OnClickListener onContactDeliveryClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView small_stove_right_btn = (TextView) v.findViewById(R.id.small_stove_right_btn);
                if (small_stove_right_btn != null) {
                    SmallStoveOrderListResult.SmallStoveOrderData.Order  order = (SmallStoveOrderListResult.SmallStoveOrderData.Order ) small_stove_right_btn.getTag();
                    if (order != null) {
                        String phone = order.getDmPhone();
                        if (!StringUtils.isEmpty(phone)) {
                            PhoneUtils.dial(SmallStoveOrderFragment.this.i(), phone);
                        }
                    }
                }
            }
        };

        /**
         * The codes passed to submitPayment match the cases in handleSubmitResult: 2 balance, 1
         * Alipay, 0 WeChat. Balance payment needs canBalance "1" and hasPwd "1". canBalance "0"
         * opens the recharge prompt, and hasPwd "0" opens the set-password prompt. Each branch
         * dismisses the dialog, even when the flags hold other values and nothing else happens.
         */
        private void showPayChoice(final SmallStoveOrderListResult.SmallStoveOrderData.Order order) {
            Log.e("paytype",order.getPayType());
            final PayMethodDialog payDialog = new PayMethodDialog(SmallStoveOrderFragment.this.i(),order.getPayType(),balance);
            payDialog.setOnPayClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.balance_pay_layout) {
                        String canBalance=balance.getCanBalance();
                        if (canBalance.equals("0")){
                            showBalanceRechargeDialog();
                        }else if(canBalance.equals("1")){
                            String hasSetpwd=balance.getHasPwd();
                            if (hasSetpwd.equals("0")){
                                showSetPasswordDialog();
                            }else if (hasSetpwd.equals("1")){
                                submitPayment(2, order);
                            }
                        }
                        payDialog.dismiss();
                    } else if (v.getId() == R.id.alipay_pay_layout) {
                        submitPayment(1, order);
                        payDialog.dismiss();
                    } else if (v.getId() == R.id.wechat_pay_layout) {
                        submitPayment(0, order);
                        payDialog.dismiss();
                    }
                }
            });

        }
        /**
         * Cancel only closes the prompt, while the positive button opens RechargeActivity and then
         * closes it.
         */
        private void showBalanceRechargeDialog() {
            final ConfirmDialog dialog = new ConfirmDialog(SmallStoveOrderFragment.this.i(), R.string.balance_recharge, R.string.balance_low);
            dialog.getBuilder().setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                }
            });
            dialog.getBuilder().setPositiveButton(R.string.balance_recharge, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    SmallStoveOrderFragment.this.startActivity(RechargeActivity.class);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    /**
     * 显示设置支付密码对话框
     */
        private void showSetPasswordDialog() {
            // The password screen is opened with hasSetPwd "0" and an empty pwd.
            final ConfirmDialog dialog = new ConfirmDialog(SmallStoveOrderFragment.this.i(),
                    R.string.please_set_password, R.string.no_set_pay_password);
            dialog.getBuilder().setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            dialog.getBuilder().setPositiveButton(R.string.go_to_set_password,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                            int which) {
                            Intent intent = new Intent(SmallStoveOrderFragment.this.i(), SetPassWordActivity.class);
                            intent.putExtra("hasSetPwd","0");
                            intent.putExtra("pwd","");
                            SmallStoveOrderFragment.this.a(intent);
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }
        /**
         * Sends the session token, pay code and order id, with a loading indicator. On success,
         * the order id and pay type come from the response, not from the order passed in. A
         * rejected result shows its message as a toast.
         */
        private void submitPayment(int payType, SmallStoveOrderListResult.SmallStoveOrderData.Order order) {
            ApiClient.payOrder(UserSession.getToken(), payType, order.getOrderId(), new LoadingCallback<SubmitOrderResult>(SmallStoveOrderFragment.this.i(), R.string.loading_data) {

                @Override
                public void onSuccess(SubmitOrderResult result) {
                    super.onSuccess(result);
                    if (ResultChecker.check(SmallStoveOrderFragment.this.i(), result)) {
                        SubmitOrderResult.SubmitOrderData data = result.getSubmitOrderData();
                        selectedOrderId = data.getOrderId();
                        handleSubmitResult(data);
                    } else {
                        ToastUtils.show(result.getMessage());
                    }
                }

                @Override
                public void onFailure(RequestError error) {
                    super.onFailure(error);
                }
            });
        }

    }

    /**
     * Reloads from page 1 through loadOrders, so the cancelled order's new status replaces the
     * first page.
     */
    @Override
    public void onCancelSuccess() {
        ToastUtils.show("取消成功");
        loadOrders(1);
    }

    @Override
    public void onConfirmSuccess() {
        ToastUtils.show("订单确认完成");
        loadOrders(1);
    }
    /**
     * The NO_LOGIN state replaces the list only when nothing is loaded. If rows are already
     * loaded, they stay on screen.
     */
    @Override
    public void onNoLogin() {
        listView.j();
        if (isDataEmpty()) {
            getStateView().setState(StateView.State.NO_LOGIN);
        }
    }

    /**
     * Only a toast is shown. The list and its state view are left unchanged.
     */
    @Override
    public void onNetworkError() {
        ToastUtils.show("您的网络异常,请检查网络");

    }

    /**
     * Both success and failure open the details of selectedOrderId, while a cancelled payment
     * keeps the user on the list.
     */
    private AlipayListener alipayListener = new AlipayListener() {

        @Override
        public void onStart() {
            Logger.info(SmallStoveOrderFragment.this.TAG, "alipay start");
        }

        @Override
        public void onSuccess() {
            openOrderDetails();
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onFailure(String reason) {
            openOrderDetails();
        }

    };

    /**
     * All three callbacks are empty, so nothing here reacts to a WeChat outcome. The fragment
     * still reloads when a SmallStoveOrderListWxPayMessage arrives.
     */
    private WeChatPayListener weChatListener = new WeChatPayListener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(String reason) {
        }

    };

    /**
     * Either outcome shows a toast and then opens the paid order's details.
     */
    private BalancePayListener balanceListener=new BalancePayListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess() {
            ToastUtils.show("支付成功");
            openOrderDetails();
        }

        @Override
        public void onFailure(String error) {
            ToastUtils.show(error);
            openOrderDetails();
        }
    };
    /**
     * Switches on the pay type in the server response. 1 hands the Alipay token to its helper, 0
     * hands the WeChat token to its helper, and 2 starts a balance payment. Any other value is
     * ignored.
     */
    private void handleSubmitResult(SubmitOrderResult.SubmitOrderData data) {
        switch (data.getPayType()) {
            case 1:
                SubmitOrderResult.SubmitOrderData.AliPayData alipayData = data.getAliPay();
                alipayHelper.setPayInfo(alipayData.getPayToken());
                alipayHelper.pay();
                break;
            case 0:
                // These static fields on WXPayEntryActivity are set before the WeChat request
                // starts, so they already hold this order's values when pay() runs.
                WXPayEntryActivity.channelCode = 666;
                WXPayEntryActivity.orderId = data.getOrderId();
                SubmitOrderResult.SubmitOrderData.WeChatPayData wechat = data.getWeChatPay();
                weChatPayHelper.setPayInfo(wechat.getPayToken());
                weChatPayHelper.pay();
                break;
            case 2:
                SubmitOrderResult.SubmitOrderData.BalancePayData balanceData = data.getBalancePay();
                payByBalance(balanceData);

                break;
            default:
                break;
        }
    }

    /**
     * Only the salt comes from the response. The amount and order id come from currentOrder, which
     * must still be the order the user chose. Float.valueOf throws NumberFormatException if the
     * amount text is not numeric.
     */
    private void payByBalance(SubmitOrderResult.SubmitOrderData.BalancePayData data) {
        BalancePayHelper.BalancePayRequest request = new BalancePayHelper.BalancePayRequest("balancePayXzOrder", balance);
        request.setAmount(Float.valueOf(currentOrder.getActualAmount()));
        request.setOrderId(currentOrder.getOrderId());
        request.setSalt(data.getSalt());
        balancePayHelper.setRequest(request);
        balancePayHelper.pay();
    }


    /**
     * Opens the same details screen as a menu tap, but for the order id recorded from the last
     * payment response.
     */
    private void openOrderDetails() {
        Intent intent = new Intent(i(), SmallStoveOrderDetailsActivity.class);
        intent.putExtra("orderId", selectedOrderId);
        a(intent);
    }
}
