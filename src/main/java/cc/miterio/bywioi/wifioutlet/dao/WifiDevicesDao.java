/*
 * Stores and reads device rows in the WifiDevices table through the database that DBHelper hands
 * out, and deletes the rows in related tables that belong to a device. Almost every statement is
 * scoped by uid, username and familyUid. Where a method takes no argument for the user or the
 * family, it reads getU_id() or getFamilyUid() from MicroSmartApplication at call time, so results
 * follow whichever user and family are active. Writes build ContentValues or parameterised SQL
 * from a WifiDevices object or from loose values. Reads copy cursor columns back into WifiDevices
 * objects, MainframeInfo objects or plain strings. Errors are printed and reported only through an
 * int status or an empty result.
 */
package cc.miterio.bywioi.wifioutlet.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.model.MainframeInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * Holds no state beyond the helper. Each method opens the database itself and closes any cursor it
 * opened before returning, so the methods need no particular call order.
 */
public class WifiDevicesDao {
	/**
	 * Source of every SQLiteDatabase used here. Methods call getReadableDatabase or
	 * getWritableDatabase on it per call and never close the database themselves.
	 */
	private DBHelper helper;
	private final String TAG = "wifiDevicesDao";

	/**
	 * Obtains the helper through DBHelper.getInstance instead of constructing a new one. The
	 * context is used only for that call.
	 */
	public WifiDevicesDao(Context context) {
		helper = DBHelper.getInstance(context);
	}

	/**
	 * Fills cv with every column an insert needs from outlet and returns the same object. Each put
	 * replaces a key that is already present, which lets insSockets reuse one ContentValues across
	 * rows without values from the previous outlet surviving. cc2530Version, firmVersion,
	 * bindStatus and zajStatus are not written, so inserts through this path leave those columns
	 * unset.
	 */
	private ContentValues setData(WifiDevices outlet, ContentValues cv)
	{
		cv.put("uNo", outlet.getuNo());
		cv.put("versionID", outlet.getVersionID());
		cv.put("uid", outlet.getUid());
		cv.put("roomUid", outlet.getRoomUid());
		cv.put("localPassword", outlet.getLocalPassword());
		cv.put("remotePassword", outlet.getRemotePassword());
		cv.put("name", outlet.getName());
		cv.put("icon", outlet.getIcon());
		cv.put("hardwVersion", outlet.getHardwVersion());
		cv.put("firmwareVersion", outlet.getFirmwareVersion());
		cv.put("netfirmwareVersion", outlet.getNetfirmwareVersion());
		cv.put("staticServerPort", outlet.getStaticServerPort());
		cv.put("staticServerIP", outlet.getStaticServerIP());
		cv.put("domainServerPort", outlet.getDomainServerPort());
		cv.put("domainName", outlet.getDomainName());
		cv.put("localStaticIP", outlet.getLocalStaticIP());
		cv.put("localGateway", outlet.getLocalGateway());
		cv.put("localNetMask", outlet.getLocalNetMask());
		cv.put("DHCPmode", outlet.getDHCPmode());
		cv.put("discoverMode", outlet.getDiscoverMode());
		cv.put("timeZoneSet", outlet.getTimeZoneSet());
		cv.put("timeZone", outlet.getTimeZone());
		cv.put("countdownType", outlet.getCountdownType());
		cv.put("command", outlet.getCommand());
		cv.put("second", outlet.getSecond());
		cv.put("model", outlet.getModel());
		String tempIp = "";
		if (outlet.getUdpIp() != null) {
			tempIp = outlet.getUdpIp().trim();
		}
		cv.put("udpIp", tempIp);
		cv.put("udpPort", outlet.getUdpPort());
		cv.put("time", outlet.getTime());
		cv.put("status", outlet.getStatus());
		cv.put("lightStatus", outlet.getLightStatus());
		cv.put("newFlag", outlet.getNewFlag());
		cv.put("username", outlet.getUsername());
		cv.put("type", outlet.getType());
		cv.put("areaId", outlet.getAreaId());
		cv.put("language", outlet.getLanguage());
		// familyUid comes from the active family in MicroSmartApplication, not from
		// outlet.getFamilyUid(). The two-argument insSocket is the way to target another family.
		cv.put("familyUid", MicroSmartApplication.getInstance().getFamilyUid());
		return cv;
	}

	/**
	 * Inserts one row built by setData. The row is filed under the active family whatever
	 * outlet.getFamilyUid() holds.
	 */
	public int insSocket(WifiDevices outlet) {
		LogUtil.d("insSockets()");
		int flag = 1;// 保存失败
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv = setData(outlet, cv);
			db.insert("WifiDevices", null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Writes the same column set as setData, but inline, so that familyUid comes from the
	 * argument. This is the insert path for a family other than the active one.
	 */
	public int insSocket(WifiDevices outlet, String familyUid) {
		LogUtil.d("insSockets()");
		int flag = 1;// 保存失败
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("uNo", outlet.getuNo());
			cv.put("versionID", outlet.getVersionID());
			cv.put("uid", outlet.getUid());
			cv.put("roomUid", outlet.getRoomUid());
			cv.put("localPassword", outlet.getLocalPassword());
			cv.put("remotePassword", outlet.getRemotePassword());
			cv.put("name", outlet.getName());
			cv.put("icon", outlet.getIcon());
			cv.put("hardwVersion", outlet.getHardwVersion());
			cv.put("firmwareVersion", outlet.getFirmwareVersion());
			cv.put("netfirmwareVersion", outlet.getNetfirmwareVersion());
			cv.put("staticServerPort", outlet.getStaticServerPort());
			cv.put("staticServerIP", outlet.getStaticServerIP());
			cv.put("domainServerPort", outlet.getDomainServerPort());
			cv.put("domainName", outlet.getDomainName());
			cv.put("localStaticIP", outlet.getLocalStaticIP());
			cv.put("localGateway", outlet.getLocalGateway());
			cv.put("localNetMask", outlet.getLocalNetMask());
			cv.put("DHCPmode", outlet.getDHCPmode());
			cv.put("discoverMode", outlet.getDiscoverMode());
			cv.put("timeZoneSet", outlet.getTimeZoneSet());
			cv.put("timeZone", outlet.getTimeZone());
			cv.put("countdownType", outlet.getCountdownType());
			cv.put("command", outlet.getCommand());
			cv.put("second", outlet.getSecond());
			cv.put("model", outlet.getModel());
			// Applies the same udpIp rule as setData: null becomes "" and any other value is
			// trimmed.
			String tempIp = "";
			if (outlet.getUdpIp() != null) {
				tempIp = outlet.getUdpIp().trim();
			}
			cv.put("udpIp", tempIp);
			cv.put("udpPort", outlet.getUdpPort());
			cv.put("time", outlet.getTime());
			cv.put("status", outlet.getStatus());
			cv.put("lightStatus", outlet.getLightStatus());
			cv.put("newFlag", outlet.getNewFlag());
			cv.put("username", outlet.getUsername());
			cv.put("type", outlet.getType());
			cv.put("areaId", outlet.getAreaId());
			cv.put("language", outlet.getLanguage());
			cv.put("familyUid", familyUid);
			db.insert("WifiDevices", null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Inserts each outlet through setData inside one transaction, so the whole batch is committed
	 * together rather than row by row. Every row gets the active familyUid. An empty list still
	 * opens and closes a transaction but inserts nothing.
	 */
	public int insSockets(List<WifiDevices> outlets) {
		LogUtil.d("insSockets()");
		int flag = 1;// 保存失败
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			// One ContentValues serves all rows. setData overwrites the same set of keys each
			// time, so nothing from the previous outlet carries over.
			ContentValues cv = new ContentValues();
			for (WifiDevices outlet : outlets) {
				cv = setData(outlet, cv);
				db.insert("WifiDevices", null, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		return flag;
	}

	/**
	 * Upserts a row keyed on the outlet's own uid, username and familyUid. When a row exists, only
	 * a subset of columns is rewritten, so roomUid, localPassword, icon, udpIp, udpPort, status,
	 * lightStatus, time, newFlag and type keep their stored values. Otherwise a full row is
	 * inserted. Returns 0 when the update changed a row or the insert path ran, and 1 when the
	 * update matched nothing. This is the only method here that rethrows: any exception is printed
	 * and wrapped in a new Exception.
	 */
	public int saveOrUpdateWifiDevices(WifiDevices outlet) throws Exception {
		int flag = 1;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			cursor = db
					.rawQuery(
							"select * from WifiDevices where uid = ? and username=? and familyUid = ?",
							new String[] { outlet.getUid(),
									outlet.getUsername(), outlet.getFamilyUid() });
			// 如果数据库中有数据则更新
			if (cursor.moveToNext()) {
				// The update reuses the lookup's three keys, so it targets exactly the rows the
				// select found.
				String whereClause = "uid=? and username=? and familyUid=?";
				String[] whereArgs = { outlet.getUid(), outlet.getUsername(),
						outlet.getFamilyUid() };

				ContentValues cv = new ContentValues();
				cv.put("uNo", outlet.getuNo());
				cv.put("versionID", outlet.getVersionID());
				cv.put("uid", outlet.getUid());
				cv.put("remotePassword", outlet.getRemotePassword());
				cv.put("name", outlet.getName());
				cv.put("hardwVersion", outlet.getHardwVersion());
				cv.put("firmwareVersion", outlet.getFirmwareVersion());
				cv.put("staticServerPort", outlet.getStaticServerPort());
				cv.put("staticServerIP", outlet.getStaticServerIP());
				cv.put("domainServerPort", outlet.getDomainServerPort());
				cv.put("domainName", outlet.getDomainName());
				cv.put("localStaticIP", outlet.getLocalStaticIP());
				cv.put("localGateway", outlet.getLocalGateway());
				cv.put("localNetMask", outlet.getLocalNetMask());
				cv.put("DHCPmode", outlet.getDHCPmode());
				cv.put("timeZone", outlet.getTimeZone());
				cv.put("model", outlet.getModel());
				String tempIP;
				tempIP = "";
				if (outlet.getUdpIp() != null) {
					tempIP = outlet.getUdpIp().trim();
				}
				tempIP = "";
				if (outlet.getCc2530Version() != null) {
					tempIP = outlet.getCc2530Version().trim();
				}
				// firmVersion and cc2530Version follow the udpIp rule: the value is trimmed, or
				// set to an empty string when null.
				String tempVer = "";
				if (outlet.getFirmVersion() != null) {
					tempVer = outlet.getFirmVersion().trim();
				}
				cv.put("cc2530Version", tempIP);
				cv.put("firmVersion", tempVer);
				// username is written from the signed-in user id, while the where clause matched
				// on outlet.getUsername().
				cv.put("username", MicroSmartApplication.getInstance()
						.getU_id());
				cv.put("familyUid", outlet.getFamilyUid());
				cv.put("areaId", outlet.getAreaId());
				cv.put("language", outlet.getLanguage());

				// 更新
				int count = db.update("WifiDevices", cv, whereClause, whereArgs);

				// update returns the number of rows changed. A count of 0 here means no row
				// matched at update time, even though the select found one.
				if (count <= 0) {
					flag = 1;
				} else {
					flag = 0;
				}

			} else {
				// 如果数据库中没有数据则插入
				ContentValues cv = new ContentValues();
				cv.put("uNo", outlet.getuNo());
				cv.put("versionID", outlet.getVersionID());
				cv.put("uid", outlet.getUid());
				cv.put("roomUid", outlet.getRoomUid());
				cv.put("localPassword", outlet.getLocalPassword());
				cv.put("remotePassword", outlet.getRemotePassword());
				cv.put("name", outlet.getName());
				cv.put("icon", outlet.getIcon());
				cv.put("hardwVersion", outlet.getHardwVersion());
				cv.put("firmwareVersion", outlet.getFirmwareVersion());
				cv.put("netfirmwareVersion", outlet.getNetfirmwareVersion());
				cv.put("staticServerPort", outlet.getStaticServerPort());
				cv.put("staticServerIP", outlet.getStaticServerIP());
				cv.put("domainServerPort", outlet.getDomainServerPort());
				cv.put("domainName", outlet.getDomainName());
				cv.put("localStaticIP", outlet.getLocalStaticIP());
				cv.put("localGateway", outlet.getLocalGateway());
				cv.put("localNetMask", outlet.getLocalNetMask());
				cv.put("DHCPmode", outlet.getDHCPmode());
				cv.put("discoverMode", outlet.getDiscoverMode());
				cv.put("timeZoneSet", outlet.getTimeZoneSet());
				cv.put("timeZone", outlet.getTimeZone());
				cv.put("countdownType", outlet.getCountdownType());
				cv.put("command", outlet.getCommand());
				cv.put("second", outlet.getSecond());
				cv.put("model", outlet.getModel());
				String tempIP = "";
				if (outlet.getUdpIp() != null) {
					tempIP = outlet.getUdpIp().trim();
				}
				cv.put("udpIp", tempIP);

				tempIP = "";
				if (outlet.getCc2530Version() != null) {
					tempIP = outlet.getCc2530Version().trim();
				}
				String tempVer = "";
				if (outlet.getFirmVersion() != null) {
					tempVer = outlet.getFirmVersion().trim();
				}
				cv.put("cc2530Version", tempIP);
				cv.put("firmVersion", tempVer);
				cv.put("udpPort", outlet.getUdpPort());
				cv.put("time", outlet.getTime());
				cv.put("status", outlet.getStatus());
				cv.put("lightStatus", outlet.getLightStatus());
				cv.put("newFlag", outlet.getNewFlag());
				cv.put("username", MicroSmartApplication.getInstance()
						.getU_id());
				cv.put("type", outlet.getType());
				cv.put("familyUid", outlet.getFamilyUid());
				// On insert, areaId and language get empty strings instead of null. The update
				// branch writes them as given.
				cv.put("areaId", outlet.getAreaId() == null ? "" : outlet.getAreaId());
				cv.put("language", outlet.getLanguage() == null ? "" :outlet.getLanguage());

				db.insert("WifiDevices", null, cv);

				// flag is still 1 when this path is reached, so the test fails and flag becomes 0,
				// the success value.
				if (flag <= 0) {
					flag = 1;
				} else {
					flag = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Wrapping keeps the caught exception as the cause, so the caller can still reach the
			// database error's stack trace.
			throw new Exception(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return flag;
	}

	/**
	 * Refreshes a row's configuration columns from outlet while keeping its live network state.
	 * The row is found by uid, outlet.getUsername() and the active family. udpIp, udpPort, status,
	 * lightStatus, time, newFlag and model are read from that row and written back unchanged;
	 * everything else, including roomUid and type, comes from outlet. When no row matches, nothing
	 * is inserted and 1 is returned. A return of 0 means the update changed at least one row.
	 */
	public int updOutlet(WifiDevices outlet) {
		LogUtil.d("updOutlet()-outlet=" + outlet);
		int flag = 1;// 保存失败
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			cursor = db
					.rawQuery(
							"select * from WifiDevices where uid = ? and username=? and familyUid=?",
							new String[] {
									outlet.getUid(),
									outlet.getUsername(),
									MicroSmartApplication.getInstance()
											.getFamilyUid() });
			if (cursor.moveToFirst()) {
				String udpIp = cursor.getString(cursor.getColumnIndex("udpIp"));
				int udpPort = cursor.getInt(cursor.getColumnIndex("udpPort"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				int lightStatus = cursor.getInt(cursor
						.getColumnIndex("lightStatus"));
				long time = cursor.getLong(cursor.getColumnIndex("time"));
				long newFlag = cursor.getLong(cursor.getColumnIndex("newFlag"));
				String model = cursor.getString(cursor.getColumnIndex("model"));
				ContentValues cv = new ContentValues();
				cv.put("uNo", outlet.getuNo());
				cv.put("versionID", outlet.getVersionID());
				cv.put("uid", outlet.getUid());
				cv.put("roomUid", outlet.getRoomUid());
				cv.put("localPassword", outlet.getLocalPassword());
				cv.put("remotePassword", outlet.getRemotePassword());
				cv.put("name", outlet.getName());
				cv.put("icon", outlet.getIcon());
				cv.put("hardwVersion", outlet.getHardwVersion());
				cv.put("firmwareVersion", outlet.getFirmwareVersion());
				cv.put("netfirmwareVersion", outlet.getNetfirmwareVersion());
				cv.put("staticServerPort", outlet.getStaticServerPort());
				cv.put("staticServerIP", outlet.getStaticServerIP());
				cv.put("domainServerPort", outlet.getDomainServerPort());
				cv.put("domainName", outlet.getDomainName());
				cv.put("localStaticIP", outlet.getLocalStaticIP());
				cv.put("localGateway", outlet.getLocalGateway());
				cv.put("localNetMask", outlet.getLocalNetMask());
				cv.put("DHCPmode", outlet.getDHCPmode());
				cv.put("discoverMode", outlet.getDiscoverMode());
				cv.put("timeZoneSet", outlet.getTimeZoneSet());
				cv.put("timeZone", outlet.getTimeZone());
				cv.put("countdownType", outlet.getCountdownType());
				cv.put("command", outlet.getCommand());
				cv.put("second", outlet.getSecond());
				cv.put("model", model);
				// The stored udpIp is trimmed on the way back, which strips the leading space that
				// updOutlet(String, ...) prepends. A null stored value makes trim() throw, and the
				// catch below turns that into a return of 1.
				cv.put("udpIp", udpIp.trim());
				cv.put("udpPort", udpPort);
				cv.put("time", time);
				cv.put("status", status);
				cv.put("lightStatus", lightStatus);
				cv.put("newFlag", newFlag);
				cv.put("type", outlet.getType());
				String tempIp = "";
				if (outlet.getCc2530Version() != null) {
					tempIp = outlet.getCc2530Version().trim();
				}
				String tempVer = "";
				if (outlet.getFirmVersion() != null) {
					tempVer = outlet.getFirmVersion().trim();
				}
				cv.put("cc2530Version", tempIp);
				cv.put("firmVersion", tempVer);
				// username is not in cv, so it keeps its stored value. familyUid is rewritten with
				// the same active family that the where clause pins.
				cv.put("familyUid", MicroSmartApplication.getInstance()
						.getFamilyUid());
				cv.put("areaId", outlet.getAreaId() == null ? "" : outlet.getAreaId());
				cv.put("language", outlet.getLanguage() == null ? "" :outlet.getLanguage());
				LogUtil.d("udpIp=" + udpIp + ",udpPort=" + udpPort
						+ ",status=" + status);
				String whereClause = "uid=? and username=? and familyUid=?";
				String[] whereArgs = {
						outlet.getUid(),
						outlet.getUsername(),
						MicroSmartApplication.getInstance().getFamilyUid() };
				int count = db.update("WifiDevices", cv, whereClause, whereArgs);
				if (count <= 0) {
					LogUtil.e("更新插座失败");
					flag = 1;
				} else {
					LogUtil.i("更新插座[" + outlet.getUid() + "]-["
							+ outlet.getName() + "]成功");
					flag = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return flag;
	}

	/**
	 * Lists rows of type '6' or '7' for the active family and signed-in user as MainframeInfo
	 * objects holding uid, username, familyUid, type and model. The type column is read with
	 * getInt, so a stored '6' arrives as 6 through SQLite's type conversion. Returns an empty list
	 * when nothing matches or the query fails.
	 */
	public List<MainframeInfo> selMainFrame() {
		List<MainframeInfo> list = new ArrayList<MainframeInfo>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			c = db.rawQuery(
					"select * from wifiDevices where familyUid = ? and username = ? "
							+ "and type in ('6','7')",
					new String[] {
							MicroSmartApplication.getInstance().getFamilyUid(),
							MicroSmartApplication.getInstance().getU_id() });
			while (c.moveToNext()) {
				MainframeInfo info = new MainframeInfo();
				info.setUid(c.getString(c.getColumnIndex("uid")));
				info.setUserName(c.getString(c.getColumnIndex("username")));
				info.setFamilyUid(c.getString(c.getColumnIndex("familyUid")));
				info.setType(c.getInt(c.getColumnIndex("type")));
				info.setModel(c.getString(c.getColumnIndex("model")));
				list.add(info);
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

	// 查找当前用户所有家庭的主机和摄像头
	public List<MainframeInfo> selAllSortMainFrame() {
		// Uses the same mapping as selMainFrame() but without the family filter, so each entry's
		// familyUid shows which family it belongs to. The query has no ORDER BY, so entries come
		// in whatever order SQLite returns them.
		List<MainframeInfo> list = new ArrayList<MainframeInfo>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			c = db.rawQuery(
					"select * from wifiDevices where username = ? "
							+ "and type in ('6','7')",
					new String[] { MicroSmartApplication.getInstance()
							.getU_id() });
			while (c.moveToNext()) {
				MainframeInfo info = new MainframeInfo();
				info.setUid(c.getString(c.getColumnIndex("uid")));
				info.setUserName(c.getString(c.getColumnIndex("username")));
				info.setFamilyUid(c.getString(c.getColumnIndex("familyUid")));
				info.setType(c.getInt(c.getColumnIndex("type")));
				info.setModel(c.getString(c.getColumnIndex("model")));
				list.add(info);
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

	// 获取用户主机名称
	public String selMainFrame(String uid) {
		// Looks up the name of a type '6' or '7' device with this uid in the active family. The
		// loop keeps the last row's name, and "" is returned when no row matches or the query
		// fails. A stored null name is returned as null.
		String name = "";
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			c = db.rawQuery(
					"select * from wifiDevices where familyUid = ? and username = ? "
							+ "and type in ('6','7') and uid = ?",
					new String[] {
							MicroSmartApplication.getInstance().getFamilyUid(),
							MicroSmartApplication.getInstance().getU_id(), uid });
			while (c.moveToNext()) {
				name = c.getString(c.getColumnIndex("name"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return name;
	}
	//获取主机type
	public String selMainFrameType(String uid) {
		// Unlike selMainFrame(String), no type filter applies, so a device of any type with this
		// uid in the active family is found. Returns the type as stored text, for example "6",
		// taken from the last matching row, or "" when none match.
		String type = "";
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			c = db.rawQuery(
					"select * from wifiDevices where familyUid = ? and username = ? "
							+ " and uid = ?",
					new String[] {
							MicroSmartApplication.getInstance().getFamilyUid(),
							MicroSmartApplication.getInstance().getU_id(), uid });
			while (c.moveToNext()) {
				type = c.getString(c.getColumnIndex("type"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return type;
	}

	/**
	 * Despite its name, the query has no type filter. It returns every device of the signed-in
	 * user in familyUid, mapped to the same five MainframeInfo fields as selMainFrame().
	 */
	public List<MainframeInfo> selMainFrameByFamilyUid(String familyUid) {
		List<MainframeInfo> list = new ArrayList<MainframeInfo>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			c = db.rawQuery(
					"select * from wifiDevices where familyUid = ? and username = ?",
					new String[] {
							familyUid,
							MicroSmartApplication.getInstance().getU_id() });
			while (c.moveToNext()) {
				MainframeInfo info = new MainframeInfo();
				info.setUid(c.getString(c.getColumnIndex("uid")));
				info.setUserName(c.getString(c.getColumnIndex("username")));
				info.setFamilyUid(c.getString(c.getColumnIndex("familyUid")));
				info.setType(c.getInt(c.getColumnIndex("type")));
				info.setModel(c.getString(c.getColumnIndex("model")));
				list.add(info);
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
	 * Copies one select * row into outlet and returns it. username and familyUid are set from
	 * MicroSmartApplication rather than from the row, so an object read from another family
	 * reports the active family. cc2530Version, bindStatus and apStatus are not read; firmVersion,
	 * areaId, language and zajStatus are. Each column is looked up by name, so the cursor must
	 * carry all of them.
	 */
	private WifiDevices setData(WifiDevices outlet, Cursor cursor) {
		outlet.setuNo(cursor.getInt(cursor.getColumnIndex("uNo")));
		outlet.setVersionID(cursor.getString(cursor
				.getColumnIndex("versionID")));
		outlet.setUid(cursor.getString(cursor.getColumnIndex("uid")));
		outlet.setRoomUid(cursor.getString(cursor.getColumnIndex("roomUid")));
		outlet.setLocalPassword(cursor.getString(cursor
				.getColumnIndex("localPassword")));
		outlet.setRemotePassword(cursor.getString(cursor
				.getColumnIndex("remotePassword")));
		outlet.setName(cursor.getString(cursor.getColumnIndex("name")));
		outlet.setIcon(cursor.getInt(cursor.getColumnIndex("icon")));
		outlet.setHardwVersion(cursor.getString(cursor
				.getColumnIndex("hardwVersion")));
		outlet.setFirmwareVersion(cursor.getString(cursor
				.getColumnIndex("firmwareVersion")));
		outlet.setFirmVersion(cursor.getString(cursor
				.getColumnIndex("firmVersion")));
		outlet.setNetfirmwareVersion(cursor.getString(cursor
				.getColumnIndex("netfirmwareVersion")));
		outlet.setStaticServerPort(cursor.getInt(cursor
				.getColumnIndex("staticServerPort")));
		outlet.setStaticServerIP(cursor.getString(cursor
				.getColumnIndex("staticServerIP")));
		outlet.setDomainServerPort(cursor.getInt(cursor
				.getColumnIndex("domainServerPort")));
		outlet.setDomainName(cursor.getString(cursor
				.getColumnIndex("domainName")));
		outlet.setLocalStaticIP(cursor.getString(cursor
				.getColumnIndex("localStaticIP")));
		outlet.setLocalGateway(cursor.getString(cursor
				.getColumnIndex("localGateway")));
		outlet.setLocalNetMask(cursor.getString(cursor
				.getColumnIndex("localNetMask")));
		outlet.setDHCPmode(cursor.getInt(cursor.getColumnIndex("DHCPmode")));
		outlet.setDiscoverMode(cursor.getInt(cursor
				.getColumnIndex("discoverMode")));
		outlet.setTimeZoneSet(cursor.getInt(cursor
				.getColumnIndex("timeZoneSet")));
		outlet.setTimeZone(cursor.getInt(cursor.getColumnIndex("timeZone")));
		outlet.setCountdownType(cursor.getInt(cursor
				.getColumnIndex("countdownType")));
		outlet.setCommand(cursor.getInt(cursor.getColumnIndex("command")));
		outlet.setSecond(cursor.getInt(cursor.getColumnIndex("second")));
		outlet.setModel(cursor.getString(cursor.getColumnIndex("model")));
		outlet.setUdpIp(cursor.getString(cursor.getColumnIndex("udpIp")));
		outlet.setUdpPort(cursor.getInt(cursor.getColumnIndex("udpPort")));
		outlet.setTime(cursor.getLong(cursor.getColumnIndex("time")));
		outlet.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		outlet.setLightStatus(cursor.getInt(cursor
				.getColumnIndex("lightStatus")));
		outlet.setNewFlag(cursor.getInt(cursor.getColumnIndex("newFlag")));
		outlet.setUsername(MicroSmartApplication.getInstance().getU_id());
		outlet.setFamilyUid(MicroSmartApplication.getInstance().getFamilyUid());
		outlet.setType(cursor.getString(cursor.getColumnIndex("type")));
		outlet.setAreaId(cursor.getString(cursor.getColumnIndex("areaId")));
		outlet.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
		outlet.setZajStatus(cursor.getInt(cursor.getColumnIndex("zajStatus")));
		return outlet;
	}

	/**
	 * Returns full WifiDevices objects for the signed-in user's type '6' rows across all families.
	 * Because setData supplies familyUid, every object carries the active familyUid whatever its
	 * row holds.
	 */
	public List<WifiDevices> selAllMainFrame() {
		List<WifiDevices> outlets = new ArrayList<WifiDevices>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(
					"select * from wifiDevices where  username = ? "
							+ "and type = '6' ", new String[] { MicroSmartApplication.getInstance().getU_id() });
			while (cursor.moveToNext()) {
				WifiDevices outlet = new WifiDevices();
				outlet = setData(outlet, cursor);
				outlets.add(outlet);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return outlets;
	}
	//查询该用户下属于该家庭的主机
	public List<WifiDevices> selAllMainFramesByFamilyUid(String familyId) {
		// Returns the signed-in user's type '6' and '7' rows in familyId, filled by setData. Each
		// object's familyUid is the active family, which equals familyId only when the caller
		// passes the active family.
		SQLiteDatabase db = null;
		List<WifiDevices> outlets = new ArrayList<WifiDevices>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(
					"select * from wifiDevices where  username = ? "
							+ "and type in('6','7') and familyUid = ?", new String[] { MicroSmartApplication.getInstance().getU_id(),familyId });
			while (cursor.moveToNext()) {
				WifiDevices outlet = new WifiDevices();
				outlet = setData(outlet, cursor);
				outlets.add(outlet);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return outlets;
	}
	/**
	 * Uses the same filter as selAllMainFramesByFamilyUid with the active family, but the mapping
	 * is inline and narrower than setData. roomUid, firmVersion, areaId, language and zajStatus
	 * are left unset on the returned objects.
	 */
	public List<WifiDevices> selAllMainFrameByFamilyUid() {
		SQLiteDatabase db = null;
		List<WifiDevices> outlets = new ArrayList<WifiDevices>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(
					"select * from wifiDevices where  username = ? "
							+ "and type in('6','7') and familyUid = ?", new String[] { MicroSmartApplication.getInstance().getU_id(),MicroSmartApplication.getInstance().getFamilyUid() });
			while (cursor.moveToNext()) {
				WifiDevices outlet = new WifiDevices();
				outlet.setuNo(cursor.getInt(cursor.getColumnIndex("uNo")));
				outlet.setVersionID(cursor.getString(cursor
						.getColumnIndex("versionID")));
				outlet.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				outlet.setLocalPassword(cursor.getString(cursor
						.getColumnIndex("localPassword")));
				outlet.setRemotePassword(cursor.getString(cursor
						.getColumnIndex("remotePassword")));
				outlet.setName(cursor.getString(cursor.getColumnIndex("name")));
				outlet.setIcon(cursor.getInt(cursor.getColumnIndex("icon")));
				outlet.setHardwVersion(cursor.getString(cursor
						.getColumnIndex("hardwVersion")));
				outlet.setFirmwareVersion(cursor.getString(cursor
						.getColumnIndex("firmwareVersion")));
				outlet.setNetfirmwareVersion(cursor.getString(cursor
						.getColumnIndex("netfirmwareVersion")));
				outlet.setStaticServerPort(cursor.getInt(cursor
						.getColumnIndex("staticServerPort")));
				outlet.setStaticServerIP(cursor.getString(cursor
						.getColumnIndex("staticServerIP")));
				outlet.setDomainServerPort(cursor.getInt(cursor
						.getColumnIndex("domainServerPort")));
				outlet.setDomainName(cursor.getString(cursor
						.getColumnIndex("domainName")));
				outlet.setLocalStaticIP(cursor.getString(cursor
						.getColumnIndex("localStaticIP")));
				outlet.setLocalGateway(cursor.getString(cursor
						.getColumnIndex("localGateway")));
				outlet.setLocalNetMask(cursor.getString(cursor
						.getColumnIndex("localNetMask")));
				outlet.setDHCPmode(cursor.getInt(cursor.getColumnIndex("DHCPmode")));
				outlet.setDiscoverMode(cursor.getInt(cursor
						.getColumnIndex("discoverMode")));
				outlet.setTimeZoneSet(cursor.getInt(cursor
						.getColumnIndex("timeZoneSet")));
				outlet.setTimeZone(cursor.getInt(cursor.getColumnIndex("timeZone")));
				outlet.setCountdownType(cursor.getInt(cursor
						.getColumnIndex("countdownType")));
				outlet.setCommand(cursor.getInt(cursor.getColumnIndex("command")));
				outlet.setSecond(cursor.getInt(cursor.getColumnIndex("second")));
				outlet.setModel(cursor.getString(cursor.getColumnIndex("model")));
				outlet.setUdpIp(cursor.getString(cursor.getColumnIndex("udpIp")));
				outlet.setUdpPort(cursor.getInt(cursor.getColumnIndex("udpPort")));
				outlet.setTime(cursor.getLong(cursor.getColumnIndex("time")));
				outlet.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				outlet.setLightStatus(cursor.getInt(cursor
						.getColumnIndex("lightStatus")));
				outlet.setNewFlag(cursor.getInt(cursor.getColumnIndex("newFlag")));
				outlet.setUsername(MicroSmartApplication.getInstance().getU_id());
				outlet.setFamilyUid(MicroSmartApplication.getInstance().getFamilyUid());
				outlet.setType(cursor.getString(cursor.getColumnIndex("type")));
				outlets.add(outlet);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return outlets;
	}

	/**
	 * Records a device seen on the network and reports whether it is new. For an existing row
	 * (uid, active family, username) it rewrites password, model, time, status, udpIp, udpPort,
	 * type and lightStatus, keeps newFlag, and returns the stored newFlag. For an unknown uid it
	 * inserts a minimal row with newFlag 1 and returns 1. For example, a row with newFlag 0
	 * returns 0, while a first sighting keeps returning 1 until updAllOutletNewFlag clears it.
	 */
	public int updOutlet(String uid, String localPassword, String model,
			long time, int status, String ip, int port, int lightStatus,
			String username, String type) {
		LogUtil.d("updOutlet()-uid=" + uid
				+ ",model=" + model + ",time=" + time + ",status=" + status
				+ ",ip=" + ip + ",port=" + port);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// Stays 0 if the select throws SQLException, so a failed lookup reads as not new.
		int newFlag = 0;
		try {
			db = helper.getWritableDatabase();
			cursor = db.rawQuery("select * from WifiDevices where uid = ?"
					+ " and familyUid = ?" + " and username= ?",
					new String[] {
							String.valueOf(uid),
							String.valueOf(MicroSmartApplication.getInstance()
									.getFamilyUid()),
							String.valueOf(username) });
			// Only the first matching row is read. Its newFlag is kept so the update can write it
			// back unchanged and the method can return it.
			if (cursor.moveToFirst()) {
				newFlag = cursor.getInt(cursor.getColumnIndex("newFlag"));
				// model和udpIp按原有格式保存，值前带一个空格
				String sql = "update WifiDevices set localPassword = ? , "
						+ "model = ? , "
						+ "time =  " + time + " , " + "status =  " + status
						+ " , " + "udpIp = ? ,udpPort = " + port
						+ " ,newFlag = " + newFlag + " , " + "type  = ?"
						+ " ,lightStatus=" + lightStatus + " where uid = ?"
						+ " and familyUid= ?  and username= ?";
				// time, status, port, newFlag and lightStatus are primitives joined into the
				// statement text, while the strings go through bind arguments. model and ip get
				// the leading space that the comment above describes; queryModelByUid and
				// updOutlet(WifiDevices) trim it off when reading.
				db.execSQL(sql, new Object[] {
						localPassword,
						" " + model,
						" " + ip,
						type,
						String.valueOf(uid),
						String.valueOf(MicroSmartApplication.getInstance()
								.getFamilyUid()),
						String.valueOf(username) });
				LogUtil.i("updOutlet()-更新插座-uid=" + uid + ",newFlag=" + newFlag);
			} else {
				// 保存数据到数据库
				ContentValues cv = new ContentValues();
				// On this insert path, model is stored exactly as passed and ip is trimmed,
				// without the leading space that the update path adds. Columns not listed here are
				// left unset.
				cv.put("familyUid", MicroSmartApplication.getInstance()
						.getFamilyUid());
				cv.put("uid", uid);
				cv.put("localPassword", localPassword);
				cv.put("model", model);
				cv.put("udpIp", ip.trim());
				cv.put("udpPort", port);
				cv.put("username", username);
				cv.put("time", time);
				cv.put("status", status);
				cv.put("lightStatus", lightStatus);
				cv.put("newFlag", 1);
				// newFlag is both stored and returned as 1, so the caller can treat this uid as
				// newly discovered.
				newFlag = 1;
				cv.put("type", type);
				// A failed insert is only printed here, and the finally block only logs. The
				// method still returns 1 because newFlag was already set.
				try {
					db.insert("WifiDevices", null, cv);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					LogUtil.i("updOutlet()-接收到新[" + uid + "]插座,ip=" + ip);
				}
			}
		} catch (SQLException e) {
			// Only SQLException is caught here, so other runtime exceptions, such as a null ip
			// reaching trim(), propagate to the caller.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return newFlag;
	}

	// 修改云朵摄像头名称
	public int updYunDuoName(String uid, String name) {
		// Renames every row with this uid in the active family, whichever username owns it, since
		// the where clause has no username. Returns 0 once execSQL runs without an exception, even
		// if no row matched.
		int flag = 1;// 保存失败
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getWritableDatabase();
			String sql = "update WifiDevices set name = ?"
					+ " where familyUid= ?"
					+ " and uid = ?";
			db.execSQL(sql, new Object[] { name,
					MicroSmartApplication.getInstance().getFamilyUid(), uid });
			flag = 0;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return flag;
	}

	/**
	 * Moves one device to roomUid in the given family for the signed-in user. Returns 0 whenever
	 * the statement runs, whether or not a row matched; updRoomUid instead returns 0 only when a
	 * row changed.
	 */
	public int updWifiDeviceRoomUid(String roomUid, String familyUid, String uid) {
		int flag = 1;// 保存失败
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getWritableDatabase();
			String sql = "update WifiDevices set roomUid = ?"
					+ " where username= ?"
					+ " and uid = ? and familyUid = ?";
			db.execSQL(sql, new Object[] { roomUid,
					MicroSmartApplication.getInstance().getU_id(), uid,
					familyUid });
			flag = 0;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return flag;
	}

	/**
	 * Assigns familyUid to the signed-in user's devices whose familyUid is null, issuing one
	 * update per uid found. Nothing is returned, and failures are only printed.
	 */
	public void updWifiDevicesFamilyUid(String familyUid) {
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			c = db.rawQuery(
					"select * from WifiDevices where  familyUid is null and username = ?",
					new String[] { MicroSmartApplication.getInstance()
							.getU_id() });
			// Each row found contributes only its uid. The update is keyed on the signed-in user
			// and that uid.
			while (c.moveToNext()) {
				ContentValues values = new ContentValues();
				values.put("familyUid", familyUid);
				String whereClause = " username =? and uid=?";
				String[] whereArgs = {
						MicroSmartApplication.getInstance().getU_id(),
						c.getString(c.getColumnIndex("uid")) };
				db.update("WifiDevices", values, whereClause, whereArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Sets status for one uid in the active family. status is an int joined into the SQL text,
	 * while the keys are bound. Returns 0 when execSQL completes, whether or not a row matched.
	 */
	public int updOutletStatus(String uid, int status, String username) {
		LogUtil.d("updOutletStatus()-uid=" + uid + ",status=" + status);
		int flag = 1;// 保存失败
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getWritableDatabase();
			String sql = "update WifiDevices set status = " + status
					+ " where uid = ?" + " and familyUid= ?"
					+ " and username= ?";
			db.execSQL(sql, new Object[] { uid,
					MicroSmartApplication.getInstance().getFamilyUid(),
					username });
			flag = 0;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return flag;
	}

	/**
	 * Writes the same status to every device of username in the active family; for example,
	 * updAllOutletStatus(0, user) sets all of them to 0 in one statement. Returns 0 unless execSQL
	 * throws SQLException.
	 */
	public int updAllOutletStatus(int status, String username) {
		int flag = 1;// 保存失败
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getWritableDatabase();
			String sql = "update WifiDevices set status = " + status
					+ " where  familyUid = ?"
					+ " and username= ?";
			db.execSQL(sql, new Object[] {
					MicroSmartApplication.getInstance().getFamilyUid(),
					username });
			flag = 0;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return flag;
	}

	/**
	 * Sets timeZone for one uid in the active family. Errors are printed and nothing is reported
	 * to the caller. updGatewayTimeZone is the variant that also writes areaId and has no family
	 * filter.
	 */
	public void updSocketTimeZone(String uid, int timeZone, String username) {
		LogUtil.d("updSocketTimeZone()-uid=" + uid + ",timeZone=" + timeZone);
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			String sql = "update WifiDevices set timeZone = " + timeZone
					+ " where uid = ?" + " and familyUid= ?"
					+ " and username= ?";
			db.execSQL(sql, new Object[] { uid,
					MicroSmartApplication.getInstance().getFamilyUid(),
					username });
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears newFlag to 0 on every device of username in the active family, ending the new state
	 * that updOutlet(String, ...) sets on a first sighting. Returns 0 unless the statement throws
	 * SQLException.
	 */
	public int updAllOutletNewFlag(String username) {
		LogUtil.d("updAllOutletNewFlag()");
		int flag = 1;// 保存失败
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getWritableDatabase();
			String sql = "update WifiDevices set newFlag = 0 " + "where familyUid = ?"
					+ " and username= ?";
			db.execSQL(sql, new Object[] {
					MicroSmartApplication.getInstance().getFamilyUid(),
					username });
			flag = 0;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return flag;
	}

	/**
	 * Works like the one-argument form but for an explicit family, so flags can be cleared in a
	 * family that is not active.
	 */
	public int updAllOutletNewFlag(String username, String familyUid) {
		LogUtil.d("updAllOutletNewFlag()");
		int flag = 1;// 保存失败
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getWritableDatabase();
			String sql = "update WifiDevices set newFlag = 0 where familyUid = ?"
					+ " and username= ?";
			db.execSQL(sql, new Object[] { familyUid, username });
			flag = 0;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return flag;
	}

	/**
	 * Runs delInfo for one device inside a transaction. The result is 0 once delInfo completes and
	 * 1 if it throws SQLException. delGateway with the same arguments does the same work but
	 * reports success as 1.
	 */
	public int delMainFrameByFamilyUid(String uid, String username,
			String familyUid) {
		int ret = 1;// 保存失败
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			delInfo(db, uid, username, familyUid);
			ret = 0;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		return ret;
	}

	/**
	 * Removes one device row and its wifiDevicesVersion, countdown and timming rows for username
	 * in the active family, all in one transaction. Unlike delInfo, it leaves host, lock, ir,
	 * KeysBind, mesgRecord and push_rule rows alone. Returns 0 when all four deletes ran.
	 */
	public int delOutletByUid(String uid, String username) {
		int ret = 1;// 保存失败
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			db.execSQL("delete from WifiDevices where uid = ? and username=? and familyUid=?",
					new Object[] { uid, username, MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL("delete from wifiDevicesVersion where uid = ? and username=? and familyUid=?",
					new Object[] { uid, username, MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL("delete from countdown where uid = ? and username=?  and familyUid=?",
					new Object[] { uid, username, MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL("delete from timming where uid = ? and username=? and familyUid=?",
					new Object[] {  uid, username, MicroSmartApplication.getInstance().getFamilyUid() });
			ret = 0;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		return ret;
	}

	/**
	 * 删除主机 根据uid
	 **/

	public int delMainFrameByUid(String uid, String username) {
		// Clears every table whose masterDevUid equals uid for the signed-in user and active
		// family, from host status through KeysBind and mesgRecord. It deletes no WifiDevices or
		// wifiDevicesVersion row. Each statement takes the user id from MicroSmartApplication.
		// Returns 0 when every delete ran.
		int ret = 1;// 保存失败
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			db.execSQL(
					"delete from hostDeviceStatus where masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from hostDevInfo where masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from hostSubDevInfo where masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from hostSceneInfo where masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from HostStewardInfo where masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from hostTaskInfo where masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from HostLimitInfo where masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from HostTriggerInfo where masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from lockUser where  masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from lockSetting where  masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			// irCode and irChannelInfo are removed through a subquery on irInfo, so irInfo must be
			// deleted after them. Reversing the order would leave the subqueries nothing to match
			// and would orphan those rows. The three ir deletes match on the user only, not on the
			// family.
			db.execSQL(
					"delete from irCode where irDevID in ( select irDevID from irInfo where  masterDevUid = ? and username = ?  )",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id() });
			db.execSQL(
					"delete from irChannelInfo where irDevID in ( select irDevID from irInfo where  masterDevUid = ? and username = ?  )",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id() });
			db.execSQL(
					"delete from irInfo where  masterDevUid = ? and username = ? ",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id() });
			db.execSQL(
					"delete from KeysBind where  masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from mesgRecord where  masterDevUid = ? and username = ? and familyUid =?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			LogUtil.e("mesgRecordWifiDevicesDao3");
			ret = 0;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		return ret;
	}

	/**
	 * Clears the same tables as delMainFrameByUid, with mesgRecord deleted first instead of last,
	 * plus push_rule rows keyed on deviceId. As in delMainFrameByUid, the WifiDevices row itself
	 * is kept. Returns 0 when every delete ran.
	 */
	public int delCameraByUid(String uid) {
		int ret = 1;// 保存失败
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			db.execSQL(
					"delete from mesgRecord where  masterDevUid = ? and username = ? and familyUid =?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from hostDeviceStatus where masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from hostDevInfo where masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from hostSubDevInfo where masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from hostSceneInfo where masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from HostStewardInfo where masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from hostTaskInfo where masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from HostLimitInfo where masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from HostTriggerInfo where masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from lockUser where  masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from lockSetting where  masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			// irInfo again goes last among the ir tables, because the two deletes before it find
			// their rows through irInfo.
			db.execSQL(
					"delete from irCode where irDevID in ( select irDevID from irInfo where  masterDevUid = ? and username = ?  )",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id() });
			db.execSQL(
					"delete from irChannelInfo where irDevID in ( select irDevID from irInfo where  masterDevUid = ? and username = ?  )",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id() });
			db.execSQL(
					"delete from irInfo where  masterDevUid = ? and username = ? ",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id() });
			db.execSQL(
					"delete from KeysBind where  masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from push_rule where deviceId = ? and username = ?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id() });

			LogUtil.e("mesgRecordWifiDevicesDao3");
			ret = 0;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		return ret;
	}

	/**
	 * Deletes the WifiDevices and wifiDevicesVersion rows of each uid for username in the active
	 * family, all inside one transaction. An empty list opens and closes the transaction without
	 * deleting anything. Dependent host, ir and lock rows are left; delGateways(List, String)
	 * removes those as well.
	 */
	public void delSockets(List<String> uids, String username) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			for (String uid : uids) {
				db.execSQL("delete from WifiDevices where uid = ? and username=? and familyUid=?",
						new Object[] { uid,username,MicroSmartApplication.getInstance().getFamilyUid() });
				db.execSQL("delete from wifiDevicesVersion where uid = ? and username=? and familyUid=?",
						new Object[] { uid,username,MicroSmartApplication.getInstance().getFamilyUid() });
			}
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
	 * Returns every device of username across all families, with familyUid taken from each row and
	 * username from the argument. Unlike queryOutletByUid, it leaves cc2530Version, firmVersion,
	 * bindStatus and apStatus unset. Each row is logged as it is read.
	 */
	public List<WifiDevices> queryAllOutlets(String username) {
		List<WifiDevices> outlets = new ArrayList<WifiDevices>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(
					"select * from WifiDevices where username= ? ",
					new String[] { username });
			while (cursor.moveToNext()) {
				WifiDevices outlet = new WifiDevices();
				outlet.setuNo(cursor.getInt(cursor.getColumnIndex("uNo")));
				outlet.setVersionID(cursor.getString(cursor
						.getColumnIndex("versionID")));
				outlet.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				outlet.setRoomUid(cursor.getString(cursor
						.getColumnIndex("roomUid")));
				outlet.setLocalPassword(cursor.getString(cursor
						.getColumnIndex("localPassword")));
				outlet.setRemotePassword(cursor.getString(cursor
						.getColumnIndex("remotePassword")));
				outlet.setName(cursor.getString(cursor.getColumnIndex("name")));
				outlet.setIcon(cursor.getInt(cursor.getColumnIndex("icon")));
				outlet.setHardwVersion(cursor.getString(cursor
						.getColumnIndex("hardwVersion")));
				outlet.setFirmwareVersion(cursor.getString(cursor
						.getColumnIndex("firmwareVersion")));
				outlet.setNetfirmwareVersion(cursor.getString(cursor
						.getColumnIndex("netfirmwareVersion")));
				outlet.setStaticServerPort(cursor.getInt(cursor
						.getColumnIndex("staticServerPort")));
				outlet.setStaticServerIP(cursor.getString(cursor
						.getColumnIndex("staticServerIP")));
				outlet.setDomainServerPort(cursor.getInt(cursor
						.getColumnIndex("domainServerPort")));
				outlet.setDomainName(cursor.getString(cursor
						.getColumnIndex("domainName")));
				outlet.setLocalStaticIP(cursor.getString(cursor
						.getColumnIndex("localStaticIP")));
				outlet.setLocalGateway(cursor.getString(cursor
						.getColumnIndex("localGateway")));
				outlet.setLocalNetMask(cursor.getString(cursor
						.getColumnIndex("localNetMask")));
				outlet.setDHCPmode(cursor.getInt(cursor.getColumnIndex("DHCPmode")));
				outlet.setDiscoverMode(cursor.getInt(cursor
						.getColumnIndex("discoverMode")));
				outlet.setTimeZoneSet(cursor.getInt(cursor
						.getColumnIndex("timeZoneSet")));
				outlet.setTimeZone(cursor.getInt(cursor.getColumnIndex("timeZone")));
				outlet.setCountdownType(cursor.getInt(cursor
						.getColumnIndex("countdownType")));
				outlet.setCommand(cursor.getInt(cursor.getColumnIndex("command")));
				outlet.setSecond(cursor.getInt(cursor.getColumnIndex("second")));
				outlet.setModel(cursor.getString(cursor.getColumnIndex("model")));
				outlet.setUdpIp(cursor.getString(cursor.getColumnIndex("udpIp")));
				outlet.setUdpPort(cursor.getInt(cursor.getColumnIndex("udpPort")));
				outlet.setTime(cursor.getLong(cursor.getColumnIndex("time")));
				outlet.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				outlet.setLightStatus(cursor.getInt(cursor
						.getColumnIndex("lightStatus")));
				outlet.setNewFlag(cursor.getInt(cursor.getColumnIndex("newFlag")));
				outlet.setUsername(username);
				outlet.setFamilyUid(cursor.getString(cursor.getColumnIndex("familyUid")));
				outlet.setType(cursor.getString(cursor.getColumnIndex("type")));
				outlet.setAreaId(cursor.getString(cursor.getColumnIndex("areaId")));
				outlet.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
				outlet.setZajStatus(cursor.getInt(cursor.getColumnIndex("zajStatus")));
				outlets.add(outlet);
				LogUtil.d("queryAllOutlets()-outlet=" + outlet);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return outlets;
	}

	/**
	 * Lists username's devices of types '1' to '4' in the active family whose bindStatus is 0. A
	 * row leaves this list once updOutletBindStatus gives it a nonzero bindStatus. The mapping
	 * matches queryAllOutlets, except that familyUid is the active family rather than the row's
	 * value.
	 */
	public List<WifiDevices> queryAllUnBindDevice(String username) {
		List<WifiDevices> outlets = new ArrayList<WifiDevices>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db
					.rawQuery(
							"select * from WifiDevices where bindStatus=0  and username= ? and familyUid =? and type in ('1','2','3','4') ",
							new String[] {
									username,
									MicroSmartApplication.getInstance()
											.getFamilyUid() });
			while (cursor.moveToNext()) {
				WifiDevices outlet = new WifiDevices();
				outlet.setuNo(cursor.getInt(cursor.getColumnIndex("uNo")));
				outlet.setVersionID(cursor.getString(cursor
						.getColumnIndex("versionID")));
				outlet.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				outlet.setRoomUid(cursor.getString(cursor
						.getColumnIndex("roomUid")));
				outlet.setLocalPassword(cursor.getString(cursor
						.getColumnIndex("localPassword")));
				outlet.setRemotePassword(cursor.getString(cursor
						.getColumnIndex("remotePassword")));
				outlet.setName(cursor.getString(cursor.getColumnIndex("name")));
				outlet.setIcon(cursor.getInt(cursor.getColumnIndex("icon")));
				outlet.setHardwVersion(cursor.getString(cursor
						.getColumnIndex("hardwVersion")));
				outlet.setFirmwareVersion(cursor.getString(cursor
						.getColumnIndex("firmwareVersion")));
				outlet.setNetfirmwareVersion(cursor.getString(cursor
						.getColumnIndex("netfirmwareVersion")));
				outlet.setStaticServerPort(cursor.getInt(cursor
						.getColumnIndex("staticServerPort")));
				outlet.setStaticServerIP(cursor.getString(cursor
						.getColumnIndex("staticServerIP")));
				outlet.setDomainServerPort(cursor.getInt(cursor
						.getColumnIndex("domainServerPort")));
				outlet.setDomainName(cursor.getString(cursor
						.getColumnIndex("domainName")));
				outlet.setLocalStaticIP(cursor.getString(cursor
						.getColumnIndex("localStaticIP")));
				outlet.setLocalGateway(cursor.getString(cursor
						.getColumnIndex("localGateway")));
				outlet.setLocalNetMask(cursor.getString(cursor
						.getColumnIndex("localNetMask")));
				outlet.setDHCPmode(cursor.getInt(cursor.getColumnIndex("DHCPmode")));
				outlet.setDiscoverMode(cursor.getInt(cursor
						.getColumnIndex("discoverMode")));
				outlet.setTimeZoneSet(cursor.getInt(cursor
						.getColumnIndex("timeZoneSet")));
				outlet.setTimeZone(cursor.getInt(cursor.getColumnIndex("timeZone")));
				outlet.setCountdownType(cursor.getInt(cursor
						.getColumnIndex("countdownType")));
				outlet.setCommand(cursor.getInt(cursor.getColumnIndex("command")));
				outlet.setSecond(cursor.getInt(cursor.getColumnIndex("second")));
				outlet.setModel(cursor.getString(cursor.getColumnIndex("model")));
				outlet.setUdpIp(cursor.getString(cursor.getColumnIndex("udpIp")));
				outlet.setUdpPort(cursor.getInt(cursor.getColumnIndex("udpPort")));
				outlet.setTime(cursor.getLong(cursor.getColumnIndex("time")));
				outlet.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				outlet.setLightStatus(cursor.getInt(cursor
						.getColumnIndex("lightStatus")));
				outlet.setNewFlag(cursor.getInt(cursor.getColumnIndex("newFlag")));
				outlet.setUsername(username);
				outlet.setFamilyUid(MicroSmartApplication.getInstance().getFamilyUid());
				outlet.setType(cursor.getString(cursor.getColumnIndex("type")));
				outlet.setAreaId(cursor.getString(cursor.getColumnIndex("areaId")));
				outlet.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
				outlet.setZajStatus(cursor.getInt(cursor.getColumnIndex("zajStatus")));
				outlets.add(outlet);
				LogUtil.d("queryAllOutlets()-outlet=" + outlet);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return outlets;
	}

	/**
	 * Returns username's devices of types '1' to '4' in every family. The query has no family
	 * filter, yet each object's familyUid is set to the active family rather than its row's value.
	 */
	public List<WifiDevices> queryAllHbOutlets(String username) {
		List<WifiDevices> outlets = new ArrayList<WifiDevices>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(
					"select * from WifiDevices where username= ?  "
							+ "and type in ('1','2','3','4') ",
					new String[] { username });
			while (cursor.moveToNext()) {
				WifiDevices outlet = new WifiDevices();
				outlet.setuNo(cursor.getInt(cursor.getColumnIndex("uNo")));
				outlet.setVersionID(cursor.getString(cursor
						.getColumnIndex("versionID")));
				outlet.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				outlet.setRoomUid(cursor.getString(cursor
						.getColumnIndex("roomUid")));
				outlet.setLocalPassword(cursor.getString(cursor
						.getColumnIndex("localPassword")));
				outlet.setRemotePassword(cursor.getString(cursor
						.getColumnIndex("remotePassword")));
				outlet.setName(cursor.getString(cursor.getColumnIndex("name")));
				outlet.setIcon(cursor.getInt(cursor.getColumnIndex("icon")));
				outlet.setHardwVersion(cursor.getString(cursor
						.getColumnIndex("hardwVersion")));
				outlet.setFirmwareVersion(cursor.getString(cursor
						.getColumnIndex("firmwareVersion")));
				outlet.setNetfirmwareVersion(cursor.getString(cursor
						.getColumnIndex("netfirmwareVersion")));
				outlet.setStaticServerPort(cursor.getInt(cursor
						.getColumnIndex("staticServerPort")));
				outlet.setStaticServerIP(cursor.getString(cursor
						.getColumnIndex("staticServerIP")));
				outlet.setDomainServerPort(cursor.getInt(cursor
						.getColumnIndex("domainServerPort")));
				outlet.setDomainName(cursor.getString(cursor
						.getColumnIndex("domainName")));
				outlet.setLocalStaticIP(cursor.getString(cursor
						.getColumnIndex("localStaticIP")));
				outlet.setLocalGateway(cursor.getString(cursor
						.getColumnIndex("localGateway")));
				outlet.setLocalNetMask(cursor.getString(cursor
						.getColumnIndex("localNetMask")));
				outlet.setDHCPmode(cursor.getInt(cursor.getColumnIndex("DHCPmode")));
				outlet.setDiscoverMode(cursor.getInt(cursor
						.getColumnIndex("discoverMode")));
				outlet.setTimeZoneSet(cursor.getInt(cursor
						.getColumnIndex("timeZoneSet")));
				outlet.setTimeZone(cursor.getInt(cursor.getColumnIndex("timeZone")));
				outlet.setCountdownType(cursor.getInt(cursor
						.getColumnIndex("countdownType")));
				outlet.setCommand(cursor.getInt(cursor.getColumnIndex("command")));
				outlet.setSecond(cursor.getInt(cursor.getColumnIndex("second")));
				outlet.setModel(cursor.getString(cursor.getColumnIndex("model")));
				outlet.setUdpIp(cursor.getString(cursor.getColumnIndex("udpIp")));
				outlet.setUdpPort(cursor.getInt(cursor.getColumnIndex("udpPort")));
				outlet.setTime(cursor.getLong(cursor.getColumnIndex("time")));
				outlet.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				outlet.setLightStatus(cursor.getInt(cursor
						.getColumnIndex("lightStatus")));
				outlet.setNewFlag(cursor.getInt(cursor.getColumnIndex("newFlag")));
				outlet.setUsername(username);
				outlet.setFamilyUid(MicroSmartApplication.getInstance().getFamilyUid());
				outlet.setType(cursor.getString(cursor.getColumnIndex("type")));
				outlet.setAreaId(cursor.getString(cursor.getColumnIndex("areaId")));
				outlet.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
				outlet.setZajStatus(cursor.getInt(cursor.getColumnIndex("zajStatus")));
				outlets.add(outlet);
				LogUtil.d("queryAllOutlets()-outlet=" + outlet);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return outlets;
	}

	/**
	 * Loads one device with this uid for username, in any family, reading the widest column set in
	 * this class, including apStatus, cc2530Version, firmVersion and bindStatus. When no row
	 * matches or the query fails, the result is a new WifiDevices with none of these setters
	 * applied, never null. Callers must therefore test its fields rather than the reference.
	 */
	public WifiDevices queryOutletByUid(String uid, String username) {
		Cursor cursor = null;
		WifiDevices outlet = new WifiDevices();
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery("select * from WifiDevices where uid = ?"
					+ " and username= ?", new String[] { uid, username });
			// Only the first matching row is used. A uid present in several families resolves to
			// whichever row SQLite returns first.
			if (cursor.moveToFirst()) {
				outlet.setuNo(cursor.getInt(cursor.getColumnIndex("uNo")));
				outlet.setVersionID(cursor.getString(cursor
						.getColumnIndex("versionID")));
				outlet.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				outlet.setRoomUid(cursor.getString(cursor
						.getColumnIndex("roomUid")));
				outlet.setLocalPassword(cursor.getString(cursor
						.getColumnIndex("localPassword")));
				outlet.setRemotePassword(cursor.getString(cursor
						.getColumnIndex("remotePassword")));
				outlet.setName(cursor.getString(cursor.getColumnIndex("name")));
				outlet.setIcon(cursor.getInt(cursor.getColumnIndex("icon")));
				outlet.setHardwVersion(cursor.getString(cursor
						.getColumnIndex("hardwVersion")));
				outlet.setFirmwareVersion(cursor.getString(cursor
						.getColumnIndex("firmwareVersion")));
				outlet.setNetfirmwareVersion(cursor.getString(cursor
						.getColumnIndex("netfirmwareVersion")));
				outlet.setStaticServerPort(cursor.getInt(cursor
						.getColumnIndex("staticServerPort")));
				outlet.setStaticServerIP(cursor.getString(cursor
						.getColumnIndex("staticServerIP")));
				outlet.setDomainServerPort(cursor.getInt(cursor
						.getColumnIndex("domainServerPort")));
				outlet.setDomainName(cursor.getString(cursor
						.getColumnIndex("domainName")));
				outlet.setLocalStaticIP(cursor.getString(cursor
						.getColumnIndex("localStaticIP")));
				outlet.setLocalGateway(cursor.getString(cursor
						.getColumnIndex("localGateway")));
				outlet.setLocalNetMask(cursor.getString(cursor
						.getColumnIndex("localNetMask")));
				outlet.setDHCPmode(cursor.getInt(cursor.getColumnIndex("DHCPmode")));
				outlet.setDiscoverMode(cursor.getInt(cursor
						.getColumnIndex("discoverMode")));
				outlet.setTimeZoneSet(cursor.getInt(cursor
						.getColumnIndex("timeZoneSet")));
				outlet.setTimeZone(cursor.getInt(cursor.getColumnIndex("timeZone")));
				outlet.setCountdownType(cursor.getInt(cursor
						.getColumnIndex("countdownType")));
				outlet.setCommand(cursor.getInt(cursor.getColumnIndex("command")));
				outlet.setSecond(cursor.getInt(cursor.getColumnIndex("second")));
				outlet.setModel(cursor.getString(cursor.getColumnIndex("model")));
				outlet.setUdpIp(cursor.getString(cursor.getColumnIndex("udpIp")));
				outlet.setUdpPort(cursor.getInt(cursor.getColumnIndex("udpPort")));
				outlet.setTime(cursor.getLong(cursor.getColumnIndex("time")));
				outlet.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				outlet.setLightStatus(cursor.getInt(cursor
						.getColumnIndex("lightStatus")));
				outlet.setApStatus(cursor.getInt(cursor.getColumnIndex("apStatus")));
				outlet.setUsername(username);
				outlet.setType(cursor.getString(cursor.getColumnIndex("type")));
				outlet.setNewFlag(cursor.getInt(cursor.getColumnIndex("newFlag")));
				outlet.setCc2530Version(cursor.getString(cursor
						.getColumnIndex("cc2530Version")));
				outlet.setFirmVersion(cursor.getString(cursor
						.getColumnIndex("firmVersion")));
				outlet.setBindStatus(cursor.getInt(cursor
						.getColumnIndex("bindStatus")));
				outlet.setFamilyUid(cursor.getString(cursor.getColumnIndex("familyUid")));
				outlet.setAreaId(cursor.getString(cursor.getColumnIndex("areaId")));
				outlet.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
				outlet.setZajStatus(cursor.getInt(cursor.getColumnIndex("zajStatus")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return outlet;
	}

	/**
	 * Collects the uids of the signed-in user's devices of types '6', '7' and '8' across every
	 * family. Returns an array in cursor order; for example, rows A and B give {A, B}.
	 */
	public String[] selAllMainFrames() {
		String[] wifiUids = null;
		SQLiteDatabase db = null;
		List<String> outlets = new ArrayList<String>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(
					"select uid from wifiDevices where  username = ? "
							+ "and type in('6','7','8') ",
					new String[] { MicroSmartApplication.getInstance().getU_id() });
			while (cursor.moveToNext()) {
				String outlet = cursor.getString(cursor.getColumnIndex("uid"));
				outlets.add(outlet);
			}
			// The size check makes an empty result come back as null instead of a zero-length
			// array, and null is also returned when the query fails.
			if (outlets.size() != 0) {
				wifiUids = new String[outlets.size()];
				for (int i = 0; i < outlets.size(); i++) {
					wifiUids[i] = outlets.get(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return wifiUids;
	}

	/**
	 * Returns the trimmed model for one uid in the active family, so " M1" written by
	 * updOutlet(String, ...) reads as "M1". Returns "" when no row matches. A null model makes
	 * trim() throw; the catch absorbs it and "" is returned.
	 */
	public String queryModelByUid(String uid, String username) {
		Cursor cursor = null;
		String model = "";
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery("select model from WifiDevices where uid = ?"
					+ " and familyUid= ?" + " and username= ?",
					new String[] { uid,
							MicroSmartApplication.getInstance().getFamilyUid(),
							username });
			if (cursor.moveToFirst()) {
				model = cursor.getString(cursor.getColumnIndex("model")).trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return model;
	}

	// 根据uid 删除插座和网关
	public int delGateway(String uid, String username, String familyUid) {
		// Runs delInfo for one device in a transaction. Here 1 means the deletes completed and 0
		// means one of them threw, the reverse of delMainFrameByFamilyUid. The inner try keeps a
		// failure while ending the transaction from escaping the method.
		int ret = 0;// 保存失败
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			delInfo(db, uid, username, familyUid);
			ret = 1;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null) {
					db.setTransactionSuccessful();
					db.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Applies delInfo to each uid in the active family within one transaction. A SQLException
	 * stops the loop at the failing uid, and the finally block still ends the transaction.
	 */
	public void delGateways(List<String> uids, String username) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			for (String uid : uids) {
				delInfo(db, uid, username,MicroSmartApplication.getInstance().getFamilyUid());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
	}

	// 删除相关联的所有信息
	public void delGateways(List<String> uids, String username, String familyUid) {
		// Works like delGateways(List, String) but for the given familyUid, so devices of a family
		// that is not active can be purged.
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			for (String uid : uids) {
				delInfo(db, uid, username, familyUid);
			}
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
	 * Deletes everything tied to one device and then the device row itself, using the caller's db
	 * without opening or ending a transaction; every caller wraps it in one. The username argument
	 * scopes only the wifiDevicesVersion and WifiDevices deletes, while the other tables use the
	 * signed-in user id. mesgRecord, push_rule and the ir tables are not filtered by family. The
	 * WifiDevices delete runs last, after every table keyed on its uid.
	 */
	private void delInfo(SQLiteDatabase db, String uid, String username,
			String familyUid) {
		db.execSQL("delete from mesgRecord where masterDevUid = ? and username = ?",
				new Object[] { uid,
						MicroSmartApplication.getInstance().getU_id() });
		db.execSQL("delete from wifiDevicesVersion where uid = ? and username=? and familyUid=?",
				new Object[] { uid,username,familyUid });
		db.execSQL(
				"delete from hostDeviceStatus where masterDevUid = ? and username = ? and familyUid=?",
				new Object[] { uid,
						MicroSmartApplication.getInstance().getU_id(),
						familyUid });
		db.execSQL(
				"delete from hostDevInfo where masterDevUid = ? and username = ? and familyUid=?",
				new Object[] { uid,
						MicroSmartApplication.getInstance().getU_id(),
						familyUid });
		db.execSQL(
				"delete from hostSubDevInfo where masterDevUid = ? and username = ? and familyUid=? ",
				new Object[] { uid,
						MicroSmartApplication.getInstance().getU_id(),
						familyUid });
		db.execSQL(
				"delete from hostSceneInfo where masterDevUid = ? and username = ? and familyUid=?",
				new Object[] { uid,
						MicroSmartApplication.getInstance().getU_id(),
						familyUid });
		db.execSQL(
				"delete from HostStewardInfo where masterDevUid = ? and username = ? and familyUid=?",
				new Object[] { uid,
						MicroSmartApplication.getInstance().getU_id(),
						familyUid });
		db.execSQL(
				"delete from hostTaskInfo where masterDevUid = ? and username = ? and familyUid=?",
				new Object[] { uid,
						MicroSmartApplication.getInstance().getU_id(),
						familyUid });
		db.execSQL(
				"delete from HostLimitInfo where masterDevUid = ? and username = ? and familyUid=?",
				new Object[] { uid,
						MicroSmartApplication.getInstance().getU_id(),
						familyUid });
		db.execSQL(
				"delete from HostTriggerInfo where masterDevUid = ? and username = ? and familyUid=?",
				new Object[] { uid,
						MicroSmartApplication.getInstance().getU_id(),
						familyUid });
		db.execSQL(
				"delete from lockUser where  masterDevUid = ? and username = ? and familyUid=?",
				new Object[] { uid,
						MicroSmartApplication.getInstance().getU_id(),
						familyUid });
		db.execSQL(
				"delete from lockSetting where  masterDevUid = ? and username = ? and familyUid=?",
				new Object[] { uid,
						MicroSmartApplication.getInstance().getU_id(),
						familyUid });
		// irCode and irChannelInfo take their irDevID values from irInfo, so both must run before
		// the irInfo delete below.
		db.execSQL(
				"delete from irCode where irDevID in ( select irDevID from irInfo where  masterDevUid = ? and username = ?  )",
				new Object[] { uid,
						MicroSmartApplication.getInstance().getU_id() });
		db.execSQL(
				"delete from irChannelInfo where irDevID in ( select irDevID from irInfo where  masterDevUid = ? and username = ?  )",
				new Object[] { uid,
						MicroSmartApplication.getInstance().getU_id() });
		db.execSQL(
				"delete from irInfo where  masterDevUid = ? and username = ? ",
				new Object[] { uid,
						MicroSmartApplication.getInstance().getU_id() });
		db.execSQL(
				"delete from KeysBind where  masterDevUid = ? and username = ? and familyUid=?",
				new Object[] { uid,
						MicroSmartApplication.getInstance().getU_id(),
						familyUid });
		db.execSQL(
				"delete from push_rule where deviceId = ? and username = ?",
				new Object[] { uid,
						MicroSmartApplication.getInstance().getU_id() });
		db.execSQL(
				"delete from WifiDevices where uid = ? and username=? and familyUid=?",
				new Object[] { uid,username,familyUid });
	}

	// 根据uid 修改bindStatus
	public int updOutletBindStatus(String uid, int bindStatus, String username) {
		// Sets bindStatus for one uid in the active family. A value of 0 puts a type '1' to '4'
		// device into queryAllUnBindDevice's list, and any other value takes it out. Returns 0
		// when the statement runs.
		int flag = 1;// 保存失败
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getWritableDatabase();
			String sql = "update WifiDevices set bindStatus = " + bindStatus
					+ " where uid = ?" + " and familyUid= ?"
					+ " and username= ?";
			db.execSQL(sql, new Object[] { uid,
					MicroSmartApplication.getInstance().getFamilyUid(),
					username });
			flag = 0;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return flag;
	}

	/**
	 * Despite its name, deletes the whole WifiDevices row for uid and username in the active
	 * family, touching no other table. Returns 0 when execSQL completes.
	 */
	public int delOutletBindStatus(String uid, String username) {
		int flag = 1;// 保存失败
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getWritableDatabase();
			String sql = "delete from WifiDevices where uid = ?"
					+ " and familyUid= ?"
					+ " and username= ?";
			db.execSQL(sql, new Object[] { uid,
					MicroSmartApplication.getInstance().getFamilyUid(),
					username });
			flag = 0;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return flag;
	}

	/**
	 * Moves a device to roomUid for the signed-in user in familyUid. The database is opened
	 * outside the try, so a failure to open reaches the caller. Inside the try, 0 is returned only
	 * when the update changed at least one row, and 1 otherwise.
	 */
	public int updRoomUid(String roomUid, String uid, String familyUid) {
		int flag = 1; // 保存失败
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("roomUid", roomUid);
			String whereClause = " uid = ? and username =? and familyUid=?";
			String[] whereArgs = new String[] { uid,
					MicroSmartApplication.getInstance().getU_id(), familyUid };
			int count = db.update("WifiDevices", cv, whereClause, whereArgs);
			if (count <= 0) {
				LogUtil.e("updRoomUid(),修改失败");
			} else {
				flag = 0;
				LogUtil.i("updRoomUid(),修改成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Writes timeZone and areaId for every row with this uid and username, in any family, since no
	 * familyUid appears in the where clause. timeZone is joined into the SQL text as an int, while
	 * areaId and the keys are bound.
	 */
	public void updGatewayTimeZone(String uid, int timeZone, String areaId,
			String username) {
		LogUtil.d("updSocketTimeZone()-uid=" + uid + ",timeZone=" + timeZone);
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			String sql = "update WifiDevices set timeZone = " + timeZone + ","
					+ "areaId= ? where uid = ?"
					+ " and username= ?";
			db.execSQL(sql, new Object[] { areaId, uid, username });
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets language for this uid and username in every family. Errors are only printed.
	 */
	public void updGatewayLanguage(String uid, String language, String username) {
		SQLiteDatabase db = null;
		try {

			db = helper.getWritableDatabase();
			String sql = "update WifiDevices set  language= ?"
					+ " where uid = ?" + " and username= ?";
			db.execSQL(sql, new Object[] { language, uid, username });
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores a new localPassword together with its expiration for this uid and username in every
	 * family; queryExpiration reads the expiration back. expiration is a long joined into the SQL
	 * text, while the other values are bound.
	 */
	public void updGatewayPwd(String uid, String pwd, String username,
			long expiration) {
		SQLiteDatabase db = null;
		try {

			db = helper.getWritableDatabase();
			String sql = "update WifiDevices set  localPassword= ?"
					+ ",expiration=" + expiration + " where uid = ?"
					+ " and username= ?";
			db.execSQL(sql, new Object[] { pwd, uid, username });
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 根据uid 删除插座和网关
	public int delGateway(String uid, String username) {
		// An inline version of delInfo for the active family that also clears camera rows keyed on
		// masterDevUid, all in one transaction. Here the WifiDevices row is deleted before
		// push_rule; the order between them does not matter, because push_rule is matched on
		// deviceId directly. Returns 1 on success and 0 when a statement throws.
		int ret = 0;// 保存失败
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			db.execSQL(
					"delete from mesgRecord where masterDevUid = ? and username = ? and familyUid =?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL("delete from wifiDevicesVersion where uid = ? and username=? and familyUid=?",
					new Object[] { uid,username,MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from camera where masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from hostDeviceStatus where masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from hostDevInfo where masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from hostSubDevInfo where masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from hostSceneInfo where masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from HostStewardInfo where masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from hostTaskInfo where masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from HostLimitInfo where masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from HostTriggerInfo where masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from lockUser where  masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from lockSetting where  masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from irCode where irDevID in ( select irDevID from irInfo where  masterDevUid = ? and username = ?  )",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id() });
			db.execSQL(
					"delete from irChannelInfo where irDevID in ( select irDevID from irInfo where  masterDevUid = ? and username = ?  )",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id() });
			db.execSQL(
					"delete from irInfo where  masterDevUid = ? and username = ? ",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id() });
			db.execSQL(
					"delete from KeysBind where  masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL("delete from WifiDevices where uid = ? and username=? and familyUid=?",
					new Object[] { uid,username,MicroSmartApplication.getInstance().getFamilyUid() });
			db.execSQL(
					"delete from push_rule where deviceId = ? and username = ?",
					new Object[] { uid,
							MicroSmartApplication.getInstance().getU_id() });
			LogUtil.e("WifiDevicesDao1");
			ret = 1;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null) {
					db.setTransactionSuccessful();
					db.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	// 更新网关，不存在时插入
	public int updGateway(WifiDevices gateway) {
		// Upserts a gateway row found by uid and the signed-in user, in any family, so an update
		// changes that uid's rows in every family. An existing row gets only uid, localPassword,
		// name, model, type, time, timeZone and username, so its familyUid, roomUid and status are
		// kept. A missing row is inserted with zajStatus and a familyUid. Returns 0 when the
		// update changed a row or the insert succeeded, and 1 otherwise.
		LogUtil.d("updGateway()-gateway=" + gateway);
		int flag = 1;// 保存失败
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getWritableDatabase();
			cursor = db.rawQuery(
					"select * from WifiDevices where uid = ? and username=? ",
					new String[] { gateway.getUid(),
							MicroSmartApplication.getInstance().getU_id() });
			if (cursor.moveToFirst()) {
				ContentValues cv = new ContentValues();
				cv.put("uid", gateway.getUid());
				cv.put("localPassword", gateway.getLocalPassword());
				cv.put("name", gateway.getName());
				cv.put("model", gateway.getModel());
				cv.put("type", gateway.getType());
				cv.put("time", gateway.getTime());
				// timeZone is written from getTimeZone().
				cv.put("timeZone", gateway.getTimeZone());
				cv.put("username", MicroSmartApplication.getInstance().getU_id());
				String whereClause = "uid=? and username=?";
				String[] whereArgs = { gateway.getUid(),
						MicroSmartApplication.getInstance().getU_id() };
				int count = db.update("WifiDevices", cv, whereClause, whereArgs);
				if (count <= 0) {
					LogUtil.e("更新插座失败");
					flag = 1;
				} else {
					flag = 0;
				}
			} else {
				// 保存数据到数据库
				ContentValues cv = new ContentValues();
				cv.put("uid", gateway.getUid());
				cv.put("localPassword", gateway.getLocalPassword());
				cv.put("name", gateway.getName());
				cv.put("model", gateway.getModel());
				cv.put("type", gateway.getType());
				cv.put("time", gateway.getTime());
				cv.put("timeZone", gateway.getTimeZone());
				cv.put("zajStatus", gateway.getZajStatus());
				// This fallback also writes the active familyUid into the caller's gateway object,
				// so the caller sees the family the row was filed under.
				if (TextUtils.isEmpty(gateway.getFamilyUid())) {
					gateway.setFamilyUid(MicroSmartApplication.getInstance()
							.getFamilyUid());
				}
				cv.put("familyUid", gateway.getFamilyUid());
				cv.put("username", MicroSmartApplication.getInstance().getU_id());
				try {
					// insert returns the new row id, or -1 when it fails, so only a real row id
					// sets flag to 0.
					if (db.insert("WifiDevices", null, cv) != -1) {
						flag = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return flag;
	}

	/**
	 * type is pasted into the SQL text after "in", so it must already be a parenthesised list such
	 * as ('1','2'). username and familyId are bound as arguments.
	 */
	public List<WifiDevices> queryAllOutletsByType(String username,
			String type, String familyId) {
		List<WifiDevices> outlets = new ArrayList<WifiDevices>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// A null or empty familyId drops the family filter and returns matches from every
			// family.
			if (familyId != null && !"".equals(familyId)) {
				cursor = db.rawQuery("select * from WifiDevices where username= ? "
						+ "and type in "
						+ type
						+ " and familyUid=?",
						new String[] { username, familyId });
			} else {
				cursor = db.rawQuery("select * from WifiDevices where username= ? "
						+ "and type in " + type,
						new String[] { username });
			}
			while (cursor.moveToNext()) {
				WifiDevices outlet = new WifiDevices();
				outlet.setuNo(cursor.getInt(cursor.getColumnIndex("uNo")));
				outlet.setVersionID(cursor.getString(cursor
						.getColumnIndex("versionID")));
				outlet.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				outlet.setLocalPassword(cursor.getString(cursor
						.getColumnIndex("localPassword")));
				outlet.setRemotePassword(cursor.getString(cursor
						.getColumnIndex("remotePassword")));
				outlet.setName(cursor.getString(cursor.getColumnIndex("name")));
				outlet.setIcon(cursor.getInt(cursor.getColumnIndex("icon")));
				outlet.setHardwVersion(cursor.getString(cursor
						.getColumnIndex("hardwVersion")));
				outlet.setFirmwareVersion(cursor.getString(cursor
						.getColumnIndex("firmwareVersion")));
				outlet.setNetfirmwareVersion(cursor.getString(cursor
						.getColumnIndex("netfirmwareVersion")));
				outlet.setStaticServerPort(cursor.getInt(cursor
						.getColumnIndex("staticServerPort")));
				outlet.setStaticServerIP(cursor.getString(cursor
						.getColumnIndex("staticServerIP")));
				outlet.setDomainServerPort(cursor.getInt(cursor
						.getColumnIndex("domainServerPort")));
				outlet.setDomainName(cursor.getString(cursor
						.getColumnIndex("domainName")));
				outlet.setLocalStaticIP(cursor.getString(cursor
						.getColumnIndex("localStaticIP")));
				outlet.setLocalGateway(cursor.getString(cursor
						.getColumnIndex("localGateway")));
				outlet.setLocalNetMask(cursor.getString(cursor
						.getColumnIndex("localNetMask")));
				outlet.setDHCPmode(cursor.getInt(cursor.getColumnIndex("DHCPmode")));
				outlet.setDiscoverMode(cursor.getInt(cursor
						.getColumnIndex("discoverMode")));
				outlet.setTimeZoneSet(cursor.getInt(cursor
						.getColumnIndex("timeZoneSet")));
				outlet.setTimeZone(cursor.getInt(cursor.getColumnIndex("timeZone")));
				outlet.setCountdownType(cursor.getInt(cursor
						.getColumnIndex("countdownType")));
				outlet.setCommand(cursor.getInt(cursor.getColumnIndex("command")));
				outlet.setSecond(cursor.getInt(cursor.getColumnIndex("second")));
				outlet.setModel(cursor.getString(cursor.getColumnIndex("model")));
				outlet.setUdpIp(cursor.getString(cursor.getColumnIndex("udpIp")));
				outlet.setUdpPort(cursor.getInt(cursor.getColumnIndex("udpPort")));
				outlet.setTime(cursor.getLong(cursor.getColumnIndex("time")));
				outlet.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				outlet.setLightStatus(cursor.getInt(cursor
						.getColumnIndex("lightStatus")));
				outlet.setNewFlag(cursor.getInt(cursor.getColumnIndex("newFlag")));
				// username comes from the argument and familyUid from each row, so results from
				// different families stay distinguishable.
				outlet.setUsername(username);
				outlet.setFamilyUid(cursor.getString(cursor.getColumnIndex("familyUid")));
				outlet.setType(cursor.getString(cursor.getColumnIndex("type")));

				outlets.add(outlet);
				LogUtil.d("queryAllOutlets()-outlet=" + outlet);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return outlets;
	}

	/**
	 * Reads the expiration that updGatewayPwd stores for uid and username, in any family. Returns
	 * -1 when no row matches or the query fails. When several families hold the uid, the last
	 * row's value wins.
	 */
	public long queryExpiration(String uid, String username) {
		SQLiteDatabase db = null;
		Cursor c = null;
		long num = -1;
		try {
			db = helper.getReadableDatabase();
			c = db.rawQuery("select expiration from wifiDevices  where uid = ?"
					+ " and username= ?", new String[] { uid, username });
			while (c.moveToNext()) {
				// getLong(0) is the expiration column, because the select lists only that column.
				num = c.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return num;
	}

	/**
	 * Works like selMainFrame(String) but for an explicit family instead of the active one.
	 */
	public String selMainFrame(String uid, String familyUid) {
		String name = "";
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			c = db.rawQuery(
					"select * from wifiDevices where familyUid = ? and username = ? "
							+ "and type in ('6','7') and uid = ?",
					new String[] {
							familyUid,
							MicroSmartApplication.getInstance().getU_id(), uid });
			while (c.moveToNext()) {
				name = c.getString(c.getColumnIndex("name"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return name;
	}

	// 获取用户主机名称，名称为空时使用默认名称
	public String selMainFrameNotNull(Context context, String uid,
			String familyUid) {
		// Works like selMainFrame(String, String), but a null or blank name is replaced by a
		// display string chosen from the row's type: R.string.mainframe for "6", and the resource
		// from DeviceTool.getCameraName(7) for "7". The query admits only those two types. ""
		// still comes back when nothing matches or the query fails.
		String name = "";
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			c = db.rawQuery(
					"select * from wifiDevices where familyUid = ? and username = ? "
							+ "and type in ('6','7') and uid = ?",
					new String[] {
							familyUid,
							MicroSmartApplication.getInstance().getU_id(), uid });
			while (c.moveToNext()) {
				name = c.getString(c.getColumnIndex("name"));
				// For example, a type "7" row whose name is "  " trims to empty, so the resource
				// id from DeviceTool.getCameraName(7) is resolved through the context.
				if (name == null || TextUtils.isEmpty(name.trim())) {
					String type = c.getString(c.getColumnIndex("type"));
					if (type.equals("6")) {
						name = context.getResources().getString(
								R.string.mainframe);
					} else if (type.equals("7")) {
						name = context.getResources().getString(
								DeviceTool.getCameraName(7));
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
		return name;
	}

	/**
	 * Counts distinct uids for the signed-in user in familyUid, of any device type despite the
	 * method name, by stepping through the cursor. For example, rows with uids A, A and B give 2.
	 * Returns 0 when none match or the query fails.
	 */
	public int selCountAllMainFrame(String familyUid) {
		int count = 0;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			c = db.rawQuery(
					"select distinct(uid) from wifiDevices where  username = ? "
							+ "and familyUid = ?",
					new String[] { MicroSmartApplication.getInstance().getU_id(),
							familyUid });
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
}
