/*
 * Holds app-wide constant values: the database file name passed to DBHelper, activity request
 * codes, string keys, and one mutable static view reference.
 */
package march.android.goodchef.constants;

import android.widget.ImageView;

public class GCConstants {
	public static final String DATABASE_NAME = "good_chef_info.db";
	public static final String MODEL = "Android";
	public static final String PHONE_TYPE = "2";// 1表示iphone；2表示安卓

	public static final int REQUEST_CODE_ADDRESS = 1000;// 编辑地址的请求码
	public static final int REQUEST_CODE_COUPON = 1001;// 选择优惠券的请求码
	public static final int REQUEST_CODE_ADDITIONAL = 1002;// 添加备注的请求码

	public static final String UPDATE_ADDRESS_SUCCESS = "update_address_success";
	public static final String KEY_MINE_MORE_UPDATE_RED_POINT = "app_mine_more_update_red_point";

	public static final String PAY_SUCCESS_ID = "PAY_SUCCESS_ID";
	public static final String PAY_GO = "pay_success_go";

	public static final String VIEW_PAGER_ITEM = "main_view_pager_item";

	/**
	 * The only non-final field; it stays null until some code assigns it, and every reader sees
	 * whatever view was last stored.
	 */
	public static ImageView shopCar;

	// 二维码扫描下载地址
	public static final String APP_DOWN_LOAD_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.obdavex.cook";
}
