/*
 * Shows the dishes being ordered from a kitchen, loads the order's address, delivery slots, fees,
 * coupons and balance from the server, lets the user adjust them, and submits the order. The dish
 * list from the intent is turned into one JSON string by buildDishJson, and the confirm-order,
 * price and submit requests all reuse it. Child screens for note, address and coupon report back
 * through onActivityResult by request code, and the delivery time comes from a dialog. Fields such
 * as address, selectedDate, selectedTime, selectedCoupon, feeInfo and payType hold the current
 * choices, and submitOrder reads them. The confirm-order response and the pay-type callback must
 * both arrive before submitOrder reads them.
 */
package com.obdavex.cook.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.utils.CollectionUtils;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.base.widget.dialog.AlertDialog;
import com.calronix.android.framework.utils.ClipboardUtils;
import com.calronix.android.framework.utils.DialogLayoutUtils;
import com.calronix.android.framework.utils.ToastUtils;
import com.obdavex.cook.R;
import com.obdavex.cook.adapter.TimeSlotAdapter;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.ConfirmOrderResult;
import com.obdavex.cook.http.result.DishesListResult;
import com.obdavex.cook.http.result.OrderPriceResult;
import com.obdavex.cook.http.result.SubmitOrderResult;
import com.obdavex.cook.http.result.data.Address;
import com.obdavex.cook.http.result.data.Balance;
import com.obdavex.cook.http.result.data.CouponInfoData;
import com.obdavex.cook.http.result.data.FeeInfoData;
import com.obdavex.cook.utils.PayType;
import com.obdavex.cook.utils.PayTypeHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every tappable row routes to the single onClick switch, and PayTypeHelper reports the chosen
 * payment through onPayTypeSelected.
 */
public class KitchenConfirmOrderActivity extends AppBarActivity implements View.OnClickListener,
        PayTypeHelper.PayTypeListener{
    private RelativeLayout addressRelative, noteRelative, couponRelative, chefNameRelative,addressInfoRelative;
    private LinearLayout payLinear, dishInfoLinear, extraChargeLinear,addAddressLinear;
    private TextView customerNameText, phoneNumText, addressText;

    private TextView noteText, chefNameText, couponText, serveNumText;
    private Button submitOrderButton;

    private TextView postChargeText, realPayPriceText, remissionPriceText;

    /**
     * chefId and kitchenId fall back to empty strings when the extras are absent. orderId is
     * filled only after a successful submit, and serveNum comes from app config rather than the
     * intent.
     */
    private String chefId = "", kitchenId = "", orderId, serveNum;
    /**
     * Read as an int extra, where a missing extra yields 0, and sent to the submit request as a
     * string.
     */
    private int distance = 0;
    /**
     * Returned by the note screen under request code 1001 and joined into noteText. Only non-empty
     * values are sent back to that screen.
     */
    private String note = "", label = "";
    private LayoutInflater inflater;


    private PayType payType;

    /**
     * Inflated lazily by addExtraCharge and then reused, so at most one extra-charge row exists
     * and each later call overwrites its label and amount.
     */
    private View extraChargeView;

    private TextView extraNameText, chargeText;

    /**
     * A new dialog is built on each open, and picking a slot dismisses it.
     */
    private Dialog timeDialog;

    private TimeSlotAdapter dateAdapter;
    private String selectedTime = "";
    /**
     * Holds the DateEntity for today or tomorrow itself. The time dialog compares it by reference
     * with the entities tagged on its radio buttons.
     */
    private ConfirmOrderResult.ConfirmOrderData.SelectDate.DateEntity selectedDate;

    /**
     * Stays null until the confirm-order response arrives, and taps on the coupon row are ignored
     * until then.
     */
    private List<CouponInfoData> couponList;

    /**
     * Set to the first coupon when the fee type is 2, or to the coupon returned by the coupon
     * screen. Its id goes to the price and submit requests, and an empty string is sent when it is
     * null.
     */
    private CouponInfoData selectedCoupon;

    private Balance balance;
    /**
     * Parcelable list from the "dishList" extra. Each dish's selected flag decides whether it is
     * priced against the free allowance in populateDishes.
     */
    private ArrayList<DishesListResult.DishListEntity.DishEntity> dishes;

    /**
     * Order matters: readIntentExtras reads the extras that populateDishes and loadConfirmOrder
     * iterate. Listeners are bound before the server data arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        setTitle(R.string.confirm_order_title);
        inflater = LayoutInflater.from(this);
        readIntentExtras();
        findViews();
        populateDishes();
        bindClickListeners();
        loadConfirmOrder();
    }

    /**
     * Pulls the kitchen, chef, distance and dishes from the launching intent. Runs before
     * populateDishes and loadConfirmOrder because both iterate dishes.
     */
    private void readIntentExtras() {
        Bundle b = getIntent().getExtras();
        chefId = b.getString("chefId", "");
        kitchenId = b.getString("kitchenId", "");
        distance = b.getInt("distance");
        dishes = b.getParcelableArrayList("dishList");
        // The service number comes from the globally held app config, not from this intent.
        serveNum = ResultChecker.AppConfigHolder.getConfig().getServiceNumber();


    }

    private void findViews() {
        addressRelative = (RelativeLayout) findViewById(R.id.addressRelative);
        addressInfoRelative = (RelativeLayout) findViewById(R.id.addressInfoRelative);
        addAddressLinear = (LinearLayout) findViewById(R.id.addAddressLinear);
        customerNameText = (TextView) findViewById(R.id.customerNameText);
        phoneNumText = (TextView) findViewById(R.id.phoneNumText);
        addressText = (TextView) findViewById(R.id.addressText);

        payLinear = (LinearLayout) findViewById(R.id.payLinear);

        dishInfoLinear = (LinearLayout) findViewById(R.id.dishInfoLinear);

        extraChargeLinear = (LinearLayout) findViewById(R.id.extraChargeLinear);

        noteRelative = (RelativeLayout) findViewById(R.id.noteRelative);
        noteText = (TextView) findViewById(R.id.noteText);

        postChargeText = (TextView) findViewById(R.id.postChargeText);
        realPayPriceText = (TextView) findViewById(R.id.realPayPriceText);
        remissionPriceText = (TextView) findViewById(R.id.remissionPriceText);

        chefNameText = (TextView) findViewById(R.id.chefNameTextView);

        couponText = (TextView) findViewById(R.id.couponTextView);

        serveNumText = (TextView) findViewById(R.id.serveNumText);

        submitOrderButton = (Button) findViewById(R.id.submitOrderButton);

        couponRelative = (RelativeLayout) findViewById(R.id.couponRelative);
        chefNameRelative = (RelativeLayout) findViewById(R.id.chefNameRelative);

        final TextView noteTitleText = (TextView) findViewById(R.id.noteTitleText);
        final ImageView noteArrowImage = (ImageView) findViewById(R.id.noteArrowImage);
        // The note text's free width is only known after layout, so a one-shot layout listener
        // caps it. For example, a 1080px row with 32px padding on each side, a 200px title, a 40px
        // arrow and a 24px margin leaves 752px.
        noteRelative.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Before Jelly Bean only the older removeGlobalOnLayoutListener exists.
                        // Removing the listener on the first pass keeps the calculation from
                        // rerunning on every layout.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            noteRelative.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            noteRelative.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        int maxWidth = noteRelative.getWidth() - noteRelative.getPaddingLeft()
                                - noteRelative.getPaddingRight() - noteTitleText.getWidth()
                                - noteArrowImage.getWidth()
                                - getResources().getDimensionPixelSize(R.dimen.confirm_order_note_margin_left);
                        noteText.setMaxWidth(maxWidth);
                    }
                });
    }

    /**
     * Today and tomorrow slot lists from the confirm-order response. While it is null, taps on the
     * time row do nothing.
     */
    private ConfirmOrderResult.ConfirmOrderData.SelectDate selectDate;

    /**
     * Prefers today's list. If today has no slots it switches to tomorrow and takes tomorrow's
     * first slot. If both are empty, selectedDate ends on tomorrow and selectedTime keeps its
     * previous value, which starts as "".
     */
    private void pickDefaultTime() {
        if (selectDate != null) {
            selectedDate = selectDate.getToday();
            // 默认取时间列表的第一个元素
            if (!CollectionUtils.isEmpty(selectedDate.getDates())) {
                selectedTime = selectedDate.getDates().get(0);
            } else {
                selectedDate = selectDate.getTomorrow();
                if(!CollectionUtils.isEmpty(selectedDate.getDates())){
                    selectedTime = selectedDate.getDates().get(0);
                }
            }
        }
    }

    /**
     * Reformats the entity's eight-digit yyyyMMdd meal date into yyyy-MM-dd and shows it with the
     * chosen time in the time row. If parsing fails, the text is a space followed by the time.
     */
    private void updateDateText(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String newDateStr = "";
        try {
            Date date = sdf.parse(selectedDate.getMealDate());
            sdf.applyPattern("yyyy-MM-dd");
            newDateStr = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        chefNameText.setText(newDateStr + " " + selectedTime);
    }

    /**
     * Each listener points to this activity, so onClick tells the rows apart by view id.
     */
    private void bindClickListeners() {
        submitOrderButton.setOnClickListener(this);
        noteRelative.setOnClickListener(this);
        couponRelative.setOnClickListener(this);
        chefNameRelative.setOnClickListener(this);
        addressRelative.setOnClickListener(this);
        serveNumText.setOnClickListener(this);
    }

    /**
     * Null means there is no usable delivery address. This hides the address block and makes
     * submitOrder refuse with a toast.
     */
    private Address address;

    /**
     * Switches between the filled address block and the add-address prompt so that exactly one of
     * them is visible.
     */
    private void refreshAddress() {
        if (address != null) {
            addressInfoRelative.setVisibility(View.VISIBLE);
            addAddressLinear.setVisibility(View.GONE);
            customerNameText.setText(address.getUserName());
            phoneNumText.setText(address.getPhone());
            addressText.setText(address.getAddress());
        }else{
            addressInfoRelative.setVisibility(View.GONE);
            addAddressLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The latest fee breakdown. It is replaced wholesale when loadOrderPrice succeeds.
     */
    private FeeInfoData feeInfo;
    // 0无 1首单折扣 2优惠券抵用
    private int feeType;

    /**
     * Chooses the discount presentation from the coupon type. Type 2 with an empty coupon list
     * shows the coupon row but sets no text and adds no extra charge, and any type outside 0 to 2
     * gets a generic remission row.
     */
    private void refreshFeeInfo() {
        if (feeInfo != null) {
            feeType = feeInfo.getCouponType();
            switch (feeType) {
                case 0:
                    // 无优惠券抵用,也没有首单免减,需要隐藏优惠券抵用
                    couponRelative.setVisibility(View.GONE);
                    break;
                case 1:
                    // 首单减免 优惠券整个块不显示
                    couponRelative.setVisibility(View.GONE);
                    addExtraCharge(
                            getString(R.string.first_order_remission),
                            feeInfo.getCouponAmount());
                    break;
                case 2:
                    // 优惠券抵用
                    couponRelative.setVisibility(View.VISIBLE);
                    if(!CollectionUtils.isEmpty(couponList)){
                        selectedCoupon=couponList.get(0);
                        couponText.setText(selectedCoupon.getCouponName() + selectedCoupon.getCouponValue()
                                + getString(R.string.yuan));
                        addExtraCharge(getString(R.string.coupon), feeInfo.getCouponAmount());
                    }
                    break;
                default:
                    couponRelative.setVisibility(View.GONE);
                    addExtraCharge(getString(R.string.remission),
                            feeInfo.getCouponAmount());
                    break;
            }
        }
    }
    /**
     * Reads selectedCoupon without a null check, so it is called only after the coupon screen
     * returns a coupon under code 1003.
     */
    private void refreshCouponText(){
        couponText.setText(selectedCoupon.getCouponName() + selectedCoupon.getCouponValue()
                + getString(R.string.yuan));
    }

    /**
     * Hands payLinear and the balance to PayTypeHelper, with this activity as the listener that
     * receives the chosen pay type.
     */
    private void showPayDialog() {
       PayTypeHelper.initPayView(this,this,payLinear,balance);
    }

    // 返回免减下单数目
    private int computeFreeDishCount() {
        // Sums the quantities of unselected dishes. For example, unselected quantities 2 and 1
        // give 3, and with no unselected dishes the count is 0.
        int freeDishCount = 0;
        for (DishesListResult.DishListEntity.DishEntity dish : dishes) {
            if (!dish.isSelected()) {
                freeDishCount += dish.getQuantity();
            }
        }
        return freeDishCount;
    }

    /**
     * Adds one row per dish with name, quantity and line price. Selected dishes are charged only
     * for what exceeds the free allowance.
     */
    private void populateDishes() {
        int freeDishCount = computeFreeDishCount();

        for (DishesListResult.DishListEntity.DishEntity dish : dishes) {
            View dishItemView = inflater.inflate(
                    R.layout.confirm_order_dish_info_item, dishInfoLinear,
                    false);
            TextView dishNameText = (TextView) dishItemView
                    .findViewById(R.id.dishNameText);
            TextView dishNumText = (TextView) dishItemView
                    .findViewById(R.id.dishNumText);
            TextView dishPriceText = (TextView) dishItemView
                    .findViewById(R.id.dishPriceText);
            dishNameText.setText(dish.getCuisineName());
            if (dish.isSelected()) {
                int orignalNum = dish.getQuantity();
                // The allowance is not reduced after each dish, so every selected dish is checked
                // against the full count. With an allowance of 3, a selected dish with quantity 5
                // at 12.5 shows 3 free and a price of 25.0, and one with quantity 2 shows 2 free
                // and 0.0.
                int currentNum = Math.min(orignalNum, freeDishCount);
                dishNumText.append(orignalNum
                        + getString(R.string.free_front_part) + currentNum
                        + getString(R.string.free_back_part));
                dishPriceText.append(String.valueOf(dish.getPrice()
                        * (orignalNum - currentNum)));
            } else {
                dishNumText.append(String.valueOf(dish.getQuantity()));
                // Unselected dishes are charged in full, for example quantity 2 at 12.5 gives
                // 25.0, printed as a float string.
                float currentPrice = dish.getPrice();
                dishPriceText
                        .append(String.valueOf(dish.getQuantity() * currentPrice));
            }
            dishInfoLinear.addView(dishItemView);
        }
    }

    /**
     * Shows a single discount line whose amount is prefixed with the negative yuan sign resource.
     */
    private void addExtraCharge(String extraName, String extraPrice) {
        if (extraChargeView == null) {
            extraChargeView = inflater.inflate(
                    R.layout.confirm_order_extra_charge_item, extraChargeLinear,
                    false);

            extraNameText = (TextView) extraChargeView
                    .findViewById(R.id.extraNameText);
            chargeText = (TextView) extraChargeView
                    .findViewById(R.id.chargeText);

            extraChargeLinear.addView(extraChargeView);
        }
        extraNameText.setText(extraName);
        chargeText.setText(getString(R.string.negative_yuan_sign) + extraPrice);
    }

    // 邮费
    private int postChargeFlag;
    private float postCharge;

    /**
     * A flag of 1 strikes through the shipping amount. The amount is appended after the layout's
     * own text, and only the confirm-order response calls this method.
     */
    private void showPostCharge() {
        if (postChargeFlag == 1) {
            postChargeText.getPaint().setFlags(postChargeText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        postChargeText.append(String.valueOf(postCharge));
    }

    // 实付和优惠金额
    private float realPayPrice;
    private float remission;

    /**
     * Uses setText rather than append, so loadOrderPrice can call it again without duplicating
     * text.
     */
    private void showPriceSummary() {
        realPayPriceText.setText(getString(R.string.positive_yuan_sign)
                + String.valueOf(realPayPrice));
        remissionPriceText.setText(getString(R.string.remission_already)
                + remission + getString(R.string.yuan));
    }

    /**
     * Builds a JSON object mapping each cuisine id to its quantity, for example ids 11 and 15 with
     * quantities 2 and 1 give {"11":2,"15":1}.
     */
    private String buildDishJson() {
        StringBuilder sb = new StringBuilder("{");
        for (DishesListResult.DishListEntity.DishEntity dish : dishes) {
            sb.append("\"").append(dish.getCuisineId()).append("\":");
            sb.append(dish.getQuantity()).append(",");
        }
        // Swaps the trailing comma for the closing brace. With no dishes the only character, the
        // opening brace, is replaced, leaving "}".
        sb.replace(sb.length() - 1, sb.length(), "}");
        return sb.toString();
    }

    /**
     * Fetches the screen's server data and fills each section in turn.
     */
    private void loadConfirmOrder() {
        String goodsList = buildDishJson();
        ApiClient.getConfirmOrder(kitchenId,
                goodsList,
                new RequestCallback<ConfirmOrderResult>() {
                    @Override
                    public void onSuccess(ConfirmOrderResult result) {
                        if (ResultChecker.isSuccess(KitchenConfirmOrderActivity.this,result)) {
                            ConfirmOrderResult.ConfirmOrderData data = result.getData();

                            //地址
                            address = data.getAddrInfo();
                            // The response always carries an address object, and an empty addrId
                            // marks that none is saved. Nulling it drives the add-address prompt
                            // and the submit check.
                            if (TextUtils.isEmpty(address.getAddrId())) {//判断addrId是否为空
                                address = null;
                            }

                            refreshAddress();

                            //时间
                            selectDate=data.getSelectDate();
                            // The default slot must be picked before updateDateText, which
                            // dereferences selectedDate.
                            pickDefaultTime();
                            updateDateText();

                            //优惠券
                            feeInfo = data.getFeeInfo();
                            // couponList is assigned before refreshFeeInfo because fee type 2
                            // reads its first element.
                            couponList=data.getCouponInfo();
                            refreshFeeInfo();

                            balance=data.getBalance();
                            showPayDialog();

                            // Shipping and totals come from the same feeInfo that refreshFeeInfo
                            // just used.
                            postCharge = feeInfo.getShippingFee();
                            postChargeFlag = feeInfo.getFreeShip();
                            showPostCharge();
                            realPayPrice = feeInfo.getTotalAmount();
                            remission = feeInfo.getTotalCouponAmount();
                            showPriceSummary();

                            balance = data.getBalance();
                            showServeNum();
                        }else{
                            // A server-side rejection shows its message, and confirming the dialog
                            // closes the screen. A transport failure only shows a toast and leaves
                            // the screen open.
                            AlertDialog alertDialog = new AlertDialog(KitchenConfirmOrderActivity.this);
                            alertDialog.setMessage(result.getMessage());
                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    KitchenConfirmOrderActivity.this.finish();
                                }
                            });
                            alertDialog.show();
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        ToastUtils.show(error.getMessage());
                    }
                });
    }

    private void showServeNum() {
        serveNumText.setText(serveNum);
    }

    /**
     * Reprices the same dishes with the chosen coupon id. On success it rewrites the single
     * extra-charge row as a coupon line and refreshes the totals. Failures are ignored, leaving
     * the previous prices shown, and the shipping text is not touched.
     */
    private void loadOrderPrice(){
        ApiClient.getOrderPrice(buildDishJson(),selectedCoupon!=null?selectedCoupon.getCouponId():"",
                new RequestCallback<OrderPriceResult>() {
                    @Override
                    public void onSuccess(OrderPriceResult result) {
                        if (ResultChecker.isSuccess(KitchenConfirmOrderActivity.this,result)) {
                            feeInfo = result.getData();
                            addExtraCharge(getString(R.string.coupon),
                                    feeInfo.getCouponAmount());
                            realPayPrice = feeInfo.getTotalAmount();
                            remission = feeInfo.getTotalCouponAmount();
                            showPriceSummary();
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {

                    }
                });
    }

    /**
     * Requires an address with a non-empty addrId. The button is disabled for the duration of the
     * request to block double submits and is re-enabled on both outcomes.
     */
    private void submitOrder() {
        if(address !=null&&!TextUtils.isEmpty(address.getAddrId())){
            String goodsList = buildDishJson();
            String couponId = selectedCoupon != null ? selectedCoupon.getCouponId() : "";
            submitOrderButton.setEnabled(false);
            ApiClient.submitOrder(goodsList, chefId,
                    address.getAddrId(),
                    selectedDate.getMealDate(),
                    selectedTime, noteText.getText().toString(),
                    couponId, String.valueOf(distance),
                    payType.getChannel().getCode(),
                    new RequestCallback<SubmitOrderResult>() {
                        @Override
                        public void onSuccess(SubmitOrderResult result) {
                            submitOrderButton.setEnabled(true);
                            if (ResultChecker.isSuccess(KitchenConfirmOrderActivity.this,
                                    result)) {
                                // On success the caller gets RESULT_OK, the order detail screen
                                // opens with the order id and the submit data, and this screen
                                // finishes.
                                setResult(Activity.RESULT_OK);
                                SubmitOrderResult.SubmitOrderData data = result.getSubmitOrderData();
                                orderId = data.getOrderId();
                                Intent intent = new Intent(KitchenConfirmOrderActivity.this, SmallStoveOrderDetailsActivity.class);
                                intent.putExtra("orderId",orderId);
                                intent.putExtra("submitOrderData",data);
                                startActivity(intent);
                                finish();
                            } else {
                                showErrorDialog(result.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(RequestError error) {
                            ToastUtils.show(error.getMessage());
                            submitOrderButton.setEnabled(true);
                        }
                    });
        }else{
            ToastUtils.show("请添加送餐地址");
        }
    }

    /**
     * The dialog only dismisses itself, so the user stays here and can submit again.
     */
    private void showErrorDialog(String msg) {
       new AlertDialog.Builder(this).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
           }
       }).setTitle(R.string.dialog_title_tips).setMessage(msg).create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitOrderButton:
                submitOrder();
                break;
            // Request codes used for the child screens: 1001 for the note, 1002 for the address
            // and 1003 for the coupon.
            case R.id.addressRelative:
                Intent addressIntent = new Intent(this,SelectAddressActivity.class);
                addressIntent.putExtra("address",address);
                startActivityForResult(addressIntent,1002);
                break;
            case R.id.chefNameRelative:
                if (selectDate != null) {
                    showSendTimeDialog();
                }
                break;
            case R.id.couponRelative:
                if (couponList == null) {
                    break;
                }
                Intent couponIntent = new Intent(this, MyCouponsActivity.class);
                // putParcelableArrayListExtra needs an ArrayList, hence the copy. The row does
                // nothing until couponList is loaded.
                couponIntent.putParcelableArrayListExtra("couponList",
                        new ArrayList<CouponInfoData>(couponList));
                couponIntent.putExtra("confirm_order_type", "KitchenConfirm");
                startActivityForResult(couponIntent, 1003);
                break;
            case R.id.noteRelative:
                Intent noteIntent = new Intent(this, OrderNoteActivity.class);
                // The note screen always gets these fixed extras. Note and label are added only
                // when non-empty.
                noteIntent.putExtra("witchPage", "xzPage");
                if (!TextUtils.isEmpty(note)) {
                    noteIntent.putExtra("noteKey", note);
                }
                if(!TextUtils.isEmpty(label)){
                    noteIntent.putExtra("labelKey", label);
                }
                startActivityForResult(noteIntent, 1001);
                break;
            case R.id.serveNumText:
                // Tapping the service number copies it to the clipboard.
                ClipboardUtils.copy(this, serveNum);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so backing out of a child screen leaves the current choices
        // unchanged.
        if(resultCode==RESULT_OK){
            if(requestCode==1001) {
                note = data.getStringExtra("noteKey");
                label=data.getStringExtra("labelKey");
                String noteLabel = "";
                if(!TextUtils.isEmpty(note)){
                    noteLabel=note;
                }
                // The comma appears only when both parts are present. For example, note "less
                // spicy" and label "no onions" give "less spicy,no onions", and either alone
                // appears on its own.
                if(!TextUtils.isEmpty(note)&&!TextUtils.isEmpty(label)){
                    noteLabel+=",";
                }
                if (!TextUtils.isEmpty(label)) {
                    noteLabel += label;
                }
                noteText.setText(noteLabel);
            }else if(requestCode==1002){
                address=(Address) data.getSerializableExtra("resultAddress");
                refreshAddress();
            } else if(requestCode==1003){
                selectedCoupon= (CouponInfoData) data.getSerializableExtra("couponData");
                refreshCouponText();
                // The coupon text updates at once, and the amounts follow when the reprice request
                // returns.
                loadOrderPrice();
            }else if (requestCode==1004){
                // Same handling as 1002, but the address is read from the "addressExtraData"
                // extra.
                address=(Address) data.getSerializableExtra("addressExtraData");
                refreshAddress();
            }
        }
    }

    /**
     * Builds the day switch and slot list. Each radio button carries its DateEntity as a tag, so
     * checking a day sets selectedDate directly.
     */
    private View buildSendTimeDialogView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.order_confirm_send_time_dialog, null);
        RadioGroup dayRadioGroup = (RadioGroup) contentView.findViewById(R.id.dayRadioGroup);
        RadioButton todayRadioButton = (RadioButton) contentView.findViewById(R.id.todayRadioButton);
        todayRadioButton.setTag(selectDate.getToday());
        RadioButton tomorrowRadioButton = (RadioButton) contentView.findViewById(R.id.tomorrowRadioButton);
        tomorrowRadioButton.setTag(selectDate.getTomorrow());

        dayRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                selectedDate = (ConfirmOrderResult.ConfirmOrderData.SelectDate.DateEntity) radioButton.getTag();
                // Switching day swaps the slot list and clears the highlight. The dialog is
                // resized because its height depends on whether the new list is empty.
                dateAdapter.setData(selectedDate.getDates());
                dateAdapter.setSelectedPosition(-1);
                dateAdapter.notifyDataSetChanged();
                positionSendTimeDialog();
            }
        });

        // The adapter must exist before setChecked below, because checking a button fires the
        // listener, which calls setData on it.
        dateAdapter = new TimeSlotAdapter(this);
        ListView timeListView = (ListView) contentView.findViewById(R.id.timeListView);
        TextView emptyTextView = (TextView) contentView.findViewById(R.id.emptyTextView);
        timeListView.setEmptyView(emptyTextView);

        // 根据selectedDate设置radioButton的状态
        ConfirmOrderResult.ConfirmOrderData.SelectDate.DateEntity today = (ConfirmOrderResult.ConfirmOrderData.SelectDate.DateEntity) todayRadioButton.getTag();
        ConfirmOrderResult.ConfirmOrderData.SelectDate.DateEntity tomorrow = (ConfirmOrderResult.ConfirmOrderData.SelectDate.DateEntity) tomorrowRadioButton.getTag();
        // Reference comparison with the tagged entities decides which day starts checked. The
        // listener it triggers resets the highlight to -1.
        if (selectedDate == today) {
            todayRadioButton.setChecked(true);
        } else if (selectedDate == tomorrow) {
            tomorrowRadioButton.setChecked(true);
        }

        List<String> dates = selectedDate.getDates();
        dateAdapter.setData(dates);
        timeListView.setAdapter(dateAdapter);
        timeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dateAdapter.setSelectedPosition(position);
                selectedTime = (String) dateAdapter.getItem(position);
                updateDateText();
                timeDialog.dismiss();
            }
        });
        // Runs last so it overrides the -1 set by the listener. A time not present in the list
        // gives indexOf -1, and nothing is highlighted.
        dateAdapter.setSelectedPosition(dates.indexOf(selectedTime));
        return contentView;
    }

    private void showSendTimeDialog() {
        // Switching day changes selectedDate before any slot is picked, so cancelling restores the
        // day that was chosen before. selectedTime is only changed by picking a slot.
        final ConfirmOrderResult.ConfirmOrderData.SelectDate.DateEntity previousDate = selectedDate;
        // timeDialog is assigned before its view is built because the day listener fired during
        // building resizes this dialog.
        timeDialog = new Dialog(this, R.style.Theme_Dialog);
        timeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                selectedDate = previousDate;
            }
        });
        timeDialog.setContentView(buildSendTimeDialogView());
        positionSendTimeDialog();
        timeDialog.show();
    }

    /**
     * Centers the dialog at the size computed from the current selectedDate.
     */
    private void positionSendTimeDialog() {
        int[] size = computeDialogSize();
        DialogLayoutUtils.setLayout(timeDialog, Gravity.CENTER, 0, 0, size[0], size[1]);
    }

    /**
     * Width of the activity's content view, which is laid out by the time a row can be tapped.
     */
    protected int getContentWidth() {
        return findViewById(android.R.id.content).getWidth();
    }

    /**
     * Width is the content width minus twice the side padding, for example 1080 - 2 * 40 = 1000.
     * Height is the empty-list size when the day has no slots, the list size otherwise, and 0 when
     * no date is selected.
     */
    private int[] computeDialogSize() {
        int width, height = 0;

        int paddingLeft = getResources().getDimensionPixelSize(
                R.dimen.send_time_dialog_padding_left);
        width = getContentWidth() - 2 * paddingLeft;
        if (selectedDate != null) {
            boolean isDateEmpty = CollectionUtils.isEmpty(selectedDate
                    .getDates());
            if (isDateEmpty) {
                height = getResources().getDimensionPixelSize(
                        R.dimen.send_time_dialog_empty_height);
            } else {
                height = getResources().getDimensionPixelSize(
                        R.dimen.kitchen_send_time_dialog_height);
            }
        }
        return new int[]{width, height};
    }

    /**
     * Stores the choice that submitOrder reads for the payment channel code.
     */
    @Override
    public void onPayTypeSelected(PayType payType) {
        this.payType=payType;
    }
}
