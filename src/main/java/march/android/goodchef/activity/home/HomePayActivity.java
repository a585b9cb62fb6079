/*
 * Lets the user pay for an existing order by picking a payment channel, choosing at most one
 * add-on dish per category and applying a cash coupon, then sends the payment request. onCreate
 * builds the add-on category list for the saved city. When the screen is opened from the order
 * detail page, it also seeds selectedGoods and originGoods from that order before initView wires
 * the channel rows, the coupon row and the add-on grid. Every coupon or add-on choice comes back
 * through onActivityResult, which updates selectedGoods, re-marks the grid and recomputes the
 * total. Pressing pay calls payOrder directly, or, for balance payments, first posts the add-ons
 * through addPlusGoodsVip and asks for the service password before payOrder runs.
 */
package march.android.goodchef.activity.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obdavex.cook.R;
import com.obdavex.cook.alipay.AlipayPayController;
import com.obdavex.cook.wxapi.WeiChatPayController;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import march.android.goodchef.GoodChefActivity;
import march.android.goodchef.activity.mine.MineCouponActivity;
import march.android.goodchef.activity.mine.MineSetPwdActivity;
import march.android.goodchef.activity.order.OrderDetailActivity;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.bean.PayOrderBean;
import march.android.goodchef.bean.SubmitOrderSimpleEntity;
import march.android.goodchef.constants.GCConstants;
import march.android.goodchef.listenner.OnAlipayListenner;
import march.android.goodchef.listenner.PwdVerificationListenner;
import march.android.goodchef.listenner.impl.OnWXPayListennerImpl;
import march.android.goodchef.net.RequestUiLoadingCallback;
import march.android.goodchef.resultbean.AddPlusFoodResult;
import march.android.goodchef.servicebean.CategoryPlusCityEntity;
import march.android.goodchef.servicebean.CategoryPlusEntity;
import march.android.goodchef.servicebean.CouponBean;
import march.android.goodchef.servicebean.OrderBean;
import march.android.goodchef.servicebean.PlusGoodEntity;
import march.android.goodchef.servicebean.PlusGoodsNotEnoughEntity;
import march.android.goodchef.servicebean.PlusGoodsSelectedEntity;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.GCSPUtils;
import march.android.goodchef.utils.MarchGetIpUtils;
import march.android.goodchef.utils.controller.PwdVerificationController;
import march.android.http.RequestCallback;
import march.android.http.RequestError;
import march.android.utils.ToastUtils;
import march.android.utils.adapter.CommonAdapter;
import march.android.utils.adapter.ViewHolder;
import march.android.widget.gridview.NoScrollGridView;
import march.android.widget.relativelayout.CustomTitleView;

public class HomePayActivity extends GoodChefActivity implements View.OnClickListener {

	/**
	 * Intent extra key checked in onCreate; when its value equals
	 * INTENTVALUE_FROMPAGE_ORDERDETAIL, the order is read from the OrderBean extra instead of the
	 * shared submitOrderBean.
	 */
	public static final String INTENTKEY_FROMPAGE="fromPage";

	public static final String INTENTKEY_ORDERBEAN="orderBean";
	public static final String INTENTVALUE_FROMPAGE_ORDERDETAIL="orderDetailActivity";



	/**
	 * Request code for HomeAdditionalActivity. GCConstants.REQUEST_CODE_COUPON is used for the coupon picker, and
	 * onActivityResult tells them apart.
	 */
	private  static final int REQUEST_CODE_PLUSGOODSLIST=1010;


	//支付订单 bean 对象
	private PayOrderBean payOrderBean;

	private UserBean userBean;//会员 bean 对象

	private RelativeLayout couponView;
	private TextView couponDes;//可使用的优惠券描述文本

	private TextView textView;
	private TextView priceTextView;
	private TextView payTextView;
	private ImageView imageView;

	/**支付类型*/
	private String[] payTypes=new String[]{"W","A","S"};
	/**
	 * Reused for both the coupon picker and the add-on picker; each launch overwrites it.
	 */
	private Intent intent;//跳转意图对象

	private CouponBean couponBean;//用于接收优惠券对象

	private ScrollView scrollview;

	private  NoScrollGridView gridView;
	private  CommonAdapter<CategoryPlusEntity> adapter;
	private  String[] additionals=new String[]{"","",""};//数组用 于 存储用户选择的 追加食材名称

	private SubmitOrderSimpleEntity submitOrderBean;
	private int[] add_prices=new int[]{0,0,0};
	/**
	 * Index shared by payTypes, ids, imageIds, textIds, views and checkBoxs: 0 is W, 1 is A and 2
	 * is S. payOrder and addPlusGoodsVip send payTypes[position] as payType.
	 */
	private  int position=0;//当前选中的支付方式
	private  int oldPosition=0;//上一次选中的支付方式
	private String ip="";

	private Context ctx;

	private List<CategoryPlusEntity> list=new ArrayList<CategoryPlusEntity>();

	private boolean isUseCoupon=false;//true 表示当前订单已经使用过优惠券



	/**
	 * Parallel arrays describing the three channel rows; index i of each array belongs to the same
	 * row as payTypes[i].
	 */
	private int[] ids=new int[]{R.id.pay_w,R.id.pay_a,R.id.pay_s};
	private int[] imageIds=new int[]{R.drawable.pay_w,R.drawable.pay_a,R.drawable.pay_s};
	private int[] textIds=new int[]{R.string.f1p_w,R.string.f1p_a,R.string.f1p_s};

	//用于记录 当前选中的增菜色 key=categoryId ,value= PligGoodEntity
	private Map<String,PlusGoodEntity> selectedGoods=new HashMap<String, PlusGoodEntity>();
	/**
	 * Add-ons already on the order when it comes from order detail; it is filled only in onCreate,
	 * so its prices are subtracted in setTotalPriceNew and only the change in add-ons shows in the
	 * total.
	 */
	private Map<String,PlusGoodEntity> originGoods=new HashMap<String,PlusGoodEntity>();

	private View[] views=new View[ids.length];
	private CheckBox[] checkBoxs=new CheckBox[ids.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_pay);
		ctx=HomePayActivity.this;

		// Must run before initView, because the grid adapter and setGridItemCheck both walk list.
		initCategoryGoodsDatas();

		userBean=(UserBean) get("userBean");

		//如果页面是订单详情跳转过来，修改如果订单要使用折扣券，提示修改折扣券
		Intent intent=getIntent();
		if(intent.hasExtra(INTENTKEY_FROMPAGE)){
			String fromPage=intent.getStringExtra(INTENTKEY_FROMPAGE);
			if(INTENTVALUE_FROMPAGE_ORDERDETAIL.equals(fromPage)){
				OrderBean mOrderBean=(OrderBean) intent.getSerializableExtra(INTENTKEY_ORDERBEAN);
				String coupon=mOrderBean.getCoupon();
				// An order that already carries a coupon blocks opening the coupon picker in
				// onClick.
				isUseCoupon=!TextUtils.isEmpty(coupon);

				// Only orderId and orderPrice are filled, and these are the only fields of
				// submitOrderBean this class reads.
				submitOrderBean=new SubmitOrderSimpleEntity();
				submitOrderBean.setOrderId(mOrderBean.getOrderId());
                submitOrderBean.setOrderPrice(mOrderBean.getOrderPrice());
				//将 OrderBean 类中的 已选的 增菜 对象 添加到 当前 selectedGoods 集合中
				List<PlusGoodsSelectedEntity> selectedEntityList =mOrderBean.getPlusGoodsSelectedEntityList();
				// Entries are keyed by categoryId, so a later entry for the same category replaces
				// an earlier one; both maps hold the same PlusGoodEntity objects.
				if(selectedEntityList!=null && selectedEntityList.size() >0){
					for(PlusGoodsSelectedEntity entity:selectedEntityList){
						PlusGoodEntity plusGoodEntity=new PlusGoodEntity();
						plusGoodEntity.setId(entity.getGoodsId());
						plusGoodEntity.setPrice(entity.getPrice());
						selectedGoods.put(entity.getCategoryId(),plusGoodEntity);
						originGoods.put(entity.getCategoryId(),plusGoodEntity);
					}
					setGridItemCheck();
				}
			}
		}else{
			// Without the fromPage extra, the order comes from the shared store and originGoods
			// stays empty, so nothing is subtracted from the total.
			submitOrderBean=(SubmitOrderSimpleEntity) get("submitOrderBean");
		}

		titleView=(CustomTitleView) findViewById(R.id.title);
		titleView.getCenterView().setText(R.string.f1p_pay);
		// initView needs userBean and submitOrderBean already set, since it reads the user type
		// and computes the price.
		initView();

	}


	/**
	 * 初始化增菜 对象数据
	 */
	private void initCategoryGoodsDatas() {
		List<CategoryPlusCityEntity> plusCityEntityList=(List<CategoryPlusCityEntity>) get("catePlusGoods");
		String cityId=(String) new GCSPUtils(this).get("cityId","");
		// Only the first entry whose cityId matches the saved one is used; if none matches, list
		// stays empty and the grid shows no categories.
		for(CategoryPlusCityEntity entity:plusCityEntityList){
			if(!entity.getCityId().equals(cityId)){
				continue;
			}
			List<CategoryPlusEntity> entityList=entity.getPlusEntityList();
			for(CategoryPlusEntity e: entityList){
				// Clones are added, and the hasSelected flags set later by setGridItemCheck go on
				// these added objects.
				list.add(e.clone());
			}
			break;
		}

	}
	/**
	 * 重新获取会员信息，以便使用设置密码后最新的 userBean。
	 * */ 
	public void onResume(){
		super.onResume();
		userBean=(UserBean) get("userBean");
	}
	/**
	 * 初始化View控件
	 */
	private void initView() {
		scrollview=(ScrollView) findViewById(R.id.scrollview);

		// The tag set on each row is its index, which the default branch of onClick reads back as
		// the new position.
		for(int i=0;i<ids.length;i++){
			views[i]=findViewById(ids[i]);
			imageView=(ImageView) views[i].findViewById(R.id.imageView);
			textView=(TextView) views[i].findViewById(R.id.textView);
			checkBoxs[i]=(CheckBox) views[i].findViewById(R.id.checkBox);
			imageView.setImageResource(imageIds[i]);
			textView.setText(textIds[i]);
			views[i].setTag(i);
			views[i].setOnClickListener(this);
		}

		// Guests keep position 0, so WeChat is checked by default; members see only the balance
		// row, with both separators hidden.
		if(userBean.getUserType()==0){//游客不能使用余额支付
			views[2].setVisibility(View.GONE);

		}else{//为会员用户时，只能使用余额支付
			for(int i=0;i<views.length-1;i++){
				views[i].setVisibility(View.GONE);
			}
			findViewById(R.id.line1).setVisibility(View.GONE);
			findViewById(R.id.line2).setVisibility(View.GONE);
			position=2;
		}
		checkBoxs[position].setChecked(true);

		couponView=(RelativeLayout) findViewById(R.id.coupon);
		couponDes=(TextView) findViewById(R.id.coupon_des);
		couponDes.setTextColor(getResources().getColor(R.color.form));//set normal color
		couponView.setOnClickListener(this);

		gridView=(NoScrollGridView) findViewById(R.id.gridView);
		adapter=new CommonAdapter<CategoryPlusEntity>(this,list,R.layout.plus_food_grid_item) {
			@Override
			public void convert(ViewHolder holder, int position, CategoryPlusEntity item) {
				TextView plusFoodName = (TextView) holder.getViewById(R.id.tv_plusFood_gridItem_name );
				plusFoodName.setText(item.getName());

				CheckBox checkBox_plusFoodGrid = (CheckBox) holder.getViewById(R.id.checkBox_plusFoodGrid );
				checkBox_plusFoodGrid.setChecked(item.isHasSelected());

				ImageView plusFoodIcon = (ImageView) holder.getViewById(R.id.iv_plusFoodItem_icon);
				// The icon is requested only while the ImageView is still empty, so rebinding a
				// cell after notifyDataSetChanged does not reload it.
				if(plusFoodIcon.getDrawable()==null ){
					if (!TextUtils.isEmpty(item.getUrl())) {
						ImageLoader.getInstance().displayImage(item.getUrl(), plusFoodIcon);
					}
				}


			}
		};
		// Each time the grid finishes its layout, the page is scrolled back to the top.
		gridView.setLayoutListener(new  NoScrollGridView.LayoutListener() {
			@Override
			public void afterLayout() {
				scrollview.scrollTo(0,0);
			}
		});
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String categoryId=adapter.getItem(position).getId();
				CategoryPlusEntity cateEntity=   adapter.getItem(position);

				intent =new Intent(HomePayActivity.this,HomeAdditionalActivity.class);
				intent.putExtra("categoryEntity", cateEntity);
				// The current pick for this category is passed along so the picker can mark it;
				// the result returns through onActivityResult.
				PlusGoodEntity goodsEntity=selectedGoods.get(cateEntity.getId());
				if(goodsEntity!=null){
					intent.putExtra("selectedGoodsId",goodsEntity.getId());
				}
				startActivityForResult(intent,REQUEST_CODE_PLUSGOODSLIST);
			}
		});
		priceTextView=(TextView) findViewById(R.id.price);//总价格

		// priceTextView has to be found before this call, because setTotalPriceNew writes into it.
		setTotalPriceNew();

		payTextView=(TextView) findViewById(R.id.pay);//确认按钮
		payTextView.setOnClickListener(this);

	}


	/**
	 * 计算最终交易价格
	 * 最终价格  = 选中的 增菜价格总价 + 当前订单总价 -增菜选中的 所属 类别的 原始增菜  价格
	 */
	public void setTotalPriceNew(){

		// Total = selected plus prices − original plus prices + order price − coupon, floored at 0
		// and shown without trailing zeros. For example, order 100, selected 30 + 20, original 20
		// and coupon 10 give 130 − 10 = 120.
		float orderPrice=Float.valueOf(submitOrderBean.getOrderPrice()) ;

		//计算当前选中的增菜 的最终总价格
		Set<String> keyset=selectedGoods.keySet();
		float plusPrice=0;
		for(String key:keyset){
			PlusGoodEntity goodsEntity =selectedGoods.get(key);
			float price=Float.valueOf(goodsEntity.getPrice());
			plusPrice+=price;
		}
		float originPlusPrice=0;
		//如果当前订单是已支付过的，具有原始增菜
		Set<String> originKeyset=originGoods.keySet();
		for(String key :originKeyset){
			PlusGoodEntity entity=originGoods.get(key);
			float price=Float.valueOf(entity.getPrice());
			originPlusPrice+=price;

		}
		float total=plusPrice-originPlusPrice+orderPrice;

		// couponBean stays null until the coupon picker returns one, so no discount applies before
		// then.
		int couponVal=couponBean==null?0:couponBean.getCoupouValue();
		total-=couponVal;
		if(total<0){
			total=0;
		}
		// The pattern 0.## shows at most two decimals and drops trailing zeros, so 120.0 is shown
		// as 120 and 12.50 as 12.5.
		priceTextView.setText(new DecimalFormat("0.##").format(total));
	}


	@Override
	public void onClick(View v) {
		// The channel rows have no case of their own; they fall to default and are told apart by
		// their tag.
		switch (v.getId()) {
		case R.id.coupon://点击后，显示优惠券
			if(isUseCoupon){
				ToastUtils.showLong(this,"该订单已使用过现金券");
			}else{
				intent=new Intent(this,MineCouponActivity.class);
				intent.putExtra("coupouNo",0);
				startActivityForResult(intent, GCConstants.REQUEST_CODE_COUPON);

			}

			break;
		case R.id.pay:
			// The WiFi address is tried first, then the mobile one; with neither, payment stops
			// here and no request is sent.
			ip=MarchGetIpUtils.getLocalIpAddressByWIFI(this);//优先获取 手机WiFi方式下的ip
			if(ip==null){
				ip=MarchGetIpUtils.getLocalIpAddressByGPRS();//获取手机GPRS 网络方式下的ip
				if(ip==null){
					ToastUtils.showShort(this,"获取是手机ip失败");
					return;
				}
			}

			// A balance payment needs a service password; a null, empty or literal "null" password
			// sends the user to set one, and onResume reloads userBean when they come back.
			if(payTypes[position].equals("S")){
				//判断是否设置密码
				if(userBean.getPassword()==null||"".equals(userBean.getPassword())|| "null".equals(userBean.getPassword())){
					startActivity(new Intent(this,MineSetPwdActivity.class));
				}else{
					addPlusGoodsVip();
				}
			}else{
				payOrder();
			}
			break;
		default:
			// Unchecks the previously chosen row and checks the tapped one; tapping the same row
			// unchecks and rechecks it.
			int index =(Integer)v.getTag();
			oldPosition=position;
			position=index;

			checkBoxs[oldPosition].setChecked(false);
			checkBoxs[position].setChecked(true);

			// Logs an analytics event for the chosen channel.
			switch (position){
				case 0:
					MobclickAgent.onEvent(this, "02chushi_yuyuewx");
					break;
				case 1:
					MobclickAgent.onEvent(this, "02chushi_yuyuezfb");
					break;
				case 2:
					MobclickAgent.onEvent(this, "02chushi_yuyuedoor");

					break;
			}
			break;
		}
	}

	/**
	 * 弹出 增菜品  库存不足  dialog
	 * @param entity
	 */
	private void showGoodsNotEnoughDialog(final PlusGoodsNotEnoughEntity entity){
		// Confirming the dialog drops that item's category from the selection and reprices the
		// order.
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(entity.getName()+"库存不足");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				removeNotEnoughGoods(entity);
			}
		});
		builder.create().show();
	}

	/**
	 * 从选择集合 中去除 不足的 增菜品                                           
	 * @param entity
	 */
	private void removeNotEnoughGoods(PlusGoodsNotEnoughEntity entity) {
		//从 selectedGoods 中 去除 不足的增菜品
		if( selectedGoods.containsKey(entity.getCategoryId())){
			selectedGoods.remove(entity.getCategoryId());
		}
		// Flags are recomputed from selectedGoods before notifyDataSetChanged, so the redrawn
		// checkboxes match the remaining selection.
		setGridItemCheck();
		adapter.notifyDataSetChanged();
		setTotalPriceNew();//重新计算价格
	}

	/**
	 * 会员余额支付 新增了 增菜订单。
	 */
	private void addPlusGoodsVip(){
		//会员余额支付
		paramsMap=new HashMap<String, Object>();
		paramsMap.put("orderId",submitOrderBean.getOrderId());
		// Without a coupon, 0 is sent as couponCode.
		paramsMap.put("couponCode",couponBean==null?0:couponBean.getCoupouNo());

		paramsMap.put("payType", payTypes[position]);
		paramsMap.put("customerIp", ip);
		paramsMap.put("plusGoodsIdStr",getPlusGoodsIds());
		ChefInterfaces.addPlusForVip(paramsMap, new RequestCallback<AddPlusFoodResult>() {
			@Override
			protected void onSuccess(AddPlusFoodResult result) {
				if(result.isSuccess()){
					controller=new PwdVerificationController(HomePayActivity.this,listenner);
					controller.show();
				}else{
					int code=result.getCode();
					// Code 405 carries the list of out-of-stock add-ons; only its first item is
					// reported to the user.
					if(code==405){
						List<PlusGoodsNotEnoughEntity> notEnoughEntityList=result.getNotEnoughEntityList();
						PlusGoodsNotEnoughEntity notEnoughEntity=notEnoughEntityList.get(0);
						showGoodsNotEnoughDialog(notEnoughEntity);
					}
				}
			}
			@Override
			protected void onFailure(RequestError error) {
				ToastUtils.showShort(HomePayActivity.this,"网络请求失败，请稍后重试");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the coupon, the selection and the total unchanged.
		if(resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if(requestCode == GCConstants.REQUEST_CODE_COUPON) {
				// Replaces any earlier coupon, so only one coupon value is ever subtracted from
				// the total.
				couponBean = (CouponBean) bundle.getSerializable("couponBean");
				couponDes.setText(couponBean.getCoupouValue() + "元现金券");

				setTotalPriceNew();//重新计算价格

			}else if(requestCode==REQUEST_CODE_PLUSGOODSLIST){
				CategoryPlusEntity cateEntity=(CategoryPlusEntity) bundle.getSerializable("categoryEntity");
				PlusGoodEntity  plusGoodEntity=(PlusGoodEntity)bundle.getSerializable("plusGoodsEntity");

				if(plusGoodEntity==null){//没有选择任何 增菜。
					if(selectedGoods.containsKey(cateEntity.getId())){
						selectedGoods.remove(cateEntity.getId());
					}
				}else{
					// A new pick replaces any earlier add-on of the same category, which keeps at
					// most one add-on per category.
					selectedGoods.put(cateEntity.getId(),plusGoodEntity);
				}
				setGridItemCheck();
				adapter.notifyDataSetChanged();
				setTotalPriceNew();//重新计算价格

			}
		}
	}

	/**
	 * 只选中某增菜类别下已选中的某增菜
	 */
	private void setGridItemCheck(){
		//将已选中增菜的类别设置已选中标记
		Set<String> keyset=selectedGoods.keySet();
		// Every flag is reset first so that removed categories become unchecked; then a category
		// is flagged when its id is a key, so keys {c2} over c1, c2, c3 leave only c2 flagged.
		for(CategoryPlusEntity cate:list){
			cate.setHasSelected(false);
			for(String key:keyset){
				String id=cate.getId();
				if(id.equals(key)){//表示已选中
					cate.setHasSelected(true);
					break;
				}
			}
		}
	}

	/**
	 * 根据 selectedGoods 集合中的对象，获取每个种类已选择的 增菜 id组合成的 String 字符串
	 * @return
	 */
	private String getPlusGoodsIds(){
		StringBuilder builder=new StringBuilder("");
		// Joins the goods ids with commas and deletes the trailing one, so ids 7 and 9 give "7,9"
		// in HashMap iteration order; an empty selection gives an empty string.
		if(selectedGoods.size() >0){
			Set<String> keyset=selectedGoods.keySet();
			for(String key:keyset){
				builder.append(selectedGoods.get(key).getId()).append(",");
			}
			builder.deleteCharAt(builder.length()-1);
		}
		return builder.toString();
	}
	/**
	 * 点击支付按钮后，调用 接口
	 */
	private void payOrder(){
		paramsMap=new HashMap<String, Object>();
		paramsMap.put("orderId", submitOrderBean.getOrderId());
		paramsMap.put("couponCode", couponBean==null?0:couponBean.getCoupouNo());
		paramsMap.put("payType", payTypes[position]);
		paramsMap.put("customerIp", ip);
		paramsMap.put("plusGoodsIdStr",getPlusGoodsIds());


		ChefInterfaces.payOrderNew(paramsMap, new RequestUiLoadingCallback<PayOrderBean>(ctx,"加载数据中....",false) {
			@Override
			protected void onSuccess(PayOrderBean result) {
				super.onSuccess(result);
				// The result is kept in payOrderBean, which handelData and the later result
				// dialogs put into the shared store.
				if(result.isSuccess()){
					payOrderBean=result;
					handelData(payOrderBean);
				}else{
					int code=result.getCode();
					// Code 405 shows the first out-of-stock item, when there is one; any other
					// failure shows the server message.
					if(code==405){
						List<PlusGoodsNotEnoughEntity> notEnoughEntityList=result.getNotEnoughEntityList();
						PlusGoodsNotEnoughEntity notEnoughEntity=notEnoughEntityList.get(0);
						if(notEnoughEntity!=null){
							showGoodsNotEnoughDialog(notEnoughEntity);
						}
					}else{
						ToastUtils.showLong(HomePayActivity.this,result.getMessage());
					}
				}
			}

			@Override
			protected void onFailure(RequestError error) {
				super.onFailure(error);
			}
		});
	}

	/**
	 * 根据  支付方式 调用不同的 订单支付方式
     */
	private void handelData(PayOrderBean payOrder) {
		String packageInfo=payOrder.getPackageInfo();
		String orderStatus=payOrder.getOrderBean().getOrderStatus();

		// Stored before any branch is taken, so every path through this method leaves this marker.
		put("payOrderBack", "payOrderBack");

		//判断返回的 订单状态是否为已支付。 100 表示已支付
		if("100".equals(orderStatus)){
			put("payOrderBean", payOrderBean);
			startActivity(new Intent(this, OrderDetailActivity.class));
		}else{
			// For WeChat, the order and the page to open after success are stored before the
			// payment controller starts.
			if(payTypes[position].equals("W")){//跳转到微信 支付
				put("payOrderBean", payOrderBean);
				put("pay_success_go", OrderDetailActivity.class);

				WeiChatPayController.getInsatnce(this,packageInfo,new OnWXPayListennerImpl(loadingController)).start();

			}else if(payTypes[position].equals("A")){//跳转到支付宝 支付
				// The Alipay result comes back through alipayListenner, which ends in
				// showPayDialog.
				AlipayPayController.getInstance(this,packageInfo,alipayListenner).start();

			}else if(payTypes[position].equals("V")){//跳转到订单详情页面
				put("payOrderBean", payOrderBean);
				startActivity(new Intent(this, OrderDetailActivity.class));
			}else if(payTypes[position].equals("S")){//会员支付
				put("payOrderBean", payOrderBean);
				put("PAY_SUCCESS_ID","success");
				startActivity(new Intent(this, OrderDetailActivity.class));
			}else{
				ToastUtils.showShort(this,"未知错误");
			}
		}
	}


	private void showPayDialog(String message){
		// Whatever the message says, confirming stores payOrderBean and opens order detail.
		showDialog("提示",message, "确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				put("payOrderBean", payOrderBean);
				startActivity(new Intent(HomePayActivity.this, OrderDetailActivity.class));
			}
		}, null,null);
	}
	//支付宝支付结果回调接口
	private OnAlipayListenner alipayListenner=new OnAlipayListenner() {
		@Override
		public void onSuccess() {//支付成功
			put("PAY_SUCCESS_ID","success");
			showPayDialog("支付成功");
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onFail() {//支付失败
			showPayDialog("支付失败");
		}

		@Override
		public void onConfirming() {//等待确认
			put("PAY_SUCCESS_ID","success");
			showPayDialog("支付成功，等待确认");
		}
	};





	/**
	 * Created in addPlusGoodsVip after the server accepts the add-ons, with listenner receiving
	 * the password result.
	 */
	private PwdVerificationController controller;
	/**
	 * A verified password leads to payOrder for the balance payment; fail reports type 0 as a
	 * wrong password and any other type as a missing one.
	 */
	private PwdVerificationListenner listenner=new PwdVerificationListenner() {
		@Override
		public void success() {
			payOrder();
		}

		@Override
		public void fail(int type) {
			//0:密码错误
			if(type==0){
				ToastUtils.showShort(HomePayActivity.this,"服务密码错误");
			}else{
				ToastUtils.showShort(HomePayActivity.this,"请输入服务密码");
			}
		}
	};
}
