package cc.miterio.bywioi.mainframe.dao;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.model.DeviceTypeEntity;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.wioi.sdk.SecondProtocal;

import java.util.ArrayList;
import java.util.List;
import org.xutils.common.util.LogUtil;

/**
 * DAO over the hostSubDevInfo table. Every query is scoped to the current user from
 * MicroSmartApplication, and most also to a family; reads swallow exceptions and return whatever
 * was collected so far.
 */
public class HostSubDevInfoDao {
	private DBHelper helper;
	private Context context;
	public List<HostSubDevInfo> selAllDevice(String[] deviceType, String familyUid) {
		List<HostSubDevInfo> devInfoList = new ArrayList<HostSubDevInfo>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = "select hostSubDevInfo.subDevNo as subDevNo,hostSubDevInfo.subDevNo as subDevNo, hostSubDevInfo.macAddr as macAddr, hostSubDevInfo.devPoint as devPoint, hostSubDevInfo.deviceName as deviceName, hostSubDevInfo.devAppId as devAppId, hostSubDevInfo.deviceType as deviceType, hostSubDevInfo.masterDevUid as masterDevUid, hostSubDevInfo.roomUid as roomUid, hostSubDevInfo.familyUid as familyUid, hostSubDevInfo.isFavor as isFavor, hostSubDevInfo.isRecvMesg as isRecvMesg, hostSubDevInfo.isShowMesg as isShowMesg, hostSubDevInfo.newMesgCount as newMesgCount, hostSubDevInfo.sortTime as sortTime, hostSubDevInfo.timestamp as timestamp, hostSubDevInfo.username as username, " +
					" (select roomName from roomInfo where familyUid = ? and roomUid = hostSubDevInfo.roomUid and username = ?) as expand from hostSubDevInfo where username = ? and familyUid = ? and deviceType in (";
			// Builds one placeholder per requested type. For 3 types the loop ends with "in (?, ?,
			// ? )": the last pass trims the trailing ", " and closes the bracket. With an empty
			// array the bracket is never closed and the query fails, so the caught exception
			// yields an empty list.
			for (int i = 0; i < deviceType.length; i++) {
				sql = sql + "?, ";
				if (i == deviceType.length - 1) {
					sql = sql.substring(0, sql.length() - 2);
					sql = sql + " )";
				}
			}
			// Argument order must match the placeholders: the room subquery's familyUid and
			// username come first, then the outer username and familyUid, then the types. For 2
			// types the array has 6 entries.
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
				// A device whose room has no matching roomInfo row gets the localized "no name"
				// text in expand instead of null.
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
			// Here the outer username comes first, then familyUid, then the types, so 2 types give
			// 4 entries.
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
		HostSubDevInfo subDevInfo = null;
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			c = db.rawQuery("select * from hostSubDevInfo where subDevNo = ? and masterDevUid =? and username = ?", new String[] {
					subDevNo + "",
					masterDevUid,
					MicroSmartApplication.getInstance().getU_id()
			});
			// If several rows match, the last one wins; null is returned when none match.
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
		// -99 is returned when no row matches or the query throws, so callers can tell this apart
		// from a real deviceType.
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
		// 0 is returned both when no row matches and on error.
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
		// Unlike selDeviceBySubDevNoAndMasterDevUid, this returns an empty HostSubDevInfo rather
		// than null when nothing matches.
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
		List<DeviceTypeEntity> data = new ArrayList<DeviceTypeEntity>();
		// With a null types array the method returns an empty list without touching the database.
		if (types != null) {
			// A missing or empty familyUid falls back to the application's current family.
			if (familyUid == null || "".equals(familyUid)) {
				familyUid = MicroSmartApplication.getInstance().getFamilyUid();
			}
			Cursor cursor = null;
			SQLiteDatabase db = null;
			String type = " (";
			// Types are ints, so they are joined straight into the SQL text rather than bound. For
			// {1,3,100} this gives " (1,3,100) ".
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
				// The transaction is always marked successful in the finally block, even after an
				// exception; it only wraps reads here.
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
				// A null activeType keeps sub-devices that have no hostDevInfo row, which the left
				// join allows.
				sql += " where ( hostDevInfo.activeType = 3 or hostDevInfo.activeType is null) ";
				sql += " and hostSubDevInfo.deviceType in " + type;
				sql += " and hostSubDevInfo.familyUid = ?";
				sql += " and hostSubDevInfo.username = ?";
				// 为了保证按房间分组，还能看到同一个房间的设备
				sql += "  order by roomInfo.roomUid ";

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
					// A row with no room gets the literal label shown for unassigned devices.
					if (roomName == null || roomName.equals("")) {
						roomName = "未分区";
					}
					DeviceTypeEntity devInfoEntity = new DeviceTypeEntity(
							deviceType2);
					int onLine = cursor
							.getInt(cursor.getColumnIndex("state"));
					// The payload is read but never stored; the entity gets an empty payload
					// further down.
					cursor.getString(cursor.getColumnIndex("statusPayLoad"));
					
					devInfoEntity.getDevInfo().setSubDevNo(subDevNo);
					devInfoEntity.getDevInfo().setMacAddr(macAddr);
					devInfoEntity.getDevInfo().setDevPoint(devPoint);
					devInfoEntity.getDevInfo().setGatewayName(gatewayName);
					devInfoEntity.getDevInfo().setMasterDevUid(masterDevUid);
					// A name made only of spaces counts as missing, so a generated name is used
					// instead.
					if (!TextUtils.isEmpty(deviceName)
							&& !TextUtils.isEmpty(deviceName.trim())) {
						devInfoEntity.getDevInfo().setDeviceName(deviceName);
					} else {
						if (deviceType2 == 3) {// 家电控制器
							// For type 3, the name depends on whether selDevice finds a match for
							// this mac, gateway and family: a positive result uses the brand
							// string, otherwise the type name gets the point suffix. A devPoint
							// outside 1 to 3 leaves the name unset.
							int ids = selDevice(devInfoEntity.getDevInfo()
									.getMacAddr(), masterDevUid, MicroSmartApplication
									.getInstance().getFamilyUid());
							if (ids > 0) {
								devInfoEntity.getDevInfo().setDeviceName(
										context.getString(R.string.scene_brand_2));
							} else {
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
							// Only the low byte of devPoint is used as the numeric suffix, so
							// devPoint 0x102 gives suffix 2.
							int i = devPoint & 0xff;
							devInfoEntity.getDevInfo().setDeviceName(
									context.getString(DeviceTool
											.getName(deviceType2))
											+ i);
						} else if (devAppId == 11) {
							HostSubDevInfo subDeviceInfo = SecondProtocal.hostSubDevInfoDao
									.selDeviceBySubDevNoAndFamily(
											devInfoEntity.getDevInfo()
													.getSubDevNo(),
											devInfoEntity.getDevInfo()
													.getMacAddr(),
											devInfoEntity.getDevInfo()
													.getMasterDevUid(),
											familyUid);
							// This overwrites deviceType2 with the type from the looked-up row, so
							// the entity's type and its filtering below use that value instead of
							// the listed one. If no row is found, subDeviceInfo is null and the
							// resulting exception ends the whole listing.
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
					devInfoEntity.setDevPayLaod("");
					devInfoEntity.setRoomName(roomName);
					devInfoEntity.setDeviceType(deviceType2);
					// For these curtain-like types and app ids, the second point is left out of
					// the list so that each device shows up only once.
					if ((deviceType2 == 8 || devAppId == 14 || deviceType2 == 35
							|| devAppId == 13||deviceType2 == 32||devAppId == 264) && devPoint == 2) {
						LogUtil.d("窗帘的二路不显示在设备列表中");
					}
				     else  if (devAppId == 208 || devAppId == 10 ) {
						// For app ids 208 and 10 with type 0, the device is listed only if its
						// irDevID, kept in expand, has at least one IR code for this user.
						if (deviceType2 == 0) {
							// The secondary cursor is reused for every row, so the previous one is
							// closed before a new query is run.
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
				
				// db is only set once getReadableDatabase succeeds, so the transaction is ended
				// only when it was begun.
				if (db != null) {
					db.setTransactionSuccessful();
					db.endTransaction();
				}
			}
		}
		return data;
	}
}
