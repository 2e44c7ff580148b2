package cc.miterio.bywioi.mainframe.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.util.LogUtil;

/**
 * Database operations that insert, update, delete, read and map host
 * sub-device records stored in the local SQLite database.
 */
public class HostSubDevInfoDao {

	private final String TAG = "HostSubDevInfoDao";
	private Context context;
	private DBHelper helper;

	public HostSubDevInfoDao(Context context) {
		super();
		this.context = context;
		helper = DBHelper.getInstance(context);
	} 

	/**
	 * 添加子设备信息
	 */
	public int insHostSubDevInfo(HostSubDevInfo subDevInfo) {
		// Returns 0 only when a new row is inserted. It returns 1 when a row with the same key
		// already exists, when the insert fails, or when an exception is thrown.
		int i = 1;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();

			// The existence check matches on the object's username, while the inserted row stores
			// the application's current user id.
			String sql = "select * from hostSubDevInfo where subDevNo = ? and masterDevUid = ? and familyUid = ? and username = ?";

			Cursor mCouns = db.rawQuery(sql, new String[]{String.valueOf(subDevInfo.getSubDevNo()),
					String.valueOf(subDevInfo.getMasterDevUid()), String.valueOf(subDevInfo.getFamilyUid()),
					String.valueOf(subDevInfo.getUsername())});

			// An existing row is left unchanged. No update happens here.
			if (!mCouns.moveToFirst()) {
				values.put("subDevNo", subDevInfo.getSubDevNo());
				values.put("macAddr", subDevInfo.getMacAddr());
				values.put("devPoint", subDevInfo.getDevPoint());
				values.put("deviceName", subDevInfo.getDeviceName());
				values.put("devAppId", subDevInfo.getDevAppId());
				values.put("deviceType", subDevInfo.getDeviceType());
				values.put("masterDevUid", subDevInfo.getMasterDevUid());
				values.put("roomUid", subDevInfo.getRoomUid());

				values.put("familyUid", subDevInfo.getFamilyUid());

				values.put("isFavor", subDevInfo.getIsFavor());
				values.put("isRecvMesg", subDevInfo.getIsRecvMesg());
				values.put("isShowMesg", subDevInfo.getIsShowMesg());
				values.put("newMesgCount", subDevInfo.getNewMesgCount());
				values.put("sortTime", subDevInfo.getSortTime());
				values.put("timestamp", subDevInfo.getTimestamp());
				values.put("username", MicroSmartApplication.getInstance().getU_id());
				values.put("expand", subDevInfo.getExpand());
				values.put("familyUid", subDevInfo.getFamilyUid());

				long dd = db.insert("hostSubDevInfo", null, values);

				// SQLiteDatabase.insert returns -1 on failure.
				if ((int) dd < 0) {
					LogUtil.e("添加失败");
				} else {
					i = 0;
					LogUtil.i("添加成功");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * 更改子设备信息
	 */
	public int updateHostSubDevInfo(List<HostSubDevInfo> subDevInfos, JSONArray ids, String gatewayUid,
			String familyUid) throws JSONException {

		int i = 1;
		SQLiteDatabase db = null;
		Cursor mCouns = null;
		try {

			db = helper.getWritableDatabase();
			ContentValues values = null;
			db.beginTransaction();

			// The first id controls the mode. -1 drops every sub-device of this gateway for the
			// family and user. Any other value is an upper bound: rows with a larger subDevNo are
			// removed, and ids[1..] lists further subDevNo values to remove. For example, [5,7,9]
			// deletes subDevNo > 5 and subDevNo in (7,9). An empty or null ids array deletes
			// nothing before the upsert loop runs.
			if (null != ids && ids.length() > 0) {
				int deviceNo = ids.getInt(0);
				if (deviceNo == -1) {
					String delete = "delete from hostSubDevInfo where masterDevUid=? and familyUid=? and username = ?";
					db.execSQL(delete, new Object[]{gatewayUid, familyUid, MicroSmartApplication.getInstance().getU_id()});

				} else {

					// 第一个是子设备编号上限，其后是要删除的子设备编号
					StringBuilder sb = new StringBuilder();
					if (ids.length() > 1) {
						for (int jk = 1; jk < ids.length(); jk++) {
							if (jk == 1) {
								sb.append(ids.getInt(jk));
							} else {
								sb.append("," + ids.getInt(jk));
							}
						}
					}

					String str = sb.toString();

					// 按照设备子编号进行删除
					String sql1 = "delete from mesgRecord where masterDevUid = ? and username = ? and macAddr <> '0' and macAddr in (select macAddr from hostSubDevInfo where subDevNo>"
							+ deviceNo + " and masterDevUid=? and familyUid=? and username = ?) ";
					db.execSQL(sql1, new Object[]{gatewayUid, MicroSmartApplication.getInstance().getU_id(), gatewayUid,
						familyUid, MicroSmartApplication.getInstance().getU_id()});
					LogUtil.e("mesgRecordHostSubDevInfoDao4");
					// Skipped when no explicit ids follow the bound, so the IN clause is never
					// built with an empty list.
					if (!(null == str) && !"".equals(str)) {
						sql1 = "delete from mesgRecord where masterDevUid = ? and username = ? and macAddr <> '0' and macAddr in (select macAddr from hostSubDevInfo where subDevNo in ("
								+ str + ") and masterDevUid=? and familyUid=? and username = ?) ";
						db.execSQL(sql1, new Object[]{gatewayUid, MicroSmartApplication.getInstance().getU_id(), gatewayUid,
							familyUid, MicroSmartApplication.getInstance().getU_id()});
						LogUtil.e("mesgRecordHostSubDevInfoDao5");
					}
					// deviceNo comes from JSONArray.getInt, so it is an int when it is
					// concatenated into the SQL.
					String sql = "delete from hostSubDevInfo where subDevNo>" + deviceNo
							+ " and masterDevUid=? and familyUid=? and username = ?";
					db.execSQL(sql, new Object[]{gatewayUid, familyUid, MicroSmartApplication.getInstance().getU_id()});

					if (!(null == str) && !"".equals(str)) {
						sql = "delete from hostSubDevInfo where subDevNo in (" + str
								+ ") and masterDevUid=? and familyUid=? and username = ?";
						db.execSQL(sql, new Object[]{gatewayUid, familyUid, MicroSmartApplication.getInstance().getU_id()});
					}
				}

			}

			// Upsert keyed on subDevNo, masterDevUid, familyUid and username. The lookup uses the
			// object's username, but the row written always takes the current user id.
			for (HostSubDevInfo subDevInfo : subDevInfos) {

				String sql = "select * from hostSubDevInfo where subDevNo = ? and masterDevUid = ? and familyUid = ? and username = ?";

				mCouns = db.rawQuery(sql, new String[]{String.valueOf(subDevInfo.getSubDevNo()),
						String.valueOf(subDevInfo.getMasterDevUid()), String.valueOf(subDevInfo.getFamilyUid()),
						String.valueOf(subDevInfo.getUsername())});
				if (mCouns.moveToFirst()) {
					values = new ContentValues();
					values.put("subDevNo", subDevInfo.getSubDevNo());
					values.put("macAddr", subDevInfo.getMacAddr());
					values.put("devPoint", subDevInfo.getDevPoint());
					values.put("deviceName", subDevInfo.getDeviceName());
					values.put("devAppId", subDevInfo.getDevAppId());
					values.put("deviceType", subDevInfo.getDeviceType());
					values.put("masterDevUid", subDevInfo.getMasterDevUid());
					values.put("roomUid", subDevInfo.getRoomUid());
					values.put("familyUid", subDevInfo.getFamilyUid());
					values.put("isFavor", subDevInfo.getIsFavor());
					values.put("isRecvMesg", subDevInfo.getIsRecvMesg());
					values.put("isShowMesg", subDevInfo.getIsShowMesg());
					values.put("newMesgCount", subDevInfo.getNewMesgCount());
					values.put("sortTime", subDevInfo.getSortTime());
					values.put("timestamp", subDevInfo.getTimestamp());
					values.put("username", MicroSmartApplication.getInstance().getU_id());
					values.put("expand", subDevInfo.getExpand());
					values.put("familyUid", subDevInfo.getFamilyUid());
					String val = "subDevNo = ? and masterDevUid = ? and  username =? and familyUid = ?";
					String[] vals = {subDevInfo.getSubDevNo() + "", subDevInfo.getMasterDevUid(),
							MicroSmartApplication.getInstance().getU_id(), subDevInfo.getFamilyUid()};
					db.update("hostSubDevInfo", values, val, vals);

				} else {
					values = new ContentValues();
					values.put("subDevNo", subDevInfo.getSubDevNo());
					values.put("macAddr", subDevInfo.getMacAddr());
					values.put("devPoint", subDevInfo.getDevPoint());
					values.put("deviceName", subDevInfo.getDeviceName());
					values.put("devAppId", subDevInfo.getDevAppId());
					values.put("deviceType", subDevInfo.getDeviceType());
					values.put("masterDevUid", subDevInfo.getMasterDevUid());
					values.put("roomUid", subDevInfo.getRoomUid());
					values.put("familyUid", subDevInfo.getFamilyUid());
					values.put("isFavor", subDevInfo.getIsFavor());
					values.put("isRecvMesg", subDevInfo.getIsRecvMesg());
					values.put("isShowMesg", subDevInfo.getIsShowMesg());
					values.put("newMesgCount", subDevInfo.getNewMesgCount());
					values.put("sortTime", subDevInfo.getSortTime());
					values.put("timestamp", subDevInfo.getTimestamp());
					values.put("username", MicroSmartApplication.getInstance().getU_id());
					values.put("expand", subDevInfo.getExpand());
					values.put("familyUid", subDevInfo.getFamilyUid());
					db.insert("hostSubDevInfo", null, values);

				}
				// The result is 0 only if at least one device was processed. An empty list returns
				// 1 even when the deletes above ran.
				i = 0;
			}
			db.setTransactionSuccessful();

		} catch (Exception e) {
			// The error is rethrown without setTransactionSuccessful, so endTransaction in the
			// finally block rolls back every delete and upsert in this call.
			LogUtil.e("updateupdateHostSubDevInfo");
			throw e;
		} finally {
			if (mCouns != null) {
				mCouns.close();
			}
			if (db != null) {
				db.endTransaction();
			}

		}

		return i;
	}

	/**
	 * 删除子设备信息
	 */
	public int delHostSubDevInfoById(String macAddr, String masterDevUid) {
		// Returns 0 unless an exception is thrown. Matching no rows still returns 0.
		int i = 0;
		try {

			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = "delete from hostSubDevInfo where macAddr = ? and masterDevUid = ? and username = ? and familyUid=?";
			// The family comes from the application's current family, not from a parameter.
			db.execSQL(sql, new Object[]{macAddr, masterDevUid, MicroSmartApplication.getInstance().getU_id(),
				MicroSmartApplication.getInstance().getFamilyUid()});

		} catch (Exception e) {
			i = 1;
			e.printStackTrace();
		}
		return i;
	}


	/**
	 * 删除子设备信息
	 */
	public int delHostSubDevInfoByIdAndFamily(String macAddr, String masterDevUid, String family) {
		int i = 0;
		try {

			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = "delete from hostSubDevInfo where macAddr = ? and masterDevUid = ? and username = ? and familyUid=?";
			// Same as delHostSubDevInfoById, except the caller supplies the family.
			db.execSQL(sql, new Object[]{macAddr, masterDevUid, MicroSmartApplication.getInstance().getU_id(),
				family});

		} catch (Exception e) {
			i = 1;
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * 删除子设备信息 消息和子设备
	 */
	public void delHostSubDev(String macAddr, String masterDevUid,String familyUid) {

		SQLiteDatabase db = null;
		try {

			db = helper.getWritableDatabase();
			// Removes the sub-device and its status, device info, message and push-rule rows in
			// one transaction.
			db.beginTransaction();

			String sql = "delete from hostSubDevInfo where macAddr = ? and masterDevUid = ? and username = ? and familyUid=?";
			db.execSQL(sql,
					new Object[]{macAddr, masterDevUid, MicroSmartApplication.getInstance().getU_id(), familyUid});
			sql = "delete from hostDeviceStatus where macAddr = ? and masterDevUid = ? and username = ? and familyUid=?"; //状态表
			db.execSQL(sql,
					new Object[]{macAddr, masterDevUid, MicroSmartApplication.getInstance().getU_id(), familyUid});
			sql = "delete from hostDevInfo where macAddr = ? and masterDevUid = ? and username = ? and familyUid=?";
			db.execSQL(sql,
					new Object[]{macAddr, masterDevUid, MicroSmartApplication.getInstance().getU_id(), familyUid});
			sql = "delete from mesgRecord where macAddr = ? and masterDevUid = ? and username = ? and familyUid=?"; //消息表
			db.execSQL(sql,
					new Object[]{macAddr, masterDevUid, MicroSmartApplication.getInstance().getU_id(), familyUid});
			// push_rule has no family column and uses mac/deviceId as column names, so this delete
			// ignores familyUid.
			sql = "delete from push_rule where mac = ? and deviceId = ? and username = ? ";   //推送信息表
			db.execSQL(sql,
					new Object[]{macAddr, masterDevUid, MicroSmartApplication.getInstance().getU_id()});
			LogUtil.e("mesgRecordHostSubDevInfoDao1");

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				// The transaction is marked successful even after an SQLException, so deletes that
				// ran before the failure stay committed.
				db.setTransactionSuccessful();

				db.endTransaction();
			}

		}

	}

	/**
	 * 删除门锁子设备及其设置和用户信息
	 * */
	public void delLock(String macAddr, String masterDevUid,String familyUid) {

		SQLiteDatabase db = null;
		try {

			db = helper.getWritableDatabase();
			db.beginTransaction();

			String sql = "delete from mesgRecord where macAddr = ? and masterDevUid = ? and username = ? and familyUid=?";
			db.execSQL(sql,
					new Object[]{macAddr, masterDevUid, MicroSmartApplication.getInstance().getU_id(), familyUid});
			sql = "delete from hostSubDevInfo where macAddr = ? and masterDevUid = ? and username = ? and familyUid=?";
			db.execSQL(sql,
					new Object[]{macAddr, masterDevUid, MicroSmartApplication.getInstance().getU_id(), familyUid});
			sql = "delete from hostDeviceStatus where macAddr = ? and masterDevUid = ? and username = ? and familyUid=?";
			db.execSQL(sql,
					new Object[]{macAddr, masterDevUid, MicroSmartApplication.getInstance().getU_id(), familyUid});
			sql = "delete from hostDevInfo where macAddr = ? and masterDevUid = ? and username = ? and familyUid=?";
			db.execSQL(sql,
					new Object[]{macAddr, masterDevUid, MicroSmartApplication.getInstance().getU_id(), familyUid});
			// Lock settings and users are matched by gateway only, not by macAddr. Their family is
			// the application's current family, not the familyUid parameter.
			sql = "delete from lockSetting where  masterDevUid = ? and username = ? and familyUid=?";
			db.execSQL(sql,
					new Object[]{masterDevUid, MicroSmartApplication.getInstance().getU_id(), MicroSmartApplication.getInstance().getFamilyUid()});
			sql = "delete from lockUser where  masterDevUid = ? and username = ? and familyUid=?";
			db.execSQL(sql,
					new Object[]{masterDevUid, MicroSmartApplication.getInstance().getU_id(), MicroSmartApplication.getInstance().getFamilyUid()});
			LogUtil.e("mesgRecordHostSubDevInfoDao3");

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				// As in delHostSubDev, statements completed before an SQLException are committed.
				db.setTransactionSuccessful();

				db.endTransaction();
			}

		}

	}

	/**
	 * 通过uid删除子设备信息
	 */
	public int delHostSubDevInfoByUid(String masterDevUid, String familyUid) {
		int i = 0;
		SQLiteDatabase db = null;
		try {

			db = helper.getWritableDatabase();
			db.beginTransaction();

			// Messages whose macAddr is '0' are kept. All other messages for the gateway, user and
			// family are removed.
			String sql = "delete from hostSubDevInfo where masterDevUid = ? and username = ? and familyUid=?";
			db.execSQL(sql, new Object[]{masterDevUid, MicroSmartApplication.getInstance().getU_id(), familyUid});

			sql = "delete from mesgRecord where masterDevUid = ? and username = ? and familyUid=? and macAddr <> '0' ";
			db.execSQL(sql, new Object[]{masterDevUid, MicroSmartApplication.getInstance().getU_id(), familyUid});
			LogUtil.e("mesgRecordHostSubDevInfoDao2");
		} catch (Exception e) {
			// The return value reports 1 on failure, but the finally block still commits whatever
			// ran.
			i = 1;
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}

		}
		return i;
	}

	/**
	 * Maps every hostSubDevInfo column onto the given object and returns that same object.
	 */
	private HostSubDevInfo setData(HostSubDevInfo subDevInfo, Cursor c) {
		subDevInfo.setSubDevNo(c.getInt(c.getColumnIndex("subDevNo")));
		subDevInfo.setMacAddr(c.getString(c.getColumnIndex("macAddr")));
		subDevInfo.setDevPoint(c.getInt(c.getColumnIndex("devPoint")));
		subDevInfo.setDeviceName(c.getString(c.getColumnIndex("deviceName")));
		subDevInfo.setDevAppId(c.getInt(c.getColumnIndex("devAppId")));
		subDevInfo.setDeviceType(c.getInt(c.getColumnIndex("deviceType")));
		subDevInfo.setMasterDevUid(c.getString(c.getColumnIndex("masterDevUid")));
		subDevInfo.setRoomUid(c.getString(c.getColumnIndex("roomUid")));

		subDevInfo.setFamilyUid(c.getString(c.getColumnIndex("familyUid")));

		subDevInfo.setIsFavor(c.getInt(c.getColumnIndex("isFavor")));
		subDevInfo.setIsRecvMesg(c.getInt(c.getColumnIndex("isRecvMesg")));
		subDevInfo.setIsShowMesg(c.getInt(c.getColumnIndex("isShowMesg")));
		subDevInfo.setNewMesgCount(c.getInt(c.getColumnIndex("newMesgCount")));
		subDevInfo.setSortTime(c.getString(c.getColumnIndex("sortTime")));
		subDevInfo.setTimestamp(c.getString(c.getColumnIndex("timestamp")));
		subDevInfo.setUsername(c.getString(c.getColumnIndex("username")));
		subDevInfo.setExpand(c.getString(c.getColumnIndex("expand")));
		return subDevInfo;
	}

	/**
	 * Maps only the identity, placement and expand columns. The favourite, message, sort and
	 * timestamp fields are left as they were on the object.
	 */
	private HostSubDevInfo setDataN(HostSubDevInfo subDevInfo, Cursor c) {
		subDevInfo.setSubDevNo(c.getInt(c.getColumnIndex("subDevNo")));
		subDevInfo.setMacAddr(c.getString(c.getColumnIndex("macAddr")));
		subDevInfo.setDevPoint(c.getInt(c.getColumnIndex("devPoint")));
		subDevInfo.setDeviceName(c.getString(c.getColumnIndex("deviceName")));
		subDevInfo.setDevAppId(c.getInt(c.getColumnIndex("devAppId")));
		subDevInfo.setDeviceType(c.getInt(c.getColumnIndex("deviceType")));
		subDevInfo.setMasterDevUid(c.getString(c.getColumnIndex("masterDevUid")));
		subDevInfo.setRoomUid(c.getString(c.getColumnIndex("roomUid")));
		subDevInfo.setFamilyUid(c.getString(c.getColumnIndex("familyUid")));
		subDevInfo.setUsername(c.getString(c.getColumnIndex("username")));
		subDevInfo.setExpand(c.getString(c.getColumnIndex("expand")));
		return subDevInfo;
	}

	/**
	 * 获取单个设备信息
	 *
	 */

	public HostSubDevInfo selDeviceBymacAddr(String devPoint, String macAddr, String uid, String username) {
		// Never returns null. If no row matches, the result is a fresh, unfilled HostSubDevInfo.
		// If several rows match, the last one wins.
		HostSubDevInfo subDevInfo = new HostSubDevInfo();
		Cursor c = null;
		try {

			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = "select * from hostSubDevInfo where devPoint = ? and macAddr = ? and masterDevUid =? and username = ? and familyUid=?";

			// The family filter uses the application's current family.
			c = db.rawQuery(sql, new String[]{devPoint, macAddr, uid, username, MicroSmartApplication.getInstance().getFamilyUid()});

			while (c.moveToNext()) {
				subDevInfo = setData(subDevInfo, c);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return subDevInfo;
	}

	/**
	 * 获取macAddr
	 *
	 */

	public String selDeviceByMacAddr(int devPoint, String macAddr, String masterDevUid) {
		Cursor c = null;
		// Returns null when no row matches or a query error occurs. Unlike selDeviceBymacAddr, no
		// family filter is applied.
		String address = null;

		try {

			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = "select macAddr from hostSubDevInfo where devPoint = ? and macAddr = ? and masterDevUid =? and username = ? ";

			c = db.rawQuery(sql, new String[]{devPoint + "", macAddr, masterDevUid,
					MicroSmartApplication.getInstance().getU_id()});

			while (c.moveToNext()) {
				address = c.getString(c.getColumnIndex("macAddr"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return address;
	}

	/**
	 * 获取单个设备信息（不限家庭）
	 *
	 */

	public HostSubDevInfo selDeviceOnlymacAddr(String devPoint, String macAddr, String uid, String username) {
		// Same as selDeviceBymacAddr but without the family filter, so a match from any family can
		// be returned.
		HostSubDevInfo subDevInfo = new HostSubDevInfo();
		Cursor c = null;
		try {

			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = "select * from hostSubDevInfo where devPoint = ? and macAddr = ? and masterDevUid =? and username = ?";

			c = db.rawQuery(sql, new String[]{devPoint, macAddr, uid, username});

			while (c.moveToNext()) {
				subDevInfo = setData(subDevInfo, c);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return subDevInfo;
	}

	public String[] selAllDeviceOnlymacAddr(String[] masterUids) {

		List<String> macAddrs = new ArrayList<>();
		String[] address = null;

		SQLiteDatabase db = null;
		Cursor c = null;

		// Builds one placeholder per gateway uid, for example "(?,?,?)" for three uids. The final
		// slot of args holds the user id. masterUids must not be null.
		String masterUidS = " (";
		// 主设备uid和用户名作为查询参数绑定
		String[] args = new String[masterUids.length + 1];

		for (int i = 0; i < masterUids.length; i++) {
			if (i == masterUids.length - 1) {
				masterUidS += "?";
			} else {
				masterUidS += "?,";
			}
			args[i] = String.valueOf(masterUids[i]);

		}
		masterUidS += ") ";

		try {
			db = helper.getReadableDatabase();
			// The transaction only wraps this single read. It is always marked successful in the
			// finally block.
			db.beginTransaction();
			String sql = "";
			sql += "  select macAddr ";
			sql += " from hostSubDevInfo ";
			sql += " where  ";
			sql += " masterDevUid in " + masterUidS;
			sql += " and username =?";
			args[masterUids.length] = String.valueOf(MicroSmartApplication.getInstance().getU_id());
			c = db.rawQuery(sql, args);
			while (c.moveToNext()) {
				String macAddr = c.getString(c.getColumnIndex("macAddr"));
				macAddrs.add(macAddr);
			}

			// Returns null, not an empty array, when no macAddr is found or the query fails.
			if (macAddrs.size() != 0) {
				address = new String[macAddrs.size()];
				for (int i = 0; i < macAddrs.size(); i++) {
					address[i] = macAddrs.get(i);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}

			if (db != null) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		return address;
	}

}
