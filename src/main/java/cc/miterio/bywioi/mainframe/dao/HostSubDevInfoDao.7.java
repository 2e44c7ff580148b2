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
 * Builds device lists for a family by joining sub-devices with their host, status, room and
 * gateway rows, and fills in display names when the stored name is blank.
 */
public class HostSubDevInfoDao {
	private Context context;
	private DBHelper helper;

	/**
	 * Returns an empty list when type is null. A null or empty familyUid falls back to the
	 * application's current family.
	 */
	public List<DeviceTypeEntity> selAllDevInfoAndIrDevice(int[] type, String familyUid) {
		List<DeviceTypeEntity> deviceList = new ArrayList<DeviceTypeEntity>();
		if (type != null) {
			if (familyUid == null || "".equals(familyUid)) {
				familyUid = MicroSmartApplication.getInstance().getFamilyUid();
			}
			DeviceTypeEntity deviceItem;
			SQLiteDatabase db = null;
			Cursor c = null;
			Cursor ircursor = null;
			// Type codes are ints, so they are spliced into the IN clause directly with no
			// quoting; for example {1, 3} gives " (1,3) ". An empty array gives " () ".
			String typeGroup = " (";
			for (int i = 0; i < type.length; i++) {
				if (i == (type.length - 1)) {
					typeGroup = typeGroup + type[i];
				} else {
					typeGroup = typeGroup + type[i] + ",";
				}
			}
			typeGroup = typeGroup + ") ";
			// Any exception inside this block is caught below, so the caller gets the rows
			// gathered before the failure, not an error.
			try {
				db = helper.getReadableDatabase();
				// The transaction is opened only after the database is obtained; the finally block
				// ends it only when db is non-null, so the begin and end calls stay paired.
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
				// The left join leaves activeType null when no host row matches, so sub-devices
				// without a host entry are still listed alongside those whose host has activeType
				// 3.
				sql = sql + " where ( hostDevInfo.activeType = 3 or hostDevInfo.activeType is null) ";
				sql = sql + " and hostSubDevInfo.deviceType in " + typeGroup;
				sql = sql + " and hostSubDevInfo.familyUid =?" + " and hostSubDevInfo.username =?";
				// Rows come out grouped by room uid, so callers can build room sections in a
				// single pass.
				sql = sql + "  order by roomInfo.roomUid ";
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
					String roomUid = c.getString(c.getColumnIndex("roomUid"));
					String gatewayName = c.getString(c.getColumnIndex("gatewayName"));
					if (roomName == null || roomName.equals("")) {
						// Rows without a room get a fixed placeholder name, so roomName is never
						// null or empty in the result.
						roomName = "未分区";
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
					// makes trim() throw, which ends the loop through the outer catch.
					if (TextUtils.isEmpty(deviceNameL.trim())) {
						if (deviceType == 0x03) {
							// A positive count from selDevice selects a fixed brand name.
							// Otherwise the suffix comes from devPoint 1 to 3. For any other
							// devPoint no name is set.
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
							// Only the low byte of devPoint is used as the numeric suffix; for
							// example 0x102 gives suffix 2.
							int point = devPoint & 0xFF;
							deviceItem.getDevInfo().setDeviceName(context.getString(DeviceTool.getName(deviceType))+point);
						} else if (devAppId == 11) {
							HostSubDevInfo devInfo = SecondProtocal.hostSubDevInfoDao.selDeviceBySubDevNoAndFamily(deviceItem.getDevInfo().getSubDevNo(), deviceItem.getDevInfo()
									.getMacAddr(), deviceItem.getDevInfo().getMasterDevUid(), familyUid);
							// the stored sub-device type replaces the queried one from here on
							deviceType = devInfo.getDeviceType();
							// Stored type 4 takes the name of type 100, 1 keeps its own name, and
							// any other type takes the name of type 10.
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
					// deviceType may have been replaced in the devAppId 11 branch, so these
					// setters and the filter below use the stored type, not the queried one.
					deviceItem.getDevInfo().setDeviceType(deviceType);
					deviceItem.getDevInfo().setExpand(expand);
					deviceItem.getDevInfo().setRoomUid(roomUid);
					deviceItem.setState(state);
					// The payload is always reset to an empty string here; statusPayLoad is read
					// but never applied.
					deviceItem.setDevPayLaod("");
					deviceItem.setRoomName(roomName);
					deviceItem.setDeviceType(deviceType);
					// The second channel (devPoint 2) of these type and app id combinations is
					// dropped, so each such device appears once in the list.
					if ((deviceType == 8 || devAppId == 0x0e || deviceType == 35 || devAppId == 13 || deviceType == 32
							|| devAppId == 0x0108) && devPoint == 2) {
						LogUtil.d("窗帘的二路不显示在设备列表中");
						continue;
					}
					// Only type-0 devices under app ids 0xD0 or 10 are gated on learned IR codes;
					// every other row is added unconditionally.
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
				// The transaction is marked successful and ended here whether or not an exception
				// was caught above.
				if (db != null) {
					db.setTransactionSuccessful();
					db.endTransaction();
				}
			}
		}
		return deviceList;
	}

	/**
	 * Same as selAllDevInfoAndIrDevice, except that familyUid is used as given, with no fallback.
	 * There is no gateway name, room uid or payload, and no ordering. Returns an empty list when
	 * type is null.
	 */
	public List<DeviceTypeEntity> selAllDevInfoAndIrDeviceAndFamily(int[] type, String familyUid) {
		List<DeviceTypeEntity> deviceList = new ArrayList<DeviceTypeEntity>();
		if (type != null) {
			DeviceTypeEntity deviceItem;
			SQLiteDatabase db = null;
			Cursor c = null;
			Cursor ircursor = null;
			// The IN clause is built the same way; for example {8} gives " (8) ".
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
				// The null check keeps sub-devices that have no matching host row.
				sql = sql + " where ( hostDevInfo.activeType = 3 or hostDevInfo.activeType is null) ";
				sql = sql + " and hostSubDevInfo.deviceType in " + typeGroup;
				sql = sql + " and hostSubDevInfo.familyUid =?" + " and hostSubDevInfo.username =?";
				// String.valueOf turns a null familyUid into the text "null", so no row would
				// match.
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
						roomName = "未分区";
					}
					deviceItem = new DeviceTypeEntity(deviceType);
					int state = c.getInt(c.getColumnIndex("state"));
					deviceItem.getDevInfo().setSubDevNo(subDevNo);
					deviceItem.getDevInfo().setMacAddr(masterUid);
					deviceItem.getDevInfo().setDevPoint(devPoint);
					deviceItem.getDevInfo().setMasterDevUid(masterDevUid);
					if (TextUtils.isEmpty(deviceNameL.trim())) {
						if (deviceType == 0x03) {
							// This uses this DAO's own selDevice, not the shared instance, and
							// still passes the application's current family, not the familyUid
							// argument.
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
					// The second channel of these devices is left out so that each appears once.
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
							// Type-0 devices under these app ids are included only when at least
							// one learned code exists for their expand id.
							if (ircursor.getCount() > 0) {
								deviceList.add(deviceItem);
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
				// The transaction is ended here even when the loop stopped on an exception.
				if (db != null) {
					db.setTransactionSuccessful();
					db.endTransaction();
				}

			}
		}
		return deviceList;
	}
}
