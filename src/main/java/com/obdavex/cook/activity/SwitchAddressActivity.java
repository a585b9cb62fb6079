/*
 * Lets the user pick an address in one of three ways: a saved entry from the list, the current
 * position from a location fix, or a place found by typed search. Each path ends by posting an
 * AddressMessage and closing the screen. Saved addresses come from AddressListPresenter through
 * onAddressLoaded, and the list reloads on login or address-added events. Typing starts an async
 * input-tips query whose reply fills tips and tipNames side by side. Clicking a tip stores it in
 * selectedTip and starts a reverse geocode, and onRegeocodeSearched then builds the Address from
 * the result.
 */
package com.obdavex.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calronix.android.codelibrary.utils.Logger;
import march.android.utils.StringUtils;
import com.calronix.android.framework.utils.KeyboardUtils;
import com.calronix.android.framework.utils.ToastUtils;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.thirdparty.location.LocationListener;
import com.calronix.android.thirdparty.location.amap.LocationHelper;
import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.obdavex.cook.R;
import com.obdavex.cook.mvp.presenter.AddressListPresenter;
import com.obdavex.cook.mvp.view.AddressView;
import com.obdavex.cook.adapter.AddressListAdapter;
import com.obdavex.cook.eventmessages.AddAddressMessage;
import com.obdavex.cook.eventmessages.AddressMessage;
import com.obdavex.cook.eventmessages.LoginFinishMessage;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.AddressResult;
import com.obdavex.cook.http.result.data.Address;
import com.obdavex.cook.utils.AddressTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域切换主界面
 */
public class SwitchAddressActivity extends AppBarActivity
        implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener,
        Inputtips.InputtipsListener, AddressView {

    /** 当前地址 */
    private String currentAddress = "";

    /** 搜索框 */
    private EditText searchEditText;
    /** 取消搜索按钮 */
    private TextView searchCancelView;
    /** 地址列表适配器 */
    private AddressListAdapter addressAdapter;
    /** 地址列表控件 */
    private ListView addressListView;
    /** 地址信息列表 */
    private List<Address> addresses = new ArrayList<>();
    /** 当前位置控件 */
    private View locationView;
    /** 是用于定位的Helper类 */
    private LocationHelper locationHelper;

    /** 搜索区域列表适配器 */
    private ArrayAdapter<String> searchAdapter;
    /** 搜索列表控件 */
    private ListView searchListView;
    /** 搜索区域名称信息列表 */
    private List<String> tipNames = new ArrayList<>();
    /** 搜索区域信息列表 */
    private List<Tip> tips = new ArrayList<>();
    /** 是用于地址获取的SearchHelper类 */
    private GeocodeSearch geocodeSearch;
    /** 用户选择的Tip */
    private Tip selectedTip;
    /** 搜索栏布局 */
    private View searchLayout;
    /** 搜索界面控件 */
    private View searchListLayout;

    /**
     * Fetches the saved addresses; this activity is passed in as its AddressView, so results come
     * back through onAddressLoaded.
     */
    private AddressListPresenter addressPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_address);

        setTitle(R.string.title_activity_switch_address);
        // getStringExtra returns null when the caller sent no "address" extra, replacing the ""
        // default; initViews hands this value to AddressListAdapter.
        currentAddress = getIntent().getStringExtra("address");

        // initViews must run before loadAddresses: it creates addressAdapter, which
        // onAddressLoaded writes into.
        initViews();
        initLocationHelper();
        loadAddresses();
    }
    /**
     * Creates the presenter only on the first call; later calls from the login and add-address
     * events reuse it and just trigger another load.
     */
    private void loadAddresses() {
        if (addressPresenter == null) {
            addressPresenter = new AddressListPresenter(this, this);
        }

        addressPresenter.loadAddresses();
    }

    /**
     * Returning true opts the screen into the event bus used by postEvent and by the onEvent
     * handlers further down.
     */
    @Override
    protected boolean needsEventBus() {
        return true;
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        /* 设置搜索框控件的属性 */
        searchEditText = (EditText) findViewById(R.id.edittext_search_address);
        searchCancelView = (TextView) findViewById(R.id.textview_search_cancel);
        searchCancelView.setOnClickListener(this);

        searchLayout = findViewById(R.id.layout_switch_address_search);

        /* 显示当前地址列表 */
        addressListView = (ListView) findViewById(R.id.listview_switch_list);
        // The header goes in before setAdapter, the order older ListView versions require; it
        // shifts every row position by one, which is why addressClickListener works from the row
        // id.
        addLocationHeader();
        addressAdapter = new AddressListAdapter(this, currentAddress);
        addressListView.setAdapter(addressAdapter);
        addressListView.setOnItemClickListener(addressClickListener);

        /* 搜索结果列表控件的属性 */
        searchListView = (ListView) findViewById(R.id.listview_switch_search_list);
        // The adapter wraps tipNames itself, so that list must be changed in place and followed by
        // notifyDataSetChanged for the rows to update.
        searchAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.search_address_list_item, tipNames);
        searchListLayout = findViewById(R.id.layout_search_address_list);

        /* 设置搜索结果列表的属性 */
        searchListView.setAdapter(searchAdapter);
        searchListView.setOnItemClickListener(tipClickListener);

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus is handled: the cancel button and result list appear here,
                // and only the cancel click hides them again.
                if (hasFocus) {
                    searchCancelView.setVisibility(View.VISIBLE);
                    searchListLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        searchEditText.addTextChangedListener(searchWatcher);

        /* 自动弹出键盘 */
        KeyboardUtils.toggleSoftInput(searchEditText);
        
        findViewById(R.id.button_switch_add_address).setOnClickListener(this);
    }

    /**
     * 初始化定位
     */
    private void initLocationHelper() {
        locationHelper = new LocationHelper(this);
        locationHelper.setLocationListener(new LocationListener<AMapLocation>() {

            @Override
            public void onLocationStart() {
            }

            @Override
            public void onLocationResult(AMapLocation aMapLocation) {
                // An error code of 0 is the success case; the fix becomes an Address with the POI
                // name as its text, city and district ids looked up from the region names, and an
                // empty addrId, and it is posted like a chosen list entry before the screen
                // closes.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    Address address = new Address();
                    address.setLongitude(String.valueOf(aMapLocation.getLongitude()));
                    address.setLatitude(String.valueOf(aMapLocation.getLatitude()));
                    address.setAddress(aMapLocation.getPoiName());
                    address.setAddrId("");
                    address.setCityId(AddressTextUtils.getCityId(aMapLocation.getProvince(), aMapLocation.getCity()));
                    address.setDistrictId(AddressTextUtils.getDistrictId(aMapLocation.getDistrict()));
                    postEvent(new AddressMessage(address));
                    finish();
                } else {
                    ToastUtils.show(R.string.location_error);
                }
            }

            @Override
            public void onLocationEnd() {
            }
        });
    }

    /**
     * 为地址列表添加定位按钮Header View
     */
    private void addLocationHeader() {
        // Inflated without a parent; the click listener sits on the inner location layout, whose
        // id onClick matches to start a location fix.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_switch_address_header, null, false);
        addressListView.addHeaderView(headerView);
        locationView = headerView.findViewById(R.id.layout_switch_address_location);
        locationView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_search_cancel:
                searchCancelView.setVisibility(View.GONE);
                searchListLayout.setVisibility(View.GONE);
                // Clearing the text also fires searchWatcher with an empty value, which empties
                // the tip list.
                searchEditText.setText("");

                KeyboardUtils.hideSoftInput(searchEditText);

                // Focus moves to the search bar layout so the field loses it; the next tap on the
                // field fires the focus listener again and re-shows the results.
                searchLayout.requestFocus();
                break;
            case R.id.button_switch_add_address:
                // The add screen opens only when ResultChecker.check passes; the extra value
                // selects its add mode.
                if (ResultChecker.check(this)) {
                    Intent intent = new Intent(this, AddToAddressActivity.class);
                    intent.putExtra("key_type_add_or_edit", "value_add_address");
                    startActivity(intent);
                }
                break;
            case R.id.layout_switch_address_location:

                // The fix arrives asynchronously in the onLocationResult set up by
                // initLocationHelper.
                locationHelper.startLocation();
                break;
            default:
                break;
        }
    }

    private final AdapterView.OnItemClickListener addressClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position counts the header row, so the row id is used as the index into addresses; a
            // negative id, such as the header's, is ignored.
            int index = (int)id;
            if (index >= 0) {
                Address address = addresses.get(index);
                postEvent(new AddressMessage(address));
                finish();
            }
        }
    };

    private final TextWatcher searchWatcher =  new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Trimming means text made only of spaces counts as empty and clears the list instead
            // of sending a query.
            final String value = s.toString().trim();
            Logger.debug(logTag, "edit text content: " + value);
            if (StringUtils.isEmpty(value)) {
                // 如果文字为空，则清空已有内容。
                clearTipNames();
                searchAdapter.notifyDataSetChanged();
            } else {
                // 根据输入的内容查询关键字提示列表。
                InputtipsQuery inputquery = new InputtipsQuery(value, "");
                // Every change starts its own async request. Only a reply whose text still matches
                // the field fills the list.
                Inputtips inputTips = new Inputtips(SwitchAddressActivity.this, inputquery);
                inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
                    @Override
                    public void onGetInputtips(List<Tip> tipList, int rCode) {
                        if (value.equals(searchEditText.getText().toString().trim())) {
                            SwitchAddressActivity.this.onGetInputtips(tipList, rCode);
                        }
                    }
                });
                inputTips.requestInputtipsAsyn();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /** 搜索结果列表点击事件*/
    private final AdapterView.OnItemClickListener tipClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // ArrayAdapter reports each row's position as its id, and tips is filled in the same
            // order as tipNames, so the id picks the Tip shown in that row.
            Tip selectedTip = tips.get((int)id);
            if (selectedTip == null || selectedTip.getPoint() == null) {
                ToastUtils.show(R.string.invalid_location);
            } else {
                // 逆向地址查询
                SwitchAddressActivity.this.selectedTip = selectedTip;
                // Radius 0 with the AMAP coordinate type; the GeocodeSearch is created on first
                // use and shared by later clicks, with this activity as its listener.
                RegeocodeQuery query = new RegeocodeQuery(selectedTip.getPoint(), 0, GeocodeSearch.AMAP);
                if (geocodeSearch == null) {
                    geocodeSearch = new GeocodeSearch(SwitchAddressActivity.this);
                    geocodeSearch.setOnGeocodeSearchListener(SwitchAddressActivity.this);
                }
                geocodeSearch.getFromLocationAsyn(query);
            }
        }
    };

    @Override
    public void onAddressLoaded(AddressResult.AddressData addressData) {
       // A null result keeps the current list; otherwise the field is replaced along with the
       // adapter's data, so addressClickListener indexes the same list the rows show.
       if (addressData != null) {
           addresses = addressData.getAddrList();
           addressAdapter.setAddresses(addresses);
           addressAdapter.notifyDataSetChanged();
       }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Hides the keyboard whenever the screen stops, since initViews opened it automatically.
        if (searchEditText != null) {
            KeyboardUtils.hideSoftInput(searchEditText);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the location helper before the base class tears the activity down.
        if (locationHelper != null) {
            locationHelper.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // Only code 0 replaces the list; any other code keeps the previous tips. tips and tipNames
        // are rebuilt together, so a reply of 3 tips gives 3 names, and index i in one matches
        // index i in the other.
        if (rCode == 0) {// 正确返回
            clearTipNames();
            setTips(tipList);
            for (int i=0;i<tipList.size();i++) {
                tipNames.add(tipList.get(i).getName());
            }
            Logger.debug(logTag, "amap search address list size: " + tipNames.size());
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears in place so searchAdapter, which holds this same list, sees the change.
     */
    private void clearTipNames() {
        if (tipNames == null) {
            tipNames = new ArrayList<>();
        } else {
            tipNames.clear();
        }
    }

    /**
     * Replaces the contents of tips with the reply, keeping it parallel to tipNames for
     * tipClickListener.
     */
    private void setTips(List<Tip> tipList) {
        if (tips == null) {
            tips = new ArrayList<>();
        } else {
            tips.clear();
        }
        tips.addAll(tipList);
    }

    /**
     * After login, and after an address is added, the saved list is reloaded through the
     * presenter.
     */
    public void onEvent(LoginFinishMessage message) {
        loadAddresses();
    }

    public void onEvent(AddAddressMessage message) {
        loadAddresses();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        if (rCode != 0 || regeocodeResult == null) {
            ToastUtils.show(R.string.location_error);
            return;
        }
        RegeocodeQuery query = regeocodeResult.getRegeocodeQuery();
        RegeocodeAddress geocodeAddress = regeocodeResult.getRegeocodeAddress();
        // Coordinates come from the query point, or stay "" when it is missing. Failed searches
        // return above, so only a successful one posts an address and closes the screen.
        LatLonPoint point = query == null ? null : query.getPoint();

        Address address = new Address();
        address.setLongitude(point == null ? "" : String.valueOf(point.getLongitude()));
        address.setLatitude(point == null ? "" : String.valueOf(point.getLatitude()));
        address.setAddrId("");

        // Without a regeocode address the text, city and district stay unset while the coordinates
        // are still posted. The tapped tip's name is preferred as the text, and the township is
        // used only when no tip was selected.
        if (geocodeAddress != null) {
            address.setAddress(selectedTip != null ? selectedTip.getName() : geocodeAddress.getTownship());
            address.setCityId(AddressTextUtils.getCityId(geocodeAddress.getProvince(), geocodeAddress.getCity()));
            address.setDistrictId(AddressTextUtils.getDistrictId(geocodeAddress.getDistrict()));
        }

        postEvent(new AddressMessage(address));

        finish();
    }

    /**
     * Only reverse lookups are issued, so the forward-geocode callback has nothing to do.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }
}
