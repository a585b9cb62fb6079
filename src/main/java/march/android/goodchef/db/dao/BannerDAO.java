/*
 * Caches banner entries in the banner table: getAllSQLiteBanner maps every row to a BannerBean,
 * addBanner inserts one, and deleteBanner clears them all. Each call opens its own handle from the
 * DBHelper singleton and closes it before returning.
 */
package march.android.goodchef.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import march.android.goodchef.db.DBHelper;
import march.android.goodchef.servicebean.BannerBean;

public class BannerDAO {
	private DBHelper helper;
	private SQLiteDatabase database;

	public BannerDAO(Context context) {
		helper = DBHelper.getInstance(context);
	}

	public List<BannerBean> getAllSQLiteBanner() {
		List<BannerBean> list = new ArrayList<BannerBean>();
		BannerBean bean = null;
		database = helper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select * from banner", null);
		while (cursor.moveToNext()) {
			bean = new BannerBean();
			// The url column feeds imgUrl; contentTitle and contentUrl exist only in the table
			// layout built by DBHelper.version2, which both onCreate and onUpgrade run.
			bean.setBannerId(cursor.getInt(cursor.getColumnIndex("bannerId")));
			bean.setImgUrl(cursor.getString(cursor.getColumnIndex("url")));
			bean.setContentTitle(cursor.getString(cursor
					.getColumnIndex("contentTitle")));
			bean.setContentUrl(cursor.getString(cursor
					.getColumnIndex("contentUrl")));
			list.add(bean);
		}
		cursor.close();
		if (database != null) {
			database.close();
		}
		return list;
	}

	/**
	 * Returns false when execSQL throws, for example when bannerId duplicates an existing primary
	 * key.
	 */
	public boolean addBanner(BannerBean bean) {
		boolean flag = false;
		database = helper.getWritableDatabase();
		try {
			database.execSQL(
					"insert into banner (bannerId,url,contentTitle,contentUrl) "
							+ "values (?,?,?,?);",
					new Object[] { bean.getBannerId(), bean.getImgUrl(),
							bean.getContentTitle(), bean.getContentUrl() });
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
	 * Deletes all rows but keeps the table, returning false only if the statement throws.
	 */
	public boolean deleteBanner() {
		boolean flag = false;
		database = helper.getWritableDatabase();
		try {
			database.execSQL("delete from banner");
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
