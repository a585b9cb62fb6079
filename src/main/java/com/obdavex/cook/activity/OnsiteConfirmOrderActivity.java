/*
 * Builds and submits an order for an on-site chef visit. initData reads the city, flavor, chef and
 * meal time from the launching intent, and the package list and service number from the cached
 * base config. The presenter loads the confirm-order data, and onConfirmOrderLoaded fills the
 * address, coupon, pay and price views. Picks made in child screens for address (2002), note
 * (2001) and coupon (2003), and in the package dialog, come back into shared fields. submitOrder
 * sends those fields, and onOrderSubmitted opens the order details.
 */
package com.obdavex.cook.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calronix.android.codelibrary.utils.CollectionUtils;
import com.calronix.android.framework.utils.PhoneUtils;
import com.calronix.android.framework.utils.ToastUtils;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.obdavex.cook.R;
import com.obdavex.cook.mvp.presenter.OnsiteOrderPresenter;
import com.obdavex.cook.mvp.view.OnsiteOrderView;
import com.obdavex.cook.adapter.ComboListAdapter;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.BaseConfigResult;
import com.obdavex.cook.http.result.OnsiteConfirmOrderResult;
import com.obdavex.cook.http.result.SubmitOrderResult;
import com.obdavex.cook.http.result.data.Address;
import com.obdavex.cook.http.result.data.Balance;
import com.obdavex.cook.http.result.data.CouponInfoData;
import com.obdavex.cook.http.result.data.OnsitePackageData;
import com.obdavex.cook.utils.PayType;
import com.obdavex.cook.utils.PayTypeHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OnsiteConfirmOrderActivity extends AppBarActivity implements View.OnClickListener,
		OnsiteOrderView, PayTypeHelper.PayTypeListener {

	private OnsiteOrderPresenter presenter;

	private RelativeLayout couponLayout;
	private RelativeLayout addressLayout;
	private RelativeLayout noteLayout;
	private RelativeLayout addressInfoLayout; // 显示地址信息的布局
	private RelativeLayout comboLayout;
	private LinearLayout payLayout;
	private LinearLayout addAddressLayout;
	private TextView couponText;
	private TextView customerNameText;
	private TextView phoneNumText;
	private TextView addressText;
	private TextView chefNameText;
	private TextView mealTimeText;
	private TextView comboText;
	private TextView realPayPriceText;
	private TextView remissionPriceText;
	private TextView serveNumText;
	private TextView noteText;
	private CheckBox selfPrepareCheckBox;
	private CheckBox chefPrepareCheckBox;

	private Button submitOrderButton;

	/**
	 * Starts as the first configured package and is replaced by a pick in the package dialog; its
	 * price drives recalculatePrice.
	 */
	private OnsitePackageData selectedPackage;
	private List<OnsitePackageData> packages; // 服务包列表
	private List<CouponInfoData> coupons;
	/**
	 * Defaults to the first coupon when any exist, and is replaced by the coupon screen's result;
	 * null means no coupon id is sent.
	 */
	private CouponInfoData selectedCoupon;

	private float realPrice;
	private float remissionPrice;
	private Balance balance;
	/**
	 * Null when the server returned no address id or none was picked, which blocks submitOrder.
	 */
	private Address address;
	private OnsiteConfirmOrderResult.OnsiteConfirmOrderData onsiteOrderData;
	private OnsiteConfirmOrderResult.OnsiteConfirmOrderData.FeeInfo priceInfo;

	private String orderId = "";
	private String cityId = "";
	private String flavorId = "";
	private String chefId = "";
	private String chefName = "";
	private String noteKey = "";
	private String labelKey = "";
	private String mealTime = "";
	private String mealTimeParam = "";
	/**
	 * "0" means the customer prepares the ingredients and "1" means the chef does;
	 * PrepareTypeListener keeps the two checkboxes in line with it.
	 */
	private String prepareType = "0";
	private String serveNum;
	private Dialog comboDialog;
	private PayType payType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onsite_confirm_order);

		setTitle(R.string.confirm_order_title);

		// initData must run before requestConfirmOrder, because it creates the presenter and
		// selectedPackage; initViews must run before it too, because the load callback writes into
		// the views.
		initData();
		initViews();
		requestConfirmOrder();
	}

	private void initData() {

		Intent intent = getIntent();
		cityId = intent.getStringExtra("cityId");

		// A missing or empty intent value falls back to the session's city.
		if (TextUtils.isEmpty(cityId)) {
			cityId = UserSession.getInstance().getCityId();
		}

		// 获取厨师风味Id
		flavorId = intent.getStringExtra("flavorId");
		if (TextUtils.isEmpty(flavorId)) {
			// A missing flavor is sent as "0".
			flavorId = "0";
		}

		chefId = intent.getStringExtra("chefId");
		chefName = intent.getStringExtra("chefName");
		formatMealTime(intent.getStringExtra("mealTime"));
		BaseConfigResult.BaseConfigData data = ResultChecker.AppConfigHolder.getBaseConfigData();
		packages = data.getPackageList();
		serveNum = data.getServeNum();
		// The config must hold at least one package, or get(0) throws and the screen never opens.
		selectedPackage = packages.get(0);
		presenter = new OnsiteOrderPresenter(this, this);
	}

	private void initViews() {
		addressLayout = (RelativeLayout) findViewById(R.id.addressRelative);
		addressInfoLayout = (RelativeLayout) findViewById(R.id.addressInfoRelative);
		comboLayout = (RelativeLayout) findViewById(R.id.comboRelative);

		addAddressLayout = (LinearLayout) findViewById(R.id.addAddressLinear);
		payLayout = (LinearLayout) findViewById(R.id.payLinear);

		customerNameText = (TextView) findViewById(R.id.customerNameText);
		phoneNumText = (TextView) findViewById(R.id.phoneNumText);
		addressText = (TextView) findViewById(R.id.addressText);

		chefNameText = (TextView) findViewById(R.id.chefNameTextView);
		mealTimeText = (TextView) findViewById(R.id.mealTimeTextView);
		comboText = (TextView) findViewById(R.id.comboTextView);

		realPayPriceText = (TextView) findViewById(R.id.realPayPriceText);
		remissionPriceText = (TextView) findViewById(R.id.remissionPriceText);

		serveNumText = (TextView) findViewById(R.id.serveNumText);
		submitOrderButton = (Button) findViewById(R.id.submitOrderButton);

		addressLayout.setOnClickListener(this);
		comboLayout.setOnClickListener(this);
		submitOrderButton.setOnClickListener(this);
		serveNumText.setOnClickListener(this);

		initPrepareTypeCheckBoxes();
		initNoteView();
	}

	/**
	 * 格式化日历选择时间
	 */
	private void formatMealTime(String forMatTime) {

		// Parses the intent value at minute precision, then formats it twice: once with dashes and
		// a colon for display, and once back in the compact form as the request parameter.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");

		try {

			Date date = sdf.parse(forMatTime);

			sdf.applyPattern("yyyy-MM-dd HH:mm");

			mealTime = sdf.format(date);

			sdf.applyPattern("yyyyMMddHHmm");

			mealTimeParam = sdf.format(date);

		} catch (ParseException e) {

			// On a parse failure both meal-time fields keep their empty defaults, so the screen
			// shows no time and the order is sent without one.
			e.printStackTrace();
		}

	}

	private void initPrepareTypeCheckBoxes() {

		selfPrepareCheckBox = (CheckBox) findViewById(R.id.selfPrepareCheckBox);
		chefPrepareCheckBox = (CheckBox) findViewById(R.id.chefPrepareCheckBox);

		// Sets the starting check state from prepareType, which is "0" at this point, so the
		// self-prepare box starts checked.
		if (prepareType.equals("0")) {

			selfPrepareCheckBox.setChecked(true);
			chefPrepareCheckBox.setChecked(false);

		} else if (prepareType.equals("1")) {

			selfPrepareCheckBox.setChecked(false);
			chefPrepareCheckBox.setChecked(true);
		}

		PrepareTypeListener typeListener = new PrepareTypeListener();
		selfPrepareCheckBox.setOnClickListener(typeListener);
		chefPrepareCheckBox.setOnClickListener(typeListener);
	}

	/**
	 * Makes the two checkboxes act as a radio pair: a click on a box that is already checked
	 * leaves it checked, because both states are set explicitly.
	 */
	class PrepareTypeListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// 自己准备
			if (selfPrepareCheckBox == v) {

				chefPrepareCheckBox.setChecked(false);
				selfPrepareCheckBox.setChecked(true);
				prepareType = "0";

				// 厨师准备
			} else if (chefPrepareCheckBox == v) {

				selfPrepareCheckBox.setChecked(false);
				chefPrepareCheckBox.setChecked(true);
				prepareType = "1";
			}
		}
	}

	/**
	 * 初始化留言
	 */
	private void initNoteView() {

		noteLayout = (RelativeLayout) findViewById(R.id.noteRelative);
		noteLayout.setOnClickListener(this);
		noteText = (TextView) findViewById(R.id.noteText);
		final TextView noteTitleText = (TextView) findViewById(R.id.noteTitleText);
		final ImageView noteArrowImage = (ImageView) findViewById(R.id.noteArrowImage);

		// Widths are only known after layout, so the note text width is set on the first global
		// layout pass.
		noteLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {

						// The listener removes itself on its first call, so the sizing runs once;
						// APIs below 16 offer only the older removal method.
						if (Build.VERSION.SDK_INT < 16) {

							noteLayout.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						} else {

							noteLayout.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}

						// Leaves the note text whatever width the row has after its padding,
						// title, arrow and left margin; e.g. 720 - 30 - 30 - 150 - 40 - 20 = 450
						// px.
						int diff = noteLayout.getWidth()
								- noteLayout.getPaddingLeft()
								- noteLayout.getPaddingRight()
								- noteTitleText.getWidth()
								- noteArrowImage.getWidth();
						int paddingLeft = getResources().getDimensionPixelSize(
								R.dimen.confirm_order_note_margin_left);
						diff = diff - paddingLeft;
						noteText.setMaxWidth(diff);
					}
				});
	}

	/**
	 * 初始化"支付方式"
	 */
	private void initPayView() {

		// Gets the balance loaded by onConfirmOrderLoaded, so it must run after balance is set;
		// the helper reports the chosen type back through onPayTypeChanged.
		PayTypeHelper.setupPayView(this, this, payLayout, balance);

	}

	private void requestConfirmOrder() {

		presenter.requestConfirmOrder(chefId, selectedPackage.getPackageId());
	}

	private void submitOrder() {

		// Shows a toast and sends nothing until an address with an id is set.
		if (address == null || TextUtils.isEmpty(address.getAddrId())) {

			ToastUtils.show("\u8bf7\u6dfb\u52a0\u9001\u9910\u5730\u5740");
			return;
		}

		String couponId = selectedCoupon != null ? selectedCoupon.getCouponId() : "";
		presenter.submitOrder(chefId, cityId, flavorId, prepareType,
				noteText.getText().toString(), mealTimeParam,
				selectedPackage.getPackageId(), address.getAddrId(), payType.getChannel()
						.getCode(), couponId);
	}

	@Override
	public void onConfirmOrderLoaded(OnsiteConfirmOrderResult.OnsiteConfirmOrderData data) {

		// Step order matters: the combo text needs selectedPackage, initCoupon sets the default
		// coupon, and balance must be set before initPayView.
		onsiteOrderData = data;
		address = onsiteOrderData.getAddrInfo();
		// An address with an empty id counts as no address, so the add-address prompt shows
		// instead.
		if (TextUtils.isEmpty(address.getAddrId())) {

			address = null;
		}
		refreshAddress();
		setChefName();
		setMealTime();
		setComboText();
		coupons = onsiteOrderData.getCouponInfo();
		initCoupon();
		balance = onsiteOrderData.getBalance();
		initPayView();

		// The first prices shown come from the server's fee info; later package or coupon changes
		// are computed locally by recalculatePrice.
		priceInfo = onsiteOrderData.getFeeInfo();
		setPriceViews();
		setServeNum();
	}

	@Override
	public void onOrderSubmitted(SubmitOrderResult.SubmitOrderData data) {

		// Tells the caller an order was placed, opens its details with the id and the full submit
		// data, and closes this screen.
		setResult(RESULT_OK);
		orderId = data.getOrderId();
		Intent intent = new Intent(OnsiteConfirmOrderActivity.this,
				OnSiteOrderDetailsActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("submitOrderData", data);
		startActivity(intent);
		finish();
	}

	private void setServeNum() {

		serveNumText.setText(serveNum);
	}

	private void setPriceViews() {

		// Float concatenation shows values such as "170.0".
		realPrice = priceInfo.getTotalAmount();
		realPayPriceText.setText(getString(R.string.positive_yuan_sign)
				+ realPrice);

		remissionPrice = priceInfo.getTotalCouponAmount();
		remissionPriceText.setText(getString(R.string.remission_already)
				+ remissionPrice + getString(R.string.yuan));
	}
	
	/**
	 * 重新计算价格
	 */
	private void recalculatePrice() {
		
		// Price is the package price minus the coupon amount, both parsed from strings; e.g. "200"
		// and "30" give remission 30.0 and pay 170.0. With no coupon the remission is 0.
		remissionPrice = 0;
		if (selectedCoupon != null) {
			
			remissionPrice = Float.parseFloat(selectedCoupon.getAmount());
		}
		remissionPriceText.setText(getString(R.string.remission_already)
				+ remissionPrice + getString(R.string.yuan));
		
		realPrice = Float.parseFloat(selectedPackage.getPrice()) - remissionPrice;
		realPayPriceText.setText(getString(R.string.positive_yuan_sign)
				+ realPrice);
	}

	/**
	 * 刷新地址
	 */
	private void refreshAddress() {

		if (address != null) {

			addressInfoLayout.setVisibility(View.VISIBLE);
			addAddressLayout.setVisibility(View.GONE);

			customerNameText.setText(address.getUserName());
			phoneNumText.setText(address.getPhone());
			addressText.setText(address.getAddress());

		} else {

			addressInfoLayout.setVisibility(View.GONE);
			addAddressLayout.setVisibility(View.VISIBLE);
		}
	}

	private void setChefName() {

		chefNameText.setText(chefName);
	}

	private void setMealTime() {

		mealTimeText.setText(mealTime);
	}

	private void setComboText() {

		comboText.setText(selectedPackage.getPackageName());
	}

	/**
	 * The coupon row is found, shown and made clickable only when coupons exist, so couponLayout
	 * and couponText stay null otherwise.
	 */
	private void initCoupon() {

		if (!CollectionUtils.isEmpty(coupons)) {

			selectedCoupon = coupons.get(0);
			couponLayout = (RelativeLayout) findViewById(R.id.couponRelative);
			couponLayout.setVisibility(View.VISIBLE);
			couponLayout.setOnClickListener(this);
			couponText = (TextView) findViewById(R.id.couponTextView);
			setCouponText();
		}
	}

	private void setCouponText() {

		if (selectedCoupon != null) {
			// Shows the title followed directly by the amount and the yuan suffix.
			couponText.setText(selectedCoupon.getTitle() + selectedCoupon.getAmount()
					+ getString(R.string.yuan));
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.submitOrderButton:
			submitOrder();
			break;

		case R.id.addressRelative:
			Intent intent = new Intent(OnsiteConfirmOrderActivity.this,
					SelectAddressActivity.class);
			// Passes the current address, which may be null, to the picker; the picked address
			// returns under request code 2002.
			intent.putExtra("address", address);
			startActivityForResult(intent, 2002);
			break;

		case R.id.couponRelative:

			Intent couponIntent = new Intent(this, MyCouponsActivity.class);
			// Copies the coupon list into an ArrayList because the parcelable extra needs one; the
			// pick returns under 2003.
			couponIntent.putParcelableArrayListExtra("couponList",
					new ArrayList<CouponInfoData>(coupons));
			couponIntent.putExtra("confirm_order_type", "KitchenConfirm");
			startActivityForResult(couponIntent, 2003);
			break;

		case R.id.noteRelative:

			Intent noteIntent = new Intent(this, OrderNoteActivity.class);
			noteIntent.putExtra("witchPage", "smPage");
			// Earlier note and label values are passed back in, so the note screen can show them
			// again.
			if (!TextUtils.isEmpty(noteKey)) {

				noteIntent.putExtra("noteKey", noteKey);
			}

			if (!TextUtils.isEmpty(labelKey)) {

				noteIntent.putExtra("labelKey", labelKey);
			}
			startActivityForResult(noteIntent, 2001);
			break;

		case R.id.serveNumText:

			// Dials the service number from the base config, the same text this view shows.
			PhoneUtils.dial(this, serveNum);
			break;

		case R.id.comboRelative:
			showComboDialog();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled results are ignored, so earlier picks stay in place.
		if (resultCode == RESULT_OK) {

			if (requestCode == 2003) {

				selectedCoupon = (CouponInfoData) data.getSerializableExtra("couponData");
				setCouponText();
				recalculatePrice();

			} else if (requestCode == 2001) {

				noteKey = data.getStringExtra("noteKey");
				labelKey = data.getStringExtra("labelKey");
				String note = "";
				if (!TextUtils.isEmpty(noteKey)) {

					note = noteKey;
				}

				// Joins note and label with a comma only when both are present; e.g. "a" and "b"
				// give "a,b", and "a" alone gives "a".
				if (!TextUtils.isEmpty(noteKey) && !TextUtils.isEmpty(labelKey)) {
					note += ",";
				}

				if (!TextUtils.isEmpty(labelKey)) {

					note += labelKey;
				}
				noteText.setText(note);

			} else if (requestCode == 2002) {

				address = (Address) data.getSerializableExtra("resultAddress");
				refreshAddress();
			}
		}
	}

	@Override
	public void onPayTypeChanged(PayType payType) {
		
		this.payType = payType;
	}
	
	private void showComboDialog() {
		
		// A new dialog is built on each open; the field keeps it so the item click handler can
		// dismiss it.
		comboDialog = new Dialog(this, R.style.Theme_Dialog);
		comboDialog.setContentView(createComboView());
		comboDialog.show();
	}
	
	private View createComboView() {
		
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_onsite_confirm_order_coupon, null);
		int height = getResources().getDimensionPixelSize(R.dimen.dialog_onsite_confirm_order_coupon_height);
		// Fixes the dialog content at full width and at the height given by the dimension
		// resource.
		view.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, height));
		
		final ComboListAdapter adapter = new ComboListAdapter(this);
		adapter.setSelectedPackage(selectedPackage);
		adapter.setPackages(packages);
		
		ListView couponListView = (ListView) view.findViewById(R.id.couponListView);
		couponListView.setAdapter(adapter);
		couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Replaces the package, closes the dialog, and updates the name and prices; the
				// coupon stays selected and is still subtracted.
				selectedPackage = (OnsitePackageData) adapter.getItem(position);
				comboDialog.dismiss();
				setComboText();
				recalculatePrice();
			}
		});
		
		return view;
	}
}
