/*
 * Shows one order's details and lets the user pay for it again. initData reads the order id and
 * the payment and share flags from the keyed values handled by get, put and remove, and then
 * getData loads the order and passes it to OrderDetailUtils along with a click listener. That
 * listener opens a sheet of payment methods. WeChat and Alipay go straight to orderRePay, while
 * balance payment first asks for the service password. After a successful repay, the code stores
 * keys and starts a new instance of this activity, whose initData reads them and may offer to
 * share the order.
 */
package march.android.goodchef.activity.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdavex.cook.R;
import com.obdavex.cook.alipay.AlipayPayController;
import com.obdavex.cook.wxapi.WeiChatPayController;

import java.util.HashMap;

import march.android.goodchef.GoodChefActivity;
import march.android.goodchef.activity.MainActivity;
import march.android.goodchef.activity.mine.MineSetPwdActivity;
import march.android.goodchef.activity.utils.OrderDetailUtils;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.bean.OrderRePayBean;
import march.android.goodchef.bean.PayOrderBean;
import march.android.goodchef.bean.ShareBean;
import march.android.goodchef.listenner.OnAlipayListenner;
import march.android.goodchef.listenner.PwdVerificationListenner;
import march.android.goodchef.listenner.impl.OnShareResultListennerImpl;
import march.android.goodchef.listenner.impl.OnWXPayListennerImpl;
import march.android.goodchef.net.RequestUiLoadingCallback;
import march.android.goodchef.resultbean.OrderDetailResult;
import march.android.goodchef.servicebean.OrderBean;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.MarchGetIpUtils;
import march.android.goodchef.utils.controller.PwdVerificationController;
import march.android.goodchef.utils.controller.ShareOrderController;
import march.android.http.RequestError;
import march.android.utils.ToastUtils;
import march.android.widget.dialog.CustomSheetDialog;

public class OrderDetailActivity extends GoodChefActivity {
	private Context ctx;
	private UserBean userBean;
	private OrderDetailUtils utils;
	private OrderBean mOrderBean;
	private RequestQueue queue;
	/**
	 * Set by whichever initData block runs last, so an orderRePayBean entry overrides a
	 * payOrderBean entry. It is used by the detail request, the repay request and the share URL.
	 */
	private String orderId;
	
	/**
	 * Non-null only when this screen was opened after a repay, and it makes the back key go to the
	 * main screen.
	 */
	private String payOrderBack;
	private OrderRePayBean orderRePayBean;
	
	/**
	 * The share prompt needs both this flag and isShare to be true.
	 */
	private boolean paySuccess = false;
	private boolean isShare = false;
	private String shareUrl = "";
	
	private ShareOrderController controller;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		ctx = this;
		// initData must run before getData, because getData sends the orderId that initData sets.
		userBean = (UserBean) get("userBean");
		queue = Volley.newRequestQueue(this);
		utils = new OrderDetailUtils(this);
		initData();
		getData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume so that a password set in MineSetPwdActivity is seen by
		// orderRePayVip.
		userBean = (UserBean) get("userBean");
		
		// The key is removed before reloading, so one added comment causes only one refresh.
		if(get("addCommentSuccess") != null){
			remove("addCommentSuccess");
			getData();
		}
	}
	
	@Override
	protected void onDestroy() {
		if(queue != null){
			queue.stop();
		}
		super.onDestroy();
	}
	
	private void initData() {
		if(get("orderBean") != null){
			OrderBean orderBean = (OrderBean) get("orderBean");
			// Each entry is removed once read, so a later instance of this screen does not pick it
			// up again.
			orderId = orderBean.getOrderId();
			remove("orderBean");
		}
		
		if(get("payOrderBean") != null){
			PayOrderBean payOrderBean = (PayOrderBean) get("payOrderBean");
			remove("payOrderBean");
			orderId = payOrderBean.getOrderBean().getOrderId();
			
			if(payOrderBean.getIsShare() == 1){
				isShare = true;
				shareUrl = payOrderBean.getShareUrl();
			}else{
				isShare = false;
			}
			
			// PAY_SUCCESS_ID is only read and cleared inside the payOrderBean and orderRePayBean
			// blocks, so without one of those two entries it stays stored.
			if(get("PAY_SUCCESS_ID") != null){
				remove("PAY_SUCCESS_ID");
				paySuccess = true;
			}else{
				paySuccess = false;
			}
		}
		
		if(get("orderRePayBean") != null){
			orderRePayBean = (OrderRePayBean)get("orderRePayBean");
			remove("orderRePayBean");
			
			// The id comes from its own key rather than from the bean, because orderRePay's
			// success handler puts it there.
			orderId = (String) get("orderRePayOrderId");
			remove("orderRePayOrderId");
			
			if(orderRePayBean.getIsShare() == 1){
				isShare = true;
				shareUrl = orderRePayBean.getShareUrl();
			}else{
				isShare = false;
			}
			
			if(get("PAY_SUCCESS_ID") != null){
				remove("PAY_SUCCESS_ID");
				paySuccess = true;
			}else{
				paySuccess = false;
			}
		}
		if(get("payOrderBack") != null){
			payOrderBack = (String)get("payOrderBack");
			remove("payOrderBack");
		}
	}
	
	private void getData() {
		paramsMap = new HashMap<String, Object>();
		paramsMap.put("orderId", orderId);
		
		ChefInterfaces.getOrderDetail(paramsMap,new RequestUiLoadingCallback<OrderDetailResult>(ctx, "加载数据中....", false) {
			@Override
			protected void onSuccess(OrderDetailResult result) {
				super.onSuccess(result);
				// When isSuccess is false, nothing is rendered and no share prompt appears.
				if(result.isSuccess()){
					mOrderBean = result.getOrderBean();
					utils.setData(mOrderBean,listener);
					
					// Called after setData, so the share prompt shows over a screen that is
					// already filled in.
					showShare();
					
				}
			}
			
			@Override
			protected void onFailure(RequestError error) {
				super.onFailure(error);
			}
		});
	}
	
	private void showShare() {
		if(isShare && paySuccess){
			ShareBean shareBean = new ShareBean();
			shareBean.setTitle("我刚刚在“好厨师”预定了一位大厨上门烧菜，你们也来试试吧！。");
			shareBean.setText("下载好厨师APP，预定厨师上门烧菜，四菜六菜八菜任你选。干净、健康、温馨、方便还时尚。");
			// For example, shareUrl "u", user id 5 and order "9" give "u?userId=5&orderId=9".
			shareBean.setUrl(shareUrl+"?userId="+userBean.getUserId()+"&orderId="+orderId);
			String message = "支付成功，分享订单";
			controller = new ShareOrderController(this, shareBean, message, new OnShareResultListennerImpl(this, userBean.getUserId(),2));
			controller.show();
		}
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			builder.dismiss();
			// The tapped label is compared with the same array entries that filled the sheet, so
			// each label matches exactly one branch.
			String method = (String) arg0.getItemAtPosition(arg2);
			if (method.equals(data1[0])) {
				payType = "W";
				orderRePay();
			} else if (method.equals(data1[1])) {
				payType = "A";
				orderRePay();
			} else if (method.equals(data2[0])) {
				payType = "S";
				orderRePayVip();
			} else {
				ToastUtils.showShort(OrderDetailActivity.this, "未知错误");
			}
		}
	};
	
	/** 用户支付方式 ：W 微信支付，A 支付宝支付，S 余额支付 */
	private String payType;
	private CustomSheetDialog.Builder builder;

	private String[] data1 = new String[] { "微信支付", " 支付宝支付" };
	private String[] data2 = new String[] { "余额支付" };

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			builder = new CustomSheetDialog.Builder(OrderDetailActivity.this);
			builder.setTitle("请选择支付方式");
			// Users of type 0 are offered WeChat and Alipay, and all other users are offered only
			// balance payment.
			if(userBean.getUserType() == 0){
				builder.setData(data1, onItemClickListener);
			}else{
				builder.setData(data2, onItemClickListener);
			}
			builder.create().show();
		}
	};
	
	/** 获取ip，并发送重新支付订单的请求 */
	private void orderRePay() {
		// Wi-Fi is tried before mobile data, and if neither gives an address the user sees a toast
		// and no request is sent.
		String ip = MarchGetIpUtils.getLocalIpAddressByWIFI(this);
		if (ip == null) {
			ip = MarchGetIpUtils.getLocalIpAddressByGPRS();
			if (ip == null) {
				ToastUtils.showShort(OrderDetailActivity.this, "获取是手机ip失败");
				return;
			}
		}
		paramsMap = new HashMap<String, Object>();
		paramsMap.put("orderId", orderId);
		paramsMap.put("customerIp", ip);
		paramsMap.put("payType", payType);
		ChefInterfaces.orderRepay(paramsMap,new RequestUiLoadingCallback<OrderRePayBean>(ctx, "加载数据中....", false) {
			@Override
			protected void onSuccess(OrderRePayBean result) {
				super.onSuccess(result);
				
				if(result.isSuccess()){
					// These are stored before the method branch, so the next instance of this
					// screen opens with the back-to-main behaviour and the right order id.
					put("payOrderBack", "payOrderBack");
					put("orderRePayOrderId", orderId);
					orderRePayBean = result;
					if(payType.equals("W")){
						// For WeChat, the bean and the return class are stored now, because the
						// result arrives through OnWXPayListennerImpl rather than through
						// alipayListenner.
						put("orderRePayBean", orderRePayBean);
						put("pay_success_go", OrderDetailActivity.class);
						
						WeiChatPayController.getInsatnce(OrderDetailActivity.this, orderRePayBean.getPackageInfo() , new OnWXPayListennerImpl(loadingController)).start();
						
					}else if(payType.equals("A")){
						
						AlipayPayController.getInstance(OrderDetailActivity.this, orderRePayBean.getPackageInfo(), alipayListenner).start();
						
					}else{
						// Balance payment is complete once the server replies with success, so it
						// is marked successful right away.
						put("PAY_SUCCESS_ID", "success");
						showPayDialog("支付成功");
					}
				}else{
					// Code 402 shows the server's own message, and every other failure shows a
					// generic one.
					if(result.getCode() == 402){
						showDialog(result.getMessage());
					}else{
						showDialog("支付失败");
					}
				}
			}
			@Override
			protected void onFailure(RequestError error) {
				super.onFailure(error);
				showDialog("支付失败");
			}
		});
	}
	
	/**
	 * vip用户支付验证
	 */
	PwdVerificationController verificationController;
	private void orderRePayVip() {
		// A null, empty or literal "null" password sends the user to set one, and onResume then
		// picks up the new password.
		if(userBean.getPassword() == null || userBean.getPassword().equals("") || userBean.getPassword().equals("null")){
			startActivity(new Intent(OrderDetailActivity.this,MineSetPwdActivity.class));
		}else{
			verificationController = new PwdVerificationController(this, verificationListenner);
			verificationController.show();
		}
	}
	
	private PwdVerificationListenner verificationListenner = new PwdVerificationListenner() {
		
		@Override
		public void success() {
			// Only balance payment reaches this point, so orderRePay runs with payType "S".
			orderRePay();
		}
		
		@Override
		public void fail(int type) {
			// Type 0 means the password was wrong, and any other type means nothing was entered.
			if(type == 0){
				ToastUtils.showShort(OrderDetailActivity.this, "服务密码错误");
			}else{
				ToastUtils.showShort(OrderDetailActivity.this, "请输入服务密码");
			}
		}
	};

	private OnAlipayListenner alipayListenner = new OnAlipayListenner() {
		
		@Override
		public void onSuccess() {
			put("PAY_SUCCESS_ID", "success");
			showPayDialog("支付成功");
		}
		
		@Override
		public void onStart() {
		}
		
		@Override
		public void onFail() {
			showDialog("支付失败");
		}
		
		@Override
		public void onConfirming() {
			// A payment that is still being confirmed also sets PAY_SUCCESS_ID, so the share
			// prompt can appear for it too.
			put("PAY_SUCCESS_ID", "success");
			showPayDialog("支付成功，等待确认");
		}
	};
	
	private void showDialog(String message){
		showDialog("提示", message, "确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		}, null, null);
	}
	private void showPayDialog(String message){
		showDialog("提示", message, "确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				// The bean is stored before the new instance starts, because its initData needs it
				// to set orderId and the share flags, while this instance itself is left open.
				put("orderRePayBean", orderRePayBean);
				startActivity(new Intent(OrderDetailActivity.this, OrderDetailActivity.class));
			}
		}, null, null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Only after a repay does back open MainActivity with pager item 2 and consume the
			// key, and otherwise the default back handling applies.
			if (KeyEvent.KEYCODE_BACK == keyCode && payOrderBack != null) {
				put("main_view_pager_item", 2);
				startActivity(new Intent(OrderDetailActivity.this, MainActivity.class));
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
