/*
 * Shows a list of recharge amounts with a footer for choosing Alipay or WeChat, and submits the
 * chosen pair as an order. onCreate builds the views, then creates the presenter, which requests
 * the list at once, and then the two payment helpers. The presenter reports back through
 * onRechargeDataLoaded, onRequestFailed and onOrderSubmitted; the last hands the returned pay
 * token to the helper for the pay type in the response. The user's choices live in
 * selectedRechargeId and selectedPayType, and the pay button submits only once both are set. An
 * Alipay success or a RechargeSuccessMessage posts BalanceRechargeMessage and closes the page.
 */
package com.obdavex.cook.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.calronix.android.codelibrary.utils.Logger;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.base.widget.listview.PageListAdapter;
import com.calronix.android.framework.utils.DrawableHelper;
import com.calronix.android.framework.utils.ToastUtils;
import com.calronix.android.thirdparty.pay.alipay.AliPayHelper;
import com.calronix.android.thirdparty.pay.alipay.AliPayListener;
import com.calronix.android.thirdparty.pay.weixin.WeixinPayHelper;
import com.calronix.android.thirdparty.pay.weixin.WeixinPayListener;
import com.obdavex.cook.R;
import com.obdavex.cook.mvp.presenter.RechargePresenter;
import com.obdavex.cook.mvp.view.RechargeView;
import com.obdavex.cook.eventmessages.BalanceRechargeMessage;
import com.obdavex.cook.eventmessages.RechargeSuccessMessage;
import com.obdavex.cook.http.result.BalanceRechargeResult;
import com.obdavex.cook.http.result.SubmitOrderResult;
import com.obdavex.cook.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值页面
 */
public class RechargeActivity extends AppBarActivity implements View.OnClickListener, RechargeView {

    private TextView payButton;
    private LinearLayout hasDataLayout;
    private ListView rechargeListView;
    private RechargeAdapter rechargeAdapter;
    /**
     * Backing list for rechargeAdapter. rechargeItemClickListener sets the checked flags on these
     * same objects, and the rows read them when they are redrawn.
     */
    private List<BalanceRechargeResult.BalanceRechargeData.Recharge> rechargeList = new ArrayList<BalanceRechargeResult.BalanceRechargeData.Recharge>();
    private RechargePresenter rechargePresenter;
    private LinearLayout noNetworkLayout;
    private ImageView noNetworkImage;
    private TextView noNetworkText;
    /**
     * -100 means no amount is chosen yet. A row click sets it to that row's Recharge.getIndex(),
     * and that value is sent to submitOrder.
     */
    private int selectedRechargeId = -100;
    /**
     * -100 means no method is chosen yet. The footer sets 1 for Alipay and 0 for WeChat, the same
     * codes that handleSubmitOrderResult switches on.
     */
    private int selectedPayType = -100;
    private AliPayHelper aliPayHelper;//支付宝支付
    private WeixinPayHelper weChatPayHelper;//微信支付

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        setTitle(R.string.recharge);
        initAll();
    }

    /**
     * The views must exist before the presenter is created, because its callbacks change their
     * visibility.
     */
    private void initAll() {
        initViews();
        initPresenter();
        initPayHelpers();
    }

    //加载contentLayout中的UI控件
    private void initViews() {
        hasDataLayout = (LinearLayout) findViewById(R.id.layout_has_data);
        rechargeListView = (ListView) findViewById(R.id.recharge_listView);

        noNetworkLayout = (LinearLayout) findViewById(R.id.layout_no_network);
        noNetworkImage = (ImageView) findViewById(R.id.no_network_image);
        noNetworkText = (TextView) findViewById(R.id.no_network_prompt_text);

        payButton = (TextView) findViewById(R.id.pay_button);
        // The footer is added to rechargeListView here, before onRechargeDataLoaded sets an
        // adapter; older ListView versions require footers to be added before the adapter.
        initPayTypeViews();
        payButton.setOnClickListener(this);
    }

    /**
     * 初始化付款的消息回调和帮助类
     */
    private void initPayHelpers() {
        aliPayHelper = new AliPayHelper(this, aliPayCallback);
        weChatPayHelper = new WeixinPayHelper(this, weChatPayCallback);
    }

    /**
     * 付款方式
     */
    private void initPayTypeViews() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_recharge_footview, null);
        rechargeListView.addFooterView(view);

        final RelativeLayout alipayLayout = (RelativeLayout) view.findViewById(R.id.alipay_layout);
        final RelativeLayout wechatLayout = (RelativeLayout) view.findViewById(R.id.wechat_layout);
        final CheckBox alipayCheckBox = (CheckBox) view.findViewById(R.id.alipay_type_checkBox);
        final CheckBox wechatCheckBox = (CheckBox) view.findViewById(R.id.wechat_type_checkBox);

        // Tapping either footer row checks its own box and clears the other, so the two boxes act
        // as one radio group.
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayCheckBox.setChecked(true);
                wechatCheckBox.setChecked(false);
                selectedPayType = 1;
            }
        });

        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayCheckBox.setChecked(false);
                wechatCheckBox.setChecked(true);
                selectedPayType = 0;
            }
        });
    }

    /**
     * 初始化presenter
     */
    private void initPresenter() {
        rechargePresenter = new RechargePresenter(this, this);
        rechargePresenter.requestRechargeList();
    }

    /**
     * 加载充值界面数据
     *
     * @param result 充值界面返回数据的bean类
     */
    @Override
    public void onRechargeDataLoaded(BalanceRechargeResult.BalanceRechargeData result) {
        // The data layout is shown first and only hidden again below if the server sent no list. A
        // non-null but empty list still shows the data layout, holding just the pay-type footer.
        noNetworkLayout.setVisibility(View.GONE);
        hasDataLayout.setVisibility(View.VISIBLE);
        payButton.setVisibility(View.VISIBLE);
        List<BalanceRechargeResult.BalanceRechargeData.Recharge> list = result.getRecharges();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Each server item is copied into a new Recharge with checked cleared and position
                // set to its index. For example, three items get positions 0, 1 and 2, and the
                // click listener matches on these numbers.
                BalanceRechargeResult.BalanceRechargeData.Recharge recharge = new BalanceRechargeResult.BalanceRechargeData.Recharge();
                recharge.setCash(list.get(i).getCash());
                recharge.setFan(list.get(i).getFan());
                recharge.setIndex(list.get(i).getIndex());
                recharge.setChecked(false);
                recharge.setPosition(i);
                rechargeList.add(recharge);
            }

            // rechargeList is set where it is declared and never reassigned, so an adapter is
            // built whenever the server list is non-null.
            if (rechargeList != null) {
                rechargeAdapter = new RechargeAdapter(this);
                rechargeAdapter.setData(rechargeList);
                rechargeListView.setAdapter(rechargeAdapter);
            }

        } else {
            // With no list, the no-network layout is reused as an empty state, showing the
            // no_order image and the no-recharge-data text.
            noNetworkLayout.setVisibility(View.VISIBLE);
            hasDataLayout.setVisibility(View.GONE);
            payButton.setVisibility(View.GONE);
            noNetworkImage.setImageDrawable(DrawableHelper.getDrawable(R.drawable.no_order));
            noNetworkText.setText(DrawableHelper.getString(R.string.no_recharge_data));

        }

    }

    /**
     * 提交订单后的回调
     */
    @Override
    public void onOrderSubmitted(SubmitOrderResult.SubmitOrderData data) {
        handleSubmitOrderResult(data);
    }

    /**
     * 处理提交订单后的返回数据
     */
    private void handleSubmitOrderResult(SubmitOrderResult.SubmitOrderData data) {
        // The switch uses the pay type echoed in the server response, not selectedPayType. Any
        // code other than 1 or 0 starts no payment.
        switch (data.getPayType()) {
            case 1://支付宝支付
                SubmitOrderResult.SubmitOrderData.AliPayData aliPayData = data.getAliPay();
                aliPayHelper.setPayToken(aliPayData.getPayToken());
                aliPayHelper.startPay();
                break;
            case 0://微信支付
                // Static fields on WXPayEntryActivity are set before the WeChat payment starts, so
                // they hold this order's origin code and order id by the time that payment begins.
                WXPayEntryActivity.fromAction = 2222;
                WXPayEntryActivity.orderId = data.getOrderId();
                SubmitOrderResult.SubmitOrderData.WeChatPayData weChatPayData = data.getWeChatPay();
                weChatPayHelper.setPayToken(weChatPayData.getPayToken());
                weChatPayHelper.startPay();
                break;

        }

    }

    @Override
    public void onNoLogin() {

    }

    @Override
    public void onRequestFailed() {
        // Swaps the data layout and the pay button for the network-anomaly image and text.
        noNetworkLayout.setVisibility(View.VISIBLE);
        noNetworkImage.setImageDrawable(DrawableHelper.getDrawable(R.drawable.network_anomaly));
        noNetworkText.setText(DrawableHelper.getString(R.string.network_anomaly_text));
        hasDataLayout.setVisibility(View.GONE);
        payButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == payButton) {
            // The amount is checked before the pay type, so the user is prompted for whichever is
            // missing first, in that order.
            if (selectedRechargeId == -100) {
                ToastUtils.show("请选择充值金额");
            } else if (selectedPayType == -100) {
                ToastUtils.show("请选择支付方式");
            } else {
                rechargePresenter.submitOrder(selectedRechargeId, selectedPayType);
            }

        }

    }

    @Override
    protected boolean needsEventBus() {
        // Returning true opts this activity into the event bus, which is how
        // onEvent(RechargeSuccessMessage) below is delivered.
        return true;
    }

    /**
     * Does the same as the Alipay onSuccess: it tells listeners to refresh the balance and closes
     * this page.
     */
    public void onEvent(RechargeSuccessMessage message) {
        postEvent(new BalanceRechargeMessage());//充值成功后发送余额充值消息
        finish();
    }

    //支付宝支付回调
    private final AliPayListener aliPayCallback = new AliPayListener() {
        {
            Class<Hack> c = Hack.class;
        }

        @Override
        public void onStart() {
            Logger.info(pageName, "alipay start");
        }

        @Override
        public void onSuccess() {
            // Posting comes before finish() so the balance message goes out while this page is
            // still active.
            postEvent(new BalanceRechargeMessage());//充值成功后发送余额充值消息
            finish();

        }

        @Override
        public void onFailure(String message) {
            // A failure is only logged. The page stays open so the user can submit again.
            Logger.info(pageName, "alipay fail");
        }

        @Override
        public void onConfirming() {
            Logger.info(pageName, "alipay confirm");
        }
    };
    //微信支付回调
    private WeixinPayListener weChatPayCallback = new WeixinPayListener() {
        {
            Class<Hack> c = Hack.class;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailure(String message) {

        }
    };

    /**
     * List adapter whose rows are built by RechargeItemHolder, one holder for each row view.
     */
    public class RechargeAdapter extends PageListAdapter<BalanceRechargeResult.BalanceRechargeData.Recharge> {

        protected RechargeAdapter(Context context) {
            super(context);
        }

        @Override
        protected ViewHolder<BalanceRechargeResult.BalanceRechargeData.Recharge> createViewHolder() {
            return new RechargeItemHolder();
        }

        class RechargeItemHolder extends ViewHolder<BalanceRechargeResult.BalanceRechargeData.Recharge> {
            private View itemView;
            private TextView moneyText;
            private TextView fanMoneyText;
            private RelativeLayout rootLayout;
            private CheckBox itemCheckBox;

            @Override
            public void initView() {
                itemView = LayoutInflater.from(RechargeAdapter.this.getContext()).inflate(R.layout.item_balance_recharge, null);
                rootLayout = (RelativeLayout) itemView.findViewById(R.id.recharge_root_view);
                moneyText = (TextView) itemView.findViewById(R.id.recharge_money);
                fanMoneyText = (TextView) itemView.findViewById(R.id.fan_money);
                itemCheckBox = (CheckBox) itemView.findViewById(R.id.recharge_checkBox);

            }

            @Override
            public void bindData(BalanceRechargeResult.BalanceRechargeData.Recharge data) {
                // For example, cash 100 and fan 10 display as "充值100" and "返10元".
                moneyText.setText("充值" + data.getCash());
                fanMoneyText.setText("返" + data.getFan() + "元");
                if (data.isChecked()) {
                    itemCheckBox.setChecked(true);
                } else {
                    itemCheckBox.setChecked(false);
                }

                // The row's Recharge is stored as the tag of its money text. The shared click
                // listener is attached to the root view and finds this text inside it to recover
                // the data.
                moneyText.setTag(data);
                rootLayout.setOnClickListener(rechargeItemClickListener);
            }

            @Override
            public View getItemView() {
                return itemView;
            }
        }
    }

    /**
     * One listener is shared by every row. It finds the clicked row's money text, reads its
     * Recharge tag, and marks only the list entry with the same position as checked. It then
     * redraws the list and stores that entry's index as selectedRechargeId. Tapping position 1 of
     * three entries leaves the flags as false, true, false.
     */
    private View.OnClickListener rechargeItemClickListener = new View.OnClickListener() {
        {
            Class<Hack> c = Hack.class;
        }

        @Override
        public void onClick(View v) {
            TextView view = (TextView) v.findViewById(R.id.recharge_money);
            BalanceRechargeResult.BalanceRechargeData.Recharge recharge;
            if (view != null) {
                recharge = (BalanceRechargeResult.BalanceRechargeData.Recharge) view.getTag();
                if (recharge != null) {
                    for (int i = 0; i < rechargeList.size(); i++) {
                        if (rechargeList.get(i).getPosition() == recharge.getPosition()) {
                            rechargeList.get(i).setChecked(true);
                        } else {
                            rechargeList.get(i).setChecked(false);
                        }
                    }
                    rechargeAdapter.notifyDataSetChanged();
                    selectedRechargeId = recharge.getIndex();
                }

            }
        }
    };
}
