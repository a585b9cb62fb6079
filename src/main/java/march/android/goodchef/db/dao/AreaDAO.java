/*
 * Reads, inserts and clears rows of the area table through the shared DBHelper singleton. Each
 * method opens a database handle, stores it in the instance field, and closes it before returning,
 * so no handle is kept between calls.
 */
package march.android.goodchef.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import march.android.goodchef.db.DBHelper;
import march.android.goodchef.servicebean.AreaBean;

public class AreaDAO {
	private DBHelper helper;
	private SQLiteDatabase database;

	public AreaDAO(Context context) {
		helper = DBHelper.getInstance(context);
	}

	public List<AreaBean> getAllarea() {
		List<AreaBean> list = new ArrayList<AreaBean>();
		AreaBean bean = null;
		database = helper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select * from area", null);
		while (cursor.moveToNext()) {
			bean = new AreaBean();
			bean.setAreaId(cursor.getInt(cursor.getColumnIndex("areaId")));
			bean.setAreaName(cursor.getString(cursor.getColumnIndex("areaName")));
			list.add(bean);
		}
		cursor.close();
		if (database != null) {
			database.close();
		}
		return list;
	}

	/**
	 * Same mapping as getAllarea, but skips the row whose areaId is 0; an empty table gives an
	 * empty list.
	 */
	public List<AreaBean> getOthersArea() {
		List<AreaBean> list = new ArrayList<AreaBean>();
		AreaBean bean = null;
		database = helper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select * from area where areaId!=0",
				null);
		while (cursor.moveToNext()) {
			bean = new AreaBean();
			bean.setAreaId(cursor.getInt(cursor.getColumnIndex("areaId")));
			bean.setAreaName(cursor.getString(cursor.getColumnIndex("areaName")));
			list.add(bean);
		}
		cursor.close();
		if (database != null) {
			database.close();
		}
		return list;
	}

	/**
	 * areaId is the primary key, so inserting an id already present throws inside execSQL; the
	 * catch turns that into a false result.
	 */
	public boolean addArea(AreaBean bean) {
		boolean flag = false;
		database = helper.getWritableDatabase();
		try {
			database.execSQL(
					"insert into area(areaId,areaName) values (?,?);",
					new Object[] { bean.getAreaId(), bean.getAreaName() });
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
	 * Removes every row without dropping the table; returns false only if the statement throws.
	 */
	public boolean deleteArea() {
		boolean flag = false;
		database = helper.getWritableDatabase();
		try {
			database.execSQL("delete from area");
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
