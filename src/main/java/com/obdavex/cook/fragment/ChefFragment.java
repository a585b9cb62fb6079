/*
 * Hosts a chef search screen with three filter buttons (area, dining time, cuisine) above a chef
 * list fragment that it adds to its container each time the view is created. A click checks the
 * clicked button and toggles its dropdown. The area and cuisine popups are built on first use from
 * base info read from UserSession and cached here. The time picker is also created once and then
 * reused. Picking an entry sets the button label and reports a key and value pair to the listener.
 * While a dropdown is open its button shows an up arrow in the highlight colour, and every dismiss
 * callback restores the down arrow and grey text.
 */
package com.obdavex.cook.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.calronix.android.framework.base.BaseFragment;
import com.calronix.android.framework.utils.ViewUtils;
import com.obdavex.cook.R;
import com.obdavex.cook.adapter.BaseListAdapter;
import com.obdavex.cook.adapter.ViewHolder;
import com.obdavex.cook.http.result.BaseInfoResult;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.utils.PopupUtil;
import com.obdavex.cook.utils.ScreenUtil;
import com.obdavex.cook.utils.StatusBarUtil;
import com.obdavex.cook.view.DismissPopupView;
import com.obdavex.cook.view.TimePickerPopup;

import java.util.ArrayList;
import java.util.List;

public class ChefFragment extends BaseFragment {

    /**
     * Receives every filter change. It is assigned in onCreateView from the newly created chef
     * list fragment, so it is null until the view exists.
     */
    OnConditionChangedListener listener;


    RadioButton areaButton, timeButton, cuisineButton;
    private View rootView;

    public interface OnConditionChangedListener{
        void onConditionChanged(String key, String value);
    }
    /**
     * Created on the first time-button click and reused by later clicks.
     */
    private TimePickerPopup timePicker;
    /**
     * Filled lazily from cached base info on the first area popup build. It stays null when base
     * info is unavailable, and the popup then opens with an empty list.
     */
    private List<BaseInfoResult.CityEntityData> cityList;
    private List<BaseInfoResult.CuisineEntityData> cuisineList;

    @Override
    protected boolean isEventEnabled() {
        return true;
    }

    /**
     * Vertical gap in pixels between a filter button and its dropdown, passed as the y offset of
     * every showAsDropDown call.
     */
    private int popupOffset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        popupOffset = i().getDimensionPixelSize(R.dimen.one_dp);
        rootView = inflater.inflate(R.layout.chef_list_fragment_layout, null);
        areaButton = (RadioButton) rootView.findViewById(R.id.chef_area);
        timeButton = (RadioButton) rootView.findViewById(R.id.chef_time);
        cuisineButton = (RadioButton) rootView.findViewById(R.id.chef_cuisine);
        areaButton.setOnClickListener(clickListener);
        timeButton.setOnClickListener(clickListener);
        cuisineButton.setOnClickListener(clickListener);
        // A new list fragment is made on each view creation and added under the tag
        // ChefListFragment, the same tag f() uses.
        ChefListFragment chefListFragment = new ChefListFragment();
        try {
            listener = ((OnConditionChangedListener)chefListFragment);
        } catch (ClassCastException e){
            throw  new ClassCastException(chefListFragment.getClass().getName() + " must implements SearchChangedListener");
        }
        FragmentTransaction ft = k().a();
        ft.a(R.id.fragmentContainner, chefListFragment, "ChefListFragment");
        ft.c();
        return rootView;
    }


    /**
     * Runs the superclass step first. If a fragment is registered under the ChefListFragment tag,
     * it then passes that fragment through a transaction on the same fragment manager. When the
     * tag is absent nothing more happens.
     */
    @Override
    public void f() {
        super.f();
        FragmentManager fragmentManager = k();
        Fragment chefListFragment = fragmentManager.a("ChefListFragment");
        if (chefListFragment != null) {
            fragmentManager.a().b(chefListFragment).c();
        }
    }

    private BaseInfoResult cachedBaseInfo;

    /**
     * The lookup is repeated until UserSession returns a non-null value. After that the cached
     * object is returned without asking the session again.
     */
    private BaseInfoResult getBaseInfo() {
        if (cachedBaseInfo == null) {
            cachedBaseInfo = UserSession.getBaseInfo();
        }
        return cachedBaseInfo;
    }

    /**
     * Text colours for a closed and an open filter button, applied only by setButtonArrow.
     */
    private int unselectedColor = Color.parseColor("#777d84");
    private int selectedColor = Color.parseColor("#F9D530");


    /**
     * Bounds must be set by hand because setCompoundDrawables, unlike
     * setCompoundDrawablesWithIntrinsicBounds, draws nothing for a drawable without bounds. The up
     * arrow pairs with the selected colour and the down arrow with the unselected one.
     */
    private void setButtonArrow(Button button, boolean up) {
        if (up) {
            Drawable drawable = i().getDrawable(R.drawable.search_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            button.setCompoundDrawables(null, null, drawable, null);
            button.setTextColor(selectedColor);
        } else {
            Drawable drawable = i().getDrawable(R.drawable.search_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            button.setCompoundDrawables(null, null, drawable, null);
            button.setTextColor(unselectedColor);
        }
    }


    /**
     * One listener serves all three buttons and dispatches on the view id. Because each show
     * method toggles, a second click on the same button closes its open dropdown.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.chef_area:

                    ((RadioButton)v).setChecked(true);
                    showAreaPopup((RadioButton) v);
                    break;
                case R.id.chef_time:
                    ((RadioButton)v).setChecked(true);
                    showTimePicker((RadioButton) v);
                    break;
                case R.id.chef_cuisine:
                    ((RadioButton)v).setChecked(true);
                    showCuisinePopup((RadioButton) v);
                    break;
            }
        }
    };


    PopupWindow areaPopup;
    PopupWindow cuisinePopup;

    /**
     * Builds the area dropdown only while areaPopup is null, so onEvent can force a rebuild by
     * clearing it. Every call then toggles the popup's visibility.
     */
    private void showAreaPopup(final Button buttonText) {
        if (areaPopup == null) {


            View view = LayoutInflater.from(h()).inflate(R.layout.chef_list_fragment_popview, null);
            ListView listView = (ListView) view.findViewById(R.id.listView);

            // The session keeps the city id as a string. It must parse as an integer, or valueOf
            // throws NumberFormatException before any popup is built.
            int cityId = Integer.valueOf(UserSession.getCityId());
            if (cityList == null && getBaseInfo() != null) {
                cityList = getBaseInfo().cities;
            }
            List<BaseInfoResult.CityEntityData.AreaEntityData> areaList = null;
            if (cityList != null) {
                // Areas come from the first city whose id matches. With no match areaList stays
                // null, no adapter is set and the popup opens empty.
                for (BaseInfoResult.CityEntityData data : cityList) {
                    if (data.cityId == cityId) {
                        // 复制一份，避免修改缓存中的区域列表
                        areaList = new ArrayList<>();
                        areaList.addAll(data.areas);
                        break;
                    }
                }
            }
            if (areaList != null) {
                BaseInfoResult.CityEntityData.AreaEntityData all = new BaseInfoResult.CityEntityData.AreaEntityData();
                all.areaId = 0;
                all.areaName = "全城";
                // The whole-city entry with id 0 is put at index 0, so picking it sends areaId 0.
                areaList.add(0, all);

                listView.setAdapter(
                        new BaseListAdapter(h(), areaList, R.layout.fragment_chef_popup_window_item) {

                            @Override
                            public void convert(ViewHolder holder, int position, Object data) {
                                BaseInfoResult.CityEntityData.AreaEntityData areaEntityData = (BaseInfoResult.CityEntityData.AreaEntityData) data;
                                holder.setText(R.id.show, areaEntityData.areaName);
                            }
                        }
                );
                listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        BaseInfoResult.CityEntityData.AreaEntityData areaEntityData = (BaseInfoResult.CityEntityData.AreaEntityData) parent.getItemAtPosition(position);
                        buttonText.setText(areaEntityData.areaName);
                        areaPopup.dismiss();
                        // The listener receives the area id as a string, for example "0" for the
                        // whole-city entry.
                        listener.onConditionChanged("areaId", String.valueOf(areaEntityData.areaId));
                    }
                });
            }

            // 列表高度最多为可用屏幕高度的一半
            final int height = ViewUtils.getListViewHeight(listView);
            // Example: with a 1920 pixel screen and a 60 pixel status bar the cap is (1920 - 60) /
            // 2 = 930. A 1200 pixel list is clipped to 930 and scrolls, while a 600 pixel list
            // keeps its height.
            final int halfScreenHeight = (ScreenUtil.getScreenHeight(h()) - StatusBarUtil.getStatusBarHeight(h())) / 2;
            listView.getLayoutParams().height = height > halfScreenHeight?halfScreenHeight: height;
            // The dismiss callback resets the areaButton field rather than the passed button. Both
            // are the same view when the call comes from clickListener.
            areaPopup = PopupUtil.createPopup(h(), view, new DismissPopupView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setButtonArrow(areaButton, false);
                }
            });

        }
        // A click while the popup is shown only dismisses it, and the arrow reset is left to the
        // dismiss callback.
        if (areaPopup.isShowing()) {
            areaPopup.dismiss();
        } else {
            setButtonArrow(areaButton, true);
            areaPopup.showAsDropDown(buttonText, 0, popupOffset);
        }
    }

    /**
     * Creates the picker once and then toggles it like the other dropdowns.
     */
    private void showTimePicker(final Button buttonText) {
        if (timePicker == null) {
            timePicker = new TimePickerPopup(h(), new TimePickerPopup.OnTimeSelectedListener() {
                @Override
                public void onTimeSelected(String time, String timeFull) {
                    // An empty time brings back the default label. The listener still receives
                    // time and full time joined by one comma, which the list fragment splits back
                    // into two parts.
                    if (TextUtils.isEmpty(time)) {
                        buttonText.setText("用餐时间");
                    } else {
                        buttonText.setText(time);
                    }
                    listener.onConditionChanged("orderTime", time + "," + timeFull);
                }
            });
            // The dismiss listener is assigned as a field after construction, so it resets
            // timeButton for every later dismiss.
            timePicker.dismissListener = new TimePickerPopup.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setButtonArrow(timeButton, false);
                }
            };
        }
        if (timePicker.isShowing()) {
            timePicker.dismiss();
        } else {
            setButtonArrow(timeButton, true);
            timePicker.showAsDropDown(buttonText, 0, popupOffset);
        }

    }


    /**
     * Follows the same build-once-then-toggle pattern as showAreaPopup. Nothing in this class
     * clears cuisinePopup, so the list is built only once per fragment instance.
     */
    private void showCuisinePopup(final Button buttonText) {
        if (cuisinePopup == null) {

            View view = LayoutInflater.from(h()).inflate(R.layout.chef_list_fragment_popview, null);
            ListView listView = (ListView) view.findViewById(R.id.listView);
            if (cuisineList == null && getBaseInfo() != null) {
                cuisineList = getBaseInfo().cuisines;
            }
            // The local copy shadows the field, and the no-restriction entry below is inserted
            // into that same list object.
            List<BaseInfoResult.CuisineEntityData> cuisineList = this.cuisineList;
            if (cuisineList != null) {
                BaseInfoResult.CuisineEntityData all = new BaseInfoResult.CuisineEntityData();
                all.cuisineId = 0;
                all.title = "不限";
                // Because this block runs only while cuisinePopup is null, the id 0 entry is added
                // once per fragment instance.
                cuisineList.add(0, all);

                listView.setAdapter(
                        new BaseListAdapter(h(), cuisineList, R.layout.fragment_chef_popup_window_item) {

                            @Override
                            public void convert(ViewHolder holder, int position, Object data) {
                                BaseInfoResult.CuisineEntityData cuisineEntityData = (BaseInfoResult.CuisineEntityData) data;
                                holder.setText(R.id.show, cuisineEntityData.title);
                            }
                        }
                );
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        BaseInfoResult.CuisineEntityData cuisineEntityData = (BaseInfoResult.CuisineEntityData) parent.getItemAtPosition(position);
                        String title = cuisineEntityData.title;
                        // Id 0 shows the generic cuisine label on the button instead of its own
                        // title, and still sends chefType 0.
                        if (cuisineEntityData.cuisineId == 0) {
                            title = "菜系";
                        }
                        buttonText.setText(title);
                        listener.onConditionChanged("chefType", String.valueOf(cuisineEntityData.cuisineId));
                        cuisinePopup.dismiss();
                    }
                });
            }

            final int height = ViewUtils.getListViewHeight(listView);
            final int halfScreenHeight = (ScreenUtil.getScreenHeight(h()) - StatusBarUtil.getStatusBarHeight(h())) / 2;
            listView.getLayoutParams().height = height > halfScreenHeight?halfScreenHeight: height;

            cuisinePopup = PopupUtil.createPopup(h(), view, new DismissPopupView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setButtonArrow(cuisineButton, false);
                }
            });
        }
        if (cuisinePopup.isShowing()) {
            cuisinePopup.dismiss();
        } else {
            setButtonArrow(cuisineButton, true);
            cuisinePopup.showAsDropDown(buttonText, 0, popupOffset);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 城市切换后重置区域筛选
    public void onEvent(BaseInfoResult.CityEntityData cityEntityData){
        // Resets the label to the whole-city text and clears areaPopup so the next area click
        // rebuilds it. That rebuild reads the city id from UserSession, not from this event. The
        // event's city id is forwarded under the cityId key.
        areaButton.setText("全城");
        areaPopup = null;
        listener.onConditionChanged("cityId", String.valueOf(cityEntityData.cityId));
    }


}
