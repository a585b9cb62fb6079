/*
 * Lets the user create or edit an address made of a name, a mobile number, a city and district
 * chosen on two linked wheels, and a detail line, then sends it through AddressPresenter. The
 * intent extra key_type_add_or_edit picks the mode; in edit mode the passed Address pre-fills the
 * form and supplies the ids. The wheel dialog writes the chosen ids into cityId and areaId, and
 * submitAddress checks them against their -2 sentinel before calling the presenter. The presenter
 * answers through the AddressView callbacks, which either finish with the saved address as the
 * activity result or re-enable the save button.
 */
package com.obdavex.cook.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.calronix.android.codelibrary.utils.PhoneUtils;
import march.android.utils.StringUtils;
import com.calronix.android.framework.utils.ToastUtils;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.base.widget.dialog.CustomDialog.CustomDialogBuilder;
import com.obdavex.cook.R;
import com.obdavex.cook.mvp.presenter.AddressPresenter;
import com.obdavex.cook.mvp.view.AddressView;
import com.obdavex.cook.eventmessages.AddAddressMessage;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.BaseConfigResult;
import com.obdavex.cook.http.result.data.Address;
import com.obdavex.cook.utils.AddressTextUtils;
import com.obdavex.cook.widgets.wheel.OnWheelChangedListener;
import com.obdavex.cook.widgets.wheel.WheelView;
import com.obdavex.cook.widgets.wheel.adapters.AbstractWheelAdapter;

import java.util.List;

public class AddToAddressActivity extends AppBarActivity implements
        View.OnClickListener, AddressView {

    private EditText mNameEdit, mPhoneEdit, mDetailEdit;
    private TextView mAreaText;
    private Button mSaveButton;

    /**
     * 启动类型:value_add_address 或 value_edit_address
     * 编辑地址时 intent 另带 address 对象
     */
    private String type;
    private Address address;
    /**
     * -2 means no city chosen yet. fillAddressData sets it in edit mode, the picker's confirm
     * button sets it otherwise, and submitAddress checks it.
     */
    private int cityId = -2;
    private int areaId = -2;
    /**
     * These hold the trimmed form values from submitAddress, so onSaveAddressSuccess can copy them
     * into the returned address.
     */
    private String username;
    private String userphone;
    private String address1;

    /**
     * A new presenter is created for each add or edit request, with this activity as both the
     * context and the view callback.
     */
    private AddressPresenter mAddressPresenter;

    public AddToAddressActivity() {
        // 引用 Nuwa 的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addto_address);
        initViews();
    }

    /**
     * findViews must run first, because the edit branch of loadIntentData writes into the edit
     * fields and setListeners attaches to the area label and the save button.
     */
    private void initViews() {
        findViews();
        loadIntentData();
        setListeners();
    }

    private void findViews() {
        mNameEdit = (EditText) findViewById(R.id.et_user_name);
        mPhoneEdit = (EditText) findViewById(R.id.et_user_phone);
        mDetailEdit = (EditText) findViewById(R.id.et_address_details);
        mAreaText = (TextView) findViewById(R.id.tv_select_area);
        mSaveButton = (Button) findViewById(R.id.save_address_btn);
    }

    private void setListeners() {
        mAreaText.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);
    }


    /**
     * The mode string is compared with equals directly, so it must be present. A value matching
     * neither mode sets no title and fills nothing, and submitAddress then sends no request.
     */
    private void loadIntentData() {
        type = getIntent().getStringExtra("key_type_add_or_edit");
        address = (Address) getIntent().getSerializableExtra("address_object");
        if (type.equals("value_add_address")) {
            setActionBarTitle("添加地址");
        } else if (type.equals("value_edit_address")) {
            setActionBarTitle("编辑地址");
            fillAddressData();
        }

    }

    /**
     * 当为编辑地址时要填充地址信息
     */
    private void fillAddressData() {
        // With a null address the form stays empty and both ids stay at -2, so an area must be
        // picked before saving. The ids are looked up from the address's province, city and
        // district names and parsed to int. The label here joins city and district with a space,
        // while the picker joins them with none.
        if (address != null) {
            mNameEdit.setText(address.getUserName());
            mPhoneEdit.setText(address.getPhone());
            mDetailEdit.setText(address.getAddress());
            cityId = Integer
                    .parseInt(AddressTextUtils.findCityId(address.getProvinceName(),
                            address.getCityName()));
            areaId = Integer.parseInt(AddressTextUtils.findAreaId(address
                    .getDistrictName()));
            mAreaText.setText(address.getCityName() + " "
                    + address.getDistrictName());
        }
    }


    @Override
    public void onClick(View v) {
        if (v == mAreaText) {
            //弹出地址选择框 让用户选择地区
            showAreaPicker();
        } else if (v == mSaveButton) {
            //检查输入并保存地址
            submitAddress();
        }
    }

    /**
     * Returns null when no base config or no config data is cached, which makes showAreaPicker
     * return without showing anything.
     */
    private List<BaseConfigResult.BaseConfigData.CityData> getCityList() {

        BaseConfigResult config = ResultChecker.AppConfigHolder;
        BaseConfigResult.BaseConfigData configData = config == null ? null : config.getBaseConfigData();
        return configData == null ? null : configData.getCities();
    }

    /**
     * Both wheels start on their middle entry. For example, with 5 cities the city wheel starts at
     * index 2, and if that city has 7 districts the area wheel starts at index 3.
     */
    private void showAreaPicker() {
        final CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(this);
        dialogBuilder.setTitle("请选择城市区域");
        final List<BaseConfigResult.BaseConfigData.CityData> cities = getCityList();
        if (cities == null) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_select_area, null);
        final WheelView areaWheelView = (WheelView) view
                .findViewById(R.id.select_area_wheel_view);
        final WheelView cityWheelView = (WheelView) view
                .findViewById(R.id.select_city_wheel_view);

        dialogBuilder.setContentView(view);
        cityWheelView.setVisibleItems(3);
        cityWheelView.setCurrentItem(cities.size() / 2);
        cityWheelView.setCyclic(false);
        cityWheelView.setWheelLine(R.color.line);
        areaWheelView.setCyclic(false);
        areaWheelView.setVisibleItems(3);
        areaWheelView.setWheelLine(R.color.line);

        CityWheelAdapter cityAdapter = new CityWheelAdapter(
                AddToAddressActivity.this, cities);
        cityWheelView.setViewAdapter(cityAdapter);

        // The area wheel first shows the starting city's districts and is rebuilt whenever the city
        // wheel changes.
        List<BaseConfigResult.BaseConfigData.CityData.DistrictData> startDistricts = cities.get(
                cityWheelView.getCurrentItem()).getDistricts();
        AreaWheelAdapter areaAdapter = new AreaWheelAdapter(
                AddToAddressActivity.this, startDistricts);
        areaWheelView.setViewAdapter(areaAdapter);
        areaWheelView.setCurrentItem(startDistricts.size() / 2);

        // Each city change replaces the area adapter with the new city's districts and recentres
        // the area wheel, so the area index read on confirm refers to the city now selected.
        cityWheelView.addChangingListener(new OnWheelChangedListener() {
            {
                Class<Hack> hackClass = Hack.class;
            }

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                List<BaseConfigResult.BaseConfigData.CityData.DistrictData> districts = cities.get(newValue)
                        .getDistricts();
                AreaWheelAdapter adapter = new AreaWheelAdapter(
                        AddToAddressActivity.this, districts);
                areaWheelView.setViewAdapter(adapter);
                areaWheelView.setCurrentItem(districts.size() / 2);
            }
        });

        dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            {
                Class<Hack> hackClass = Hack.class;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogBuilder.getDialog().dismiss();
            }
        });

        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            {
                Class<Hack> hackClass = Hack.class;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both wheel positions are read when confirm is pressed, and the ids go into the
                // activity fields. The label gets the city and district names joined with no
                // separator.
                BaseConfigResult.BaseConfigData.CityData city = cities.get(cityWheelView.getCurrentItem());
                String cityName = city.getCityName();
                cityId = city.getCityId();

                BaseConfigResult.BaseConfigData.CityData.DistrictData district = city.getDistricts().get(
                        areaWheelView.getCurrentItem());
                String areaName = district.getDistrictName();
                areaId = district.getDistrictId();

                mAreaText.setText(cityName + areaName);

                dialogBuilder.getDialog().dismiss();
            }
        });

        dialogBuilder.show();
    }

    /**
     * The checks run in order: name, phone present, phone format, area label not still showing the
     * prompt, both ids set, then detail text. The first failing check shows its toast and nothing
     * is sent. For example, an edit whose ids were filled from the passed address skips the picker
     * and reaches the detail check directly.
     */
    private void submitAddress() {
        username = mNameEdit.getText().toString().trim();

        userphone = mPhoneEdit.getText().toString().trim();
        String areainfo = mAreaText.getText().toString().trim();
        address1 = mDetailEdit.getText().toString().trim();
        if (StringUtils.isEmpty(username)) {
            ToastUtils.show("请输入姓名");
        } else if (StringUtils.isEmpty(userphone)) {
            ToastUtils.show("请输入手机号码");
        } else if (!PhoneUtils.isMobileNumber(userphone)) {
            ToastUtils.show("输入的手机号码不正确");
        }

        else if (areainfo.equals("请选择城市区域")) {
            ToastUtils.show("请选择城市区域");
        } else if (cityId != -2 && areaId != -2) {
            if (StringUtils.isEmpty(address1)) {
                ToastUtils.show("请填写详细地址");
            } else {
                if (type.equals("value_add_address")) {
                    addAddress(cityId, areaId, address1, userphone, username);

                } else if (type.equals("value_edit_address")) {
                    // Edit mode sends the id of the address passed in the intent together with the
                    // new field values.
                    editAddress(address.getAddrId(), cityId, areaId, address1,
                            userphone, username);
                }
            }
        } else {
            ToastUtils.show("请选择城市区域");
        }
    }

    private void addAddress(int cityId, int areaId, String address,
                            String phone, String userName) {

        // The button stays disabled until a callback arrives: onNotLogin and onNetworkError
        // re-enable it, and success finishes the activity.
        mSaveButton.setEnabled(false);
        mAddressPresenter = new AddressPresenter(this, this);
        mAddressPresenter.addAddress(cityId, areaId, address, phone, userName);
    }

    private void editAddress(String addrID, int cityId, int areaId,
                             String address, String phone, String userName) {
        mSaveButton.setEnabled(false);
        mAddressPresenter = new AddressPresenter(this, this);
        mAddressPresenter.editAddress(addrID, cityId, areaId, address, phone, userName);

    }

    /**
     * The returned address gets the name, phone and detail text entered here, then goes back under
     * addressExtraData with RESULT_OK. A null result sets no activity result, but the
     * AddAddressMessage event is still posted and the screen still closes.
     */
    @Override
    public void onSaveAddressSuccess(Address addressresult) {
        if (addressresult != null) {
            addressresult.setUserName(username);
            addressresult.setPhone(userphone);
            addressresult.setAddress(address1);
            Intent intent = new Intent();
            intent.putExtra("addressExtraData",
                    addressresult);
            this.setResult(Activity.RESULT_OK, intent);
        }
        postEvent(new AddAddressMessage());
        finish();
    }

    @Override
    public void onNotLogin() {
        ToastUtils.show("您的尚未登录");
        mSaveButton.setEnabled(true);
    }

    @Override
    public void onNetworkError() {
        ToastUtils.show("您的网络异常,请检查网络");
        mSaveButton.setEnabled(true);

    }

    /**
     * 城市滚轮使用的 adapter
     */
    public static class CityWheelAdapter extends AbstractWheelAdapter {

        /**
         * The list is held by reference as passed in. BecomePrivateKitchenActivity's picker also
         * uses this adapter.
         */
        private List<BaseConfigResult.BaseConfigData.CityData> items;

        public CityWheelAdapter(Context context,
                                List<BaseConfigResult.BaseConfigData.CityData> items) {
            super(context);
            this.items = items;
            Class<Hack> hackClass = Hack.class;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // An index outside the list yields null text instead of throwing; the item count is
            // simply the list size.
            if (index >= 0 && index < items.size()) {
                return items.get(index).getCityName();
            }
            return null;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }
    }

    /**
     * 区域滚轮使用的 adapter
     */
    public static class AreaWheelAdapter extends AbstractWheelAdapter {

        private List<BaseConfigResult.BaseConfigData.CityData.DistrictData> items;

        public AreaWheelAdapter(Context context,
                                List<BaseConfigResult.BaseConfigData.CityData.DistrictData> items) {
            super(context);
            this.items = items;
            Class<Hack> hackClass = Hack.class;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Same bounds rule as the city adapter: an index out of range gives null text.
            if (index >= 0 && index < items.size()) {
                return items.get(index).getDistrictName();
            }
            return null;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }
    }
}
