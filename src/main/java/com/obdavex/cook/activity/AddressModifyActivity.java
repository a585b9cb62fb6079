/*
 * Form for adding a new address or editing an existing one, with the mode chosen by the "from"
 * extra: 1011 edits, and a missing extra defaults to 1010, which adds. In edit mode the passed
 * address fills the fields, and its city and area ids are looked up in the session's city list to
 * find the picker's starting positions and the area label. The area is picked in a
 * CityPickerDialog that calls back onAreaSelected to update cityId and areaId. Submitting
 * validates the input, sends an update or add request, and on an accepted result sets RESULT_OK
 * and shows a dialog whose button finishes the screen, which makes the list screen reload.
 */
package com.obdavex.cook.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.code.http.HttpRequest;
import com.calronix.android.framework.code.http.RequestParams;
import com.calronix.android.framework.code.http.result.ResultUtils;
import com.calronix.android.framework.utils.ToastUtils;
import com.obdavex.cook.R;
import com.obdavex.cook.http.HttpCallback;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.BaseInfoResult.CityEntityData;
import com.obdavex.cook.http.result.SingleAddressResult;
import com.obdavex.cook.http.result.data.UserAddrData;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.utils.CityPickerDialog;
import com.obdavex.cook.utils.DialogUtils;

import java.util.List;

/**
 * 添加或者修改常用地址界面
 */
public class AddressModifyActivity extends AppBarActivity implements View.OnClickListener, CityPickerDialog.OnAreaSelectedListener {

    /**
     * 1011 means edit and 1010 means add; any other value leaves the title unset and makes the
     * submit button do nothing.
     */
    private int fromPage;

    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private TextView areaView;
    private TextView submitView;


    private List<CityEntityData> cityList;

    /**
     * Zero means no area chosen yet, which validateInput rejects; edit mode seeds both from the
     * address being edited.
     */
    private int cityId;
    private int areaId;

    /**
     * Positions in the city list and in that city's area list, passed to the picker as its first
     * selection; they stay 0 when the lookup finds no match.
     */
    private int cityIndex = 0;
    private int areaIndex = 0;


    /**
     * Built on the first tap and reused, so the starting indexes are read only once.
     */
    private CityPickerDialog cityPicker;
    private UserAddrData editingAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fromPage = getIntent().getIntExtra("from", 1010);
        if (fromPage == 1011) {
            editingAddress = (UserAddrData) getIntent().getSerializableExtra("addrData");
            cityId = editingAddress.cityId;
            areaId = editingAddress.areaId;
        }

        setContentView(R.layout.activity_mine_update_address);

        nameEdit = (EditText) findViewById(R.id.name);
        phoneEdit = (EditText) findViewById(R.id.phone);
        addressEdit = (EditText) findViewById(R.id.address);
        areaView = (TextView) findViewById(R.id.area);
        submitView = (TextView) findViewById(R.id.update);

        if (fromPage == 1011) {
            setAppBarTitle("修改地址");
            nameEdit.setText(editingAddress.name);
            phoneEdit.setText(editingAddress.phone);
            {
                // Example: if the target city is at index 2 and its target area at index 3 of that
                // city's areas, cityIndex becomes 2, areaIndex 3, and the label is the city name
                // followed by the area name. The outer break stops at the first matching city even
                // if no area matched, leaving areaName empty and areaIndex 0.
                int targetCityId = editingAddress.cityId;
                int targetAreaId = editingAddress.areaId;
                String cityName = "";
                String areaName = "";
                // getCityList reads the session only on its first call and then returns the cached
                // list, so calling it on each pass does not refetch.
                for (int i = 0; i < getCityList().size(); ++i) {
                    CityEntityData city = getCityList().get(i);
                    if (city.cityId == targetCityId) {
                        this.cityIndex = i;
                        cityName = city.cityName;

                        List<CityEntityData.AreaEntityData> areas = city.areas;
                        for (int j = 0, N = areas.size(); j < N; ++j) {
                            CityEntityData.AreaEntityData area = areas.get(j);
                            if (area.areaId == targetAreaId) {
                                this.areaIndex = j;
                                areaName = area.areaName;
                                break;
                            }
                        }

                        break;
                    }
                }
                areaView.setText(cityName + areaName);
            }
            addressEdit.setText(editingAddress.address);
            submitView.setText("确认修改");
        } else if (fromPage == 1010) {
            setAppBarTitle("添加常用地址");
            submitView.setText("确认添加");
        }

        areaView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.area:
                if (cityPicker == null) {
                    cityPicker = new CityPickerDialog(this, getCityList(), this, cityIndex, areaIndex);
                }
                cityPicker.dialog.show();
                break;
            case R.id.update:// 用户修改的地址内容
                // 判断是从哪个界面跳转来的
                if (fromPage == 1011) {
                    if (validateInput()) {
                        int uaid = editingAddress.uaid;
                        String name = getName();
                        String phone = getPhone();
                        // Copied into locals so the request carries the values checked by
                        // validateInput in the same tap.
                        int cityId = this.cityId;
                        int areaId = this.areaId;
                        String address = getAddress();
                        HttpCallback<BaseResult> callback = new HttpCallback<BaseResult>(AddressModifyActivity.this, null) {
                            @Override
                            public void onSuccess(BaseResult result) {
                                if (ResultUtils.checkResult(AddressModifyActivity.this, result)) {
                                    // The result is set before the dialog, so it is already in
                                    // place when the dialog's button calls finish and the list
                                    // screen sees RESULT_OK.
                                    AddressModifyActivity.this.setResult(Activity.RESULT_OK);
                                    DialogUtils.showDialog(AddressModifyActivity.this, "提示", "修改成功", "确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    AddressModifyActivity.this.finish();
                                                }
                                            },
                                            null, null);
                                }
                            }

                            @Override
                            public void onFailure(RequestError error) {
                            }
                        };

                        // 发送请求修改地址信息
                        HttpRequest.send(ApiUrls.UPDATE_ADDRESS, BaseResult.class, new RequestParams()
                                .put("uaid", uaid)
                                .put("name", name)
                                .put("phone", phone)
                                .put("cityId", cityId)
                                .put("areaId", areaId)
                                .put("address", address), callback);
                    }

                } else if (fromPage == 1010) {
                    if (validateInput()) {
                        // 获取用户的输入
                        int userid = UserSession.getUserId();
                        String name = getName();
                        String phone = getPhone();
                        int cityId = this.cityId;
                        int areaId = this.areaId;
                        String address = getAddress();

                        HttpCallback<SingleAddressResult> callback = new HttpCallback<SingleAddressResult>(AddressModifyActivity.this, null) {
                            @Override
                            public void onSuccess(SingleAddressResult result) {
                                if (ResultUtils.checkResult(AddressModifyActivity.this, result)) {
                                    AddressModifyActivity.this.setResult(Activity.RESULT_OK);
                                    DialogUtils.showDialog(AddressModifyActivity.this, "提示", "添加成功", "确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    AddressModifyActivity.this.finish();
                                                }
                                            },
                                            null, null);
                                }
                            }

                            @Override
                            public void onFailure(RequestError error) {
                            }
                        };

                        // Only the check of the response is used; the returned address is not
                        // read, since the list screen reloads on its own.
                        HttpRequest.send(ApiUrls.ADD_ADDRESS, SingleAddressResult.class, new RequestParams()
                                .put("userId", userid)
                                .put("name", name)
                                .put("phone", phone)
                                .put("cityId", cityId)
                                .put("areaId", areaId)
                                .put("address", address), callback);
                    }
                }
        }

    }

    private String getName() {
        return nameEdit.getText().toString().trim();
    }

    private String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    private String getAddress() {
        return addressEdit.getText().toString().trim();
    }


    /**
     * Checks run in a fixed order and only the first failure shows a toast, so each tap gives one
     * message. The phone must be exactly 11 digits starting with 1 followed by 3, 5, 7 or 8:
     * "13812345678" passes, "12812345678" fails on the second digit, and "1381234567" fails with
     * only ten digits, because matches tests the whole string.
     */
    private boolean validateInput() {
        boolean ok = false;
        //用户名是否为空
        if (getName().length() == 0) {
            ToastUtils.show("请输入用户名");
        }
        // 用户手机号码是否符合要求
        else if (getPhone().length() == 0) {
            ToastUtils.show("请输入手机号");
        } else if (TextUtils.isEmpty(getPhone()) || !getPhone().matches("[1][3578]\\d{9}")) {
            ToastUtils.show("请输入正确的手机号码");
        }
        //用户选择的区域和详细的地址
        else if (cityId == 0 || areaId == 0) {
            ToastUtils.show("请选择区域");
        } else if (getAddress().length() == 0) {
            ToastUtils.show("请输入地址");
        } else {
            ok = true;
        }

        return ok;
    }

    /**
     * Cached on first use and shared by the edit-mode lookup and the picker, so both see the same
     * list and the same indexes.
     */
    private List<CityEntityData> getCityList() {
        if (cityList == null) {
            cityList = UserSession.getBaseInfo().cities;
        }
        return this.cityList;
    }


    @Override
    public final void onAreaSelected(int cityId, int areaId, String cityName, String areaName) {
        this.cityId = cityId;
        this.areaId = areaId;
        areaView.setText(cityName + areaName);
    }

}
