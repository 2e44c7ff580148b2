/*
 * Converts between the app's device models and the JSON exchanged with a home gateway and its
 * peripherals. One group of methods prepares device lists for alphabetic display: it fills missing
 * names from string resources and derives pinyin sort letters through a CharacterParser. The
 * analy* methods read a gateway reply whose "Data" array holds objects keyed by numeric strings.
 * Each becomes a model row stamped with the gateway uid, the current user from
 * MicroSmartApplication and the family uid of the stored WifiDevices record, and the list goes to
 * the matching DAO with the optional "ids" array. The get*Json methods build outgoing command
 * strings with org.json and return null when building throws.
 */
package cc.miterio.bywioi.mainframe.util;

import android.content.Context;
import android.text.TextUtils;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.bo.DeviceItem;
import cc.miterio.bywioi.mainframe.dao.HostDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostLimitInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostStewardInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostTriggerInfoDao;
import cc.miterio.bywioi.mainframe.dao.KeysBindDao;
import cc.miterio.bywioi.mainframe.dao.LockSettingDao;
import cc.miterio.bywioi.mainframe.dao.LockUserDao;
import cc.miterio.bywioi.mainframe.dao.MissionInfoDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.DeviceTypeEntity;
import cc.miterio.bywioi.mainframe.model.HostDevInfo;
import cc.miterio.bywioi.mainframe.model.HostLimitInfo;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.model.HostStewardInfo;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.HostTriggerInfo;
import cc.miterio.bywioi.mainframe.model.KeysBind;
import cc.miterio.bywioi.mainframe.model.LockSetting;
import cc.miterio.bywioi.mainframe.model.LockUser;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.mainframe.model.mission.MissionInfo;
import cc.miterio.bywioi.mainframe.newir.dao.IrInfoDao;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.sortlist.CharacterParser;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class JsonTool {
	/**
	 * Builds a fresh fastjson array of the twelve fixed type code strings, in the order declared
	 * below, so a caller may modify it without affecting later calls.
	 */
	public static JSONArray getDeviceTypes() {

		String[] type = { "103", "104", "18", "40", "41", "42", "46", "60",
				"70", "36", "7" ,"002"};
		JSONArray array = new JSONArray();
		for (int i = 0; i < type.length; i++) {
			array.add(type[i]);

		}
		return array;
	}

	/**
	 * Fills in display names and sort keys on the caller's own DeviceItem objects, which are
	 * changed in place. The returned list is new but holds those same objects in input order. type
	 * 1 sorts by the first letter only; any other type also sets a second letter, and model 1 then
	 * sorts by room name.
	 */
	public static List<DeviceItem> filledData(Context context,
			List<DeviceItem> d_favor, int type, int model,
			CharacterParser characterParser) {
		List<DeviceItem> SourceDateList = new ArrayList<DeviceItem>();
		for (int i = 0; i < d_favor.size(); i++) {
			DeviceItem deviceItem = d_favor.get(i);
			// Device_type must be a numeric string; Integer.valueOf throws NumberFormatException
			// otherwise and the whole list is abandoned.
			int devcietype = Integer.valueOf(deviceItem.getDevice_type());
			// Only gateway sub-devices get a generated name; other items keep their name and go
			// straight to sorting. A null device model throws NullPointerException here.
			if (deviceItem.getDeviceModel().equals("mainFrame")) {
				// 获取此家庭网关下从设备集合
				HostSubDevInfoDao info = new HostSubDevInfoDao(context);
				// This branch handles a null or empty name. The else branch repeats the same
				// naming rules for a name made only of whitespace, so both cases end with the same
				// generated name.
				if (TextUtils.isEmpty(deviceItem.getDevice_name())) {
					// Type 3 items take a fixed label when the sub-device table has a matching
					// row. Otherwise the label is the type's name plus a suffix taken from the
					// icon value.
					if (devcietype == 3) {
						// Counts matching rows by IR id, device id and the current family uid. Any
						// count above zero selects the scene_brand_2 string.
						int num = info.selDevice(deviceItem.getIrId(),
								deviceItem.getDevice_id(), MicroSmartApplication
										.getInstance().getFamilyUid());
						if (num > 0) {
							deviceItem.setDevice_name(context
									.getString(R.string.scene_brand_2));
						} else {
							// Icons 1, 2 and 3 give suffixes "-1", "-2" and "-3". Any other icon
							// value leaves the name empty.
							if (deviceItem.getDevice_icon() == 1) {
								deviceItem.setDevice_name(context
										.getString(DeviceTool
												.getName(devcietype)) + "-1");
							} else if (deviceItem.getDevice_icon() == 2) {
								deviceItem.setDevice_name(context
										.getString(DeviceTool
												.getName(devcietype)) + "-2");
							} else if (deviceItem.getDevice_icon() == 3) {
								deviceItem.setDevice_name(context
										.getString(DeviceTool
												.getName(devcietype)) + "-3");
							}
						}
					} else if (devcietype == 100) {// zigbee-sec
						// For type 100, icon 1 and icon 2 pick two different labels. Other icon
						// values leave the name empty.
						if (deviceItem.getDevice_icon() == 1) {
							deviceItem.setDevice_name(context
									.getString(R.string.zigbeeSec));
						} else if (deviceItem.getDevice_icon() == 2) {
							deviceItem.setDevice_name(context
									.getString(R.string.socketLight));
						}
					} else if (devcietype == 304) {
						// Only the low byte of the icon is appended. For example, icon 258 (0x102)
						// gives 2, so the name becomes the type-304 label followed by "2".
						int devPoint = 0x00000000 | (deviceItem
								.getDevice_icon() & 0x000000FF);
						deviceItem.setDevice_name(context
								.getString(DeviceTool.getName(devcietype))
								+ devPoint);
					} else if (deviceItem.getDevAppId() == 11) {
						// This test is reached only when the type is not 3, 100 or 304. An app id
						// of 11 then borrows the label of type 10 instead of the item's own type.
						deviceItem.setDevice_name(context
								.getString(DeviceTool.getName(10)));
					} else {
						// All remaining types use the label DeviceTool maps to their type code.
						deviceItem
								.setDevice_name(context.getString(DeviceTool
										.getName(devcietype)));
					}
				} else {
					// Runs only for non-null names, so trim cannot fail here.
					if (TextUtils.isEmpty(deviceItem.getDevice_name().trim())) {
						if (devcietype == 3) {
							int num = info.selDevice(deviceItem.getIrId(),
									deviceItem.getDevice_id(), MicroSmartApplication
											.getInstance().getFamilyUid());
							if (num > 0) {
								deviceItem.setDevice_name(context
										.getString(R.string.scene_brand_2));
							} else {
								if (deviceItem.getDevice_icon() == 1) {
									deviceItem.setDevice_name(context
											.getString(DeviceTool
													.getName(devcietype)) + "-1");
								} else if (deviceItem.getDevice_icon() == 2) {
									deviceItem.setDevice_name(context
											.getString(DeviceTool
													.getName(devcietype)) + "-2");
								} else if (deviceItem.getDevice_icon() == 3) {
									deviceItem.setDevice_name(context
											.getString(DeviceTool
													.getName(devcietype)) + "-3");
								}
							}
						} else if (devcietype == 100) {// zigbee-sec
							if (deviceItem.getDevice_icon() == 1) {
								deviceItem.setDevice_name(context
										.getString(R.string.zigbeeSec));
							} else if (deviceItem.getDevice_icon() == 2) {
								deviceItem.setDevice_name(context
										.getString(R.string.socketLight));
							}
						} else if (devcietype == 304) {
							int devPoint = 0x00000000 | (deviceItem
									.getDevice_icon() & 0x000000FF);
							deviceItem.setDevice_name(context
									.getString(DeviceTool.getName(devcietype))
									+ devPoint);
						} else if (deviceItem.getDevAppId() == 11) {
							deviceItem.setDevice_name(context
									.getString(DeviceTool.getName(10)));
						} else {
							deviceItem
									.setDevice_name(context.getString(DeviceTool
											.getName(devcietype)));
						}
					} else {
						// A name with any visible character is kept unchanged.
						deviceItem.setDevice_name(deviceItem.getDevice_name());
					}
				}
			}
			// Needs a non-null CharacterParser whenever the list is not empty.
			if (type == 1) {
				// 汉字转换成拼音
				String pinyin = characterParser.getSelling(deviceItem.getDevice_name());
				// Precondition: getSelling must return a non-empty string, because substring(0, 1)
				// throws StringIndexOutOfBoundsException on an empty one.
				String sortString = pinyin.substring(0, 1).toUpperCase();
				String quanpin = pinyin.toUpperCase();
				// Every character that is not an ASCII capital becomes "#". Each replace swaps one
				// character for one, so the length and the loop bounds stay valid. For example,
				// "KE TING2" becomes "KE#TING#".
				for (int j = 0; j < quanpin.length(); j++) {
					char ch = quanpin.charAt(j);
					if (!String.valueOf(ch).matches("[A-Z]")) {
						quanpin = quanpin.replace(String.valueOf(ch), "#");
					}
				}
				deviceItem.setQuanpin(quanpin.toUpperCase());

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					// Only an ASCII letter from A to Z becomes the section key. Digits, symbols
					// and untransliterated characters all fall into "#".
					deviceItem.setSortLetters(sortString.toUpperCase());
				} else {
					deviceItem.setSortLetters("#");
				}

			} else {
				// In this branch SortLetterstwo is also filled, which allows a secondary ordering
				// inside each letter section.
				String pinyin;
				// model 1 sorts by room name, so getRoomName must be non-null for these items.
				if (model == 1) {
					pinyin = characterParser
							.getSelling(deviceItem.getRoomName());

				} else {
					pinyin = characterParser
							.getSelling(deviceItem.getDevice_name());

				}

				String quanpin = pinyin.toUpperCase();
				for (int j = 0; j < quanpin.length(); j++) {
					char ch = quanpin.charAt(j);
					if (!String.valueOf(ch).matches("[A-Z]")) {
						quanpin = quanpin.replace(String.valueOf(ch), "#");
					}
				}
				deviceItem.setQuanpin(quanpin.toUpperCase());
				// The same non-empty precondition on pinyin as above applies here.
				String sortString = pinyin.substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")) {
					// A room whose name equals the noName resource goes to "#" even when its
					// pinyin starts with a letter. That keeps unnamed rooms together in the "#"
					// section.
					if (model == 1
							&& deviceItem.getRoomName().equals(
									context.getString(R.string.noName))) {
						deviceItem.setSortLetters("#");//未命名放在“#”位置
					} else {
						deviceItem.setSortLetters(sortString.toUpperCase());
					}

				} else {
					deviceItem.setSortLetters("#");
				}

				// A single-character pinyin has no second letter, so it gets "#". For example, "A"
				// gives sort letters "A" and "#".
				if (pinyin.length() > 1) {
					String sortStringtwo = pinyin.substring(1, 2).toUpperCase();
					if (sortStringtwo.matches("[A-Z]")) {
						deviceItem
								.setSortLetterstwo(sortStringtwo.toUpperCase());
					} else {
						deviceItem.setSortLetterstwo("#");
					}
				} else {
					deviceItem.setSortLetterstwo("#");
				}
			}
			// Added after mutation, so the returned list and the input list refer to the same
			// items.
			SourceDateList.add(deviceItem);
		}
		return SourceDateList;
	}

	/**
	 * Copies each input item into a new DeviceItem, so the caller's objects keep their sort
	 * fields. Names are used as they stand, with no resource fallback. The sort rules follow the
	 * context overload, except for the noName case.
	 */
	public static List<DeviceItem> filledData(List<DeviceItem> d_favor,
			int type, int model, CharacterParser characterParser) {
		List<DeviceItem> SourceDateList = new ArrayList<DeviceItem>();
		for (int i = 0; i < d_favor.size(); i++) {
			// Only the fields set below are carried over. Quanpin and SortLetterstwo are always
			// recomputed rather than copied.
			DeviceItem deviceItem = new DeviceItem();
			deviceItem.setDevice_id(d_favor.get(i).getDevice_id());
			deviceItem.setDevice_name(d_favor.get(i).getDevice_name());
			deviceItem.setDevice_type(d_favor.get(i).getDevice_type());
			deviceItem.setAlbumTrackName(d_favor.get(i).getAlbumTrackName());
			deviceItem.setDevAppId(d_favor.get(i).getDevAppId());
			deviceItem.setDevice_icon(d_favor.get(i).getDevice_icon());
			deviceItem.setDevice_pwd(d_favor.get(i).getDevice_pwd());
			deviceItem.setDevice_status(d_favor.get(i).getDevice_status());
			deviceItem.setDevice_user(d_favor.get(i).getDevice_user());
			deviceItem.setDeviceModel(d_favor.get(i).getDeviceModel());
			deviceItem.setIrDevID(d_favor.get(i).getIrDevID());
			deviceItem.setHimalayaName(d_favor.get(i).getHimalayaName());
			deviceItem.setSortLetters(d_favor.get(i).getSortLetters());
			deviceItem.setStatusPayLoad(d_favor.get(i).getStatusPayLoad());
			deviceItem.setSubDevNo(d_favor.get(i).getSubDevNo());
			deviceItem.setDevAppId(d_favor.get(i).getDevAppId());
			deviceItem.setModeOrder(d_favor.get(i).getModeOrder());
			deviceItem.setIrId(d_favor.get(i).getIrId());
			deviceItem.setUsername(d_favor.get(i).getUsername());
			deviceItem.setRoomName(d_favor.get(i).getRoomName());
			deviceItem.setRoomUid(d_favor.get(i).getRoomUid());
			deviceItem.setDoorBoltStatus(d_favor.get(i).getDoorBoltStatus());
			// As in the other overload, type 1 sets only the first sort letter and quanpin.
			if (type == 1) {
				// 汉字转换成拼音
				String pinyin = characterParser.getSelling(d_favor.get(i)
						.getDevice_name());
				String sortString = pinyin.substring(0, 1).toUpperCase();
				String quanpin = pinyin.toUpperCase();
				for (int j = 0; j < quanpin.length(); j++) {
					char ch = quanpin.charAt(j);
					if (!String.valueOf(ch).matches("[A-Z]")) {
						quanpin = quanpin.replace(String.valueOf(ch), "#");
					}
				}
				deviceItem.setQuanpin(quanpin.toUpperCase());

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					deviceItem.setSortLetters(sortString.toUpperCase());
				} else {
					deviceItem.setSortLetters("#");
				}

			} else {
				String pinyin;
				// Unlike the context overload, a room name here always takes its own first letter
				// when that letter is A to Z. No check is made against the noName resource.
				if (model == 1) {
					pinyin = characterParser
							.getSelling(d_favor.get(i).getRoomName());

				} else {
					pinyin = characterParser
							.getSelling(d_favor.get(i).getDevice_name());

				}

				String quanpin = pinyin.toUpperCase();
				for (int j = 0; j < quanpin.length(); j++) {
					char ch = quanpin.charAt(j);
					if (!String.valueOf(ch).matches("[A-Z]")) {
						quanpin = quanpin.replace(String.valueOf(ch), "#");
					}
				}
				deviceItem.setQuanpin(quanpin.toUpperCase());
				String sortString = pinyin.substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")) {
					deviceItem.setSortLetters(sortString.toUpperCase());
				} else {
					deviceItem.setSortLetters("#");
				}

				// Same rule as above: pinyin of length 1 sets the second letter to "#".
				if (pinyin.length() > 1) {
					String sortStringtwo = pinyin.substring(1, 2).toUpperCase();
					if (sortStringtwo.matches("[A-Z]")) {
						deviceItem
								.setSortLetterstwo(sortStringtwo.toUpperCase());
					} else {
						deviceItem.setSortLetterstwo("#");
					}
				} else {
					deviceItem.setSortLetterstwo("#");
				}
			}
			SourceDateList.add(deviceItem);
		}
		return SourceDateList;
	}
    /**
     * Copies each gateway device entry into a new DeviceTypeEntity and fills a blank gateway name
     * from a string resource. It then sets a first and a second sort letter from the pinyin of the
     * device name. Output order matches input order.
     */
    public static List<DeviceTypeEntity> filledDeviceData(Context context,List<DeviceTypeEntity> d_favor,CharacterParser characterParser){
    	List<DeviceTypeEntity> SourceDateList=new ArrayList<DeviceTypeEntity>();
		for(int i=0;i<d_favor.size();i++){
			// Relies on a new DeviceTypeEntity already holding a non-null dev-info object, since
			// its setters are called right away.
			DeviceTypeEntity deviceItem=new DeviceTypeEntity();
			deviceItem.getDevInfo().setSubDevNo(d_favor.get(i).getDevInfo().getSubDevNo());
			deviceItem.getDevInfo().setMacAddr(d_favor.get(i).getDevInfo().getMacAddr());
			deviceItem.getDevInfo().setDevPoint(d_favor.get(i).getDevInfo().getDevPoint());
			deviceItem.getDevInfo().setDeviceName(d_favor.get(i).getDevInfo().getDeviceName());
			deviceItem.getDevInfo().setDevAppId(d_favor.get(i).getDevInfo().getDevAppId());
			deviceItem.getDevInfo().setDeviceType(d_favor.get(i).getDevInfo().getDeviceType());
			deviceItem.getDevInfo().setMasterDevUid(d_favor.get(i).getDevInfo().getMasterDevUid());
			deviceItem.getDevInfo().setExpand(d_favor.get(i).getDevInfo().getExpand());
			deviceItem.getDevInfo().setRoomUid(d_favor.get(i).getDevInfo().getRoomUid());
			// A null or empty gateway name is replaced with the camera name resource that
			// DeviceTool returns for code 7.
			if(TextUtils.isEmpty(d_favor.get(i).getDevInfo().getGatewayName())){
				deviceItem.getDevInfo().setGatewayName(context.getString(DeviceTool.getCameraName(7)));
			}else{
				deviceItem.getDevInfo().setGatewayName(d_favor.get(i).getDevInfo().getGatewayName());
			}
			deviceItem.setState(d_favor.get(i).getState());
			deviceItem.setRoomName(d_favor.get(i).getRoomName());
			deviceItem.setDeviceType(d_favor.get(i).getDeviceType());
			// The device name's pinyin must be non-empty, because substring(0, 1) follows.
			String pinyin=characterParser.getSelling(d_favor.get(i).getDevInfo().getDeviceName());
			String sortString=pinyin.substring(0, 1).toUpperCase();
			if(sortString.matches("[A-Z]")){
				deviceItem.setSortLetters(sortString.toUpperCase());
			}else{
				deviceItem.setSortLetters("#");
			}
			// The entity is added before its second letter is set. This works because the list
			// holds the same object, which the code below then updates.
			SourceDateList.add(deviceItem);
			if (pinyin.length() > 1) {
				String sortStringtwo = pinyin.substring(1, 2).toUpperCase();
				if (sortStringtwo.matches("[A-Z]")) {
					deviceItem.setSortTwoLetters(sortStringtwo.toUpperCase());
				} else {
					deviceItem.setSortTwoLetters("#");
				}
			} else {
				deviceItem.setSortTwoLetters("#");
			}
		}
		return SourceDateList;
	}
	/**
	 * Stores a gateway's own configuration. It reads the first object of "Data" and maps its
	 * numeric string keys onto a WifiDevices record, which is saved or updated for the given uid
	 * and current user. Missing required keys or a wrong value type throw JSONException to the
	 * caller.
	 */
	public static void analyGetWayInfo(Context context,JSONObject json,String masteruid)throws Exception{
		if(null!=json){		
			WifiDevicesDao wifiDevicesDao = new WifiDevicesDao(context);
			// The stored record is read first only to carry its family uid onto the new record. If
			// no record exists for this uid and user, the later getFamilyUid call fails.
			WifiDevices device=wifiDevicesDao.queryOutletByUid(masteruid,MicroSmartApplication.getInstance().getU_id());
			WifiDevices devices = new WifiDevices();
			// Only element 0 is used; any further elements in "Data" are ignored. An empty "Data"
			// array throws JSONException.
			JSONObject subJson = (JSONObject) json.getJSONArray("Data").get(0);
			devices.setuNo(subJson.getInt("1"));
			// Key "2" must be an integer and is stored as its decimal string.
			devices.setVersionID(subJson.getInt("2")+"");
			devices.setHardwVersion(subJson.getString("3"));
			devices.setFirmwareVersion(subJson.getString("4"));
			devices.setStaticServerPort(subJson.getInt("5"));
			devices.setStaticServerIP(subJson.getString("6"));
			devices.setDomainServerPort(subJson.getInt("7"));
			devices.setDomainName(subJson.getString("8"));
			devices.setLocalStaticIP(subJson.getString("11"));
			devices.setLocalGateway(subJson.getString("12"));
			devices.setLocalNetMask(subJson.getString("13"));
			devices.setDHCPmode(subJson.getInt("14"));
			devices.setModel(subJson.getString("15"));
			devices.setName(subJson.getString("16"));
			devices.setRemotePassword(subJson.getString("18"));
			devices.setTimeZone(subJson.getInt("19"));
			devices.setCc2530Version(subJson.getString("20"));
			devices.setFirmVersion(subJson.getString("21"));
			// Keys "22" and "24" are optional. When absent, language and area id keep the defaults
			// of a new WifiDevices.
			if(subJson.has("22")){
				devices.setLanguage(subJson.getString("22"));
			}
			if(subJson.has("24")){
				devices.setAreaId(subJson.getString("24"));
			}
			devices.setUid(masteruid);
			devices.setUsername(MicroSmartApplication.getInstance().getU_id());
			devices.setFamilyUid(device.getFamilyUid());
			wifiDevicesDao.saveOrUpdateWifiDevices(devices);
		}
	}
	/**
	 * Parses sub-device status objects from "Data" and passes them to the status DAO for this
	 * gateway and family. Every numeric field arrives as a string and goes through
	 * Integer.valueOf, so a blank or non-numeric value throws NumberFormatException.
	 */
	public static void analyHostDeviceStatus(Context context,JSONObject json,String masteruid)throws Exception{
		if(null!=json){		
			HostDeviceStatusDao dao = new HostDeviceStatusDao(context);
			List<DeviceStatus> status = new ArrayList<DeviceStatus>();
			WifiDevicesDao wifiDevicesDao = new WifiDevicesDao(context);
			// Supplies the family uid stamped on every row and passed to the DAO. The gateway must
			// already be stored for this user.
			WifiDevices dev=wifiDevicesDao.queryOutletByUid(masteruid,MicroSmartApplication.getInstance().getU_id());
			org.json.JSONArray array = json.getJSONArray("Data");
			org.json.JSONArray temp = null;
			// "ids" is optional. When absent, null is passed on. When present but empty, a single
			// -1 is added, so the DAO never receives an empty array from a reply that carried the
			// key.
			if(json.has("ids")){
				temp=json.getJSONArray("ids");
				if(temp.length()==0){
					temp.put(-1);
				}
			}
			for (int i = 0; i < array.length(); i++) {
				DeviceStatus deviceStatus = new DeviceStatus();
				JSONObject subJson = array.getJSONObject(i);
				
				deviceStatus.setDevNo(Integer.valueOf(subJson.getString("1")));
				deviceStatus.setMacAddr(subJson.getString("6"));
				// A blank payload in key "2" is skipped, so the field keeps the default of a new
				// DeviceStatus instead of being overwritten with spaces.
				if(!TextUtils.isEmpty(subJson.getString("2").trim())){
					deviceStatus.setStatusPayLoad(subJson.getString("2"));
				}
				deviceStatus.setOnlineStatus(Integer.valueOf(subJson.getString("3")));
				// Logs the raw online status of each entry at error level.
				LogUtil.e("status"+subJson.getString("3"));
				deviceStatus.setLinkQuality(Integer.valueOf(subJson.getString("4")));
				
				deviceStatus.setBatteryValue(Integer.valueOf(subJson.getString("5")));
				deviceStatus.setTimestamp(subJson.getString("7"));
				deviceStatus.setMasterDevUid(masteruid);
				deviceStatus.setFamilyUid(dev.getFamilyUid());
				deviceStatus.setUsername(MicroSmartApplication.getInstance().getU_id());
				status.add(deviceStatus);
			}
			// All rows go to the DAO in one call, together with the ids array, gateway uid and
			// family uid.
			dao.updateDeviceStatus(status, temp,masteruid,dev.getFamilyUid());
		}
	}
	/**
	 * Parses sub-device (endpoint) records, stores them through the DAO, then aligns room
	 * assignments across endpoints that share a MAC address. Numeric fields are strings converted
	 * with Integer.valueOf.
	 */
	public static void analyHostSubDevInfo(Context context,JSONObject json,String masteruid)throws Exception{
		if(null!=json){	
			HostSubDevInfoDao dao = new  HostSubDevInfoDao(context);
			WifiDevicesDao wifiDevicesDao = new WifiDevicesDao(context);
			WifiDevices dev=wifiDevicesDao.queryOutletByUid(masteruid,MicroSmartApplication.getInstance().getU_id());
			List<HostSubDevInfo> info=new ArrayList<HostSubDevInfo>();
			org.json.JSONArray array = json.getJSONArray("Data");
			org.json.JSONArray temp = null;
			if(json.has("ids")){
				temp=json.getJSONArray("ids");
				if(temp.length()==0){
					temp.put(-1);
				}
			}
			for(int i=0;i<array.length();i++){
				HostSubDevInfo hostSubDevInfo=new HostSubDevInfo();
				JSONObject subJson = array.getJSONObject(i);
				hostSubDevInfo.setSubDevNo(Integer.valueOf(subJson.getString("1")));
				hostSubDevInfo.setMacAddr(subJson.getString("2"));
				hostSubDevInfo.setDevPoint(Integer.valueOf(subJson.getString("3")));
				hostSubDevInfo.setDeviceName(subJson.getString("4"));
				hostSubDevInfo.setDevAppId(Integer.valueOf(subJson.getString("5")));
				hostSubDevInfo.setDeviceType(Integer.valueOf(subJson.getString("6")));
				hostSubDevInfo.setRoomNo(Integer.valueOf(subJson.getString("7")));
				hostSubDevInfo.setIsFavor(Integer.valueOf(subJson.getString("8")));
				hostSubDevInfo.setTimestamp(subJson.getString("9"));
				hostSubDevInfo.setRoomUid(subJson.getString("10"));
				// Key "6" is parsed a second time here to pick the default message setting.
				int devType=Integer.valueOf(subJson.getString("6"));
				// Types 18, 40, 41, 42, 60 and 70 start with message receiving on (1). Every other
				// type starts with it off (0).
				if(devType==18||devType==40||devType==41||devType==42
						||devType==60||devType==70){
					hostSubDevInfo.setIsRecvMesg(1);
				}else{
					hostSubDevInfo.setIsRecvMesg(0);
				}
				// Message display is always switched on for newly parsed records.
				hostSubDevInfo.setIsShowMesg(1);
				hostSubDevInfo.setMasterDevUid(masteruid);
				hostSubDevInfo.setUsername(MicroSmartApplication.getInstance().getU_id());
				hostSubDevInfo.setFamilyUid(dev.getFamilyUid());
				info.add(hostSubDevInfo);
			}
			// The room sync below reads rows back from the database, so it must run after this
			// update has stored them.
			dao.updateHostSubDevInfo(info, temp,masteruid,dev.getFamilyUid());
			for (int i = 0; i < info.size(); i++) {
				// Only entries of type 100 or 32 trigger the sync.
				if(info.get(i).getDeviceType()==100||info.get(i).getDeviceType()==32){
					HostSubDevInfo hostDeviceInfo2 = info.get(i);
					// Fetches every stored endpoint with the same MAC under the same gateway,
					// including endpoints not present in this reply.
					List<HostSubDevInfo> infoList = dao.selDevicesBymacAddr(hostDeviceInfo2.getMacAddr(),hostDeviceInfo2.getMasterDevUid());
					// 以第一个有房间的端点为准，同步同一设备下所有端点的房间
					for (int j = 0; j < infoList.size(); j++) {
						// The first endpoint with a non-empty room uid sets the room for all of
						// them. For example, rooms "", "r1" and "r2" all become "r1". If none has
						// a room, nothing changes.
						if(!TextUtils.isEmpty(infoList.get(j).getRoomUid())){
							for (int m = 0; m < infoList.size(); m++) {
								dao.updRoomUidBySubDevNo(infoList.get(m).getSubDevNo(), infoList.get(j).getRoomUid(),infoList.get(m).getMasterDevUid());
							}
							// Stops after the first room found, so later endpoints with other
							// rooms do not override it.
							break;
						}
					}
				}
			}
		}
	}
	/**
	 * Parses physical device records from "Data" and passes them with the ids array to the
	 * device-info DAO for this gateway and family. Each numeric field is a string converted with
	 * Integer.valueOf.
	 */
	public static void analyHostDevInfo(Context context,JSONObject json,String masteruid)throws Exception{
		if(null!=json){	
			HostDevInfoDao dao = new HostDevInfoDao(context);
			WifiDevicesDao wifiDevicesDao = new WifiDevicesDao(context);
			WifiDevices dev=wifiDevicesDao.queryOutletByUid(masteruid,MicroSmartApplication.getInstance().getU_id());
			List<HostDevInfo> info=new ArrayList<HostDevInfo>();
			org.json.JSONArray array = json.getJSONArray("Data");
			org.json.JSONArray temp = null;
			if(json.has("ids")){
				temp=json.getJSONArray("ids");
				if(temp.length()==0){
					temp.put(-1);
				}
			}
			for (int i = 0; i < array.length(); i++) {
				HostDevInfo hostDevInfo = new HostDevInfo();
				JSONObject subJson = array.getJSONObject(i);
				hostDevInfo.setDevNo(Integer.valueOf(subJson.getString("1")));
				hostDevInfo.setMacAddr(subJson.getString("2"));
				hostDevInfo.setCapabilities(Integer.valueOf(subJson.getString("3")));
				hostDevInfo.setActiveType(Integer.valueOf(subJson.getString("4")));
				hostDevInfo.setEndpointNum(Integer.valueOf(subJson.getString("5")));
				hostDevInfo.setActualNum(Integer.valueOf(subJson.getString("6")));
				hostDevInfo.setDevVersion(subJson.getString("7"));
				hostDevInfo.setTimestamp(subJson.getString("8"));
				hostDevInfo.setMasterDevUid(masteruid);
				hostDevInfo.setFamilyUid(dev.getFamilyUid());
				hostDevInfo.setUsername(MicroSmartApplication.getInstance().getU_id());
				info.add(hostDevInfo);
			}
			dao.updateHostDevInfo(info,temp,masteruid,dev.getFamilyUid());
		}
	}
	/**
	 * Parses room records and inserts them with the gateway uid. Unlike the other parsers, it
	 * reads no "ids" array and sets no family uid or user. The timestamp here is read from key
	 * "6".
	 */
	public static void analyRoom(Context context,JSONObject json,String masteruid)throws JSONException{
		if(null!=json){
			RoomInfoDao dao = new RoomInfoDao(context);
			List<RoomInfo> info=new ArrayList<RoomInfo>();
			org.json.JSONArray array = json.getJSONArray("Data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject subJson = array.getJSONObject(i);
				RoomInfo roomInfo = new RoomInfo();
				roomInfo.setRoomNo(Integer.valueOf(subJson.getString("1")));
				roomInfo.setBuildType(Integer.valueOf(subJson.getString("2")));
				roomInfo.setRoomName(subJson.getString("3"));
				roomInfo.setFloorNo(Integer.valueOf(subJson.getString("4")));
				roomInfo.setRoomType(Integer.valueOf(subJson.getString("5")));
				roomInfo.setTimestamp(subJson.getString("6"));
				roomInfo.setMasterDevUid(masteruid);
				info.add(roomInfo);
			}
			// An empty "Data" array skips the DAO call entirely.
			if(info.size() != 0){
				dao.insRoomInfoes(info);
			}
		}
	}
	/**
	 * Same mapping as analyRoom, but the timestamp comes from key "8". The DAO is called even when
	 * the list is empty.
	 */
	public static void analyRoomInfo(Context context,JSONObject json,String masteruid)throws JSONException{
		if(null!=json){
			RoomInfoDao dao = new RoomInfoDao(context);
			List<RoomInfo> info=new ArrayList<RoomInfo>();
			org.json.JSONArray array = json.getJSONArray("Data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject subJson = array.getJSONObject(i);
				RoomInfo roomInfo = new RoomInfo();
				roomInfo.setRoomNo(Integer.valueOf(subJson.getString("1")));
				roomInfo.setBuildType(Integer.valueOf(subJson.getString("2")));
				roomInfo.setRoomName(subJson.getString("3"));
				roomInfo.setFloorNo(Integer.valueOf(subJson.getString("4")));
				roomInfo.setRoomType(Integer.valueOf(subJson.getString("5")));
				roomInfo.setTimestamp(subJson.getString("8"));
				roomInfo.setMasterDevUid(masteruid);
				info.add(roomInfo);
			}
			dao.insRoomInfoes(info);
		}
	}
	/**
	 * Parses infrared device records. Several numeric fields may arrive as empty strings; those
	 * are stored as 0 instead of failing getInt. The list then goes to the IR DAO with the ids
	 * array and gateway uid, without a family argument.
	 */
	public static void analyIrInfo(Context context,JSONObject json,String masteruid)throws Exception{
		if(null!=json){
			IrInfoDao dao = new IrInfoDao(context);
			WifiDevicesDao wifiDevicesDao = new WifiDevicesDao(context);
			WifiDevices dev=wifiDevicesDao.queryOutletByUid(masteruid,MicroSmartApplication.getInstance().getU_id());
			List<IrInfo> infos=new ArrayList<IrInfo>();
			org.json.JSONArray array = json.getJSONArray("Data");
			org.json.JSONArray temp = null;
			if(json.has("ids")){
				temp=json.getJSONArray("ids");
				if(temp.length()==0){
					temp.put(-1);
				}
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject subJson=array.getJSONObject(i);
				IrInfo info=new IrInfo();
				info.setId(subJson.getInt("1"));
				info.setTimestamp(subJson.getString("2"));
				
				info.setIrDevID(subJson.getString("3"));
				info.setMacAddr(subJson.getString("4"));
				// Pattern for keys 5, 8, 10, 12, 14, 15 and 16: "" becomes 0. Otherwise org.json
				// getInt accepts a number or a numeric string, and throws JSONException for
				// anything else.
				if(subJson.getString("5").equals("")){
					info.setAreaID(0);
				}else{
					info.setAreaID(subJson.getInt("5"));
				}
				
				info.setAreaName(subJson.getString("6"));
				info.setDistrictId(subJson.getString("7"));
				
				if(subJson.getString("8").equals("")){
					info.setSpID(0);
				}else{
					info.setSpID(subJson.getInt("8"));
				}
				
				info.setSpName(subJson.getString("9"));
				if(subJson.getString("10").equals("")){
					info.setBrandID(0);
				}else{
					info.setBrandID(subJson.getInt("10"));
				}
				
				info.setBrandName(subJson.getString("11"));
				if(subJson.getString("12").equals("")){
					info.setRemoteControlID(0);
				}else{
					info.setRemoteControlID(subJson.getInt("12"));
				}
				
				info.setIrDevName(subJson.getString("13"));
				if(subJson.getString("14").equals("")){
					info.setIrDevType(0);
				}else{
					info.setIrDevType(subJson.getInt("14"));
				}
				if(subJson.getString("15").equals("")){
					info.setCombinedCode(0);
				}else{
					info.setCombinedCode(subJson.getInt("15"));
				}
				
				if(subJson.getString("16").equals("")){
					info.setIrIndex(0);
				}else{
					info.setIrIndex(subJson.getInt("16"));
				}
				
				info.setBindIrDevID(subJson.getString("17"));
				info.setRoomUid(subJson.getString("18"));
				info.setFamilyUid(subJson.getString("19"));
				info.setIsShake(subJson.getString("20"));
				info.setMasterDevUid(masteruid);
				// This call runs last, so the stored family uid is always the gateway's record
				// value, not key "19" of the entry.
				info.setFamilyUid(dev.getFamilyUid());
				infos.add(info);
			}
			dao.updateIrInfo(infos,temp,masteruid);
		}
	}
	public static void analyCameraInfo(Context context,JSONObject json,String masteruid)throws JSONException{
	}
	//lockersetting
	public static void analyLockersettinginfo(Context context,JSONObject json,String masteruid)throws Exception{
		// Parses lock settings. Numeric keys 1, 2 and 5 to 9 use -1 when empty, so a blank field
		// becomes a sentinel instead of a NumberFormatException. Keys 10 to 22 are not read.
		if(null!=json){
			LockSettingDao dao = new LockSettingDao(context);
			WifiDevicesDao wifiDevicesDao = new WifiDevicesDao(context);
			WifiDevices dev=wifiDevicesDao.queryOutletByUid(masteruid,MicroSmartApplication.getInstance().getU_id());
			List<LockSetting> infos=new ArrayList<LockSetting>();
			org.json.JSONArray array = json.getJSONArray("Data");
			org.json.JSONArray temp = null;
			if(json.has("ids")){
				temp=json.getJSONArray("ids");
				if(temp.length()==0){
					temp.put(-1);
				}
			}
			for(int i=0;i<array.length();i++){
				JSONObject subJson=array.getJSONObject(i);
				LockSetting info=new LockSetting();
				// TextUtils.isEmpty covers only "", so a value of spaces still reaches
				// Integer.valueOf and throws.
				if(TextUtils.isEmpty(subJson.getString("1"))){
					info.setLockSetNo(-1);
				}else{
					info.setLockSetNo(Integer.valueOf(subJson.getString("1")));
				}
				if(TextUtils.isEmpty(subJson.getString("2"))){
					info.setLockDevNo(-1);//智能门锁设备编号
					
				}else{
					info.setLockDevNo(Integer.valueOf(subJson.getString("2")));//智能门锁设备编号
					
					
				}
				info.setLockSetVersion(subJson.getString("3"));//系统设置版本号
				info.setLockerVersion(subJson.getString("4"));//智能门锁用户版本号
				if(TextUtils.isEmpty(subJson.getString("5"))){
					info.setOpenLockMode(-1);//开锁方式
				}else{
					info.setOpenLockMode(Integer.valueOf(subJson.getString("5")));//开锁方式
				}
				
				if(TextUtils.isEmpty(subJson.getString("6"))){
					info.setCloseLockMode(-1);//关锁方式
				}else{
					info.setCloseLockMode(Integer.valueOf(subJson.getString("6")));//关锁方式
				}
				if(TextUtils.isEmpty(subJson.getString("7"))){
					info.setDoubleLockStatus(-1);
				}else{
					info.setDoubleLockStatus(Integer.valueOf(subJson.getString("7")));
				}
				
				if(TextUtils.isEmpty(subJson.getString("8"))){
					info.setDoorBoltStatus(-1);
				}else{
					info.setDoorBoltStatus(Integer.valueOf(subJson.getString("8")));
				}
				if(TextUtils.isEmpty(subJson.getString("9"))){
					info.setBattery(-1);
				}else{
					info.setBattery(Integer.valueOf(subJson.getString("9")));
				}
				
				// The timestamp sits at key "23", after the unread keys. Its absence throws
				// JSONException.
				info.setTimestamp(subJson.getString("23"));//时间戳
				// Firmware version key "25" is optional and keeps the default of a new LockSetting
				// when absent.
				if(subJson.has("25")){
					info.setLockFirmwareVersion(subJson.getString("25"));
				}
				
				info.setMasterDevUid(masteruid);
				info.setUsername(MicroSmartApplication.getInstance().getU_id());
				info.setFamilyUid(dev.getFamilyUid());
				infos.add(info);
			}
			dao.updateLockSetting(infos,temp, masteruid,dev.getFamilyUid());
			
			
		}
	}
	/**
	 * Parses lock user records and passes them with the ids array to the lock user DAO for this
	 * gateway and family. Most numeric keys are required and converted with Integer.valueOf.
	 */
	public static void analyLockeruserinfo(Context context,JSONObject json,String masteruid)throws Exception{
		if(null!=json){
			json.toString();
			LockUserDao dao = new LockUserDao(context);
			WifiDevicesDao wifiDevicesDao = new WifiDevicesDao(context);
			WifiDevices dev=wifiDevicesDao.queryOutletByUid(masteruid,MicroSmartApplication.getInstance().getU_id());
			List<LockUser> infos=new ArrayList<LockUser>();
			org.json.JSONArray array = json.getJSONArray("Data");
			org.json.JSONArray temp = null;
			if(json.has("ids")){
				temp=json.getJSONArray("ids");
				if(temp.length()==0){
					temp.put(-1);
				}
			}
			for(int i=0;i<array.length();i++){
				JSONObject subJson=array.getJSONObject(i);
				LockUser info=new LockUser();	
				info.setLockerNo(Integer.valueOf(subJson.getString("1")));//用户编号
				info.setLockDevNo(Integer.valueOf(subJson.getString("2")));//设备编号
				info.setLockerId(subJson.getString("3"));//用戶ID
				// Creation time is optional. An empty key "4" leaves the field at the LockUser
				// default instead of failing the conversion.
				if(subJson.getString("4")!=null&&!"".equals(subJson.getString("4"))){
					info.setCreateTime(Integer.valueOf(subJson.getString("4")));//创建时间
				}
				
				info.setLockerType(Integer.valueOf(subJson.getString("5")));//用户类型
				info.setPhoneid(subJson.getString("6"));//手机ID
				info.setExistAuthority(Integer.valueOf(subJson.getString("7")));//拥有权限				
				info.setEnabledAuthority(Integer.valueOf(subJson.getString("8")));//可用权限
				String endTime = "";
				// Key "9" is read only for locker type 2. Other types store an empty end time,
				// whatever the payload holds.
				if (info.getLockerType() == 2) {
					endTime = subJson.getString("9");

				}
				info.setEndTime(endTime);//结束时间
				info.setSurplusCount(Integer.valueOf(subJson.getString("10")));//剩余次数
				info.setNickName(subJson.getString("11"));//显示昵称
				info.setTimestamp(subJson.getString("12"));//时间戳
				info.setMasterDevUid(masteruid);
				info.setUsername(MicroSmartApplication.getInstance().getU_id());
				info.setFamilyId(dev.getFamilyUid());
				
				infos.add(info);
			}
			dao.updateLockUser(infos,temp, masteruid,dev.getFamilyUid());
		}
	}
	/**
	 * Parses scene records. Keys are not read in order: "3" is the common-use flag, "4" the
	 * picture flag, "7" the timestamp and "8" the room uid.
	 */
	public static void analySceneInfo(Context context,JSONObject json,String masteruid)throws Exception{
		if(null!=json){
			HostSceneInfoDao dao = new HostSceneInfoDao(context);
			WifiDevicesDao wifiDevicesDao = new WifiDevicesDao(context);
			WifiDevices dev=wifiDevicesDao.queryOutletByUid(masteruid,MicroSmartApplication.getInstance().getU_id());
			List<HostSceneInfo> infos=new ArrayList<HostSceneInfo>();
			org.json.JSONArray array = json.getJSONArray("Data");
			org.json.JSONArray temp = null;
			if(json.has("ids")){
				temp=json.getJSONArray("ids");
				if(temp.length()==0){
					temp.put(-1);
				}
			}
			for(int i=0;i<array.length();i++){
				JSONObject subJson=array.getJSONObject(i);
				HostSceneInfo info=new HostSceneInfo();	
				info.setSceneNo(Integer.valueOf(subJson.getString("1")));
				info.setSceneName(subJson.getString("2"));
				info.setPicFlag(subJson.getString("4"));
				info.setIsCommonUse(Integer.valueOf(subJson.getString("3")));
				info.setRoomUid(subJson.getString("8"));
				info.setTimestamp(subJson.getString("7"));
				info.setUsername(MicroSmartApplication.getInstance().getU_id());
				info.setFamilyUid(dev.getFamilyUid());
				info.setMasterDevUid(masteruid);
				infos.add(info);
			}
			dao.updateSceneInfos(infos, temp,masteruid,dev.getFamilyUid());
		}
	}
	/**
	 * Parses mission records, mostly through key constants on MissionInfo. The control type is
	 * read separately from key "8" as an int.
	 */
	public static void analyTaskInfo(Context context,JSONObject json,String masteruid)throws Exception{
		if(null!=json){
			MissionInfoDao dao = new MissionInfoDao(context);
			WifiDevicesDao wifiDevicesDao = new WifiDevicesDao(context);
			WifiDevices dev=wifiDevicesDao.queryOutletByUid(masteruid,MicroSmartApplication.getInstance().getU_id());
			List<MissionInfo> infos=new ArrayList<MissionInfo>();
			org.json.JSONArray array = json.getJSONArray("Data");
			org.json.JSONArray temp = null;
			if(json.has("ids")){
				temp=json.getJSONArray("ids");
				if(temp.length()==0){
					temp.put(-1);
				}
			}
			for(int i=0;i<array.length();i++){
				JSONObject subJson=array.getJSONObject(i);
				MissionInfo info=new MissionInfo();	
				info.setTaskNo(Integer.valueOf(subJson.getString(MissionInfo.TASK_NO)));
				info.setDelayTime(subJson.getString(MissionInfo.DELAYTIME));
				info.setEventNo(subJson.getString(MissionInfo.EVENT_NO));
				info.setEventParam(subJson.getString(MissionInfo.EVENT_PARAM));
				info.setPayload(subJson.getString(MissionInfo.PAYLOAD));
				info.setTaskType(subJson.getString(MissionInfo.TASK_TYPE));
				info.setTimestamp(subJson.getString(MissionInfo.TIMESTAMP));
				info.setUsername(MicroSmartApplication.getInstance().getU_id());
				info.setFamilyUid(dev.getFamilyUid());
				// getInt accepts a number or a numeric string, and throws JSONException on
				// anything else or when the key is absent.
				info.setCtrltype(subJson.getInt("8"));
				info.setMasterDevUid(masteruid);
				infos.add(info);
			}
			dao.updateMissonInfos(infos, temp,masteruid,dev.getFamilyUid());
		}
	}
	/**
	 * Parses steward records from keys "1" to "5" and passes them with the ids array to the
	 * steward DAO for this gateway and family.
	 */
	public static void analyHostStewardInfo(Context context,JSONObject json,String masteruid)throws Exception{
		if(null!=json){
			HostStewardInfoDao dao = new HostStewardInfoDao(context);
			WifiDevicesDao wifiDevicesDao = new WifiDevicesDao(context);
			WifiDevices dev=wifiDevicesDao.queryOutletByUid(masteruid,MicroSmartApplication.getInstance().getU_id());
			List<HostStewardInfo> infos=new ArrayList<HostStewardInfo>();
			org.json.JSONArray array = json.getJSONArray("Data");
			org.json.JSONArray temp = null;
			if(json.has("ids")){
				temp=json.getJSONArray("ids");
				if(temp.length()==0){
					temp.put(-1);
				}
			}
			for(int i=0;i<array.length();i++){
				JSONObject subJson=array.getJSONObject(i);
				HostStewardInfo info=new HostStewardInfo();	
				info.setStewardNo(Integer.valueOf(subJson.getString("1")));
				info.setStewardName(subJson.getString("2"));
				info.setConditRelate(subJson.getString("3"));
				info.setStewardStatus(Integer.valueOf(subJson.getString("4")));
				info.setTimestamp(subJson.getString("5"));
				info.setMasterDevUid(masteruid);
				info.setFamilyUid(dev.getFamilyUid());
				info.setUsername(MicroSmartApplication.getInstance().getU_id());
				infos.add(info);
			}
			dao.updateStewardInfo(infos, temp,masteruid,dev.getFamilyUid());
		}
	}
	/**
	 * Parses limit records. Keys "1" and "9" must be integers; the others are stored as strings.
	 * No user name is set on these rows.
	 */
	public static void analyHostLimitInfo(Context context,JSONObject json,String masteruid)throws Exception{
		if(null!=json){
			HostLimitInfoDao dao = new HostLimitInfoDao(context);
			WifiDevicesDao wifiDevicesDao = new WifiDevicesDao(context);
			WifiDevices dev=wifiDevicesDao.queryOutletByUid(masteruid,MicroSmartApplication.getInstance().getU_id());
			List<HostLimitInfo> infos=new ArrayList<HostLimitInfo>();
			org.json.JSONArray array = json.getJSONArray("Data");
			org.json.JSONArray temp = null;
			if(json.has("ids")){
				temp=json.getJSONArray("ids");
				if(temp.length()==0){
					temp.put(-1);
				}
			}
			for(int i=0;i<array.length();i++){
				JSONObject subJson=array.getJSONObject(i);
				HostLimitInfo info=new HostLimitInfo();	
				info.setLimitNo(subJson.getInt("1"));
				info.setLimitType(subJson.getString("2"));
				info.setObjectNo(subJson.getString("3"));
				info.setObjectValue(subJson.getString("4"));
				info.setObjectOtherValue(subJson.getString("5"));
				info.setBeginTime(subJson.getString("6"));
				info.setEndTime(subJson.getString("7"));
				info.setTimeWeek(subJson.getString("8"));
				info.setStewardNo(subJson.getInt("9"));
				info.setTimestamp(subJson.getString("10"));
				info.setMasterDevUid(masteruid);
				info.setFamilyUid(dev.getFamilyUid());
				infos.add(info);
			}
			dao.updateLimitInfo(infos, temp,masteruid,dev.getFamilyUid());
		}
	}
	/**
	 * Parses trigger records. Most values must be integers and are then stored as decimal strings;
	 * for example, 3 becomes "3". Only the trigger time and timestamp are read as strings.
	 */
	public static void analyHostTriggerInfo(Context context,JSONObject json,String masteruid)throws Exception{
		if(null!=json){
			HostTriggerInfoDao dao = new HostTriggerInfoDao(context);
			WifiDevicesDao wifiDevicesDao = new WifiDevicesDao(context);
			WifiDevices dev=wifiDevicesDao.queryOutletByUid(masteruid,MicroSmartApplication.getInstance().getU_id());
			List<HostTriggerInfo> infos=new ArrayList<HostTriggerInfo>();
			org.json.JSONArray array = json.getJSONArray("Data");
			org.json.JSONArray temp = null;
			if(json.has("ids")){
				temp=json.getJSONArray("ids");
				if(temp.length()==0){
					temp.put(-1);
				}
			}
			for(int i=0;i<array.length();i++){
				JSONObject subJson=array.getJSONObject(i);
				HostTriggerInfo info=new HostTriggerInfo();	
				info.setTriggerNo(subJson.getInt("1"));
				info.setTriggerType(subJson.getInt("2")+"");
				info.setObjectNo(subJson.getInt("3")+"");
				info.setObjectValue(subJson.getInt("4")+"");
				info.setObjectOtherValue(subJson.getInt("5")+"");
				info.setTriggerTime(subJson.getString("6"));
				info.setTriggerWeek(subJson.getInt("7")+"");
				info.setStewardNo(subJson.getInt("8"));
				info.setTimestamp(subJson.getString("9"));
				info.setMasterDevUid(masteruid);
				info.setFamilyUid(dev.getFamilyUid());
				infos.add(info);
			}
			dao.updateHostTriggerInfo(infos, temp,masteruid,dev.getFamilyUid());
		}
	}
	/**
	 * Parses key-binding records. The key number and delay are read as integers and stored as
	 * decimal strings; the object number and payload are stored as given.
	 */
	public static void analyKeysBind(Context context,JSONObject json,String masteruid)throws Exception{
		if(null!=json){
			KeysBindDao dao = new KeysBindDao(context);
			WifiDevicesDao wifiDevicesDao = new WifiDevicesDao(context);
			WifiDevices dev=wifiDevicesDao.queryOutletByUid(masteruid,MicroSmartApplication.getInstance().getU_id());
			List<KeysBind> infos=new ArrayList<KeysBind>();
			org.json.JSONArray array = json.getJSONArray("Data");
			org.json.JSONArray temp = null;
			if(json.has("ids")){
				temp=json.getJSONArray("ids");
				if(temp.length()==0){
					temp.put(-1);
				}
			}
			for(int i=0;i<array.length();i++){
				JSONObject subJson=array.getJSONObject(i);
				KeysBind info=new KeysBind();	
				info.setBindNo(subJson.getInt("1"));
				info.setDevNo(subJson.getInt("2"));
				info.setKeysNo(subJson.getInt("3")+"");
				info.setKeysAction(subJson.getInt("4"));
				info.setBindType(subJson.getInt("5"));
				info.setObjectNo(subJson.getString("6"));
				info.setPayload(subJson.getString("7"));
				info.setDelayTime(subJson.getInt("8")+"");
				info.setTimestamp(subJson.getString("9"));
				info.setMasterDevUid(masteruid);
				info.setFamilyUid(dev.getFamilyUid());
				infos.add(info);
			}
			dao.updateKeysBind(infos, temp,masteruid,dev.getFamilyUid());
		}
	}
	/**
	 * Returns the fixed object with "f" set to "HOPE" and "t" set to 10. It returns null only if
	 * building throws.
	 */
	public static String getTFJson(){
		String json = null;
		JSONObject jsonObject =null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("f","HOPE");
			jsonObject.put("t", 10);
			json = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;		
	}
	/**
	 * 获得json
	 * @param type type=1,获取播放列表 type=2,获取实时播放状态
	 */
	public static String getJSON(int type,String mac,int pageindex,int pagesize){
		// Both types nest the command under "p" beside the MAC under "m". For example, type 2 with
		// mac "x" gives params {"deviceid":"x","getinfo":true} and cmd "info". Any other type
		// yields an empty "p" object.
		String json = null;
		JSONObject jsonOb_1 =null;
		JSONObject jsonOb_2 =null;
		JSONObject jsonOb_3 =null;
		JSONObject jsonOb_4 =null;
		try {
			jsonOb_1 = new JSONObject();
			jsonOb_2 = new JSONObject();
			jsonOb_3 = new JSONObject();
			jsonOb_4 = new JSONObject();
			if(type==1){
				// Only the playlist request uses this third object, which always names the list
				// "main".
				jsonOb_3.put("id","main");
				jsonOb_2.put("playlist", jsonOb_3);
				jsonOb_2.put("pageindex", pageindex);
				jsonOb_2.put("pagesize", pagesize);
				jsonOb_1.put("params", jsonOb_2);
				jsonOb_1.put("cmd", "getsonglist");
			}else if(type==2){
				jsonOb_2.put("deviceid", mac);
				jsonOb_2.put("getinfo", true);
				jsonOb_1.put("params", jsonOb_2);
				jsonOb_1.put("cmd", "info");
			}
			// The MAC is set for every type, including types that add nothing to "p".
			jsonOb_4.put("m", mac);
			jsonOb_4.put("p", jsonOb_1);
			json = jsonOb_4.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
		
	}
	/**
	 * 获得json
	 * @param progress 当type==4时，代表播放进度
	 */
	public static String getControl(int type, String mac,String volume,String mode,String playstate,int progress,String songid){
		// Each type sets different fields in "params". Type 1 sets volume, 2 mode, 3 playstate, 4
		// progress with playstate "play", and 5 songid with playstate "play". Any other type sends
		// an empty "params" with cmd "control".
		String json = null;
		JSONObject jsonOb_1 =null;
		JSONObject jsonOb_2 =null;
		JSONObject jsonOb_3 =null;
		try {
			jsonOb_1 = new JSONObject();
			jsonOb_2 = new JSONObject();
			jsonOb_3 = new JSONObject();
			if(type==1){
				jsonOb_2.put("volume", volume);
			}else if(type==2){
				jsonOb_2.put("mode", mode);
			}else if(type==3){
				// With type 3, a null playstate throws NullPointerException, which the catch turns
				// into a null result.
				jsonOb_2.put("playstate", playstate);
				if(playstate.equals("prev")||playstate.equals("next")){
					
				}
			}else if(type==4){
				// For example, type 4 with progress 30 gives params
				// {"progress":30,"playstate":"play"}.
				jsonOb_2.put("progress", progress);
				jsonOb_2.put("playstate", "play");
			}else if(type==5){
				jsonOb_2.put("playstate", "play");
				jsonOb_2.put("songid", songid);
			}
			jsonOb_1.put("params", jsonOb_2);
			jsonOb_1.put("cmd", "control");
			jsonOb_3.put("m", mac);
			jsonOb_3.put("p", jsonOb_1);
			json = jsonOb_3.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
		
	}
	
	/**
	 * Type 1 sends action "A" with address, endpoint, the fixed "d" string, an empty "e" and the
	 * device type. Every other type sends action "D" with only address and endpoint. The endpoint
	 * and device type are sent as decimal strings, and the result is wrapped under "A4" with the
	 * timestamp.
	 */
	public static String getA4Json(int type,String DeviceAddr,int Endpoint,int DeivceType,String TimeStmap){
		String json=null;
		JSONObject jsonOb = new JSONObject();
		JSONObject jsonOb_2 = new JSONObject();
		try{
			if(type==1){
				//A
				jsonOb.put("a", "A");
				//B
				jsonOb.put("b", DeviceAddr);
				//C
				jsonOb.put("c", Endpoint+"");
				//D
				jsonOb.put("d", "16711937");
				//E
				jsonOb.put("e", "");
				//F
				jsonOb.put("f", DeivceType+"");
			}else{
				//A
				jsonOb.put("a", "D");
				//B
				jsonOb.put("b", DeviceAddr);
				//C
				jsonOb.put("c", Endpoint+"");
			}
			//A4
			jsonOb_2.put("A4", jsonOb);
			//Timestamp
			jsonOb_2.put("Timestamp", TimeStmap);
			// Returns null if building threw, so callers must check before sending.
			json=jsonOb_2.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Types 1, 2, 3, 4 and 7 send the same address, endpoint and payload object under keys "M",
	 * "R", "I", "N" and "H". Type 8 sends a numbered list under "A2". Any other type sends only
	 * the timestamp.
	 */
	public static String getP1Json(String DeviceAddr,int Endpoint,int types,String TaskPayload,String TimeStmap,Map<String,Object> classifyMap){
		String json=null;
		JSONObject jsonOb_2= null;
		try{
			jsonOb_2= new JSONObject();
			JSONObject jsonOb = new JSONObject();
			if(types==1){
				//A
				jsonOb.put("a", DeviceAddr);
				//B
				jsonOb.put("b", Endpoint);
				//C
				jsonOb.put("c", TaskPayload);
				jsonOb_2.put("M", jsonOb);
			}else if(types==2){
				//A
				jsonOb.put("a", DeviceAddr);
				//B
				jsonOb.put("b", Endpoint);
				//C
				jsonOb.put("c", TaskPayload);
				jsonOb_2.put("R", jsonOb);
			}else if(types==3){
				//A
				jsonOb.put("a", DeviceAddr);
				//B
				jsonOb.put("b", Endpoint);
				//C
				jsonOb.put("c", TaskPayload);
				jsonOb_2.put("I", jsonOb);
			}else if(types==4){
				//A
				jsonOb.put("a", DeviceAddr);
				//B
				jsonOb.put("b", Endpoint);
				//C
				jsonOb.put("c", TaskPayload);
				jsonOb_2.put("N", jsonOb);
			}else if(types==7){
				//A
				jsonOb.put("a", DeviceAddr);
				//B
				jsonOb.put("b", Endpoint);
				//C
				jsonOb.put("c", TaskPayload);
				jsonOb_2.put("H", jsonOb);
			}else if(types==8){
				new JSONArray();
				// Builds one entry per map entry count. Every entry repeats the map's "Mac" and
				// "Endpoint" values, numbered from 1. A null map throws and yields a null result.
				org.json.JSONArray jsonOjbArr = new org.json.JSONArray();
				JSONObject jsonArrOb = null;
				int num = 1;
				for(int i=0;i<classifyMap.size();i++){
					num -= i;
					jsonArrOb = new JSONObject();
					//1
					jsonArrOb.put("1", i+1);
					//2
					jsonArrOb.put("2", classifyMap.get("Mac"));
					//3
					jsonArrOb.put("3", classifyMap.get("Endpoint"));
					//4
					jsonArrOb.put("4", num);
					jsonOjbArr.put(jsonArrOb);
				}
				//A
				jsonOb.put("a", DeviceAddr);
				//B
				jsonOb.put("b", jsonOjbArr);
				jsonOb_2.put("A2", jsonOb);
			}
			//时间戳
			jsonOb_2.put("Timestamp", TimeStmap);
			// The timestamp is added at the top level for every type.
			json=jsonOb_2.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Type 1 needs a non-empty timeZone and areaId, and type 2 a non-empty language. A missing
	 * value returns null before anything is built. Other types produce only the timestamp.
	 */
	public static String getModifyTimezoneOrLanguageJson(int type,String TimeStmap,Map<String, String> param){
		String json=null;
		JSONObject jsonOb_2= null;
		try {
			jsonOb_2= new JSONObject();
			JSONObject jsonOb = new JSONObject();
			if(type == 1){
				String timeZones = param.get("timeZone");
				String areaIds = param.get("areaId");
				// A null param map throws NullPointerException here, which the catch turns into a
				// null result.
				if(timeZones == null || "".equals(timeZones)||areaIds == null || "".equals(areaIds)){
					return null;
				}
				//a
				jsonOb.put("a", type);
				//b
				if(timeZones.contains("+")){
					// Drops the first character once a "+" appears anywhere. For example, "+8"
					// becomes "8" and is sent as 8, while "-5" is parsed directly as -5.
					timeZones =  timeZones.substring(1);
				}
				// A value that is not an integer, such as "+5:30", throws NumberFormatException
				// and the method returns null.
				jsonOb.put("b", Integer.parseInt(timeZones));
				//c
				jsonOb.put("c", areaIds);
				//A1
				jsonOb_2.put("A1", jsonOb);
			}else if(type == 2){
				String language = param.get("language");
				if(language == null || "".equals(language)){
					return null;
				}
				//a
				jsonOb.put("a", type);
				//b
				jsonOb.put("b", language);
				
				//A1
				jsonOb_2.put("A1", jsonOb);
			}
			// Reached only when the type check did not return early.
			jsonOb_2.put("Timestamp", TimeStmap);
			json=jsonOb_2.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return json;
	}
	/**
	 * Every type sends the address as "a". For example, types 1 and 4 both go under "H", but type
	 * 4 adds a fixed "c" of 0. Type 3 sends only the address under "P". Types 5 and 6 read their
	 * values from classifyMap, which must then be non-null.
	 */
	public static String getP4Json(String DeviceAddr, int Endpoint,
			int types, String TaskPayload, String TimeStmap,
			Map<String, Object> classifyMap) {
		String json = null;
		JSONObject jsonOb_2 = null;
		try {
			jsonOb_2 = new JSONObject();
			JSONObject jsonOb = new JSONObject();
			jsonOb.put("a", DeviceAddr);
			if (types == 1) {
				jsonOb.put("b", Endpoint);
				jsonOb.put("d", TaskPayload);
				jsonOb_2.put("H", jsonOb);
			}else if (types == 2) {
				jsonOb.put("b", Endpoint);
				jsonOb.put("c", TaskPayload);
				jsonOb_2.put("O", jsonOb);
			}else if (types == 3) {
				jsonOb_2.put("P", jsonOb);
			}else if (types == 4) {
				jsonOb.put("b", Endpoint);
				jsonOb.put("c", 0);
				jsonOb.put("d", TaskPayload);
				jsonOb_2.put("H", jsonOb);
			}else if (types == 5) {
				jsonOb.put("b", Endpoint);
				// The IR payload comes from the map, not from TaskPayload.
				jsonOb.put("d", classifyMap.get("IrPayload"));
				jsonOb_2.put("U", jsonOb);
			}else if (types == 6) {
				jsonOb.put("b", Endpoint);
				jsonOb.put("c",classifyMap.get("Order"));
				jsonOb.put("d", classifyMap.get("Name"));
				jsonOb_2.put("T", jsonOb);
			}
			jsonOb_2.put("Timestamp", TimeStmap);
			json = jsonOb_2.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Wraps the scene number and the boolean flag under "Q", with the timestamp at the top level.
	 */
	public static String getP4SceneJson(int sceneno,boolean type,
 String TimeStmap) {
		String json = null;
		JSONObject jsonOb_2 = null;
		try {
			jsonOb_2 = new JSONObject();
			JSONObject jsonOb = new JSONObject();
			jsonOb.put("a", sceneno);
			jsonOb.put("b", type);
			jsonOb_2.put("Timestamp", TimeStmap);
			jsonOb_2.put("Q", jsonOb);
			json = jsonOb_2.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * The inner "r" object holds only "s" when s is 0, and all six routing fields when s is 1. Any
	 * other s leaves "r" empty. The outer object always carries "m" as 10 and "t" as the aid
	 * argument.
	 */
	public static String getA3Json(int s,String getWayId,String mac,int point,String timestamp,int direction,org.json.JSONArray jsonArray,String aid){
		String json=null;
		JSONObject jsonOb = new JSONObject();
		JSONObject jsonOb_2 = new JSONObject();
		try{
			if(s==0){

				jsonOb.put("s", s);

			}else if(s==1){
				jsonOb.put("s", s);
				jsonOb.put("i", getWayId);
				jsonOb.put("m", mac);
				jsonOb.put("e", point);
				jsonOb.put("t", timestamp);
				jsonOb.put("d", direction);
			}
			jsonOb_2.put("r", jsonOb);
			jsonOb_2.put("m", 10);
			jsonOb_2.put("t", aid);
			// The array is attached under "s" only when supplied. A null array leaves the key out
			// instead of sending JSON null.
			if(jsonArray!=null){
				jsonOb_2.put("s", jsonArray);
			}
			json=jsonOb_2.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Sends the address, endpoint and the int argument as "c" under "X". The string argument is
	 * sent as the top-level "Timestamp", and classifyMap is not read.
	 */
	public static String getRelayP1Json(String DeviceAddr,int Endpoint,int types,int TimeStmap,String TaskPayload,Map<String,Object> classifyMap){
		String json=null;
		JSONObject jsonOb_2= null;
		try{
			jsonOb_2= new JSONObject();
			JSONObject jsonOb = new JSONObject();
				//A
			jsonOb.put("a", DeviceAddr);
				//B
			jsonOb.put("b", Endpoint);
				//C
			jsonOb.put("c", TimeStmap);
			jsonOb_2.put("X", jsonOb);
			//时间戳
			jsonOb_2.put("Timestamp", TaskPayload);
			json=jsonOb_2.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Puts the given array under "a" inside "A3". The string argument becomes the top-level
	 * "Timestamp".
	 */
	public static String getCloseDeviceJson(String TaskPayload,org.json.JSONArray TimeStmap){
		String json=null;
		JSONObject jsonOb_2= null;
		try{
			jsonOb_2= new JSONObject();
			JSONObject jsonOb = new JSONObject();
			//A
			jsonOb.put("a", TimeStmap);
			jsonOb_2.put("A3", jsonOb);
			//时间戳
			jsonOb_2.put("Timestamp", TaskPayload);
			json=jsonOb_2.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Both values are passed through AESNewutil.Encode2str before being placed under "d" and "f".
	 * Any failure in encoding or building returns null.
	 */
	public static String getB5Json(String phoneID,String uid ){
		String json=null;
		JSONObject jsonOb_2= null;
		try{
			jsonOb_2 = new JSONObject();
			jsonOb_2.put("d",AESNewutil.Encode2str(phoneID,0));
			jsonOb_2.put("f",AESNewutil.Encode2str(uid,0));
			json=jsonOb_2.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return json;
	}
}
