/*
 * Creates and migrates the app's SQLite database through a single shared SQLiteOpenHelper that
 * every DAO obtains from getInstance. A fresh install runs onCreate, which builds the version-1
 * tables and then applies version2, so new and upgraded databases end with the same schema. An
 * upgrade from version 1 reaches the same version2 step through onUpgrade.
 */
package march.android.goodchef.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import march.android.goodchef.constants.GCConstants;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Shared by all callers; set once by the first getInstance call.
	 */
	private static DBHelper mInstance = null;
	private static final int DATABASE_VERSION = 2;
	private Context context;

	private DBHelper(Context context) {
		super(context, GCConstants.DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Synchronized so concurrent first calls cannot build two helpers; later calls ignore their
	 * context argument and reuse the first one.
	 */
	public synchronized static DBHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DBHelper(context);
		}
		return mInstance;
	}

	/**
	 * Runs version2 right after the base tables, since version2 renames, drops and recreates user
	 * and banner and expects them to exist.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(ADD_TABLE_BANNER);
		db.execSQL(ADD_TABLE_CUISINE);
		db.execSQL(ADD_TABLE_AREA);
		db.execSQL(ADD_TABLE_CITY);
		db.execSQL(ADD_TABLE_SORT);
		db.execSQL(ADD_TABLE_USER);
		db.execSQL(ADD_TABLE_ADDRESS);
		db.execSQL(ADD_TABLE_CHEF);
		db.execSQL(ADD_TABLE_ORDER);
		db.execSQL(ADD_ALIPAY_ORDER);
		version2(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Inclusive of both ends: an upgrade from 1 to 2 visits i=1, which matches nothing, then
		// i=2, which runs version2.
		for (int i = oldVersion; i <= newVersion; i++) {
			switch (i) {
			case 2:
				version2(db);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Removes the database file by the name the helper was built with, using the context stored at
	 * construction.
	 */
	public boolean deleteDatabase() {
		return context.deleteDatabase(GCConstants.DATABASE_NAME);
	}

	// 表
	private static final String ADD_TABLE_BANNER = "create table " + "banner"
			+ "(bannerId INTEGER PRIMARY KEY," + "url varchar(100));";

	private static final String ADD_TABLE_CUISINE = "create table " + "cuisine"
			+ "(cuisineId INTEGER PRIMARY KEY,"
			+ "cuisineTitle varchar(20),cuisinePicUrl varchar(100));";

	private static final String ADD_TABLE_AREA = "create table " + "area"
			+ "(areaId INTEGER PRIMARY KEY," + "areaName varchar(20));";

	private static final String ADD_TABLE_CITY = "create table " + "city"
			+ "(cityId INTEGER PRIMARY KEY," + "cityName varchar(20));";

	private static final String ADD_TABLE_SORT = "create table " + "sort"
			+ "(sortId INTEGER PRIMARY KEY," + "sortName varchar(20));";

	private static final String ADD_TABLE_USER = "create table " + "user"
			+ "(userId INTEGER PRIMARY KEY,phone varchar(11),name varchar(20)"
			+ ",userType varchar(10),money varchar(10),password varchar(10),"
			+ "address text" + ");";

	private static final String ADD_TABLE_ADDRESS = "create table " + "address"
			+ "(uaid INTEGER PRIMARY KEY," + "cityId varchar(10),"
			+ "areaId varchar(10)," + "name varchar(20)," + "phone varchar(11),"
			+ "address text" + ");";

	private static final String ADD_TABLE_CHEF = "create table " + "chef"
			+ "(id INTEGER PRIMARY KEY autoincrement," + "data text,"
			+ "type INTEGER);";

	private static final String ADD_TABLE_ORDER = "create table " + "orders"
			+ "(id INTEGER PRIMARY KEY autoincrement," + "orderNo varchar(50),"
			+ "data text" + ");";

	private static final String ADD_ALIPAY_ORDER = "create table "
			+ "order_alipay"
			+ "(id INTEGER PRIMARY KEY autoincrement,orderNo varchar(50),orderState int);";

	// 第二版本
	private String ADD_TABLE_TEMP_USER = "alter table " + "user"
			+ " rename to " + "_temp_" + "user"; // 临时表
	private String ADD_TABLE_USER2 = "create table " + "user"
			+ "(userId INTEGER PRIMARY KEY,phone varchar(11),name varchar(20)"
			+ ",userType varchar(10),money varchar(10),password varchar(10),"
			+ "address text,activityChange varchar(20),orderChange varchar(20)"
			+ ");";
	/**
	 * select * yields the seven old columns and the two literals fill activityChange and
	 * orderChange, so the old column order must match the first seven columns of the new table.
	 */
	private String INSERT_USER_DATA = "insert into " + "user" + " select *,'',"
			+ "'' from " + "_temp_" + "user"; // 导入数据
	private String DROP_BOOK = "drop table " + "_temp_" + "user";// 删除临时表

	// banner表新增字段
	private final String DROP_TABLE_BANNER = "drop table banner";// 删除表
	private final String ADD_TABLE_BANNER2 = "create table "
			+ "banner(bannerId INTEGER PRIMARY KEY," + "url varchar(100),"
			+ "contentTitle varchar(50)," + "contentUrl text" + ");";

	// icon表
	private final String ADD_TABLE_ICON = "create table "
			+ "icon(iconId INTEGER PRIMARY KEY," + "url varchar(100),"
			+ "contentTitle varchar(50)," + "contentUrl text" + ");";

	/**
	 * Order matters: the rename frees the name user before the new user table is created, and the
	 * copy must run before the temporary table is dropped.
	 */
	private void version2(SQLiteDatabase db) {
		// user表新增字段
		db.execSQL(ADD_TABLE_TEMP_USER);
		db.execSQL(ADD_TABLE_USER2);
		db.execSQL(INSERT_USER_DATA);
		db.execSQL(DROP_BOOK);
		// banner表新增字段
		db.execSQL(DROP_TABLE_BANNER);
		// Banner rows are not copied: the table is dropped and rebuilt empty with contentTitle and
		// contentUrl, which BannerDAO reads and writes.
		db.execSQL(ADD_TABLE_BANNER2);
		// 新增icon表
		db.execSQL(ADD_TABLE_ICON);
	}
}
