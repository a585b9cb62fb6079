/*
 * Shows the VIP application screen for one membership level, chosen by the caller through the
 * takeVipIndex extra, lets the user pick a payment method, and starts the recharge. onCreate fills
 * the banner and the two payment rows and wires up clicks. onClick dials the service phone,
 * switches the checked row, or calls recharge. recharge builds the request from takeVipIndex and
 * the selected row, and on success handelData passes the returned package to the WeChat or Alipay
 * controller. Alipay results come back through alipayListenner, which shows a dialog that can lead
 * back to MainActivity.
 */
package march.android.goodchef.activity.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdavex.cook.R;
import com.obdavex.cook.alipay.AlipayPayController;
import com.obdavex.cook.wxapi.WeiChatPayController;

import java.util.HashMap;

import march.android.goodchef.GoodChefActivity;
import march.android.goodchef.activity.MainActivity;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.listenner.OnAlipayListenner;
import march.android.goodchef.listenner.impl.OnWXPayListennerImpl;
import march.android.goodchef.net.RequestUiLoadingCallback;
import march.android.goodchef.resultbean.RechargeResult;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.GoodChefUtils;
import march.android.goodchef.utils.MarchGetIpUtils;
import march.android.http.RequestError;
import march.android.utils.ToastUtils;
import march.android.widget.relativelayout.CustomTitleView;

/**
 * @category 申请VIP
 */
public class MineApplyVipActivity extends GoodChefActivity implements
		View.OnClickListener {
	/**
	 * Indexed by takeVipIndex, like money further down, so both need one entry per level; index 2
	 * shows apply_vip_3 and charges 5000.
	 */
	private int[] topImages = { R.drawable.apply_vip_1, R.drawable.apply_vip_2,
			R.drawable.apply_vip_3, R.drawable.apply_vip_4 };
	/**
	 * The following arrays are parallel and indexed by row position: 0 is the first payment row
	 * and 1 the second. payTypes further down must keep the same order.
	 */
	private int[] ids = { R.id.pay_w, R.id.pay_a };
	private int[] imageIds = { R.drawable.pay_w, R.drawable.pay_a };
	private int[] textIds = { R.string.f1p_w, R.string.f1p_a };
	private int[] desIds = { R.string.f1p_w_des, R.string.f1p_a_des };
	private View[] views = new View[ids.length];
	private CheckBox[] checkBoxs = new CheckBox[ids.length];

	/**
	 * Index of the checked payment row. It starts at 0, so the first row is preselected and
	 * recharge sends payTypes[0] unless the user clicks another row.
	 */
	private int position = 0;
	private int oldPosition = 0;

	private ImageView applyVipImaView;
	private RelativeLayout phoneAppLayout; // 电话咨询
	private UserBean userBean;
	private Context ctx;
	private String phoneNumber; // 电话
	/**************** view *******************/
	private ImageView imageView;
	private TextView textView;

	/**
	 * Read from the intent extra with a default of 0. It is used as an index into topImages and
	 * money, so it must lie in 0..3.
	 */
	private int takeVipIndex; // 是申请那个等级的会员

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_apply_vip);
		ctx = this;
		queue = Volley.newRequestQueue(this);
		userBean = (UserBean) get("userBean");
		titleView = (CustomTitleView) findViewById(R.id.title);
		titleView.getCenterView().setText(R.string.f4a_apply_vip);

		takeVipIndex = getIntent().getIntExtra("takeVipIndex", 0);

		applyVipImaView = (ImageView) findViewById(R.id.apply_vip);
		applyVipImaView.setImageResource(topImages[takeVipIndex]);

		for (int i = 0; i < ids.length; i++) {
			views[i] = findViewById(ids[i]);
			imageView = (ImageView) views[i].findViewById(R.id.imageView);
			textView = (TextView) views[i].findViewById(R.id.textView);
			TextView des = (TextView) views[i].findViewById(R.id.des);
			des.setText(desIds[i]);
			checkBoxs[i] = (CheckBox) views[i].findViewById(R.id.checkBox);
			imageView.setImageResource(imageIds[i]);
			textView.setText(textIds[i]);
			// The tag carries the row index that onClick reads back in its default branch.
			views[i].setTag(i);
			views[i].setOnClickListener(this);
		}

		checkBoxs[position].setChecked(true);

		phoneAppLayout = (RelativeLayout) findViewById(R.id.phoneAppLayout);
		phoneAppLayout.setOnClickListener(this);

		// Read from the shared store and passed unchanged to GoodChefUtils.ringUp when the
		// consulting row is clicked.
		phoneNumber = (String) get("servicePhone");
		rechargeTextView = (TextView) findViewById(R.id.recharge);
		rechargeTextView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {// 拨打服务电话
		case R.id.phoneAppLayout:
			GoodChefUtils.ringUp(MineApplyVipActivity.this, phoneNumber);
			break;
		case R.id.recharge:
			recharge();
			break;
		default://选择充值类型
			// Only the payment rows reach this branch, and their tags were set in onCreate.
			// Unchecking the old row before checking the new one keeps one box checked; clicking
			// the checked row again unchecks and rechecks the same box.
			int index = (Integer) v.getTag();
			oldPosition = position;
			position = index;
			checkBoxs[oldPosition].setChecked(false);
			checkBoxs[position].setChecked(true);
			break;
		}
	}

	/**************** 充值 ********************/
	/****************** 网络请求 ***********************/
	private int[] money = { 1000, 3000, 5000, 10000 }; // 充值金额
	private TextView rechargeTextView; // 充值
	private String[] payTypes = { "W", "A" };
	private RequestQueue queue; // 请求队列


	/**
	 * @category 充值
	 */
	private void recharge() {
		// The device IP is sent as customerIp. Wi-Fi is tried first, then the mobile network; if
		// both return null, the user sees a toast and no request is sent.
		String ip = MarchGetIpUtils.getLocalIpAddressByWIFI(this);
		if (ip == null) {
			ip = MarchGetIpUtils.getLocalIpAddressByGPRS();
			if (ip == null) {
				ToastUtils.showShort(this, "获取是手机ip失败");
				return;
			} 
		}
		
		paramsMap = new HashMap<String, Object>();
		paramsMap.put("userId", userBean.getUserId());
		// Levels are sent one-based: takeVipIndex 0 becomes userType 1 with money 1000, and
		// takeVipIndex 3 becomes userType 4 with money 10000.
		paramsMap.put("userType", takeVipIndex + 1);
		paramsMap.put("money", money[takeVipIndex]);
		// Position 0 sends W and position 1 sends A; handelData later compares against these same
		// strings.
		paramsMap.put("payType", payTypes[position]);
		paramsMap.put("isInvoice", 0);// 是否需要发票 0 不需要 1 需要
		paramsMap.put("customerIp", ip);
		ChefInterfaces.memberRecharge(paramsMap,
				new RequestUiLoadingCallback<RechargeResult>(ctx, "加载数据中....",false) {
					@Override
					protected void onSuccess(RechargeResult result) {
						super.onSuccess(result);
						// Only a successful result carries a package to pay with. A failed result
						// just shows a toast, and a network failure is left to the base callback.
						if (result.isSuccess()) {
							handelData(result.getPkg());
						} else {
							ToastUtils.showShort(ctx, "充值失败");
						}
					}

					@Override
					protected void onFailure(RequestError error) {
						super.onFailure(error);
					}
				}
		);
	}
	
	/**
	 * 处理微信，支付宝的数据
	 * @param pkg
	 */
	private void handelData(String pkg) {
		// Before WeChat pay starts, page index 3 and MainActivity are put into the shared store.
		// The WeChat outcome goes to OnWXPayListennerImpl with the loading controller, not to
		// alipayListenner.
		if (payTypes[position].equals("W")) {// 微信充值
			put("main_view_pager_item", 3);
			put("pay_success_go", MainActivity.class);
			WeiChatPayController.getInsatnce(MineApplyVipActivity.this, pkg, new OnWXPayListennerImpl(loadingController)).start();
			
		} else if (payTypes[position].equals("A")) {// 支付宝充值
			AlipayPayController.getInstance(this, pkg, alipayListenner).start();
		} else {//其他错误
			ToastUtils.showShort(this, "未知错误");
		}
	}
	

	/**
	 * 支付结果处理
	 */
	private OnAlipayListenner alipayListenner = new OnAlipayListenner() {

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess() {// 支付成功
			showPayDialog(true,"支付成功");
		}

		@Override
		public void onFail() {// 支付失败
			showPayDialog(false,"支付失败");
		}
		
		@Override
		public void onConfirming() {//支付结果确认中
			// A result that is still being confirmed is treated like a success, so the dialog also
			// offers the way back to MainActivity.
			showPayDialog(true,"支付成功，等待确认");
		}

	};
	
	private void showPayDialog(boolean paySuccess,String message) {
		DialogInterface.OnClickListener listener=null;
		// Only the success and confirming cases get a click listener. On failure a null listener
		// is passed, and no navigation follows.
		if (paySuccess) {
			 listener=new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
						// Stores 3 under main_view_pager_item, the same key handelData sets for
						// WeChat, then opens MainActivity.
						put("main_view_pager_item", 3);
						startActivity(new Intent(MineApplyVipActivity.this,MainActivity.class));
					}
				};
		}
		showDialog("提示",message,"确认",listener,null,null);
	}

	@Override
	protected void onDestroy() {
		// queue is created in onCreate, so this check only matters if onCreate did not reach that
		// line.
		if (queue != null) {
			queue.stop();
		}
		super.onDestroy();
	}

}
