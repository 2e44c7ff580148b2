/*
 * Reads the devices of the current family and a given user from the local SQLite database and
 * turns each row into a DeviceItem for display. Most queries UNION Wi-Fi device rows with host
 * sub-device rows under one shared list of column aliases. The sub-device rows are left-joined to
 * the lock, status and host tables, so one cursor-reading routine can fill every item the same
 * way. For each row, an in-memory status map from DeviceStatusManage gates the online status, and
 * a display name is generated when the stored one is blank. Certain second-point rows are left out
 * of the lists. The list methods then order devices by room and name using spelling-derived sort
 * keys, while the single-item lookups fill and return one DeviceItem.
 */
package cc.miterio.bywioi.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.bo.DeviceItem;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.NormalString;
import cc.miterio.bywioi.mainframe.util.DeviceNameComparetor;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.mainframe.util.PinyinComparator;
import cc.miterio.bywioi.mainframe.util.PinyinOneComparator;
import cc.miterio.bywioi.mainframe.util.PinyinRComparator;
import cc.miterio.bywioi.sortlist.CharacterParser;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

/**
 * Holds one DBHelper and the spelling and sort helpers. Every public method opens its own cursor
 * and closes it in a finally block, so no cursor or query state is kept between calls.
 */
public class OperationDao {
	/**
	 * Obtained from DBHelper.getInstance. Every query below asks it for a readable database.
	 */
	private DBHelper dbHelper;
	private Context context;
	/**
	 * Converts room and device names into spellings. The first character of a spelling and the
	 * whole upper-cased spelling are what the sort keys are built from.
	 */
	private CharacterParser characterParser;
	/**
	 * Orders the devices inside one room in getMainFrameDeviceItems, after JsonTool.filledData has
	 * processed that room's list.
	 */
	private PinyinComparator pinyinComparator;
	/**
	 * Orders the room headers, which are NormalString entries carrying a sort letter, in
	 * getMainFrameDeviceItems.
	 */
	private PinyinOneComparator pinyinOneComparator;
	/**
	 * Looks up the Wi-Fi outlet record for a device id during the status check inside the row
	 * loops.
	 */
	private WifiDevicesDao wifiDevicesDao;
	private PinyinRComparator pinyinRComparator;

	/**
	 * Creates the helpers once per instance, so repeated list calls on the same OperationDao reuse
	 * the same parser and comparator objects.
	 */
	public OperationDao(Context context) {
		this.dbHelper = DBHelper.getInstance(context);
		this.context = context;
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		pinyinOneComparator = new PinyinOneComparator();
		wifiDevicesDao=new WifiDevicesDao(context);
		pinyinRComparator = new PinyinRComparator();
	}

	
	
	
	
	/**
	 * Returns every device of the current family and the given user as one flat list grouped by
	 * room. Rooms are ordered by the first letter of their name's spelling, with the noName group
	 * under "#". Inside a room, devices are ordered by pinyinComparator after JsonTool.filledData
	 * runs on them. If the query or the row loop fails, the error is printed and the rows read
	 * before the failure are still grouped and returned.
	 */
	public List<DeviceItem> getMainFrameDeviceItems(Context context,String username) {
		// Collects items straight from the cursor in query order, minus the second-point rows
		// skipped at the end of each pass.
		List<DeviceItem> items = new ArrayList<DeviceItem>();
		// Receives the final result, built room by room from jsonObject in sorted room order.
		List<DeviceItem> itemSec=new ArrayList<DeviceItem>();
		// Maps each room name to a JSONArray holding that room's DeviceItem objects. Its keys are
		// exactly the names in rooms.
		JSONObject jsonObject=new JSONObject();
		// Holds room names in first-seen order, each name once. A row without a room name
		// contributes the localized noName label instead.
		List<String>rooms=new ArrayList<String>();
		Cursor cursor = null;
		try {
			
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// The family uid comes from the application singleton rather than a parameter, so
			// results follow whichever family the app currently holds.
			String familyUid = String.valueOf(MicroSmartApplication.getInstance().getFamilyUid());
			String userName = String.valueOf(username);
			// The comparison of two literals picks the query shape. The zajStatus read in the loop
			// is guarded by the negation of the same comparison, so only a query that selects
			// zajStatus is ever read with that column.
			if ("zhijia".equals("amy")) {
				// Besides the Wi-Fi and host rows, this shape unions camera rows with fixed type
				// '002', status 6, model 'camera', an empty room name and room uid '-1'. Its ten
				// bind values follow the placeholders in order, familyUid then userName each time.
				cursor = db
						.rawQuery(
								" select WifiDevices.uid as deviceId ,  WifiDevices.uid as irId , '-1' as irDevID, WifiDevices.type as deviceType , WifiDevices.status as deviceStatus , '-1' as statusPayLoad, WifiDevices.icon as deviceIcon,  WifiDevices.name as deviceName,  WifiDevices.model as model,  -1 as devAppId,  -1 as subDevNo,  WifiDevices.username as username,   -1 as doorBoltStatus,  "
										+ " (select roomName from roomInfo where familyUid = ?"
										+ " and roomUid = WifiDevices.roomUid"
										+ " and username = ?) as roomName, "
										+ " WifiDevices.roomUid as roomUid "
										+ " from WifiDevices  where WifiDevices.familyUid = ?"
										+ " and WifiDevices.username = ? "
										+ " union select " 
										+ " camera.did as deviceId, "
										+ " camera.did as irId,"
										+ " '-1' as irDevID,"
										+ " '002' as deviceType, "
										+ "  6 as deviceStatus,"
										+ " '-1' as statusPayLoad,"
										+ "  camera.id as deviceIcon,"
										+ "  camera.name as deviceName, "
										+ "  'camera' as model, "
										+ " -1 as devAppId, "
										+ " -1 as subDevNo, "
										+ "  camera.username as username,"
										+ "  -1 as doorBoltStatus, "
										+ "  '' as roomName,"
										+ "  '-1' as roomUid"
										+ "  from camera where camera.familyUid = ?"
										+ " and camera.username = ? union select "
										+ " hostSubDevInfo.masterDevUid as deviceId, "
										+ " hostSubDevInfo.macAddr as irId,"
										+ " '-1' as irDevID,"
										+ " hostSubDevInfo.deviceType as deviceType, "
										+ "  hostDeviceStatus.onlineStatus as deviceStatus,"
										+ "  hostDeviceStatus.statusPayLoad as statusPayLoad,"
										+ "  hostSubDevInfo.devPoint as deviceIcon,"
										+ "  hostSubDevInfo.deviceName as deviceName, "
										+ "  'mainFrame' as model, "
										+ " hostSubDevInfo.devAppId as devAppId, "
										+ " hostSubDevInfo.subDevNo as subDevNo, "
										+ "  hostSubDevInfo.username as username, "
										+ "  lockSetting.doorBoltStatus as doorBoltStatus, "
										+ " (select roomName from roomInfo where familyUid = ?"
										+ " and roomUid = hostSubDevInfo.roomUid"
										+ " and username = ?) as roomName, "
										+ " hostSubDevInfo.roomUid as roomUid"
										+ "   from hostSubDevInfo "
										+ "   left join lockSetting on hostSubDevInfo.masterDevUid = lockSetting.masterDevUid and   hostSubDevInfo.subDevNo = lockSetting.lockDevNo and hostSubDevInfo.username = lockSetting.username and hostSubDevInfo.familyUid = lockSetting.familyUid "
										+ "   left join hostDeviceStatus on hostSubDevInfo.masterDevUid = hostDeviceStatus.masterDevUid and   hostSubDevInfo.subDevNo = hostDeviceStatus.devNo and hostSubDevInfo.username = hostDeviceStatus.username and hostSubDevInfo.familyUid = hostDeviceStatus.familyUid "
										+ "   left join hostDevInfo on hostSubDevInfo.masterDevUid = hostDevInfo.masterDevUid and   hostSubDevInfo.macAddr = hostDevInfo.macAddr and hostDevInfo.username = hostSubDevInfo.username and hostDevInfo.familyUid = hostSubDevInfo.familyUid "
										+ " where (hostDevInfo.activeType = 3 or hostDevInfo.activeType is null)"
										+ "  and  hostSubDevInfo.familyUid = ?"
										+ " and hostSubDevInfo.username = ?  ",
								new String[] { familyUid, userName, familyUid, userName, familyUid, userName,
										familyUid, userName, familyUid, userName });
			}else {
				// Unions Wi-Fi rows and host sub-device rows, keeping the same aliases in the same
				// positions as UNION requires. The host side supplies '0' for zajStatus and the
				// Wi-Fi side supplies -1 or '-1' for host-only columns. UNION also drops rows
				// identical in every column. The host side keeps rows whose hostDevInfo match is
				// missing or has activeType 3. The eight bind values pair with the placeholders in
				// order: room subquery, Wi-Fi filter, room subquery, host filter.
				cursor = db
						.rawQuery(
								" select WifiDevices.uid as deviceId ,  WifiDevices.uid as irId , '-1' as irDevID, WifiDevices.type as deviceType , WifiDevices.status as deviceStatus , '-1' as statusPayLoad, WifiDevices.icon as deviceIcon,  WifiDevices.name as deviceName,  WifiDevices.model as model,  -1 as devAppId,  -1 as subDevNo,  WifiDevices.username as username,   -1 as doorBoltStatus,   WifiDevices.zajStatus as zajStatus,"
										+ " (select roomName from roomInfo where familyUid = ?"
										+ " and roomUid = WifiDevices.roomUid"
										+ " and username = ?) as roomName, "
										+ " WifiDevices.roomUid as roomUid "
										+ " from WifiDevices  where WifiDevices.familyUid = ?"
										+ " and WifiDevices.username = ? "
										+ " union select " 
										+ " hostSubDevInfo.masterDevUid as deviceId, "
										+ " hostSubDevInfo.macAddr as irId,"
										+ " '-1' as irDevID,"
										+ " hostSubDevInfo.deviceType as deviceType, "
										+ "  hostDeviceStatus.onlineStatus as deviceStatus,"
										+ "  hostDeviceStatus.statusPayLoad as statusPayLoad,"
										+ "  hostSubDevInfo.devPoint as deviceIcon,"
										+ "  hostSubDevInfo.deviceName as deviceName, "
										+ "  'mainFrame' as model, "
										+ " hostSubDevInfo.devAppId as devAppId, "
										+ " hostSubDevInfo.subDevNo as subDevNo, "
										+ "  hostSubDevInfo.username as username, "
										+ "  lockSetting.doorBoltStatus as doorBoltStatus, "
										+ " '0' as zajStatus, "
										+ " (select roomName from roomInfo where familyUid = ?"
										+ " and roomUid = hostSubDevInfo.roomUid"
										+ " and username = ?) as roomName, "
										+ " hostSubDevInfo.roomUid as roomUid"
										+ "   from hostSubDevInfo "
										+ "   left join lockSetting on hostSubDevInfo.masterDevUid = lockSetting.masterDevUid and   hostSubDevInfo.subDevNo = lockSetting.lockDevNo and hostSubDevInfo.username = lockSetting.username and hostSubDevInfo.familyUid = lockSetting.familyUid "
										+ "   left join hostDeviceStatus on hostSubDevInfo.masterDevUid = hostDeviceStatus.masterDevUid and   hostSubDevInfo.subDevNo = hostDeviceStatus.devNo and hostSubDevInfo.username = hostDeviceStatus.username and hostSubDevInfo.familyUid = hostDeviceStatus.familyUid "
										+ "   left join hostDevInfo on hostSubDevInfo.masterDevUid = hostDevInfo.masterDevUid and   hostSubDevInfo.macAddr = hostDevInfo.macAddr and hostDevInfo.username = hostSubDevInfo.username and hostDevInfo.familyUid = hostSubDevInfo.familyUid "
										+ " where (hostDevInfo.activeType = 3 or hostDevInfo.activeType is null)"
										+ "  and  hostSubDevInfo.familyUid = ?"
										+ " and hostSubDevInfo.username = ?  ",
								new String[] { familyUid, userName, familyUid, userName, familyUid, userName,
										familyUid, userName });
			}
			
			// Each row becomes a new DeviceItem. The status, room, naming and skip steps all read
			// the current cursor position, so they must finish before the next moveToNext.
			while (cursor.moveToNext()) {

				DeviceItem item = new DeviceItem();
                // Kept as a separate local because it is the key for the DeviceStatusManage map
                // and for the outlet lookup.
                String deviceid=cursor.getString(cursor.getColumnIndex("deviceId"));
				item.setDevice_id(cursor.getString(cursor.getColumnIndex("deviceId")));
				item.setDevice_type(cursor.getString(cursor.getColumnIndex("deviceType")));
				item.setDevice_icon(cursor.getInt(cursor.getColumnIndex("deviceIcon")));
				item.setDeviceModel(cursor.getString(cursor.getColumnIndex("model")));
				// Runs exactly when the executed query contains a zajStatus column, because both
				// choices rest on the same literal comparison.
				if (!"zhijia".equals("amy")) {
				   item.setZajStatus(cursor.getInt(cursor.getColumnIndex("zajStatus")));
				}
                
                // The status map is checked first. A missing entry, or any value other than 5,
                // forces status 0. Only an entry of 5 lets the row's deviceStatus column through.
                // For example, if the map holds 5 and the joined onlineStatus is 1, the item gets
                // 1; if the map holds 3, the item gets 0 whatever the row says.
                if (DeviceStatusManage.getDeviceStatus().get(deviceid)!=null) {
                	int status=DeviceStatusManage.getDeviceStatus().get(deviceid);
                	if (status!=5) {
						item.setDevice_status(0);
					}else {
						item.setDevice_status(cursor.getInt(cursor.getColumnIndex("deviceStatus")));
					}
                	if ("zhijia".equals("zhianjia")&&item.getDeviceModel().equals("mainFrame")) {
                		WifiDevices wifiDevices=wifiDevicesDao.queryOutletByUid(deviceid, MicroSmartApplication.getInstance().getU_id());
                		if (wifiDevices.getZajStatus()!=1) {
                			if (wifiDevices.getType().equals("7")) {
                				item.setDevice_status(0);
                			}
						}
					}
				}else {
					item.setDevice_status(0);
				}
				// The raw stored name is set first because the naming step below tests
				// item.getDevice_name() to decide whether to generate one.
				item.setDevice_name(cursor.getString(cursor.getColumnIndex("deviceName")));
				item.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				// For host rows irId carries the host's macAddr. For Wi-Fi rows it repeats the
				// uid, matching the aliases in the query.
				item.setIrId(cursor.getString(cursor.getColumnIndex("irId")));
				item.setDevAppId(cursor.getInt(cursor.getColumnIndex("devAppId")));
				item.setSubDevNo(cursor.getInt(cursor.getColumnIndex("subDevNo")));
				item.setIrDevID(cursor.getString(cursor.getColumnIndex("irDevID")));
				item.setStatusPayLoad(cursor.getString(cursor.getColumnIndex("statusPayLoad")));
				// Comes from the lockSetting left join; Wi-Fi rows carry the constant -1.
				item.setDoorBoltStatus(cursor.getInt(cursor.getColumnIndex("doorBoltStatus")));

				// A null or empty roomUid is stored as "-1", the same value camera rows carry, so
				// the item never holds a null or empty room uid.
				if (cursor.getString(cursor.getColumnIndex("roomUid")) != null
						&& !cursor.getString(cursor.getColumnIndex("roomUid"))
								.equals("")) {
					item.setRoomUid(cursor.getString(cursor.getColumnIndex("roomUid")));
				} else {
					item.setRoomUid("-1");
				}

				// A blank room name, whether from no matching roomInfo row or an empty one, is
				// replaced by the localized noName label. That label also becomes a grouping key,
				// so all unassigned devices form one room group.
				if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("roomName")))) {
					item.setRoomName(cursor.getString(cursor
                            .getColumnIndex("roomName")));
					if (!rooms.contains(cursor.getString(cursor
								.getColumnIndex("roomName")))) {
							rooms.add(cursor.getString(cursor.getColumnIndex("roomName")));
						}
				} else {
					item.setRoomName(context.getString(R.string.noName));
					if (!rooms.contains(context.getString(R.string.noName))) {
						rooms.add(context.getString(R.string.noName));
					}
				}
				// The type is parsed from its text form. A null or non-numeric value throws
				// NumberFormatException, the outer catch prints it, and the remaining rows are not
				// read.
				int deviceType = Integer.valueOf(cursor.getString(cursor.getColumnIndex("deviceType")));
				int resId = 0;
				// App id and icon are read once here for the skip test at the end of the pass. The
				// icon is devPoint for host rows and the icon column for Wi-Fi rows.
				int deviceAppId=cursor.getInt(cursor.getColumnIndex("devAppId"));
				int icon=cursor.getInt(cursor.getColumnIndex("deviceIcon"));
				String name = null;
				// Host sub-devices keep a stored name only if it has non-whitespace text. A null,
				// empty or whitespace-only name is replaced by a label chosen from type, icon and
				// app id.
				if (item.getDeviceModel().equals("mainFrame")) {
					// A new HostSubDevInfoDao is created for every host row.
					// getMainFrameDeviceItemsEx instead creates one per call and reuses it.
					HostSubDevInfoDao dao=new HostSubDevInfoDao(context);
					if (TextUtils.isEmpty(item.getDevice_name())) {
						// For type 3, a positive count from selDevice for this mac and host uid
						// picks the scene_brand_2 label. Otherwise the type label gets the icon as
						// a suffix: label "L" with icon 2 gives "L-2". Any icon outside 1 to 3
						// leaves the name null.
						if (deviceType == 3) {
							int rel=dao.selDevice(item.getIrId(),item.getDevice_id(), MicroSmartApplication.getInstance().getFamilyUid());
							if (rel>0) {
								name = context.getString(R.string.scene_brand_2);
							}else {
								if (item.getDevice_icon() == 1) {
									resId = DeviceTool.getName(deviceType);
									String tag = context.getString(resId);
									name = tag + "-1";
								} else if (item.getDevice_icon() == 2) {
									resId = DeviceTool.getName(deviceType);
									String tag = context.getString(resId);
									name = tag + "-2";
								} else if (item.getDevice_icon() == 3) {
									resId = DeviceTool.getName(deviceType);
									String tag = context.getString(resId);
									name = tag + "-3";
								}
							}
						}else if (deviceType == 100) {
							if (item.getDevice_icon() == 1) {
								name = context.getString(R.string.zigbeeSec);
							} else if (item.getDevice_icon() == 2) {
								name = context.getString(R.string.socketLight);
							}
						} else if (deviceType == 304) {
							resId = DeviceTool.getName(deviceType);
							int point = icon & 0xff;
							name = context.getString(resId)+point;
						}else {
                            // In this null-or-empty branch, app id 11 always takes the type-10
                            // label. The whitespace-only branch below instead looks up the stored
                            // sub-device type first.
                            if (item.getDevAppId()==11) {
    							 name = context.getString(DeviceTool.getName(10));
							}else {
								resId = DeviceTool.getName(deviceType);
								name = context.getString(resId);
							}
						}
					}else {
						// Reached when the stored name is non-empty. Trimming catches names made
						// only of whitespace, which get the same generated labels as empty ones.
						if (TextUtils.isEmpty(item.getDevice_name().trim())) {
							if (deviceType == 3) {
								int rel=dao.selDevice(item.getIrId(),item.getDevice_id(), MicroSmartApplication.getInstance().getFamilyUid());
								if (rel>0) {
									name = context.getString(R.string.scene_brand_2);
								}else {
									if (item.getDevice_icon() == 1) {
										resId = DeviceTool.getName(deviceType);
										String tag = context.getString(resId);
										name = tag + "-1";
									} else if (item.getDevice_icon() == 2) {
										resId = DeviceTool.getName(deviceType);
										String tag = context.getString(resId);
										name = tag + "-2";
									} else if (item.getDevice_icon() == 3) {
										resId = DeviceTool.getName(deviceType);
										String tag = context.getString(resId);
										name = tag + "-3";
									}
								}
							}else if(deviceType==100){
								if (item.getDevice_icon()==1) {
									name = context.getString(R.string.zigbeeSec);
								}else if (item.getDevice_icon()==2) {
									name = context.getString(R.string.socketLight);	
								}
							}else if (deviceType == 304) {
								resId = DeviceTool.getName(deviceType);
								int point = icon & 0xff;
								name = context.getString(resId)+point;
							}else {
								if (item.getDevAppId()==11) {
									// For app id 11, the stored sub-device record for this
									// subDevNo, mac and host uid chooses the label: type 1 gives
									// the type-1 label, type 4 the type-100 label, anything else
									// the type-10 label. deviceType is overwritten with that
									// stored type, so the skip test after naming uses it. A null
									// record throws, and the outer catch ends the loop.
									HostSubDevInfo subDevInfo= dao.selDeviceBySubDevNoAndFamily(item.getSubDevNo(), item.getIrId(),item.getDevice_id(),MicroSmartApplication.getInstance().getFamilyUid());
				                   deviceType=subDevInfo.getDeviceType();
				                   if (deviceType==1) {
									 name = context.getString(DeviceTool.getName(1));
				                   }else if (deviceType==4) {
						             name = context.getString(DeviceTool.getName(100));
								   }else {
									 name = context.getString(DeviceTool.getName(10));
								   }
								}else {
									resId = DeviceTool.getName(deviceType);
									name = context.getString(resId);
								}
							}
						}else {
							// A stored name with visible text is used unchanged.
							name = item.getDevice_name();
						}
					}
					
				} else if (item.getDeviceModel().equals("irDevice")) {
					name = item.getDevice_name();
				} else {
					name = item.getDevice_name();
					if (item.getDevice_name()!=null&&item.getDevice_name().length()!=0) {
						if (TextUtils.isEmpty(item.getDevice_name().trim())) {
							if (item.getDevice_type().equals("6")) {
								resId = R.string.mainframe;
								String tag = context.getString(resId);
							    name = tag;
							}else if (item.getDevice_type().equals("7")) {
								resId = DeviceTool.getCameraName(7);
								String tag = context.getString(resId);
								name = tag;
							}else if (item.getDevice_type().equals("8")||item.getDevice_type().equals("002")){
								resId=R.string.boyun_oldcamera_gateway;
								String tag = context.getString(resId);
								name = tag;
							}else {
								resId = R.string.new_remote;
								String tag = context.getString(resId);
								name = tag;
							}
						}
						
					}else {
						if (item.getDevice_type().equals("6")) {
							resId = R.string.mainframe;
							String tag = context.getString(resId);
						    name = tag;
						}else if (item.getDevice_type().equals("7")) {
							resId = DeviceTool.getCameraName(7);
							String tag = context.getString(resId);
							name = tag;
						}else if (item.getDevice_type().equals("8")||item.getDevice_type().equals("002") ){
							resId=R.string.boyun_oldcamera_gateway;
							String tag = context.getString(resId);
							name = tag;
						}else {
							resId = R.string.new_remote;
							String tag = context.getString(resId);
							name = tag;
						}
					}
					
				}
				// The name can still be null here, for type 3 or type 100 rows whose icon matched
				// none of the handled values.
				item.setDevice_name(name);
				
				// A row is only logged and left out when its type is 8, 35, 100 or 32, or its app
				// id is 14, 13, 35 or 264, and its icon is 2; every other row is added. For
				// example, a type-8 row with icon 1 is added, while the icon-2 row of the same
				// device is not. deviceType may already hold the looked-up sub-device type.
				if ((deviceType == 8 || deviceAppId == 14 || deviceType == 35 || deviceAppId == 13 ||
						deviceType == 100 || deviceAppId == 35 || deviceType == 32 || deviceAppId == 264 )&&icon==2) {
					LogUtil.d("窗帘的二路不显示在设备列表中");
				}else {
					if (DeviceTool.getName(deviceType)!=R.string.connstus_unknown_device&&item.getDeviceModel().equals("mainFrame")) {
                        items.add(item);
					}else {
						items.add(item);
					}
					
				}
			}
			
			
			
		} catch (Exception e) {
			// Errors are only printed. The finally block still closes the cursor, and the grouping
			// code after it runs on whatever rows were collected.
			e.printStackTrace();
		} finally {
			// The cursor stays null when rawQuery itself threw, hence the check.
			if (cursor != null) {
				cursor.close();
			}

		}
		
		// Builds one JSONArray per room by scanning every item, so the cost grows with rooms times
		// items. The DeviceItem objects themselves go into the array, which lets the loop further
		// down cast them back.
		for (int i = 0; i < rooms.size(); i++) {
			JSONArray jsonArray=new JSONArray();
			Map<String, Object>mp=new HashMap<String, Object>();
			for (int j = 0; j < items.size(); j++) {
				if (rooms.get(i).equals(items.get(j).getRoomName())) {
					jsonArray.add(items.get(j));
				}
			}
			// put would replace an earlier array for the same key, but each name appears in rooms
			// only once.
			jsonObject.put(rooms.get(i), jsonArray);
		}
         
		// Builds the room headers, each carrying a sort letter, so rooms can be ordered separately
		// from the devices inside them.
		List<NormalString>stringArray = new ArrayList<NormalString>();
		for (int i = 0; i < rooms.size(); i++) {
			NormalString normalString=new NormalString();
			// The sort letter is the upper-cased first character of the room name's spelling. The
			// noName label always sorts under "#" whatever its spelling starts with.
			String pinyin = characterParser.getSelling(rooms.get(i));
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (rooms.get(i).equals(context.getString(R.string.noName))) {
				normalString.setSortLetters("#");
			}else {
				normalString.setSortLetters(sortString);
			}
			normalString.setRoom(rooms.get(i));
			stringArray.add(normalString);
		}
		// After sorting, stringArray gives the room order. The next loop walks it by index and
		// pulls each room's array out of jsonObject by name.
		Collections.sort(stringArray, pinyinOneComparator);
		// jsonObject holds one key per entry in rooms, so this loop visits each sorted room once.
		for (int i = 0; i < jsonObject.size(); i++) {
			JSONArray jsonArray=jsonObject.getJSONArray(stringArray.get(i).getRoom());
			List<DeviceItem>deviceItems=new ArrayList<DeviceItem>();
			for (int j = 0; j < jsonArray.size(); j++) {
				// The cast works because the arrays were filled with DeviceItem objects above.
				deviceItems.add((DeviceItem) jsonArray.get(j));
			}
			// filledData runs on the room's devices first. The list it returns is what
			// pinyinComparator then sorts and what is appended.
			deviceItems = JsonTool.filledData(context,deviceItems,2,2,characterParser);
            if (rooms.get(i).equals(context.getString(R.string.noName))) {
				Collections.sort(deviceItems, pinyinComparator);
			}else {
				Collections.sort(deviceItems, pinyinComparator);
			}
			// Appending room by room keeps each room's devices together in the flat result.
			itemSec.addAll(deviceItems);
		}

		return itemSec;
	}

	/**
	 * 通过"macAddr" 获取到mainframe 的信息
	 * @param context
	 * @param macAddr
	 * @param username
	 * @param deviceId
	 * @return 设备信息
	 */
	public DeviceItem getMainFrameDeviceItem(Context context,String macAddr,String username,String deviceId) {
		
		// One item is reused for every matching row, so with several matches the last row's values
		// win. With no match, the item is returned as freshly constructed. On an exception, it
		// keeps whatever fields were set before the failure.
		DeviceItem item = new DeviceItem();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// String.valueOf turns a null argument into the text "null". A null username, deviceId
			// or macAddr still binds and then matches only rows holding that text.
			String familyUid = String.valueOf(MicroSmartApplication.getInstance().getFamilyUid());
			String userName = String.valueOf(username);
			String deviceIdArg = String.valueOf(deviceId);
			String macAddrArg = String.valueOf(macAddr);
			// This shape matches deviceId against the Wi-Fi uid, the camera did and the host
			// devAppId, plus the host macAddr. Its fourteen bind values follow the placeholders in
			// order: Wi-Fi five, camera three, host six.
			if ("zhijia".equals("amy")) {
				cursor = db
						.rawQuery(
								" select WifiDevices.uid as deviceId ,  WifiDevices.uid as irId , '-1' as irDevID, WifiDevices.type as deviceType , WifiDevices.status as deviceStatus , '-1' as statusPayLoad, WifiDevices.icon as deviceIcon,  WifiDevices.name as deviceName,  WifiDevices.model as model,  -1 as devAppId,  -1 as subDevNo,  WifiDevices.username as username,   -1 as doorBoltStatus,  "
										+ " (select roomName from roomInfo where familyUid = ?"
										+ " and roomUid = WifiDevices.roomUid"
										+ " and username = ?) as roomName, "
										+ " WifiDevices.roomUid as roomUid "
										+ " from WifiDevices  where WifiDevices.familyUid = ?"
										+ " and WifiDevices.username = ? and WifiDevices.uid = ? "
										+ " union select " 
										+ " camera.did as deviceId, "
										+ " camera.did as irId,"
										+ " '-1' as irDevID,"
										+ " '002' as deviceType, "
										+ "  6 as deviceStatus,"
										+ " '-1' as statusPayLoad,"
										+ "  camera.id as deviceIcon,"
										+ "  camera.name as deviceName, "
										+ "  'camera' as model, "
										+ " -1 as devAppId, "
										+ " -1 as subDevNo, "
										+ "  camera.username as username,"
										+ "  -1 as doorBoltStatus, "
										+ "  '' as roomName,"
										+ "  '-1' as roomUid"
										+ "  from camera where camera.familyUid = ?"
										+ " and camera.username = ? and camera.did = ? union select "
										+ " hostSubDevInfo.masterDevUid as deviceId, "
										+ " hostSubDevInfo.macAddr as irId,"
										+ " '-1' as irDevID,"
										+ " hostSubDevInfo.deviceType as deviceType, "
										+ "  hostDeviceStatus.onlineStatus as deviceStatus,"
										+ "  hostDeviceStatus.statusPayLoad as statusPayLoad,"
										+ "  hostSubDevInfo.devPoint as deviceIcon,"
										+ "  hostSubDevInfo.deviceName as deviceName, "
										+ "  'mainFrame' as model, "
										+ " hostSubDevInfo.devAppId as devAppId, "
										+ " hostSubDevInfo.subDevNo as subDevNo, "
										+ "  hostSubDevInfo.username as username, "
										+ "  lockSetting.doorBoltStatus as doorBoltStatus, "
										+ " (select roomName from roomInfo where familyUid = ?"
										+ " and roomUid = hostSubDevInfo.roomUid"
										+ " and username = ?) as roomName, "
										+ " hostSubDevInfo.roomUid as roomUid"
										+ "   from hostSubDevInfo "
										+ "   left join lockSetting on hostSubDevInfo.masterDevUid = lockSetting.masterDevUid and   hostSubDevInfo.subDevNo = lockSetting.lockDevNo and hostSubDevInfo.username = lockSetting.username and hostSubDevInfo.familyUid = lockSetting.familyUid "
										+ "   left join hostDeviceStatus on hostSubDevInfo.masterDevUid = hostDeviceStatus.masterDevUid and   hostSubDevInfo.subDevNo = hostDeviceStatus.devNo and hostSubDevInfo.username = hostDeviceStatus.username and hostSubDevInfo.familyUid = hostDeviceStatus.familyUid "
										+ "   left join hostDevInfo on hostSubDevInfo.masterDevUid = hostDevInfo.masterDevUid and   hostSubDevInfo.macAddr = hostDevInfo.macAddr and hostDevInfo.username = hostSubDevInfo.username and hostDevInfo.familyUid = hostSubDevInfo.familyUid "
										+ " where (hostDevInfo.activeType = 3 or hostDevInfo.activeType is null)"
										+ "  and  hostSubDevInfo.familyUid = ?"
										+ " and hostSubDevInfo.username = ? and hostSubDevInfo.devAppId = ? and hostSubDevInfo.macAddr = ?  ",
								new String[] { familyUid, userName, familyUid, userName, deviceIdArg, familyUid,
										userName, deviceIdArg, familyUid, userName, familyUid, userName, deviceIdArg,
										macAddrArg });
			}else {
				// Matches deviceId against WifiDevices.uid on the Wi-Fi side and against
				// hostSubDevInfo.subDevNo on the host side. The host side also needs the given
				// macAddr. The eleven bind values follow that placeholder order.
				cursor = db
						.rawQuery(
								" select WifiDevices.uid as deviceId ,  WifiDevices.uid as irId , '-1' as irDevID, WifiDevices.type as deviceType , WifiDevices.status as deviceStatus , '-1' as statusPayLoad, WifiDevices.icon as deviceIcon,  WifiDevices.name as deviceName,  WifiDevices.model as model,  -1 as devAppId,  -1 as subDevNo,  WifiDevices.username as username,   -1 as doorBoltStatus,   WifiDevices.zajStatus as zajStatus,"
										+ " (select roomName from roomInfo where familyUid = ?"
										+ " and roomUid = WifiDevices.roomUid"
										+ " and username = ?) as roomName, "
										+ " WifiDevices.roomUid as roomUid "
										+ " from WifiDevices  where WifiDevices.familyUid = ?"
										+ " and WifiDevices.username = ? and WifiDevices.uid = ? "
										+ " union select " 
										+ " hostSubDevInfo.masterDevUid as deviceId, "
										+ " hostSubDevInfo.macAddr as irId,"
										+ " '-1' as irDevID,"
										+ " hostSubDevInfo.deviceType as deviceType, "
										+ "  hostDeviceStatus.onlineStatus as deviceStatus,"
										+ "  hostDeviceStatus.statusPayLoad as statusPayLoad,"
										+ "  hostSubDevInfo.devPoint as deviceIcon,"
										+ "  hostSubDevInfo.deviceName as deviceName, "
										+ "  'mainFrame' as model, "
										+ " hostSubDevInfo.devAppId as devAppId, "
										+ " hostSubDevInfo.subDevNo as subDevNo, "
										+ "  hostSubDevInfo.username as username, "
										+ "  lockSetting.doorBoltStatus as doorBoltStatus, "
										+ " '0' as zajStatus, "
										+ " (select roomName from roomInfo where familyUid = ?"
										+ " and roomUid = hostSubDevInfo.roomUid"
										+ " and username = ?) as roomName, "
										+ " hostSubDevInfo.roomUid as roomUid"
										+ "   from hostSubDevInfo "
										+ "   left join lockSetting on hostSubDevInfo.masterDevUid = lockSetting.masterDevUid and   hostSubDevInfo.subDevNo = lockSetting.lockDevNo and hostSubDevInfo.username = lockSetting.username and hostSubDevInfo.familyUid = lockSetting.familyUid "
										+ "   left join hostDeviceStatus on hostSubDevInfo.masterDevUid = hostDeviceStatus.masterDevUid and   hostSubDevInfo.subDevNo = hostDeviceStatus.devNo and hostSubDevInfo.username = hostDeviceStatus.username and hostSubDevInfo.familyUid = hostDeviceStatus.familyUid "
										+ "   left join hostDevInfo on hostSubDevInfo.masterDevUid = hostDevInfo.masterDevUid and   hostSubDevInfo.macAddr = hostDevInfo.macAddr and hostDevInfo.username = hostSubDevInfo.username and hostDevInfo.familyUid = hostSubDevInfo.familyUid "
										+ " where (hostDevInfo.activeType = 3 or hostDevInfo.activeType is null)"
										+ "  and  hostSubDevInfo.familyUid = ?"
										+ " and hostSubDevInfo.username = ? and hostSubDevInfo.subDevNo = ? and hostSubDevInfo.macAddr = ?  ",
								new String[] { familyUid, userName, familyUid, userName, deviceIdArg, familyUid,
										userName, familyUid, userName, deviceIdArg, macAddrArg });
			}
			
			// m counts loop passes for the log. The first log line shows 0 before any row is read.
			int m = 0;
			LogUtil.e("--moveToNext->"+m++);
			// Each matching row runs the same status, room and naming steps as
			// getMainFrameDeviceItems, but writes into the single shared item.
			while (cursor.moveToNext()) {
				LogUtil.e("--moveToNext->"+m++);
                String deviceid=cursor.getString(cursor.getColumnIndex("deviceId"));
				item.setDevice_id(cursor.getString(cursor.getColumnIndex("deviceId")));
				item.setDevice_type(cursor.getString(cursor.getColumnIndex("deviceType")));
				item.setDevice_icon(cursor.getInt(cursor.getColumnIndex("deviceIcon")));
				item.setDeviceModel(cursor.getString(cursor.getColumnIndex("model")));
				if (!"zhijia".equals("amy")) {
				   item.setZajStatus(cursor.getInt(cursor.getColumnIndex("zajStatus")));
				}
                
                // Uses the same status gate as the list method: a map entry of 5 admits the row's
                // deviceStatus, and any other value or no entry gives 0.
                if (DeviceStatusManage.getDeviceStatus().get(deviceid)!=null) {
                	int status=DeviceStatusManage.getDeviceStatus().get(deviceid);
                	if (status!=5) {
						item.setDevice_status(0);
					}else {
						item.setDevice_status(cursor.getInt(cursor.getColumnIndex("deviceStatus")));
					}
                	if ("zhijia".equals("zhianjia")&&item.getDeviceModel().equals("mainFrame")) {
                		WifiDevices wifiDevices=wifiDevicesDao.queryOutletByUid(deviceid, MicroSmartApplication.getInstance().getU_id());
                		if (wifiDevices.getZajStatus()!=1) {
                			if (wifiDevices.getType().equals("7")) {
                				item.setDevice_status(0);
                			}
						}
					}
				}else {
					item.setDevice_status(0);
				}
				item.setDevice_name(cursor.getString(cursor.getColumnIndex("deviceName")));
				item.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				item.setIrId(cursor.getString(cursor.getColumnIndex("irId")));
				item.setDevAppId(cursor.getInt(cursor.getColumnIndex("devAppId")));
				item.setSubDevNo(cursor.getInt(cursor.getColumnIndex("subDevNo")));
				item.setIrDevID(cursor.getString(cursor.getColumnIndex("irDevID")));
				item.setStatusPayLoad(cursor.getString(cursor.getColumnIndex("statusPayLoad")));
				item.setDoorBoltStatus(cursor.getInt(cursor.getColumnIndex("doorBoltStatus")));

				// Stores "-1" for a null or empty roomUid, as in the list method.
				if (cursor.getString(cursor.getColumnIndex("roomUid")) != null
						&& !cursor.getString(cursor.getColumnIndex("roomUid"))
								.equals("")) {
					item.setRoomUid(cursor.getString(cursor.getColumnIndex("roomUid")));
				} else {
					item.setRoomUid("-1");
				}

				// No room list is collected here; the noName label is only stored on the item.
				if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("roomName")))) {
					item.setRoomName(cursor.getString(cursor
                            .getColumnIndex("roomName")));
				} else {
					item.setRoomName(context.getString(R.string.noName));
				}
				// A null or non-numeric type throws here, and the catch below returns the item
				// with the fields set so far.
				int deviceType = Integer.valueOf(cursor.getString(cursor.getColumnIndex("deviceType")));
				int resId = 0;
				int deviceAppId=cursor.getInt(cursor.getColumnIndex("devAppId"));
				int icon=cursor.getInt(cursor.getColumnIndex("deviceIcon"));
				String name = null;
				// The host-row naming rules are the same as in getMainFrameDeviceItems: generated
				// labels for blank names, the stored name otherwise.
				if (item.getDeviceModel().equals("mainFrame")) {
					HostSubDevInfoDao dao=new HostSubDevInfoDao(context);
					if (TextUtils.isEmpty(item.getDevice_name())) {
						if (deviceType == 3) {
							int rel=dao.selDevice(item.getIrId(),item.getDevice_id(), MicroSmartApplication.getInstance().getFamilyUid());
							if (rel>0) {
								name = context.getString(R.string.scene_brand_2);
							}else {
								if (item.getDevice_icon() == 1) {
									resId = DeviceTool.getName(deviceType);
									String tag = context.getString(resId);
									name = tag + "-1";
								} else if (item.getDevice_icon() == 2) {
									resId = DeviceTool.getName(deviceType);
									String tag = context.getString(resId);
									name = tag + "-2";
								} else if (item.getDevice_icon() == 3) {
									resId = DeviceTool.getName(deviceType);
									String tag = context.getString(resId);
									name = tag + "-3";
								}
							}
						}else if (deviceType == 100) {
							if (item.getDevice_icon() == 1) {
								name = context.getString(R.string.zigbeeSec);
							} else if (item.getDevice_icon() == 2) {
								name = context.getString(R.string.socketLight);
							}
						} else if (deviceType == 304) {
							resId = DeviceTool.getName(deviceType);
							int point = icon & 0xff;
							name = context.getString(resId)+point;
						}else {
                            if (item.getDevAppId()==11) {
    							 name = context.getString(DeviceTool.getName(10));
							}else {
								resId = DeviceTool.getName(deviceType);
								name = context.getString(resId);
							}
						}
					}else {
						if (TextUtils.isEmpty(item.getDevice_name().trim())) {
							if (deviceType == 3) {
								int rel=dao.selDevice(item.getIrId(),item.getDevice_id(), MicroSmartApplication.getInstance().getFamilyUid());
								if (rel>0) {
									name = context.getString(R.string.scene_brand_2);
								}else {
									if (item.getDevice_icon() == 1) {
										resId = DeviceTool.getName(deviceType);
										String tag = context.getString(resId);
										name = tag + "-1";
									} else if (item.getDevice_icon() == 2) {
										resId = DeviceTool.getName(deviceType);
										String tag = context.getString(resId);
										name = tag + "-2";
									} else if (item.getDevice_icon() == 3) {
										resId = DeviceTool.getName(deviceType);
										String tag = context.getString(resId);
										name = tag + "-3";
									}
								}
							}else if(deviceType==100){
								if (item.getDevice_icon()==1) {
									name = context.getString(R.string.zigbeeSec);
								}else if (item.getDevice_icon()==2) {
									name = context.getString(R.string.socketLight);	
								}
							}else if (deviceType == 304) {
								resId = DeviceTool.getName(deviceType);
								int point = icon & 0xff;
								name = context.getString(resId)+point;
							}else {
								if (item.getDevAppId()==11) {
									// For app id 11 the stored sub-device type both picks the
									// label and replaces deviceType. A null record throws and ends
									// the lookup.
									HostSubDevInfo subDevInfo=dao.selDeviceBySubDevNoAndFamily(item.getSubDevNo(),item.getIrId(), item.getDevice_id(),MicroSmartApplication.getInstance().getFamilyUid());
				                   deviceType=subDevInfo.getDeviceType();
				                   if (deviceType==1) {
									 name = context.getString(DeviceTool.getName(1));
				                   }else if (deviceType==4) {
						             name = context.getString(DeviceTool.getName(100));
								   }else {
									 name = context.getString(DeviceTool.getName(10));
								   }
								}else {
									resId = DeviceTool.getName(deviceType);
									name = context.getString(resId);
								}
							}
						}else {
							name = item.getDevice_name();
						}
					}
					
				} else if (item.getDeviceModel().equals("irDevice")) {
					name = item.getDevice_name();
				} else {
					name = item.getDevice_name();
					if (item.getDevice_name()!=null&&item.getDevice_name().length()!=0) {
						if (TextUtils.isEmpty(item.getDevice_name().trim())) {
							if (item.getDevice_type().equals("6")) {
								resId = R.string.mainframe;
								String tag = context.getString(resId);
							    name = tag;
							}else if (item.getDevice_type().equals("7")) {
								resId = DeviceTool.getCameraName(7);
								String tag = context.getString(resId);
								name = tag;
							}else if (item.getDevice_type().equals("8")||item.getDevice_type().equals("002")){
								resId=R.string.boyun_oldcamera_gateway;
								String tag = context.getString(resId);
								name = tag;
							}else {
								resId = R.string.new_remote;
								String tag = context.getString(resId);
								name = tag;
							}
						}
						
					}else {
						if (item.getDevice_type().equals("6")) {
							resId = R.string.mainframe;
							String tag = context.getString(resId);
						    name = tag;
						}else if (item.getDevice_type().equals("7")) {
							resId = DeviceTool.getCameraName(7);
							String tag = context.getString(resId);
							name = tag;
						}else if (item.getDevice_type().equals("8")||item.getDevice_type().equals("002") ){
							resId=R.string.boyun_oldcamera_gateway;
							String tag = context.getString(resId);
							name = tag;
						}else {
							resId = R.string.new_remote;
							String tag = context.getString(resId);
							name = tag;
						}
					}
					
				}
				// The name can remain null when type 3 or type 100 rows carry an icon not handled
				// above.
				item.setDevice_name(name);
				// This method only logs second-point rows; the item is returned whether or not the
				// condition holds.
				if ((deviceType == 8 || deviceAppId == 14 || deviceType == 35 || deviceAppId == 13 ||
						deviceType == 100 || deviceAppId == 35 || deviceType == 32 || deviceAppId == 264 )&&icon==2) {
					LogUtil.d("窗帘的二路不显示在设备列表中");
				}       
				
				
			}
			
			
			
		} catch (Exception e) {
			// Errors are printed and swallowed, so callers always get a non-null item, possibly
			// with no fields set.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		// Returns the last row's values, or an empty DeviceItem when nothing matched.
		return item;
	}

	/**
	 * 通过"devPointN" 获取到mainframe 的信息
	 * @param context
	 * @param macAddr
	 * @param username
	 * @param devPointN
	 * @return 设备信息
	 */
	public DeviceItem getMainFrameDeviceItemByPoint(Context context,String macAddr,String username,String devPointN) {
		
		// Works like getMainFrameDeviceItem, but looks the device up by point number instead of
		// sub-device number. The last matching row wins, and no match returns an empty item.
		DeviceItem item = new DeviceItem();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String familyUid = String.valueOf(MicroSmartApplication.getInstance().getFamilyUid());
			String userName = String.valueOf(username);
			// A null devPointN binds as the text "null", since String.valueOf(Object) returns that
			// text for null.
			String devPointArg = String.valueOf(devPointN);
			String macAddrArg = String.valueOf(macAddr);
			// This shape matches devPointN against the Wi-Fi uid, the camera did and the host
			// devPoint, together with the host macAddr. Fourteen bind values follow the
			// placeholders in order.
			if ("zhijia".equals("amy")) {
				cursor = db
						.rawQuery(
								" select WifiDevices.uid as deviceId ,  WifiDevices.uid as irId , '-1' as irDevID, WifiDevices.type as deviceType , WifiDevices.status as deviceStatus , '-1' as statusPayLoad, WifiDevices.icon as deviceIcon,  WifiDevices.name as deviceName,  WifiDevices.model as model,  -1 as devAppId,  -1 as subDevNo,  WifiDevices.username as username,   -1 as doorBoltStatus,  "
										+ " (select roomName from roomInfo where familyUid = ?"
										+ " and roomUid = WifiDevices.roomUid"
										+ " and username = ?) as roomName, "
										+ " WifiDevices.roomUid as roomUid "
										+ " from WifiDevices  where WifiDevices.familyUid = ?"
										+ " and WifiDevices.username = ? and WifiDevices.uid = ? "
										+ " union select " 
										+ " camera.did as deviceId, "
										+ " camera.did as irId,"
										+ " '-1' as irDevID,"
										+ " '002' as deviceType, "
										+ "  6 as deviceStatus,"
										+ " '-1' as statusPayLoad,"
										+ "  camera.id as deviceIcon,"
										+ "  camera.name as deviceName, "
										+ "  'camera' as model, "
										+ " -1 as devAppId, "
										+ " -1 as subDevNo, "
										+ "  camera.username as username,"
										+ "  -1 as doorBoltStatus, "
										+ "  '' as roomName,"
										+ "  '-1' as roomUid"
										+ "  from camera where camera.familyUid = ?"
										+ " and camera.username = ? and camera.did = ? union select "
										+ " hostSubDevInfo.masterDevUid as deviceId, "
										+ " hostSubDevInfo.macAddr as irId,"
										+ " '-1' as irDevID,"
										+ " hostSubDevInfo.deviceType as deviceType, "
										+ "  hostDeviceStatus.onlineStatus as deviceStatus,"
										+ "  hostDeviceStatus.statusPayLoad as statusPayLoad,"
										+ "  hostSubDevInfo.devPoint as deviceIcon,"
										+ "  hostSubDevInfo.deviceName as deviceName, "
										+ "  'mainFrame' as model, "
										+ " hostSubDevInfo.devAppId as devAppId, "
										+ " hostSubDevInfo.subDevNo as subDevNo, "
										+ "  hostSubDevInfo.username as username, "
										+ "  lockSetting.doorBoltStatus as doorBoltStatus, "
										+ " (select roomName from roomInfo where familyUid = ?"
										+ " and roomUid = hostSubDevInfo.roomUid"
										+ " and username = ?) as roomName, "
										+ " hostSubDevInfo.roomUid as roomUid"
										+ "   from hostSubDevInfo "
										+ "   left join lockSetting on hostSubDevInfo.masterDevUid = lockSetting.masterDevUid and   hostSubDevInfo.subDevNo = lockSetting.lockDevNo and hostSubDevInfo.username = lockSetting.username and hostSubDevInfo.familyUid = lockSetting.familyUid "
										+ "   left join hostDeviceStatus on hostSubDevInfo.masterDevUid = hostDeviceStatus.masterDevUid and   hostSubDevInfo.subDevNo = hostDeviceStatus.devNo and hostSubDevInfo.username = hostDeviceStatus.username and hostSubDevInfo.familyUid = hostDeviceStatus.familyUid "
										+ "   left join hostDevInfo on hostSubDevInfo.masterDevUid = hostDevInfo.masterDevUid and   hostSubDevInfo.macAddr = hostDevInfo.macAddr and hostDevInfo.username = hostSubDevInfo.username and hostDevInfo.familyUid = hostSubDevInfo.familyUid "
										+ " where (hostDevInfo.activeType = 3 or hostDevInfo.activeType is null)"
										+ "  and  hostSubDevInfo.familyUid = ?"
										+ " and hostSubDevInfo.username = ? and hostSubDevInfo.devPoint = ? and hostSubDevInfo.macAddr = ?  ",
								new String[] { familyUid, userName, familyUid, userName, devPointArg, familyUid,
										userName, devPointArg, familyUid, userName, familyUid, userName, devPointArg,
										macAddrArg });
			}else {
				// Matches devPointN against WifiDevices.uid and hostSubDevInfo.devPoint, with the
				// host side also restricted to macAddr. The eleven bind values follow the
				// placeholder order.
				cursor = db
						.rawQuery(
								" select WifiDevices.uid as deviceId ,  WifiDevices.uid as irId , '-1' as irDevID, WifiDevices.type as deviceType , WifiDevices.status as deviceStatus , '-1' as statusPayLoad, WifiDevices.icon as deviceIcon,  WifiDevices.name as deviceName,  WifiDevices.model as model,  -1 as devAppId,  -1 as subDevNo,  WifiDevices.username as username,   -1 as doorBoltStatus,   WifiDevices.zajStatus as zajStatus,"
										+ " (select roomName from roomInfo where familyUid = ?"
										+ " and roomUid = WifiDevices.roomUid"
										+ " and username = ?) as roomName, "
										+ " WifiDevices.roomUid as roomUid "
										+ " from WifiDevices  where WifiDevices.familyUid = ?"
										+ " and WifiDevices.username = ? and WifiDevices.uid = ? "
										+ " union select " 
										+ " hostSubDevInfo.masterDevUid as deviceId, "
										+ " hostSubDevInfo.macAddr as irId,"
										+ " '-1' as irDevID,"
										+ " hostSubDevInfo.deviceType as deviceType, "
										+ "  hostDeviceStatus.onlineStatus as deviceStatus,"
										+ "  hostDeviceStatus.statusPayLoad as statusPayLoad,"
										+ "  hostSubDevInfo.devPoint as deviceIcon,"
										+ "  hostSubDevInfo.deviceName as deviceName, "
										+ "  'mainFrame' as model, "
										+ " hostSubDevInfo.devAppId as devAppId, "
										+ " hostSubDevInfo.subDevNo as subDevNo, "
										+ "  hostSubDevInfo.username as username, "
										+ "  lockSetting.doorBoltStatus as doorBoltStatus, "
										+ " '0' as zajStatus, "
										+ " (select roomName from roomInfo where familyUid = ?"
										+ " and roomUid = hostSubDevInfo.roomUid"
										+ " and username = ?) as roomName, "
										+ " hostSubDevInfo.roomUid as roomUid"
										+ "   from hostSubDevInfo "
										+ "   left join lockSetting on hostSubDevInfo.masterDevUid = lockSetting.masterDevUid and   hostSubDevInfo.subDevNo = lockSetting.lockDevNo and hostSubDevInfo.username = lockSetting.username and hostSubDevInfo.familyUid = lockSetting.familyUid "
										+ "   left join hostDeviceStatus on hostSubDevInfo.masterDevUid = hostDeviceStatus.masterDevUid and   hostSubDevInfo.subDevNo = hostDeviceStatus.devNo and hostSubDevInfo.username = hostDeviceStatus.username and hostSubDevInfo.familyUid = hostDeviceStatus.familyUid "
										+ "   left join hostDevInfo on hostSubDevInfo.masterDevUid = hostDevInfo.masterDevUid and   hostSubDevInfo.macAddr = hostDevInfo.macAddr and hostDevInfo.username = hostSubDevInfo.username and hostDevInfo.familyUid = hostSubDevInfo.familyUid "
										+ " where (hostDevInfo.activeType = 3 or hostDevInfo.activeType is null)"
										+ "  and  hostSubDevInfo.familyUid = ?"
										+ " and hostSubDevInfo.username = ? and hostSubDevInfo.devPoint = ? and hostSubDevInfo.macAddr = ?  ",
								new String[] { familyUid, userName, familyUid, userName, devPointArg, familyUid,
										userName, familyUid, userName, devPointArg, macAddrArg });
			}
			
			// Counter for the log only. It shows 0 once before the loop, then the number of each
			// pass.
			int m = 0;
			LogUtil.e("--moveToNext->"+m++);
			// Each matching row overwrites the same item, so callers expect at most one row for a
			// given mac and point.
			while (cursor.moveToNext()) {
				LogUtil.e("--moveToNext->"+m++);
                String deviceid=cursor.getString(cursor.getColumnIndex("deviceId"));
				item.setDevice_id(cursor.getString(cursor.getColumnIndex("deviceId")));
				item.setDevice_type(cursor.getString(cursor.getColumnIndex("deviceType")));
				item.setDevice_icon(cursor.getInt(cursor.getColumnIndex("deviceIcon")));
				item.setDeviceModel(cursor.getString(cursor.getColumnIndex("model")));
				if (!"zhijia".equals("amy")) {
				   item.setZajStatus(cursor.getInt(cursor.getColumnIndex("zajStatus")));
				}
                
                // Uses the same status gate: the row's status is used only when the map entry for
                // the device id is 5.
                if (DeviceStatusManage.getDeviceStatus().get(deviceid)!=null) {
                	int status=DeviceStatusManage.getDeviceStatus().get(deviceid);
                	if (status!=5) {
						item.setDevice_status(0);
					}else {
						item.setDevice_status(cursor.getInt(cursor.getColumnIndex("deviceStatus")));
					}
                	if ("zhijia".equals("zhianjia")&&item.getDeviceModel().equals("mainFrame")) {
                		WifiDevices wifiDevices=wifiDevicesDao.queryOutletByUid(deviceid, MicroSmartApplication.getInstance().getU_id());
                		if (wifiDevices.getZajStatus()!=1) {
                			if (wifiDevices.getType().equals("7")) {
                				item.setDevice_status(0);
                			}
						}
					}
				}else {
					item.setDevice_status(0);
				}
				item.setDevice_name(cursor.getString(cursor.getColumnIndex("deviceName")));
				item.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				item.setIrId(cursor.getString(cursor.getColumnIndex("irId")));
				item.setDevAppId(cursor.getInt(cursor.getColumnIndex("devAppId")));
				item.setSubDevNo(cursor.getInt(cursor.getColumnIndex("subDevNo")));
				item.setIrDevID(cursor.getString(cursor.getColumnIndex("irDevID")));
				item.setStatusPayLoad(cursor.getString(cursor.getColumnIndex("statusPayLoad")));
				item.setDoorBoltStatus(cursor.getInt(cursor.getColumnIndex("doorBoltStatus")));

				// A null or empty roomUid is stored as "-1".
				if (cursor.getString(cursor.getColumnIndex("roomUid")) != null
						&& !cursor.getString(cursor.getColumnIndex("roomUid"))
								.equals("")) {
					item.setRoomUid(cursor.getString(cursor.getColumnIndex("roomUid")));
				} else {
					item.setRoomUid("-1");
				}

				// A blank room name becomes the noName label.
				if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("roomName")))) {
					item.setRoomName(cursor.getString(cursor
                            .getColumnIndex("roomName")));
				} else {
					item.setRoomName(context.getString(R.string.noName));
				}
				// A null or non-numeric type throws, and the item is returned with the fields set
				// before the failure.
				int deviceType = Integer.valueOf(cursor.getString(cursor.getColumnIndex("deviceType")));
				int resId = 0;
				int deviceAppId=cursor.getInt(cursor.getColumnIndex("devAppId"));
				int icon=cursor.getInt(cursor.getColumnIndex("deviceIcon"));
				String name = null;
				// Applies the same naming rules as the list method; blank host names get labels
				// from type, icon and app id.
				if (item.getDeviceModel().equals("mainFrame")) {
					HostSubDevInfoDao dao=new HostSubDevInfoDao(context);
					if (TextUtils.isEmpty(item.getDevice_name())) {
						if (deviceType == 3) {
							int rel=dao.selDevice(item.getIrId(),item.getDevice_id(), MicroSmartApplication.getInstance().getFamilyUid());
							if (rel>0) {
								name = context.getString(R.string.scene_brand_2);
							}else {
								if (item.getDevice_icon() == 1) {
									resId = DeviceTool.getName(deviceType);
									String tag = context.getString(resId);
									name = tag + "-1";
								} else if (item.getDevice_icon() == 2) {
									resId = DeviceTool.getName(deviceType);
									String tag = context.getString(resId);
									name = tag + "-2";
								} else if (item.getDevice_icon() == 3) {
									resId = DeviceTool.getName(deviceType);
									String tag = context.getString(resId);
									name = tag + "-3";
								}
							}
						}else if (deviceType == 100) {
							if (item.getDevice_icon() == 1) {
								name = context.getString(R.string.zigbeeSec);
							} else if (item.getDevice_icon() == 2) {
								name = context.getString(R.string.socketLight);
							}
						} else if (deviceType == 304) {
							resId = DeviceTool.getName(deviceType);
							int point = icon & 0xff;
							name = context.getString(resId)+point;
						}else {
                            if (item.getDevAppId()==11) {
    							 name = context.getString(DeviceTool.getName(10));
							}else {
								resId = DeviceTool.getName(deviceType);
								name = context.getString(resId);
							}
						}
					}else {
						if (TextUtils.isEmpty(item.getDevice_name().trim())) {
							if (deviceType == 3) {
								int rel=dao.selDevice(item.getIrId(),item.getDevice_id(), MicroSmartApplication.getInstance().getFamilyUid());
								if (rel>0) {
									name = context.getString(R.string.scene_brand_2);
								}else {
									if (item.getDevice_icon() == 1) {
										resId = DeviceTool.getName(deviceType);
										String tag = context.getString(resId);
										name = tag + "-1";
									} else if (item.getDevice_icon() == 2) {
										resId = DeviceTool.getName(deviceType);
										String tag = context.getString(resId);
										name = tag + "-2";
									} else if (item.getDevice_icon() == 3) {
										resId = DeviceTool.getName(deviceType);
										String tag = context.getString(resId);
										name = tag + "-3";
									}
								}
							}else if(deviceType==100){
								if (item.getDevice_icon()==1) {
									name = context.getString(R.string.zigbeeSec);
								}else if (item.getDevice_icon()==2) {
									name = context.getString(R.string.socketLight);	
								}
							}else if (deviceType == 304) {
								resId = DeviceTool.getName(deviceType);
								int point = icon & 0xff;
								name = context.getString(resId)+point;
							}else {
								if (item.getDevAppId()==11) {
									// For app id 11 the stored sub-device type selects the label
									// (1, 4 or anything else) and replaces deviceType.
									HostSubDevInfo subDevInfo=dao.selDeviceBySubDevNoAndFamily(item.getSubDevNo(),item.getIrId(), item.getDevice_id(),MicroSmartApplication.getInstance().getFamilyUid());
				                   deviceType=subDevInfo.getDeviceType();
				                   if (deviceType==1) {
									 name = context.getString(DeviceTool.getName(1));
				                   }else if (deviceType==4) {
						             name = context.getString(DeviceTool.getName(100));
								   }else {
									 name = context.getString(DeviceTool.getName(10));
								   }
								}else {
									resId = DeviceTool.getName(deviceType);
									name = context.getString(resId);
								}
							}
						}else {
							name = item.getDevice_name();
						}
					}
					
				} else if (item.getDeviceModel().equals("irDevice")) {
					name = item.getDevice_name();
				} else {
					// Blank Wi-Fi or camera names get a label from the type string; other names
					// are kept.
					name = item.getDevice_name();
					if (item.getDevice_name()!=null&&item.getDevice_name().length()!=0) {
						if (TextUtils.isEmpty(item.getDevice_name().trim())) {
							if (item.getDevice_type().equals("6")) {
								resId = R.string.mainframe;
								String tag = context.getString(resId);
							    name = tag;
							}else if (item.getDevice_type().equals("7")) {
								resId = DeviceTool.getCameraName(7);
								String tag = context.getString(resId);
								name = tag;
							}else if (item.getDevice_type().equals("8")||item.getDevice_type().equals("002")){
								resId=R.string.boyun_oldcamera_gateway;
								String tag = context.getString(resId);
								name = tag;
							}else {
								resId = R.string.new_remote;
								String tag = context.getString(resId);
								name = tag;
							}
						}
						
					}else {
						if (item.getDevice_type().equals("6")) {
							resId = R.string.mainframe;
							String tag = context.getString(resId);
						    name = tag;
						}else if (item.getDevice_type().equals("7")) {
							resId = DeviceTool.getCameraName(7);
							String tag = context.getString(resId);
							name = tag;
						}else if (item.getDevice_type().equals("8")||item.getDevice_type().equals("002") ){
							resId=R.string.boyun_oldcamera_gateway;
							String tag = context.getString(resId);
							name = tag;
						}else {
							resId = R.string.new_remote;
							String tag = context.getString(resId);
							name = tag;
						}
					}
					
				}
				// May store null when no label rule matched.
				item.setDevice_name(name);
				// Only logs for skipped second-point types; the returned item is unaffected.
				if ((deviceType == 8 || deviceAppId == 14 || deviceType == 35 || deviceAppId == 13 ||
						deviceType == 100 || deviceAppId == 35 || deviceType == 32 || deviceAppId == 264 )&&icon==2) {
					LogUtil.d("窗帘的二路不显示在设备列表中");
				}       
				
				
			}
			
			
			
		} catch (Exception e) {
			// On failure the error is printed and the partly filled item is returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		// An empty DeviceItem comes back when no row matched.
		return item;
	}
	
	
	/**
	 * Returns a flat list of all devices of the current family and user, each with room and name
	 * sort keys, sorted once by DeviceNameComparetor. Unlike getMainFrameDeviceItems, it reads
	 * isFavor and takes the status of type-304 devices from a related sub-device. It fills the
	 * sort keys itself instead of grouping rooms through JSON.
	 */
	public List<DeviceItem> getMainFrameDeviceItemsEx(Context context,String username) {
		List<DeviceItem> items = new ArrayList<DeviceItem>();
		Cursor cursor = null;
		// Both helper DAOs are created once per call and reused for every row, rather than once
		// per row.
		HostSubDevInfoDao dao=new HostSubDevInfoDao(context);
		HostDeviceStatusDao hostDeviceStatusDao=new HostDeviceStatusDao(context);
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String familyUid = String.valueOf(MicroSmartApplication.getInstance().getFamilyUid());
			String userName = String.valueOf(username);
			// Uses the same UNION as the list method with an extra isFavor column: 0 for every
			// Wi-Fi row, and the stored flag for host rows. The eight bind values follow the
			// placeholder order.
			cursor = db
					.rawQuery(
							" select WifiDevices.uid as deviceId ,  WifiDevices.uid as irId , '-1' as irDevID, 0 as isFavor, WifiDevices.type as deviceType , WifiDevices.status as deviceStatus , '-1' as statusPayLoad, WifiDevices.icon as deviceIcon,  WifiDevices.name as deviceName,  WifiDevices.model as model,  -1 as devAppId,  -1 as subDevNo,  WifiDevices.username as username,   -1 as doorBoltStatus,   WifiDevices.zajStatus as zajStatus,"
									+ " (select roomName from roomInfo where familyUid = ?"
									+ " and roomUid = WifiDevices.roomUid"
									+ " and username = ?) as roomName, "
									+ " WifiDevices.roomUid as roomUid "
									+ " from WifiDevices  where WifiDevices.familyUid = ?"
									+ " and WifiDevices.username = ? "
									+ " union select " 
									+ " hostSubDevInfo.masterDevUid as deviceId, "
									+ " hostSubDevInfo.macAddr as irId,"
									+ " '-1' as irDevID,"
									+ " hostSubDevInfo.isFavor as isFavor,"
									+ " hostSubDevInfo.deviceType as deviceType, "
									+ "  hostDeviceStatus.onlineStatus as deviceStatus,"
									+ "  hostDeviceStatus.statusPayLoad as statusPayLoad,"
									+ "  hostSubDevInfo.devPoint as deviceIcon,"
									+ "  hostSubDevInfo.deviceName as deviceName, "
									+ "  'mainFrame' as model, "
									+ " hostSubDevInfo.devAppId as devAppId, "
									+ " hostSubDevInfo.subDevNo as subDevNo, "
									+ "  hostSubDevInfo.username as username, "
									+ "  lockSetting.doorBoltStatus as doorBoltStatus, "
									+ " '0' as zajStatus, "
									+ " (select roomName from roomInfo where familyUid = ?"
									+ " and roomUid = hostSubDevInfo.roomUid"
									+ " and username = ?) as roomName, "
									+ " hostSubDevInfo.roomUid as roomUid"
									+ "   from hostSubDevInfo "
									+ "   left join lockSetting on hostSubDevInfo.masterDevUid = lockSetting.masterDevUid and   hostSubDevInfo.subDevNo = lockSetting.lockDevNo and hostSubDevInfo.username = lockSetting.username and hostSubDevInfo.familyUid = lockSetting.familyUid "
									+ "   left join hostDeviceStatus on hostSubDevInfo.masterDevUid = hostDeviceStatus.masterDevUid and   hostSubDevInfo.subDevNo = hostDeviceStatus.devNo and hostSubDevInfo.username = hostDeviceStatus.username and hostSubDevInfo.familyUid = hostDeviceStatus.familyUid "
									+ "   left join hostDevInfo on hostSubDevInfo.masterDevUid = hostDevInfo.masterDevUid and   hostSubDevInfo.macAddr = hostDevInfo.macAddr and hostDevInfo.username = hostSubDevInfo.username and hostDevInfo.familyUid = hostSubDevInfo.familyUid "
									+ " where (hostDevInfo.activeType = 3 or hostDevInfo.activeType is null)"
									+ "  and  hostSubDevInfo.familyUid = ?"
									+ " and hostSubDevInfo.username = ?  ",
							new String[] { familyUid, userName, familyUid, userName, familyUid, userName, familyUid,
									userName });
			// Each row yields a new item. Status, room, name and the type-304 status step all run
			// before the skip test decides whether it is added.
			while (cursor.moveToNext()) {

				DeviceItem item = new DeviceItem();
				String deviceid=cursor.getString(cursor.getColumnIndex("deviceId"));
				item.setDevice_id(cursor.getString(cursor.getColumnIndex("deviceId")));
				item.setDevice_type(cursor.getString(cursor.getColumnIndex("deviceType")));
				item.setDevice_icon(cursor.getInt(cursor.getColumnIndex("deviceIcon")));
				item.setDeviceModel(cursor.getString(cursor.getColumnIndex("model")));
				// Paired with the query, which always selects zajStatus in this method.
				if (!"zhijia".equals("amy")) {
					item.setZajStatus(cursor.getInt(cursor.getColumnIndex("zajStatus")));
				}
				
				// Uses the same status gate: the row status is used only when the device id's map
				// entry is 5; a missing entry or any other value gives 0.
				if (DeviceStatusManage.getDeviceStatus().get(deviceid)!=null) {
					int status=DeviceStatusManage.getDeviceStatus().get(deviceid);
					if (status!=5) {
						item.setDevice_status(0);
					}else {
						item.setDevice_status(cursor.getInt(cursor.getColumnIndex("deviceStatus")));
					}
					if ("zhijia".equals("zhianjia")&&item.getDeviceModel().equals("mainFrame")) {
						WifiDevices wifiDevices=wifiDevicesDao.queryOutletByUid(deviceid, MicroSmartApplication.getInstance().getU_id());
						if (wifiDevices.getZajStatus()!=1) {
							if (wifiDevices.getType().equals("7")) {
								item.setDevice_status(0);
							}
						}
					}
				}else {
					item.setDevice_status(0);
				}
				item.setDevice_name(cursor.getString(cursor.getColumnIndex("deviceName")));
				item.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				item.setIrId(cursor.getString(cursor.getColumnIndex("irId")));
				item.setDevAppId(cursor.getInt(cursor.getColumnIndex("devAppId")));
				item.setSubDevNo(cursor.getInt(cursor.getColumnIndex("subDevNo")));
				item.setIrDevID(cursor.getString(cursor.getColumnIndex("irDevID")));
				item.setStatusPayLoad(cursor.getString(cursor.getColumnIndex("statusPayLoad")));
				item.setDoorBoltStatus(cursor.getInt(cursor.getColumnIndex("doorBoltStatus")));
				// isFavor is read from the query's added column: 0 for Wi-Fi rows, the stored flag
				// for host rows.
				item.setIsFavor(cursor.getInt(cursor.getColumnIndex("isFavor")));

				if (cursor.getString(cursor.getColumnIndex("roomUid")) != null
						&& !cursor.getString(cursor.getColumnIndex("roomUid"))
						.equals("")) {
					item.setRoomUid(cursor.getString(cursor.getColumnIndex("roomUid")));
				} else {
					item.setRoomUid("-1");
				}
				// Read once into a local instead of calling getColumnIndex repeatedly.
				String roomName=cursor.getString(cursor.getColumnIndex("roomName"));
				if (!TextUtils.isEmpty(roomName)) {
					item.setRoomName(roomName);
				} else {
					item.setRoomName(context.getString(R.string.noName));
				}
				// A null or non-numeric type throws NumberFormatException. The catch below stops
				// the loop, and the sort keys are still filled for the items already added.
				int deviceType = Integer.valueOf(cursor.getString(cursor.getColumnIndex("deviceType")));
				int resId = 0;
				int deviceAppId=cursor.getInt(cursor.getColumnIndex("devAppId"));
				int icon=cursor.getInt(cursor.getColumnIndex("deviceIcon"));
				String name = null;
				// Host naming follows the same rules as the other methods. The sub-device lookups
				// reuse the dao created at the start of the call.
				if (item.getDeviceModel().equals("mainFrame")) {
					if (TextUtils.isEmpty(item.getDevice_name())) {
						if (deviceType == 3) {
							int rel=dao.selDevice(item.getIrId(),item.getDevice_id(), MicroSmartApplication.getInstance().getFamilyUid());
							if (rel>0) {
								name = context.getString(R.string.scene_brand_2);
							}else {
								if (item.getDevice_icon() == 1) {
									resId = DeviceTool.getName(deviceType);
									String tag = context.getString(resId);
									name = tag + "-1";
								} else if (item.getDevice_icon() == 2) {
									resId = DeviceTool.getName(deviceType);
									String tag = context.getString(resId);
									name = tag + "-2";
								} else if (item.getDevice_icon() == 3) {
									resId = DeviceTool.getName(deviceType);
									String tag = context.getString(resId);
									name = tag + "-3";
								}
							}
						}else if (deviceType == 100) {
							if (item.getDevice_icon() == 1) {
								name = context.getString(R.string.zigbeeSec);
							} else if (item.getDevice_icon() == 2) {
								name = context.getString(R.string.socketLight);
							}
						} else if (deviceType == 304) {
							resId = DeviceTool.getName(deviceType);
							int point = icon & 0xff;
							name = context.getString(resId)+point;
						}else {
                            if (item.getDevAppId()==11) {
    							 name = context.getString(DeviceTool.getName(10));
							}else {
								resId = DeviceTool.getName(deviceType);
								name = context.getString(resId);
							}
						}
					}else {
						if (TextUtils.isEmpty(item.getDevice_name().trim())) {
							if (deviceType == 3) {
								int rel=dao.selDevice(item.getIrId(),item.getDevice_id(), MicroSmartApplication.getInstance().getFamilyUid());
								if (rel>0) {
									name = context.getString(R.string.scene_brand_2);
								}else {
									if (item.getDevice_icon() == 1) {
										resId = DeviceTool.getName(deviceType);
										String tag = context.getString(resId);
										name = tag + "-1";
									} else if (item.getDevice_icon() == 2) {
										resId = DeviceTool.getName(deviceType);
										String tag = context.getString(resId);
										name = tag + "-2";
									} else if (item.getDevice_icon() == 3) {
										resId = DeviceTool.getName(deviceType);
										String tag = context.getString(resId);
										name = tag + "-3";
									}
								}
							}else if(deviceType==100){
								if (item.getDevice_icon()==1) {
									name = context.getString(R.string.zigbeeSec);
								}else if (item.getDevice_icon()==2) {
									name = context.getString(R.string.socketLight);	
								}
							}else if (deviceType == 304) {
								resId = DeviceTool.getName(deviceType);
								int point = icon & 0xff;
								name = context.getString(resId)+point;
							}else {
								if (item.getDevAppId()==11) {
									// For app id 11 the stored sub-device type picks the label and
									// replaces deviceType, and the type-304 check and the skip
									// test below then use it.
									HostSubDevInfo subDevInfo= dao.selDeviceBySubDevNoAndFamily(item.getSubDevNo(), item.getIrId(),item.getDevice_id(),MicroSmartApplication.getInstance().getFamilyUid());
									deviceType=subDevInfo.getDeviceType();
									if (deviceType==1) {
										name = context.getString(DeviceTool.getName(1));
									}else if (deviceType==4) {
										name = context.getString(DeviceTool.getName(100));
									}else {
										name = context.getString(DeviceTool.getName(10));
									}
								}else {
									resId = DeviceTool.getName(deviceType);
									name = context.getString(resId);
								}
							}
						}else {
							name = item.getDevice_name();
						}
					}
					// Runs after naming, on the possibly replaced deviceType. When the map entry
					// for the host is 5 and a status row exists, its onlineStatus replaces the
					// status set earlier; a missing status row keeps that earlier value. Any other
					// map value, or no entry, gives 0.
					if (deviceType==304) {
						// the online status of this device comes from its "306" sub-device
						int devNo=dao.selSubDevNoFromMac(item.getDevice_id(), item.getIrId(),"306");
						// The sub-device number from selSubDevNoFromMac is turned into text with
						// +"" to match the lookup's string parameter.
						DeviceStatus status=hostDeviceStatusDao.searchHostDeviceStatus(item.getDevice_id(), item.getIrId(), devNo+"");
                        if (DeviceStatusManage.getDeviceStatus().get(item.getDevice_id())!=null) {
                        	int devStatus=DeviceStatusManage.getDeviceStatus().get(item.getDevice_id());
                        	if (devStatus!=5) {
								item.setDevice_status(0);
							}else {
								if (status!=null) {
									item.setDevice_status(status.getOnlineStatus());
								}
							}
						}else {
							item.setDevice_status(0);
						}
						
						
						
					}
				} else if (item.getDeviceModel().equals("irDevice")) {
					name = item.getDevice_name();
				} else {
					name = item.getDevice_name();
					if (item.getDevice_name()!=null&&item.getDevice_name().length()!=0) {
						if (TextUtils.isEmpty(item.getDevice_name().trim())) {
							if (item.getDevice_type().equals("6")) {
								resId = R.string.mainframe;
								String tag = context.getString(resId);
								name = tag;
							}else if (item.getDevice_type().equals("7")) {
								resId = DeviceTool.getCameraName(7);
								String tag = context.getString(resId);
								name = tag;
							}else if (item.getDevice_type().equals("8")||item.getDevice_type().equals("002")){
								resId=R.string.boyun_oldcamera_gateway;
								String tag = context.getString(resId);
								name = tag;
							}else {
								resId = R.string.new_remote;
								String tag = context.getString(resId);
								name = tag;
							}
						}
						
					}else {
						if (item.getDevice_type().equals("6")) {
							resId = R.string.mainframe;
							String tag = context.getString(resId);
							name = tag;
						}else if (item.getDevice_type().equals("7")) {
							resId = DeviceTool.getCameraName(7);
							String tag = context.getString(resId);
							name = tag;
						}else if (item.getDevice_type().equals("8")||item.getDevice_type().equals("002") ){
							resId=R.string.boyun_oldcamera_gateway;
							String tag = context.getString(resId);
							name = tag;
						}else {
							resId = R.string.new_remote;
							String tag = context.getString(resId);
							name = tag;
						}
					}
					
				}
				// The name can still be null here; the name spelling step below then works on that
				// value.
				item.setDevice_name(name);

				// Type 8, 35, 100 or 32, or app id 14, 13, 35 or 264, with icon 2 is logged and
				// left out; every other row is added.
				if ((deviceType == 8 || deviceAppId == 14 || deviceType == 35 || deviceAppId == 13 ||
						deviceType == 100 || deviceAppId == 35 || deviceType == 32 || deviceAppId == 264 )&&icon==2) {
					LogUtil.d("窗帘的二路不显示在设备列表中");
				}else {
					items.add(item);
				}

				
			}
			
		} catch (Exception e) {
			// Printed only. Items added before the failure still get sort keys and are returned
			// sorted.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			
		}
		
// 根据a-z进行排序源数据	
		for(DeviceItem item:items){
		    //汉字转换成拼音
		    String pinyin = characterParser.getSelling(item.getRoomName()).trim();
		    // An empty spelling falls back to "#". Otherwise the upper-cased first character is
		    // taken, so a spelling of "keting" gives "K".
		    String sortString = pinyin.length()>0 ? pinyin.substring(0, 1).toUpperCase() : "#";
		    // The whole spelling upper-cased, e.g. "keting" gives "KETING", is stored as the
		    // room's full sort key.
		    String quanPin=pinyin.toUpperCase();
		    // 正则表达式，判断首字母是否是英文字母
		    if(item.getRoomName().equals(context.getString(R.string.noName))){
		    	item.setRoomLetters("#");
		        item.setRoomQp("#");
		    }else if(sortString.matches("[A-Z]")){
		        item.setRoomLetters(sortString);
		        item.setRoomQp(quanPin);
		    }else{
		        item.setRoomLetters("#");
		        item.setRoomQp("#");
		    }
		    
		  //下面的是按照名字进行排序的
		    String pinyinName = characterParser.getSelling(item.getDevice_name()).trim();
		    // An empty spelling gives "#" for both name keys without calling substring.
		    if (pinyinName.length()>0) {
		    	String sortStringName = pinyinName.substring(0, 1).toUpperCase();
			    String quanPinName=pinyinName.toUpperCase();
			    // 正则表达式，判断首字母是否是英文字母
			    if(sortStringName.matches("[A-Z]")){
			    	item.setSortLetters(sortStringName);
			    	item.setQuanpin(quanPinName);
			    }else{
			    	item.setSortLetters("#");
			    	item.setQuanpin("#");
			    }
			}else {
				item.setSortLetters("#");
				item.setQuanpin("#");
			}
		}
		// Sorts the whole list once, after every item has its room and name keys filled.
		Collections.sort(items,new DeviceNameComparetor());
		return items;
	}


	/**
	 * Returns the user's host sub-devices in the current family whose isFavor is 1. Status is
	 * gated as in the other methods and the same second-point rows are skipped. Names are the
	 * stored ones, with no generated labels, and no room or sort data is filled.
	 */
	public List<DeviceItem> getMainFrameFavorDevices(String username){
		List<DeviceItem> items = new ArrayList<DeviceItem>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// Reads only hostSubDevInfo rows, so there is no UNION and no Wi-Fi or camera devices.
			// The two bind values are the family uid and then the user name.
			cursor = db
					.rawQuery(
							"select "
									+ " hostSubDevInfo.masterDevUid as deviceId, "
									+ " hostSubDevInfo.macAddr as irId,"
									+ " '-1' as irDevID,"
									+ " hostSubDevInfo.deviceType as deviceType, "
									+ "  hostDeviceStatus.onlineStatus as deviceStatus,"
									+ "  hostSubDevInfo.devPoint as deviceIcon,"
									+ "  hostSubDevInfo.deviceName as deviceName, "
									+ "  'mainFrame' as model, "
									+ " hostSubDevInfo.devAppId as devAppId, "
									+ " hostSubDevInfo.subDevNo as subDevNo, "
									+ "  hostDeviceStatus.statusPayLoad as statusPayLoad,"
									+ "  lockSetting.doorBoltStatus as doorBoltStatus, "
									+ "  hostSubDevInfo.username as username "
									+ "   from hostSubDevInfo "
									+ "   left join lockSetting on hostSubDevInfo.masterDevUid = lockSetting.masterDevUid and   hostSubDevInfo.subDevNo = lockSetting.lockDevNo and hostSubDevInfo.username = lockSetting.username and hostSubDevInfo.familyUid = lockSetting.familyUid "
									+ "   left join hostDeviceStatus on hostSubDevInfo.masterDevUid = hostDeviceStatus.masterDevUid and   hostSubDevInfo.subDevNo = hostDeviceStatus.devNo and hostSubDevInfo.username = hostDeviceStatus.username and hostSubDevInfo.familyUid = hostDeviceStatus.familyUid "
									+ "   left join hostDevInfo on hostSubDevInfo.masterDevUid = hostDevInfo.masterDevUid and   hostSubDevInfo.macAddr = hostDevInfo.macAddr and hostDevInfo.username = hostSubDevInfo.username and hostDevInfo.familyUid = hostSubDevInfo.familyUid "
									+ " where (hostDevInfo.activeType = 3 or hostDevInfo.activeType is null)"
									+ " and hostSubDevInfo.isFavor = 1 and "
									+ "  hostSubDevInfo.familyUid = ?"
									+ " and hostSubDevInfo.username = ?  ",
							new String[] { String.valueOf(MicroSmartApplication.getInstance().getFamilyUid()),
									String.valueOf(username) });
			// Each favourite row becomes a new item. The status check needs only the device id and
			// the deviceStatus column.
			while (cursor.moveToNext()) {
				DeviceItem item = new DeviceItem();
				String deviceid=cursor.getString(cursor.getColumnIndex("deviceId"));
				item.setDevice_id(deviceid);
				item.setDevice_type(cursor.getString(cursor.getColumnIndex("deviceType")));
				item.setDevice_icon(cursor.getInt(cursor.getColumnIndex("deviceIcon")));
				// The row's onlineStatus is used only when the map entry for the device id is 5;
				// otherwise, or with no entry, the status is 0.
				if (DeviceStatusManage.getDeviceStatus().get(item.getDevice_id())!=null) {
					int status=DeviceStatusManage.getDeviceStatus().get(item.getDevice_id());
					if (status!=5) {
						item.setDevice_status(0);
					}else {
						item.setDevice_status(cursor.getInt(cursor.getColumnIndex("deviceStatus")));
					}
				}else {
					item.setDevice_status(0);
				}


				// The stored name is kept as is, even when null or blank, since this method has no
				// naming step.
				item.setDevice_name(cursor.getString(cursor.getColumnIndex("deviceName")));
				item.setDeviceModel(cursor.getString(cursor.getColumnIndex("model")));
				item.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				item.setIrId(cursor.getString(cursor.getColumnIndex("irId")));
				item.setDevAppId(cursor.getInt(cursor.getColumnIndex("devAppId")));
				item.setSubDevNo(cursor.getInt(cursor.getColumnIndex("subDevNo")));

				item.setIrDevID(cursor.getString(cursor.getColumnIndex("irDevID")));
				item.setStatusPayLoad(cursor.getString(cursor.getColumnIndex("statusPayLoad")));
				item.setDoorBoltStatus(cursor.getInt(cursor.getColumnIndex("doorBoltStatus")));
				// A null or non-numeric type throws, and the catch below returns the favourites
				// read so far.
				int deviceType = Integer.valueOf(cursor.getString(cursor.getColumnIndex("deviceType")));
				int deviceAppId= cursor.getInt(cursor.getColumnIndex("devAppId"));
				// devPointN is the devPoint column, aliased as deviceIcon, and is the value
				// compared with 2 in the skip test.
				int devPointN=cursor.getInt(cursor.getColumnIndex("deviceIcon"));
				// Type 8, 35, 100 or 32, or app id 14, 13, 35 or 264, at point 2 is logged and
				// left out; every other favourite is added.
				if ((deviceType == 8 || deviceAppId == 14 || deviceType == 35 || deviceAppId == 13 ||
						deviceType == 100 || deviceAppId == 35 || deviceType == 32 || deviceAppId == 264 )&&devPointN==2) {
					LogUtil.d("窗帘的二路不显示在设备列表中");
				}else {
					items.add(item);
				}
				
				
			}
		} catch (Exception e) {
			// Printed only; items collected before the error are still returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Returns favourites in the order the database delivers them, since no sort is applied.
		return items;
	}
	
	
}
