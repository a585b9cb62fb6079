/*
 * Shows a chef's cuisines in a side list, swaps in a dish fragment for the tapped cuisine, and
 * collects up to MAX_DISHES picks that the fragment reports through the DishItemOperator
 * callbacks. Picks are kept in two places that must always change together: a map keyed by dish id
 * for toggling, and a list in pick order that feeds the cart list and the id string. Each new pick
 * flies a red dot from the tapped view to the cart icon on an overlay in the window's decor view,
 * and the badge shows the count. The confirm and chef-dishes buttons both open the appointment
 * screen with the chef and time extras, then finish this screen.
 */
package com.obdavex.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.utils.ToastUtils;
import com.obdavex.cook.R;
import com.obdavex.cook.adapter.CuisineAdapter;
import com.obdavex.cook.adapter.SelectedDishesAdapter;
import com.obdavex.cook.fragment.ChefMenuCuisineFragment;
import com.obdavex.cook.http.result.BaseInfoResult;
import com.obdavex.cook.http.result.data.ChefData;
import com.obdavex.cook.http.result.data.ChefMenuData;
import march.android.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 厨师菜单页面
 */
public class ChefMenuActivity extends AppBarActivity
    implements View.OnClickListener, ChefMenuCuisineFragment.DishItemOperator {
    // 列表数据
    ListView listView;

    CuisineAdapter cuisineAdapter;
    /**
     * Replaced by a new instance on every cuisine click, so it refers to the fragment shown last.
     */
    public ChefMenuCuisineFragment cuisineFragment;
    // 默认选中列表第一项
    int currentPosition = 0;
    // 控件
    private ImageView shopCarView;
    private TextView chefDishesView;
    private TextView okButton;
    private TextView redNumView;
    private ViewGroup animationLayer;
    /**
     * Pixel size of one dp. The flying dot is 23 * dpUnit px square, e.g. 46 px when dpUnit is 2.
     */
    private int dpUnit;
    private LinearLayout dishesLayout;
    private ListView dishesListView;
    /**
     * Checked only when adding a dish; removing a dish is always allowed.
     */
    private static final int MAX_DISHES = 20;
    // 户选择的菜色
    public Map<Integer, ChefMenuData> selectedDishes = new HashMap<>();
    /**
     * Same dishes as selectedDishes but in pick order. The cart adapter and getSelectedDishIds
     * read this list, so every put or remove on the map is mirrored here.
     */
    private List<ChefMenuData> selectedDishList = new ArrayList<>();
    private SelectedDishesAdapter selectedDishesAdapter;
    // 厨师信息
    ChefData chefData;
    /**
     * Passed through unchanged to the appointment screen under "showTime" and "orderTime".
     * orderTime arrives in the "paramsTime" extra.
     */
    private String showTime;
    private String orderTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ChefMenuCuisineFragment takes its arguments in its constructor and cannot be re-created
        // from a saved state, so the first cuisine's click builds it anew instead.
        super.onCreate(null);
        // 用户选择的厨师
        Intent intent = getIntent();
        // The caller must supply "chefData": its cuisines fill the list and its chefId goes to
        // every cuisine fragment.
        chefData = (ChefData) intent.getSerializableExtra("chefData");
        showTime = intent.getStringExtra("showTime");
        orderTime = intent.getStringExtra("paramsTime");
        setContentView(R.layout.chef_menu_layout);
        setTitleText(getString(R.string.title_activity_chef_menu));
        dpUnit = DensityUtils.dip2px(this, 1.0F);
        listView = (ListView) findViewById(R.id.listView);
        shopCarView = (ImageView) findViewById(R.id.shopCar);
        chefDishesView = (TextView) findViewById(R.id.chef_dishes);
        okButton = (TextView) findViewById(R.id.cm_ok);
        redNumView = (TextView) findViewById(R.id.redNum);
        dishesLayout = (LinearLayout) findViewById(R.id.dishes_layout);
        dishesListView = (ListView) findViewById(R.id.dishesListView);
        okButton.setOnClickListener(this);
        chefDishesView.setOnClickListener(this);
        // 初始化厨师菜单表
        cuisineAdapter = new CuisineAdapter(ChefMenuActivity.this);
        cuisineAdapter.setData(chefData.cuisines);
        listView.setAdapter(cuisineAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 刷新列表选中效果
                cuisineAdapter.selectedPosition = position;
                cuisineAdapter.notifyDataSetChanged();
                // 切换菜系菜单
                BaseInfoResult.CuisineEntityData cuisineEntityData = (BaseInfoResult.CuisineEntityData) cuisineAdapter.getItem(position);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // A fresh fragment is built for each tap from the chef id and the cuisine id as a
                // string. Picks survive the swap because they live in this activity and are
                // exposed through getSelectedDishes.
                cuisineFragment = new ChefMenuCuisineFragment(chefData.chefId, String.valueOf(cuisineEntityData.cuisineId));
                ft.replace(R.id.fragment_container, cuisineFragment);
                ft.commit();
            }
        });
        // Opens the first cuisine by firing the click listener above. The 500 ms delay lets the
        // list lay out first, since getChildAt returns only rows that are already laid out.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.performItemClick(listView.getChildAt(currentPosition), currentPosition,
                    listView.getItemIdAtPosition(currentPosition));
            }
        }, 500);
        shopCarView.setOnClickListener(this);
        // Setting even a null listener makes the panel clickable, so taps on the open cart panel
        // are consumed instead of reaching views beneath it.
        dishesLayout.setOnClickListener(null);
        selectedDishesAdapter = new SelectedDishesAdapter(this, selectedDishes, selectedDishList);
        dishesListView.setAdapter(selectedDishesAdapter);
    }

    @Override
    public Map<Integer, ChefMenuData> getSelectedDishes() {
        return selectedDishes;
    }

    @Override
    public void onDishClick(final View view, ChefMenuData dish) {
        Integer key = dish.dishId;
        if (selectedDishes.containsKey(key)) {
            ChefMenuData chefMenu = selectedDishes.remove(key);
            // The map returns the instance stored with this id, which is the same object added to
            // the list, so the list removal finds it.
            selectedDishList.remove(chefMenu);
        } else if (selectedDishes.size() >= MAX_DISHES) {
            ToastUtils.show("最多只能选择" + MAX_DISHES + "个菜品");
        } else {
            selectedDishes.put(key, dish);
            selectedDishList.add(dish);
            // 红点飞入购物车的动画
            float startX;
            float startY;
            float endX;
            float endY;
            // 获取相对于window左上角的坐标
            int[] location = new int[2];
            // Window coordinates are used because the dot sits in an overlay that fills the decor
            // view, so they map straight onto the dot's margins.
            view.getLocationInWindow(location);
            startX = location[0];
            startY = location[1];
            startX += view.getPaddingLeft();
            startY += view.getPaddingTop();
            final ImageView dot = new ImageView(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(23 * dpUnit, 23 * dpUnit);
            dot.setLayoutParams(lp);
            lp.leftMargin = (int) startX;
            lp.topMargin = (int) startY;
            dot.setImageResource(R.drawable.chef_menu_red_point);
            // The overlay is created once and reused for every later dot. It sits on the decor
            // view so the dot can fly across the whole screen.
            if (animationLayer == null) {
                animationLayer = new FrameLayout(this);
                ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
                animationLayer.setLayoutParams(lp1);
                ViewGroup father = (ViewGroup) getWindow().getDecorView();
                father.addView(animationLayer);
            }
            animationLayer.addView(dot, lp);

            int[] location2 = new int[2];
            shopCarView.getLocationInWindow(location2);
            endX = location2[0];
            endY = location2[1];
            View carIcon = shopCarView;
            ViewGroup.LayoutParams lp2 = carIcon.getLayoutParams();


            // Moves the dot's centre onto the cart's centre. For example, a start of 100, an end
            // of 600, a cart width of 80 and a dot of 46 give -100 + 600 + 40 - 23 = 517.
            final float xDelt = -startX + endX + lp2.width / 2 - lp.width / 2;
            final float yDelt = endY + lp2.height / 2 - startY - lp.height / 2;
            // Horizontal motion is linear while vertical motion accelerates, which curves the
            // path. AnimationSet(false) lets each part keep its own interpolator.
            TranslateAnimation animationA = new TranslateAnimation(0, xDelt, 0, 0);
            animationA.setInterpolator(new LinearInterpolator());

            TranslateAnimation animationB = new TranslateAnimation(0, 0, 0, yDelt);
            animationB.setInterpolator(new AccelerateInterpolator(1.1f));

            AnimationSet set = new AnimationSet(false);
            set.addAnimation(animationA);
            set.addAnimation(animationB);
            set.setDuration(600);
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The dot is hidden at once so it does not reappear at its start. Its removal
                    // is posted, so the view tree is not changed while the end callback is being
                    // dispatched.
                    dot.setVisibility(View.GONE);
                    animationLayer.post(new Runnable() {
                        @Override
                        public void run() {
                            animationLayer.removeView(dot);
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }
            });
            dot.startAnimation(set);
        }
        // Runs after every branch, including a rejected pick, so the badge always matches the map
        // size.
        updateBadge(selectedDishes.size());
        selectedDishesAdapter.notifyDataSetChanged();
    }

    /**
     * A positive count is shown as text, e.g. 3 shows "3". A count of 0 or less clears and hides
     * the badge.
     */
    public void updateBadge(int num) {
        if (num > 0) {
            redNumView.setText(String.valueOf(num));
            redNumView.setVisibility(View.VISIBLE);
        } else {
            redNumView.setText("");
            redNumView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open cart panel and only leaves the screen when the panel is
        // closed.
        if (keyCode == KeyEvent.KEYCODE_BACK && dishesLayout.getVisibility() == View.VISIBLE) {
            dishesLayout.setVisibility(View.GONE);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shopCar: {
                // Toggles only between GONE and VISIBLE. An INVISIBLE panel is left unchanged.
                final int visible = dishesLayout.getVisibility();
                if (visible == View.GONE) {
                    dishesLayout.setVisibility(View.VISIBLE);
                } else if (visible == View.VISIBLE) {
                    dishesLayout.setVisibility(View.GONE);
                }
            }
            break;
            case R.id.cm_ok: {
                // 确认所选菜品
                Intent intent = new Intent(ChefMenuActivity.this, AppointmentChefActivity.class);
                intent.putExtra("selectedChef", chefData);
                intent.putExtra("orderTime", orderTime);
                intent.putExtra("showTime", showTime);
                // Food type "2" sends the picked ids. Finishing removes this screen from the back
                // stack.
                intent.putExtra("chooseFoodType", "2");
                intent.putExtra("dishesIdString", getSelectedDishIds());
                startActivity(intent);
                finish();
            }
            break;
            case R.id.chef_dishes: {
                // 跳转到预约订单页面
                Intent intent = new Intent(ChefMenuActivity.this, AppointmentChefActivity.class);
                intent.putExtra("selectedChef", chefData);
                intent.putExtra("orderTime", orderTime);
                intent.putExtra("showTime", showTime);
                // Food type "1" sends no dish ids, so any picks made here are not passed on.
                intent.putExtra("chooseFoodType", "1");
                startActivity(intent);
                finish();
            }
        }
    }

    // 获取选中菜色的Id列表
    private String getSelectedDishIds() {
        // Joins the ids in pick order with ';' and drops the trailing separator, e.g. ids 5 and 12
        // give "5;12". With no picks the result is "".
        StringBuilder selectedDishIds = new StringBuilder();
        for (ChefMenuData selected : selectedDishList) {
            selectedDishIds.append(selected.dishId).append(";");
        }

        if (selectedDishIds.length() > 0) {
            selectedDishIds.deleteCharAt(selectedDishIds.length() - 1);
        }
        return selectedDishIds.toString();
    }
}
