/*
 * Keeps per-device table version counters in the SQLite table wifiDevicesVersion, with one row per
 * table number for a device uid, login username and family uid. Rows are seeded at version 0 for
 * table numbers 1 to 4, read back as objects or as a map keyed by table-number text, and later set
 * or reset. Every method reaches the database through helper, and several methods without a family
 * parameter read the family uid from MicroSmartApplication at call time. Every method catches and
 * prints exceptions, so callers see failure only as a 1 return, a null or an empty collection.
 */
package cc.miterio.bywioi.wifioutlet.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevicesVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

public class WifiDevicesVersionDao {

	/**
	 * Obtained once through DBHelper.getInstance with the given context; every query and write in
	 * this class goes through it.
	 */
	private DBHelper helper;
	private final String TAG = "wifiDevicesVersionDao";

	public WifiDevicesVersionDao(Context context) {
		this.helper = DBHelper.getInstance(context);
	}

	/**
	 * Writes four rows for tableNo 1 through 4, each with tableVersion 0 and the given uid,
	 * username and familyUid, inside one transaction. A single ContentValues is reused, and each
	 * pass overwrites all five keys before the insert, so no value carries over between rows. The
	 * finally marks the transaction successful whenever a database was opened, so rows inserted
	 * before an exception are kept.
	 */
	public void insOutletVersions(String id, String username, String familyUid) {
		LogUtil.d("insOutletVersions()");
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			// i runs from 0 to 3, so tableNo takes the values 1, 2, 3 and 4.
			for (int i = 0; i < 4; i++) {
				cv.put("tableNo", i + 1);
				cv.put("tableVersion", 0);
				cv.put("uid", id);
				cv.put("username", username);
				cv.put("familyUid", familyUid);
				db.insert("wifiDevicesVersion", null, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}

	}

	/**
	 * Seeds the same four rows as the three-argument overload, but familyUid is read from
	 * MicroSmartApplication on each pass of the loop.
	 */
	public void insOutletVersions(String id, String username) {
		LogUtil.d("insOutletVersions()");
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			for (int i = 0; i < 4; i++) {
				cv.put("tableNo", i + 1);
				cv.put("tableVersion", 0);
				cv.put("uid", id);
				cv.put("username", username);
				cv.put("familyUid", MicroSmartApplication.getInstance().getFamilyUid());
				db.insert("wifiDevicesVersion", null, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}

	}

	/**
	 * Resets tableVersion to 0 on every row matching the uid, familyUid and username, and leaves
	 * tableNo and timestamp unchanged. It returns 0 once execSQL has run, even if no row matched,
	 * and 1 if it threw. String.valueOf turns a null argument into the text "null", so a null id
	 * matches only a stored "null".
	 */
	public int updAllOutletVersion(String id, String username, String familyUid) {

		int result = 1;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = "update wifiDevicesVersion set tableVersion = 0 where uid = ? and familyUid = ? and username = ?";
			db.execSQL(sql, new Object[] { String.valueOf(id), String.valueOf(familyUid), String.valueOf(username) });
			result = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sets one table's version for the device in the current family, taken from
	 * MicroSmartApplication. Username is not part of the match, so rows for every username with
	 * that uid, family and tableNo change. tableNo and version are ints concatenated into the SQL,
	 * while uid and family are bound. The return value is 0 after the update runs and 1 if it
	 * throws.
	 */
	public int updOutletVersion(String id, int tableNo, int version) {

		LogUtil.d("updOutletVersion()-uid=" + id + ",tableNo=" + tableNo + ",tableVersion=" + version);
		int result = 1;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = "update wifiDevicesVersion set tableVersion = " + version
					+ " where uid = ? and familyUid = ? and tableNo=" + tableNo;
			db.execSQL(sql, new Object[] { String.valueOf(id), String.valueOf(MicroSmartApplication.getInstance().getFamilyUid()) });
			result = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Returns the row for one table of one device, or null when nothing matches or the query
	 * throws. Only tableVersion and timestamp come from the cursor; the other fields are copied
	 * from the arguments. If several rows match, only the first one the cursor yields is used.
	 */
	public WifiDevicesVersion queryOutletVerionByUidAndTableNo(String uid, int tableNo, String username, String familyUid) {
		WifiDevicesVersion wifiDeviceVersion = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = "select * from wifiDevicesVersion where uid = ? and tableNo = " + tableNo
					+ " and familyUid = ? and username = ?";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(uid), String.valueOf(familyUid), String.valueOf(username) });
			if (cursor.moveToFirst()) {
				wifiDeviceVersion = new WifiDevicesVersion();
				wifiDeviceVersion.setTableNo(tableNo);
				wifiDeviceVersion.setTableVersion(cursor.getInt(cursor.getColumnIndex("tableVersion")));
				wifiDeviceVersion.setUid(uid);
				wifiDeviceVersion.setUsername(username);
				wifiDeviceVersion.setFamilyUid(familyUid);
				wifiDeviceVersion.setTimeStamp(cursor.getString(cursor.getColumnIndex("timestamp")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return wifiDeviceVersion;
	}

	/**
	 * Works like the four-argument lookup with the family uid taken from MicroSmartApplication.
	 * The timestamp column is not read here, so the returned object's timestamp is never set.
	 */
	public WifiDevicesVersion queryOutletVerionByUidAndTableNo(String uid, int tableNo, String username) {
		WifiDevicesVersion wifiDeviceVersion = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = "select * from wifiDevicesVersion where uid = ? and tableNo = " + tableNo
					+ " and familyUid = ? and username = ?";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(uid),
					String.valueOf(MicroSmartApplication.getInstance().getFamilyUid()), String.valueOf(username) });
			if (cursor.moveToFirst()) {
				wifiDeviceVersion = new WifiDevicesVersion();
				wifiDeviceVersion.setTableNo(tableNo);
				wifiDeviceVersion.setTableVersion(cursor.getInt(cursor.getColumnIndex("tableVersion")));
				wifiDeviceVersion.setUid(uid);
				wifiDeviceVersion.setUsername(username);
				wifiDeviceVersion.setFamilyUid(MicroSmartApplication.getInstance().getFamilyUid());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return wifiDeviceVersion;
	}

	/**
	 * Collects every row for the uid and username in the current family into a list, one object
	 * per row. The list is empty, not null, when nothing matches or the query fails. familyUid and
	 * timestamp are not set on these objects.
	 */
	public List<WifiDevicesVersion> queryOutletVerionByUid(String uid, String username) {

		List<WifiDevicesVersion> wifiDevicesVersions = new ArrayList<WifiDevicesVersion>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = "select * from wifiDevicesVersion where uid = ? and familyUid = ? and username = ?";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(uid),
					String.valueOf(MicroSmartApplication.getInstance().getFamilyUid()), String.valueOf(username) });
			while (cursor.moveToNext()) {
				WifiDevicesVersion wifiDeviceVersion = new WifiDevicesVersion();
				wifiDeviceVersion.setTableNo(cursor.getInt(cursor.getColumnIndex("tableNo")));
				wifiDeviceVersion.setTableVersion(cursor.getInt(cursor.getColumnIndex("tableVersion")));
				wifiDeviceVersion.setUid(uid);
				wifiDeviceVersion.setUsername(username);
				wifiDevicesVersions.add(wifiDeviceVersion);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return wifiDevicesVersions;
	}

	/**
	 * Maps tableNo as text to tableVersion for the uid and username without filtering by family.
	 * Rows from different families therefore share keys, and the last row the cursor yields for a
	 * key wins: rows (1, 3) then (1, 5) give {"1": 5}.
	 */
	public Map<String, Integer> queryOutletVerion(String uid, String username) {

		Map<String, Integer> wifiDevicesVersionMap = new HashMap<String, Integer>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = "select * from wifiDevicesVersion where uid = ? and username = ?";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(uid), String.valueOf(username) });
			while (cursor.moveToNext()) {
				int tableNo = cursor.getInt(cursor.getColumnIndex("tableNo"));
				int tableVersion = cursor.getInt(cursor.getColumnIndex("tableVersion"));
				wifiDevicesVersionMap.put(tableNo + "", tableVersion);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return wifiDevicesVersionMap;
	}

	/**
	 * Builds the same map as the two-argument version, restricted to rows whose familyUid column
	 * equals householdUid.
	 */
	public Map<String, Integer> queryOutletVerion(String uid, String username, String householdUid) {

		Map<String, Integer> wifiDevicesVersionMap = new HashMap<String, Integer>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = "select * from wifiDevicesVersion where uid = ? and familyUid = ? and username = ?";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(uid), String.valueOf(householdUid), String.valueOf(username) });
			while (cursor.moveToNext()) {
				int tableNo = cursor.getInt(cursor.getColumnIndex("tableNo"));
				int tableVersion = cursor.getInt(cursor.getColumnIndex("tableVersion"));
				wifiDevicesVersionMap.put(tableNo + "", tableVersion);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return wifiDevicesVersionMap;
	}

	/**
	 * Upserts one table row: the select checks for a row matching uid, tableNo, householdUid and
	 * username, then either updates its version and timestamp or inserts a new row with all six
	 * columns. The select and the write are not wrapped in a transaction.
	 */
	public int updTableVersion(String timestamp, String uid, int tableNo, int version, String username, String householdUid) {
		LogUtil.d("updOutletVersion()-uid=" + uid + ",tableNo=" + tableNo + ",tableVersion=" + version);
		int result = 1;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = "select * from wifiDevicesVersion where uid = ? and tableNo=" + tableNo
					+ " and familyUid = ? and username = ?";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(uid), String.valueOf(householdUid), String.valueOf(username) });
			// moveToFirst returns true when at least one row matches, and the update then changes
			// every matching row.
			if (cursor.moveToFirst()) {
				sql = "update wifiDevicesVersion set tableVersion = " + version + ",timestamp = ? where uid = ? and tableNo="
						+ tableNo + " and familyUid = ? and username = ?";
				db.execSQL(sql, new Object[] { String.valueOf(timestamp), String.valueOf(uid), String.valueOf(householdUid),
						String.valueOf(username) });

			} else {
				ContentValues cv = new ContentValues();
				cv.put("tableNo", tableNo);
				cv.put("tableVersion", version);
				cv.put("username", username);
				cv.put("timestamp", timestamp);
				cv.put("uid", uid);
				cv.put("familyUid", householdUid);
				db.insert("wifiDevicesVersion", null, cv);
			}
			result = 0;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// result is 0 when the lookup and write ran and stays 1 when they threw.
		return result;

	}
}
