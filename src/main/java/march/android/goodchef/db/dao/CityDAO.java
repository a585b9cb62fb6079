/*
 * Inserts city rows through the DBHelper singleton, opening and closing a writable handle per
 * call.
 */
package march.android.goodchef.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import march.android.goodchef.db.DBHelper;
import march.android.goodchef.servicebean.CityBean;

public class CityDAO {
	private DBHelper helper;
	private SQLiteDatabase database;

	public CityDAO(Context context) {
		helper = DBHelper.getInstance(context);
	}

	/**
	 * Returns false when execSQL throws, such as when cityId repeats an existing primary key.
	 */
	public boolean addCity(CityBean bean) {
		boolean flag = false;
		database = helper.getWritableDatabase();
		try {
			database.execSQL(
					"insert into city(cityId,cityName) values (?,?);",
					new Object[] { bean.getCityId(), bean.getCityName() });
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
