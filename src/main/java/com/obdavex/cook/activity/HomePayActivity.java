/*
 * Lets the user pay for an order passed in the intent, choosing a pay type, an optional coupon and
 * optional extra plus goods, and shows the resulting price. onCreate builds the pay-type rows,
 * then fills the plus-goods grid from a base-info request for the order's city. Results from the
 * coupon, plus-goods and password screens come back through onActivityResult, which updates coupon
 * or selectedGoods and calls updatePrice. Tapping pay first records the device IP. Type "S" then
 * runs an ADD_PLUS_FOOD check and a password dialog before submitPayOrder; the other types call
 * submitPayOrder directly. submitPayOrder stores payOrderResult, which the WxPay and AliPay
 * callbacks later read to open the order detail.
 */
package com.obdavex.cook.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.codelibrary.utils.LogUtils;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.code.http.HttpRequest;
import com.calronix.android.framework.code.http.RequestParams;
import com.calronix.android.framework.code.http.result.ResultUtils;
import com.calronix.android.framework.utils.ToastUtils;
import com.calronix.android.thirdparty.pay.alipay.AliPay;
import com.calronix.android.thirdparty.pay.alipay.AliPayCallback;
import com.calronix.android.thirdparty.pay.weixin.WxPay;
import com.calronix.android.thirdparty.pay.weixin.WxPayCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.cook.R;
import com.obdavex.cook.adapter.BaseListAdapter;
import com.obdavex.cook.http.HttpCallback;
import com.obdavex.cook.http.api.ApiRequests;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.AddPlusFoodResult;
import com.obdavex.cook.http.result.BaseInfoResult;
import com.obdavex.cook.http.result.BaseInfoResult.CategoryPlusEntityData;
import com.obdavex.cook.http.result.BaseInfoResult.CategoryPlusEntityData.PlusData;
import com.obdavex.cook.http.result.PayOrderResult;
import com.obdavex.cook.http.result.SubmitOrderSimpleResult;
import com.obdavex.cook.http.result.data.CouponData;
import com.obdavex.cook.http.result.data.OrderData;
import com.obdavex.cook.http.result.data.PlusGoodData;
import com.obdavex.cook.http.result.data.PlusGoodsNotEnoughData;
import com.obdavex.cook.http.result.data.UserData;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.utils.DialogUtils;
import com.obdavex.cook.utils.PwdInputDialog;
import com.obdavex.cook.view.NoScrollGridView;
import com.obdavex.cook.wxapi.WXPayEntryActivity;

import de.greenrobot.event.EventBus;

import march.android.goodchef.bean.DeviceMessage;
import march.android.goodchef.utils.GoodChefDeviceUtil;
import march.android.goodchef.utils.MarchGetIpUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Screen state lives in fields declared at the end of the class. selectedPayIndex indexes the
 * parallel arrays payIds, payIcons, payNames, payTypes, payViews and payCheckBoxes, so all of them
 * must keep the same order.
 */
public class HomePayActivity extends AppBarActivity implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// One counter is reused by both pay-row loops below.
		int i;
		// 获取用户对象
		user = UserSession.getUser();
		setContentView(R.layout.activity_home_pay);
		context = this;
		// Intent传值
		Intent intent = getIntent();
		// submitOrder must be present, because updatePrice parses submitOrder.orderPrice later in
		// this method.
		submitOrder = (SubmitOrderSimpleResult) intent.getSerializableExtra("submitOrder");
		// cityId picks which category's plus list is taken from the base-info response.
		cityId = intent.getStringExtra("submitOrderCityId");

		// 绑定支付布局
		setBarTitle("");
		scrollView = (ScrollView) this.findViewById(R.id.scrollview);
		// Every pay row is an included layout with the same child ids. Only the checkbox is kept
		// per row; payIcon and payName are overwritten on each pass. The tag stores the row index,
		// which the default branch of onClick reads back.
		for (i = 0; i < payIds.length; i++)
		{
			payViews[i] = findViewById(payIds[i]);
			payIcon = (ImageView) payViews[i].findViewById(R.id.imageView);
			payName = (TextView) payViews[i].findViewById(R.id.textView);
			payCheckBoxes[i] = (CheckBox) payViews[i].findViewById(R.id.checkBox);
			payIcon.setImageResource(payIcons[i]);
			payName.setText(payNames[i]);
			payViews[i].setTag(i);
			payViews[i].setOnClickListener(this);
		}
		// 区分用户类型,并给予默认支付方式
		if (user.userType == 0)
		{
			findViewById(R.id.line3).setVisibility(View.GONE);
			payViews[payIds.length - 1].setVisibility(View.GONE);
		}
		else
		{
			for (i = 0; i < payViews.length - 1; i++)
			{
				payViews[i].setVisibility(View.GONE);
			}
			findViewById(R.id.line1).setVisibility(View.GONE);
			findViewById(R.id.line2).setVisibility(View.GONE);
			findViewById(R.id.line3).setVisibility(View.GONE);
			selectedPayIndex = payIds.length - 1;
		}
		// Checks whichever row the branch above made the default.
		payCheckBoxes[selectedPayIndex].setChecked(true);
		// 绑定优惠券布局
		couponLayout = (RelativeLayout) this.findViewById(R.id.coupon);
		couponDesc = (TextView) this.findViewById(R.id.coupon_des);
		couponDesc.setTextColor(this.getResources().getColor(R.color.form));
		couponLayout.setOnClickListener(this);

		// 绑定附加加料GridView
		gridView = (NoScrollGridView) this.findViewById(R.id.gridView);
		// Each cell shows the PlusData name and a checkbox driven by item.selected, which
		// markSelectedPlus maintains. The image is requested only when the ImageView has no
		// drawable yet and the item has a url.
		goodsAdapter = new BaseListAdapter<BaseInfoResult.CategoryPlusEntityData.PlusData>(this,
				R.layout.plus_food_grid_item)
		{
			@Override
			public void convert(com.obdavex.cook.adapter.ViewHolder holder, int position, PlusData object)
			{
				BaseInfoResult.CategoryPlusEntityData.PlusData item = (BaseInfoResult.CategoryPlusEntityData.PlusData) object;
				((TextView) holder.getView(R.id.tv_plusFood_gridItem_name)).setText(item.name);
				((CheckBox) holder.getView(R.id.checkBox_plusFoodGrid)).setChecked(item.selected);
				final ImageView iv = (ImageView) holder.getView(R.id.iv_plusFoodItem_icon);
				if (iv.getDrawable() == null && (!TextUtils.isEmpty(item.url)))
				{
					ImageLoader.getInstance().displayImage(item.url, iv);
				}
			}
		};
		// Scrolls the page back to the top after each completed grid layout, for example after the
		// base-info response fills the grid.
		gridView.setLayoutListener(new NoScrollGridView.LayoutListener()
		{
			@Override
			public void onLayoutComplete()
			{
				scrollView.scrollTo(0, 0);
			}
		});
		gridView.setAdapter(goodsAdapter);
		// gridItem点击事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// 获取点击的item并转到对应的详情页面
				PlusData entity = goodsAdapter.getItem(position);
				// Opens the detail page for this plus category with request code 1010. If a good
				// is already chosen for the category, its id is passed so the page can show it;
				// the reply is handled in onActivityResult.
				HomePayActivity.this.intent = new Intent(HomePayActivity.this, HomeAdditionalActivity.class);
				HomePayActivity.this.intent.putExtra("categoryEntity", entity);
				HomePayActivity.this.intent.putExtra("businessPhone", businessPhone);
				PlusGoodData data = selectedGoods.get(entity.id);
				if (data != null)
				{
					HomePayActivity.this.intent.putExtra("selectedGoodsId", data.id);
				}
				startActivityForResult(HomePayActivity.this.intent, 1010);
			}
		});

		// 绑定底部价格布局
		priceText = (TextView) this.findViewById(R.id.price);
		// priceText must be bound before this call. At this point there is no coupon and no chosen
		// goods, so the price equals orderPrice.
		updatePrice();
		payButton = (TextView) this.findViewById(R.id.pay);
		payButton.setOnClickListener(this);

		// 支付回调绑定
		weixinPay = new WxPay(this, weixinCallback);
		alipayPay = new AliPay(this, alipayCallback);

		// 网络请求
		DeviceMessage deviceParams = new DeviceMessage(this, GoodChefDeviceUtil.getDeviceId(this));
		String userId = String.valueOf(UserSession.getUserId());
		// On success, the first category whose cityId equals this screen's cityId is found and its
		// plusList is appended to selectedPlus. If no category matches, the grid gets an empty
		// list. A failure is ignored, so the grid stays empty.
		ApiRequests.requestBaseInfo(deviceParams, userId, cityId, new RequestCallback()
		{
			@Override
			public void onSuccess(BaseResult result)
			{
				BaseInfoResult baseInfoResult = (BaseInfoResult) result;
				if (ResultUtils.isSuccess(HomePayActivity.this, baseInfoResult))
				{
					businessPhone = baseInfoResult.commercialTel;
					for (CategoryPlusEntityData categoryPlusEntity : baseInfoResult.categoryPlus)
					{
						if (categoryPlusEntity.cityId.equals(cityId))
						{
							for (PlusData plusData : categoryPlusEntity.plusList)
							{
								selectedPlus.add(plusData);
							}
							break;
						}
					}
					// The adapter holds the same list that markSelectedPlus later mutates, so
					// notifyDataSetChanged is enough to show changes.
					goodsAdapter.setData(selectedPlus);
					goodsAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(RequestError requestError)
			{
			}
		});
	}

	/**
	 * 更新价格
	 */
	final void updatePrice()
	{

		// Final price is orderPrice plus chosen goods minus usedGoods minus the coupon value,
		// clamped at 0. Example: orderPrice "30", one good at "5.5" and a coupon of 10 give 25.5.
		// A price string that does not parse makes Float.valueOf throw.
		float price = Float.valueOf(submitOrder.orderPrice);
		float plusTotalPrice = 0;
		for (String id : selectedGoods.keySet())
		{
			PlusGoodData plusGood = selectedGoods.get(id);
			plusTotalPrice += Float.valueOf(plusGood.price);
		}
		float usedPlusTotalPrice = 0;
		for (String id : usedGoods.keySet())
		{
			PlusGoodData plusGood = usedGoods.get(id);
			usedPlusTotalPrice += Float.valueOf(plusGood.price);
		}

		float finalPrice = plusTotalPrice - usedPlusTotalPrice + price;
		if (coupon != null)
		{
			finalPrice -= coupon.coupouValue;
		}
		if (finalPrice < 0)
			finalPrice = 0;
		// With the pattern "0.##", 25.0 shows as "25" and 25.456 shows as "25.46".
		priceText.setText(new DecimalFormat("0.##").format(finalPrice));
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v)
	{
		// Besides the coupon row and the pay button, every view using this listener is a pay row.
		// Those rows must carry an Integer tag, which the default branch casts.
		switch (v.getId())
		{
		case R.id.coupon:
		{
			// If couponUsed is set, only a toast appears. Otherwise the coupon list opens with
			// request code 1111.
			if (couponUsed)
			{
				ToastUtils.show("该订单已使用过现金券");
			}
			else
			{
				// 跳转至我的现金券页面
				intent = new Intent(this, MineCouponActivity.class);
				intent.putExtra("fromActivity", "HomePay");
				startActivityForResult(intent, 1111);
			}
		}
			break;
		case R.id.pay:
		{
			// Tries the WiFi address first, then the mobile one, and stops with a toast if neither
			// exists. The value is kept in customerIp because submitPayOrder reads it later,
			// including when called from the password dialog.
			customerIp = MarchGetIpUtils.getLocalIpAddressByWIFI(this);
			if (customerIp == null)
			{
				customerIp = MarchGetIpUtils.getLocalIpAddressByGPRS();
				if (customerIp == null)
				{
					ToastUtils.show("");
					return;
				}
			}
			// For "S", a password counts as missing when it is null, empty or the literal text
			// "null". In that case the set-password screen opens with request code 2222, and the
			// user has to tap pay again afterwards.
			if (payTypes[selectedPayIndex].equals("S"))
			{
				// 判断支付密码是否已设置
				if (user.password == null || user.password.equals("") || user.password.equals("null"))
				{
					// 前往设置密码页面
					Intent intent = new Intent(HomePayActivity.this, MineSetPwdActivity.class);
					intent.putExtra("type",1111);
					startActivityForResult(intent, 2222);
				}
				else
				{
					// 生成支付请求,发送至服务器
					PayRequest payRequest = new PayRequest();
					payRequest.orderId = submitOrder.orderId;
					payRequest.couponCode = coupon == null ? "0" : coupon.couponNo;
					payRequest.payType = payTypes[selectedPayIndex];
					payRequest.customerIp = customerIp;
					payRequest.plusGoodsIds = buildPlusGoodsIds();
					RequestCallback callback = new RequestCallback()
					{
						@Override
						public void onSuccess(BaseResult result)
						{
							// Success opens the password dialog, whose onConfirm calls
							// submitPayOrder. Code "405" reports goods that are out of stock, and
							// only the first entry of emptyPlusGoods is handled.
							AddPlusFoodResult res = (AddPlusFoodResult) result;
							// 检查附加商品是否足够
							if (res.isSuccess())
							{
								pwdDialog = new PwdInputDialog(HomePayActivity.this, dialogListener);
								pwdDialog.dialog.show();
							}
							else if ("405".equals(res.code))
							{
								final PlusGoodsNotEnoughData data = res.emptyPlusGoods.get(0);
								AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(HomePayActivity.this);
								dialogBuilder.setTitle("");
								dialogBuilder.setMessage(data.name + "");
								dialogBuilder.setPositiveButton("", new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										// 去除该商品
										dialog.dismiss();
										// selectedGoods is keyed by PlusData id, so the good is
										// removed by its categoryId. The grid and the price are
										// then refreshed, and the user must tap pay again.
										if (selectedGoods.containsKey(data.categoryId))
										{
											selectedGoods.remove(data.categoryId);
										}
										markSelectedPlus();
										goodsAdapter.notifyDataSetChanged();

										updatePrice();

									}
								});
								dialogBuilder.create().show();
							}
						}

						@Override
						public void onFailure(RequestError error)
						{
							ToastUtils.show(error.getMessage());
						}

					};

					HttpRequest
							.request(ApiUrls.ADD_PLUS_FOOD, AddPlusFoodResult.class,
									new RequestParams().put("couponCode", payRequest.couponCode)
											.put("customerIp", payRequest.customerIp)
											.put("orderId", payRequest.orderId).put("payType", payRequest.payType)
											.put("plusGoodsIdStr", payRequest.plusGoodsIds), callback);
				}

			}
			else
			{
				// Types W and A skip both the stock check and the password dialog.
				submitPayOrder();
			}
			break;
		}
		default:
		{
			// 点击支付选择器,切换支付方式
			int index = (Integer) v.getTag();
			lastPayIndex = selectedPayIndex;
			selectedPayIndex = index;
			payCheckBoxes[lastPayIndex].setChecked(false);
			payCheckBoxes[selectedPayIndex].setChecked(true);
		}
		}
	}

	/**
	 * 绑定已选择的附加食材,优惠券
	 * 
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            结果码
	 * @param data
	 *            回传值数据信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results that are not RESULT_OK are ignored for every request code.
		super.onActivityResult(requestCode, resultCode, data);
		// resquestCode == 1111:请求码，判断是哪个页面进行的回调结果
		// resultCode == RESULT_OK:结果码，判断是RESULT_OK，还是用户选择的RESULT_CANCEL
		if (requestCode == 1111 && resultCode == RESULT_OK)
		{
			// 获取已选择的优惠券信息,并显示到当前界面
			Bundle args = data.getExtras();
			// The new coupon replaces any earlier one. The row text shows its coupouValue.
			coupon = (CouponData) args.getSerializable("couponData");
			couponDesc.setText(coupon.coupouValue + "");
			// 更新价格
			updatePrice();
		}
		else if (requestCode == 1010 && resultCode == RESULT_OK)
		{
			// 绑定已选的商品
			Bundle args = data.getExtras();
			PlusData plusData = (PlusData) args.getSerializable("categoryEntity");
			PlusGoodData goodData = (PlusGoodData) args.getSerializable("plusGoodsEntity");
			// A null plusGoodsEntity means the detail page cleared this category. Otherwise put
			// replaces any earlier good, so each category holds at most one good.
			if (goodData == null)
			{
				if (selectedGoods.containsKey(plusData.id))
				{
					selectedGoods.remove(plusData.id);
				}
			}
			else
			{
				selectedGoods.put(plusData.id, goodData);
			}
			// 更新价格绑定
			markSelectedPlus();
			goodsAdapter.notifyDataSetChanged();
			updatePrice();
		}
		else if (requestCode == 2222 && resultCode == RESULT_OK)
		{
			String pwd = data.getStringExtra("psw");
			// Storing the new password on the session user lets the next pay tap pass the password
			// check.
			user.password = pwd;
		}

	}

	/** 已选择的商品绑定值 */
	final void markSelectedPlus()
	{
		// First clears every flag, so categories removed from selectedGoods lose their check. Then
		// it sets the flag for each PlusData whose id is a selectedGoods key.
		Set<String> keys = selectedGoods.keySet();
		for (PlusData plusData : selectedPlus)
		{
			plusData.selected = false;
			for (String key : keys)
			{
				if (plusData.id.equals(key))
				{
					plusData.selected = true;
					break;
				}
			}
		}
	}

	/** 拼接已选附加商品的id */
	private String buildPlusGoodsIds()
	{
		// Joins the chosen PlusGoodData ids with commas, and returns an empty string when nothing
		// is chosen. Ids 7 and 9 give "7,9" or "9,7", because HashMap order is unspecified.
		// deleteCharAt drops the trailing comma.
		StringBuilder sb = new StringBuilder("");
		if (selectedGoods.size() > 0)
		{
			for (String s : selectedGoods.keySet())
			{
				sb.append(selectedGoods.get(s).id).append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * 获取微信,支付宝支付结果的回调
	 */
	private WxPayCallback weixinCallback = new WxPayCallback()
	{
		@Override
		public void onSuccess()
		{
		}

		@Override
		public void onFailure(String errorMessage)
		{
			DialogUtils.showDialog(HomePayActivity.this, "", errorMessage, "", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					openOrderDetail(payOrderResult.order.orderId);
					finish();
				}
			}, null, null);
		};

		@Override
		public void onStart()
		{
		}
	};

	/**
	 * Each outcome shows a dialog whose button opens the order detail and closes this screen.
	 * onSuccess and onConfirm also post the order on the default EventBus first. payOrderResult
	 * must already be set by submitPayOrder.
	 */
	private final AliPayCallback alipayCallback = new AliPayCallback()
	{
		@Override
		public void onStart()
		{
			LogUtils.log(tag, "alipay start");
		}

		@Override
		public void onFailure(String errorInfo)
		{
			LogUtils.log(tag, "alipay fail");
			DialogUtils.showDialog(HomePayActivity.this, "", "", "", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					openOrderDetail(payOrderResult.order.orderId);
					finish();
				}
			}, null, null);
		}

		@Override
		public void onSuccess()
		{
			EventBus.getDefault().post(payOrderResult.order);
			DialogUtils.showDialog(HomePayActivity.this, "", "", "", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					openOrderDetail(payOrderResult.order.orderId);
					finish();
				}
			}, null, null);
		}

		@Override
		public void onConfirm()
		{
			LogUtils.log(tag, "alipay confirm");
			EventBus.getDefault().post(payOrderResult.order);
			DialogUtils.showDialog(HomePayActivity.this, "", "", "", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					openOrderDetail(payOrderResult.order.orderId);
					finish();
				}
			}, null, null);
		}
	};

	/** 支付密码弹窗 */
	PwdInputDialog.DialogListener dialogListener = new PwdInputDialog.DialogListener()
	{
		@Override
		public void onError()
		{
			ToastUtils.show("");
		}

		@Override
		public void onConfirm()
		{
			submitPayOrder();
		}
	};

	/** 提交支付订单 */
	private void submitPayOrder()
	{
		// 生成支付请求,发送至服务器
		PayRequest payRequest = new PayRequest();
		payRequest.orderId = submitOrder.orderId;
		payRequest.couponCode = coupon == null ? "0" : coupon.couponNo;
		payRequest.payType = payTypes[selectedPayIndex];
		payRequest.customerIp = customerIp;
		payRequest.plusGoodsIds = buildPlusGoodsIds();
		HttpCallback callback = new HttpCallback(context, "")
		{
			@Override
			public void onSuccess(BaseResult result)
			{
				PayOrderResult res = (PayOrderResult) result;
				// Lets HttpCallback do its own handling first, then checks the result code.
				super.onSuccess(res);
				// 处理支付订单结果
				if (ResultUtils.isSuccess(HomePayActivity.this, res))
				{
					payOrderResult = res;
					// If orderStatus is 100, no SDK step runs. For type "S" the order is posted on
					// EventBus, then the detail page opens and this screen finishes.
					if (100 == payOrderResult.order.orderStatus)
					{
						if (payTypes[selectedPayIndex].equals("S"))
						{
							OrderData data = payOrderResult.order;
							EventBus.getDefault().post(data);
						}
						openOrderDetail(payOrderResult.order.orderId);
						finish();
						return;
					}
					// 判定微信支付,支付宝支付
					if (payTypes[selectedPayIndex].equals("W"))
					{
						// Before WxPay starts, the order and request code 1111 are set in static
						// fields of WXPayEntryActivity.
						WXPayEntryActivity.requestCode = 1111;
						WXPayEntryActivity.orderData = payOrderResult.order;
						weixinPay.payInfo = payOrderResult.payPackage;
						LogUtils.log(tag, "weixin pay info : " + payOrderResult.payPackage);
						weixinPay.pay();
					}
					else if (payTypes[selectedPayIndex].equals("A"))
					{
						alipayPay.payInfo = payOrderResult.payPackage;
						LogUtils.log(tag, "alipay info : " + payOrderResult.payPackage);
						alipayPay.pay();
					}
					else
					{
						// Reached by any type other than W or A whose orderStatus is not 100.
						ToastUtils.show("");
					}
				}
				else
				{
					// 附加商品不足的异常检测
					if (res.code.equals("405"))
					{
						final PlusGoodsNotEnoughData data = res.emptyPlusGoods.get(0);
						if (data != null)
						{
							AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(HomePayActivity.this);
							dialogBuilder.setTitle("");
							dialogBuilder.setMessage(data.name + "");
							dialogBuilder.setPositiveButton("", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
									if (selectedGoods.containsKey(data.categoryId))
									{
										selectedGoods.remove(data.categoryId);
									}
									markSelectedPlus();
									goodsAdapter.notifyDataSetChanged();

									updatePrice();
								}
							});
							dialogBuilder.create().show();
						}
					}
					else
					{
						ToastUtils.show(res.code);
					}
				}
			}

			@Override
			public void onStart()
			{
				// Both lifecycle hooks only delegate to HttpCallback.
				super.onStart();
			}

			@Override
			public void onFailure(RequestError error)
			{
				super.onFailure(error);
			}

		};
		HttpRequest
				.request(ApiUrls.PAY_ORDER, PayOrderResult.class,
						new RequestParams().put("couponCode", payRequest.couponCode)
								.put("customerIp", payRequest.customerIp).put("orderId", payRequest.orderId)
								.put("payType", payRequest.payType).put("plusGoodsIdStr", payRequest.plusGoodsIds),
						callback);
	}

	/** 打开订单详情页面 */
	final void openOrderDetail(String orderId)
	{
		// 跳转至订单详情页
		Intent intent = new Intent(HomePayActivity.this, OrderDetailActivity.class);
		// The order id is passed under "order_id". Every caller finishes this activity right
		// after.
		intent.putExtra("order_id", orderId);
		startActivity(intent);
	}

	/**
	 * 支付请求,发送给服务器的数据bean
	 */
	public static final class PayRequest
	{
		public String orderId;
		public String couponCode;
		public String payType;
		public String customerIp;
		public String plusGoodsIds;

	}

	/** UI布局,支付相关的控件 */
	ScrollView scrollView;
	private RelativeLayout couponLayout;
	private TextView couponDesc;
	private NoScrollGridView gridView;
	private TextView priceText;
	private TextView payButton;
	private ImageView payIcon;
	private TextView payName;

	/** 支付相关变量 值方式, 支付宝支付, 微信支付变量对象 */
	private String[] payTypes =
	{ "W", "A", "S" };
	private int selectedPayIndex = 0;
	private int lastPayIndex = 0;
	/**
	 * Overwritten on every pay tap, before any request is built.
	 */
	private String customerIp = "";
	private AliPay alipayPay;
	private WxPay weixinPay;

	/** 优惠券相关变量 */
	private boolean couponUsed = false;
	private CouponData coupon;
	/**
	 * Set by submitPayOrder on success and read by the WxPay and AliPay callbacks. It is null
	 * until a PAY_ORDER request succeeds.
	 */
	PayOrderResult payOrderResult;

	/** 商家联系方式：电话 */
	String businessPhone = "";
	/** 提交订单对象、用户对象、context 、意图对象、的封装 */
	private UserData user;
	private SubmitOrderSimpleResult submitOrder;
	private Context context;
	/**
	 * Shared by the coupon click and the grid click; the pay branch uses a local Intent instead.
	 */
	Intent intent;

	/** 弹窗赋值 */
	PwdInputDialog pwdDialog;

	/** 城市id */
	String cityId = "";

	/** 附加商品相关的变量 */
	BaseListAdapter<PlusData> goodsAdapter;
	/** 已选的附加商品id:plusGoodData 的集合 */
	Map<String, PlusGoodData> selectedGoods = new HashMap<String, PlusGoodData>();
	/** 需从价格中扣除的附加商品 */
	private Map<String, PlusGoodData> usedGoods = new HashMap<String, PlusGoodData>();
	/** 附加商品集合 */
	List<PlusData> selectedPlus = new ArrayList<PlusData>();

	/** resources id, 用于给布局赋值, ids 控件id, icons 控件对应icon, names 布局名字 */
	private int[] payIds =
	{ R.id.pay_w, R.id.pay_a, R.id.pay_s };
	private int[] payIcons =
	{ R.drawable.pay_w, R.drawable.pay_a, R.drawable.pay_s };
	private int[] payNames =
	{ R.string.f1p_w, R.string.f1p_a, R.string.f1p_s };
	/**
	 * Sized from payIds, which keeps the view and checkbox arrays aligned with the pay-type
	 * arrays.
	 */
	private View[] payViews = new View[payIds.length];
	private CheckBox[] payCheckBoxes = new CheckBox[payIds.length];
}
