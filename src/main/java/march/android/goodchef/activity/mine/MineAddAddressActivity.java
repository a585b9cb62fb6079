/*
 * Collects a new delivery address, checks it locally and sends it to the server through
 * ChefInterfaces.addUserAddress. The area row opens a MineAddressController picker built from the
 * stored cityBeans, and the picker reports back through onResult, which fills cityId and areaId.
 * The add button runs checkInfo and builds paramsMap from the fields only when every check passes.
 * After a successful reply the new address is stored under "addUserAddrBean", the stored
 * FragmentStatusBean is flagged and the screen finishes.
 */
package march.android.goodchef.activity.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdavex.cook.R;

import java.util.HashMap;
import java.util.List;

import march.android.goodchef.GoodChefActivity;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.bean.FragmentStatusBean;
import march.android.goodchef.listenner.OnAddressListenner;
import march.android.goodchef.net.RequestUiLoadingCallback;
import march.android.goodchef.resultbean.SingleAddressResult;
import march.android.goodchef.servicebean.CityBean;
import march.android.goodchef.servicebean.UserAddrBean;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.MarchFormatVerificationutils;
import march.android.goodchef.utils.controller.MineAddressController;
import march.android.http.RequestError;
import march.android.utils.ToastUtils;
import march.android.widget.edittext.CustomClearEditText;
import march.android.widget.relativelayout.CustomTitleView;

public class MineAddAddressActivity extends GoodChefActivity implements
		View.OnClickListener,OnAddressListenner {

	private UserBean userBean;
	private RequestQueue queue;
	private Context ctx;
	private RelativeLayout areaLayout;
	private TextView areaTextView;
	private TextView nameTextView;
	private TextView phoneTextView;
	private CustomClearEditText addressEditText;
	private TextView addTextView;
	private MineAddressController addressController;

	private List<CityBean> cityBeans;
	private UserAddrBean addUserAddrBean;
	/**
	 * An empty cityId or a zero areaId means no area has been picked yet; checkInfo rejects the
	 * form until onResult sets both.
	 */
	private String cityId="";
	private int areaId=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_add_address);
		ctx = this;
		userBean = (UserBean) get("userBean");
		cityBeans = (List<CityBean>) get("cityBeans");
		queue = Volley.newRequestQueue(this);
		titleView = (CustomTitleView) findViewById(R.id.title);
		titleView.getCenterView().setText(R.string.f4a_add_title);
		nameTextView = (TextView) findViewById(R.id.name);
		phoneTextView = (TextView) findViewById(R.id.phone);
		areaLayout = (RelativeLayout) findViewById(R.id.areaLayout);
		areaTextView = (TextView) findViewById(R.id.area);
		// The activity passes itself as the OnAddressListenner, so each selection comes back
		// through onResult.
		addressController = new MineAddressController(MineAddAddressActivity.this, cityBeans,this);
		areaLayout.setOnClickListener(this);
		addressEditText = (CustomClearEditText) findViewById(R.id.address);
		addTextView = (TextView) findViewById(R.id.add);
		addTextView.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		queue.stop();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.areaLayout:
			addressController.show();
			break;
		case R.id.add:
			if(checkInfo()){
				paramsMap = new HashMap<String, Object>();
				paramsMap.put("userId", userBean.getUserId());
				paramsMap.put("name", nameTextView.getText().toString());
				paramsMap.put("phone", phoneTextView.getText().toString());
				paramsMap.put("cityId", cityId);
				paramsMap.put("areaId", areaId);
				paramsMap.put("address", addressEditText.getText().toString());
				// A reply with isSuccess false shows no dialog beyond what the base loading
				// callback does; only a request failure shows the failure dialog.
				ChefInterfaces.addUserAddress(paramsMap,
						new RequestUiLoadingCallback<SingleAddressResult>(ctx, null, false) {
							
							@Override
							protected void onSuccess(SingleAddressResult result) {
								super.onSuccess(result);
								if(result.isSuccess()){
									// Kept in a field so the dialog's click handler, which runs
									// later, can store it.
									addUserAddrBean = result.getUserAddrBean();
									showDialog("提示", "添加成功", "确定", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int arg1) {
											dialog.dismiss();
											// MineAllAddressActivity.onResume reads this key,
											// removes it and inserts the address at the top of its
											// list.
											put("addUserAddrBean", addUserAddrBean);
											// Assumes a FragmentStatusBean is already stored,
											// since it is dereferenced directly. Setting mineNeedsReload
											// flags that view as changed.
											FragmentStatusBean fragmentStatusBean = (FragmentStatusBean) get("fragmentStatusBean");
											fragmentStatusBean.setMineNeedsReload(true);
											put("fragmentStatusBean", fragmentStatusBean);
											finish();
										}
									}, null, null);
								}
							}
							
							@Override
							protected void onFailure(RequestError error) {
								super.onFailure(error);
								showDialog("提示", "添加失败", "确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int arg1) {
										dialog.dismiss();
									}
								}, null, null);
							}
						});
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks the fields in a fixed order and toasts only the first problem, so a form with both
	 * the name and the phone empty reports just the name. Trimming makes a value of only spaces
	 * count as empty.
	 */
	private boolean checkInfo(){
		boolean flag =false;
		if(nameTextView.getText().toString().trim().length()==0){
			ToastUtils.showShort(this, "请输入用户名");
		}else if(phoneTextView.getText().toString().trim().length()==0){
			ToastUtils.showShort(this, "请输入手机号");
		}else if(!MarchFormatVerificationutils.isMobileNO(phoneTextView.getText().toString().trim())){
			ToastUtils.showShort(this, "请输入正确的手机号码");
		}else if (cityId.equals("")||areaId==0) {
			ToastUtils.showShort(this, "请选择区域");
		}else if(addressEditText.getText().toString().trim().length()==0){
			ToastUtils.showShort(this, "请输入地址");
		}else{
			flag = true;
		}
		return flag;
	}

	/**
	 * Called by the picker. The label joins the two names with no separator.
	 */
	@Override
	public void onResult(String city, int area, String cityName,
			String areaName) {
		cityId = city;
		areaId = area;
		areaTextView.setText(cityName+areaName);
	}
}
