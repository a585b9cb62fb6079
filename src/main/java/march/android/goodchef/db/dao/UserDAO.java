/*
 * Stores user records in the user table via the DBHelper singleton. The two read methods return a
 * UserBean built from the first row only, or null when the table is empty; the write methods
 * insert, clear, or update the password and money columns and report success as a boolean.
 */
package march.android.goodchef.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import march.android.goodchef.db.DBHelper;
import march.android.goodchef.servicebean.UserBean;

public class UserDAO {
	private DBHelper helper;
	private SQLiteDatabase database;

	public UserDAO(Context context) {
		helper = DBHelper.getInstance(context);
	}

	/**
	 * Closes only the cursor; the handle stays in the database field. Text columns such as money
	 * and userType are read through getFloat and getInt, which rely on SQLite converting the
	 * stored text, so money stored as 12.5 reads back as 12.5.
	 */
	public UserBean getUserBean() {
		UserBean userBean = null;
		database = helper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select * from user", null);
		if (cursor.moveToNext()) {
			userBean = new UserBean();
			userBean.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
			userBean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
			userBean.setName(cursor.getString(cursor.getColumnIndex("name")));
			userBean.setUserType(cursor.getInt(cursor
					.getColumnIndex("userType")));
			userBean.setAddressEntity(cursor.getString(cursor
					.getColumnIndex("address")));
			userBean.setMoney(cursor.getFloat(cursor.getColumnIndex("money")));
			userBean.setPassword(cursor.getString(cursor
					.getColumnIndex("password")));
			userBean.setActivityChange(cursor.getInt(cursor
					.getColumnIndex("activityChange")));
			userBean.setOrderChange(cursor.getInt(cursor
					.getColumnIndex("orderChange")));
		}
		cursor.close();
		return userBean;
	}

	/**
	 * 获取登录用户信息
	 */
	public UserBean getLoginUserBean() {
		// Same query and column mapping as getUserBean; when the table holds several rows, which
		// one comes first is left to SQLite, since the query has no order by.
		UserBean userBean = null;
		database = helper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select * from user", null);
		if (cursor.moveToNext()) {
			userBean = new UserBean();
			userBean.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
			userBean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
			userBean.setName(cursor.getString(cursor.getColumnIndex("name")));
			userBean.setUserType(cursor.getInt(cursor
					.getColumnIndex("userType")));
			userBean.setAddressEntity(cursor.getString(cursor
					.getColumnIndex("address")));
			userBean.setMoney(cursor.getFloat(cursor.getColumnIndex("money")));
			userBean.setPassword(cursor.getString(cursor
					.getColumnIndex("password")));
			userBean.setActivityChange(cursor.getInt(cursor
					.getColumnIndex("activityChange")));
			userBean.setOrderChange(cursor.getInt(cursor
					.getColumnIndex("orderChange")));
		}
		cursor.close();
		return userBean;
	}

	/**
	 * userId is the primary key, so adding a user whose id is already stored throws and the method
	 * returns false; replacing the user needs deleteData first.
	 */
	public boolean addUserBean(UserBean userBean) {
		boolean flag = false;
		database = helper.getWritableDatabase();
		try {
			database.execSQL(
					"insert into user(userId,phone,name,userType,money,password,address,"
							+ "activityChange,orderChange) values (?,?,?,?,?,?,?,?,?);",
					new Object[] { userBean.getUserId(), userBean.getPhone(),
							userBean.getName(), userBean.getUserType(),
							userBean.getMoney(), userBean.getPassword(),
							userBean.getAddressEntity(),
							userBean.getActivityChange(),
							userBean.getOrderChange() });
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return flag;
	}

	public boolean deleteData() {
		boolean flag = false;
		database = helper.getWritableDatabase();
		try {
			database.execSQL("delete from user");
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return flag;
	}

	/**
	 * execSQL reports no affected-row count, so this returns true even when no row has the given
	 * userId; false means only that the statement threw.
	 */
	public boolean updatePassword(String userId, String password) {
		boolean flag = false;
		database = helper.getWritableDatabase();
		try {
			database.execSQL("update user set password=? where userId=?",
					new Object[] { password, userId });
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return flag;
	}

	/**
	 * Writes balance as given into the text money column, which getUserBean later converts with
	 * getFloat; like updatePassword, it returns true even without a matching row.
	 */
	public boolean updateBalance(String userId, String balance) {
		boolean flag = false;
		database = helper.getWritableDatabase();
		try {
			database.execSQL("update user set money=? where userId=?",
					new Object[] { balance, userId });
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return flag;
	}
}
