package cc.miterio.bywioi.mainframe.dao;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.model.DeviceTypeEntity;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.wioi.sdk.SecondProtocal;

import java.util.ArrayList;
import java.util.List;
import org.xutils.common.util.LogUtil;

/**
 * Reads device lists for the current user from the local tables; every query filters on the user
 * id from MicroSmartApplication, and the host-device queries also filter on the current family.
 */
public class HostSubDevInfoDao {

	private Context context;
	private DBHelper helper;

	/**
	 * Expands each given entity into one entry per irInfo row stored under its macAddr and
	 * masterDevUid. The result can be larger or smaller than the input, and an entity with no
	 * irInfo rows adds nothing.
	 */
	public List<DeviceTypeEntity> sel(List<DeviceTypeEntity> energySaves) {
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
				// One cursor is reused across loop passes, so the previous one is closed before it
				// is replaced. The finally block closes whichever cursor is left open.
				if (cursor != null) {
					cursor.close();
				}
				cursor = db.rawQuery("select * from irInfo where macAddr = ? and masterDevUid = ? and username = ? ",
						new String[] { macAdd, masterDevUid, MicroSmartApplication.getInstance().getU_id() });
				while (cursor.moveToNext()) {
					IrInfo irInfo = new IrInfo();
					int devicetype = cursor.getInt(cursor.getColumnIndex("irDevType"));
					irInfo.setIrDevID(cursor.getString(cursor.getColumnIndex("irDevID")));
					irInfo.setIrDevName(cursor.getString(cursor.getColumnIndex("irDevName")));
					irInfo.setIrDevType(devicetype);
					// The new entity takes host fields from the input entity. It takes its name,
					// type and expand value (the irDevID) from the irInfo row.
					DeviceTypeEntity device = new DeviceTypeEntity(deviceTypeEntity.getDeviceType());
					device.getDevInfo().setSubDevNo(deviceTypeEntity.getDevInfo().getSubDevNo());
					device.getDevInfo().setMacAddr(deviceTypeEntity.getDevInfo().getMacAddr());
					device.getDevInfo().setDevPoint(deviceTypeEntity.getDevInfo().getDevPoint());
					device.getDevInfo().setDeviceName(irInfo.getIrDevName());
					device.getDevInfo().setDevAppId(deviceTypeEntity.getDevInfo().getDevAppId());
					device.getDevInfo().setDeviceType(devicetype);
					device.getDevInfo().setMasterDevUid(deviceTypeEntity.getDevInfo().getMasterDevUid());
					device.getDevInfo().setExpand(irInfo.getIrDevID());

					device.getDevInfo().setRoomUid(deviceTypeEntity.getDevInfo().getRoomUid());

					device.setState(deviceTypeEntity.getState());
					device.setRoomName(deviceTypeEntity.getRoomName());
					device.setDeviceType(deviceTypeEntity.getDeviceType());
					// An IR device of type 0 is listed only if at least one irCode row joins to
					// its irDevID. Every other type is listed unconditionally.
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
			// The transaction is marked successful and ended whenever the database was opened,
			// including after an exception.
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
		List<DeviceTypeEntity> energySaves = new ArrayList<DeviceTypeEntity>();
		if (deviceTypes != null) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			Cursor c = null;
			// Builds the literal list for the SQL "in" clause. For example, {1,3,8} gives "
			// (1,3,8) ". The values are ints, so they are concatenated rather than bound. An empty
			// array yields " () ".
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
				// The first half of the union lists IR devices from irInfo, joined to their host
				// device by masterDevUid, macAddr and username. Its name, type and expand values
				// come from irInfo. This half is not filtered by deviceTypes or familyUid.
				sql = sql + " left join hostSubDevInfo ";
				sql += "  on irInfo.masterDevUid = hostSubDevInfo.masterDevUid and irInfo.macAddr = hostSubDevInfo.macAddr and  irInfo.username = hostSubDevInfo.username ";
				sql = sql + " left join hostDeviceStatus ";
				sql += " on  irInfo.masterDevUid = hostDeviceStatus.masterDevUid and  irInfo.macAddr = hostDeviceStatus.macAddr and   irInfo.username = hostDeviceStatus.username";
				sql += "  left join roomInfo ";
				sql += " on roomInfo.roomUid=irInfo.roomUid  and roomInfo.username=irInfo.username ";
				sql += " where  irInfo.username = ?";

				// The second half lists host sub-devices of the requested types. A sub-device is
				// kept when its host has activeType 3 or has no hostDevInfo row. UNION also
				// removes rows that are identical in both halves.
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

				// The bind order must match the placeholders: user id for the first half, then
				// familyUid and user id for the second.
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

					// A missing or empty room name is shown as the default label.
					if (roomName == null || roomName.equals("")) {
						roomName = "未分区";
					}
					DeviceTypeEntity deviceItem = new DeviceTypeEntity(deviceType);
					int onLine = cursor.getInt(cursor.getColumnIndex("state"));
					deviceItem.getDevInfo().setSubDevNo(subDevNo);
					deviceItem.getDevInfo().setMacAddr(macAddr);
					deviceItem.getDevInfo().setDevPoint(devPoint);
					deviceItem.getDevInfo().setMasterDevUid(masterDevUid);
					// A blank stored name is replaced by a default built from the device-type
					// string resource. deviceName is trimmed before the check, so a null name from
					// the left join would throw here and end the loop.
					if (TextUtils.isEmpty(deviceName.trim())) {
						// Type 3 gets a "-1", "-2" or "-3" suffix for points 1 to 3. Any other
						// point leaves the name unset.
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
							// For devAppId 11, the name comes from the type stored in the family's
							// sub-device row. That lookup also overwrites deviceType, which is
							// then written into the entity below. A lookup that returns null
							// throws and ends the loop.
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
					// Point 2 of these multi-channel devices is skipped, so each such device
					// appears once in the list.
					if (((deviceType == 8
							|| (devAppId == 14)
							|| deviceType == 35
							|| (devAppId == 13)
							|| deviceType == 32
							|| (devAppId == 264)
							) && devPoint == 2)) {
						LogUtil.d("窗帘的二路不显示在设备列表中");
					} else {
						// For these two app ids a type 0 device needs at least one irCode row,
						// matching the rule in sel. The check uses expand as the irDevID.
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

	/**
	 * Returns host sub-devices whose subDevNo appears in devNos, for the current family and user.
	 * devNos must be non-null. Its values are pasted into the SQL text, not bound.
	 */
	public List<DeviceTypeEntity> selDevInfoAndState(String[] devNos) {
		// Builds the "in" list. The last element is always appended. Each earlier element is
		// appended with a trailing comma once for every following element before the first equal
		// one.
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
			// payload repeats onlineStatus. It is read below, but the value is not used.
			sql += " hostDeviceStatus.onlineStatus as payload, ";
			sql += " roomInfo.roomName as roomName ";
			sql += " from hostSubDevInfo ";
			sql += " left join hostDevInfo ";
			sql += "  on hostDevInfo.masterDevUid = hostSubDevInfo.masterDevUid and hostDevInfo.macAddr = hostSubDevInfo.macAddr and hostDevInfo.familyUid = hostSubDevInfo.familyUid and hostDevInfo.username = hostSubDevInfo.username ";
			sql += " left join hostDeviceStatus ";
			sql += " on  hostSubDevInfo.masterDevUid = hostDeviceStatus.masterDevUid and  hostSubDevInfo.subDevNo = hostDeviceStatus.devNo and hostSubDevInfo.familyUid = hostDeviceStatus.familyUid and hostSubDevInfo.username = hostDeviceStatus.username ";
			sql += "  left join roomInfo ";
			sql += " on roomInfo.roomUid=hostSubDevInfo.roomUid and roomInfo.familyUid=hostSubDevInfo.familyUid  and roomInfo.username=hostSubDevInfo.username ";
			// The same activeType filter as selAllDevInfoAndState: host active with type 3, or no
			// host row.
			sql += " where ( hostDevInfo.activeType = 3 or hostDevInfo.activeType is null)  ";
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
				cursor.getString(cursor.getColumnIndex("payload"));
				String roomName = cursor.getString(cursor.getColumnIndex("roomName"));
				String masterDevUid = cursor.getString(cursor.getColumnIndex("masterDevUid"));

				if (roomName == null || roomName.equals("")) {
					roomName = "未分区";
				}
				DeviceTypeEntity deviceItem = new DeviceTypeEntity(deviceType);
				int onLine = cursor.getInt(cursor.getColumnIndex("state"));
				deviceItem.getDevInfo().setSubDevNo(subDevNo);
				deviceItem.getDevInfo().setMacAddr(macAddr);
				deviceItem.getDevInfo().setDevPoint(devPoint);
				// Unlike selAllDevInfoAndState, no default name is applied, so a null or blank
				// name is kept as stored.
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

}
