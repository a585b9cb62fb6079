/*
 * Collects a name, a mobile number and a city and district, then submits them through
 * ApiClient.becomePrivateKitchen. The region row opens a two-wheel picker built from the cached
 * base config using AddToAddressActivity's wheel adapters, and its confirm button stores the
 * chosen ids in cityId and areaId. submitInfo validates the fields in order and sends only when
 * both ids are off their -1 sentinel. A successful response clears the form and resets the ids, so
 * the next submission needs a fresh area choice. A separate button opens an external page through
 * ACTION_VIEW.
 */
package com.obdavex.cook.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.calronix.android.codelibrary.utils.PhoneUtils;
import march.android.utils.StringUtils;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.framework.utils.DialogLayoutUtils;
import com.calronix.android.framework.utils.ToastUtils;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.base.widget.dialog.CustomDialog.CustomDialogBuilder;
import com.obdavex.cook.R;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.callback.LoadingCallback;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.BaseConfigResult;
import com.obdavex.cook.widgets.wheel.OnWheelChangedListener;
import com.obdavex.cook.widgets.wheel.WheelView;

import java.util.List;

public class BecomePrivateKitchenActivity extends AppBarActivity implements View.OnClickListener{


    /**
     * 姓名
     */
    private EditText nameEdit;

    /**
     * 输入手机号码的编辑框
     */
    private EditText phoneEdit;

    /**
     * 提交资料按钮
     */
    private TextView submitButton;

    /**
     * 前往厨房下载按钮
     */
    private TextView downloadButton;

    /**
     * 选择所在地区
     */
    private LinearLayout regionLayout;

    /**
     * 用户所在的城市id
     */
    private int cityId = -1;

    /**
     * 城市区域id
     */
    private int areaId = -1;

    /**
     * 显示城市、区域的label
     */
    private TextView areaText;

    public BecomePrivateKitchenActivity() {
        // 引用 Nuwa 的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_home_kitchen);
        setTitle(R.string.activity_title_become_private_kitchen);
        initViews();
    }

    private void initViews() {
        findViews();
        setListeners();
    }

    /**
     * Finds all form views; setListeners then attaches click handling, so this must run
     * first.
     */
    private void findViews() {
        nameEdit = (EditText) this.findViewById(R.id.edit_name);
        phoneEdit = (EditText) this.findViewById(R.id.edit_phone);
        submitButton = (TextView) this.findViewById(R.id.submit_info_btn);
        downloadButton = (TextView) this.findViewById(R.id.download_app_btn);
        areaText = (TextView) this.findViewById(R.id.selectAreaTextView);

        regionLayout = (LinearLayout) this.findViewById(R.id.regionSelectLinear);
    }

    private void setListeners() {
        submitButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            submitInfo();
        } else if (v == downloadButton) {
            // The fixed web address goes out as an ACTION_VIEW intent, and the system picks the
            // app that handles it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.obdavex.cook"));
            startActivity(intent);
        } else if (v == regionLayout) {
            showAreaPicker();
        }
    }

    private List<BaseConfigResult.BaseConfigData.CityData> getCityList() {

        // Cities come from the cached base config; without one the picker does not open.
        BaseConfigResult config = ResultChecker.AppConfigHolder;
        BaseConfigResult.BaseConfigData configData = config == null ? null : config.getBaseConfigData();
        return configData == null ? null : configData.getCities();
    }

    private void showAreaPicker() {
        // The builder is created before the city check, so with no cached cities the method
        // returns and nothing is shown.
        CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(this);
        dialogBuilder.setTitle("请选择城市区域");
        final List<BaseConfigResult.BaseConfigData.CityData> cities = getCityList();
        if (cities == null) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_area, null);
        final WheelView areaWheelView = (WheelView) view.findViewById(R.id.select_area_wheel_view);
        final WheelView cityWheelView = (WheelView) view.findViewById(R.id.select_city_wheel_view);

        dialogBuilder.setContentView(view);
        cityWheelView.setVisibleItems(3);
        cityWheelView.setCurrentItem(cities.size() / 2);
        cityWheelView.setCyclic(false);
        cityWheelView.setWheelLine(R.color.line);
        areaWheelView.setCyclic(false);
        areaWheelView.setVisibleItems(3);
        areaWheelView.setWheelLine(R.color.line);

        AddToAddressActivity.CityWheelAdapter cityAdapter = new AddToAddressActivity.CityWheelAdapter(this, cities);
        cityWheelView.setViewAdapter(cityAdapter);

        // The area wheel starts with the first city's districts, centred on half their count. The
        // listener below rebuilds it from the selected city's districts whenever the city wheel
        // changes.
        AddToAddressActivity.AreaWheelAdapter areaAdapter = new AddToAddressActivity.AreaWheelAdapter(this, cities.get(0).getDistricts());
        areaWheelView.setViewAdapter(areaAdapter);
        areaWheelView.setCurrentItem(cities.get(0).getDistricts().size() / 2);

        cityWheelView.addChangingListener(new OnWheelChangedListener() {
            {
                Class<Hack> hackClass = Hack.class;
            }

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                List<BaseConfigResult.BaseConfigData.CityData.DistrictData> districts = cities.get(newValue).getDistricts();
                AddToAddressActivity.AreaWheelAdapter adapter = new AddToAddressActivity.AreaWheelAdapter(BecomePrivateKitchenActivity.this, districts);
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
                dialog.dismiss();
            }
        });

        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            {
                Class<Hack> hackClass = Hack.class;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The ids come from the wheel positions at the moment confirm is pressed. The
                // label joins the city and district names with no separator.
                BaseConfigResult.BaseConfigData.CityData city = cities.get(cityWheelView.getCurrentItem());
                String cityName = city.getCityName();
                cityId = city.getCityId();

                BaseConfigResult.BaseConfigData.CityData.DistrictData district = city.getDistricts().get(areaWheelView.getCurrentItem());
                String areaName = district.getDistrictName();
                areaId = district.getDistrictId();

                areaText.setText(cityName + areaName);
                dialog.dismiss();
            }
        });
        // The dialog window is anchored to the bottom at full width and content height before it
        // is shown.
        DialogLayoutUtils.setWindowLayout(dialogBuilder.getDialog(), Gravity.BOTTOM, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogBuilder.show();
    }

    /**
     * 提交用户申请信息
     * 提交前检查姓名、手机号码及城市区域
     */
    private void submitInfo() {
        // Name and phone are trimmed first, so input of only whitespace counts as empty. The
        // checks run in order (name, phone present, phone format, then both ids chosen), and the
        // first failure shows its toast.
        String username = nameEdit.getText().toString().trim();
        String phoneNum = phoneEdit.getText().toString().trim();
        if (StringUtils.isEmpty(username)) {
            ToastUtils.show("请输入您的姓名");
        } else if (StringUtils.isEmpty(phoneNum)) {
            ToastUtils.show("请输入您的手机号码");
        } else if (!PhoneUtils.isMobileNumber(phoneNum)) {
            ToastUtils.show("您输入的手机号格式不正确");
        } else if (cityId != -1 && areaId != -1) {
            submitRequest(username, phoneNum);
        } else {
            ToastUtils.show("请选择城市区域");
        }
    }

    /**
     * 提交信息成功后重置内容
     */
    private void resetForm() {
        // Resetting the ids to -1 matters most here: submitInfo checks the ids and not the label,
        // so the next submit needs a new area pick.
        nameEdit.setText("");
        phoneEdit.setText("");
        areaText.setText("");
        cityId = -1;
        areaId = -1;
    }

    /**
     * The request sends cityId and areaId as they stand when it is called, and submitInfo has just
     * checked them. The callback is built with the loading string resource.
     */
    private void submitRequest(String username, String phoneNum) {
        ApiClient.becomePrivateKitchen(username, phoneNum, cityId, areaId,
                new LoadingCallback<BaseResult>(this, R.string.loading) {
                    {
                        Class<Hack> hackClass = Hack.class;
                    }

                    @Override
                    public void onSuccess(BaseResult t) {
                        // The base callback's onSuccess runs first. ResultChecker.isSuccess then
                        // chooses between confirming and resetting the form, or showing the
                        // server's message.
                        super.onSuccess(t);

                        if (ResultChecker.isSuccess(BecomePrivateKitchenActivity.this, t)) {
                            ToastUtils.show("提交信息成功");

                            resetForm();
                        } else {
                            ToastUtils.show(t.getMessage());
                        }
                    }

                    // Every request error shows the same network toast after the base handler
                    // runs, and the form keeps what was entered so the user can retry.
                    @Override
                    public void onFailure(RequestError error) {
                        super.onFailure(error);
                        ToastUtils.show("您的网络异常，请查看网络");
                    }
                });
    }


}
