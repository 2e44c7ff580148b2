/*
 * Keeps per-device status rows in the hostDeviceStatus table, reached through the shared DBHelper.
 * Each row is keyed by host uid (masterDevUid), device number, MAC address, the logged-in user id
 * from MicroSmartApplication and a family uid. updateDeviceStatus is the bulk sync path: in one
 * transaction it prunes rows as a JSON array directs, then inserts or updates each supplied
 * DeviceStatus. The other methods delete, look up, or patch a few columns of matching rows, taking
 * the family uid either as an argument or from the application's current family. Lookups turn
 * cursor rows into DeviceStatus objects through setDate (every column) or setData (a subset).
 */
package cc.miterio.bywioi.mainframe.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.common.util.LogUtil;

/**
 * Every instance takes the same DBHelper singleton, so each one works on one shared database, and
 * the user and family scope comes from MicroSmartApplication at call time.
 */
public class HostDeviceStatusDao {
	/**
	 * Source of readable and writable database handles; it is set once in the constructor and
	 * never replaced.
	 */
	private DBHelper helper;
	private final String TAG = "DeviceStatusDao";

	/**
	 * Only the context is needed, because the helper is fetched through DBHelper.getInstance
	 * rather than built here.
	 */
	public HostDeviceStatusDao(Context context) {
		helper = DBHelper.getInstance(context);
	}

	/**
	 * arrays[0] picks the pruning mode and any later elements are extra device numbers to drop.
	 * For example, [5, 2, 3] deletes rows with devNo above 5 and rows with devNo 2 or 3, then
	 * upserts infos. Returns 0 once at least one info is written and 1 when infos is empty. Any
	 * failure, including a null infos list, is rethrown wrapped in a new Exception, and the
	 * transaction is rolled back so the deletes are undone too.
	 */
	public int updateDeviceStatus(List<DeviceStatus> infos, JSONArray arrays, String uid, String familyUid) throws Exception {
		SQLiteDatabase db = null;
		// Starts at 1, so an empty infos list reports 1 even when pruning deleted rows.
		int ret = 1;
		Cursor c = null;
		try {
			db = helper.getWritableDatabase();
			// The transaction makes the pruning and the upserts commit together, so readers never
			// see the host with its rows deleted but not yet rewritten.
			db.beginTransaction();
			// A null or empty array skips pruning entirely, and existing rows are only overwritten
			// or added to.
			if (arrays != null && arrays.length() > 0) {
				int devno = arrays.getInt(0);
				// The value -1 clears every row of this host for this user and family before the
				// upsert loop.
				if (devno == -1) {
					db.execSQL("delete from hostDeviceStatus where masterDevUid=? and familyUid=? and username = ?", new Object[]{uid, familyUid, MicroSmartApplication.getInstance().getU_id()});
				} else {
					StringBuilder sb = new StringBuilder();
					// The list starts at index 1 because index 0 is the threshold. With [5] alone
					// the list stays empty and only the "devNo greater than" delete runs.
					if (arrays.length() > 1) {
						for (int i = 1; i < arrays.length(); i++) {
							if (i == 1) {
								sb.append(arrays.getInt(i));
							} else {
								sb.append("," + arrays.getInt(i));
							}
						}
					}
					String ids = sb.toString();
					// devno comes from getInt, so the concatenated text is always a plain integer.
					// Rows at or below the threshold survive unless they are named in ids.
					db.execSQL("delete from hostDeviceStatus where devNo>" + devno + " and masterDevUid=? and familyUid=? and username = ?", new Object[]{uid, familyUid, MicroSmartApplication.getInstance().getU_id()});
					// The IN delete runs only when the array listed at least one extra device
					// number.
					if (ids != null && !"".equals(ids)) {
						// ids is built only from getInt values joined by commas, for example
						// "2,3", so the IN list holds integers alone.
						db.execSQL("delete from hostDeviceStatus where devNo in (" + ids + ") and masterDevUid=? and familyUid=? and username = ?", new Object[]{uid, familyUid, MicroSmartApplication.getInstance().getU_id()});
					}
				}
			}
			// Each info is an upsert keyed on devNo, host, family and the current user.
			for (DeviceStatus info : infos) {
				// The cursor from the previous pass is closed before the variable is reassigned;
				// the finally block closes the last one.
				if (c != null) {
					c.close();
				}
				// The lookup matches on the current user id, the same one written below, so an
				// existing row for this user is updated rather than inserted again.
				c = db.rawQuery("select * from hostDeviceStatus where devNo = ? and masterDevUid = ? and familyUid= ? and username= ?", new String[]{"" + info.getDevNo(), String.valueOf(info.getMasterDevUid()), String.valueOf(info.getFamilyUid()), String.valueOf(MicroSmartApplication.getInstance().getU_id())});
				// A matching row is overwritten in every column, and username is forced to the
				// current user rather than read from info.
				if (c.moveToFirst()) {
					ContentValues cv = new ContentValues();
					cv.put("devNo", info.getDevNo());
					cv.put("macAddr", info.getMacAddr());
					cv.put("statusPayLoad", info.getStatusPayLoad());
					cv.put("onlineStatus", info.getOnlineStatus());
					cv.put("linkQuality", info.getLinkQuality());
					cv.put("batteryValue", info.getBatteryValue());
					cv.put("timestamp", info.getTimestamp());
					cv.put("masterDevUid", info.getMasterDevUid());
					cv.put("username", MicroSmartApplication.getInstance().getU_id());
					cv.put("familyUid", info.getFamilyUid());
					cv.put("expand", info.getExpand());
					String where = "devNo = ? and masterDevUid = ? and  username =? and familyUid=?";
					String[] wherevalue = {"" + info.getDevNo(), info.getMasterDevUid(), MicroSmartApplication.getInstance().getU_id(), info.getFamilyUid()};
					db.update("hostDeviceStatus", cv, where, wherevalue);
				} else {
					ContentValues cv = new ContentValues();
					cv.put("devNo", info.getDevNo());
					cv.put("macAddr", info.getMacAddr());
					cv.put("statusPayLoad", info.getStatusPayLoad());
					cv.put("onlineStatus", info.getOnlineStatus());
					cv.put("linkQuality", info.getLinkQuality());
					cv.put("batteryValue", info.getBatteryValue());
					cv.put("timestamp", info.getTimestamp());
					cv.put("masterDevUid", info.getMasterDevUid());
					cv.put("username", MicroSmartApplication.getInstance().getU_id());
					cv.put("expand", info.getExpand());
					cv.put("familyUid", info.getFamilyUid());
					// The insert writes the same eleven columns as the update branch.
					db.insert("hostDeviceStatus", null, cv);
				}
				// Set on each pass, so ret becomes 0 as soon as one info has been written.
				ret = 0;
			}
			// This is reached only after pruning and every upsert succeed. endTransaction in
			// finally then commits; on any exception it rolls back instead.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			// The stack trace is printed and the error is still passed to the caller, unlike the
			// other methods here, which swallow errors.
			throw new Exception(e);
		} finally {
			if (null != c) {
				c.close();
				c = null;
			}
			// db stays null if getWritableDatabase threw, and then no transaction was started that
			// needs ending.
			if (db != null) {
				db.endTransaction();
			}
		}
		return ret;
	}

	/**
	 * 据mac地址并且指定主机删除设备状态st
	 *
	 * @param deviceMac
	 * @return 0 删除成功 1 删除失败
	 */
	public int delDeviceStatusByMacAddr(String deviceMac, String uid) {
		// Family scope comes from the application's current family. execSQL reports no row count,
		// so 0 is returned even when nothing matched; 1 means an exception was thrown.
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL("delete from hostDeviceStatus where macAddr = ? and masterDevUid = ? and username = ? and familyUid=?", new Object[]{deviceMac, uid, MicroSmartApplication.getInstance().getU_id(), MicroSmartApplication.getInstance().getFamilyUid()});

		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
		return 0;
	}

	/**
	 * 据mac地址并且指定主机删除设备状态st
	 *
	 * @param deviceMac
	 * @return 0 删除成功 1 删除失败
	 */
	public int delDeviceStatusByMacAddrAndFamily(String deviceMac, String uid, String familyUid) {
		// Same delete as delDeviceStatusByMacAddr, but with the family uid supplied by the caller
		// instead of the current one.
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL("delete from hostDeviceStatus where macAddr = ? and masterDevUid = ? and username = ? and familyUid=?", new Object[]{deviceMac, uid, MicroSmartApplication.getInstance().getU_id(), familyUid});
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
		return 0;
	}

	/**
	 * 据UID删除设备状态
	 *
	 * @param uid
	 * @return 0 删除成功 1删除失败
	 */
	public int delDeviceStatusByUid(String uid, String family) {
		// Removes every device row under one host for the current user in the given family. A
		// count of zero deleted rows still returns 0.
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL("delete from hostDeviceStatus where masterDevUid = ? and username = ? and familyUid=?", new Object[]{uid, MicroSmartApplication.getInstance().getU_id(), family});
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
		return 0;
	}

	/**
	 * 据主机UID查询设备的最新一次状态报告时间
	 *
	 * @param uid    By Host UID
	 * @return 如果不为空，则返回设备最后状态报告时间
	 */
	public String selDeviceStatusTimestamp(String uid, String username, String familyId) {
		// MAX is an aggregate, so the query yields exactly one row. When nothing matches, that row
		// holds NULL and null is returned; null is also returned after a caught exception.
		// getReadableDatabase sits outside the try, so a failure to open the database propagates.
		Cursor c = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		String timestamp = null;
		try {
			c = db.rawQuery("select MAX(timestamp) as timestamp from hostDeviceStatus where masterDevUid =? and username = ? and familyUid=?", new String[]{uid, username, familyId});
			// The aggregate row means this loop body runs once.
			while (c.moveToNext()) {
				timestamp = c.getString(c.getColumnIndex("timestamp"));

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return timestamp;
	}

	/**
	 * Copies all eleven columns into deviceStatus and returns the same object. It needs a cursor
	 * from "select *", because a missing column name would make getColumnIndex return -1.
	 */
	private DeviceStatus setDate(DeviceStatus deviceStatus, Cursor c) {
		deviceStatus.setDevNo(c.getInt(c.getColumnIndex("devNo")));
		deviceStatus.setMacAddr(c.getString(c.getColumnIndex("macAddr")));
		deviceStatus.setStatusPayLoad(c.getString(c.getColumnIndex("statusPayLoad")));
		deviceStatus.setOnlineStatus(c.getInt(c.getColumnIndex("onlineStatus")));
		deviceStatus.setLinkQuality(c.getInt(c.getColumnIndex("linkQuality")));
		deviceStatus.setBatteryValue(c.getInt(c.getColumnIndex("batteryValue")));
		deviceStatus.setTimestamp(c.getString(c.getColumnIndex("timestamp")));
		deviceStatus.setMasterDevUid(c.getString(c.getColumnIndex("masterDevUid")));
		deviceStatus.setUsername(c.getString(c.getColumnIndex("username")));
		deviceStatus.setExpand(c.getString(c.getColumnIndex("expand")));
		deviceStatus.setFamilyUid(c.getString(c.getColumnIndex("familyUid")));
		return deviceStatus;

	}

	/**
	 * 据主机MAC地址查询主机设备状态
	 *
	 * @param uid
	 * @param macAddr By Host UID
	 * @return 返回DeviceStatus
	 */

	public DeviceStatus searchHostDeviceStatus(String uid, String macAddr) {
		// Returns the first row for this host and MAC in the current user and family, or null when
		// none exists. If an exception is thrown before a row is read, the preset empty
		// DeviceStatus is returned instead of null.
		Cursor c = null;
		DeviceStatus deviceStatus = new DeviceStatus();

		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			c = db.rawQuery("select * from hostDeviceStatus where masterDevUid=? and macAddr=? and username = ? and familyUid=?", new String[]{uid, macAddr, MicroSmartApplication.getInstance().getU_id(), MicroSmartApplication.getInstance().getFamilyUid()});
			if (c.moveToFirst()) {
				deviceStatus = setDate(deviceStatus, c);

			} else {
				deviceStatus = null;
				// The early close plus nulling keeps the finally block from closing the cursor a
				// second time.
				if (c != null) {
					c.close();
					c = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return deviceStatus;
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return deviceStatus;
	}

	/**
	 * 据主机MAC地址查询主机设备状态
	 *
	 * @param uid
	 * @param macAddr By Host UID
	 * @return 返回DeviceStatus
	 */

	public DeviceStatus searchHostDeviceStatus(String uid, String macAddr, String devNo) {
		// Same as the two-argument lookup with devNo added as a string bind value. It keeps the
		// same empty-object return when an exception occurs.
		Cursor c = null;
		DeviceStatus deviceStatus = new DeviceStatus();

		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			c = db.rawQuery("select * from hostDeviceStatus where masterDevUid=? and macAddr=? and devNo= ? and username = ? and familyUid=?", new String[]{uid, macAddr, devNo, MicroSmartApplication.getInstance().getU_id(), MicroSmartApplication.getInstance().getFamilyUid()});
			if (c.moveToFirst()) {
				deviceStatus = setDate(deviceStatus, c);

			} else {
				deviceStatus = null;
				if (c != null) {
					c.close();
					c = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return deviceStatus;
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return deviceStatus;
	}

	/**
	 * deviceStatus starts as null here, so a caught exception yields null rather than an empty
	 * object, unlike searchHostDeviceStatus.
	 */
	public DeviceStatus searchHostDeviceStatusAndFamily(String uid, String macAddr, String familyUid) {
		Cursor c = null;
		DeviceStatus deviceStatus = null;

		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			c = db.rawQuery("select * from hostDeviceStatus where masterDevUid=? and macAddr=? and username = ? and familyUid=?", new String[]{uid, macAddr, MicroSmartApplication.getInstance().getU_id(), familyUid});
			if (c.moveToFirst()) {
				deviceStatus = new DeviceStatus();
				deviceStatus = setDate(deviceStatus, c);

			} else {
				deviceStatus = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return deviceStatus;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return deviceStatus;
	}

	/**
	 * 据主机MAC地址查询主机设备状态
	 *
	 * @param uid
	 * @param macAddr By Host UID
	 * @return 返回DeviceStatus
	 */

	public DeviceStatus searchHostDeviceStatusByDevNo(int devNo, String uid, String macAddr, String fmaFamilyId) {
		// A null or empty fmaFamilyId falls back to the application's current family. devNo is
		// bound as text, for example 7 becomes "7". An exception before a row is read returns the
		// preset empty DeviceStatus.
		Cursor c = null;
		DeviceStatus deviceStatus = new DeviceStatus();
		String familyId = "";
		if (TextUtils.isEmpty(fmaFamilyId)) {
			familyId = MicroSmartApplication.getInstance().getFamilyUid();
		} else {
			familyId = fmaFamilyId;
		}
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			c = db.rawQuery("select * from hostDeviceStatus where devNo=? and masterDevUid=? and macAddr=? and username = ? and familyUid=?", new String[]{devNo + "", uid, macAddr, MicroSmartApplication.getInstance().getU_id(), familyId});
			if (c.moveToFirst()) {
				deviceStatus = setDate(deviceStatus, c);

			} else {
				deviceStatus = null;
				if (c != null) {
					c.close();
					c = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return deviceStatus;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return deviceStatus;
	}

	/**
	 * Iterates every match with moveToNext and keeps the last one, whereas the moveToFirst lookups
	 * keep the first. The return inside try still runs the finally close.
	 */
	public DeviceStatus searchHostDeviceStatusByDevNoAndFamily(int devNo, String uid, String macAddr, String familyUid) {
		Cursor c = null;
		DeviceStatus deviceStatus = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			c = db.rawQuery("select * from hostDeviceStatus where devNo=? and masterDevUid=? and macAddr=? and username = ? and familyUid=?", new String[]{devNo + "", uid, macAddr, MicroSmartApplication.getInstance().getU_id(), familyUid});
			while (c.moveToNext()) {
				deviceStatus = new DeviceStatus();
				deviceStatus = setDate(deviceStatus, c);
			}
			return deviceStatus;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return deviceStatus;

	}

	/**
	 * 修改设备状态
	 *
	 * @param statusPayLoad 设备状态
	 * @param macAddr
	 * @param masterDevUid  主机UID
	 * @return 0 修改成功 1修改失败
	 */
	public int upDateDevicePayload(String devno, String statusPayLoad, String macAddr, String masterDevUid) {
		// update returns the number of rows changed. Zero is mapped to 1 and any positive count to
		// 0. A thrown exception leaves the initial 1, and getWritableDatabase outside the try can
		// throw to the caller.
		SQLiteDatabase db = helper.getWritableDatabase();
		int upRecordCount = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("statusPayLoad", statusPayLoad);
			String where = "devNo = ? and macAddr = ? and masterDevUid = ? and username =? and familyUid=?";
			String[] wherevalue = {devno, macAddr, masterDevUid, MicroSmartApplication.getInstance().getU_id(), MicroSmartApplication.getInstance().getFamilyUid()};
			upRecordCount = db.update("hostDeviceStatus", cv, where, wherevalue);
			if (upRecordCount <= 0) {
				upRecordCount = 1;
				LogUtil.e("DeviceStatusDaoupDateDevicePayload(),设备修改失败");
			} else {
				upRecordCount = 0;
				LogUtil.i("DeviceStatusDaoupDateDevicePayload(),设备修改成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return upRecordCount;

	}

	/**
	 * 修改设备状态
	 *
	 * @param statusPayLoad 设备状态
	 * @param macAddr
	 * @param masterDevUid  主机UID
	 * @return 0 修改成功 1修改失败
	 */
	public int upDateDevicesPayload(String devno, String statusPayLoad, String macAddr, String masterDevUid) {
		// The where clause has no familyUid, so matching rows in every family of the current user
		// get the new payload.
		SQLiteDatabase db = helper.getWritableDatabase();
		int upRecordCount = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("statusPayLoad", statusPayLoad);
			String where = "devNo = ? and macAddr = ? and masterDevUid = ? and username =?";
			String[] wherevalue = {devno, macAddr, masterDevUid, MicroSmartApplication.getInstance().getU_id()};
			upRecordCount = db.update("hostDeviceStatus", cv, where, wherevalue);
			if (upRecordCount <= 0) {
				upRecordCount = 1;
				LogUtil.e("DeviceStatusDaoupDateDevicesPayload(),设备修改失败");
			} else {
				upRecordCount = 0;
				LogUtil.i("DeviceStatusDaoupDateDevicesPayload(),设备修改成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return upRecordCount;

	}

	/**
	 * Matches on the devPoint column instead of devNo. Neither the inserts in updateDeviceStatus
	 * nor setDate touch devPoint, so what it holds is decided elsewhere.
	 */
	public int upDateDevicesPayloadByPoint(String devPoint, String statusPayLoad, String macAddr, String masterDevUid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int upRecordCount = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("statusPayLoad", statusPayLoad);
			String where = "devPoint = ? and macAddr = ? and masterDevUid = ? and username =?";
			String[] wherevalue = {devPoint, macAddr, masterDevUid, MicroSmartApplication.getInstance().getU_id()};
			upRecordCount = db.update("hostDeviceStatus", cv, where, wherevalue);
			if (upRecordCount <= 0) {
				upRecordCount = 1;
				LogUtil.e("DeviceStatusDaoupDateDevicesPayloadByPoint(),设备修改失败");
			} else {
				upRecordCount = 0;
				LogUtil.i("DeviceStatusDaoupDateDevicesPayloadByPoint(),设备修改成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return upRecordCount;

	}

	/**
	 * 修改设备状态
	 *
	 * @param statusPayLoad 设备状态
	 * @param macAddr
	 * @param masterDevUid  主机UID
	 * @return 0 修改成功 1修改失败
	 */
	public int upDateDevicePayloadAndFamily(String devno, String statusPayLoad, String macAddr, String masterDevUid, String familyUid) {
		// Same as upDateDevicePayload, with the family uid taken from the caller.
		SQLiteDatabase db = helper.getWritableDatabase();
		int upRecordCount = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("statusPayLoad", statusPayLoad);
			String where = "devNo = ? and macAddr = ? and masterDevUid = ? and username =? and familyUid=?";
			String[] wherevalue = {devno, macAddr, masterDevUid, MicroSmartApplication.getInstance().getU_id(), familyUid};
			upRecordCount = db.update("hostDeviceStatus", cv, where, wherevalue);
			if (upRecordCount <= 0) {
				upRecordCount = 1;
				LogUtil.e("DeviceStatusDaoupDateDevicePayloadAndFamily(),设备修改失败");
			} else {
				upRecordCount = 0;
				LogUtil.i("DeviceStatusDaoupDateDevicePayloadAndFamily(),设备修改成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return upRecordCount;

	}

	/**
	 * With no devNo in the where clause, every device number under this MAC and host in the family
	 * gets the same payload.
	 */
	public int upDevicePayloadAndFamily(String statusPayLoad, String macAddr, String masterDevUid, String familyUid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int upRecordCount = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("statusPayLoad", statusPayLoad);
			String where = "macAddr = ? and masterDevUid = ? and username =? and familyUid=?";
			String[] wherevalue = {macAddr, masterDevUid, MicroSmartApplication.getInstance().getU_id(), familyUid};
			upRecordCount = db.update("hostDeviceStatus", cv, where, wherevalue);
			if (upRecordCount <= 0) {
				upRecordCount = 1;
				LogUtil.e("DeviceStatusDaoupDevicePayloadAndFamily(),设备修改失败");
			} else {
				upRecordCount = 0;
				LogUtil.i("DeviceStatusDaoupDevicePayloadAndFamily(),设备修改成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return upRecordCount;
	}

	/**
	 * 修改设备状态
	 *
	 * @param onlineStatus 在线状态
	 * @param linkQuality  链接质量
	 * @param batteryValue 电池电量
	 * @param macAddr
	 * @param masterDevUid 主机UID
	 * @return 0 修改成功 1修改失败
	 */
	public int upDeviceStatus(int onlineStatus, int linkQuality, int batteryValue, String macAddr, String masterDevUid) {
		// Patches three columns together for the current family. Without devNo, all rows sharing
		// the MAC under the host change at once.
		SQLiteDatabase db = helper.getWritableDatabase();
		int upRecordCount = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("onlineStatus", onlineStatus);
			cv.put("linkQuality", linkQuality);
			cv.put("batteryValue", batteryValue);
			String where = "macAddr = ? and masterDevUid = ? and username =? and familyUid=?";
			String[] wherevalue = {macAddr, masterDevUid, MicroSmartApplication.getInstance().getU_id(), MicroSmartApplication.getInstance().getFamilyUid()};
			upRecordCount = db.update("hostDeviceStatus", cv, where, wherevalue);
			if (upRecordCount <= 0) {
				upRecordCount = 1;
				LogUtil.e("DeviceStatusDaoupDeviceStatus(),设备修改失败");
			} else {
				upRecordCount = 0;
				LogUtil.i("DeviceStatusDaoupDeviceStatus(),设备修改成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return upRecordCount;

	}

	/**
	 * Same three-column patch as upDeviceStatus, with the family uid supplied by the caller.
	 */
	public int upDeviceStatusAndFamily(int onlineStatus, int linkQuality, int batteryValue, String macAddr, String masterDevUid, String familyUid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int upRecordCount = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("onlineStatus", onlineStatus);
			cv.put("linkQuality", linkQuality);
			cv.put("batteryValue", batteryValue);
			String where = "macAddr = ? and masterDevUid = ? and username =? and familyUid=?";
			String[] wherevalue = {macAddr, masterDevUid, MicroSmartApplication.getInstance().getU_id(), familyUid};
			upRecordCount = db.update("hostDeviceStatus", cv, where, wherevalue);
			if (upRecordCount <= 0) {
				upRecordCount = 1;
				LogUtil.e("DeviceStatusDaoupDeviceStatusAndFamily(),设备修改失败");
			} else {
				upRecordCount = 0;
				LogUtil.i("DeviceStatusDaoupDeviceStatusAndFamily(),设备修改成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return upRecordCount;
	}

	/**
	 * 修改在线状态
	 *
	 * @param onlineStatus 在线状态
	 * @param macAddr
	 * @param devNo        设备号
	 * @return 0 修改成功 1修改失败
	 */
	public int upDeviceOnlineStatus(int onlineStatus, String macAddr, int devNo) {
		// Keys on MAC and device number only, not on host, so the same MAC and devNo under several
		// hosts of the current user and family all change.
		SQLiteDatabase db = helper.getWritableDatabase();
		int upRecordCount = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("onlineStatus", onlineStatus);
			String where = "macAddr = ? and devNo = ? and username =? and familyUid=?";
			String[] wherevalue = {macAddr, devNo + "", MicroSmartApplication.getInstance().getU_id(), MicroSmartApplication.getInstance().getFamilyUid()};
			upRecordCount = db.update("hostDeviceStatus", cv, where, wherevalue);
			if (upRecordCount <= 0) {
				upRecordCount = 1;
				LogUtil.e("DeviceStatusDaoupDeviceOnlineStatus(),设备修改失败");
			} else {
				upRecordCount = 0;
				LogUtil.i("DeviceStatusDaoupDeviceOnlineStatus(),设备修改成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return upRecordCount;

	}

	/**
	 * 修改希望在线状态状态
	 *
	 * @param onlineStatus 在线状态
	 * @param macAddr
	 * @param masterDevUid 主机UID
	 * @return 0 修改成功 1修改失败
	 */
	public int upDateHopeStatus(int onlineStatus, String macAddr, String masterDevUid) {
		// Only MAC and host are matched, so rows of every user and family on that host and MAC are
		// changed, not only the current user's rows.
		SQLiteDatabase db = helper.getWritableDatabase();
		int upRecordCount = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("onlineStatus", onlineStatus);
			String where = "macAddr = ? and masterDevUid =?";
			String[] wherevalue = {macAddr, masterDevUid};
			upRecordCount = db.update("hostDeviceStatus", cv, where, wherevalue);
			if (upRecordCount <= 0) {
				upRecordCount = 1;
				LogUtil.e("DeviceStatusDaoupDateHopeStatus(),设备修改失败");
			} else {
				upRecordCount = 0;
				LogUtil.i("DeviceStatusDaoupDateHopeStatus(),设备修改成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return upRecordCount;

	}

	/**
	 * 修改在线状态
	 *
	 * @param onlineStatus 在线状态
	 * @param macAddr
	 * @param devNo        设备号
	 * @return 0 修改成功 1修改失败
	 */
	public int upDeviceOnlineStatus(int onlineStatus, String macAddr, int devNo, String familyUid) {
		// Overload of upDeviceOnlineStatus with the family uid passed in instead of read from the
		// application.
		SQLiteDatabase db = helper.getWritableDatabase();
		int upRecordCount = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("onlineStatus", onlineStatus);
			String where = "macAddr = ? and devNo = ? and username =? and familyUid=?";
			String[] wherevalue = {macAddr, devNo + "", MicroSmartApplication.getInstance().getU_id(), familyUid};
			upRecordCount = db.update("hostDeviceStatus", cv, where, wherevalue);
			if (upRecordCount <= 0) {
				upRecordCount = 1;
				LogUtil.e("DeviceStatusDaoupDeviceOnlineStatus(),设备修改失败");
			} else {
				upRecordCount = 0;
				LogUtil.i("DeviceStatusDaoupDeviceOnlineStatus(),设备修改成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return upRecordCount;

	}

	/**
	 * 修改在线状态
	 *
	 * @param onlineStatus 在线状态
	 * @param macAddr
	 * @param devNo        设备号
	 * @return 0 修改成功 1修改失败
	 */
	public int upDevicesOnlineStatus(int onlineStatus, String macAddr, int devNo) {
		// Drops the family condition, so the current user's matching rows in every family change.
		SQLiteDatabase db = helper.getWritableDatabase();
		int upRecordCount = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("onlineStatus", onlineStatus);
			String where = "macAddr = ? and devNo = ? and username =?";
			String[] wherevalue = {macAddr, devNo + "", MicroSmartApplication.getInstance().getU_id()};
			upRecordCount = db.update("hostDeviceStatus", cv, where, wherevalue);
			if (upRecordCount <= 0) {
				upRecordCount = 1;
				LogUtil.e("DeviceStatusDaoupDevicesOnlineStatus(),设备修改失败");
			} else {
				upRecordCount = 0;
				LogUtil.i("DeviceStatusDaoupDevicesOnlineStatus(),设备修改成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return upRecordCount;

	}

	/**
	 * 将主机下所有在线设备置为离线
	 *
	 * @param masterDevUid 主机UID
	 */
	public void updhostDeviceStatus(String masterDevUid) {
		// First selects the rows currently marked online (onlineStatus 1), then sets each one's
		// onlineStatus to 0 by its devNo. The update key has no macAddr, so every row with that
		// devNo under the host is affected. Errors are only printed, and the caller gets no
		// result.
		Cursor c = null;

		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			c = db.rawQuery("select * from hostDeviceStatus where onlineStatus = 1 and masterDevUid = ? and username = ? and familyUid=?", new String[]{masterDevUid, MicroSmartApplication.getInstance().getU_id(), MicroSmartApplication.getInstance().getFamilyUid()});
			while (c.moveToNext()) {
				ContentValues cv = new ContentValues();
				cv.put("onlineStatus", 0);
				String where = "devNo = ? and masterDevUid = ? and username =? and familyUid=?";
				String[] wherevalue = {c.getInt(c.getColumnIndex("devNo")) + "", masterDevUid, MicroSmartApplication.getInstance().getU_id(), MicroSmartApplication.getInstance().getFamilyUid()};
				db.update("hostDeviceStatus", cv, where, wherevalue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}

	}

	/**
	 * Looks up by host and device number, passed as a string, in the given family. Returns null
	 * when there is no match or when an exception occurs.
	 */
	public DeviceStatus searchHostDeviceStatusForDevNo(String uid, String devNo, String familyUid) {
		Cursor c = null;
		DeviceStatus deviceStatus = null;

		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			c = db.rawQuery("select * from hostDeviceStatus where masterDevUid=? and devNo=? and username = ? and familyUid=?", new String[]{uid, devNo, MicroSmartApplication.getInstance().getU_id(), familyUid});
			if (c.moveToFirst()) {
				deviceStatus = new DeviceStatus();
				deviceStatus = setDate(deviceStatus, c);

			} else {
				deviceStatus = null;
				if (c != null) {
					c.close();
					c = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return deviceStatus;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return deviceStatus;
	}

	/**
	 * Ignores family, so when several families hold the same host and devNo, the first row the
	 * query returns is the one used.
	 */
	public DeviceStatus searchHostDeviceStatusNoFamily(String uid, String devNo) {
		Cursor c = null;
		DeviceStatus deviceStatus = null;

		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			c = db.rawQuery("select * from hostDeviceStatus where masterDevUid=? and devNo=? and username = ? ", new String[]{uid, devNo, MicroSmartApplication.getInstance().getU_id()});
			if (c.moveToFirst()) {
				deviceStatus = new DeviceStatus();
				deviceStatus = setDate(deviceStatus, c);

			} else {
				deviceStatus = null;
				if (c != null) {
					c.close();
					c = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return deviceStatus;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return deviceStatus;
	}

	/**
	 * 查询所有
	 */

	public List<DeviceStatus> searchAllHostDeviceStatus(String familyId) {
		// An empty or null familyId falls back to the current family. The list is never null: it
		// is empty on no match, and after a mid-read exception it holds the rows read so far.
		Cursor c = null;
		List<DeviceStatus> deviceStatuses = new ArrayList<DeviceStatus>();
		String familyuid = null;
		if (familyId == null || "".equals(familyId)) {
			familyuid = MicroSmartApplication.getInstance().getFamilyUid();
		} else {
			familyuid = familyId;
		}
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = "select * from hostDeviceStatus where username = ? and familyUid= ?";

			c = db.rawQuery(sql, new String[]{String.valueOf(MicroSmartApplication.getInstance().getU_id()), String.valueOf(familyuid)});
			while (c.moveToNext()) {
				DeviceStatus info = new DeviceStatus();
				// setData fills fewer fields than setDate, so macAddr, linkQuality and
				// batteryValue stay at DeviceStatus defaults in this list.
				info = setData(info, c);
				deviceStatuses.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return deviceStatuses;
	}

	/**
	 * Copies eight columns and leaves macAddr, linkQuality and batteryValue untouched on info. Its
	 * only caller is searchAllHostDeviceStatus.
	 */
	private DeviceStatus setData(DeviceStatus info, Cursor c) {
		info.setDevNo(c.getInt(c.getColumnIndex("devNo")));
		info.setStatusPayLoad(c.getString(c.getColumnIndex("statusPayLoad")));
		info.setOnlineStatus(c.getInt(c.getColumnIndex("onlineStatus")));
		info.setFamilyUid(c.getString(c.getColumnIndex("familyUid")));
		info.setMasterDevUid(c.getString(c.getColumnIndex("masterDevUid")));
		info.setTimestamp(c.getString(c.getColumnIndex("timestamp")));
		info.setUsername(c.getString(c.getColumnIndex("username")));
		info.setExpand(c.getString(c.getColumnIndex("expand")));

		return info;
	}

}
