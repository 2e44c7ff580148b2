package cc.miterio.bywioi.mainframe.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.model.BaseMachineMissonInfo;
import cc.miterio.bywioi.mainframe.model.DeviceTypeEntity;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.mission.MissionInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.wioi.sdk.SecondProtocal;

import java.util.ArrayList;
import java.util.List;

public class HostSubDevInfoDao {

	private DBHelper helper;

	/**
	 * 根据任务中的子设备编号查询主机子设备的名称、房间和在线状态并填入任务列表，
	 * 场景任务(ctrltype==2)移到列表末尾
	 * 
	 * @param context
	 * @param list
	 * @param masterDevUid
	 */
	public  void  selDevInfoAndState(Context context,List<MissionInfo> list,String masterDevUid) {
		List<MissionInfo> sences=new ArrayList<MissionInfo>();
		int num=0;
		// Scene tasks (ctrltype 2) are pulled out so that only device tasks get matched against
		// rows. They are appended back at the end of the list, after all device tasks. The i--
		// keeps the index on the element that slid into the removed slot, so adjacent scene tasks
		// are not skipped.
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
		// Builds one "?" placeholder per ctrltype 1 task, for example " (?,?,?) " for three device
		// tasks. The bound values are added in the same order. The username, familyUid and
		// masterDevUid values are appended after them to match the later placeholders.
		devNos = devNos + " (";
		for (int i = 0; i < list.size(); i++) {// 找出每个设备的设别编号
			if (list.get(i).getCtrltype() == 1) {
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
			// These are left joins, so a sub-device with no matching hostDevInfo row still passes
			// through the "is null" branch. Only rows whose activeType is something other than 3
			// are excluded.
			sBuffer.append( " where ( hostDevInfo.activeType = 3 or hostDevInfo.activeType is null  ) ");
			sBuffer.append(" and hostSubDevInfo.subDevNo in ").append(devNos).append(" and hostSubDevInfo.username =?").append(" and hostSubDevInfo.familyUid =?")
			.append(" and hostSubDevInfo.masterDevUid =?");
			queryArgs.add(String.valueOf(MicroSmartApplication.getInstance().getU_id()));
			queryArgs.add(String.valueOf(MicroSmartApplication.getInstance().getFamilyUid()));
			queryArgs.add(String.valueOf(masterDevUid));
			// The argument order must follow the placeholder order in the SQL: sub-device numbers
			// first, then username, familyUid and masterDevUid.
			c = db.rawQuery(sBuffer.toString(), queryArgs.toArray(new String[queryArgs.size()]));

			while (c.moveToNext()) {
				int subDevNo = c.getInt(c
						.getColumnIndex("subDevNo"));
				for (MissionInfo missionInfo : list) {
					
					// Every device task whose event parameter equals this row's subDevNo is filled
					// from the row. Several tasks that target the same sub-device all receive the
					// same name, room and state.
					if (missionInfo.getCtrltype()==1&&Integer.valueOf(missionInfo.getEventParam())==subDevNo) {
					    String deviceName = c.getString(c.getColumnIndex("deviceName"));
					    String macAddr = c.getString(c.getColumnIndex("macAddr"));
						int deviceType = c.getInt(c.getColumnIndex("deviceType"));
						int devPoint = c.getInt(c.getColumnIndex("devPoint"));
						int devAppId = c.getInt(c.getColumnIndex("devAppId"));
						String roomName = c.getString(c.getColumnIndex("roomName"));
						String irdevID="";
						// Only type 26 devices carry an IR device id, which is parsed from the
						// task payload. An empty or null payload leaves the id blank, so expand is
						// not overwritten.
						if (deviceType==26) {
							String payload = missionInfo.getPayload();
							if (payload!=null&&!"".equals(payload)) {
								 irdevID=BaseMachineMissonInfo.getIrDevID(payload);
							}
						}
						// A missing or blank room name is shown under a fixed "unassigned" label
						// instead of an empty location.
						if (roomName == null||roomName.trim().equals("")) {
							roomName="[未分区]";
						}

						
						while (true) { 
							if(list.get(num).getCtrltype()==2){
								num++;
							}else{
								break;
							}
						}
					
						// With no user-given name, a default name is derived from the device type,
						// point or app id.
						if (TextUtils.isEmpty(deviceName.trim())) {
							if (deviceType==3) {									
								int allCloseSceneDevNo = selDevice(macAddr,
										masterDevUid,
										MicroSmartApplication
												.getInstance().getFamilyUid());
								// A positive result from the three-argument selDevice lookup on
								// this mac makes the task use the scene-panel label instead of a
								// per-point switch name.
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
								// Only the low byte of devPoint is appended. For example, devPoint
								// 0x0102 gives 2, so the name becomes the type name followed by
								// "2".
								int aa =devPoint & 0X00FF;
								missionInfo.setName(context.getString(
										DeviceTool.getName(deviceType))+aa );
							}else if (devAppId==11) {
								HostSubDevInfo selDeviceBySubDevNo = SecondProtocal.hostSubDevInfoDao
										.selDeviceBySubDevNoAndFamily(subDevNo, macAddr,
												masterDevUid,
												MicroSmartApplication
														.getInstance()
														.getFamilyUid());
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
						// A row with no status (left join miss or empty value) is treated as state
						// 1. Otherwise the stored onlineStatus is used.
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
			list.addAll(sences);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				// The queries only read, so marking the transaction successful just closes it.
				// This runs in finally, so it also happens after an exception.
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
		// Placeholders are added in the same order as queryArgs: masterDevUid first, then one
		// entry per device type, then familyUid and username. For example, the types {"1","4"}
		// give " (?,?) ".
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
			sBuffer.append(" and hostSubDevInfo.familyUid =?"
					+ " and hostSubDevInfo.username =?");

			queryArgs.add(String.valueOf(MicroSmartApplication.getInstance().getFamilyUid()));
			queryArgs.add(String.valueOf(MicroSmartApplication.getInstance().getU_id()));
			c = db.rawQuery(sBuffer.toString(), queryArgs.toArray(new String[queryArgs.size()]));
			while (c.moveToNext()) {
				int subDevNo = c.getInt(c.getColumnIndex("subDevNo"));
				// Sub-device numbers are returned as strings. The list is empty when nothing
				// matches or the query throws.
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
		// row starts at 1 and becomes 0 only once the writable database opens without an
		// SQLException.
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
		// Collects the subDevNo of every sub-device under this mac for the current user and
		// family. The list is empty on no match or on error.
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
		// Same query and result as selDevice(String, String).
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
			// Ordering by roomUid keeps devices of the same room next to each other in the result.
			sBuffer.append("  order by roomInfo.roomUid ");
			c = db.rawQuery(sBuffer.toString(), new String[] {
					String.valueOf(macAddr),
					String.valueOf(type),
					String.valueOf(MicroSmartApplication.getInstance().getFamilyUid()),
					String.valueOf(MicroSmartApplication.getInstance().getU_id()) });
			while (c.moveToNext()) {
				DeviceTypeEntity entity = new DeviceTypeEntity();
				HostSubDevInfo subDevInfo = new HostSubDevInfo();
				subDevInfo = setDataN(subDevInfo, c);
				entity.setDevInfo(subDevInfo);
				int state = 0;
				// A sub-device's stored online state is used only when its gateway's cached status
				// is 5. Otherwise the entity's state stays 0, whatever the row holds.
				if (DeviceStatusManage.getDeviceStatus().get(
						subDevInfo.getMasterDevUid()) != null) {
					if (((Integer) DeviceStatusManage.getDeviceStatus().get(
							subDevInfo.getMasterDevUid())).intValue() == 5) {
						state = c.getInt(c.getColumnIndex("state"));
					}
				}
				entity.setState(state);
				String room = c.getString(c.getColumnIndex("roomName"));
				// An empty or null room name is replaced by the localized "no name" string.
				if (room == null||room.equals("")) {
					room = context.getString(R.string.noName);
				}
				int deviceType = c.getInt(c.getColumnIndex("deviceType"));
				String payload = c.getString(c.getColumnIndex("statusPayLoad"));
				entity.setDevPayLaod(payload);
				entity.setRoomName(room);
				entity.setDeviceType(deviceType);
				// The entity's length is taken directly from the sub-device's devPoint.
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
			// Each row replaces the previous result, so the last matching row is returned. null is
			// returned when there is no match or an exception occurs.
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
		int subDevNo=-1;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			cursor = db
					.rawQuery(
							"select * from hostSubDevInfo where macAddr = ? and deviceType = ? and devPoint = ? and username = ? and familyUid=?",
							new String[] {macAdr,deviceType,devPoint,MicroSmartApplication.getInstance().getU_id(),MicroSmartApplication.getInstance().getFamilyUid()});
			// The last matching row wins. -1 is returned when nothing matches or the query fails.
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
