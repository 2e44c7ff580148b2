/*
 * Reads the table version records stored for one username in userDeviceVersion and returns them as
 * a map from table name to UserDataVersion.
 */
package cc.miterio.bywioi.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.bywioi.bo.UserDataVersion;
import cc.miterio.bywioi.db.DBHelper;

import java.util.HashMap;
import java.util.Map;

public class UserDataVersionDao {

	private DBHelper helper;
	private final String TAG = "UserDataVersionDao";

	public UserDataVersionDao(Context context) {
		helper = DBHelper.getInstance(context);
	}

	/**
	 * 查询用户设备版本号
	 * 
	 * @return Map<String, UserDataVersion>
	 */
	public Map<String, UserDataVersion> queryUserDataVerion(String username) {
		Map<String, UserDataVersion> outletVersions = new HashMap<String, UserDataVersion>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = "select * from userDeviceVersion where username=?";
			cursor = db.rawQuery(sql, new String[] { username });
			// Each row becomes one map entry keyed by tableName, so if two rows share a tableName,
			// the later one replaces the earlier.
			while (cursor.moveToNext()) {
				UserDataVersion udv = new UserDataVersion();
				udv.setTableName(cursor.getString(cursor
						.getColumnIndex("tableName")));
				udv.setTableVersion(cursor.getLong(cursor
						.getColumnIndex("tableVersion")));
				// The username comes from the argument rather than from a column.
				udv.setUsername(username);
				outletVersions.put(udv.getTableName(), udv);
			}
		} catch (Exception e) {
			// On failure the map holds the rows read so far; it is never null.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return outletVersions;
	}

}
