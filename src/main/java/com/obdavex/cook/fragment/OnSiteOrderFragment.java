/*
 * Shows the signed-in user's on-site chef orders as a paged pull-to-refresh list, with a payment
 * countdown and actions on each row. Pages load through the presenter into loadData, which checks
 * the result, keeps the returned balance and hands the orders to processOrders. processOrders sets
 * each order's remaining seconds, passes the list to the adapter and starts one self-reposting
 * one-second tick. Row buttons carry their order as a tag, and listeners copy it into shared
 * fields that later callbacks read. Payment runs from the pay dialog through submitPayment to
 * handleSubmitResult, which starts WeChat, Alipay or balance payment.
 */
package com.obdavex.cook.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calronix.android.codelibrary.utils.DateUtils;
import com.calronix.android.codelibrary.utils.Logger;
import march.android.utils.StringUtils;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.framework.utils.CallUtils;
import com.calronix.android.framework.utils.ToastUtils;
import com.calronix.android.framework.base.widget.listview.PageListAdapter;
import com.calronix.android.framework.view.StateView;
import com.calronix.android.framework.view.refresh.BasePagerLoaderViewFragment;
import com.calronix.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.calronix.android.thirdparty.pay.alipay.AliPayListener;
import com.obdavex.cook.R;
import com.obdavex.cook.mvp.presenter.OnSiteOrderPresenter;
import com.obdavex.cook.mvp.view.OnSiteOrderView;
import com.obdavex.cook.activity.OnSiteChefDetailActivity;
import com.obdavex.cook.activity.OnSiteOrderDetailsActivity;
import com.obdavex.cook.activity.OnsitePublishCommentActivity;
import com.obdavex.cook.activity.RechargeActivity;
import com.obdavex.cook.activity.SetPassWordActivity;
import com.obdavex.cook.eventmessages.BalanceRechargeMessage;
import com.obdavex.cook.eventmessages.InitApiFinishedMessage;
import com.obdavex.cook.eventmessages.LoginFinishMessage;
import com.obdavex.cook.eventmessages.LoginOutMessage;
import com.obdavex.cook.eventmessages.OnSiteOrderListWxPayMessage;
import com.obdavex.cook.eventmessages.SwitchTabMessage;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.callback.LoadingCallback;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.OnSiteOrderListResult;
import com.obdavex.cook.http.result.SubmitOrderResult;
import com.obdavex.cook.http.result.data.Balance;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.utils.BalancePayHelper;
import com.obdavex.cook.utils.BalancePayListener;
import com.obdavex.cook.utils.LoginViewFactory;
import com.obdavex.cook.widgets.dialog.ConfirmDialog;
import com.obdavex.cook.widgets.dialog.PayMethodDialog;
import com.obdavex.cook.wxapi.WXPayEntryActivity;

import java.util.List;

/**
 * 上门订单列表
 */
public class OnSiteOrderFragment extends NetworkPagerLoaderListViewFragment implements OnSiteOrderView {

    /**
     * Created in onCreate. It loads pages and runs the cancel check, the cancel confirmation and
     * the confirm-complete call, answering through the OnSiteOrderView callbacks further down.
     */
    private OnSiteOrderPresenter presenter;
    /**
     * Created in initData. The countdown tick reads and changes its data list directly, and the
     * tick only starts after a page has loaded, by which time this field is set.
     */
    private OrderAdapter adapter;
    /**
     * Order whose row last triggered cancel, chef detail or call. onCancelCheckResult reads it
     * after the check returns, so a tap on another row in between changes which order the
     * confirmation uses.
     */
    private OnSiteOrderListResult.OnSiteOrderData.Order selectedOrder;
    /**
     * Order whose pay button was tapped. payWithBalance takes the amount and order id from it, not
     * from the server's submit reply.
     */
    private OnSiteOrderListResult.OnSiteOrderData.Order payOrder;
    /**
     * Stops later pages and refreshes from starting a second tick chain when they call
     * processOrders again. Two chains would lower each order twice per second.
     */
    private boolean countdownStarted = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so every
     * tick runs on that thread.
     */
    Handler handler = new Handler();
    /**
     * Order id from the last successful payment submission. It is stored before the payment
     * starts, so the Alipay and balance callbacks can open that order through openOrderDetail.
     */
    private String payOrderId;
    /**
     * Built in onCreate with aliPayListener. handleSubmitResult gives it the pay token.
     */
    private com.calronix.android.thirdparty.pay.alipay.AliPay aliPay;
    /**
     * Runs once a second and lowers every order's remaining seconds by one, across the whole list
     * and not only pending orders. It then re-posts itself, so it keeps running until onDestroyView() removes
     * it.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < adapter.getDataList().size(); i++) {
                OnSiteOrderListResult.OnSiteOrderData.Order order =  adapter.getDataList().get(i);
                // Math.abs turns a negative stored value into its magnitude, so that value is
                // counted down instead of being treated as expired.
                long time = Math.abs(order.getTimeMillis());
                if (time > 0) {
                    time = time - 1;
                    order.setTimeMillis(time);
                } else {
                    order.setTimeMillis(0);
                    order.setOrderStatus("500");
                }
            }
            // Redraws the visible rows so the new seconds and any status change appear.
            adapter.notifyDataSetChanged();
            // Re-posting at the end means each tick schedules only the next one; removing the
            // pending post is what ends the chain.
            startCountdown();
        }
    };
    /**
     * Success and failure both open the detail screen for payOrderId, so the user sees the order's
     * server-side state either way. Cancelling leaves the list unchanged.
     */
    private final AliPayListener aliPayListener = new AliPayListener() {// 支付宝回调
        @Override
        public void onStart() {
            Logger.info(OnSiteOrderFragment.this.TAG, "alipay start");
        }

        @Override
        public void onSuccess() {
            openOrderDetail();
        }

        @Override
        public void onFailure(String errorInfo) {
            openOrderDetail();
        }

        @Override
        public void onCancel() {
        }
    };
    private com.calronix.android.thirdparty.pay.weixin.WeixinPay weixinPay;// 微信支付
    /**
     * These WeChat callbacks do nothing. The list reloads when an OnSiteOrderListWxPayMessage
     * event arrives.
     */
    private com.calronix.android.thirdparty.pay.weixin.WeixinPayListener weixinPayListener = new com.calronix.android.thirdparty.pay.weixin.WeixinPayListener() {// 微信支付回调
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(String errorInfo) {
        }
    };
    /**
     * Balance from the latest successful load. The pay dialog and balance payment read its flags
     * and pass it on. It is replaced on every successful load, even when the order list in that
     * reply is null.
     */
    private Balance balance;
    private BalancePayHelper balancePayHelper;// 余额支付
    /**
     * Both outcomes show a toast and then open the detail screen for payOrderId. On failure the
     * toast shows the helper's error text.
     */
    private BalancePayListener balancePayListener = new BalancePayListener() {// 余额支付回调
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
            ToastUtils.show("支付成功");
            openOrderDetail();
        }

        @Override
        public void onFailure(String errorInfo) {
            ToastUtils.show(errorInfo);
            openOrderDetail();
        }
    };

    /**
     * No arguments are stored; all state comes from loading.
     */
    public static OnSiteOrderFragment newInstance() {
        OnSiteOrderFragment fragment = new OnSiteOrderFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter and the three pay clients are built once per fragment instance. They take
        // the host activity, which getActivity() returns by this point.
        presenter = new OnSiteOrderPresenter(getActivity(), this);

        aliPay = new com.calronix.android.thirdparty.pay.alipay.AliPay(getActivity(),aliPayListener);
        weixinPay = new com.calronix.android.thirdparty.pay.weixin.WeixinPay(getActivity(),weixinPayListener);
        balancePayHelper = new BalancePayHelper(getActivity(),balancePayListener);
    }

    @Override
    protected void onLoadPage(int pageIndex) {
        loadData(pageIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the screen comes back, so payments, cancellations or logins done on
        // other screens show up.
        requestRefresh();
    }

    // 刷新数据
    private void loadData(final int pageIndex) {
        // Both overrides call super first, so the base callback handles the response before this
        // code does. On failure nothing else happens here.
        presenter.loadOrders(pageIndex, new BasePagerLoaderViewFragment.PagerRequestCallback<OnSiteOrderListResult>(this) {
            @Override
            public void onSuccess(OnSiteOrderListResult result) {
                super.onSuccess(result);
                // Only a result that passes ResultChecker reaches the data; otherwise neither the
                // balance nor the list changes.
                if (ResultChecker.checkResult(OnSiteOrderFragment.this.getActivity(), OnSiteOrderFragment.this, result)) {
                    OnSiteOrderListResult.OnSiteOrderData data = result.getData();
                    if (data != null) {
                        List<OnSiteOrderListResult.OnSiteOrderData.Order> orderList = data.getOrderList();

                        // 保存余额
                        balance = data.getBalance();
                        // With a null list, processOrders and setData are skipped, so the shown
                        // rows and the running countdown stay as they were.
                        if (orderList != null) {
                            // 加载订单
                            processOrders(orderList);
                        }
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
            }
        });


    }
    // 加载控件
    @Override
    protected void initData() {
        // The pull-to-refresh wrapper holds the real ListView, which is taken out here so its
        // divider can be removed.
        ListView lv = (ListView) listView.getRefreshableView();
        // 去掉分割线
        lv.setDivider(null);
        // 上拉下拉刷新
        setPullMode(PullMode.PULL_BOTH);
        // onNotLogin switches to this view when the list has no rows.
        getStateView().setNoLoginView(LoginViewFactory.create(getActivity()));
        // Custom empty-state view with the order image and texts. Its refresh text switches to the
        // on-site tab through switchTabClickListener instead of reloading.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_common_no_data, null, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview_no_data);
        TextView textView1 = (TextView) view.findViewById(R.id.textview_no_data);
        TextView textView2 = (TextView) view.findViewById(R.id.textview_refresh);
        imageView.setImageResource(R.drawable.no_order);
        textView1.setText(R.string.no_order_text);
        textView2.setText(R.string.no_order_refresh);
        textView2.setOnClickListener(switchTabClickListener);
        getStateView().setNodataView(view);
        setEmptyText("没有更多订单");
        // The adapter has to exist before any page loads, because processOrders and the tick both
        // go through it.
        adapter = new OrderAdapter(getActivity());
        setAdapter(adapter);
    }

    @Override
    protected boolean isNeedLogin() {
        // Marks this list as needing a signed-in user.
        return true;
    }

    /**
     * Login, WeChat pay, API init and recharge events all reload through requestRefresh. Logout
     * only installs a fresh login view and keeps any rows already shown.
     */
    public void onEvent(LoginFinishMessage message) {
        requestRefresh();
    }
    public void onEvent(OnSiteOrderListWxPayMessage message) {// 微信支付
        requestRefresh();
    }
    public void onEvent(InitApiFinishedMessage message) {
        requestRefresh();
    }
    public void onEvent(BalanceRechargeMessage message) {// 余额充值
        requestRefresh();
    }
    public void onEvent(LoginOutMessage message) {// 退出登录
        getStateView().setNoLoginView(LoginViewFactory.create(getActivity()));
    }

    // 取消订单
    @Override
    public void onCancelCheckResult(BaseResult result) {
        // Called after presenter.checkCancel. Code 0 asks the standard question; any other code
        // shows the server's message as the prompt. Both still offer to cancel selectedOrder, and
        // the result is dropped if selectedOrder is null.
        if (selectedOrder != null) {
            switch (result.getCode()) {
                case 0:
                    presenter.showCancelConfirm("确认取消订单?", selectedOrder.getOrderId());
                    break;
                default:
                    presenter.showCancelConfirm(result.getMessage(), selectedOrder.getOrderId());
                    break;
            }
        }
    }
    // 刷新数据
    @Override
    public void onCancelOrderSuccess() {
        // Reloads page 1 directly instead of through requestRefresh, so the changed order's row
        // and buttons are rebuilt from the server.
        loadData(1);
    }

    // 刷新数据
    @Override
    public void onConfirmCompleteSuccess() {
        // Same page-1 reload as after a cancellation, here after completion is confirmed.
        loadData(1);
    }

    /**
     * 支付倒计时
     */
    private void processOrders(List<OnSiteOrderListResult.OnSiteOrderData.Order> orderList) {
        // Each order's remaining payment seconds come from the current time corrected by
        // ApiClient.timeOffset, the order time and the order's limit.
        if (orderList != null && orderList.size() > 0) {
            for (int i = 0; i < orderList.size(); i++) {
                // 秒
                long serviceTime = DateUtils.getCurrentTimeMillis() + ApiClient.timeOffset;
                Log.e("serviceTime", "" + serviceTime);
                String dateStr = orderList.get(i).getOrderTime();
                Log.e("orderTime", "" + dateStr);
                // 秒
                long orderTime = DateUtils.parseDate("yyyy-MM-dd HH:mm:ss", dateStr).getTime() / 1000;
                Log.e("orderDateLong", "" + orderTime);
                // 秒
                long limitTime = orderList.get(i).getLimitSecond();
                Log.e("limitTime", "" + limitTime);
                // 订单过期时间
                long orderOverdueTime = orderTime + limitTime;
                Log.e("orderOverdueTime", "" + orderOverdueTime);
                // 倒计时时间
                long time = orderOverdueTime - serviceTime;
                Log.e("倒计时时间：", "" + time);
                time = Math.max(time, 0);
                // After clamping, both branches store the same value, time itself.
                if (time > 0) {
                    orderList.get(i).setTimeMillis(time);
                } else if (time <= 0) {
                    orderList.get(i).setTimeMillis(0);
                }
            }
        }
        // setData runs even for an empty list, so an empty reply still reaches the adapter.
        setData(orderList);
        // Only the first load starts the tick. Later loads only set the values that the running
        // tick then lowers.
        if (!countdownStarted) {
            countdownStarted = true;
            startCountdown();
        }
    }

    private void startCountdown() {
        // countdownRunnable is assigned when the fragment is built, so this always posts. The
        // one-second delay matches the one-second step in the tick.
        if (countdownRunnable != null) {
            handler.postDelayed(countdownRunnable, 1000);
        }
    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
            // Ticks run on the same looper as this call, so none is in progress here. The flag is
            // reset so the next load can start a fresh chain.
            countdownStarted = false;
        }
        super.onDestroyView();
    }

    @Override
    public void onNotLogin() {
        // Ends the pull-to-refresh animation. The login state replaces the list only when there
        // are no rows, so rows already loaded stay visible.
        listView.onRefreshComplete();
        if (isDataEmpty()) {
            getStateView().setState(StateView.State.NO_LOGIN);
        }
    }

    @Override
    public void onNetworkError() {
        // Only a toast; the list keeps what it already showed.
        ToastUtils.show("您的网络异常,请检查网络");
    }

    /**
     * Switches on the pay type in the server reply, not on the pay way the user chose. A type
     * other than 0, 1 or 2 starts no payment.
     */
    private void handleSubmitResult(SubmitOrderResult.SubmitOrderData submitOrderData) {
        int type = submitOrderData.getPayType();
        switch (type) {
            case 0:// 微信
                // The request code and order id go into static fields of WXPayEntryActivity before
                // pay() is called. Because they are static, they hold only the latest order
                // submitted.
                WXPayEntryActivity.requestCode = 3333;
                WXPayEntryActivity.orderId = submitOrderData.getOrderId();
                SubmitOrderResult.SubmitOrderData.WeChatPayData WeChatPayData = submitOrderData.getWeChatPay();
                weixinPay.setPayData(WeChatPayData.getPayToken());
                weixinPay.pay();
                break;
            case 1:// 支付宝
                SubmitOrderResult.SubmitOrderData.AliPayData aliPayData = submitOrderData.getAliPay();
                // Alipay takes the server's token as its pay info. The outcome comes back through
                // aliPayListener.
                aliPay.setPayInfo(aliPayData.getPayToken());
                aliPay.pay();
                break;
            case 2:// 余额
                SubmitOrderResult.SubmitOrderData.BalancePayData balancePayData = submitOrderData.getBalancePay();
                payWithBalance(balancePayData);
                break;
        }
    }

    /**
     * Builds the balance request from the tapped order (payOrder) and the balance of the last
     * load. Only the salt comes from the server's submit reply.
     */
    private void payWithBalance(SubmitOrderResult.SubmitOrderData.BalancePayData balancePayData) {
        BalancePayHelper.BalancePayRequest request = new BalancePayHelper.BalancePayRequest("balancePaySmOrder", balance);
        // Float.valueOf parses the amount string; a non-numeric amount throws
        // NumberFormatException before the helper is reached.
        request.setAmount(Float.valueOf(payOrder.getActualAmount()).floatValue());
        request.setOrderId(payOrder.getOrderId());
        request.setSalt(balancePayData.getSalt());
        balancePayHelper.setRequest(request);
        // The helper reports back through balancePayListener.
        balancePayHelper.pay();
    }

    /**
     * Uses payOrderId, the id the server returned on submission, not the id stored in payOrder.
     */
    private void openOrderDetail() {
        Intent intent = new Intent(getActivity(), OnSiteOrderDetailsActivity.class);
        intent.putExtra("orderId", payOrderId);
        startActivity(intent);
    }

    /**
     * An inner class, so its dialogs and listeners reach the fragment's presenter, balance and
     * selection fields directly.
     */
    public class OrderAdapter extends PageListAdapter<OnSiteOrderListResult.OnSiteOrderData.Order> {
        @Override
        public PageListAdapter.ViewHolder<OnSiteOrderListResult.OnSiteOrderData.Order> createViewHolder() {
            // Each holder inflates its own row view when it is constructed.
            return new OrderViewHolder();
        }

        public OrderAdapter(Context context) {
            super(context);
        }

        // 选择去支付
        private void showPaymentChoice(final OnSiteOrderListResult.OnSiteOrderData.Order order) {
            // Built with the order's pay type and the loaded balance. The click listener below
            // decides what each pay row does.
            final PayMethodDialog dialog = new PayMethodDialog(OnSiteOrderFragment.this.getActivity(),order.getPayType(), balance);
            dialog.setOnPayClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Balance path: canBalance "0" opens the recharge prompt. "1" goes on to check
                    // hasPwd, where "0" opens the password prompt and "1" submits with pay way 2.
                    // Any other value only closes the dialog.
                    if (v.getId() == R.id.balance_pay_layout) {// 余额支付
                        String canBanlance = balance.getCanBalance();// 余额是否充足
                        if (canBanlance.equals("0")) {
                            showBalanceRechargeDialog();
                        } else if (canBanlance.equals("1")) {
                            String hasPwd = balance.getHasPwd();// 是否设置支付密码
                            if (hasPwd.equals("0")) {
                                showSetPasswordDialog();
                            } else if (hasPwd.equals("1")) {
                                submitPayment(2,order);
                            }
                        }
                        dialog.dismiss();
                    } else if (v.getId() == R.id.alipay_pay_layout) {// 支付宝
                        // 提交订单
                        submitPayment(1, order);
                        dialog.dismiss();
                    } else if (v.getId() == R.id.wechat_pay_layout) {// 微信支付
                        // 提交订单
                        submitPayment(0, order);
                        dialog.dismiss();
                    }
                }
            });
        }

        // 余额充值
        private void showBalanceRechargeDialog() {
            // Cancel only closes the dialog. The positive button opens RechargeActivity;
            // onEvent(BalanceRechargeMessage) reloads the list, which replaces balance.
            final ConfirmDialog dialog = new ConfirmDialog(OnSiteOrderFragment.this.getActivity(),
                    R.string.balance_recharge, R.string.balance_low);
            dialog.getBuilder().setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialog.dismiss();
                }
            });
            dialog.getBuilder().setPositiveButton(R.string.balance_recharge, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    OnSiteOrderFragment.this.startActivity(RechargeActivity.class);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        // 设置密码
        private void showSetPasswordDialog() {
            // The positive button opens SetPassWordActivity with hasSetPwd "0" and an empty pwd
            // extra. The balance flags change here only on the next load.
            final ConfirmDialog dialog = new ConfirmDialog(OnSiteOrderFragment.this.getActivity(),
                    R.string.please_set_password, R.string.no_set_pay_password);
            dialog.getBuilder().setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialog.dismiss();
                }
            });
            dialog.getBuilder().setPositiveButton(R.string.go_to_set_password, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // 去设置密码
                    Intent intent = new Intent(OnSiteOrderFragment.this.getActivity(), SetPassWordActivity.class);
                    intent.putExtra("hasSetPwd", "0");
                    intent.putExtra("pwd", "");
                    OnSiteOrderFragment.this.startActivity(intent);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        // 提交支付
        private void submitPayment(final int payWay, OnSiteOrderListResult.OnSiteOrderData.Order order) {
            // Sends the chosen pay way with the current session. On a successful check, the
            // reply's order id is saved into payOrderId before handleSubmitResult starts payment,
            // so completion callbacks open the right order. A failed check shows the server's
            // message, and a request failure only runs the base callback.
            ApiClient.requestPayment(UserSession.getCurrent(), payWay, order.getOrderId(), new LoadingCallback<SubmitOrderResult>(OnSiteOrderFragment.this.getActivity(),R.string.loading_data) {
                @Override
                public void onSuccess(SubmitOrderResult result) {
                    super.onSuccess(result);
                    if (ResultChecker.isSuccessful(OnSiteOrderFragment.this.getActivity(), result)) {
                        SubmitOrderResult.SubmitOrderData submitOrderData = result.getSubmitOrderData();
                        payOrderId = submitOrderData.getOrderId();
                        handleSubmitResult(submitOrderData);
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

        class OrderViewHolder extends PageListAdapter.ViewHolder<OnSiteOrderListResult.OnSiteOrderData.Order> {
            /**
             * Each holder inflates one row and looks up its child views once in these
             * initialisers; bindData then only sets values.
             */
            View item_Chef_The_Door_View = LayoutInflater.from(OrderAdapter.this.getContext()).inflate(R.layout.item_chef_the_door, null, false);
            TextView chef_the_door_name = (TextView) item_Chef_The_Door_View.findViewById(R.id.service_chef_name);
            TextView chef_the_door_dishes_name = (TextView) item_Chef_The_Door_View.findViewById(R.id.chef_the_door_dishes_name);
            TextView chef_the_door_dishes_money = (TextView) item_Chef_The_Door_View.findViewById(R.id.chef_the_door_dishes_money);
            TextView chef_the_door_pay_state = (TextView) item_Chef_The_Door_View.findViewById(R.id.chef_the_door_pay_state);
            TextView chef_the_door_meal_time = (TextView) item_Chef_The_Door_View.findViewById(R.id.chef_the_door_meal_time);
            TextView chef_the_door_meal_address = (TextView) item_Chef_The_Door_View.findViewById(R.id.chef_the_door_meal_address);
            TextView chef_the_door_order_number = (TextView) item_Chef_The_Door_View.findViewById(R.id.chef_the_door_order_number);

            // 支付时间
            TextView surplus_pay_time_prompt = (TextView) item_Chef_The_Door_View.findViewById(R.id.surplus_pay_time_prompt);
            TextView surplus_pay_time = (TextView) item_Chef_The_Door_View.findViewById(R.id.surplus_pay_time);

            TextView chef_the_door_right_btn = (TextView) item_Chef_The_Door_View.findViewById(R.id.chef_the_door_right_btn);
            TextView chef_the_door_left_btn = (TextView) item_Chef_The_Door_View.findViewById(R.id.chef_the_door_left_btn);
            TextView chef_the_door_middle_btn = (TextView) item_Chef_The_Door_View.findViewById(R.id.chef_the_door_middle_btn);

            LinearLayout ll_chef_the_door_menu_details = (LinearLayout) item_Chef_The_Door_View.findViewById(R.id.ll_chef_the_door_menu_details);


            public OrderViewHolder() {
            }

            @Override
            public void initView() {
            }

            @Override
            public void bindData(OnSiteOrderListResult.OnSiteOrderData.Order order) {
                chef_the_door_name.setText(order.getChefName());
                chef_the_door_dishes_name.setText(order.getPackageName());
                chef_the_door_dishes_money.setText("¥" + order.getActualAmount());
                chef_the_door_meal_time.setText(order.getMealTime());
                chef_the_door_meal_address.setText(order.getUserAddressStr());
                chef_the_door_order_number.setText(order.getOrderId());

                // timeMillis holds seconds here and is cast to int for display.
                updateSurplusTime(order.getOrderStatus(), (int) order.getTimeMillis());
                bindButtons(order);

                ll_chef_the_door_menu_details.setOnClickListener(detailsListener);
                ll_chef_the_door_menu_details.setTag(order);

                // Every bind sets the tags again, so any listener reading a tag gets the order
                // currently shown in this row.
                chef_the_door_left_btn.setTag(order);
                chef_the_door_right_btn.setTag(order);
                chef_the_door_middle_btn.setTag(order);
            }

            @Override
            public View getView() {
                return item_Chef_The_Door_View;
            }
            // 更新剩余支付时间
            private void updateSurplusTime(String orderState, int orderSurplusTime) {
                // Only status "0" shows the timer. 600 seconds are formatted as
                // DateUtils.formatDuration(600000L). When the tick drives the value to 0 the
                // prompt hides, and on the next tick the status becomes "500", which keeps it
                // hidden.
                if (orderState.equals("0")) {// 倒计时
                    surplus_pay_time_prompt.setVisibility(View.VISIBLE);
                    if (orderSurplusTime > 0) {
                        String str = DateUtils.formatDuration(orderSurplusTime * 1000L);
                        Logger.debug(OnSiteOrderFragment.this.TAG, "orderSurplusTime: " + orderSurplusTime + " str: " + str);
                        surplus_pay_time.setText(str);
                    } else if (orderSurplusTime == 0) {
                        surplus_pay_time_prompt.setVisibility(View.GONE);
                        surplus_pay_time.setText("");
                    }

                } else if (orderState.equals("100") || orderState.equals("200")
                        || orderState.equals("300") || orderState.equals("400")
                        || orderState.equals("500") || orderState.equals("600")) {
                    // Statuses "100" to "600" in steps of 100 hide the timer. Any status not
                    // listed leaves the timer views as they were.
                    surplus_pay_time_prompt.setVisibility(View.GONE);
                    surplus_pay_time.setText("");
                }
            }
            /**
             * Picks the state text, colour, button labels and listeners from statusIndex, which is
             * separate from the orderStatus the timer uses. The right button's visibility is never
             * changed here, so it shows in every listed state. An unlisted index leaves all three
             * buttons as they were.
             */
            private void bindButtons(OnSiteOrderListResult.OnSiteOrderData.Order order) {
                String statusIndex = order.getStatusIndex();
                // Status 1: submitted. The left button cancels and the right button pays.
                if (statusIndex.equals("1")) {
                    chef_the_door_pay_state.setText(R.string.order_submit);
                    chef_the_door_pay_state.setTextColor(OrderAdapter.this.getContext().getResources().getColor(R.color.bg_red_text));
                    chef_the_door_left_btn.setVisibility(View.VISIBLE);
                    chef_the_door_middle_btn.setVisibility(View.GONE);
                    setButton(chef_the_door_left_btn, R.string.cancel, R.drawable.shape_dark_radius_btn_background, R.color.bg_gray_text);
                    setButton(chef_the_door_right_btn, R.string.now_pay, R.drawable.shape_radius_yellow_btn_background, R.color.bg_order_selected_text);
                    chef_the_door_left_btn.setOnClickListener(cancelListener);
                    chef_the_door_right_btn.setOnClickListener(payListener);
                } else if (statusIndex.equals("2")) {
                    chef_the_door_pay_state.setText(R.string.already_paid);
                    chef_the_door_pay_state.setTextColor(OrderAdapter.this.getContext().getResources().getColor(R.color.bg_red_text));
                    // Status 2: paid. The left button cancels and the right button calls the chef.
                    chef_the_door_left_btn.setVisibility(View.VISIBLE);
                    chef_the_door_middle_btn.setVisibility(View.GONE);
                    setButton(chef_the_door_left_btn, R.string.cancel, R.drawable.shape_dark_radius_btn_background, R.color.bg_gray_text);
                    setButton(chef_the_door_right_btn, R.string.contact_chef, R.drawable.shape_radius_yellow_btn_background, R.color.bg_order_selected_text);
                    chef_the_door_left_btn.setOnClickListener(cancelListener);
                    chef_the_door_right_btn.setOnClickListener(callChefListener);
                } else if (statusIndex.equals("3")) {
                    chef_the_door_pay_state.setText(R.string.wait_for_service);
                    chef_the_door_pay_state.setTextColor(OrderAdapter.this.getContext().getResources().getColor(R.color.bg_red_text));
                    // Status 3: the left button cancels, the middle button calls the chef and the
                    // right button confirms completion.
                    chef_the_door_left_btn.setVisibility(View.VISIBLE);
                    chef_the_door_middle_btn.setVisibility(View.VISIBLE);
                    setButton(chef_the_door_left_btn, R.string.cancel, R.drawable.shape_dark_radius_btn_background, R.color.bg_gray_text);
                    setButton(chef_the_door_middle_btn, R.string.contact_chef, R.drawable.shape_radius_yellow_btn_background, R.color.bg_order_selected_text);
                    setButton(chef_the_door_right_btn, R.string.confirm_complete, R.drawable.shape_radius_yellow_btn_background, R.color.bg_order_selected_text);
                    chef_the_door_left_btn.setOnClickListener(cancelListener);
                    chef_the_door_middle_btn.setOnClickListener(callChefListener);
                    chef_the_door_right_btn.setOnClickListener(confirmListener);
                } else if (statusIndex.equals("4")) {
                    chef_the_door_pay_state.setText(R.string.already_complete);
                    chef_the_door_pay_state.setTextColor(OrderAdapter.this.getContext().getResources().getColor(R.color.bg_gray_text));
                    // Status 4: the left button reorders through the chef detail screen and the
                    // right button opens the comment form.
                    chef_the_door_left_btn.setVisibility(View.VISIBLE);
                    chef_the_door_middle_btn.setVisibility(View.GONE);
                    setButton(chef_the_door_right_btn, R.string.go_comment, R.drawable.shape_dark_radius_btn_background, R.color.bg_gray_text);
                    setButton(chef_the_door_left_btn, R.string.again_order, R.drawable.shape_dark_radius_btn_background, R.color.bg_gray_text);
                    chef_the_door_left_btn.setOnClickListener(chefDetailListener);
                    chef_the_door_right_btn.setOnClickListener(commentListener);

                } else if (statusIndex.equals("5")) {
                    chef_the_door_pay_state.setText(R.string.already_complete);
                    chef_the_door_pay_state.setTextColor(OrderAdapter.this.getContext().getResources().getColor(R.color.bg_gray_text));
                    // Statuses 5 to 8 each show a single right button that reorders. Statuses 6, 7
                    // and 8 share the cancelled label.
                    chef_the_door_left_btn.setVisibility(View.GONE);
                    chef_the_door_middle_btn.setVisibility(View.GONE);
                    setButton(chef_the_door_right_btn, R.string.again_order, R.drawable.shape_dark_radius_btn_background, R.color.bg_gray_text);
                    chef_the_door_right_btn.setOnClickListener(chefDetailListener);
                } else if (statusIndex.equals("6")) {
                    chef_the_door_pay_state.setText(R.string.has_cancel);
                    chef_the_door_pay_state.setTextColor(OrderAdapter.this.getContext().getResources().getColor(R.color.bg_gray_text));
                    chef_the_door_left_btn.setVisibility(View.GONE);
                    chef_the_door_middle_btn.setVisibility(View.GONE);
                    setButton(chef_the_door_right_btn, R.string.again_order, R.drawable.shape_dark_radius_btn_background, R.color.bg_gray_text);
                    chef_the_door_right_btn.setOnClickListener(chefDetailListener);
                } else if (statusIndex.equals("7")) {
                    chef_the_door_pay_state.setText(R.string.has_cancel);
                    chef_the_door_pay_state.setTextColor(OrderAdapter.this.getContext().getResources().getColor(R.color.bg_gray_text));
                    chef_the_door_left_btn.setVisibility(View.GONE);
                    chef_the_door_middle_btn.setVisibility(View.GONE);
                    setButton(chef_the_door_right_btn, R.string.again_order, R.drawable.shape_dark_radius_btn_background, R.color.bg_gray_text);
                    chef_the_door_right_btn.setOnClickListener(chefDetailListener);
                } else if (statusIndex.equals("8")) {
                    chef_the_door_pay_state.setText(R.string.has_cancel);
                    chef_the_door_pay_state.setTextColor(OrderAdapter.this.getContext().getResources().getColor(R.color.bg_gray_text));
                    chef_the_door_left_btn.setVisibility(View.GONE);
                    chef_the_door_middle_btn.setVisibility(View.GONE);
                    setButton(chef_the_door_right_btn, R.string.again_order, R.drawable.shape_dark_radius_btn_background, R.color.bg_gray_text);
                    chef_the_door_right_btn.setOnClickListener(chefDetailListener);
                }
            }
            /**
             * Sets text, background and text colour on whichever of the three buttons is passed
             * in.
             */
            private void setButton(TextView chef_the_door_right_btn, int stingRid, int drawableRid,int colorRid ){
                chef_the_door_right_btn.setText(stingRid);
                chef_the_door_right_btn.setBackgroundResource(drawableRid);
                chef_the_door_right_btn.setTextColor(OrderAdapter.this.getContext().getResources().getColor(colorRid));

            }
        }

        // 取消监听
        private View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // findViewById also matches the view itself, so on the left button textView1 is
                // the clicked button and its tag is this row's order. If neither id matches,
                // selectedOrder keeps its previous value.
                TextView textView1 = (TextView) v.findViewById(R.id.chef_the_door_left_btn);
                TextView textView2 = (TextView) v.findViewById(R.id.chef_the_door_right_btn);
                if (textView1 != null) {
                    selectedOrder = (OnSiteOrderListResult.OnSiteOrderData.Order) textView1.getTag();
                } else if (textView2 != null) {
                    selectedOrder = (OnSiteOrderListResult.OnSiteOrderData.Order) textView2.getTag();
                }
                if (selectedOrder != null) {
                    // The answer to this check comes back in onCancelCheckResult.
                    presenter.checkCancel(selectedOrder.getOrderId());
                }
            }
        };
        // 去支付监听
        private View.OnClickListener payListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bound only to the right button in status 1, so the lookup returns the clicked
                // view itself.
                TextView textView2 = (TextView) v.findViewById(R.id.chef_the_door_right_btn);
                if (textView2 != null) {
                    payOrder = (OnSiteOrderListResult.OnSiteOrderData.Order) textView2.getTag();
                    if (payOrder != null) {
                        showPaymentChoice(payOrder);// 显示支付窗口
                    }
                }
            }
        };
        // 主厨详情监听
        private View.OnClickListener chefDetailListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bound to the left button in status 4 and the right button in statuses 5 to 8. On
                // a right button the left-id lookup finds nothing, so textView2, the clicked view,
                // supplies the order.
                TextView textView1 = (TextView) v.findViewById(R.id.chef_the_door_left_btn);
                TextView textView2 = (TextView) v.findViewById(R.id.chef_the_door_right_btn);
                if (textView1 != null) {
                    selectedOrder = (OnSiteOrderListResult.OnSiteOrderData.Order) textView1.getTag();
                } else if (textView2 != null) {
                    selectedOrder = (OnSiteOrderListResult.OnSiteOrderData.Order) textView2.getTag();
                }
                // Opens the chef screen only when the order has a non-empty chef id.
                if (selectedOrder != null && !TextUtils.isEmpty(selectedOrder.getChefId())) {
                    Intent intent = new Intent(OnSiteOrderFragment.this.getActivity(), OnSiteChefDetailActivity.class);
                    intent.putExtra("chefId", selectedOrder.getChefId());
                    intent.putExtra("chefName", selectedOrder.getChefName());
                    OnSiteOrderFragment.this.startActivity(intent);
                }

            }
        };
        // 确认监听
        private View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bound only to the right button in status 3. The presenter answers through
                // onConfirmCompleteSuccess.
                TextView textView2 = (TextView) v.findViewById(R.id.chef_the_door_right_btn);
                if (textView2 != null) {
                    OnSiteOrderListResult.OnSiteOrderData.Order order = (OnSiteOrderListResult.OnSiteOrderData.Order) textView2.getTag();
                    if (order != null) {
                        presenter.confirmComplete(order.getOrderId());
                    }
                }
            }
        };
        // 评论监听
        private View.OnClickListener commentListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the tag straight from the clicked right button and passes the order's
                // fields as extras to the comment screen.
                OnSiteOrderListResult.OnSiteOrderData.Order order = (OnSiteOrderListResult.OnSiteOrderData.Order) v.getTag();
                Intent intent = new Intent(OnSiteOrderFragment.this.getActivity(), OnsitePublishCommentActivity.class);
                intent.putExtra("keyOrderId", order.getOrderId());
                intent.putExtra("keyChefId", order.getChefId());
                intent.putExtra("keyOrderTime", order.getOrderTime());
                intent.putExtra("keyComboName", order.getPackageName());
                intent.putExtra("keyOrderPrice", order.getActualAmount());
                intent.putExtra("keyChefName", order.getChefName());
                intent.putExtra("keyServeTime", order.getMealTime());
                OnSiteOrderFragment.this.startActivity(intent);
            }
        };
        // 拨打主厨电话监听
        private View.OnClickListener callChefListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bound to the right button in status 2 and the middle button in status 3. The
                // right-id lookup matches only the first case, so the middle button falls through
                // to textView2.
                TextView textView1 = (TextView) v.findViewById(R.id.chef_the_door_right_btn);
                TextView textView2 = (TextView) v.findViewById(R.id.chef_the_door_middle_btn);
                if (textView1 != null) {
                    selectedOrder = (OnSiteOrderListResult.OnSiteOrderData.Order) textView1.getTag();
                } else if (textView2 != null) {
                    selectedOrder = (OnSiteOrderListResult.OnSiteOrderData.Order) textView2.getTag();
                }
                if (selectedOrder != null) {
                    String phoneStr = selectedOrder.getChefPhone();
                    // No call is placed when the order has no phone number.
                    if (!StringUtils.isEmpty(phoneStr)) {
                        CallUtils.call(OnSiteOrderFragment.this.getActivity(), phoneStr);
                    }
                }

            }
        };

        // 菜单详情监听
        private View.OnClickListener detailsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set on the details layout itself, so the lookup returns v and
                // its tag is the row's order.
                LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_chef_the_door_menu_details);

                if (ll != null) {
                    OnSiteOrderListResult.OnSiteOrderData.Order order = (OnSiteOrderListResult.OnSiteOrderData.Order) ll.getTag();
                    if (order != null) {
                        Intent intent = new Intent(OnSiteOrderFragment.this.getActivity(), OnSiteOrderDetailsActivity.class);
                        intent.putExtra("orderId", order.getOrderId());
                        OnSiteOrderFragment.this.startActivity(intent);
                    }
                }
            }
        };

    }


    /**
     * Posts a SwitchTabMessage with "onsite" through postEvent. Nothing in this fragment reloads
     * in response to it.
     */
    private View.OnClickListener switchTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            postEvent(new SwitchTabMessage("onsite"));
        }
    };

}
