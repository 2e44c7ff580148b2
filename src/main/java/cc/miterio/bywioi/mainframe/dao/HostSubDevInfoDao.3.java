package cc.miterio.bywioi.mainframe.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.model.EnergyModel;

import java.util.ArrayList;
import java.util.List;
import org.xutils.common.util.LogUtil;

/**
 * Every query and update is scoped by username and familyUid, so rows of other users or families
 * sharing the table are never touched.
 */
public class HostSubDevInfoDao {

	/**
	 * The helper is never assigned in this class, so it must be set before any method runs, or
	 * each call throws a NullPointerException.
	 */
	private DBHelper helper;

	/**
	 * 统计在线且收藏的设备数量（不含窗帘的第二路）
	 */
	public int selDeviceIsFavorOffline() {
		// The method builds full models only to return the list size, so the count equals the rows
		// that survive the devPoint filter, not the raw query row count.
		List<EnergyModel> energySaves = new ArrayList<>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			String sql = "";
			sql += "  select ";
			sql += "  hostSubDevInfo.devPoint as devPoint, ";
			sql += " hostSubDevInfo.devAppId as devAppId, ";
			sql += " hostSubDevInfo.deviceType as deviceType ";
			sql += " from hostSubDevInfo ";
			// Both joins are left joins, so a sub-device with no matching hostDevInfo row still
			// passes the activeType test through the "is null" branch.
			sql += " left join hostDevInfo on hostDevInfo.masterDevUid = hostSubDevInfo.masterDevUid and hostDevInfo.macAddr = hostSubDevInfo.macAddr and hostDevInfo.familyUid = hostSubDevInfo.familyUid ";
			sql += " left join hostDeviceStatus on  hostSubDevInfo.masterDevUid = hostDeviceStatus.masterDevUid and  hostSubDevInfo.subDevNo = hostDeviceStatus.devNo and hostSubDevInfo.familyUid = hostDeviceStatus.familyUid ";
			sql += " where (hostDevInfo.activeType = 3 or hostDevInfo.activeType is null)  ";
			// This condition on the right-hand table of a left join drops rows with no status
			// record, since a null onlineStatus never equals 1.
			sql += " and hostDeviceStatus.onlineStatus=1 ";
			sql += " and hostSubDevInfo.isFavor = 1 and hostSubDevInfo.username =? and hostSubDevInfo.familyUid =? ";
			// The user id and family id come from the application singleton, not from parameters,
			// so the count always reflects the currently selected user and family.
			cursor = db.rawQuery(sql, new String[]{MicroSmartApplication.getInstance().getU_id(), MicroSmartApplication.getInstance().getFamilyUid()});
			EnergyModel deviceItem;
			while (cursor.moveToNext()) {

				deviceItem = new EnergyModel();
				int devPoint = cursor.getInt(cursor.getColumnIndex("devPoint"));
				int devAppId = cursor.getInt(cursor.getColumnIndex("devAppId"));
				String deviceType = cursor.getString(cursor.getColumnIndex("deviceType"));
				deviceItem.setDevPoint(devPoint);
				deviceItem.setDevAppId(devAppId);
				deviceItem.setDeviceType(deviceType);
				int devType = 0;
				// An empty or null deviceType stays 0 and so never matches a type code; a
				// non-numeric string throws, which the catch below swallows, and the count so far
				// is returned.
				if (!TextUtils.isEmpty(deviceType)) {
					devType = Integer.valueOf(deviceType);
				}
				//窗帘的第二路不显示在设备列表中
				if ((devType == 8 || devAppId == 14 || devType == 35 || devAppId == 13 || devType == 100 || devAppId == 35 || devType == 32 || devAppId == 264) && devPoint == 2) {
					LogUtil.d("窗帘的二路不显示在设备列表中");
					LogUtil.d("selAllDeviceInfo()-deviceInfo=" + deviceItem);
					continue;
				}
				energySaves.add(deviceItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				// The transaction is marked successful even after an exception. This is harmless
				// only because the method runs nothing but a read inside it.
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}

		return energySaves.size();
	}

	/**
	 * Returns null when no row matches, since MAX over an empty set yields a single null row;
	 * errors also yield null.
	 */
	public String selHostSubDevInfoTimestamp(String uid, String username, String familyUid) {
		String alarmTime = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = null;
		try {
			c = db.rawQuery("select MAX(timestamp) as timestamp from hostSubDevInfo where masterDevUid =? and username = ? and familyUid=?", new String[]{uid, username, familyUid});
			// MAX always yields exactly one row, so this loop runs once.
			while (c.moveToNext()) {
				alarmTime = c.getString(c.getColumnIndex("timestamp"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return alarmTime;
	}

	/**
	 * 根据网关mac改变接收信息的状态
	 */
	public int upDeviceIsRecvMesgAndFamily(int isRecvMesg, String mac, String uid, String familyUid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// All update methods return 0 when at least one row changed and 1 when none did. This is
		// the reverse of the usual row count, so callers test for 0 as success.
		int row = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("isRecvMesg", isRecvMesg);
			String where = "macAddr = ? and masterDevUid = ? and username =? and familyUid=?";
			String[] wherevalue = {mac, uid, MicroSmartApplication.getInstance().getU_id(), familyUid};
			// An exception from the update skips the result mapping and leaves row at its initial
			// 1, so it is reported the same as "no row matched".
			row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row <= 0) {
				LogUtil.e("upDeviceIsRecvMesgAndFamily(),设备修改失败");
				row = 1;
			} else {
				LogUtil.i("upDeviceIsRecvMesgAndFamily(),设备修改成功");
				row = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	/**
	 * 根据网关mac改变接收信息的状态
	 */
	public int upDevicesIsRecvMesgAndFamily(int isRecvMesg, String mac, String uid, int sub, String familyUid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int row = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("isRecvMesg", isRecvMesg);
			String where = "macAddr = ? and masterDevUid = ? and username =? and familyUid=? and subDevNo=?";
			// The int sub-device number is converted to a string to bind as a selection argument;
			// SQLite compares it against the stored column using that column's affinity.
			String[] wherevalue = {mac, uid, MicroSmartApplication.getInstance().getU_id(), familyUid, sub + ""};
			row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row <= 0) {
				LogUtil.e("upDevicesIsRecvMesgAndFamily(),设备修改失败");
				row = 1;
			} else {
				LogUtil.i("upDevicesIsRecvMesgAndFamily(),设备修改成功");
				row = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	/**
	 * 根据网关mac改变收藏的状态
	 */
	public int upDeviceIsfavor(int isFavor, String mac, String uid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int row = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("isFavor", isFavor);
			String where = "macAddr = ? and masterDevUid = ? and username =? and familyUid=?";
			// Unlike the "AndFamily" variants, this update uses the current family from the
			// application singleton rather than a caller-supplied one.
			String[] wherevalue = {mac, uid, MicroSmartApplication.getInstance().getU_id(), MicroSmartApplication.getInstance().getFamilyUid()};
			row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row <= 0) {
				LogUtil.e("upDeviceIsfavor(),设备修改失败");
				row = 1;
			} else {
				LogUtil.i("upDeviceIsfavor(),设备修改成功");
				row = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	/**
	 * 根据网关mac改变收藏的状态
	 */
	public int upDeviceIsfavorAndFamily(int isFavor, String mac, String uid, String familyUid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int row = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("isFavor", isFavor);
			String where = "macAddr = ? and masterDevUid = ? and username =? and familyUid=?";
			String[] wherevalue = {mac, uid, MicroSmartApplication.getInstance().getU_id(), familyUid};
			row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row <= 0) {
				LogUtil.e("upDeviceIsfavorAndFamily(),设备修改失败");
				row = 1;
			} else {
				LogUtil.i("upDeviceIsfavorAndFamily(),设备修改成功");
				row = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	/**
	 * 根据网关mac改变收藏的状态
	 */
	public int upDeviceIsfavorAndFamilyById(int isFavor, String mac, String uid, String familyUid, int subDevNo) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int row = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("isFavor", isFavor);
			String where = "macAddr = ? and masterDevUid = ? and username =? and familyUid=? and subDevNo = ?";
			// The log tags below name upDeviceIsfavorAndFamily, so log lines from this method and
			// the one above cannot be told apart.
			String[] wherevalue = {mac, uid, MicroSmartApplication.getInstance().getU_id(), familyUid, subDevNo + ""};
			row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row <= 0) {
				LogUtil.e("upDeviceIsfavorAndFamily(),设备修改失败");
				row = 1;
			} else {
				LogUtil.i("upDeviceIsfavorAndFamily(),设备修改成功");
				row = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	/**
	 * 根据网关mac改变收藏的状态
	 */
	public int upDeviceIsfavorAndFamilyAndPoint(int isFavor, String mac, String uid, String familyUid, String devPoint) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int row = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("isFavor", isFavor);
			String where = "macAddr = ? and masterDevUid = ? and username =? and familyUid=? and devPoint=?";
			String[] wherevalue = {mac, uid, MicroSmartApplication.getInstance().getU_id(), familyUid, devPoint};
			row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row <= 0) {
				LogUtil.e("upDeviceIsfavorAndFamily(),设备修改失败");
				row = 1;
			} else {
				LogUtil.i("upDeviceIsfavorAndFamily(),设备修改成功");
				row = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}


	/**
	 * 根据网关mac改变收藏的状态
	 */
	public int upDeviceIsfavorAndFamily(int isFavor, String mac, String uid, int sub, String familyUid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int row = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("isFavor", isFavor);
			String where = "macAddr = ? and masterDevUid = ? and username =? and familyUid=? and subDevNo=?";
			String[] wherevalue = {mac, uid, MicroSmartApplication.getInstance().getU_id(), familyUid, sub + ""};
			row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row <= 0) {
				LogUtil.e("upDeviceIsfavor(),设备修改失败");
				row = 1;
			} else {
				LogUtil.i("upDeviceIsfavor(),设备修改成功");
				row = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	/**
	 * 根据网关改变devPoint为1的设备的收藏状态
	 */
	public int upDeviceIsfavorByDevPointAndFamily(int isFavor, String mac, String uid, String familyUid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int row = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("isFavor", isFavor);
			// Only devPoint 1 rows under the gateway are changed; other points of the same device
			// keep their favourite flag.
			String where = "devPoint = 1 and macAddr = ? and masterDevUid = ? and username =? and familyUid=?";
			String[] wherevalue = {mac, uid, MicroSmartApplication.getInstance().getU_id(), familyUid};
			row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row <= 0) {
				LogUtil.e("upDeviceIsfavorByDevPointAndFamily(),设备修改失败");
				row = 1;
			} else {
				LogUtil.i("upDeviceIsfavorByDevPointAndFamily(),设备修改成功");
				row = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	/**
	 * 根据子设备编号改变收藏的状态
	 */
	public int upDeviceIsfavorBySubDevNoAndFamily(int isFavor, String mac, String uid, String subDevNo, String familyUid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int row = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("isFavor", isFavor);
			String where = "macAddr = ? and masterDevUid = ? and subDevNo = ? and username =? and familyUid=?";
			String[] wherevalue = {mac, uid, subDevNo, MicroSmartApplication.getInstance().getU_id(), familyUid};
			row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row <= 0) {
				LogUtil.e("upDeviceIsfavorBySubDevNoAndFamily(),设备修改失败");
				row = 1;
			} else {
				LogUtil.i("upDeviceIsfavorBySubDevNoAndFamily(),设备修改成功");
				row = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}


	/**
	 * 根据subDevNo、devPoint、mac地址和familyUid确定唯一设备并改名字
	 */
	public int upDeviceNameAndPoint(String name, String mac, String uid, int subNo, String familyUid, int devPoint) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int row = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("deviceName", name);
			// masterDevUid is not part of this filter, so the uid argument is ignored, and rows
			// under any master with the same mac, subDevNo and point are renamed.
			String where = "subDevNo = ? and devPoint = ? and macAddr = ? and username =? and familyUid=?";
			String[] wherevalue = {String.valueOf(subNo), String.valueOf(devPoint), mac, MicroSmartApplication.getInstance().getU_id(), familyUid};
			row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row <= 0) {
				LogUtil.e("upDeviceNameAndFamily(),设备修改失败");
				row = 1;
			} else {
				LogUtil.i("upDeviceNameAndFamily(),设备修改成功");
				row = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	/**
	 * Returns 0 once execSQL completes, even if no row matched, because execSQL reports no row
	 * count; only an SQLException leaves 1.
	 */
	public int updAllOutletStatus(String name, String mac, String uid, int point, int subNo, String familyUid) {
		SQLiteDatabase db;
		int row = 1;
		Cursor cursor = null;
		try {
			db = helper.getWritableDatabase();
			// 更新设备中某一路插座的名称

			String sql = "update hostSubDevInfo set deviceName = ? where  macAddr=?"
					+ " and masterDevUid =? and devPoint=?"
					+ " and subDevNo=? and familyUid =? and username= ?";

			db.execSQL(sql, new Object[]{name, mac, uid, String.valueOf(point), String.valueOf(subNo), familyUid,
					MicroSmartApplication.getInstance().getU_id()});
			row = 0;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// The cursor is never opened in this method, so this close never runs.
			if (cursor != null) {
				cursor.close();
			}
		}
		return row;

	}

	/**
	 * 根据网关mac改名字
	 */
	public int upDeviceName(String name, String mac, String uid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int row = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("deviceName", name);
			String where = "macAddr = ? and masterDevUid = ? and username =? and familyUid=?";
			// Renames every sub-device under the gateway in the current family, not a single
			// device.
			String[] wherevalue = {mac, uid, MicroSmartApplication.getInstance().getU_id(), MicroSmartApplication.getInstance().getFamilyUid()};
			row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row <= 0) {
				LogUtil.e("upDeviceIsfavor(),设备修改失败");
				row = 1;
			} else {
				LogUtil.i("upDeviceIsfavor(),设备修改成功");
				row = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	/**
	 * 根据网关mac、设备点和家庭Id改名字
	 */
	public int upDeviceNameAndFamily(String name, String devPoint, String mac, String uid, String familyUid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int row = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("deviceName", name);
			String where = "macAddr = ? and devPoint=? and masterDevUid = ? and username =? and familyUid=?";
			String[] wherevalue = {mac, devPoint, uid, MicroSmartApplication.getInstance().getU_id(), familyUid};
			row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row <= 0) {
				LogUtil.e("upDeviceNameAndFamily(),设备修改失败");
				row = 1;
			} else {
				LogUtil.i("upDeviceNameAndFamily(),设备修改成功");
				row = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	/**
	 * 根据子编号改名字
	 */
	public int upDeviceName(String name, String subDevNo, String mac, String uid, String familyUid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int row = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("deviceName", name);
			String where = "macAddr = ? and subDevNo=? and masterDevUid = ? and username =? and familyUid=?";
			String[] wherevalue = {mac, subDevNo, uid, MicroSmartApplication.getInstance().getU_id(), familyUid};
			row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row <= 0) {
				LogUtil.e("upDeviceName(),设备修改失败");
				row = 1;
			} else {
				LogUtil.i("upDeviceName(),设备修改成功");
				row = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	/**
	 * 改变设备类型
	 */
	public int upDeviceTypeAndFamily(int devicetype, String mac, String uid, int subDevNo, String familyUid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int row = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("deviceType", devicetype);
			String where = "macAddr = ? and masterDevUid = ? and username = ? and subDevNo =? and familyUid = ?";
			String[] wherevalue = {mac, uid, MicroSmartApplication.getInstance().getU_id(), String.valueOf(subDevNo), familyUid};
			row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row <= 0) {
				LogUtil.e("upDeviceTypeAndFamily(),设备类型修改失败");
				row = 1;
			} else {
				LogUtil.i("upDeviceTypeAndFamily(),设备类型修改成功");
				row = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	/**
	 * 修改房间uid
	 */
	public int updRoomNo(String roomUid, int subDevNo, String uid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int row = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("roomUid", roomUid);
			// macAddr is not part of the filter, so subDevNo together with masterDevUid picks the
			// row within the current user and family.
			String where = "subDevNo = ? and masterDevUid = ? and username =? and familyUid=?";
			String[] wherevalue = {subDevNo + "", uid, MicroSmartApplication.getInstance().getU_id(), MicroSmartApplication.getInstance().getFamilyUid()};
			row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row <= 0) {
				LogUtil.e("updRoomNo(),修改失败");
				row = 1;
			} else {
				LogUtil.i("updRoomNo(),修改成功");
				row = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

}
