/*
 * Lets the user pick dishes from a chef's menu one cuisine at a time, then passes the picks to
 * HomeAppointActivity. The chef and optional appointment parameters come from the application's
 * shared data map. Tapping a cuisine in the left list replaces the ChefMenuFragment and gives it
 * the chef id, the cuisine id and the dish limit. The fragment reports each add and remove through
 * OnChooseDishes, which drives the cart badge. The activity reads the picks from the "menuMap"
 * entry of the shared map, lists them in a toggled panel with per-item cancel, and flattens them
 * into an id string for the appointment screen.
 */
package march.android.goodchef.activity.chef;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obdavex.cook.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import march.android.activity.BaseActivity;
import march.android.goodchef.GoodChefApplication;
import march.android.goodchef.activity.home.HomeAppointActivity;
import march.android.goodchef.bean.AppointParamsBean;
import march.android.goodchef.bean.DishesItemBean;
import march.android.goodchef.constants.GCConstants;
import march.android.goodchef.fragment.ChefMenuFragment;
import march.android.goodchef.listenner.OnChooseDishes;
import march.android.goodchef.servicebean.ChefBean;
import march.android.goodchef.servicebean.CuisineBean;
import march.android.utils.adapter.CommonAdapter;
import march.android.utils.adapter.ViewHolder;
import march.android.widget.relativelayout.CustomTitleView;

/**
 * 大厨菜单
 */
@SuppressLint("UseSparseArrays")
public class ChefMenuActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnChooseDishes{

	/** 左边列表 */
	private ListView listView;
	private CommonAdapter<CuisineBean> adapter;
	/**
	 * Index of the highlighted cuisine row, read by the adapter's convert; it starts at 0 to match
	 * cid, which initView sets from the first cuisine.
	 */
	private int mPosition = 0;
	private CustomTitleView titleView;

	/** 已点菜品切换 */
	private TextView dishesTextView;
	/** 确定按钮 */
	private TextView okTextView;
	/** 当前菜系Id */
	private int cid;
	/** 菜系列表 */
	private List<CuisineBean> cuisineBeans;
	/** 大厨信息 */
	private ChefBean chefBean;
	/** 菜单分类 */
	private ChefMenuFragment fragment;

	/** 购物车 */
	private ImageView shopCar;
	/** 红色标记 */
	private TextView redNum;
	/** 菜品数量 */
	private int num = 0;
	/** 保存全局变量 */
	private GoodChefApplication application;
	/** 已点菜品列表 */
	private List<DishesItemBean> dishesList;
	/** 已点菜品列表 layout*/
	private LinearLayout dishesLayout;
	/** 已点菜品列表是否展示中 */
	private boolean dishesShowing = false;

	/** 数据源 */
	private CommonAdapter<DishesItemBean> dishesAdapter;
	/** 已点菜品列表 */
	private ListView dishesListView;
	/** 能选择菜品总数 */
	private int totalDishes;
	/** showTime 时间 */
	private String showTime;
	/**
	 * Forwarded unchanged to HomeAppointActivity together with showTime.
	 */
	private String paramsTime;

	/**
	 * Maps cuisine id to a map of food id to food name. This instance is stored in the shared data
	 * map, and the map is re-read from there before each use, so whatever object sits under
	 * "menuMap" is the one acted on.
	 */
	public HashMap<Integer, HashMap<Integer, String>> menuMap;

	@SuppressLint("Recycle")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chef_menu);

		application = (GoodChefApplication) this.getApplication();

		// The chef must already be in the shared map, and its cuisine list must be non-empty,
		// because initView reads index 0.
		chefBean = (ChefBean) application.getDataMap()
				.get("chefBean");
		cuisineBeans = chefBean.getCuisineBeans();
		showTime = getIntent().getStringExtra("showTime");
		paramsTime = getIntent().getStringExtra("paramsTime");
		if(application.getDataMap().get("appointParamsBean") != null){
			AppointParamsBean bean = (AppointParamsBean) application.getDataMap().get("appointParamsBean");
			// The dish limit is the text before the first "-" in the combo number; for example
			// "6-8" gives 6. Non-numeric text makes parseInt throw.
			String dishes = bean.getComboBean().getComboNum().split("-")[0];
			totalDishes = Integer.parseInt(dishes);
		}else{
			// Without appointment parameters the limit falls back to 9.
			totalDishes = 9;
		}

		// initView must run first: it sets cid and creates menuMap, which createFragment and the
		// fragment depend on.
		initView();
		createFragment();
	}

	private void initView() {
		titleView = (CustomTitleView) findViewById(R.id.title);
		titleView.getCenterView().setText(R.string.cm_title);
		listView = (ListView) findViewById(R.id.listView);
		shopCar = (ImageView) findViewById(R.id.shopCar);
		redNum = (TextView) findViewById(R.id.redNum);
		// The cart icon is published in a static field; onDestroy clears it only while it still
		// holds this instance's icon.
		GCConstants.shopCar = shopCar;
		shopCar.setOnClickListener(this);
		dishesLayout = (LinearLayout) findViewById(R.id.dishes_layout);
		dishesListView = (ListView) findViewById(R.id.dishesListView);

		// Each creation starts from an empty pick map and a "totalDishedNumber" of 0, so earlier
		// picks are discarded.
		menuMap = new HashMap<Integer, HashMap<Integer, String>>();
		application.getDataMap().put("menuMap", menuMap);
		application.getDataMap().put("totalDishedNumber", 0);

		cid = cuisineBeans.get(0).getCid();
		adapter = new CommonAdapter<CuisineBean>(this, cuisineBeans,
				R.layout.activity_chef_menu_item) {
			@Override
			public void convert(ViewHolder holder, int position,
					CuisineBean item) {
				TextView textView = (TextView) holder.getViewById(R.id.textView);
				textView.setText(item.getTitle());
				// Only the row at mPosition gets the selected background and yellow text. Calling
				// notifyDataSetChanged after mPosition changes is what moves the highlight.
				if (position == mPosition) {
					holder.getConvertView().setBackgroundResource(
							R.drawable.chef_menu_item_selected_bg);
					textView.setTextColor(getResources().getColor(R.color.yellow));
				} else {
					holder.getConvertView().setBackgroundResource(
							R.color.cm_list_item);
					textView.setTextColor(getResources().getColor(R.color.form));
				}
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		dishesTextView = (TextView) findViewById(R.id.chef_dishes);
		okTextView = (TextView) findViewById(R.id.cm_ok);
		// Both bottom buttons share one listener; the cart icon uses the activity's own onClick
		// instead.
		dishesTextView.setOnClickListener(listener);
		okTextView.setOnClickListener(listener);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Even tapping the row that is already selected builds a fresh fragment.
		mPosition = position;
		cid = cuisineBeans.get(position).getCid();
		adapter.notifyDataSetChanged();
		createFragment();
	}

	private void createFragment() {
		// Each call makes a new fragment that replaces the one in the container. Its arguments and
		// listener are set before commit, and this field is the fragment that later update() calls
		// reach.
		fragment = new ChefMenuFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction(); // 开启一个事务
		fragmentTransaction.replace(
				R.id.fragment_container,
				fragment); // 将一个fragment添加到容器中

		Bundle bundle = new Bundle();
		bundle.putInt("chefId", chefBean.getChefId());
		bundle.putInt("cid", cid);
		bundle.putInt("totalDishes", totalDishes);
		fragment.setArguments(bundle);
		fragment.setListener(this);

		fragmentTransaction.commit();
	}

	@Override
	public void onDishAdded() {
		num++;
		redNum.setVisibility(View.VISIBLE);
		redNum.setText(num + "");
	}

	@Override
	public void onDishRemoved() {
		// Any count of 1 or less resets to 0 and hides the badge, so the count never goes
		// negative; for example 3 becomes 2, and 1 hides the badge.
		if(num > 1){
			num--;
			redNum.setVisibility(View.VISIBLE);
			redNum.setText(num + "");
		}else{
			redNum.setVisibility(View.GONE);
			redNum.setText("");
			num = 0;
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Joins every picked food id across all cuisines as "id;id" and drops the trailing
			// semicolon; for example ids 12 and 15 give "12;15". The order follows HashMap
			// iteration, not pick order, and an empty map leaves "".
			String greensIdStr = "";
			StringBuffer buffer = new StringBuffer();
			menuMap = (HashMap<Integer, HashMap<Integer, String>>) application
					.getDataMap().get("menuMap");
			for (Iterator<Integer> iterator = menuMap.keySet().iterator(); iterator
					.hasNext();) {
				Integer cid = iterator.next();
				HashMap<Integer, String> itemHashMap = menuMap.get(cid);
				for (Iterator<Integer> ite = itemHashMap.keySet().iterator(); ite
						.hasNext();) {
					Integer foodId = ite.next();
					buffer.append(foodId+";");
				}
			}

			if (buffer.toString().length() > 0) {
				greensIdStr = buffer.toString().substring(0,
						buffer.toString().length() - 1);
			}

			application.getDataMap().put("matchChefBean",
					chefBean);

			// "chef_dishes" stores choose type 1. "cm_ok" stores type 2 plus the id string. Any
			// other id still opens the appointment screen without setting a type.
			switch (v.getId()) {
			case R.id.chef_dishes:
				/* 友盟统计 */
				MobclickAgent.onEvent(ChefMenuActivity.this,"02chushi_xiangqingdcpc");
				application.getDataMap().put("chooseFoodType",
								1);
				break;
			case R.id.cm_ok:
				/* 友盟统计 */
				MobclickAgent.onEvent(ChefMenuActivity.this,"02chushi_xiangqingzzdp");
				application.getDataMap().put("chooseFoodType",
							2);
				application.getDataMap().put("greensIdStr", greensIdStr);
				break;
			default:
				break;
			}

			Intent intent = new Intent(ChefMenuActivity.this,
					HomeAppointActivity.class);
			intent.putExtra("showTime", showTime);
			intent.putExtra("paramsTime", paramsTime);
			startActivity(intent);
		}
	};

	@Override
	public void onClick(View v) {
		// Closing the panel re-enables both buttons, stores the listed count as
		// "totalDishedNumber" and refreshes the fragment. Opening it disables the buttons and
		// rebuilds the list from menuMap.
		if (dishesShowing) {
			dishesLayout.setVisibility(View.GONE);
			dishesShowing = false;
			dishesTextView.setClickable(true);
			okTextView.setClickable(true);
			// dishesList is the list built when the panel was last opened, so this path needs an
			// earlier open.
			application.getDataMap().put("totalDishedNumber", dishesList.size());
			fragment.update();
		} else {
			dishesLayout.setVisibility(View.VISIBLE);
			// A null listener still marks the layout clickable, so taps on the panel's background
			// are consumed instead of reaching the views beneath.
			dishesLayout.setOnClickListener(null);
			dishesShowing = true;
			dishesTextView.setClickable(false);
			okTextView.setClickable(false);
			dishesList = new ArrayList<DishesItemBean>();
			menuMap = (HashMap<Integer, HashMap<Integer, String>>) application
					.getDataMap().get("menuMap");
			for (Iterator<Integer> iterator = menuMap.keySet().iterator(); iterator
					.hasNext();) {
				Integer cid = iterator.next();
				HashMap<Integer, String> itemHashMap = menuMap.get(cid);
				for (Iterator<Integer> ite = itemHashMap.keySet().iterator(); ite
						.hasNext();) {
					Integer foodId = ite.next();
					String foodName = itemHashMap.get(foodId);
					DishesItemBean bean = new DishesItemBean(cid, foodId, foodName);
					dishesList.add(bean);
				}
			}

			dishesAdapter = new CommonAdapter<DishesItemBean>(this, dishesList,
					R.layout.activity_chef_menu_dishes_item) {
				@Override
				public void convert(ViewHolder holder, final int position,
						final DishesItemBean item) {
					holder.setText(R.id.food_name, item.getFoodName());
					TextView cancel = (TextView) holder.getViewById(R.id.cancel);
					cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Removes the dish from both the shared pick map and the shown list.
							// The badge is then set from the list size rather than decremented.
							menuMap.get(item.getCid()).remove(item.getFoodId());
							application.getDataMap().put("menuMap", menuMap);
							dishesList.remove(position);
							dishesAdapter.setData(dishesList);
							dishesAdapter.notifyDataSetChanged();
							num = dishesList.size();
							if(num > 0){
								redNum.setText(num + "");
							}else{
								redNum.setVisibility(View.GONE);
								redNum.setText("");
							}
							// cid here is the activity field, the cuisine currently shown, so the
							// fragment is refreshed only when the cancelled dish belongs to it.
							if (cid == item.getCid()) {
								fragment.update();
							}
						}
					});
				}
			};
			dishesListView.setAdapter(dishesAdapter);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back while the panel is open closes it like the cart icon does and consumes the key.
		// Otherwise the default handling runs.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (KeyEvent.KEYCODE_BACK == keyCode) && dishesShowing) {
			dishesLayout.setVisibility(View.GONE);
			dishesShowing = false;
			dishesTextView.setClickable(true);
			okTextView.setClickable(true);
			application.getDataMap().put("totalDishedNumber", dishesList.size());
			fragment.update();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The identity check keeps a newer instance's icon from being cleared. Nulling
		// "appointParamsBean" makes the next creation use the default limit of 9.
		if (GCConstants.shopCar == shopCar) {
			GCConstants.shopCar = null;
		}
		application.getDataMap().put("appointParamsBean", null);
	}
}
