package cc.miterio.bywioi.mainframe.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.bo.DeviceItem;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.model.EnergyModel;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.util.DeviceIconAndStatusUtil;

import java.util.ArrayList;
import java.util.List;
import org.xutils.common.util.LogUtil;

/**
 * Reads the sub-device tables together with the WifiDevices, camera and roomInfo tables. Each
 * method opens its own readable database and closes only its cursor.
 */
public class HostSubDevInfoDao {
	private DBHelper helper;

	/**
	 * 查询没有房间的设建数量（包括智能设备和摄像头设备）
	 * type为查询类型    ：type==0  查询所有没有房间的设备的数量
	 * 					type==1   查询所有没有房间的在线设备的数量
	 */
	public int selAllNoRoomDeviceSize(String rooId,int type){
		// Rows are collected only so that their number can be returned. A parse or query exception
		// ends the loop early and returns the count gathered up to that point.
		List<EnergyModel> energySaves = new ArrayList<EnergyModel>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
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
				if (!TextUtils.isEmpty(deviceType)) {
					// A non-numeric deviceType throws here. The outer catch then stops counting
					// the remaining rows.
					devType = Integer.valueOf(deviceType);
				}
				// The second channel (devPoint 2) of these curtain types and app ids is never
				// counted, so a two-channel curtain counts once.
				if ((devType==8||devAppId == 14|| devType==35 || devAppId == 13||devType==100||devAppId==35||devType==32||devAppId==264)&& devPoint == 2) {
					LogUtil.d("窗帘的二路不显示在设备列表中");
					LogUtil.d("selAllDeviceInfo()-deviceInfo="+deviceItem);
					continue;
				}else{
					// devPoint -1 marks a WifiDevices or camera row, because the SQL fills that
					// value in for both. Sub-device rows were already filtered for online status
					// in SQL, so they need no check here.
					if (devPoint == -1&&type==1) {
						// "002" is the constant deviceType given to every camera row in the query.
						// Cameras count as online when their status string is either online or
						// disconnect.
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
							// Other Wi-Fi devices are counted only when their cached status is 0,
							// 1 or 5. A device with no cached status is never counted.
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
		// Same counting rules as the overload above, but the rooms and devices are limited to the
		// given familyUid instead of the application's current family.
		List<EnergyModel> energySaves = new ArrayList<EnergyModel>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			// The username filter still comes from the application's current user. Only the family
			// is taken from the argument.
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
		// Builds a UNION of Wi-Fi devices, cameras and active host sub-devices. UNION matches
		// columns by position, so every branch must list the same eight columns in the same order:
		// subDevNo, macAddr, masterDevUid, devPoint, deviceName, devAppId, deviceType,
		// statusPayLoad. Plain UNION also drops rows that are identical in all columns.
		String sql = "";
		
		sql+=" select ";
		// Wi-Fi and camera rows get placeholder -1 values and an empty statusPayLoad, so the
		// caller can tell them apart from host sub-devices by devPoint.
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
		sql+=" where WifiDevices.familyUid="+quote(MicroSmartApplication.getInstance().getFamilyUid())+" and WifiDevices.username ="+quote(MicroSmartApplication.getInstance().getU_id()) ;
		// With a room id, only devices in that room are kept. With null, devices are kept whose
		// roomUid is not one of this user's rooms in this family, or is null.
		if (roomId!=null) {
			sql+=" and roomInfo.roomUid="+quote(roomId)+" ";
		}else{
			sql+=" and (WifiDevices.roomUid not in (select roomUid from roomInfo where familyUid ="+quote(MicroSmartApplication.getInstance().getFamilyUid())+" and username ="+quote(MicroSmartApplication.getInstance().getU_id())+") or  WifiDevices.roomUid  is   null) ";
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
		sql+=" where camera.familyUid="+quote(MicroSmartApplication.getInstance().getFamilyUid())+" and camera.username ="+quote(MicroSmartApplication.getInstance().getU_id()) ;
		if (roomId!=null) {
			sql+=" and camera.roomUid="+quote(roomId)+" ";
		}else{
			sql+=" and (camera.roomUid not in (select roomUid from roomInfo where familyUid ="+quote(MicroSmartApplication.getInstance().getFamilyUid())+" and username ="+quote(MicroSmartApplication.getInstance().getU_id())+") or  camera.roomUid  is   null) ";
		}

		sql+=" union select ";
		// With isCount the host branch selects only two columns, while the Wi-Fi and camera
		// branches select eight. Both count callers pass false.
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
		
		// Only sub-devices whose host row has activeType 3 are included. A sub-device with no
		// matching host row has a null activeType there, so it is excluded.
		sql +=" where hostDevInfo.activeType = 3 ";
		
		// Online filtering for sub-devices happens here in SQL. Because this tests the left-joined
		// table in WHERE, sub-devices with no status row are dropped when type is 1.
		if (type==1) {
			sql+=" and hostDeviceStatus.onlineStatus=1 ";
		}
		
		if (roomId!=null) {
			sql+=" and roomInfo.roomUid="+quote(roomId)+" ";
		}else{
			// Unlike the Wi-Fi and camera branches, there is no "or roomUid is null" here. NOT IN
			// on a null roomUid is not true in SQL, so such sub-devices are not listed.
			sql+=" and hostSubDevInfo.roomUid not in (select roomUid from roomInfo where familyUid ="+quote(MicroSmartApplication.getInstance().getFamilyUid())+" and username ="+quote(MicroSmartApplication.getInstance().getU_id())+") ";
		}
		
		sql+=" and hostSubDevInfo.username ="+quote(MicroSmartApplication.getInstance().getU_id())+" and hostSubDevInfo.familyUid ="+quote(MicroSmartApplication.getInstance().getFamilyUid());
		
		return sql ;
	}
	
	/**
	 * 获取没有房间的设备union sql语句
	 * @param isCount 是否只查询数量
	 */
	private String  getQuerySql(String roomId,int type,boolean isCount,String familyUid){
		// Same query as the overload above, with the family taken from the familyUid argument.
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
	 * Turns a value into a single-quoted SQL literal with embedded quotes doubled, e.g. O'Hara
	 * becomes 'O''Hara'. String.valueOf turns null into the text null, so a null value is compared
	 * as the quoted string 'null'.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * 根据设备类型查询设备信息
	 */
	public List<HostSubDevInfo> selDeviceByUid(String[] deviceTypes) {
		List<HostSubDevInfo> list = new ArrayList<HostSubDevInfo>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			// Placeholders are bound in order: username, familyUid, then each device type.
			String sql = "select * from hostSubDevInfo where username = ? and familyUid = ? and deviceType in (";
			// For three types the loop appends "?, ?, ?, ", then on the last pass cuts the
			// trailing ", " and closes the list, giving "?, ?, ? )". With an empty array the list
			// is never closed, the query throws, and an empty list is returned.
			for (int i = 0; i < deviceTypes.length; i++) {
				sql += "?, ";
				if (i == deviceTypes.length - 1) {
					sql = sql.substring(0, sql.length() - 2);
					sql += " )";
				}
			}
			// The argument array must line up with the placeholders: two fixed values first, then
			// the types copied from index 2.
			String[] ss = new String[deviceTypes.length + 2];
			ss[0] = MicroSmartApplication.getInstance().getU_id();
			ss[1] = MicroSmartApplication.getInstance().getFamilyUid();
			System.arraycopy(deviceTypes, 0, ss, 2, deviceTypes.length);
			c = db.rawQuery(sql, ss);
			HostSubDevInfo subDevInfo;
			while (c.moveToNext()) {
				subDevInfo = new HostSubDevInfo();
				// setData fills the object from the current cursor row, and its return value is
				// the one stored.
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
		List<HostSubDevInfo> list = new ArrayList<HostSubDevInfo>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			// Filters by user and device type only. Locks from every family of the user are
			// returned.
			String sql = "select * from hostSubDevInfo where username = ?  and deviceType in (";
			for (int i = 0; i < deviceTypes.length; i++) {
				sql += "?, ";
				if (i == deviceTypes.length - 1) {
					sql = sql.substring(0, sql.length() - 2);
					sql += " )";
				}
			}
			// One fixed value (the username) comes before the types, so the types are copied from
			// index 1.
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

}
