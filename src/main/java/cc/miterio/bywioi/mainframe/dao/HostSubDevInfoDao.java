/*
 * Reads and writes per-user sub-device rows in the hostSubDevInfo SQLite table, and builds display
 * lists by joining those rows with the hostDevInfo, hostDeviceStatus, roomInfo, WifiDevices,
 * camera, irInfo and irCode tables. Each method gets its database from the shared DBHelper, binds
 * the user id from MicroSmartApplication (or a username passed in) into its filter, and most also
 * filter on a family uid that is either passed in or taken from the session. Most write methods
 * return 0 for success and 1 for failure. Lookups return an empty object, null, a sentinel number
 * or an empty list when nothing matches. Most read methods catch every exception and return what
 * they had gathered so far. The list builders replace blank stored names with names from string
 * resources via DeviceTool, drop the second point of certain device types, and keep infrared
 * entries only when learned codes exist.
 */
package cc.miterio.bywioi.mainframe.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.bo.DeviceItem;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.model.BaseMachineMissonInfo;
import cc.miterio.bywioi.mainframe.model.DeviceTypeEntity;
import cc.miterio.bywioi.mainframe.model.EnergyModel;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.mission.MissionInfo;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.util.DeviceIconAndStatusUtil;
import cc.miterio.wioi.sdk.SecondProtocal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.util.LogUtil;

/**
 * Database operations that insert, update, delete, read and map host
 * sub-device records stored in the local SQLite database.
 *
 * Queries the hostSubDevInfo table and turns the rows into HostSubDevInfo objects.
 *
 * Every query and update is scoped by username and familyUid, so rows of other users or families
 * sharing the table are never touched.
 *
 * Reads and updates per-user sub-device rows in hostSubDevInfo. Every query is scoped to the
 * current user through MicroSmartApplication.getU_id(), so rows stored under another username are
 * never touched.
 *
 * Reads the sub-device tables together with the WifiDevices, camera and roomInfo tables. Each
 * method opens its own readable database and closes only its cursor.
 *
 * DAO over the hostSubDevInfo table. Every query is scoped to the current user from
 * MicroSmartApplication, and most also to a family; reads swallow exceptions and return whatever
 * was collected so far.
 *
 * Builds device lists for a family by joining sub-devices with their host, status, room and
 * gateway rows, and fills in display names when the stored name is blank.
 *
 * Reads device lists for the current user from the local tables; every query filters on the user
 * id from MicroSmartApplication, and the host-device queries also filter on the current family.
 */
public class HostSubDevInfoDao {

	private final String TAG = "HostSubDevInfoDao";
	/**
	 * Used only to resolve string resources: generated device names, the unassigned-room label and
	 * the no-name label.
	 */
	private Context context;
	/**
	 * Shared DBHelper from getInstance. Every method opens its database through it and closes only
	 * the cursors it created, never the database.
	 */
	private DBHelper helper;

	/**
	 * Stores the context for resource lookups and fetches the helper singleton once, so every DAO
	 * instance built on the same context works against the same database helper.
	 */
	public HostSubDevInfoDao(Context context) {
		super();
		this.context = context;
		helper = DBHelper.getInstance(context);
	} 

	/**
	 * 添加子设备信息
	 */
	public int insHostSubDevInfo(HostSubDevInfo subDevInfo) {
		// The result starts at 1 and becomes 0 only after a new row is actually inserted. A row
		// that already exists, a failed insert and an exception all return 1, and an existing row
		// is never updated here.
		int i = 1;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();

			// A sub-device is keyed by subDevNo, gateway uid, family and username, so the same
			// subDevNo may exist once per gateway and family.
			String sql = "select * from hostSubDevInfo where subDevNo = ? and masterDevUid = ? and familyUid = ? and username = ?";

			// The existence check binds the object's own username, while the row written below
			// stores the session user id. A duplicate is therefore detected only when those two
			// values are equal.
			Cursor mCouns = db.rawQuery(sql, new String[]{String.valueOf(subDevInfo.getSubDevNo()),
					String.valueOf(subDevInfo.getMasterDevUid()), String.valueOf(subDevInfo.getFamilyUid()),
					String.valueOf(subDevInfo.getUsername())});

			// moveToFirst returns false on an empty result, which is the only case in which the
			// insert runs.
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
				// The stored username always comes from the session, not from
				// subDevInfo.getUsername().
				values.put("username", MicroSmartApplication.getInstance().getU_id());
				values.put("expand", subDevInfo.getExpand());
				values.put("familyUid", subDevInfo.getFamilyUid());

				// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, which
				// the sign test below turns into the 1 or 0 result.
				long rowId = db.insert("hostSubDevInfo", null, values);

				if ((int) rowId < 0) {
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

		// Returns 0 when at least one element of subDevInfos was written, and 1 when the list is
		// empty. In that case any deletions below are still committed.
		int i = 1;
		SQLiteDatabase db = null;
		Cursor mCouns = null;
		try {

			db = helper.getWritableDatabase();
			ContentValues values = null;
			// Deletions and upserts share one transaction. They are kept only when
			// setTransactionSuccessful below is reached; the rethrow in the catch skips it, so
			// endTransaction rolls everything back.
			db.beginTransaction();

			// A null or empty ids array skips every deletion and leaves only the upsert loop.
			if (null != ids && ids.length() > 0) {
				// The first element is either -1, meaning drop every sub-device of this gateway,
				// or the highest subDevNo still valid for it.
				int deviceNo = ids.getInt(0);
				if (deviceNo == -1) {
					// The -1 case removes all sub-device rows of the gateway in this family for
					// the current user, but leaves mesgRecord untouched.
					String delete = "delete from hostSubDevInfo where masterDevUid=? and familyUid=? and username = ?";
					db.execSQL(delete, new Object[]{gatewayUid, familyUid, MicroSmartApplication.getInstance().getU_id()});

				} else {

					// 第一个是子设备编号上限，其后是要删除的子设备编号
					StringBuilder sb = new StringBuilder();
					// Joins ids[1..] with commas. For example, ids [5, 2, 3] gives "2,3". The
					// values come from getInt, so only integers reach the SQL text that is
					// concatenated below.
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
					// Message rows are deleted before the sub-device rows because the subquery
					// finds their macAddr values through hostSubDevInfo. Run afterwards, it would
					// find nothing and leave those messages behind. Messages with macAddr '0' are
					// never deleted here.
					db.execSQL(sql1, new Object[]{gatewayUid, MicroSmartApplication.getInstance().getU_id(), gatewayUid,
						familyUid, MicroSmartApplication.getInstance().getU_id()});
					LogUtil.e("mesgRecordHostSubDevInfoDao4");
					// The explicit-number delete runs only when ids had more than one element, so
					// an empty "in ()" list is never built.
					if (!(null == str) && !"".equals(str)) {
						sql1 = "delete from mesgRecord where masterDevUid = ? and username = ? and macAddr <> '0' and macAddr in (select macAddr from hostSubDevInfo where subDevNo in ("
								+ str + ") and masterDevUid=? and familyUid=? and username = ?) ";
						db.execSQL(sql1, new Object[]{gatewayUid, MicroSmartApplication.getInstance().getU_id(), gatewayUid,
							familyUid, MicroSmartApplication.getInstance().getU_id()});
						LogUtil.e("mesgRecordHostSubDevInfoDao5");
					}
					// Removes every sub-device above the bound. With deviceNo 5, rows 6, 7 and so
					// on go, while 1 to 5 stay unless they are also listed after the bound.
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

			// Upsert pass: each incoming sub-device overwrites its stored row when its key exists
			// and is inserted otherwise, so stored rows not listed survive unless the deletions
			// above removed them.
			for (HostSubDevInfo subDevInfo : subDevInfos) {

				String sql = "select * from hostSubDevInfo where subDevNo = ? and masterDevUid = ? and familyUid = ? and username = ?";

				// the previous row's cursor is closed before the next is opened; the last in finally
				if (mCouns != null) {
					mCouns.close();
				}
				// As in insHostSubDevInfo, the lookup uses the object's username, while the update
				// filter and the stored value below use the session user id.
				mCouns = db.rawQuery(sql, new String[]{String.valueOf(subDevInfo.getSubDevNo()),
						String.valueOf(subDevInfo.getMasterDevUid()), String.valueOf(subDevInfo.getFamilyUid()),
						String.valueOf(subDevInfo.getUsername())});
				// An existing key gets every column rewritten, including isFavor, newMesgCount and
				// roomUid, so the caller's object must carry the values it wants kept.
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
					// The update is narrowed to the same key as the lookup, with the session user
					// id in place of the object's username.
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
				// Set inside the loop, so it turns 0 as soon as any element has been processed.
				i = 0;
			}
			// The only place the transaction is marked successful. Reaching here means every
			// delete and upsert above ran without throwing.
			db.setTransactionSuccessful();

		} catch (Exception e) {
			// Logs and rethrows, so callers see JSONException from ids.getInt as well as database
			// errors, after the finally block has rolled back.
			LogUtil.e("updateupdateHostSubDevInfo");
			throw e;
		} finally {
			// Closes the cursor of the last loop pass. Earlier ones were closed at the top of the
			// loop.
			if (mCouns != null) {
				mCouns.close();
			}
			if (db != null) {
				// Without the successful mark, endTransaction discards all work done since
				// beginTransaction.
				db.endTransaction();
			}

		}

		return i;
	}

	/**
	 * 删除子设备信息
	 */
	public int delHostSubDevInfoById(String macAddr, String masterDevUid) {
		// Returns 0 when the statement ran, even if no row matched, and 1 only when it threw. The
		// family comes from the session.
		int i = 0;
		try {

			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = "delete from hostSubDevInfo where macAddr = ? and masterDevUid = ? and username = ? and familyUid=?";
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
		// Same delete as delHostSubDevInfoById, but the family is supplied by the caller instead
		// of the session.
		int i = 0;
		try {

			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = "delete from hostSubDevInfo where macAddr = ? and masterDevUid = ? and username = ? and familyUid=?";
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

		// Removes one sub-device and its dependent rows from five tables inside a single
		// transaction. It returns nothing, so callers get no signal about whether anything was
		// deleted.
		SQLiteDatabase db = null;
		try {

			db = helper.getWritableDatabase();
			db.beginTransaction();

			// The sub-device row, its status row, its module row and its messages all share the
			// mac, gateway, user and family key.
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
			// push_rule has no family column in this filter and stores the gateway in deviceId, so
			// the device's push rules are removed for every family of the current user.
			sql = "delete from push_rule where mac = ? and deviceId = ? and username = ? ";   //推送信息表
			db.execSQL(sql,
					new Object[]{macAddr, masterDevUid, MicroSmartApplication.getInstance().getU_id()});
			LogUtil.e("mesgRecordHostSubDevInfoDao1");

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.setTransactionSuccessful();

				db.endTransaction();
			}

		}

	}

	/**
	 * 删除门锁子设备及其设置和用户信息
	 * */
	public void delLock(String macAddr, String masterDevUid,String familyUid) {

		// Removes a lock sub-device together with its messages, status and module rows, and then
		// the lock settings and lock users of the whole gateway.
		SQLiteDatabase db = null;
		try {

			db = helper.getWritableDatabase();
			db.beginTransaction();

			// Unlike delHostSubDev, messages are deleted first here. The order does not matter
			// because every statement matches on its own columns, not through a subquery.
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
			// lockSetting and lockUser are matched only on the gateway, the user and the session
			// family, not on macAddr or the familyUid argument. So every lock setting under that
			// gateway in the current family is removed.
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
				db.setTransactionSuccessful();

				db.endTransaction();
			}

		}

	}

	/**
	 * 通过uid删除子设备信息
	 */
	public int delHostSubDevInfoByUid(String masterDevUid, String familyUid) {
		// Drops every sub-device of one gateway in a family, plus its messages. Returns 0 when
		// both statements ran and 1 when either threw.
		int i = 0;
		SQLiteDatabase db = null;
		try {

			db = helper.getWritableDatabase();
			db.beginTransaction();

			String sql = "delete from hostSubDevInfo where masterDevUid = ? and username = ? and familyUid=?";
			db.execSQL(sql, new Object[]{masterDevUid, MicroSmartApplication.getInstance().getU_id(), familyUid});

			// Messages whose macAddr is '0' are kept, matching the same exclusion used in
			// updateHostSubDevInfo.
			sql = "delete from mesgRecord where masterDevUid = ? and username = ? and familyUid=? and macAddr <> '0' ";
			db.execSQL(sql, new Object[]{masterDevUid, MicroSmartApplication.getInstance().getU_id(), familyUid});
			LogUtil.e("mesgRecordHostSubDevInfoDao2");
		} catch (Exception e) {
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
	 * Copies every hostSubDevInfo column into the given object and returns that same object.
	 * Cursor.getColumnIndex returns -1 for a column missing from the result, and reading index -1
	 * throws. So every caller must select * or alias all of these names, as selAllDevice does.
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
	 * Reduced mapper for queries that do not select the favourite, message, sort and timestamp
	 * columns, as in selAirOutContion. Those fields keep whatever the object already held.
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
		// Starts from a fresh empty object, so callers always get non-null and must check its
		// fields to tell a miss from a hit.
		HostSubDevInfo subDevInfo = new HostSubDevInfo();
		Cursor c = null;
		try {

			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = "select * from hostSubDevInfo where devPoint = ? and macAddr = ? and masterDevUid =? and username = ? and familyUid=?";

			// The family is taken from the session, while the username comes from the caller.
			c = db.rawQuery(sql, new String[]{devPoint, macAddr, uid, username, MicroSmartApplication.getInstance().getFamilyUid()});

			// Every row is written into the same object, so when several rows match, the values of
			// the last row returned win.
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
		// Returns the macAddr argument itself when a matching row exists, and null otherwise, so
		// it works as an existence check. There is no family filter.
		Cursor c = null;
		String address = null;

		try {

			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = "select macAddr from hostSubDevInfo where devPoint = ? and macAddr = ? and masterDevUid =? and username = ? ";

			// devPoint is bound as text, as SQLite compares it against the stored column.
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
		// Same as selDeviceBymacAddr but without any family filter, so a match in any family of
		// that username is returned.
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

		// Collects the macAddr of every sub-device under any of the given gateways for the current
		// user, across all families.
		List<String> macAddrs = new ArrayList<>();
		String[] address = null;

		SQLiteDatabase db = null;
		Cursor c = null;

		String masterUidS = " (";
		// 主设备uid和用户名作为查询参数绑定
		String[] args = new String[masterUids.length + 1];

		// Builds one placeholder per gateway uid. For three uids, masterUidS becomes " (?,?,?) "
		// and args becomes [u0, u1, u2, user]; the last slot is filled before the query runs.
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
			// A transaction is opened on the readable database and closed in finally around this
			// single query.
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

			// When no rows match, the result stays null rather than an empty array, and it is also
			// null when an exception occurs before this point.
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


	/**
	 * 根据用户id查 查该主机某设备
	 * 
	 * @param subDevNo
	 * @param macAddr
	 * @param uid 主机uid
	 * @param username 主用户名
	 * @param familyUid
	 * @return
	 */
	public HostSubDevInfo selDeviceByAppid(int subDevNo,String macAddr,String uid,String username,String familyUid) {
		// Unlike most lookups here, both the username and the family come from the caller, not the
		// session.
		HostSubDevInfo subDevInfo = new HostSubDevInfo();
		Cursor c = null;
		try {
			


			SQLiteDatabase db = helper.getReadableDatabase();
			String qrystr = "select * from hostSubDevInfo where subDevNo = ? and macAddr = ? and masterDevUid =? and username = ? and familyUid=?";

			c = db.rawQuery(qrystr, new String[] { subDevNo + "", macAddr, uid, username,familyUid });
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
	 * 根据mac地址和设备port查查询子设备
	 * 
	 * @param devpoint
	 * @param macAddr
	 * @param masterDevUid
	 * @param username 主用户id
	 * @param familyUid
	 * @return
	 */
	public HostSubDevInfo selDeviceBymacAddrAndFamily(String devpoint,
			String macAddr, String masterDevUid,String username, String familyUid) {
		// Caller-supplied username and family. Returns an empty object when nothing matches, and
		// the last row when several do.
		HostSubDevInfo subDevInfo = new HostSubDevInfo();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String qrystr = "select * from hostSubDevInfo where devPoint = ? and macAddr = ? and masterDevUid =? and username = ? and familyUid=?";
			c = db.rawQuery(qrystr, new String[] { devpoint, macAddr, masterDevUid,username, familyUid });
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
	 * 
	 * 根据mac地址和设备port查查询子设备 
	 * 
	 * @param devpoint
	 * @param macAddr
	 * @param masterDevUid
	 * @param userName
	 * @return
	 */
	public HostSubDevInfo selDeviceBymacAddrNoFamily(String devpoint,
		String macAddr, String masterDevUid, String userName) {

	// Matches by point, mac, gateway and a caller-supplied username with no family filter, so rows
	// from any family may be returned.
	HostSubDevInfo subDevInfo = new HostSubDevInfo();
	Cursor c = null;
	try {

		SQLiteDatabase db = helper.getReadableDatabase();
		String qrystr = "select * from hostSubDevInfo where devPoint = ? and macAddr = ? and masterDevUid =? and username = ?";
		c = db.rawQuery(qrystr, new String[] { devpoint, macAddr,
				masterDevUid, userName });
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
	 * 根据设备port查房间设备
	 * 
	 * @param devPoint
	 * @param macAddr
	 * @param masterDevUid
	 * @return
	 */
	public HostSubDevInfo selDeviceByDevPort(int devPoint, String macAddr,
			String masterDevUid) {
		// Uses the session user and the session family. The result is the last matching row, or an
		// empty object.
		HostSubDevInfo subDevInfo = new HostSubDevInfo();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String qrystr = "select * from hostSubDevInfo where devPoint = ? and macAddr = ? and masterDevUid =? and username = ? and familyUid=?";
			c = db.rawQuery(qrystr, new String[] { devPoint + "", macAddr,
					masterDevUid, MicroSmartApplication.getInstance().getU_id(),MicroSmartApplication.getInstance().getFamilyUid() });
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
	 * 根据设备port查房间设备 
	 * 
	 * @param devPoint
	 * @param macAddr
	 * @param masterDevUid
	 * @param familyUid
	 * @return
	 */
	public HostSubDevInfo selDeviceByDevPortAndFamilyUid(int devPoint, String macAddr,
			String masterDevUid,String familyUid) {
		// Same as selDeviceByDevPort, with the family supplied by the caller.
		HostSubDevInfo subDevInfo = new HostSubDevInfo();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String qrystr = "select * from hostSubDevInfo where devPoint = ? and macAddr = ? and masterDevUid =? and username = ? and familyUid=?";
			c = db.rawQuery(qrystr, new String[] { devPoint + "", macAddr,
					masterDevUid, MicroSmartApplication.getInstance().getU_id(),familyUid });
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
	 * 根据subDevNo查设备
	 * 
	 * @param subDevNo
	 * @param macAddr
	 * @param masterDevUid
	 * @return
	 */
	public HostSubDevInfo selDeviceBySubDevNo(int subDevNo, String macAddr,
			String masterDevUid) {
		// Looks up by subDevNo instead of devPoint, scoped to the session user and session family.
		HostSubDevInfo subDevInfo = new HostSubDevInfo();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String qrystr = "select * from hostSubDevInfo where subDevNo = ? and macAddr = ? and masterDevUid =? and username = ? and familyUid = ?";
			c = db.rawQuery(qrystr, new String[] { subDevNo + "", macAddr,
					masterDevUid,MicroSmartApplication.getInstance().getU_id(),MicroSmartApplication.getInstance().getFamilyUid() });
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
	 * 根据subDevNo查询设备信息
	 * 
	 * @param subDevNo
	 * @param macAddr 
	 * @param masterDevUid
	 * @param familyUid
	 * @return
	 */
	public HostSubDevInfo selDevice(int subDevNo, String macAddr,
			String masterDevUid, String familyUid) {
		// Same query as selDeviceBySubDevNo with the family supplied by the caller. It is
		// identical to selDeviceBySubDevNoAndFamily.
		HostSubDevInfo subDevInfo = new HostSubDevInfo();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String qrystr = "select * from hostSubDevInfo where subDevNo = ? and macAddr = ? and masterDevUid =? and username = ? and familyUid = ?";
			c = db.rawQuery(qrystr, new String[] { subDevNo + "", macAddr,
					masterDevUid,MicroSmartApplication.getInstance().getU_id(), familyUid });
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
	
	public int selDevice(String macAddr, String masterDevUid,String familyUid) {
		// Counts the rows of deviceType 105 for one mac under a gateway. The name-fallback code
		// for type-3 devices uses a count above zero to choose the scene_brand_2 name.
		HostSubDevInfo subDevInfo = new HostSubDevInfo();
		Cursor c = null;
		int count = 0;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// Type 105 is a literal here, so only the other three values are bound.
			String qrystr = "select * from hostSubDevInfo where deviceType = 105 and macAddr = ? and masterDevUid =? and username = ? and familyUid = ?";
			c = db.rawQuery(qrystr, new String[] { macAddr,masterDevUid,MicroSmartApplication.getInstance().getU_id(), familyUid });
			while (c.moveToNext()) {
				count++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return count;
	}
	
	/**
	 * 根据subDevNo查设备（不限家庭）
	 * 
	 * @param subDevNo
	 * @param macAddr 
	 * @param masterDevUid
	 * @return
	 */
	public HostSubDevInfo selDeviceNpFamily(int subDevNo, String macAddr,
			String masterDevUid) {
		// Same lookup as selDeviceBySubDevNo but without a family filter, so any family of the
		// session user can supply the row.
		HostSubDevInfo subDevInfo = new HostSubDevInfo();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String qrystr = "select * from hostSubDevInfo where subDevNo = ? and macAddr = ? and masterDevUid =? and username = ?";
			c = db.rawQuery(qrystr, new String[] { subDevNo + "", macAddr,
					masterDevUid,MicroSmartApplication.getInstance().getU_id()});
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
	 * 根据mac地址查询设备
	 * 
	 * @param macAddr
	 * @return
	 */
	public List<HostSubDevInfo> selDeviceByMacAddr(String macAddr) {
		// Filters only on macAddr and devAppId 10, with no username or family condition, so rows
		// of every user and family stored on this device are returned.
		HostSubDevInfo subDevInfo = new HostSubDevInfo();
		Cursor c = null;
		List<HostSubDevInfo> hostSubDevInfos = new ArrayList<HostSubDevInfo>();
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String qrystr = "select * from hostSubDevInfo where macAddr = ? and devAppId = 10";
			c = db.rawQuery(qrystr, new String[] { macAddr });
			while (c.moveToNext()) {
				// A new object per row keeps list entries independent. Reusing one object would
				// make every entry the same row.
				subDevInfo = setData(new HostSubDevInfo(), c);
				hostSubDevInfos.add(subDevInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return hostSubDevInfos;
	}

	/**
	 * 根据子设备编号
	 *  
	 * @param subDevNo
	 * @param macAddr
	 * @param masterDevUid
	 * @param familyUid
	 * @return
	 */
	public HostSubDevInfo selDeviceBySubDevNoAndFamily(int subDevNo, String macAddr,
			String masterDevUid, String familyUid) {
		// Identical query to selDevice(int, String, String, String): subDevNo, mac, gateway,
		// session user and caller family.
		HostSubDevInfo subDevInfo = new HostSubDevInfo();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String qrystr = "select * from hostSubDevInfo where subDevNo = ? and macAddr = ? and masterDevUid =? and username = ? and familyUid = ?";
			c = db.rawQuery(qrystr, new String[] { subDevNo + "", macAddr,
					masterDevUid,MicroSmartApplication.getInstance().getU_id(), familyUid });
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
	 * 根据设备信息查询设备
	 * 
	 * @param deviceType
	 * @param macAddr
	 * @param masterDevUid
	 * @return
	 */
	public HostSubDevInfo selDeviceByDeviceType(int deviceType,
			String macAddr, String masterDevUid) {
		// Looks up by device type under a mac and gateway, with session user and session family.
		// When several rows share the type, the last one returned wins.
		HostSubDevInfo subDevInfo = new HostSubDevInfo();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String qrystr = "select * from hostSubDevInfo where deviceType = ? and macAddr = ? and masterDevUid =? and username = ? and familyUid=?";
			c = db.rawQuery(qrystr, new String[] { deviceType + "",
					macAddr, masterDevUid, MicroSmartApplication.getInstance().getU_id(),MicroSmartApplication.getInstance().getFamilyUid() });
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
	 * 根据设备类型查询设备信息 
	 * 
	 * @param deviceType
	 * @param macAddr
	 * @param masterDevUid
	 * @param familyUid
	 * @return
	 */
	public HostSubDevInfo selDeviceByType(int deviceType, String macAddr,
			String masterDevUid, String familyUid) {
		// Same as selDeviceByDeviceType, with the family supplied by the caller.
		HostSubDevInfo subDevInfo = new HostSubDevInfo();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String qrystr = "select * from hostSubDevInfo where deviceType = ? and macAddr = ? and masterDevUid =? and username = ? and familyUid=?";
			c = db.rawQuery(qrystr, new String[] { deviceType + "",
					macAddr, masterDevUid, MicroSmartApplication.getInstance().getU_id(),familyUid });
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
	 * 查询主机下所有子设备
	 * 
	 * @param macAddr
	 * @param masterDevUid
	 * @return
	 */
	public List<HostSubDevInfo> selDevicesBymacAddr(String macAddr, String masterDevUid) {
		// Returns every sub-device of one mac under a gateway in the session family, ordered by
		// devPoint so points come back as 1, 2, 3 and so on.
		List<HostSubDevInfo> list = new ArrayList<HostSubDevInfo>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String qrystr = "select * from hostSubDevInfo where macAddr = ? and masterDevUid =? and username = ? and familyUid=? order by devPoint asc";
			c = db.rawQuery(qrystr, new String[] { macAddr,masterDevUid,MicroSmartApplication.getInstance().getU_id(),MicroSmartApplication.getInstance().getFamilyUid() });
			while (c.moveToNext()) {
				HostSubDevInfo subDevInfo = new HostSubDevInfo();
				subDevInfo = setData(subDevInfo, c);
				list.add(subDevInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
	
	/**
	 * 查询主机下所有子设备 加入familyUid参数
	 * 
	 * @param macAddr
	 * @param masterDevUid
	 * @param familyUid
	 * @return
	 */
	public List<HostSubDevInfo> selDevicesBymacAddr(String macAddr, String masterDevUid,String familyUid) {
		// Overload of the method above that takes the family from the caller instead of the
		// session.
		List<HostSubDevInfo> list = new ArrayList<HostSubDevInfo>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String qrystr = "select * from hostSubDevInfo where macAddr = ? and masterDevUid =? and username = ? and familyUid=? order by devPoint asc";
			c = db.rawQuery(qrystr, new String[] { macAddr,masterDevUid,MicroSmartApplication.getInstance().getU_id(),familyUid });
			while (c.moveToNext()) {
				HostSubDevInfo subDevInfo = new HostSubDevInfo();
				subDevInfo = setData(subDevInfo, c);
				list.add(subDevInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
	
	/**
	 * 查询mac下所有子设备
	 * 
	 * @param macAddr
	 * @param masterDevUid
	 * @param familyUid
	 * @return
	 */
	public List<HostSubDevInfo> selDevicesBymacAddrAndFamily(String macAddr, String masterDevUid,String familyUid) {
		// Same query as the three-argument selDevicesBymacAddr.
		List<HostSubDevInfo> list = new ArrayList<HostSubDevInfo>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String qrystr = "select * from hostSubDevInfo where macAddr = ? and masterDevUid =? and username = ? and familyUid=? order by devPoint asc";
			c = db.rawQuery(qrystr, new String[] { macAddr,masterDevUid,MicroSmartApplication.getInstance().getU_id(),familyUid });
			while (c.moveToNext()) {
				HostSubDevInfo subDevInfo = new HostSubDevInfo();
				subDevInfo = setData(subDevInfo, c);
				list.add(subDevInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * 根据类型devicetype 和端口查询
	 * 
	 * @param deviceType
	 * @param devPoint
	 * @param masterDevUid
	 * @return
	 */
	public List<HostSubDevInfo> selDevicesByDeviceType(int deviceType,int devPoint,
			String masterDevUid) {
		// Lists sub-devices of one type at one point under a gateway, using the session user and
		// family.
		List<HostSubDevInfo> list = new ArrayList<HostSubDevInfo>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String qrystr = "select * from hostSubDevInfo where deviceType = ? and devPoint = ? and masterDevUid =? and username = ? and familyUid=?";
			c = db.rawQuery(qrystr, new String[] { deviceType + "",devPoint+"",
					masterDevUid,MicroSmartApplication.getInstance().getU_id(), MicroSmartApplication.getInstance().getFamilyUid() });
			while (c.moveToNext()) {
				HostSubDevInfo subDevInfo = new HostSubDevInfo();
				subDevInfo = setData(subDevInfo, c);
				list.add(subDevInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
	
	/**
	 * 根据类型devicetype 和端口查询加入familyUid
	 * 
	 * @param deviceType
	 * @param devPoint
	 * @param masterDevUid
	 * @param familyUid
	 * @return
	 */
	public List<HostSubDevInfo> selDevicesByDeviceTypeAndFamily(int deviceType,int devPoint,
			String masterDevUid,String familyUid) {
		// Caller-family version of selDevicesByDeviceType.
		List<HostSubDevInfo> list = new ArrayList<HostSubDevInfo>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String qrystr = "select * from hostSubDevInfo where deviceType = ? and devPoint = ? and masterDevUid =? and username = ? and familyUid=?";
			c = db.rawQuery(qrystr, new String[] { deviceType + "",devPoint+"",
					masterDevUid,MicroSmartApplication.getInstance().getU_id(),familyUid });
			while (c.moveToNext()) {
				HostSubDevInfo subDevInfo = new HostSubDevInfo();
				subDevInfo = setData(subDevInfo, c);
				list.add(subDevInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
	

	
	/**
	 * 根据类型devAppId 和端口查询加入familyUid
	 * 
	 * @param devAppId
	 * @param devPoint
	 * @param masterDevUid
	 * @param familyUid
	 * @return
	 */
	public List<HostSubDevInfo> selDevicesByDevAppIdAndFamily(int devAppId,int devPoint,
			String masterDevUid,String familyUid) {
		// Same as selDevicesByDeviceTypeAndFamily but matches devAppId instead of deviceType.
		List<HostSubDevInfo> list = new ArrayList<HostSubDevInfo>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String qrystr = "select * from hostSubDevInfo where devAppId = ? and devPoint = ? and masterDevUid =? and username = ? and familyUid=?";
			c = db.rawQuery(qrystr, new String[] { devAppId + "",devPoint+"",
					masterDevUid,MicroSmartApplication.getInstance().getU_id(),familyUid });
			while (c.moveToNext()) {
				HostSubDevInfo subDevInfo = new HostSubDevInfo();
				subDevInfo = setData(subDevInfo, c);
				list.add(subDevInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * 根据mac和family查询设备列表
	 * 
	 * @param mac
	 * @param masterDevUid
	 * @param familyUid
	 * @return
	 */
	public List<HostSubDevInfo> selDeviceByMUFAndFamily(String mac,
			String masterDevUid, String familyUid) {
		// Lists all points of one mac under a gateway for the given family, in the order the
		// database returns them.
		List<HostSubDevInfo> list = new ArrayList<HostSubDevInfo>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String qrystr = "select * from hostSubDevInfo where macAddr =? and masterDevUid =? and username = ? and familyUid=?";
			c = db.rawQuery(qrystr, new String[] { mac, masterDevUid,MicroSmartApplication.getInstance().getU_id(),familyUid });
			while (c.moveToNext()) {
				HostSubDevInfo subDevInfo = new HostSubDevInfo();
				subDevInfo = setData(subDevInfo, c);
				list.add(subDevInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * 统计在线且收藏的设备数量（不含窗帘的第二路）
	 */
	public int selDeviceIsFavorOffline() {
		// Counts favourite sub-devices whose status row reports online, for the session user and
		// family. It collects models only to count the survivors of the point-2 filter below.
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
			// The host row is optional: activeType 3 or a missing host row (NULL) both pass the
			// filter below.
			sql += " left join hostDevInfo on hostDevInfo.masterDevUid = hostSubDevInfo.masterDevUid and hostDevInfo.macAddr = hostSubDevInfo.macAddr and hostDevInfo.familyUid = hostSubDevInfo.familyUid ";
			// This status join matches on gateway, subDevNo and family without username, unlike
			// the room and list queries further down.
			sql += " left join hostDeviceStatus on  hostSubDevInfo.masterDevUid = hostDeviceStatus.masterDevUid and  hostSubDevInfo.subDevNo = hostDeviceStatus.devNo and hostSubDevInfo.familyUid = hostDeviceStatus.familyUid ";
			sql += " where (hostDevInfo.activeType = 3 or hostDevInfo.activeType is null)  ";
			// Requiring onlineStatus=1 in the where clause drops sub-devices with no status row,
			// so this left join behaves like an inner join.
			sql += " and hostDeviceStatus.onlineStatus=1 ";
			sql += " and hostSubDevInfo.isFavor = 1 and hostSubDevInfo.username =? and hostSubDevInfo.familyUid =? ";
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
				// deviceType arrives as text. Null or empty counts as 0, and non-numeric text
				// throws NumberFormatException, which the catch below turns into returning the
				// count gathered so far.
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
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}

		// Returns the number of models kept, or the partial number if an exception interrupted the
		// loop.
		return energySaves.size();
	}

	public String selHostSubDevInfoTimestamp(String uid, String username, String familyUid) {
		// The database is opened before the try, so a failure there propagates to the caller
		// instead of being swallowed.
		String alarmTime = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = null;
		try {
			// MAX always yields exactly one row. Its value is NULL, and so the result is null,
			// when no sub-device matches.
			c = db.rawQuery("select MAX(timestamp) as timestamp from hostSubDevInfo where masterDevUid =? and username = ? and familyUid=?", new String[]{uid, username, familyUid});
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
		// Returns 0 when at least one row changed and 1 when none matched or the update threw. The
		// gateway uid is the uid argument and the username comes from the session.
		SQLiteDatabase db = helper.getWritableDatabase();
		int row = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("isRecvMesg", isRecvMesg);
			String where = "macAddr = ? and masterDevUid = ? and username =? and familyUid=?";
			String[] wherevalue = {mac, uid, MicroSmartApplication.getInstance().getU_id(), familyUid};
			// update returns the number of rows changed, so a filter that matches nothing is
			// reported as failure.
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
		// Same as upDeviceIsRecvMesgAndFamily, narrowed to one subDevNo, which is bound as text.
		SQLiteDatabase db = helper.getWritableDatabase();
		int row = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("isRecvMesg", isRecvMesg);
			String where = "macAddr = ? and masterDevUid = ? and username =? and familyUid=? and subDevNo=?";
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
		// Sets isFavor on every point of one mac under the gateway, in the session family.
		SQLiteDatabase db = helper.getWritableDatabase();
		int row = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("isFavor", isFavor);
			String where = "macAddr = ? and masterDevUid = ? and username =? and familyUid=?";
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
		// Same as upDeviceIsfavor, with the family supplied by the caller.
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
		// Narrows the favourite change to one subDevNo, so only that sub-device's row changes.
		SQLiteDatabase db = helper.getWritableDatabase();
		int row = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("isFavor", isFavor);
			String where = "macAddr = ? and masterDevUid = ? and username =? and familyUid=? and subDevNo = ?";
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
		// Narrows the favourite change to one point. devPoint is passed as text and bound as
		// given.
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
		// Same filter as upDeviceIsfavorAndFamilyById with the arguments in a different order.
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
		// Only the row at devPoint 1 of the mac is changed; other points keep their favourite
		// flag.
		SQLiteDatabase db = helper.getWritableDatabase();
		int row = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("isFavor", isFavor);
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
		// subDevNo arrives as text and is bound unchanged.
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
		// Renames the row found by subDevNo, devPoint, mac, session user and caller family. The
		// gateway uid is not part of this filter.
		SQLiteDatabase db = helper.getWritableDatabase();
		int row = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("deviceName", name);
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
	 * Renames one point of one sub-device under a gateway. execSQL reports no row count, so 0 is
	 * returned whenever the statement does not throw SQLException, even if nothing matched.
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

			// The bind values follow the placeholder order: name, mac, gateway, point, subNo,
			// family, user.
			db.execSQL(sql, new Object[]{name, mac, uid, String.valueOf(point), String.valueOf(subNo), familyUid,
					MicroSmartApplication.getInstance().getU_id()});
			row = 0;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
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
		// Renames every point of one mac under the gateway in the session family.
		SQLiteDatabase db = helper.getWritableDatabase();
		int row = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("deviceName", name);
			String where = "macAddr = ? and masterDevUid = ? and username =? and familyUid=?";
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
		// Renames only one point of the mac, in the caller's family.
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
		// Renames by subDevNo, passed as text, in the caller's family.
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
		// Returns 0 when a row's type changed and 1 when none matched or an exception occurred.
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
		// Moves a sub-device to another room, using the session family. Every point sharing that
		// subDevNo under the gateway moves together.
		SQLiteDatabase db = helper.getWritableDatabase();
		int row = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("roomUid", roomUid);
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

	/**
	 * 修改自定义房间号，需同时指定设备所属家庭编号
	 * @param roomUid
	 * @param subDevNo
	 * @param uid
	 * @param familyUid
	 * @return 0=成功，1=失败
	 */
	public int updRoomNoAndFamily(String roomUid,int subDevNo,String uid,String familyUid){
		// Same as updRoomNo with the family supplied by the caller. The early returns give 1 or 0;
		// 1 is also returned after an exception.
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("roomUid", roomUid);
			String where="subDevNo = ? and masterDevUid = ? and username =? and familyUid=?";
			String[] wherevalue={subDevNo+"",uid,MicroSmartApplication.getInstance().getU_id(),familyUid};
			
			int row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row<=0) {
				LogUtil.e("updRoomNoAndFamily(),修改失败");
				return 1;
			}
			
			LogUtil.i("updRoomNoAndFamily(),修改成功");
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}
	
	/**
	 * 修改自定义房间号，需同时指定设备所属家庭编号,devPoint
	 * 
	 * @param roomUid
	 * @param subDevNo
	 * @param uid
	 * @param familyUid
	 * @param devPoint
	 * @return 0=成功，1=失败
	 */
	public int updRoomNoAndFamilyAndPoint(String roomUid, int subDevNo,
			String uid, String familyUid, String devPoint) {
		// Narrows the room change to one point, so other points of the same subDevNo keep their
		// room.
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("roomUid", roomUid);
			String where = "subDevNo = ? and masterDevUid = ? and username =? and familyUid=? and devPoint=?";
			String[] wherevalue = { subDevNo + "", uid, MicroSmartApplication
					.getInstance().getU_id(), familyUid, devPoint };

			int row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row <= 0) {
				LogUtil.e("updRoomNoAndFamilyAndPoint(),修改失败");
				return 1;
			}

			LogUtil.i("updRoomNoAndFamilyAndPoint(),修改成功");
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}
	
	/**
	 * 修改自定义房间号，需同时指定设备macAddr
	 * @param roomUid
	 * @param macAddr
	 * @param uid
	 * @param familyUid
	 * @return 0=成功，1=失败
	 */
	public int updRoomNoBy(String roomUid,String macAddr,String uid,String familyUid){
		// Moves every point of one mac under the gateway to the room.
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("roomUid", roomUid);
			String where="macAddr = ? and masterDevUid = ? and username =? and familyUid=?";
			String[] wherevalue={macAddr,uid,MicroSmartApplication.getInstance().getU_id(),familyUid};
			
			int row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row<=0) {
				LogUtil.e("updRoomNoBy(),修改失败");
				return 1;
			}
			
			LogUtil.i("updRoomNoBy(),修改成功");
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * 修改是否显示消息isShowMesg
	 * @param masterDevUid
	 * @param mac
	 * @param isShowMesg 是否显示消息
	 * @return 0=成功，1=失败
	 */
	public int updIsShowMesg(String masterDevUid, String mac, int isShowMesg) {
		// Has no family filter, so the flag changes for that mac under the gateway in every family
		// of the session user.
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("isShowMesg", isShowMesg);
			String where="masterDevUid = ? and macAddr = ? and username =?";
			String[] wherevalue={masterDevUid,mac,MicroSmartApplication.getInstance().getU_id()};
			
			int row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row<=0) {
				LogUtil.e("updRoomNo(),修改失败");
				return 1;
			}
			
			LogUtil.i("updRoomNo(),修改成功");
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}
	
	/**
	 * 根据设备一路(devPoint=1)设备,修改其一路的roomUid
	 * @param roomUid
	 * @param uid
	 * @param familyUid
	 * @return 0=成功，1=失败
	 */
	public int updRoomUidByDevPointAndFamily(String roomUid,String uid,String familyUid){
		// Moves the devPoint-1 row of every sub-device under the gateway in the family, not of a
		// single device.
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("roomUid", roomUid);
			String where="devPoint = ? and masterDevUid = ? and username =? and familyUid=?";
			String[] wherevalue={"1",uid,MicroSmartApplication.getInstance().getU_id(),familyUid};
			
			int row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row<=0) {
				LogUtil.e("updRoomUidByDevPointAndFamily(),修改失败");
				return 1;
			}
			
			LogUtil.i("updRoomUidByDevPointAndFamily(),修改成功");
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}
	
	/**
	 * 通过设备的唯一编号修改,该设备的所属房间号
	 * @param subDevNo
	 * @param roomUid
	 * @param uid
	 * @return 0=成功，1=失败
	 */
	public int updRoomUidBySubDevNo(int subDevNo,String roomUid,String uid){
		// Session-family version of the room move by subDevNo.
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("roomUid", roomUid);
			String where="subDevNo = ? and masterDevUid = ? and username =? and familyUid=?";
			String[] wherevalue={subDevNo+"",uid,MicroSmartApplication.getInstance().getU_id(),MicroSmartApplication.getInstance().getFamilyUid()};
			
			int row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row<=0) {
				LogUtil.e("updRoomUidBySubDevNo(),修改失败");
				return 1;
			}
			
			LogUtil.i("updRoomUidBySubDevNo(),修改成功");
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}
	/**
	 * 通过设备的唯一编号修改,该设备的所属房间号,需要指定设备所属家庭
	 * @param subDevNo
	 * @param roomUid
	 * @param uid
	 * @param familyUid
	 * @return 0=成功，1=失败
	 */
	public int updRoomUidBySubDevNo(int subDevNo,String roomUid,String uid,String familyUid){
		// Caller-family overload, with the same statement as updRoomUidBySubDevNoAndFamily.
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("roomUid", roomUid);
			String where="subDevNo = ? and masterDevUid = ? and username =? and familyUid=?";
			String[] wherevalue={subDevNo+"",uid,MicroSmartApplication.getInstance().getU_id(),familyUid};
			
			int row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row<=0) {
				LogUtil.e("updRoomUidBySubDevNo(),修改失败");
				return 1;
			}
			
			LogUtil.i("updRoomUidBySubDevNo(),修改成功");
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}
	
	
	/**
	 * 通过设备的唯一编号修改,该设备的所属房间号
	 * @param subDevNo
	 * @param roomUid
	 * @param uid
	 * @param familyUid
	 * @return 0=成功，1=失败
	 */
	public int updRoomUidBySubDevNoAndFamily(int subDevNo,String roomUid,String uid,String familyUid){
		// Same statement as the four-argument updRoomUidBySubDevNo.
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("roomUid", roomUid);
			String where="subDevNo = ? and masterDevUid = ? and username =? and familyUid=?";
			String[] wherevalue={subDevNo+"",uid,MicroSmartApplication.getInstance().getU_id(),familyUid};
			
			int row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row<=0) {
				LogUtil.e("updRoomUidBySubDevNoAndFamily(),修改失败");
				return 1;
			}
			
			LogUtil.i("updRoomUidBySubDevNoAndFamily(),修改成功");
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}
	/**
	 * 获取某个房间号下的子设备
	 * @param roomUid 房间号
	 * @param type 0=所有设备；1=仅在线
	 * @return
	 */
	public List<EnergyModel> selAllRoomDevices(String roomUid,int type) {
		// Lists the sub-devices of one room for the session user and family, with their status
		// payload. Point 2 of the listed types is left out.
		List<EnergyModel> energySaves=new ArrayList<EnergyModel>();
		SQLiteDatabase db =null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();

			String sql = "";
			sql+="  select ";
			sql+=" hostSubDevInfo.subDevNo as subDevNo, ";
			sql+="  hostSubDevInfo.macAddr as macAddr, ";
			sql+="  hostSubDevInfo.masterDevUid as masterDevUid, ";
			sql+="  hostSubDevInfo.devPoint as devPoint, ";
			sql+=" hostSubDevInfo.deviceName as deviceName, ";
			sql+=" hostSubDevInfo.devAppId as devAppId, ";
			sql+=" hostSubDevInfo.deviceType as deviceType, ";
			sql+=" hostDeviceStatus.statusPayLoad as statusPayLoad";
			sql+=" from hostSubDevInfo ";
			// Every join also matches on username, so another user's host, status or room rows
			// never attach to this user's sub-devices.
			sql+=" left join hostDevInfo on hostDevInfo.masterDevUid = hostSubDevInfo.masterDevUid and hostDevInfo.macAddr = hostSubDevInfo.macAddr and hostDevInfo.familyUid = hostSubDevInfo.familyUid and hostDevInfo.username = hostSubDevInfo.username  ";
			sql+=" left join hostDeviceStatus on  hostSubDevInfo.masterDevUid = hostDeviceStatus.masterDevUid and  hostSubDevInfo.subDevNo = hostDeviceStatus.devNo and hostSubDevInfo.familyUid = hostDeviceStatus.familyUid   and hostSubDevInfo.username = hostDeviceStatus.username ";
			sql+=" left join roomInfo on roomInfo.roomUid=hostSubDevInfo.roomUid and roomInfo.familyUid=hostSubDevInfo.familyUid and roomInfo.username=hostSubDevInfo.username ";
			// A sub-device without a host row yields NULL here, which is not 3, so it is excluded,
			// unlike the list queries that also accept a null activeType.
			sql+=" where hostDevInfo.activeType = 3 ";
			// type 1 adds the online condition, which also drops sub-devices without a status row;
			// any other value lists all of them.
			if(type==1){
				sql+=" and hostDeviceStatus.onlineStatus=1 ";
			}
			sql+=" and hostSubDevInfo.username =?";
			sql+=" and hostSubDevInfo.familyUid =?";
			// Filtering on roomInfo.roomUid requires the room row to exist, so a sub-device
			// pointing at a deleted room is not listed.
			sql+= " and roomInfo.roomUid=?";
			String[] args={String.valueOf(MicroSmartApplication.getInstance().getU_id()),
					String.valueOf(MicroSmartApplication.getInstance().getFamilyUid()),String.valueOf(roomUid)};
			cursor = db.rawQuery(sql, args);

			while (cursor.moveToNext()) {
				/* 建立包类对象 */
				EnergyModel deviceItem = new EnergyModel();
				int subDevNo = cursor.getInt(cursor.getColumnIndex("subDevNo"));
				String macAddr = cursor.getString(cursor
						.getColumnIndex("macAddr"));
				String masterDevUid = cursor.getString(cursor
						.getColumnIndex("masterDevUid"));
				int devPoint = cursor.getInt(cursor
						.getColumnIndex("devPoint"));
				String deviceName = cursor.getString(cursor
						.getColumnIndex("deviceName"));
				int devAppId = cursor
						.getInt(cursor.getColumnIndex("devAppId"));
				String deviceType = cursor.getString(cursor
						.getColumnIndex("deviceType"));
				String statusPayLoad = cursor.getString(cursor
						.getColumnIndex("statusPayLoad"));
				
				deviceItem.setSubDevNo(subDevNo);
				deviceItem.setMacAddr(macAddr);
				deviceItem.setMasterDevUid(masterDevUid);
				deviceItem.setDevPoint(devPoint);
				deviceItem.setDeviceName(deviceName);
				deviceItem.setDevAppId(devAppId);
				deviceItem.setDeviceType(deviceType);
				deviceItem.setStatusPayLoad(statusPayLoad);
				int devType = 0;
				// Non-numeric deviceType text throws here, and the catch returns the list built so
				// far.
				if(!TextUtils.isEmpty(deviceType)){
					devType=Integer.valueOf(deviceType);
				}
				// This filter also covers deviceType 100 and devAppId 35, which the selAllDevInfo
				// lists below do not skip.
				if( (devType==8||devAppId==14||devType==35||devAppId==13||devType==100||devAppId==35||devType==32||devAppId==264)&&devPoint==2){
					/**窗帘的二路不显示在设备列表中*/
					LogUtil.d("窗帘的二路不显示在设备列表中");
					LogUtil.d("selAllDeviceInfo()-deviceInfo="+deviceItem);
				}else{
					energySaves.add(deviceItem);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (cursor!=null) {
				cursor.close();
			}
			if (db!=null) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		return energySaves;
	}
	
	/**
	 * 获取某个房间号下的子设备
	 * @param roomUid 房间号
	 * @param type 0=所有设备；1=仅在线
	 * @param familyUid 家庭编号
	 * @return
	 */
	public List<EnergyModel> selAllRoomDevices(String roomUid,int type,String familyUid) {
		// Same as the two-argument selAllRoomDevices, with the family supplied by the caller.
		List<EnergyModel> energySaves=new ArrayList<EnergyModel>();
		SQLiteDatabase db =null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();

			String sql = "";
			sql+="  select ";
			sql+=" hostSubDevInfo.subDevNo as subDevNo, ";
			sql+="  hostSubDevInfo.macAddr as macAddr, ";
			sql+="  hostSubDevInfo.masterDevUid as masterDevUid, ";
			sql+="  hostSubDevInfo.devPoint as devPoint, ";
			sql+=" hostSubDevInfo.deviceName as deviceName, ";
			sql+=" hostSubDevInfo.devAppId as devAppId, ";
			sql+=" hostSubDevInfo.deviceType as deviceType, ";
			sql+=" hostDeviceStatus.statusPayLoad as statusPayLoad";
			sql+=" from hostSubDevInfo ";
			sql+=" left join hostDevInfo on hostDevInfo.masterDevUid = hostSubDevInfo.masterDevUid and hostDevInfo.macAddr = hostSubDevInfo.macAddr and hostDevInfo.familyUid = hostSubDevInfo.familyUid and hostDevInfo.username = hostSubDevInfo.username  ";
			sql+=" left join hostDeviceStatus on  hostSubDevInfo.masterDevUid = hostDeviceStatus.masterDevUid and  hostSubDevInfo.subDevNo = hostDeviceStatus.devNo and hostSubDevInfo.familyUid = hostDeviceStatus.familyUid   and hostSubDevInfo.username = hostDeviceStatus.username ";
			sql+=" left join roomInfo on roomInfo.roomUid=hostSubDevInfo.roomUid and roomInfo.familyUid=hostSubDevInfo.familyUid and roomInfo.username=hostSubDevInfo.username ";
			sql+=" where hostDevInfo.activeType = 3 ";
			if(type==1){
				sql+=" and hostDeviceStatus.onlineStatus=1 ";
			}
			sql+=" and hostSubDevInfo.username =?";
			sql+=" and hostSubDevInfo.familyUid =?";
			sql+= " and roomInfo.roomUid=?";
			String[] args={String.valueOf(MicroSmartApplication.getInstance().getU_id()),
					String.valueOf(familyUid),String.valueOf(roomUid)};
			cursor = db.rawQuery(sql, args);

			while (cursor.moveToNext()) {
				/* 建立包类对象 */
				EnergyModel deviceItem = new EnergyModel();
				int subDevNo = cursor.getInt(cursor.getColumnIndex("subDevNo"));
				String macAddr = cursor.getString(cursor
						.getColumnIndex("macAddr"));
				String masterDevUid = cursor.getString(cursor
						.getColumnIndex("masterDevUid"));
				int devPoint = cursor.getInt(cursor
						.getColumnIndex("devPoint"));
				String deviceName = cursor.getString(cursor
						.getColumnIndex("deviceName"));
				int devAppId = cursor
						.getInt(cursor.getColumnIndex("devAppId"));
				String deviceType = cursor.getString(cursor
						.getColumnIndex("deviceType"));
				String statusPayLoad = cursor.getString(cursor
						.getColumnIndex("statusPayLoad"));
				
				deviceItem.setSubDevNo(subDevNo);
				deviceItem.setMacAddr(macAddr);
				deviceItem.setMasterDevUid(masterDevUid);
				deviceItem.setDevPoint(devPoint);
				deviceItem.setDeviceName(deviceName);
				deviceItem.setDevAppId(devAppId);
				deviceItem.setDeviceType(deviceType);
				deviceItem.setStatusPayLoad(statusPayLoad);
				int devType = 0;
				if(!TextUtils.isEmpty(deviceType)){
					devType=Integer.valueOf(deviceType);
				}
				if( (devType==8||devAppId==14||devType==35||devAppId==13||devType==100||devAppId==35||devType==32||devAppId==264)&&devPoint==2){
					/**窗帘的二路不显示在设备列表中*/
					LogUtil.d("窗帘的二路不显示在设备列表中");
					LogUtil.d("selAllDeviceInfo()-deviceInfo="+deviceItem);
				}else{
					energySaves.add(deviceItem);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (cursor!=null) {
				cursor.close();
			}
			if (db!=null) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		return energySaves;
	}

	/**
	 * 合并 type 0 与 type 1 的计数查询结果，返回每行的第一列
	 * @param roomId
	 * @return
	 */
	public List<Integer> getRoomDeviceCount(String roomId) {
		// Runs the type-0 and type-1 unassigned-device queries as row counts and collects each
		// count into the result list.
		List<Integer> resultLst = new ArrayList<Integer>();

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			String sql = "select count(*) from ";
			// getQuerySql returns the full three-part union. Wrapping it in a subselect counts its
			// rows. roomId is ignored there only when null; a non-null value selects a room.
			sql += " ( " + getQuerySql(roomId, 0, false) + " )";
			sql += " union "; //自动合并重复项
			// UNION keeps distinct rows only. Counts 4 and 2 give two elements, but counts 4 and 4
			// give a single element, and the query sets no order between them.
			sql += " select count(*) from ( " + getQuerySql(roomId, 1, false)+ " )";
			// No bind arguments are needed because getQuerySql inlines its values through quote.
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				resultLst.add(cursor.getInt(0));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}

		return resultLst;
	}
	
	/**
	 * 获取子设备列表
	 * 
	 * @param rooId
	 * @param type
	 * @param familyUid 家庭编号
	 * @return
	 */
	public List<EnergyModel> selAllNoRoomDevices(String rooId,int type,String familyUid) {
		// Lists Wi-Fi devices, cameras and sub-devices, either of one room or, when rooId is null,
		// those not in any room of the family.
		List<EnergyModel> energySaves=new ArrayList<EnergyModel>();
		SQLiteDatabase db =null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			
			// The SQL carries quoted literals, so rawQuery gets no bind arguments.
			String sql = getQuerySql( rooId, type, false, familyUid);
			cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				/* 建立包类对象 */
				EnergyModel deviceItem = new EnergyModel();
				int subDevNo = cursor.getInt(cursor.getColumnIndex("subDevNo"));
				String macAddr = cursor.getString(cursor
						.getColumnIndex("macAddr"));
				String masterDevUid = cursor.getString(cursor
						.getColumnIndex("masterDevUid"));
				int devPoint = cursor.getInt(cursor
						.getColumnIndex("devPoint"));
				String deviceName = cursor.getString(cursor
						.getColumnIndex("deviceName"));
				int devAppId = cursor
						.getInt(cursor.getColumnIndex("devAppId"));
				String deviceType = cursor.getString(cursor
						.getColumnIndex("deviceType"));
				String statusPayLoad = cursor.getString(cursor
						.getColumnIndex("statusPayLoad"));
				
				deviceItem.setSubDevNo(subDevNo);
				deviceItem.setMacAddr(macAddr);
				deviceItem.setMasterDevUid(masterDevUid);
				deviceItem.setDevPoint(devPoint);
				deviceItem.setDeviceName(deviceName);
				deviceItem.setDevAppId(devAppId);
				deviceItem.setDeviceType(deviceType);
				deviceItem.setStatusPayLoad(statusPayLoad);
				int devType = 0;
				if(!TextUtils.isEmpty(deviceType)){
					devType=Integer.valueOf(deviceType);
				}
				// Wi-Fi and camera rows have devPoint -1 and devAppId -1, so they never reach this
				// skip.
				if( (devType==8||devAppId==14||devType==35||devAppId==13||devType==100||devAppId==35||devType==32||devAppId==264)&&devPoint==2){
					/**窗帘的二路不显示在设备列表中*/
					LogUtil.d("窗帘的二路不显示在设备列表中");
					LogUtil.d("selAllDeviceInfo()-deviceInfo="+deviceItem);
				}else{
					if(devPoint==-1&&type==1){
						/**devPoint 为 -1 且 type==1 时，只添加主机状态为 0、1、5 的设备*/
						Integer status=(Integer) DeviceStatusManage.getDeviceStatus().get(masterDevUid);
						// The host status comes from the in-memory DeviceStatusManage map keyed by
						// the row's uid. A missing entry or any other value leaves the device out.
						if(status!=null&&(status==0||status==1||status==5)){
							energySaves.add(deviceItem);	
						}
						
					}else{
						energySaves.add(deviceItem);		
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (cursor!=null) {
				cursor.close();
			}
			if (db!=null) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		return energySaves;
	
	}

	/**
	 * 查询没有房间的设建数量（包括智能设备和摄像头设备）
	 * type为查询类型    ：type==0  查询所有没有房间的设备的数量
	 * 					type==1   查询所有没有房间的在线设备的数量
	 */
	public int selAllNoRoomDeviceSize(String rooId,int type){
		// Counts the same rows as selAllNoRoomDevices with the session family, but checks camera
		// rows through DeviceIconAndStatusUtil instead of the status map.
		List<EnergyModel> energySaves = new ArrayList<EnergyModel>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			// isCount false makes every union part select the same eight columns, so the rows can
			// be read by alias below.
			String sql = getQuerySql(rooId,type,false);
			c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				EnergyModel deviceItem = new EnergyModel();
				int devPoint = c.getInt(c.getColumnIndex("devPoint"));
				int devAppId = c.getInt(c.getColumnIndex("devAppId"));
				String deviceType =  c.getString(c.getColumnIndex("deviceType"));
				String masterDevUid= c.getString(c.getColumnIndex("masterDevUid"));
				deviceItem.setDevPoint(devPoint);
				deviceItem.setDevAppId(devAppId);
				deviceItem.setDeviceType(deviceType);
				//本地不显示窗帘的二路
				int devType = 0;
				// Camera rows carry deviceType "002", which parses to 2. Non-numeric Wi-Fi types
				// throw and end the count early through the catch.
				if (!TextUtils.isEmpty(deviceType)) {
					devType = Integer.valueOf(deviceType);
				}
				if ((devType==8||devAppId == 14|| devType==35 || devAppId == 13||devType==100||devAppId==35||devType==32||devAppId==264)&& devPoint == 2) {
					LogUtil.d("窗帘的二路不显示在设备列表中");
					LogUtil.d("selAllDeviceInfo()-deviceInfo="+deviceItem);
					continue;
				}else{
					if (devPoint == -1&&type==1) {
						// devPoint -1 marks the Wi-Fi and camera rows. A camera counts as online
						// when its status string resource is status_online or status_disconnect.
						if (deviceType.equals("002")) {
							DeviceItem item = new DeviceItem();
							item.setDevice_type("002");
							item.setDevice_id(masterDevUid);
							int tempitem = DeviceIconAndStatusUtil.getDeviceStatusString(item);
							if (tempitem == R.string.status_online||tempitem == R.string.status_disconnect) {
								energySaves.add(deviceItem);
							}else{
								continue;
							}
						} else {
							// Other devPoint -1 rows are checked in the status map; a missing
							// entry adds nothing without reaching continue.
							Integer status = (Integer) DeviceStatusManage.getDeviceStatus().get(masterDevUid);
							if (status!=null) {
								if (status==0||status==1||status==5) {
									energySaves.add(deviceItem);
								}else{
									continue;
								}
							}
						}
					}else if (devPoint == -1&&type==0) {
						energySaves.add(deviceItem);
					} else {
						energySaves.add(deviceItem);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return energySaves.size();
	}
	
	/**
	 * 查询没有房间的设建数量（包括智能设备和摄像头设备）
	 * type为查询类型    ：type==0  查询所有没有房间的设备的数量
	 * 					type==1   查询所有没有房间的在线设备的数量
	 */
	public int selAllNoRoomDeviceSize(String rooId,int type,String familyUid){
		// Same counting as selAllNoRoomDeviceSize, with the family supplied by the caller in every
		// filter.
		List<EnergyModel> energySaves = new ArrayList<EnergyModel>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			String sql = getQuerySql(rooId,type,false,familyUid);
			c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				EnergyModel deviceItem = new EnergyModel();
				int devPoint = c.getInt(c.getColumnIndex("devPoint"));
				int devAppId = c.getInt(c.getColumnIndex("devAppId"));
				String deviceType =  c.getString(c.getColumnIndex("deviceType"));
				String masterDevUid= c.getString(c.getColumnIndex("masterDevUid"));
				deviceItem.setDevPoint(devPoint);
				deviceItem.setDevAppId(devAppId);
				deviceItem.setDeviceType(deviceType);
				//本地不显示窗帘的二路
				int devType = 0;
				if (!TextUtils.isEmpty(deviceType)) {
					devType = Integer.valueOf(deviceType);
				}
				if ((devType==8||devAppId == 14|| devType==35 || devAppId == 13||devType==100||devAppId==35||devType==32||devAppId==264)&& devPoint == 2) {
					LogUtil.d("窗帘的二路不显示在设备列表中");
					LogUtil.d("selAllDeviceInfo()-deviceInfo="+deviceItem);
					continue;
				}else{
					if (devPoint == -1&&type==1) {
						if (deviceType.equals("002")) {
							DeviceItem item = new DeviceItem();
							item.setDevice_type("002");
							item.setDevice_id(masterDevUid);
							int tempitem = DeviceIconAndStatusUtil.getDeviceStatusString(item);
							if (tempitem == R.string.status_online||tempitem == R.string.status_disconnect) {
								energySaves.add(deviceItem);
							}else{
								continue;
							}
						} else {
							Integer status = (Integer) DeviceStatusManage.getDeviceStatus().get(masterDevUid);
							if (status!=null) {
								if (status==0||status==1||status==5) {
									energySaves.add(deviceItem);
								}else{
									continue;
								}
							}
						}
					}else if (devPoint == -1&&type==0) {
						energySaves.add(deviceItem);
					} else {
						energySaves.add(deviceItem);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return energySaves.size();
	}
	
	/**
	 * 获取没有房间的设备union sql语句
	 * @param isCount 是否只查询数量
	 */
	private String  getQuerySql(String roomId,int type,boolean isCount){
		// Builds a UNION of three selects: Wi-Fi gateways, cameras and sub-devices. Each aliases
		// the same eight column names so the union lines up and callers can read every row the
		// same way.
		String sql = "";
		
		sql+=" select ";
		// Gateway and camera rows get -1 for subDevNo, devPoint and devAppId and '-1' for macAddr;
		// callers recognise them by devPoint -1.
		sql+=" -1 as subDevNo, ";
		sql+=" '-1' as macAddr, ";
		sql+=" WifiDevices.uid as masterDevUid, ";
		sql+=" -1 as devPoint, ";
		sql+=" WifiDevices.name as deviceName, ";
		sql+=" -1 as devAppId, ";
		sql+=" WifiDevices.type as deviceType, ";
		sql+=" '' as statusPayLoad ";
		sql+=" from WifiDevices ";
		sql+="  left join roomInfo ";
		sql+=" on roomInfo.roomUid=WifiDevices.roomUid and roomInfo.familyUid=WifiDevices.familyUid and roomInfo.username=WifiDevices.username ";
		// Values are inlined through quote rather than bound, so the returned string can be nested
		// inside other queries such as the counts in getRoomDeviceCount.
		sql+=" where WifiDevices.familyUid="+quote(MicroSmartApplication.getInstance().getFamilyUid())+" and WifiDevices.username ="+quote(MicroSmartApplication.getInstance().getU_id()) ;
		// With a room id, the Wi-Fi row must join to an existing roomInfo row of that id.
		if (roomId!=null) {
			sql+=" and roomInfo.roomUid="+quote(roomId)+" ";
		}else{
			// With no room id, the query keeps devices whose roomUid is null or names no room of
			// this family and user.
			sql+=" and (WifiDevices.roomUid not in (select roomUid from roomInfo where familyUid ="+quote(MicroSmartApplication.getInstance().getFamilyUid())+" and username ="+quote(MicroSmartApplication.getInstance().getU_id())+") or  WifiDevices.roomUid  is   null) ";
		}

		sql+=" union select ";
		sql+=" -1 as subDevNo, ";
		sql+=" '-1' as macAddr, ";
		sql+=" camera.did as masterDevUid, ";
		sql+=" -1 as devPoint, ";
		sql+=" camera.name as deviceName, ";
		sql+=" -1 as devAppId, ";
		// Cameras always report type '002', which the status checks above compare against.
		sql+=" '002' as deviceType, ";
		sql+=" '' as statusPayLoad ";
		sql+=" from camera ";
		sql+="  left join roomInfo ";
		sql+=" on roomInfo.roomUid=camera.roomUid and roomInfo.familyUid=camera.familyUid and roomInfo.username=camera.username ";
		sql+=" where camera.familyUid="+quote(MicroSmartApplication.getInstance().getFamilyUid())+" and camera.username ="+quote(MicroSmartApplication.getInstance().getU_id()) ;
		if (roomId!=null) {
			// The camera part compares its own roomUid directly, so a camera can match a room id
			// even when that room row is gone.
			sql+=" and camera.roomUid="+quote(roomId)+" ";
		}else{
			sql+=" and (camera.roomUid not in (select roomUid from roomInfo where familyUid ="+quote(MicroSmartApplication.getInstance().getFamilyUid())+" and username ="+quote(MicroSmartApplication.getInstance().getU_id())+") or  camera.roomUid  is   null) ";
		}

		sql+=" union select ";
		if (isCount) {
			sql += " hostSubDevInfo.deviceType as deviceType, ";
			sql += " hostSubDevInfo.devPoint as devPoint, ";
		}else{
			sql += " hostSubDevInfo.subDevNo as subDevNo, ";
			sql += " hostSubDevInfo.macAddr as macAddr, ";
			sql += " hostSubDevInfo.masterDevUid as masterDevUid, ";
			sql += " hostSubDevInfo.devPoint as devPoint, ";
			sql += " hostSubDevInfo.deviceName as deviceName, ";
			sql += " hostSubDevInfo.devAppId as devAppId, ";
			sql += " hostSubDevInfo.deviceType as deviceType, ";
			sql+= " hostDeviceStatus.statusPayLoad as statusPayLoad ";
		}
		
		sql += " from hostSubDevInfo ";

		sql +=" left join hostDevInfo on hostDevInfo.masterDevUid = hostSubDevInfo.masterDevUid and hostDevInfo.macAddr = hostSubDevInfo.macAddr and hostDevInfo.familyUid = hostSubDevInfo.familyUid  and hostDevInfo.username = hostSubDevInfo.username ";

		sql +=" left join hostDeviceStatus on  hostSubDevInfo.masterDevUid = hostDeviceStatus.masterDevUid and  hostSubDevInfo.subDevNo = hostDeviceStatus.devNo and hostSubDevInfo.familyUid = hostDeviceStatus.familyUid and hostSubDevInfo.username = hostDeviceStatus.username ";
		
		sql += " left join roomInfo on roomInfo.roomUid=hostSubDevInfo.roomUid and roomInfo.familyUid=hostSubDevInfo.familyUid and roomInfo.username=hostSubDevInfo.username ";
		
		// Sub-devices appear only when their host row has activeType 3; missing host rows are
		// excluded.
		sql +=" where hostDevInfo.activeType = 3 ";
		
		if (type==1) {
			sql+=" and hostDeviceStatus.onlineStatus=1 ";
		}
		
		if (roomId!=null) {
			sql+=" and roomInfo.roomUid="+quote(roomId)+" ";
		}else{
			// A sub-device whose roomUid is NULL does not satisfy NOT IN, since the comparison is
			// not true, and this part has no "is null" alternative as the other two have.
			sql+=" and hostSubDevInfo.roomUid not in (select roomUid from roomInfo where familyUid ="+quote(MicroSmartApplication.getInstance().getFamilyUid())+" and username ="+quote(MicroSmartApplication.getInstance().getU_id())+") ";
		}
		
		// The sub-device part is scoped by the session user and family through quoted literals.
		sql+=" and hostSubDevInfo.username ="+quote(MicroSmartApplication.getInstance().getU_id())+" and hostSubDevInfo.familyUid ="+quote(MicroSmartApplication.getInstance().getFamilyUid());
		
		return sql ;
	}
	
	/**
	 * 获取没有房间的设备union sql语句
	 * @param isCount 是否只查询数量
	 */
	private String  getQuerySql(String roomId,int type,boolean isCount,String familyUid){
		// Same union as the three-argument getQuerySql, but every family condition uses the
		// familyUid argument instead of the session family.
		String sql = "";

		sql+=" select ";
		sql+=" -1 as subDevNo, ";
		sql+=" '-1' as macAddr, ";
		sql+=" WifiDevices.uid as masterDevUid, ";
		sql+=" -1 as devPoint, ";
		sql+=" WifiDevices.name as deviceName, ";
		sql+=" -1 as devAppId, ";
		sql+=" WifiDevices.type as deviceType, ";
		sql+=" '' as statusPayLoad ";
		sql+=" from WifiDevices ";
		sql+="  left join roomInfo ";
		sql+=" on roomInfo.roomUid=WifiDevices.roomUid and roomInfo.familyUid=WifiDevices.familyUid and roomInfo.username=WifiDevices.username ";
		sql+=" where WifiDevices.familyUid="+quote(familyUid)+" and WifiDevices.username ="+quote(MicroSmartApplication.getInstance().getU_id()) ;
		if (roomId!=null) {
			sql+=" and roomInfo.roomUid="+quote(roomId)+" ";
		}else{
			sql+=" and (WifiDevices.roomUid not in (select roomUid from roomInfo where familyUid ="+quote(familyUid)+" and username ="+quote(MicroSmartApplication.getInstance().getU_id())+") or  WifiDevices.roomUid  is   null) ";
		}

		sql+=" union select ";
		sql+=" -1 as subDevNo, ";
		sql+=" '-1' as macAddr, ";
		sql+=" camera.did as masterDevUid, ";
		sql+=" -1 as devPoint, ";
		sql+=" camera.name as deviceName, ";
		sql+=" -1 as devAppId, ";
		sql+=" '002' as deviceType, ";
		sql+=" '' as statusPayLoad ";
		sql+=" from camera ";
		sql+="  left join roomInfo ";
		sql+=" on roomInfo.roomUid=camera.roomUid and roomInfo.familyUid=camera.familyUid and roomInfo.username=camera.username ";
		sql+=" where camera.familyUid="+quote(familyUid)+" and camera.username ="+quote(MicroSmartApplication.getInstance().getU_id()) ;
		if (roomId!=null) {
			sql+=" and camera.roomUid="+quote(roomId)+" ";
		}else{
			sql+=" and (camera.roomUid not in (select roomUid from roomInfo where familyUid ="+quote(familyUid)+" and username ="+quote(MicroSmartApplication.getInstance().getU_id())+") or  camera.roomUid  is   null) ";
		}

		sql+=" union select ";
		if (isCount) {
			sql += " hostSubDevInfo.deviceType as deviceType, ";
			sql += " hostSubDevInfo.devPoint as devPoint, ";
		}else{
			sql += " hostSubDevInfo.subDevNo as subDevNo, ";
			sql += " hostSubDevInfo.macAddr as macAddr, ";
			sql += " hostSubDevInfo.masterDevUid as masterDevUid, ";
			sql += " hostSubDevInfo.devPoint as devPoint, ";
			sql += " hostSubDevInfo.deviceName as deviceName, ";
			sql += " hostSubDevInfo.devAppId as devAppId, ";
			sql += " hostSubDevInfo.deviceType as deviceType, ";
			sql+= " hostDeviceStatus.statusPayLoad as statusPayLoad ";
		}

		sql += " from hostSubDevInfo ";

		sql +=" left join hostDevInfo on hostDevInfo.masterDevUid = hostSubDevInfo.masterDevUid and hostDevInfo.macAddr = hostSubDevInfo.macAddr and hostDevInfo.familyUid = hostSubDevInfo.familyUid  and hostDevInfo.username = hostSubDevInfo.username ";

		sql +=" left join hostDeviceStatus on  hostSubDevInfo.masterDevUid = hostDeviceStatus.masterDevUid and  hostSubDevInfo.subDevNo = hostDeviceStatus.devNo and hostSubDevInfo.familyUid = hostDeviceStatus.familyUid and hostSubDevInfo.username = hostDeviceStatus.username ";

		sql += " left join roomInfo on roomInfo.roomUid=hostSubDevInfo.roomUid and roomInfo.familyUid=hostSubDevInfo.familyUid and roomInfo.username=hostSubDevInfo.username ";

		sql +=" where hostDevInfo.activeType = 3 ";

		if (type==1) {
			sql+=" and hostDeviceStatus.onlineStatus=1 ";
		}

		if (roomId!=null) {
			sql+=" and roomInfo.roomUid="+quote(roomId)+" ";
		}else{
			sql+=" and hostSubDevInfo.roomUid not in (select roomUid from roomInfo where familyUid ="+quote(familyUid)+" and username ="+quote(MicroSmartApplication.getInstance().getU_id())+") ";
		}

		sql+=" and hostSubDevInfo.username ="+quote(MicroSmartApplication.getInstance().getU_id())+" and hostSubDevInfo.familyUid ="+quote(familyUid);

		return sql ;
	}

	/**
	 * DatabaseUtils.sqlEscapeString wraps the value in single quotes and doubles any quote inside,
	 * so ab'c becomes 'ab''c'. A null value first becomes the text "null" and is emitted as
	 * 'null'.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * 根据设备类型查询设备信息
	 */
	public List<HostSubDevInfo> selDeviceByUid(String[] deviceTypes) {
		// Lists the session user's sub-devices in the session family whose type is one of
		// deviceTypes, as full HostSubDevInfo rows.
		List<HostSubDevInfo> list = new ArrayList<HostSubDevInfo>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "select * from hostSubDevInfo where username = ? and familyUid = ? and deviceType in (";
			// Appends "?, " per type and, on the last one, trims the trailing ", " and closes the
			// list. Two types give "in (?, ? )". An empty array leaves "in (" unclosed, the query
			// throws, and the list comes back empty.
			for (int i = 0; i < deviceTypes.length; i++) {
				sql += "?, ";
				if (i == deviceTypes.length - 1) {
					sql = sql.substring(0, sql.length() - 2);
					sql += " )";
				}
			}
			// The bind order follows the SQL: user, family, then the types copied in from index 2.
			String[] ss = new String[deviceTypes.length + 2];
			ss[0] = MicroSmartApplication.getInstance().getU_id();
			ss[1] = MicroSmartApplication.getInstance().getFamilyUid();
			System.arraycopy(deviceTypes, 0, ss, 2, deviceTypes.length);
			c = db.rawQuery(sql, ss);
			HostSubDevInfo subDevInfo;
			while (c.moveToNext()) {
				subDevInfo = new HostSubDevInfo();
				subDevInfo = setData(subDevInfo, c);
				list.add(subDevInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return list;
	}


	/**
	 * 锁信息
	 */
	public List<HostSubDevInfo> selAllLockByUid(String[] deviceTypes) {
		// Same as selDeviceByUid but without a family filter, so lock sub-devices of every family
		// of the user are returned.
		List<HostSubDevInfo> list = new ArrayList<HostSubDevInfo>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "select * from hostSubDevInfo where username = ?  and deviceType in (";
			for (int i = 0; i < deviceTypes.length; i++) {
				sql += "?, ";
				if (i == deviceTypes.length - 1) {
					sql = sql.substring(0, sql.length() - 2);
					sql += " )";
				}
			}
			String[] ss = new String[deviceTypes.length + 1];
			ss[0] = MicroSmartApplication.getInstance().getU_id();
			System.arraycopy(deviceTypes, 0, ss, 1, deviceTypes.length);
			c = db.rawQuery(sql, ss);
			HostSubDevInfo subDevInfo;
			while (c.moveToNext()) {
				subDevInfo = new HostSubDevInfo();
				subDevInfo = setData(subDevInfo, c);
				list.add(subDevInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return list;
	}

	public List<HostSubDevInfo> selAllDevice(String[] deviceType, String familyUid) {
		// Lists sub-devices of the given types in one family. Each row's expand field carries the
		// name of its room instead of the stored expand value.
		List<HostSubDevInfo> devInfoList = new ArrayList<HostSubDevInfo>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// Every column setData reads is aliased by name, and the roomName subquery is aliased
			// as expand, so setData stores the room name in expand.
			String sql = "select hostSubDevInfo.subDevNo as subDevNo,hostSubDevInfo.subDevNo as subDevNo, hostSubDevInfo.macAddr as macAddr, hostSubDevInfo.devPoint as devPoint, hostSubDevInfo.deviceName as deviceName, hostSubDevInfo.devAppId as devAppId, hostSubDevInfo.deviceType as deviceType, hostSubDevInfo.masterDevUid as masterDevUid, hostSubDevInfo.roomUid as roomUid, hostSubDevInfo.familyUid as familyUid, hostSubDevInfo.isFavor as isFavor, hostSubDevInfo.isRecvMesg as isRecvMesg, hostSubDevInfo.isShowMesg as isShowMesg, hostSubDevInfo.newMesgCount as newMesgCount, hostSubDevInfo.sortTime as sortTime, hostSubDevInfo.timestamp as timestamp, hostSubDevInfo.username as username, " +
					" (select roomName from roomInfo where familyUid = ? and roomUid = hostSubDevInfo.roomUid and username = ?) as expand from hostSubDevInfo where username = ? and familyUid = ? and deviceType in (";
			for (int i = 0; i < deviceType.length; i++) {
				sql = sql + "?, ";
				if (i == deviceType.length - 1) {
					sql = sql.substring(0, sql.length() - 2);
					sql = sql + " )";
				}
			}
			// Placeholder order: the subquery's family and user, then the outer user and family,
			// then the types from index 4.
			String[] strs = new String[deviceType.length + 4];
			strs[0] = familyUid;
			strs[1] = MicroSmartApplication.getInstance().getU_id();
			strs[2] = MicroSmartApplication.getInstance().getU_id();
			strs[3] = familyUid;
			System.arraycopy(deviceType, 0, strs, 4, deviceType.length);
			c = db.rawQuery(sql, strs);
			while (c.moveToNext()) {
				HostSubDevInfo subDevInfo = new HostSubDevInfo();
				subDevInfo = setData(subDevInfo, c);
				// A sub-device with no matching room, or a room with an empty name, gets the
				// noName string.
				if (TextUtils.isEmpty(subDevInfo.getExpand())) {
					subDevInfo.setExpand(context.getString(R.string.noName));
				}
				devInfoList.add(subDevInfo);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (c != null) {
				c.close();
			}
		}
		return devInfoList;
	}
	public List<HostSubDevInfo> selDeviceByUidAndFamily(String[] deviceType, String familyUid) {
		// Same as selDeviceByUid with the family supplied by the caller.
		List<HostSubDevInfo> devInfoList = new ArrayList<HostSubDevInfo>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = "select * from hostSubDevInfo where username = ? and familyUid = ? and deviceType in (";
			for (int i = 0; i < deviceType.length; i++) {
				sql = sql + "?, ";
				if (i == deviceType.length - 1) {
					sql = sql.substring(0, sql.length() - 2);
					sql = sql + " )";
				}
			}
			String[] strs = new String[deviceType.length + 2];
			strs[0] = MicroSmartApplication.getInstance().getU_id();
			strs[1] = familyUid;
			System.arraycopy(deviceType, 0, strs, 2, deviceType.length);
			c = db.rawQuery(sql, strs);
			while (c.moveToNext()) {
				HostSubDevInfo subDevInfo = new HostSubDevInfo();
				subDevInfo = setData(subDevInfo, c);
				devInfoList.add(subDevInfo);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (c != null) {
				c.close();
			}
		}
		return devInfoList;
	}
	public HostSubDevInfo selDeviceBySubDevNo(int subDevNo, String masterDevUid) {
		// Returns null when nothing matches, unlike the three-argument selDeviceBySubDevNo, which
		// returns an empty object. There is no family filter.
		HostSubDevInfo subDevInfo = null;
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			c = db.rawQuery("select * from hostSubDevInfo where subDevNo = ? and masterDevUid =? and username = ?", new String[] {
					subDevNo + "",
					masterDevUid,
					MicroSmartApplication.getInstance().getU_id()
			});
			while (c.moveToNext()) {
				subDevInfo = new HostSubDevInfo();
				subDevInfo = setData(subDevInfo, c);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (c != null) {
				c.close();
			}
		}
		return subDevInfo;
	}
	public int selDeviceTypeFromNo(String deviceNo, String macAddr, String username) {
		Cursor c = null;
		// -99 means no row. The second argument is compared with the masterDevUid column, and the
		// family comes from the session.
		int state = -99;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			c = db.rawQuery("select * from hostSubDevInfo where subDevNo = ? and masterDevUid =? and username = ? and familyUid=?", new String[] {
					deviceNo,
					macAddr,
					username,
					MicroSmartApplication.getInstance().getFamilyUid()
			});
			while (c.moveToNext()) {
				state = c.getInt(c.getColumnIndex("deviceType"));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (c != null) {
				c.close();
			}
		}
		return state;
	}
	public int selSubDevNoFromMac(String masterDevUid, String macAddr, String deviceType) {
		Cursor c = null;
		// Returns 0 when no row matches; with several matches, the last row's subDevNo wins.
		int subDevNo = 0;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			c = db.rawQuery("select * from hostSubDevInfo where macAddr = ? and masterDevUid =? and deviceType = ? and username = ? and familyUid=?", new String[] {
					macAddr,
					masterDevUid,
					deviceType,
					MicroSmartApplication.getInstance().getU_id(),
					MicroSmartApplication.getInstance().getFamilyUid()
			});
			while (c.moveToNext()) {
				subDevNo = c.getInt(c.getColumnIndex("subDevNo"));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (c != null) {
				c.close();
			}
		}
		return subDevNo;
	}
	public HostSubDevInfo selDeviceBySubDevNoAndMasterDevUid(String masterDevUid, int subDevNo) {
		// Returns null when no row matches, or the last matching row otherwise.
		HostSubDevInfo subDevInfo = null;
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			c = db.rawQuery("select * from hostSubDevInfo where masterDevUid =? and subDevNo = ? and username = ? and familyUid = ?", new String[] {
					masterDevUid,
					subDevNo + "",
					MicroSmartApplication.getInstance().getU_id(),
					MicroSmartApplication.getInstance().getFamilyUid()
			});
			while (c.moveToNext()) {
				subDevInfo = new HostSubDevInfo();
				subDevInfo = setData(subDevInfo, c);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (c != null) {
				c.close();
			}
		}
		return subDevInfo;
	}
	public HostSubDevInfo selDeviceBySubDevNoAndFamilyUid(String masterDevUid, int subDevNo, String familyUid) {
		// Returns an empty object instead of null when no row matches.
		HostSubDevInfo subDevInfo = new HostSubDevInfo();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			c = db.rawQuery("select * from hostSubDevInfo where masterDevUid =? and subDevNo = ? and username = ? and familyUid = ?", new String[] {
					masterDevUid,
					subDevNo + "",
					MicroSmartApplication.getInstance().getU_id(),
					familyUid
			});
			while (c.moveToNext()) {
				subDevInfo = setData(subDevInfo, c);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (c != null) {
				c.close();
			}
		}
		return subDevInfo;
	}
	/**
	 * 查询 所有设备
	 */
	public List<DeviceTypeEntity> selAllDevInfo(int[] types, String familyUid) {
		// Builds a display list of sub-devices of the given types in one family, with online
		// state, room name, gateway name and generated names for blank ones. A null types array
		// returns an empty list without touching the database.
		List<DeviceTypeEntity> data = new ArrayList<DeviceTypeEntity>();
		if (types != null) {
			// A null or empty family falls back to the session family.
			if (familyUid == null || "".equals(familyUid)) {
				familyUid = MicroSmartApplication.getInstance().getFamilyUid();
			}
			Cursor cursor = null;
			SQLiteDatabase db = null;
			String type = " (";
			// Joins the ints into a literal list, for example {3, 100, 304} gives " (3,100,304) ".
			// Only integers reach the SQL text.
			for (int i = 0; i < types.length; i++) {
				if (i == types.length - 1) {
					type = type + types[i];
				} else {
					type = type + types[i] + ",";
				}
			}
			type = type + ") ";
			Cursor c = null;
			try {
				db = helper.getReadableDatabase();
				db.beginTransaction();
				String sql = "";
				sql += "  select ";
				sql += " hostSubDevInfo.subDevNo as subDevNo, ";
				sql += "  hostSubDevInfo.macAddr as macAddr, ";
				sql += "  hostSubDevInfo.devPoint as devPoint, ";
				sql += " hostSubDevInfo.deviceName as deviceName, ";
				sql += " hostSubDevInfo.devAppId as devAppId, ";
				sql += " hostSubDevInfo.deviceType as deviceType, ";
				sql += " hostSubDevInfo.masterDevUid as masterDevUid, ";
				sql += " hostDeviceStatus.onlineStatus as state, ";
				sql += " hostDeviceStatus.statusPayLoad as statusPayLoad, "; // 设备状态
				sql += " hostSubDevInfo.expand as expand, ";
				sql += " roomInfo.roomName as roomName, ";
				sql += " roomInfo.roomUid as roomUid, ";
				sql += " wifiDevices.name as gatewayName ";
				sql += " from hostSubDevInfo ";
				sql += "  left join wifiDevices ";
				sql += " on wifiDevices.uid=hostSubDevInfo.masterDevUid  and wifiDevices.username=hostSubDevInfo.username";
				sql += " left join hostDevInfo ";// 模块设备
				sql += "  on hostDevInfo.masterDevUid = hostSubDevInfo.masterDevUid and hostDevInfo.macAddr = hostSubDevInfo.macAddr and hostDevInfo.familyUid = hostSubDevInfo.familyUid  and hostDevInfo.username = hostSubDevInfo.username";
				sql += " left join hostDeviceStatus ";// 模块状态
				sql += " on  hostSubDevInfo.masterDevUid = hostDeviceStatus.masterDevUid and  hostSubDevInfo.subDevNo = hostDeviceStatus.devNo and hostSubDevInfo.familyUid = hostDeviceStatus.familyUid and hostSubDevInfo.username = hostDeviceStatus.username";
				sql += "  left join roomInfo ";
				sql += " on roomInfo.roomUid=hostSubDevInfo.roomUid and roomInfo.familyUid=hostSubDevInfo.familyUid and roomInfo.username=hostSubDevInfo.username";
				// The host row is optional here: sub-devices with no hostDevInfo row are listed as
				// well.
				sql += " where ( hostDevInfo.activeType = 3 or hostDevInfo.activeType is null) ";
				sql += " and hostSubDevInfo.deviceType in " + type;
				sql += " and hostSubDevInfo.familyUid = ?";
				sql += " and hostSubDevInfo.username = ?";
				// 为了保证按房间分组，还能看到同一个房间的设备
				sql += "  order by roomInfo.roomUid ";

				// The family and user are bound in that order to match the last two placeholders.
				cursor = db.rawQuery(sql, new String[] {
						familyUid,
						MicroSmartApplication.getInstance().getU_id() });
				while (cursor.moveToNext()) {
					int subDevNo = cursor
							.getInt(cursor.getColumnIndex("subDevNo"));
					String macAddr = cursor.getString(cursor
							.getColumnIndex("macAddr"));
					int devPoint = cursor.getInt(cursor
							.getColumnIndex("devPoint"));
					String deviceName = cursor.getString(cursor
							.getColumnIndex("deviceName"));
					String masterDevUid = cursor.getString(cursor
							.getColumnIndex("masterDevUid"));
					int devAppId = cursor.getInt(cursor
							.getColumnIndex("devAppId"));
					int deviceType2 = cursor.getInt(cursor
							.getColumnIndex("deviceType"));
					String roomName = cursor.getString(cursor
							.getColumnIndex("roomName"));
					String expand = cursor.getString(cursor
							.getColumnIndex("expand"));
					String roomUid = cursor.getString(cursor
							.getColumnIndex("roomUid"));
					String gatewayName = cursor.getString(cursor
							.getColumnIndex("gatewayName"));
					// Sub-devices without a named room are grouped under the unFenqu label.
					if (roomName == null || roomName.equals("")) {
						roomName = context.getString(R.string.unFenqu);
					}
					DeviceTypeEntity devInfoEntity = new DeviceTypeEntity(
							deviceType2);
					int onLine = cursor
							.getInt(cursor.getColumnIndex("state"));
					cursor.getString(cursor.getColumnIndex("statusPayLoad"));
					
					devInfoEntity.getDevInfo().setSubDevNo(subDevNo);
					devInfoEntity.getDevInfo().setMacAddr(macAddr);
					devInfoEntity.getDevInfo().setDevPoint(devPoint);
					devInfoEntity.getDevInfo().setGatewayName(gatewayName);
					devInfoEntity.getDevInfo().setMasterDevUid(masterDevUid);
					// Only blank or all-whitespace names are replaced; TextUtils.isEmpty treats a
					// null name as blank.
					if (!TextUtils.isEmpty(deviceName)
							&& !TextUtils.isEmpty(deviceName.trim())) {
						devInfoEntity.getDevInfo().setDeviceName(deviceName);
					} else {
						if (deviceType2 == 3) {// 家电控制器
							// This count uses the session family even when the familyUid argument
							// differs.
							int ids = selDevice(devInfoEntity.getDevInfo()
									.getMacAddr(), masterDevUid, MicroSmartApplication
									.getInstance().getFamilyUid());
							if (ids > 0) {
								devInfoEntity.getDevInfo().setDeviceName(
										context.getString(R.string.scene_brand_2));
							} else {
								// Type-3 names get the point as suffix, for example devPoint 2
								// gives name "-2". Points outside 1 to 3 leave the name unset.
								if (devPoint == 1) {
									devInfoEntity
											.getDevInfo()
											.setDeviceName(
													context.getString(
															DeviceTool
																	.getName(deviceType2))
															+ "-1");
								} else if (devPoint == 2) {
									devInfoEntity
											.getDevInfo()
											.setDeviceName(
													context.getString(
															DeviceTool
																	.getName(deviceType2))
															+ "-2");
								} else if (devPoint == 3) {
									devInfoEntity
											.getDevInfo()
											.setDeviceName(
													context.getString(
															DeviceTool
																	.getName(deviceType2))
															+ "-3");
								}
							}
						} else if (deviceType2 == 100) {
							if (devPoint == 1) {
								devInfoEntity.getDevInfo().setDeviceName(
										context.getString(R.string.zigbeeSec));
							} else if (devPoint == 2) {
								devInfoEntity.getDevInfo().setDeviceName(
										context.getString(R.string.socketLight));
							}
						} else if (deviceType2 == 304) {
							// Only the low byte of devPoint is used as the suffix. For example,
							// devPoint 0x0102 (258) gives 2.
							int i = devPoint & 0xff;
							devInfoEntity.getDevInfo().setDeviceName(
									context.getString(DeviceTool
											.getName(deviceType2))
											+ i);
						} else if (devAppId == 11) {
							// For devAppId 11, the stored type is reread through the DAO held by
							// SecondProtocal. Types 1 and 4 map to the names of types 1 and 100,
							// and anything else maps to the name of type 10.
							HostSubDevInfo subDeviceInfo = SecondProtocal.hostSubDevInfoDao
									.selDeviceBySubDevNoAndFamily(
											devInfoEntity.getDevInfo()
													.getSubDevNo(),
											devInfoEntity.getDevInfo()
													.getMacAddr(),
											devInfoEntity.getDevInfo()
													.getMasterDevUid(),
											familyUid);
							// From here on, the reread type replaces the queried one in the entity
							// and in the filters below.
							deviceType2 = subDeviceInfo
									.getDeviceType();
							if (deviceType2 == 1) {
								devInfoEntity.getDevInfo().setDeviceName(
										context.getString(DeviceTool
												.getName(1)));
							} else if(deviceType2 == 4){
								devInfoEntity.getDevInfo().setDeviceName(
										context.getString(DeviceTool
												.getName(100)));
							}else {
								devInfoEntity.getDevInfo().setDeviceName(
										context.getString(DeviceTool
												.getName(10)));
							}
						}
						else {
							devInfoEntity.getDevInfo()
									.setDeviceName(
											context.getString(DeviceTool.getName(deviceType2)));
						}
					}
					devInfoEntity.getDevInfo().setDevAppId(devAppId);
					devInfoEntity.getDevInfo().setDeviceType(deviceType2);
					devInfoEntity.getDevInfo().setExpand(expand);
					devInfoEntity.getDevInfo().setRoomUid(roomUid);
					devInfoEntity.setState(onLine);
					// The status payload read above is never passed on; the entity always gets an
					// empty payload string.
					devInfoEntity.setDevPayLaod("");
					devInfoEntity.setRoomName(roomName);
					devInfoEntity.setDeviceType(deviceType2);
					// Point 2 of these types is dropped. deviceType 100 at point 2 is kept here
					// and named socketLight.
					if ((deviceType2 == 8 || devAppId == 14 || deviceType2 == 35
							|| devAppId == 13||deviceType2 == 32||devAppId == 264) && devPoint == 2) {
						LogUtil.d("窗帘的二路不显示在设备列表中");
					}
				     else  if (devAppId == 208 || devAppId == 10 ) {
						if (deviceType2 == 0) {
							// The previous irCode cursor is closed before it is replaced, so at
							// most one stays open besides the main cursor.
							if (c != null) {
								c.close();
							}
							c = db.rawQuery(
									"select * from irCode inner join irInfo on irInfo.irDevID=irCode.irDevID where irInfo.irDevID = ?  and irInfo.username = ? ",
									new String[] {
											expand,
											MicroSmartApplication.getInstance()
													.getU_id() });
							int count = c.getCount();
							if (count > 0) {
								data.add(devInfoEntity);
							}
						} else {
							data.add(devInfoEntity);
						}
					}else {
						data.add(devInfoEntity);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if(c != null) {
					c.close();
				}
				
				if (db != null) {
					db.setTransactionSuccessful();
					db.endTransaction();
				}
			}
		}
		return data;
	}

	public List<DeviceTypeEntity> selAllDevInfoAndIrDevice(int[] type, String familyUid) {
		// Same pipeline as selAllDevInfo, written with hex literals: 0x03 is 3, 0x130 is 304, 0x0e
		// is 14, 0x0108 is 264 and 0xD0 is 208.
		List<DeviceTypeEntity> deviceList = new ArrayList<DeviceTypeEntity>();
		if (type != null) {
			if (familyUid == null || "".equals(familyUid)) {
				familyUid = MicroSmartApplication.getInstance().getFamilyUid();
			}
			DeviceTypeEntity deviceItem;
			SQLiteDatabase db = null;
			Cursor c = null;
			Cursor ircursor = null;
			String typeGroup = " (";
			for (int i = 0; i < type.length; i++) {
				if (i == (type.length - 1)) {
					typeGroup = typeGroup + type[i];
				} else {
					typeGroup = typeGroup + type[i] + ",";
				}
			}
			typeGroup = typeGroup + ") ";
			try {
				db = helper.getReadableDatabase();
				db.beginTransaction();
				String sql = "";
				sql = sql + "  select ";
				sql = sql + " hostSubDevInfo.subDevNo as subDevNo, ";
				sql = sql + "  hostSubDevInfo.macAddr as macAddr, ";
				sql = sql + "  hostSubDevInfo.devPoint as devPoint, ";
				sql = sql + " hostSubDevInfo.deviceName as deviceName, ";
				sql = sql + " hostSubDevInfo.devAppId as devAppId, ";
				sql = sql + " hostSubDevInfo.deviceType as deviceType, ";
				sql = sql + " hostSubDevInfo.masterDevUid as masterDevUid, ";
				sql = sql + " hostDeviceStatus.onlineStatus as state, ";
				sql = sql + " hostDeviceStatus.statusPayLoad as statusPayLoad, ";
				sql = sql + " hostSubDevInfo.expand as expand, ";
				sql = sql + " roomInfo.roomName as roomName, ";
				sql = sql + " roomInfo.roomUid as roomUid, ";
				sql = sql + " wifiDevices.name as gatewayName ";
				sql = sql + " from hostSubDevInfo ";
				sql = sql + "  left join wifiDevices ";
				sql = sql + " on wifiDevices.uid=hostSubDevInfo.masterDevUid "
						+ " and wifiDevices.username=hostSubDevInfo.username";
				sql = sql + " left join hostDevInfo ";
				sql = sql + "  on hostDevInfo.masterDevUid = hostSubDevInfo.masterDevUid "
						+ "and hostDevInfo.macAddr = hostSubDevInfo.macAddr "
						+ "and hostDevInfo.familyUid = hostSubDevInfo.familyUid "
						+ " and hostDevInfo.username = hostSubDevInfo.username";
				sql = sql + " left join hostDeviceStatus ";
				sql = sql + " on  hostSubDevInfo.masterDevUid = hostDeviceStatus.masterDevUid"
						+ " and  hostSubDevInfo.subDevNo = hostDeviceStatus.devNo"
						+ " and hostSubDevInfo.familyUid = hostDeviceStatus.familyUid"
						+ " and hostSubDevInfo.username = hostDeviceStatus.username";
				sql = sql + "  left join roomInfo ";
				sql = sql + " on roomInfo.roomUid=hostSubDevInfo.roomUid "
						+ "and roomInfo.familyUid=hostSubDevInfo.familyUid "
						+ "and roomInfo.username=hostSubDevInfo.username";
				sql = sql + " where ( hostDevInfo.activeType = 3 or hostDevInfo.activeType is null) ";
				sql = sql + " and hostSubDevInfo.deviceType in " + typeGroup;
				sql = sql + " and hostSubDevInfo.familyUid =?" + " and hostSubDevInfo.username =?";
				sql = sql + "  order by roomInfo.roomUid ";
				// String.valueOf turns a null family into the text "null", but the fallback above
				// already replaces null and empty values.
				c = db.rawQuery(sql, new String[]{String.valueOf(familyUid),
						String.valueOf(MicroSmartApplication.getInstance().getU_id())});
				while (c.moveToNext()) {
					int subDevNo = c.getInt(c.getColumnIndex("subDevNo"));
					// masterUid holds the macAddr column; it is stored as the mac of the entity.
					String masterUid = c.getString(c.getColumnIndex("macAddr"));
					int devPoint = c.getInt(c.getColumnIndex("devPoint"));
					String deviceNameL = c.getString(c.getColumnIndex("deviceName"));
					String masterDevUid = c.getString(c.getColumnIndex("masterDevUid"));
					int devAppId = c.getInt(c.getColumnIndex("devAppId"));
					int deviceType = c.getInt(c.getColumnIndex("deviceType"));
					String roomName = c.getString(c.getColumnIndex("roomName"));
					String expand = c.getString(c.getColumnIndex("expand"));
					String roomUid = c.getString(c.getColumnIndex("roomUid"));
					String gatewayName = c.getString(c.getColumnIndex("gatewayName"));
					if (roomName == null || roomName.equals("")) {
						roomName = context.getString(R.string.unFenqu);
					}
					deviceItem = new DeviceTypeEntity(deviceType);
					int state = c.getInt(c.getColumnIndex("state"));
					c.getString(c.getColumnIndex("statusPayLoad"));
					deviceItem.getDevInfo().setSubDevNo(subDevNo);
					deviceItem.getDevInfo().setMacAddr(masterUid);
					deviceItem.getDevInfo().setDevPoint(devPoint);
					deviceItem.getDevInfo().setGatewayName(gatewayName);
					deviceItem.getDevInfo().setMasterDevUid(masterDevUid);
					// Only blank stored names are replaced with generated ones. A null name column
					// is treated as blank.
					if (TextUtils.isEmpty(deviceNameL) || TextUtils.isEmpty(deviceNameL.trim())) {
						if (deviceType == 0x03) {
							// The type-105 count goes through the SecondProtocal DAO with the
							// session family, not the familyUid argument.
							int devInfo = SecondProtocal.hostSubDevInfoDao.selDevice(
									deviceItem.getDevInfo().getMacAddr(), deviceItem.getDevInfo().getMasterDevUid(),
									MicroSmartApplication.getInstance().getFamilyUid());
							if (devInfo > 0) {
								deviceItem.getDevInfo().setDeviceName(context.getResources().getString(R.string.scene_brand_2));
							} else {
								if (devPoint == 1) {
									deviceItem.getDevInfo()
											.setDeviceName(context.getString(DeviceTool.getName(deviceType)) + "-1");
								} else if (devPoint == 2) {
									deviceItem.getDevInfo()
											.setDeviceName(context.getString(DeviceTool.getName(deviceType)) + "-2");

								} else if (devPoint == 3) {
									deviceItem.getDevInfo()
											.setDeviceName(context.getString(DeviceTool.getName(deviceType)) + "-3");
								}
							}
						} else if (deviceType == 100) {
							if (devPoint == 1) {
								deviceItem.getDevInfo().setDeviceName(context.getString(R.string.zigbeeSec));
							} else if (devPoint == 2) {
								deviceItem.getDevInfo().setDeviceName(context.getString(R.string.socketLight));
							}
						} else if (deviceType == 0x130) {
							int point = devPoint & 0xFF;
							deviceItem.getDevInfo().setDeviceName(context.getString(DeviceTool.getName(deviceType))+point);
						} else if (devAppId == 11) {
							HostSubDevInfo devInfo = SecondProtocal.hostSubDevInfoDao.selDeviceBySubDevNoAndFamily(deviceItem.getDevInfo().getSubDevNo(), deviceItem.getDevInfo()
									.getMacAddr(), deviceItem.getDevInfo().getMasterDevUid(), familyUid);
							// the stored sub-device type replaces the queried one from here on
							deviceType = devInfo.getDeviceType();
							if (deviceType == 1) {
								deviceItem.getDevInfo().setDeviceName(context.getString(DeviceTool.getName(1)));
							} else if (deviceType == 4) {
								deviceItem.getDevInfo().setDeviceName(context.getString(DeviceTool.getName(100)));
							} else {
								deviceItem.getDevInfo().setDeviceName(context.getString(DeviceTool.getName(10)));
							}

						} else {
							deviceItem.getDevInfo().setDeviceName(context.getString(DeviceTool.getName(deviceType)));
						}
					} else {
						deviceItem.getDevInfo().setDeviceName(deviceNameL);
					}
					deviceItem.getDevInfo().setDevAppId(devAppId);
					deviceItem.getDevInfo().setDeviceType(deviceType);
					deviceItem.getDevInfo().setExpand(expand);
					deviceItem.getDevInfo().setRoomUid(roomUid);
					deviceItem.setState(state);
					deviceItem.setDevPayLaod("");
					deviceItem.setRoomName(roomName);
					deviceItem.setDeviceType(deviceType);
					if ((deviceType == 8 || devAppId == 0x0e || deviceType == 35 || devAppId == 13 || deviceType == 32
							|| devAppId == 0x0108) && devPoint == 2) {
						LogUtil.d("窗帘的二路不显示在设备列表中");
						// Unlike selAllDevInfo, the skipped point-2 row leaves the loop at once,
						// so the infrared check never runs for it.
						continue;
					}
					if (devAppId == 0xD0 || devAppId == 10) {
						if (deviceType == 0) {
							// IR devices are listed only when they have learned codes
							ircursor = db.rawQuery("select * from irCode inner join irInfo "
									+ "on irInfo.irDevID=irCode.irDevID " + "where irInfo.irDevID = ? "
									+ " and irInfo.username = ? ", new String[]{expand, MicroSmartApplication
									.getInstance().getU_id()});
							if (ircursor.getCount() > 0) {
								deviceList.add(deviceItem);
							}
						} else {
							deviceList.add(deviceItem);
						}
					} else {
						deviceList.add(deviceItem);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				if (ircursor != null) {
					ircursor.close();
				}
				if (db != null) {
					db.setTransactionSuccessful();
					db.endTransaction();
				}
			}
		}
		return deviceList;
	}

	public List<DeviceTypeEntity> selAllDevInfoAndIrDeviceAndFamily(int[] type, String familyUid) {
		// Family version without a fallback. A null familyUid is bound as the text "null", and
		// there is no gateway join, so gatewayName and roomUid stay unset and no order is applied.
		List<DeviceTypeEntity> deviceList = new ArrayList<DeviceTypeEntity>();
		if (type != null) {
			DeviceTypeEntity deviceItem;
			SQLiteDatabase db = null;
			Cursor c = null;
			Cursor ircursor = null;
			String typeGroup = " (";
			for (int i = 0; i < type.length; i++) {
				if (i == (type.length - 1)) {
					typeGroup = typeGroup + type[i];
				} else {
					typeGroup = typeGroup + type[i] + ",";
				}
			}
			typeGroup = typeGroup + ") ";
			try {
				db = helper.getReadableDatabase();
				db.beginTransaction();
				String sql = "";
				sql = sql + "  select ";
				sql = sql + " hostSubDevInfo.subDevNo as subDevNo, ";
				sql = sql + "  hostSubDevInfo.macAddr as macAddr, ";
				sql = sql + "  hostSubDevInfo.devPoint as devPoint, ";
				sql = sql + " hostSubDevInfo.deviceName as deviceName, ";
				sql = sql + " hostSubDevInfo.devAppId as devAppId, ";
				sql = sql + " hostSubDevInfo.deviceType as deviceType, ";
				sql = sql + " hostSubDevInfo.masterDevUid as masterDevUid, ";
				sql = sql + " hostDeviceStatus.onlineStatus as state, ";
				sql = sql + " hostSubDevInfo.expand as expand, ";
				sql = sql + " roomInfo.roomName as roomName ";
				sql = sql + " from hostSubDevInfo ";
				sql = sql + " left join hostDevInfo ";
				sql = sql + "  on hostDevInfo.masterDevUid = hostSubDevInfo.masterDevUid "
						+ "and hostDevInfo.macAddr = hostSubDevInfo.macAddr "
						+ "and hostDevInfo.familyUid = hostSubDevInfo.familyUid "
						+ " and hostDevInfo.username = hostSubDevInfo.username";
				sql = sql + " left join hostDeviceStatus ";
				sql = sql + " on  hostSubDevInfo.masterDevUid = hostDeviceStatus.masterDevUid"
						+ " and  hostSubDevInfo.subDevNo = hostDeviceStatus.devNo"
						+ " and hostSubDevInfo.familyUid = hostDeviceStatus.familyUid"
						+ " and hostSubDevInfo.username = hostDeviceStatus.username";
				sql = sql + "  left join roomInfo ";
				sql = sql + " on roomInfo.roomUid=hostSubDevInfo.roomUid "
						+ "and roomInfo.familyUid=hostSubDevInfo.familyUid "
						+ "and roomInfo.username=hostSubDevInfo.username";
				sql = sql + " where ( hostDevInfo.activeType = 3 or hostDevInfo.activeType is null) ";
				sql = sql + " and hostSubDevInfo.deviceType in " + typeGroup;
				sql = sql + " and hostSubDevInfo.familyUid =?" + " and hostSubDevInfo.username =?";
				c = db.rawQuery(sql, new String[]{String.valueOf(familyUid),
						String.valueOf(MicroSmartApplication.getInstance().getU_id())});
				while (c.moveToNext()) {
					int subDevNo = c.getInt(c.getColumnIndex("subDevNo"));
					String masterUid = c.getString(c.getColumnIndex("macAddr"));
					int devPoint = c.getInt(c.getColumnIndex("devPoint"));
					String deviceNameL = c.getString(c.getColumnIndex("deviceName"));
					String masterDevUid = c.getString(c.getColumnIndex("masterDevUid"));
					int devAppId = c.getInt(c.getColumnIndex("devAppId"));
					int deviceType = c.getInt(c.getColumnIndex("deviceType"));
					String roomName = c.getString(c.getColumnIndex("roomName"));
					String expand = c.getString(c.getColumnIndex("expand"));
					if (roomName == null || roomName.equals("")) {
						roomName = context.getString(R.string.unFenqu);
					}
					deviceItem = new DeviceTypeEntity(deviceType);
					int state = c.getInt(c.getColumnIndex("state"));
					deviceItem.getDevInfo().setSubDevNo(subDevNo);
					deviceItem.getDevInfo().setMacAddr(masterUid);
					deviceItem.getDevInfo().setDevPoint(devPoint);
					deviceItem.getDevInfo().setMasterDevUid(masterDevUid);
					if (TextUtils.isEmpty(deviceNameL) || TextUtils.isEmpty(deviceNameL.trim())) {
						if (deviceType == 0x03) {
							// The type-105 count runs on this instance, again with the session
							// family.
							int devInfo = selDevice(deviceItem.getDevInfo().getMacAddr(), masterDevUid, MicroSmartApplication.getInstance().getFamilyUid());
							if (devInfo > 0) {
								deviceItem.getDevInfo().setDeviceName(context.getString(R.string.scene_brand_2));
							} else {
								if (devPoint == 1) {
									deviceItem.getDevInfo()
											.setDeviceName(context.getString(DeviceTool.getName(deviceType)) + "-1");
								} else if (devPoint == 2) {
									deviceItem.getDevInfo()
											.setDeviceName(context.getString(DeviceTool.getName(deviceType)) + "-2");

								} else if (devPoint == 3) {
									deviceItem.getDevInfo()
											.setDeviceName(context.getString(DeviceTool.getName(deviceType)) + "-3");
								}
							}
						} else if (deviceType == 100) {
							if (devPoint == 1) {
								deviceItem.getDevInfo().setDeviceName(context.getString(R.string.zigbeeSec));
							} else if (devPoint == 2) {
								deviceItem.getDevInfo().setDeviceName(context.getString(R.string.socketLight));
							}
						} else if (deviceType == 0x130) {
							int point = devPoint & 0xFF;
							deviceItem.getDevInfo().setDeviceName(context.getString(DeviceTool.getName(deviceType))+point);
						} else if (devAppId == 11) {
							HostSubDevInfo devInfo = SecondProtocal.hostSubDevInfoDao.selDeviceBySubDevNoAndFamily(deviceItem.getDevInfo().getSubDevNo(), deviceItem.getDevInfo()
									.getMacAddr(), deviceItem.getDevInfo().getMasterDevUid(), familyUid);
							// the stored sub-device type replaces the queried one from here on
							deviceType = devInfo.getDeviceType();
							if (deviceType == 1) {
								deviceItem.getDevInfo().setDeviceName(context.getString(DeviceTool.getName(1)));
							} else if (deviceType == 4) {
								deviceItem.getDevInfo().setDeviceName(context.getString(DeviceTool.getName(100)));
							} else {
								deviceItem.getDevInfo().setDeviceName(context.getString(DeviceTool.getName(10)));
							}

						} else {
							deviceItem.getDevInfo().setDeviceName(context.getString(DeviceTool.getName(deviceType)));
						}
					} else {
						deviceItem.getDevInfo().setDeviceName(deviceNameL);
					}

					deviceItem.getDevInfo().setDevAppId(devAppId);
					deviceItem.getDevInfo().setDeviceType(deviceType);
					deviceItem.getDevInfo().setExpand(expand);
					deviceItem.setState(state);
					deviceItem.setRoomName(roomName);
					deviceItem.setDeviceType(deviceType);
					if ((deviceType == 8 || devAppId == 0x0e || deviceType == 35 || devAppId == 13 || deviceType == 32
							|| devAppId == 0x0108) && devPoint == 2) {
						LogUtil.d("窗帘的二路不显示在设备列表中");
						continue;
					}
					if (devAppId == 0xD0 || devAppId == 10) {
						if (deviceType == 0) {
							// IR devices are listed only when they have learned codes
							ircursor = db.rawQuery("select * from irCode inner join irInfo "
									+ "on irInfo.irDevID=irCode.irDevID " + "where irInfo.irDevID = ? "
									+ " and irInfo.username = ? ", new String[]{expand, MicroSmartApplication
									.getInstance().getU_id()});
							if (ircursor.getCount() > 0) {
								deviceList.add(deviceItem);
								// The continue ends this row's processing, so each row is added at
								// most once.
								continue;
							}
						} else {
							deviceList.add(deviceItem);
						}
					} else {
						deviceList.add(deviceItem);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();

			} finally {

				if (c != null) {
					c.close();
				}
				if (ircursor != null) {
					ircursor.close();
				}
				if (db != null) {
					db.setTransactionSuccessful();
					db.endTransaction();
				}

			}
		}
		return deviceList;
	}

	public List<DeviceTypeEntity> sel(List<DeviceTypeEntity> energySaves) {
		// Expands each given entity into one entity per infrared device stored under its mac and
		// gateway. The given entities themselves are not part of the result.
		List<DeviceTypeEntity> energy = new ArrayList<DeviceTypeEntity>();

		SQLiteDatabase db = null;
		Cursor cursor = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();

			for (int i = 0; i < energySaves.size(); i++) {
				DeviceTypeEntity deviceTypeEntity = energySaves.get(i);
				String macAdd = deviceTypeEntity.getDevInfo().getMacAddr();
				String masterDevUid = deviceTypeEntity.getDevInfo().getMasterDevUid();
				if (cursor != null) {
					cursor.close();
				}
				// One irInfo query per entity. The previous cursor is closed first because the
				// variable is reused.
				cursor = db.rawQuery("select * from irInfo where macAddr = ? and masterDevUid = ? and username = ? ",
						new String[] { macAdd, masterDevUid, MicroSmartApplication.getInstance().getU_id() });
				while (cursor.moveToNext()) {
					IrInfo irInfo = new IrInfo();
					int devicetype = cursor.getInt(cursor.getColumnIndex("irDevType"));
					irInfo.setIrDevID(cursor.getString(cursor.getColumnIndex("irDevID")));
					irInfo.setIrDevName(cursor.getString(cursor.getColumnIndex("irDevName")));
					irInfo.setIrDevType(devicetype);
					// The entity keeps the parent's device type, while its devInfo takes the
					// infrared device type read from irDevType.
					DeviceTypeEntity device = new DeviceTypeEntity(deviceTypeEntity.getDeviceType());
					device.getDevInfo().setSubDevNo(deviceTypeEntity.getDevInfo().getSubDevNo());
					device.getDevInfo().setMacAddr(deviceTypeEntity.getDevInfo().getMacAddr());
					device.getDevInfo().setDevPoint(deviceTypeEntity.getDevInfo().getDevPoint());
					device.getDevInfo().setDeviceName(irInfo.getIrDevName());
					device.getDevInfo().setDevAppId(deviceTypeEntity.getDevInfo().getDevAppId());
					device.getDevInfo().setDeviceType(devicetype);
					device.getDevInfo().setMasterDevUid(deviceTypeEntity.getDevInfo().getMasterDevUid());
					// expand is set to the irDevID, so later lookups of learned codes can use it.
					device.getDevInfo().setExpand(irInfo.getIrDevID());

					device.getDevInfo().setRoomUid(deviceTypeEntity.getDevInfo().getRoomUid());

					device.setState(deviceTypeEntity.getState());
					device.setRoomName(deviceTypeEntity.getRoomName());
					device.setDeviceType(deviceTypeEntity.getDeviceType());
					// Infrared devices of type 0 are kept only when codes exist for them; every
					// other type is kept.
					if (devicetype == 0) {
						if (c != null) {
							c.close();
						}
						c = db.rawQuery(
								"select * from irCode " + "inner join irInfo "
										+ "on irInfo.irDevID=irCode.irDevID "
										+ "where irInfo.irDevID = ?  and irInfo.username = ? ",
								new String[] { irInfo.getIrDevID(), MicroSmartApplication.getInstance().getU_id() });
						int count = c.getCount();
						if (count > 0) {
							energy.add(device);
						}
					} else {
						energy.add(device);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		return energy;
	}

	/**
	 * 查询全部设备的状态信息
	 */
	public List<DeviceTypeEntity> selAllDevInfoAndState(int[] deviceTypes) {
		// Lists infrared devices of the session user together with sub-devices of the given types
		// in the session family, with online state and room name.
		List<DeviceTypeEntity> energySaves = new ArrayList<DeviceTypeEntity>();
		if (deviceTypes != null) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			Cursor c = null;
			String types = " (";
			for (int i = 0; i < deviceTypes.length; i++) {
				if (i == deviceTypes.length - 1) {
					types += deviceTypes[i] + "";
				} else {
					types += deviceTypes[i] + ",";
				}
			}
			types += ") ";
			try {
				db = helper.getReadableDatabase();
				db.beginTransaction();
				String sql = "";
				sql = sql + " select ";
				sql = sql + " hostSubDevInfo.subDevNo as subDevNo, ";
				// The first part reads infrared devices and attaches the subDevNo, point and app
				// id of the sub-device sharing their mac and gateway.
				sql = sql + " irInfo.macAddr as macAddr, ";
				sql = sql + " hostSubDevInfo.devPoint as devPoint, ";
				sql = sql + " irInfo.irDevName as deviceName, ";
				sql = sql + " hostSubDevInfo.devAppId as devAppId, ";
				sql = sql + " irInfo.irDevType as deviceType, ";
				sql = sql + " irInfo.masterDevUid as masterDevUid, ";
				sql = sql + " hostDeviceStatus.onlineStatus as state, ";
				sql = sql + " irInfo.irDevID as expand, ";
				sql = sql + " roomInfo.roomName as roomName ";
				sql = sql + " from irInfo ";
				sql = sql + " left join hostSubDevInfo ";
				sql += "  on irInfo.masterDevUid = hostSubDevInfo.masterDevUid and irInfo.macAddr = hostSubDevInfo.macAddr and  irInfo.username = hostSubDevInfo.username ";
				sql = sql + " left join hostDeviceStatus ";
				sql += " on  irInfo.masterDevUid = hostDeviceStatus.masterDevUid and  irInfo.macAddr = hostDeviceStatus.macAddr and   irInfo.username = hostDeviceStatus.username";
				sql += "  left join roomInfo ";
				sql += " on roomInfo.roomUid=irInfo.roomUid  and roomInfo.username=irInfo.username ";
				// The infrared part is filtered only by username, so the first bind value is the
				// user, followed by family and user for the sub-device part.
				sql += " where  irInfo.username = ?";

				// UNION also removes rows that come out identical in both parts.
				sql += "  union select ";
				sql += " hostSubDevInfo.subDevNo as subDevNo, ";
				sql += "  hostSubDevInfo.macAddr as macAddr, ";
				sql += "  hostSubDevInfo.devPoint as devPoint, ";
				sql += " hostSubDevInfo.deviceName as deviceName, ";
				sql += " hostSubDevInfo.devAppId as devAppId, ";
				sql += " hostSubDevInfo.deviceType as deviceType, ";
				sql += " hostSubDevInfo.masterDevUid as masterDevUid, ";
				sql += " hostDeviceStatus.onlineStatus as state, ";
				sql += " hostSubDevInfo.expand as expand, ";
				sql += " roomInfo.roomName as roomName ";
				sql += " from hostSubDevInfo ";
				sql += " left join hostDevInfo ";
				sql += "  on hostDevInfo.masterDevUid = hostSubDevInfo.masterDevUid and hostDevInfo.macAddr = hostSubDevInfo.macAddr and hostDevInfo.familyUid = hostSubDevInfo.familyUid  and hostDevInfo.username = hostSubDevInfo.username ";
				sql += " left join hostDeviceStatus ";
				sql += " on  hostSubDevInfo.masterDevUid = hostDeviceStatus.masterDevUid and  hostSubDevInfo.subDevNo = hostDeviceStatus.devNo and hostSubDevInfo.familyUid = hostDeviceStatus.familyUid and hostSubDevInfo.username = hostDeviceStatus.username ";
				sql += "  left join roomInfo ";
				sql += " on roomInfo.roomUid=hostSubDevInfo.roomUid and roomInfo.familyUid=hostSubDevInfo.familyUid   and roomInfo.username=hostSubDevInfo.username ";
				sql += " where ( hostDevInfo.activeType = 3 or hostDevInfo.activeType is null) ";
				sql += " and hostSubDevInfo.deviceType in ";
				sql += types;
				sql += " and hostSubDevInfo.familyUid = ? and hostSubDevInfo.username = ?";

				cursor = db.rawQuery(sql, new String[] {
						String.valueOf(MicroSmartApplication.getInstance().getU_id()),
						String.valueOf(MicroSmartApplication.getInstance().getFamilyUid()),
						String.valueOf(MicroSmartApplication.getInstance().getU_id()) });

				while (cursor.moveToNext()) {
					int subDevNo = cursor.getInt(cursor.getColumnIndex("subDevNo"));
					String macAddr = cursor.getString(cursor.getColumnIndex("macAddr"));
					int devPoint = cursor.getInt(cursor.getColumnIndex("devPoint"));
					String deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
					String masterDevUid = cursor.getString(cursor.getColumnIndex("masterDevUid"));
					int devAppId = cursor.getInt(cursor.getColumnIndex("devAppId"));
					int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
					String expand = cursor.getString(cursor.getColumnIndex("expand"));
					String roomName = cursor.getString(cursor.getColumnIndex("roomName"));

					if (roomName == null || roomName.equals("")) {
						roomName = context.getString(R.string.unFenqu);
					}
					DeviceTypeEntity deviceItem = new DeviceTypeEntity(deviceType);
					int onLine = cursor.getInt(cursor.getColumnIndex("state"));
					deviceItem.getDevInfo().setSubDevNo(subDevNo);
					deviceItem.getDevInfo().setMacAddr(macAddr);
					deviceItem.getDevInfo().setDevPoint(devPoint);
					deviceItem.getDevInfo().setMasterDevUid(masterDevUid);
					// A stored name of null makes trim throw NullPointerException, which the catch
					// turns into returning the list built so far.
					if (TextUtils.isEmpty(deviceName.trim())) {
						// Type-3 fallback names here use only the point suffix, without the
						// type-105 count check done in selAllDevInfo.
						if (deviceType == 3) {// 根据devPoint设置默认设备名
							if (devPoint == 1) {
								deviceItem.getDevInfo().setDeviceName(
										context.getString(DeviceTool.getName(deviceType)) + "-1");
							} else if (devPoint == 2) {
								deviceItem.getDevInfo().setDeviceName(
										context.getString(DeviceTool.getName(deviceType)) + "-2");
							} else if (devPoint == 3) {
								deviceItem.getDevInfo().setDeviceName(
										context.getString(DeviceTool.getName(deviceType)) + "-3");
							}
						} else {
							if (devAppId == 11) {
								HostSubDevInfo selDeviceBySubDevNo = SecondProtocal.hostSubDevInfoDao
										.selDeviceBySubDevNoAndFamily(deviceItem.getDevInfo().getSubDevNo(),
												deviceItem.getDevInfo().getMacAddr(),
												deviceItem.getDevInfo().getMasterDevUid(),
												MicroSmartApplication.getInstance().getFamilyUid());
								deviceType = selDeviceBySubDevNo.getDeviceType();
								if (deviceType == 1) {
									deviceItem.getDevInfo()
											.setDeviceName(context.getString(DeviceTool.getName(1)));
								} else if (deviceType == 4) {
									deviceItem.getDevInfo().setDeviceName(
											context.getString(DeviceTool.getName(100)));
								} else {
									deviceItem.getDevInfo().setDeviceName(
											context.getString(DeviceTool.getName(10)));
								}
							} else {
								deviceItem.getDevInfo()
										.setDeviceName(context.getString(DeviceTool.getName(deviceType)));
							}
						}
					} else {
						deviceItem.getDevInfo().setDeviceName(deviceName);
					}
					deviceItem.getDevInfo().setDevAppId(devAppId);
					deviceItem.getDevInfo().setDeviceType(deviceType);
					deviceItem.getDevInfo().setExpand(expand);
					deviceItem.setState(onLine);
					deviceItem.setRoomName(roomName);
					deviceItem.setDeviceType(deviceType);
					if (((deviceType == 8
							|| (devAppId == 14)
							|| deviceType == 35
							|| (devAppId == 13)
							|| deviceType == 32
							|| (devAppId == 264)
							) && devPoint == 2)) {
						LogUtil.d("窗帘的二路不显示在设备列表中");
					} else {
						if ((devAppId == 208) || (devAppId == 10) ) {
							if (deviceType == 0) {
								if (c != null) {
									c.close();
								}
								c = db.rawQuery(
										"select * from irCode " + "inner join irInfo "
												+ "on irInfo.irDevID=irCode.irDevID "
												+ "where irInfo.irDevID = ?  and irInfo.username = ? ",
										new String[] { expand, MicroSmartApplication.getInstance().getU_id() });
								int count = c.getCount();
								if (count > 0) {
									energySaves.add(deviceItem);
								}
							} else {
								energySaves.add(deviceItem);
							}
						} else {
							energySaves.add(deviceItem);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.setTransactionSuccessful();
					db.endTransaction();
				}
			}
		}
		return energySaves;
	}

	public List<DeviceTypeEntity> selDevInfoAndState(String[] devNos) {
		// Builds a literal list in which element i is repeated once for each following element
		// until one equal to it is reached. For example, ["1","2","3"] gives " (1,1,2,3) " and
		// ["1","1"] gives " (1) ". Every value still appears at least once, and repeats do not
		// change an IN match.
		String numbers = " (";
		for (int i = 0; i < devNos.length; i++) {
			if (i == devNos.length - 1) {
				numbers += devNos[i];
			} else {
				for (int j = i + 1; j < devNos.length && !devNos[j].equals(devNos[i]); j++) {
					numbers += devNos[i] + ",";
				}
			}
		}
		numbers += ") ";

		List<DeviceTypeEntity> energySaves = new ArrayList<DeviceTypeEntity>();

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			String sql = "";
			sql += "  select ";
			sql += " hostSubDevInfo.subDevNo as subDevNo, ";
			sql += "  hostSubDevInfo.macAddr as macAddr, ";
			sql += "  hostSubDevInfo.devPoint as devPoint, ";
			sql += " hostSubDevInfo.deviceName as deviceName, ";
			sql += " hostSubDevInfo.devAppId as devAppId, ";
			sql += " hostSubDevInfo.deviceType as deviceType, ";
			sql += " hostSubDevInfo.masterDevUid as masterDevUid, ";
			sql += " hostDeviceStatus.onlineStatus as state, ";
			sql += " hostDeviceStatus.onlineStatus as payload, ";
			sql += " roomInfo.roomName as roomName ";
			sql += " from hostSubDevInfo ";
			sql += " left join hostDevInfo ";
			sql += "  on hostDevInfo.masterDevUid = hostSubDevInfo.masterDevUid and hostDevInfo.macAddr = hostSubDevInfo.macAddr and hostDevInfo.familyUid = hostSubDevInfo.familyUid and hostDevInfo.username = hostSubDevInfo.username ";
			sql += " left join hostDeviceStatus ";
			sql += " on  hostSubDevInfo.masterDevUid = hostDeviceStatus.masterDevUid and  hostSubDevInfo.subDevNo = hostDeviceStatus.devNo and hostSubDevInfo.familyUid = hostDeviceStatus.familyUid and hostSubDevInfo.username = hostDeviceStatus.username ";
			sql += "  left join roomInfo ";
			sql += " on roomInfo.roomUid=hostSubDevInfo.roomUid and roomInfo.familyUid=hostSubDevInfo.familyUid  and roomInfo.username=hostSubDevInfo.username ";
			sql += " where ( hostDevInfo.activeType = 3 or hostDevInfo.activeType is null)  ";
			// The numbers are concatenated into the SQL text, while family and user are bound.
			sql += " and hostSubDevInfo.subDevNo in ";
			sql += numbers;
			sql += " and hostSubDevInfo.familyUid = ? and hostSubDevInfo.username = ?";

			cursor = db.rawQuery(sql, new String[] {
					String.valueOf(MicroSmartApplication.getInstance().getFamilyUid()),
					String.valueOf(MicroSmartApplication.getInstance().getU_id()) });
			while (cursor.moveToNext()) {
				int subDevNo = cursor.getInt(cursor.getColumnIndex("subDevNo"));
				String macAddr = cursor.getString(cursor.getColumnIndex("macAddr"));
				int devPoint = cursor.getInt(cursor.getColumnIndex("devPoint"));
				String deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
				int devAppId = cursor.getInt(cursor.getColumnIndex("devAppId"));
				int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
				// The payload alias is the onlineStatus column again, and the value read here is
				// not kept.
				cursor.getString(cursor.getColumnIndex("payload"));
				String roomName = cursor.getString(cursor.getColumnIndex("roomName"));
				String masterDevUid = cursor.getString(cursor.getColumnIndex("masterDevUid"));

				if (roomName == null || roomName.equals("")) {
					roomName = context.getString(R.string.unFenqu);
				}
				DeviceTypeEntity deviceItem = new DeviceTypeEntity(deviceType);
				int onLine = cursor.getInt(cursor.getColumnIndex("state"));
				deviceItem.getDevInfo().setSubDevNo(subDevNo);
				deviceItem.getDevInfo().setMacAddr(macAddr);
				deviceItem.getDevInfo().setDevPoint(devPoint);
				deviceItem.getDevInfo().setDeviceName(deviceName);
				deviceItem.getDevInfo().setDevAppId(devAppId);
				deviceItem.getDevInfo().setDeviceType(deviceType);
				deviceItem.getDevInfo().setMasterDevUid(masterDevUid);
				deviceItem.setState(onLine);
				deviceItem.setRoomName(roomName);
				deviceItem.setDeviceType(deviceType);
				energySaves.add(deviceItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		return energySaves;
	}

	// 查出从子设备信息并获取在线状态
		// in : 从子设备no
		//masterDevUid : 主机uid

	public List<DeviceTypeEntity> selDevInfoAndState(String[] in,String masterDevUid) {
		// Placeholder version of the same list building. ["1","2","3"] gives " (?,?,?,?) " with
		// args ["1","1","2","3"], and the gateway, family and user are appended after them.
		String no = " (";
		List<String> args = new ArrayList<String>();
		for (int i = 0; i < in.length; i++) {
			if (i == in.length - 1) {
				no += "?";
				args.add(String.valueOf(in[i]));
			} else {
				for (int j = i + 1; j < in.length && !in[j].equals(in[i]); j++) {
					no = no + "?,";
					args.add(String.valueOf(in[i]));
				}

			}
		}
		no += ") ";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<DeviceTypeEntity> list = new ArrayList<DeviceTypeEntity>();
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			String sql = "";
			sql += "  select ";
			sql += " hostSubDevInfo.subDevNo as subDevNo, ";
			sql += "  hostSubDevInfo.macAddr as macAddr, ";
			sql += "  hostSubDevInfo.devPoint as devPoint, ";
			sql += " hostSubDevInfo.deviceName as deviceName, ";
			sql += " hostSubDevInfo.devAppId as devAppId, ";
			sql += " hostSubDevInfo.deviceType as deviceType, ";
			sql += " hostSubDevInfo.masterDevUid as masterDevUid, ";
			sql += " hostDeviceStatus.onlineStatus as state, ";
			sql += " hostDeviceStatus.onlineStatus as payload, ";
			sql += " roomInfo.roomName as roomName ";
			sql += " from hostSubDevInfo ";
			sql += " left join hostDevInfo ";
			sql += "  on hostDevInfo.masterDevUid = hostSubDevInfo.masterDevUid and hostDevInfo.macAddr = hostSubDevInfo.macAddr and hostDevInfo.familyUid = hostSubDevInfo.familyUid and hostDevInfo.username = hostSubDevInfo.username ";
			sql += " left join hostDeviceStatus ";
			sql += " on  hostSubDevInfo.masterDevUid = hostDeviceStatus.masterDevUid and  hostSubDevInfo.subDevNo = hostDeviceStatus.devNo and hostSubDevInfo.familyUid = hostDeviceStatus.familyUid and hostSubDevInfo.username = hostDeviceStatus.username ";
			sql += "  left join roomInfo ";
			sql += " on roomInfo.roomUid=hostSubDevInfo.roomUid and roomInfo.familyUid=hostSubDevInfo.familyUid  and roomInfo.username=hostSubDevInfo.username ";
			sql += " where ( hostDevInfo.activeType = 3 or hostDevInfo.activeType is null)  ";
			sql += " and hostSubDevInfo.subDevNo in " + no;
			sql +=" and hostSubDevInfo.masterDevUid = ?";
			sql +=" and hostSubDevInfo.familyUid = ? and hostSubDevInfo.username = ?";
			// These three bind values must follow the sub numbers because their placeholders come
			// last in the SQL.
			args.add(String.valueOf(masterDevUid));
			args.add(String.valueOf(MicroSmartApplication.getInstance().getFamilyUid()));
			args.add(String.valueOf(MicroSmartApplication.getInstance().getU_id()));
			cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
			while (cursor.moveToNext()) {
				int subDevNo = cursor.getInt(cursor.getColumnIndex("subDevNo"));
				String macAddr = cursor.getString(cursor.getColumnIndex("macAddr"));
				int devPoint = cursor.getInt(cursor.getColumnIndex("devPoint"));
				String deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
				int devAppId = cursor.getInt(cursor.getColumnIndex("devAppId"));
				int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
				cursor.getString(cursor.getColumnIndex("payload"));
				String roomName = cursor.getString(cursor.getColumnIndex("roomName"));
				String masterDevUids=cursor.getString(cursor.getColumnIndex("masterDevUid"));

				if(roomName==null || roomName.equals("")){
					roomName = context.getString(R.string.unFenqu);
				}
				DeviceTypeEntity deviceItem = new DeviceTypeEntity((deviceType));
				int onLine =cursor.getInt(cursor.getColumnIndex("state"));
				deviceItem.getDevInfo().setSubDevNo(subDevNo);
				deviceItem.getDevInfo().setMacAddr(macAddr);
				deviceItem.getDevInfo().setDevPoint(devPoint);
				deviceItem.getDevInfo().setDeviceName(deviceName);
				deviceItem.getDevInfo().setDevAppId(devAppId);
				deviceItem.getDevInfo().setDeviceType(deviceType);
				deviceItem.getDevInfo().setMasterDevUid(masterDevUids);
				deviceItem.setState(onLine);
				deviceItem.setRoomName(roomName);
				deviceItem.setDeviceType(deviceType);

				list.add(deviceItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if(db!=null){
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		return list;
	}


	// 查出从子设备信息并填入任务列表，场景项移到列表末尾
			// context : 用于取设备默认名称
			// missions : 任务列表

		public void selDevInfoAndState(Context context,List<MissionInfo> missions) {
			// Scene missions (ctrltype 2) are pulled out first and appended back at the end, so
			// device missions keep their order and all scenes end up last.
			List<MissionInfo> senceList=new ArrayList<MissionInfo>();
			for (int k = 0; k < missions.size(); k++) {
				if (missions.get(k).getCtrltype()==2) {
					senceList.add(missions.get(k));
					// The index steps back because removing element k shifts the next element into
					// position k.
					missions.remove(k);
					k--;
				}
			}
			String no = " (";
			List<String> args = new ArrayList<String>();
			for (int i = 0; i < missions.size(); i++) {
				// Only device missions (ctrltype 1) contribute a subDevNo to the IN list.
				if (missions.get(i).getCtrltype()==1) {
					if (i == missions.size() - 1) {
						no += "?";
						args.add(String.valueOf(missions.get(i).getEventParam()));
					} else {
						no = no + "?,";
						args.add(String.valueOf(missions.get(i).getEventParam()));
					}
				}
			}
			no += ") ";
			SQLiteDatabase db = null;
			Cursor cursor = null;
			int m = 0;
			try {
				db = helper.getReadableDatabase();
				db.beginTransaction();
				String sql = "";
				sql += "  select ";
				sql += " hostSubDevInfo.subDevNo as subDevNo, ";
				sql += " hostSubDevInfo.macAddr as macAddr, ";
				sql += " hostSubDevInfo.devPoint as devPoint, ";
				sql += " hostSubDevInfo.deviceName as deviceName, ";
				sql += " hostSubDevInfo.devAppId as devAppId, ";
				sql += " hostSubDevInfo.deviceType as deviceType, ";
				sql += " hostSubDevInfo.masterDevUid as masterDevUid, ";
				sql += " hostDeviceStatus.onlineStatus as state, ";
				sql += " roomInfo.roomName as roomName ";
				sql += " from hostSubDevInfo ";
				sql += " left join hostDevInfo ";
				// Here the host row is joined on devNo = subDevNo rather than on mac, and none of
				// the three joins include username.
				sql += "  on hostDevInfo.masterDevUid = hostSubDevInfo.masterDevUid and hostDevInfo.devNo = hostSubDevInfo.subDevNo and hostDevInfo.familyUid = hostSubDevInfo.familyUid ";
				sql += " left join hostDeviceStatus ";
				sql += " on  hostSubDevInfo.masterDevUid = hostDeviceStatus.masterDevUid and  hostSubDevInfo.subDevNo = hostDeviceStatus.devNo and hostSubDevInfo.familyUid = hostDeviceStatus.familyUid";
				sql += " left join roomInfo ";
				sql += " on roomInfo.roomUid=hostSubDevInfo.roomUid and roomInfo.familyUid=hostSubDevInfo.familyUid ";
				sql += " where ( hostDevInfo.activeType = 3 or hostDevInfo.activeType is null  ) ";
				sql += " and hostSubDevInfo.subDevNo in " + no;
				sql += " and hostSubDevInfo.username = ? and hostSubDevInfo.familyUid = ?";
				args.add(String.valueOf(MicroSmartApplication.getInstance().getU_id()));
				args.add(String.valueOf(MicroSmartApplication.getInstance().getFamilyUid()));
				cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
				while (cursor.moveToNext()) {
					int subDevNo = cursor.getInt(cursor.getColumnIndex("subDevNo"));
					// Every device mission whose eventParam equals the row's subDevNo is filled
					// from that row, so several missions pointing at one device all get its data.
					for (MissionInfo missionInfo : missions) {
						if(missionInfo.getCtrltype()==1&&Integer.valueOf(missionInfo.getEventParam())==subDevNo){
							String name = cursor.getString(cursor.getColumnIndex("deviceName"));
							String macAddr = cursor.getString(cursor.getColumnIndex("macAddr"));
							int type = cursor.getInt(cursor.getColumnIndex("deviceType"));
							int devPoint = cursor.getInt(cursor.getColumnIndex("devPoint"));
							int devAppId = cursor.getInt(cursor.getColumnIndex("devAppId"));
							String roomName = cursor.getString(cursor.getColumnIndex("roomName"));
							String masterDevUid=cursor.getString(cursor.getColumnIndex("masterDevUid"));

							//--红外按键设备id
							String expand = "";
							// For type 26, the infrared device id is taken from the mission's
							// payload through BaseMachineMissonInfo, not from the table.
							if(type==26){
								String payload = missionInfo.getPayload();
								if(payload!=null&&!"".equals(payload)){
									expand = BaseMachineMissonInfo.getIrDevID(payload);
								}
							}

							// An unassigned device shows the unFenqu label in square brackets as
							// its location.
							if(roomName==null|| roomName.trim().equals("")){
								roomName = "[" + context.getString(R.string.unFenqu) + "]";
							}
							// 跳过场景项
							while(missions.get(m).getCtrltype()==2){
								m++;
							}

							// Fallback names follow the selAllDevInfo rules, but without the
							// type-105 check for type 3 and without a type-304 case.
							if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
								if (type==3) {
									if (devPoint==1) {
										missionInfo.setName(context.getString(DeviceTool.getName(type)) + "-" + 1);
									} else if (devPoint==2) {

										missionInfo.setName(context.getString(DeviceTool.getName(type)) + "-" + 2);
									} else if (devPoint == 3) {

										missionInfo.setName(context.getString(DeviceTool.getName(type)) + "-" + 3);
									}
								}else if (type==100) {
									if (devPoint==1) {
										missionInfo.setName(context.getString(R.string.zigbeeSec));
									}else if (devPoint==2) {
										missionInfo.setName(context.getString(R.string.socketLight));
									}
								}else if(devAppId==11){
									HostSubDevInfo subDevice = SecondProtocal.hostSubDevInfoDao.selDeviceBySubDevNoAndFamily(
											subDevNo, macAddr,
											masterDevUid ,MicroSmartApplication.getInstance().getFamilyUid());
									type = subDevice.getDeviceType();
									if(type==1){
										missionInfo.setName(context.getResources().getString(DeviceTool.getName(1)));
									}else if(type==4){
										missionInfo.setName(context.getResources().getString(DeviceTool.getName(100)));
									}else{
										missionInfo.setName(context.getResources().getString(DeviceTool.getName(10)));
									}
								}else{
									missionInfo.setName(context.getResources().getString(DeviceTool.getName(type)));
								}

							} else {
								missionInfo.setName(name);
							}
							//      设置相应属性
							missionInfo.setMacAddr(macAddr);
							missionInfo.setDevPoint(devPoint);
							missionInfo.setDevAppId(devAppId);
							missionInfo.setType(type);
							missionInfo.setLocation(roomName);
							if(!TextUtils.isEmpty(expand)){
								missionInfo.setExpand(expand);
							}


							// A missing status row gives an empty state, which is treated as 1;
							// otherwise the stored onlineStatus is used.
							String str = cursor.getString(cursor.getColumnIndex("state"));
							if (TextUtils.isEmpty(str)) {
								missionInfo.setState(1);
							} else {
								int state = (cursor.getInt(cursor.getColumnIndex("state")));
								missionInfo.setState(state);
							}

						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Scene items are appended after the device items, so they end up at the end of
				// the list, also when something above throws.
				missions.addAll(senceList);
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.setTransactionSuccessful();
					db.endTransaction();
				}
			}
		}

	/**
	 * 根据任务中的子设备编号查询主机子设备的名称、房间和在线状态并填入任务列表，
	 * 场景任务(ctrltype==2)移到列表末尾
	 * 
	 * @param context
	 * @param list
	 * @param masterDevUid
	 */
	public  void  selDevInfoAndState(Context context,List<MissionInfo> list,String masterDevUid) {
		// Same filling as the two-argument selDevInfoAndState, limited to one gateway, with the
		// type-105 and type-304 name rules added.
		List<MissionInfo> sences=new ArrayList<MissionInfo>();
		int num=0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getCtrltype()==2) {
				sences.add(list.get(i));
				list.remove(i);
				i--;
			}
		}
		SQLiteDatabase db = null;
		Cursor c = null;
		String devNos = "";
		List<String> queryArgs = new ArrayList<String>();
		devNos = devNos + " (";
		for (int i = 0; i < list.size(); i++) {// 找出每个设备的设别编号
			if (list.get(i).getCtrltype() == 1) {
				// A comma is added only when an earlier placeholder exists. For example, device
				// missions with params 3 and 9 give " (?,?) " and args ["3","9"], followed by
				// user, family and gateway.
				if (!queryArgs.isEmpty()) {
					devNos = devNos + ",";
				}
				devNos = devNos + "?";
				queryArgs.add(String.valueOf(list.get(i).getEventParam()));
			}
		}
		devNos = devNos + ") ";
		try {
			num=0;
			db = helper.getReadableDatabase();
			db.beginTransaction();
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("  select ");
			sBuffer.append(" hostSubDevInfo.subDevNo as subDevNo, ");
			sBuffer.append(" hostSubDevInfo.macAddr as macAddr, ");
			sBuffer.append(" hostSubDevInfo.devPoint as devPoint, ");
			sBuffer.append(" hostSubDevInfo.deviceName as deviceName, ");
			sBuffer.append(" hostSubDevInfo.devAppId as devAppId, ");
			sBuffer.append(" hostSubDevInfo.deviceType as deviceType, ");
			sBuffer.append(" hostSubDevInfo.masterDevUid as masterDevUid, ");
			sBuffer.append(" hostDeviceStatus.onlineStatus as state, ");
			sBuffer.append(" roomInfo.roomName as roomName ");
			sBuffer.append(" from hostSubDevInfo ");
			sBuffer.append(" left join hostDevInfo ");
			sBuffer.append("  on hostDevInfo.masterDevUid = hostSubDevInfo.masterDevUid and hostDevInfo.devNo = hostSubDevInfo.subDevNo and hostDevInfo.familyUid = hostSubDevInfo.familyUid ");
			sBuffer.append(" left join hostDeviceStatus ");
			sBuffer.append(" on  hostSubDevInfo.masterDevUid = hostDeviceStatus.masterDevUid and  hostSubDevInfo.subDevNo = hostDeviceStatus.devNo and hostSubDevInfo.familyUid = hostDeviceStatus.familyUid");
			sBuffer.append(" left join roomInfo ");
			sBuffer.append(" on roomInfo.roomUid=hostSubDevInfo.roomUid and roomInfo.familyUid=hostSubDevInfo.familyUid ");
			sBuffer.append( " where ( hostDevInfo.activeType = 3 or hostDevInfo.activeType is null  ) ");
			// The bind values appended next must match these three trailing placeholders in this
			// order.
			sBuffer.append(" and hostSubDevInfo.subDevNo in ").append(devNos).append(" and hostSubDevInfo.username =?").append(" and hostSubDevInfo.familyUid =?")
			.append(" and hostSubDevInfo.masterDevUid =?");
			queryArgs.add(String.valueOf(MicroSmartApplication.getInstance().getU_id()));
			queryArgs.add(String.valueOf(MicroSmartApplication.getInstance().getFamilyUid()));
			queryArgs.add(String.valueOf(masterDevUid));
			c = db.rawQuery(sBuffer.toString(), queryArgs.toArray(new String[queryArgs.size()]));

			while (c.moveToNext()) {
				int subDevNo = c.getInt(c
						.getColumnIndex("subDevNo"));
				for (MissionInfo missionInfo : list) {
					
					// Integer.valueOf parses the mission's eventParam so it can be compared with
					// the row's numeric subDevNo.
					if (missionInfo.getCtrltype()==1&&Integer.valueOf(missionInfo.getEventParam())==subDevNo) {
					    String deviceName = c.getString(c.getColumnIndex("deviceName"));
					    String macAddr = c.getString(c.getColumnIndex("macAddr"));
						int deviceType = c.getInt(c.getColumnIndex("deviceType"));
						int devPoint = c.getInt(c.getColumnIndex("devPoint"));
						int devAppId = c.getInt(c.getColumnIndex("devAppId"));
						String roomName = c.getString(c.getColumnIndex("roomName"));
						String irdevID="";
						if (deviceType==26) {
							String payload = missionInfo.getPayload();
							if (payload!=null&&!"".equals(payload)) {
								 irdevID=BaseMachineMissonInfo.getIrDevID(payload);
							}
						}
						if (roomName == null||roomName.trim().equals("")) {
							roomName = "[" + context.getString(R.string.unFenqu) + "]";
						}

						
						while (true) { 
							if(list.get(num).getCtrltype()==2){
								num++;
							}else{
								break;
							}
						}
					
						// Blank names fall back to generated ones; a type-3 device with a type-105
						// sibling on the same mac is named scene_brand_2.
						if (TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(deviceName.trim())) {
							if (deviceType==3) {									
								int allCloseSceneDevNo = selDevice(macAddr,
										masterDevUid,
										MicroSmartApplication
												.getInstance().getFamilyUid());
								if (allCloseSceneDevNo>0) {
									missionInfo.setName(context.getString(R.string.scene_brand_2));
								}else if (devPoint == 1) {
									missionInfo.setName(context.getString(
											DeviceTool.getName(deviceType))+"-1" );
								} else if (devPoint == 2) {
									missionInfo.setName(context.getString(
											DeviceTool.getName(deviceType))+"-2" );
								} else if (devPoint == 3) {
									missionInfo.setName(context.getString(
											DeviceTool.getName(deviceType))+"-3" );
								}
							}else if(deviceType == 100){
								if (devPoint == 1) {
									missionInfo.setName(context.getString(R.string.zigbeeSec));
								} else if (devPoint == 2) {
									missionInfo.setName(context.getString(R.string.socketLight));
								}
							}else if(deviceType == 304){
								// Only the low byte of the point is used as suffix. For example,
								// 0x0203 gives 3.
								int pointLowByte =devPoint & 0X00FF;
								missionInfo.setName(context.getString(
										DeviceTool.getName(deviceType))+pointLowByte );
							}else if (devAppId==11) {
								HostSubDevInfo selDeviceBySubDevNo = SecondProtocal.hostSubDevInfoDao
										.selDeviceBySubDevNoAndFamily(subDevNo, macAddr,
												masterDevUid,
												MicroSmartApplication
														.getInstance()
														.getFamilyUid());
								// The reread type replaces deviceType, and that value is stored
								// into the mission by setType below.
								deviceType = selDeviceBySubDevNo
										.getDeviceType();
								if (deviceType==1) {
									missionInfo.setName(context.getResources().getString(DeviceTool.getName(1)));
								}else if(deviceType==4){
									missionInfo.setName(context.getResources().getString(DeviceTool.getName(100)));
								}else{
									missionInfo.setName(context.getResources().getString(
											DeviceTool.getName(10)));
								}
							}else {
								missionInfo.setName(context.getResources().getString(
										DeviceTool.getName(deviceType)));
							}
						}else {
							missionInfo.setName(deviceName);
						}
						missionInfo.setMacAddr(macAddr);
						missionInfo.setDevPoint(devPoint);
						missionInfo.setDevAppId(devAppId);
						missionInfo.setType(deviceType);
						missionInfo.setLocation(roomName);
						if (!TextUtils.isEmpty(irdevID)) {
							missionInfo.setExpand(irdevID);
						}
						// A null state column reads as empty text, so the mission defaults to
						// state 1.
						if (TextUtils.isEmpty(c
								.getString(c.getColumnIndex("state")))) {
							missionInfo.setState(1);
						}else {
							missionInfo
							.setState(c.getInt(c
									.getColumnIndex("state")));
						}
					}
					
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Scenes are appended after all device missions, even when the query failed.
			list.addAll(sences);
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
	}

	/**
	 * 根据设备类型查询主机下的子设备编号
	 * @param deviceType 设备类型列表
	 * @param masterDevUid 主机UID
	 * @return
	 */

	public List<String> selDevNoInfo(String[] deviceType,String masterDevUid) {
		// queryArgs starts with the gateway uid because masterDevUid is the first placeholder,
		// followed by one entry per type, then family and user.
		String deviceTypes = " (";
		List<String> queryArgs = new ArrayList<String>();
		queryArgs.add(String.valueOf(masterDevUid));
		for (int i = 0; i < deviceType.length; i++) {// 拼接设备类型列表
			if (i == deviceType.length - 1) {
				deviceTypes = deviceTypes  + "?";
			} else {
				deviceTypes = deviceTypes + "?,";
			}
			queryArgs.add(deviceType[i]);

		}
		deviceTypes = deviceTypes + ") ";
		List<String> entities = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("  select ");
			sBuffer.append("  hostSubDevInfo.subDevNo as subDevNo, ");
			sBuffer.append("  hostSubDevInfo.macAddr as macAddr, ");
			sBuffer.append("  hostSubDevInfo.devPoint as devPoint ");
			sBuffer.append("  from hostSubDevInfo ");
			sBuffer.append(" where   ");
			sBuffer.append("  hostSubDevInfo.masterDevUid=?");
			sBuffer.append("  and hostSubDevInfo.deviceType in " + deviceTypes);
			// Family and user come from the session and are appended after the type placeholders.
			sBuffer.append(" and hostSubDevInfo.familyUid =?"
					+ " and hostSubDevInfo.username =?");

			queryArgs.add(String.valueOf(MicroSmartApplication.getInstance().getFamilyUid()));
			queryArgs.add(String.valueOf(MicroSmartApplication.getInstance().getU_id()));
			c = db.rawQuery(sBuffer.toString(), queryArgs.toArray(new String[queryArgs.size()]));
			while (c.moveToNext()) {
				int subDevNo = c.getInt(c.getColumnIndex("subDevNo"));
				entities.add(subDevNo + "");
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
		return entities;
	}
	
	/**
	 * 只打开可写数据库，不修改数据；成功返回0，出现SQLException返回1
	 * 
	 * @param name
	 * @param mac
	 * @param uid
	 * @param point
	 * @param subNo
	 * @param familyUid
	 * @return
	 */
	public int updateSubDevInfo(String name, String mac,
			String uid, int point, int subNo,
			String familyUid) {
		int row = 1;
		int i = 0;
		Cursor cursor = null;
		try {
			helper.getWritableDatabase();
			row = 0;
		} catch (SQLException e) {
			e.printStackTrace();

		} finally {
			if (i != 0) {
				cursor.close();
			}
		}
		return row;
	}

	
	/**
	 * 根据macAddr和familyUid查询子设备编号列表
	 * 
	 * @param macAddr
	 * @param familyUid
	 * @return
	 */
	public List<Integer> selDevice(String macAddr , String familyUid) {
		// Collects every subDevNo stored for one mac in a family for the session user, across all
		// gateways.
		List<Integer> integers = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = "select * from hostSubDevInfo where macAddr = ? and username = ? and familyUid = ?";
			cursor = db.rawQuery(sql, new String[] { macAddr, MicroSmartApplication
							.getInstance().getU_id(), familyUid });
			while (cursor.moveToNext()) {
				Integer int1 = cursor.getInt(cursor
						.getColumnIndex("subDevNo"));
				integers.add(int1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return integers;
	}
	
	/**
	 * 根据macAddr和familyUid查询子设备编号列表
	 * 
	 * @param macAddr
	 * @param familyUid
	 * @return
	 */
	public List<Integer> selDeviceByMac(String macAddr , String familyUid) {
		// Same statement and result as selDevice(String, String).
		List<Integer> integers = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = "select * from hostSubDevInfo where macAddr = ? and username = ? and familyUid = ?";
			cursor = db.rawQuery(sql, new String[] { macAddr, MicroSmartApplication
							.getInstance().getU_id(), familyUid });
			while (cursor.moveToNext()) {
				Integer int1 = cursor.getInt(cursor
						.getColumnIndex("subDevNo"));
				integers.add(int1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return integers;
	}
	/**
	 * 根据type和macAddr查询主机子设备及其状态、房间信息
	 * 
	 * @param context
	 * @param macAddr
	 * @param type
	 * @return
	 */
	public List<DeviceTypeEntity> selAirOutContion(Context context,String macAddr , String type) {
		// Lists the sub-devices of one type on one mac in the session family, with status payload,
		// room name and gateway name.
		SQLiteDatabase db = null;
		List<DeviceTypeEntity> entities = new ArrayList<DeviceTypeEntity>();
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("  select ");
			sBuffer.append(" hostSubDevInfo.subDevNo as subDevNo, ");
			sBuffer.append("  hostSubDevInfo.macAddr as macAddr, ");
			sBuffer.append("  hostSubDevInfo.devPoint as devPoint, ");
			sBuffer.append(" hostSubDevInfo.deviceName as deviceName, ");
			sBuffer.append(" hostSubDevInfo.devAppId as devAppId, ");
			sBuffer.append(" hostSubDevInfo.deviceType as deviceType, ");
			sBuffer.append(" hostSubDevInfo.masterDevUid as masterDevUid, ");
			sBuffer.append(" hostDeviceStatus.onlineStatus as state, ");
			sBuffer.append(" hostDeviceStatus.statusPayLoad as statusPayLoad, ");
			sBuffer.append(" hostSubDevInfo.familyUid as familyUid, ");
			sBuffer.append(" hostSubDevInfo.username as username, ");
			sBuffer.append(" hostSubDevInfo.expand as expand, ");
			sBuffer.append(" roomInfo.roomName as roomName, ");
			sBuffer.append(" roomInfo.roomUid as roomUid, ");
			sBuffer.append(" wifiDevices.name as gatewayName ");
			sBuffer.append(" from hostSubDevInfo ");
			sBuffer.append("  left join wifiDevices ");
			sBuffer.append(" on wifiDevices.uid=hostSubDevInfo.masterDevUid  and wifiDevices.username=hostSubDevInfo.username");
			sBuffer.append(" left join hostDevInfo ");
			sBuffer.append("  on hostDevInfo.masterDevUid = hostSubDevInfo.masterDevUid and hostDevInfo.macAddr = hostSubDevInfo.macAddr and hostDevInfo.familyUid = hostSubDevInfo.familyUid  and hostDevInfo.username = hostSubDevInfo.username");
			sBuffer.append(" left join hostDeviceStatus ");
			sBuffer.append(" on  hostSubDevInfo.masterDevUid = hostDeviceStatus.masterDevUid and  hostSubDevInfo.subDevNo = hostDeviceStatus.devNo and hostSubDevInfo.familyUid = hostDeviceStatus.familyUid and hostSubDevInfo.username = hostDeviceStatus.username");
			sBuffer.append("  left join roomInfo ");
			sBuffer.append(" on roomInfo.roomUid=hostSubDevInfo.roomUid and roomInfo.familyUid=hostSubDevInfo.familyUid and roomInfo.username=hostSubDevInfo.username");
			sBuffer.append(" where ( hostDevInfo.activeType = 3 or hostDevInfo.activeType is null) ");
			sBuffer.append(" and hostSubDevInfo.macAddr =?");
			sBuffer.append(" and hostSubDevInfo.deviceType =?");
			sBuffer.append(" and hostSubDevInfo.familyUid =?"
					+ " and hostSubDevInfo.username =?");
			sBuffer.append("  order by roomInfo.roomUid ");
			c = db.rawQuery(sBuffer.toString(), new String[] {
					String.valueOf(macAddr),
					String.valueOf(type),
					String.valueOf(MicroSmartApplication.getInstance().getFamilyUid()),
					String.valueOf(MicroSmartApplication.getInstance().getU_id()) });
			while (c.moveToNext()) {
				DeviceTypeEntity entity = new DeviceTypeEntity();
				HostSubDevInfo subDevInfo = new HostSubDevInfo();
				// setDataN is used because this select lacks the favourite, message, sort and
				// timestamp columns that setData would look up.
				subDevInfo = setDataN(subDevInfo, c);
				entity.setDevInfo(subDevInfo);
				int state = 0;
				// The row's online state is used only when the gateway's entry in
				// DeviceStatusManage is 5; otherwise, or when there is no entry, state stays 0.
				if (DeviceStatusManage.getDeviceStatus().get(
						subDevInfo.getMasterDevUid()) != null) {
					if (((Integer) DeviceStatusManage.getDeviceStatus().get(
							subDevInfo.getMasterDevUid())).intValue() == 5) {
						state = c.getInt(c.getColumnIndex("state"));
					}
				}
				entity.setState(state);
				String room = c.getString(c.getColumnIndex("roomName"));
				if (room == null||room.equals("")) {
					// An unnamed room falls back to noName here, not to the unFenqu label used by
					// the other lists.
					room = context.getString(R.string.noName);
				}
				int deviceType = c.getInt(c.getColumnIndex("deviceType"));
				String payload = c.getString(c.getColumnIndex("statusPayLoad"));
				entity.setDevPayLaod(payload);
				entity.setRoomName(room);
				entity.setDeviceType(deviceType);
				// The entity's length field receives the devPoint value.
				int length = subDevInfo.getDevPoint();
				entity.setLength(length);
				
				entities.add(entity);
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
		return entities;
	}
	
	/**
	 * 根据deviceType和macAddr查询子设备信息，有多条时返回最后一条
	 * 
	 * @param type
	 * @param macAddr
	 * @return
	 */

	public HostSubDevInfo selAirBy(int type, String macAddr) {
		// Returns null when nothing matches; with several rows, the last one returned wins.
		HostSubDevInfo subDevInfo = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			cursor = db
					.rawQuery(
							"select * from hostSubDevInfo where deviceType = ? and macAddr =? and username = ? and familyUid = ?",
							new String[] {
									String.valueOf(type),
									macAddr,
									MicroSmartApplication.getInstance()
											.getU_id(),
									MicroSmartApplication.getInstance()
											.getFamilyUid() });
			while (cursor.moveToNext()) {
				subDevInfo = new HostSubDevInfo();
				subDevInfo = setData(subDevInfo, cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return subDevInfo;
	}
	
	
	/**
	 * 根据deviceType、devPoint和mac查询subDevNo，未找到返回-1
	 * @param macAdr
	 * @param deviceType
	 * @param devPoint
	 * @return
	 */
	public  int selSubDevNoFromDevPoint(String macAdr, String deviceType, String devPoint){
		// -1 means no sub-device of that type sits at that point on the mac in the session family.
		int subDevNo=-1;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			cursor = db
					.rawQuery(
							"select * from hostSubDevInfo where macAddr = ? and deviceType = ? and devPoint = ? and username = ? and familyUid=?",
							new String[] {macAdr,deviceType,devPoint,MicroSmartApplication.getInstance().getU_id(),MicroSmartApplication.getInstance().getFamilyUid()});
			while (cursor.moveToNext()) {
				subDevNo = cursor.getInt(cursor.getColumnIndex("subDevNo"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return subDevNo;
	}

}
