/*
 * Edits a saved address. The address comes from the "updateUserAddrBean" extra and the city list
 * from the shared "cityBeans" value. setData fills in the name, phone, area and street fields,
 * then finds the saved city and area in the list so the picker controller opens on them. The
 * picker reports a new choice through onResult, which overwrites the current cityId, areaId and
 * names. Tapping update runs checkInfo and sends the fields through updateAddr. On success it sets
 * shared flags and finishes; a server refusal or a request failure shows the same failure dialog.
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
import march.android.goodchef.servicebean.AreaBean;
import march.android.goodchef.servicebean.CityBean;
import march.android.goodchef.servicebean.UserAddrBean;
import march.android.goodchef.utils.MarchFormatVerificationutils;
import march.android.goodchef.utils.controller.MineAddressController;
import march.android.http.RequestError;
import march.android.utils.ToastUtils;
import march.android.utils.http.result.BaseResult;
import march.android.widget.edittext.CustomClearEditText;
import march.android.widget.relativelayout.CustomTitleView;

/**
 * 修改地址
 */
public class MineUpdateAddressActivity extends GoodChefActivity implements View.OnClickListener, OnAddressListenner{

	private UserAddrBean bean;
	private Context ctx;
	private TextView nameTextView;
	private TextView phoneTextView;
	private RelativeLayout areaLayout;
	private TextView areaTextView;
	private CustomClearEditText addressEditText;
	private MineAddressController addressController;
	private List<CityBean> cityBeans;
	/**
	 * An empty cityId or an areaId of 0 means no area is chosen, and checkInfo rejects either. If
	 * the saved city or area is not in cityBeans, they keep these defaults and the user must pick
	 * again.
	 */
	private String cityId = "";
	private int areaId = 0;
	private TextView updateTextView;
	private RequestQueue queue;
	private String cityName = "";
	private String areaName = "";
	/**
	 * Both positions stay 0 when no match is found, so the picker then opens on the first city and
	 * its first area.
	 */
	private int cityPosition;
	private int areaPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_update_address);
		
		ctx = this;
		cityBeans = (List<CityBean>) get("cityBeans");
		// getExtras() is dereferenced directly, so this screen must be started with the address
		// extra present.
		bean = (UserAddrBean) getIntent().getExtras().getSerializable("updateUserAddrBean");
		queue = Volley.newRequestQueue(this);
		initView();
	}
	
	@Override
	protected void onDestroy() {
		queue.stop();
		super.onDestroy();
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		// 初始化title
		titleView = (CustomTitleView) findViewById(R.id.title);
		titleView.getCenterView().setText(R.string.f4a_update_address);
		// 用户昵称
		nameTextView = (TextView) findViewById(R.id.name);
		phoneTextView = (TextView) findViewById(R.id.phone);
		
		// 选择区域
		areaLayout = (RelativeLayout) findViewById(R.id.areaLayout);
		areaTextView = (TextView) findViewById(R.id.area);
		areaLayout.setOnClickListener(this);
		
		// 写入具体地址
		addressEditText = (CustomClearEditText) findViewById(R.id.address);
		
		updateTextView = (TextView) findViewById(R.id.update);
		updateTextView.setOnClickListener(this);
		
		setData();
	}
	
	/**
	 * 填入数据
	 */
	private void setData() {
		nameTextView.setText(bean.getName());
		phoneTextView.setText(bean.getPhone());
		
		// List city ids are strings and the saved one is an int, so each list id is parsed for the
		// compare. For example, "12" matches a saved cityId of 12. A list id that is not numeric
		// throws NumberFormatException here.
		for(int i = 0; i < cityBeans.size(); i++) {
			if(Integer.parseInt(cityBeans.get(i).getCityId()) == bean.getCityId()) {
				cityPosition = i;
				cityId = cityBeans.get(i).getCityId();
				cityName = cityBeans.get(i).getCityName();
				List<AreaBean> areaBeans = cityBeans.get(i).getAreaBeans();
				for(int j = 0; j < areaBeans.size(); j++) {
					if(areaBeans.get(j).getAreaId() == bean.getAreaId()) {
						areaPosition = j;
						areaId = areaBeans.get(j).getAreaId();
						areaName = areaBeans.get(j).getAreaName();
						break;
					}
				}
				// The outer loop stops at the first matching city even when none of its areas
				// matched, leaving only the city filled in.
				break;
			}
		}
		
		// City and area names are joined with no separator. When nothing matched, both are empty
		// and the field shows blank.
		areaTextView.setText(cityName + areaName);
		// The controller is built only after the positions are found, so its initial selection is
		// the saved one. It is created during onCreate, before any tap on areaLayout can call
		// show().
		addressController = new MineAddressController(this, cityBeans, this, cityPosition, areaPosition);
		addressEditText.setText(bean.getAddress());
	}
	
	/**
	 * Only the ids and names change here. cityPosition and areaPosition keep their values from
	 * setData.
	 */
	@Override
	public void onResult(String cityId, int areaId, String cityName,
			String areaName) {
		this.cityId = cityId;
		this.areaId = areaId;
		this.cityName = cityName;
		this.areaName = areaName;
		
		areaTextView.setText(cityName + areaName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.areaLayout:
			addressController.show();
			break;
		case R.id.update:
			if(checkInfo()) {
				paramsMap = new HashMap<String, Object>();
				// uaid tells the server which saved address to overwrite. The other values are the
				// current screen state, including any area picked through onResult.
				paramsMap.put("uaid", bean.getUaid());
				paramsMap.put("name", nameTextView.getText().toString());
				paramsMap.put("phone", phoneTextView.getText().toString());
				paramsMap.put("cityId", cityId);
				paramsMap.put("areaId", areaId);
				paramsMap.put("address", addressEditText.getText().toString());
				ChefInterfaces.updateAddr(paramsMap, new RequestUiLoadingCallback<BaseResult>(ctx, null, false) {
					@Override
					protected void onSuccess(BaseResult result) {
						super.onSuccess(result);
						// A reply that arrives but reports failure goes to the same fail dialog as
						// a network error, so the user cannot tell the two apart.
						if(result.isSuccess()){
							MineUpdateAddressActivity.this.showDialog("提示", "修改成功", "确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int arg1) {
									// These shared flags are written before finish() so the
									// previous screen can read them when it resumes.
									// "fragmentStatusBean" must already be stored, or setMineNeedsReload
									// throws.
									MineUpdateAddressActivity.this.put("update_address_success", "yes");
									FragmentStatusBean fragmentStatusBean = (FragmentStatusBean) MineUpdateAddressActivity.this.get("fragmentStatusBean");
									fragmentStatusBean.setMineNeedsReload(true);
									MineUpdateAddressActivity.this.put("fragmentStatusBean", fragmentStatusBean);
									dialog.dismiss();
									MineUpdateAddressActivity.this.finish();
								}
							}, null, null);
						}else
							MineUpdateAddressActivity.this.fail();
					}
					@Override
					protected void onFailure(RequestError error) {
						super.onFailure(error);
						MineUpdateAddressActivity.this.fail();
					}
				});
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 检查需要修改地址的信息
	 */
	private boolean checkInfo() {
		// The checks run in order, and the first one that fails shows its toast and stops. The
		// phone number is trimmed before the format check, so surrounding spaces pass validation
		// but are still sent as typed.
		if(nameTextView.getText().toString().trim().length() == 0){
			ToastUtils.showShort(this, "请输入用户名");
			return false;
		}else if(phoneTextView.getText().toString().trim().length() == 0){
			ToastUtils.showShort(this, "请输入手机号");
			return false;
		}else if(!MarchFormatVerificationutils.isMobileNO(phoneTextView.getText().toString().trim())){
			ToastUtils.showShort(this, "请输入正确的手机号码");
			return false;
		}else if(cityId.equals("") || areaId == 0){
			ToastUtils.showShort(this, "请选择区域");
			return false;
		}else if(addressEditText.getText().toString().trim().length() == 0){
			ToastUtils.showShort(this, "请输入地址");
			return false;
		}else
			return true;
	}
	
	/**
	 * 修改失败
	 */
	private void fail() {
		showDialog("提示", "修改失败", "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		}, null, null);
	}
}
