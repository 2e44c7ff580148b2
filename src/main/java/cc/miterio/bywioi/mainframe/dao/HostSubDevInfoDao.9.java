package cc.miterio.bywioi.mainframe.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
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

	// 查出从子设备信息并获取在线状态
		// in : 从子设备no
		//masterDevUid : 主机uid

	public List<DeviceTypeEntity> selDevInfoAndState(String[] in,String masterDevUid) {
		String no = " (";
		List<String> args = new ArrayList<String>();
		for (int i = 0; i < in.length; i++) {
			if (i == in.length - 1) {
				no += "?";
				args.add(String.valueOf(in[i]));
			} else {
				// Each earlier entry gets one placeholder and one copy of itself for every
				// following entry, up to the first later duplicate. For {"5","7","9"} this builds
				// "(?,?,?,?)" with args 5,5,7,9. Placeholder and argument counts always match.
				for (int j = i + 1; j < in.length && !in[j].equals(in[i]); j++) {
					no = no + "?,";
					args.add(String.valueOf(in[i]));
				}

			}
		}
		// An empty array leaves " () ", so the IN clause matches no row.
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
			// A sub device with no matching host row still passes, because the left join gives a
			// null activeType.
			sql += " where ( hostDevInfo.activeType = 3 or hostDevInfo.activeType is null)  ";
			sql += " and hostSubDevInfo.subDevNo in " + no;
			sql +=" and hostSubDevInfo.masterDevUid = ?";
			sql +=" and hostSubDevInfo.familyUid = ? and hostSubDevInfo.username = ?";
			// These args must follow the IN values in the same order as the three trailing
			// placeholders.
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

				// An empty or null room name shows as the unassigned-zone label without brackets.
				// The other overload uses brackets.
				if(roomName==null || roomName.equals("")){
					roomName="未分区";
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
				// The transaction is always marked successful here, even after an exception. The
				// query only reads.
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		return list;
	}


	// 查出从子设备信息并填入任务列表，场景项移到列表末尾
			// context : 用于取设备默认名称
			// laun : 任务列表

		public void selDevInfoAndState(Context context,List<MissionInfo> laun) {
			List<MissionInfo> senceList=new ArrayList<MissionInfo>();
			// Scene items (ctrltype 2) are taken out so that only device items are matched against
			// rows.
			for (int k = 0; k < laun.size(); k++) {
				if (laun.get(k).getCtrltype()==2) {
					senceList.add(laun.get(k));
					laun.remove(k);
					// Step back after removal so the element that shifted into slot k is still
					// checked.
					k--;
				}
			}
			String no = " (";
			List<String> args = new ArrayList<String>();
			for (int i = 0; i < laun.size(); i++) {
				// Only ctrltype 1 items add a placeholder. The comma is left off only for the item
				// that is last in the list.
				if (laun.get(i).getCtrltype()==1) {
					if (i == laun.size() - 1) {
						no += "?";
						args.add(String.valueOf(laun.get(i).getEventParam()));
					} else {
						no = no + "?,";
						args.add(String.valueOf(laun.get(i).getEventParam()));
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
				sql += "  on hostDevInfo.masterDevUid = hostSubDevInfo.masterDevUid and hostDevInfo.devNo = hostSubDevInfo.subDevNo and hostDevInfo.familyUid = hostSubDevInfo.familyUid ";
				sql += " left join hostDeviceStatus ";
				sql += " on  hostSubDevInfo.masterDevUid = hostDeviceStatus.masterDevUid and  hostSubDevInfo.subDevNo = hostDeviceStatus.devNo and hostSubDevInfo.familyUid = hostDeviceStatus.familyUid";
				sql += " left join roomInfo ";
				sql += " on roomInfo.roomUid=hostSubDevInfo.roomUid and roomInfo.familyUid=hostSubDevInfo.familyUid ";
				sql += " where ( hostDevInfo.activeType = 3 or hostDevInfo.activeType is null  ) ";
				sql += " and hostSubDevInfo.subDevNo in " + no;
				// The argument order here is username, then familyUid, which differs from the
				// first overload.
				sql += " and hostSubDevInfo.username = ? and hostSubDevInfo.familyUid = ?";
				args.add(String.valueOf(MicroSmartApplication.getInstance().getU_id()));
				args.add(String.valueOf(MicroSmartApplication.getInstance().getFamilyUid()));
				cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
				while (cursor.moveToNext()) {
					int subDevNo = cursor.getInt(cursor.getColumnIndex("subDevNo"));
					for (MissionInfo missionInfo : laun) {
						// Every ctrltype 1 item whose event param equals this row's subDevNo is
						// filled, so duplicates in the list all get the same data.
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
							if(type==26){
								String payload = missionInfo.getPayload();
								if(payload!=null&&!"".equals(payload)){
									// Only type 26 with a non-empty payload gets an expand value.
									// Otherwise any earlier expand is kept.
									expand = BaseMachineMissonInfo.getIrDevID(payload);
								}
							}

							if(roomName==null|| roomName.trim().equals("")){
								roomName="[未分区]";
							}
							// 跳过场景项
							while(laun.get(m).getCtrltype()==2){
								m++;
							}

							// A blank stored name falls back to a default built from the type,
							// point or app id.
							if (TextUtils.isEmpty(name.trim())) {
								if (type==3) {
									if (devPoint==1) {
										// Type 3 names get the point number as a suffix, for
										// example "-2" when devPoint is 2. Points outside 1–3
										// leave the name unchanged.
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
									HostSubDevInfo te = SecondProtocal.hostSubDevInfoDao.selDeviceBySubDevNoAndFamily(
											subDevNo, macAddr,
											masterDevUid ,MicroSmartApplication.getInstance().getFamilyUid());
									// For devAppId 11 the type is looked up again by sub device
									// number, mac and master uid. The name is then chosen from
									// that type: 1, 4 or other.
									type = te.getDeviceType();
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


							String str = cursor.getString(cursor.getColumnIndex("state"));
							// A null or empty online status counts as state 1.
							if (TextUtils.isEmpty(str)) {
								missionInfo.setState(1);
							} else {
								int state = (cursor.getInt(cursor.getColumnIndex("state")));
								missionInfo.setState(state);
							}

						}
					}
				}

				// Scene items are appended after the device items, so they end up at the end of
				// the list. This runs only if nothing above throws.
				laun.addAll(senceList);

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
		}




}
