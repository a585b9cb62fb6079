/*
 * Lists the goods of one add-on category and lets the user check a single good. The category and
 * the checked good are returned as the activity result. The category and an optional preselected
 * id arrive as extras. getPlusGoodsList fetches the goods, refills goodList, re-marks the
 * preselected id through initSelectedData and refreshes the adapter; pull-to-refresh runs the same
 * fetch. checkedEntity and selectedGoodsId hold the choice, kept in step by changeAllCheckStatus
 * and by the adapter's convert. The title's right button puts the category and checkedEntity into
 * the result and finishes.
 */
package march.android.goodchef.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.cook.R;

import java.util.ArrayList;
import java.util.List;

import march.android.goodchef.GoodChefActivity;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.bean.PlusGoodEntityResult;
import march.android.goodchef.servicebean.CategoryPlusEntity;
import march.android.goodchef.servicebean.PlusGoodEntity;
import march.android.http.RequestCallback;
import march.android.http.RequestError;
import march.android.utils.MarchUtils;
import march.android.utils.ToastUtils;
import march.android.utils.adapter.CommonAdapter;
import march.android.utils.adapter.ViewHolder;
import march.android.widget.relativelayout.CustomTitleView;

public class HomeAdditionalActivity extends GoodChefActivity implements SwipeRefreshLayout.OnRefreshListener{

	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private CommonAdapter<PlusGoodEntity> goodsAdapter;
	/**
	 * The adapter holds this same list, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<PlusGoodEntity> goodList = new ArrayList<PlusGoodEntity>();
	private View footorView;
	private TextView textView;
	/**
	 * The same keys name the incoming extras and the returned result.
	 */
	public static final String INTENT_KEY_CATEENTITY = "categoryEntity";
	public static final String INTENT_KEY_PLUSGOODSENTITY = "plusGoodsEntity";
	public static final String INTENT_KEY_SELECTEDID = "selectedGoodsId";
	private CategoryPlusEntity categoryPlusEntity;
	/**
	 * Null means no good is chosen; it is returned as is in that case.
	 */
	private PlusGoodEntity checkedEntity = null;
	private String pageTitle;
	private String selectedGoodsId;
	private String businessNum = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_additional);
		Intent intent = getIntent();
		categoryPlusEntity = (CategoryPlusEntity) intent.getSerializableExtra(INTENT_KEY_CATEENTITY);
		if(intent.hasExtra(INTENT_KEY_SELECTEDID)){
			selectedGoodsId = intent.getStringExtra(INTENT_KEY_SELECTEDID);
		}
		pageTitle = categoryPlusEntity.getName();
		// The value from the inherited get must be a String or null for this cast; it is shown in
		// the footer.
		businessNum =(String) get("businessPhone");
		initView();
		getPlusGoodsList(categoryPlusEntity.getId());
	}

	private void initSelectedData() {
		// Marks each good whose id equals the preselected id; if several match, the last one
		// becomes checkedEntity. Every good's id must be non-null.
		if(!TextUtils.isEmpty(selectedGoodsId)){
			for(PlusGoodEntity entity : goodList){
				String tempId = entity.getId();
				if(tempId.equals(selectedGoodsId)){
					entity.setIsCheck(true);
					checkedEntity = entity;
				}
			}
		}
	}

	@SuppressLint("InflateParams")
	private void initView() {
		titleView = (CustomTitleView) findViewById(R.id.title);
		titleView.getCenterView().setText(pageTitle);
		titleView.getRightView().setText("确定");
		titleView.getRightView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable(INTENT_KEY_CATEENTITY, categoryPlusEntity);
				bundle.putSerializable(INTENT_KEY_PLUSGOODSENTITY, checkedEntity);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
		refreshLayout.setOnRefreshListener(this);
		listView = (ListView) findViewById(R.id.listView);
		
		// The footer is hidden until a load succeeds.
		footorView = LayoutInflater.from(this).inflate(R.layout.activity_home_additional_footor, null);
		textView = (TextView) footorView.findViewById(R.id.textView);
		textView.setText(getResources().getString(R.string.additional_des,pageTitle));
		TextView tv_serverNum = (TextView) footorView.findViewById(R.id.tv_serverNum);
		tv_serverNum.setText("商务合作"+businessNum);
		listView.addFooterView(footorView);
		footorView.setVisibility(View.GONE);
		
		goodsAdapter = new CommonAdapter<PlusGoodEntity>(this, goodList, R.layout.plus_food_list_item) {
			@Override
			public void convert(ViewHolder holder, int position, final PlusGoodEntity item) {
				holder.setText(R.id.tv_plusFood_name, item.getName());
				holder.setText(R.id.tv_plusFood_price, "¥" + item.getPrice());
				int num = item.getNumber();
				// Only the displayed count is capped; for example a stock of 1500 shows "999份".
				// The capped value is also used for the zero check below.
				if(num>999){ //最多显示999
					num = 999;
				}
				holder.setText(R.id.tv_plusFood_remain, num+"份");
				holder.setText(R.id.tv_plusFood_limit, "每周限量"+item.getLimited()+"份");
				ImageView imageView = (ImageView) holder.getViewById(R.id.tv_plusFood_img);
				if (!TextUtils.isEmpty(item.getImgUrl())) {
					ImageLoader.getInstance().displayImage(item.getImgUrl(), imageView, MarchUtils.getImageOptions());
				} else {
					imageView.setImageDrawable(null);
				}
				
				CheckBox checkBox = (CheckBox) holder.getViewById(R.id.checkBox);
				boolean isCheck = item.isCheck();
				//数量为0时，防止错误判断
				if(num <= 0 && isCheck){
					isCheck = false;
					checkedEntity = null;
				}
				checkBox.setChecked(isCheck);
					
				// Only goods in stock get a click handler; the others are disabled and unchecked.
				if(item.getNumber() > 0){
					checkBox.setEnabled(true);
					checkBox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Toggles the choice, then repaints the whole list so other rows drop
							// their checks.
							changeAllCheckStatus(item.getId());
							notifyDataSetChanged();
						}
					});
				}else{
					checkBox.setEnabled(false);
					checkBox.setChecked(false);
				}
				
				RelativeLayout rl_plusFoodItem_rightRoot = (RelativeLayout)holder.getViewById(R.id.rl_plusFoodItem_rightRoot);
				// Tapping the right part of a row opens the detail page for that good.
				rl_plusFoodItem_rightRoot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HomeAdditionalActivity.this,PlusGoodsDetailActivity.class);
						intent.putExtra("goodName", item.getName());
						intent.putExtra("loadUrl", item.getHrefUrl());
						intent.putExtra("goodsId", item.getId());
						startActivity(intent);
					}
				});
			}
		};
		listView.setAdapter(goodsAdapter);
	}

	/**
	 * 单选框只允许一个条目处于选中状态
	 */
	private void changeAllCheckStatus(String checkedId) {
		// The matching good flips its flag. If it was checked it ends unchecked and checkedEntity
		// becomes null; setting entity to null only changes the loop variable. Every other good is
		// unchecked. For example, with A checked, tapping A leaves none checked, and tapping B
		// leaves only B.
		for(PlusGoodEntity entity : goodList){
			String tempId = entity.getId();
			if(tempId.equals(checkedId)){
				boolean ischecked = entity.isCheck();
				entity.setIsCheck(!ischecked);
				if(ischecked){
					entity = null;
				}
				checkedEntity = entity;
			}else{
				entity.setIsCheck(false);
			}
		}
		// Keeps the id in step so a refresh re-selects the same good.
		selectedGoodsId = checkedEntity != null ? checkedEntity.getId() : null;
	}
	
	@Override
	public void onRefresh() {
		getPlusGoodsList(categoryPlusEntity.getId());
	}

	private void stopRefresh(){
		refreshLayout.setRefreshing(false);
	}
	
	
	/**
	 * 获取增值服务列表
	 */
	private void getPlusGoodsList(String cateId) {
		ChefInterfaces.getPlusFoodList(cateId,
				new RequestCallback<PlusGoodEntityResult>() {

					@Override
					protected void onSuccess(PlusGoodEntityResult result) {
						// On a reply that is not a success, the list and footer are left as they
						// were.
						stopRefresh();
						if (result.isSuccess()) {
							goodList.clear();
							// The old objects are gone after clear, so the choice is dropped here
							// and restored from selectedGoodsId by initSelectedData.
							checkedEntity = null;
							goodList.addAll(result.getPlusGoodEntityList());
							initSelectedData();
							goodsAdapter.notifyDataSetChanged();
							footorView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.VISIBLE);
						}
					}

					@Override
					protected void onFailure(RequestError error) {
						// A failure empties the list, hides the footer and asks the user to pull
						// to refresh.
						goodList.clear();
						goodsAdapter.notifyDataSetChanged();
						footorView.setVisibility(View.GONE);
						stopRefresh();
						ToastUtils.showLong(HomeAdditionalActivity.this, "网络错误，请下拉刷新");
					}

				});
	}
	
}
