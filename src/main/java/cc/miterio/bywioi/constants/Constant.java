/*
 * Holds the app's shared constants and small look-ups. The cloud base address is resolved once,
 * when the class loads, from a system property with a local default, and is made to end in "/".
 * NEWWEB, IRWEB, the update addresses and isOwnLink all build on that base. The many path
 * constants are relative and grouped by the service they sit under. getCurrentActivityAction maps
 * a screen flag to the broadcast action its receiver uses. The icon helpers turn 1-based picture
 * flags, room types, charge, link quality, digits and sub-device codes into drawables or names;
 * the scene and digit look-ups fall back to the first entry on bad input instead of throwing.
 */
package cc.miterio.bywioi.constants;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;

/**
 * App-wide constants: the cloud addresses and the paths under them, the local broadcast actions,
 * the preferences file name, and the icon look-ups by picture flag, room type and level.
 *
 * The cloud's base address is a setting: the system property "cloud.base" (default
 * http://127.0.0.1:18080/, this machine).
 */
public class Constant {

	/** Base address of the cloud, ending in "/". */
	public static final String CLOUD_BASE = baseAddress();

	/** Account, family and device service. */
	public static final String NEWWEB = CLOUD_BASE + "api/";
	/** IR code, shop and web-page service. */
	public static final String IRWEB = CLOUD_BASE + "web/";

	/**
	 * Runs during static initialisation of CLOUD_BASE, which is declared before NEWWEB, IRWEB and
	 * the update addresses; Java initialises static fields in text order, so those fields see the
	 * resolved value.
	 */
	private static String baseAddress() {
		// Read only once, when the class is first loaded; setting the property later does not
		// change any field here.
		String base = System.getProperty("cloud.base", "http://127.0.0.1:18080/");
		// A value without a trailing slash gets one, so CLOUD_BASE + "api/" never runs host and
		// path together; a value that already ends in "/" is kept as is.
		return base.endsWith("/") ? base : base + "/";
	}

	/** The shop's host, as the shop's ad links name it. */
	public static final String SHOP_HOST = "http://www.shop.example/";

	/**
	 * Whether a link is on the app's own hosts, the cloud or the shop: only such a link gets the
	 * user's access token and the app key appended; any other opens without them.
	 */
	public static boolean isOwnLink(String url) {
		// A plain prefix test: a link counts as the app's own only if it starts with the full
		// base, scheme included, so the same host under another scheme or port does not match.
		return url.startsWith(CLOUD_BASE) || url.startsWith(SHOP_HOST);
	}

	/** The app's identity at the cloud, sent as appId / appKey. */
	public static final String APPID = "byzj";
	public static final String APPKEY = "byzj-app";
	/** WeChat app id (no account here). */
	public static final String APP_ID = cc.miterio.bywioi.util.Constants.APP_ID;
	/** Audio content service secret (no account here). */
	public static final String mAppSecret = "";

	/** Shared preferences file. */
	public static final String FILE_NAME = "byzj_config";

	/** Set when the screen after joining a family is to switch to the home tab. */
	public static boolean isSwitchToEh = false;

	// update
	public static final String APK_VERSION_URL = CLOUD_BASE + "update/byzj/version.xml";
	/**
	 * The three update addresses differ only in the folder under update/.
	 */
	public static final String APK_VERSION_URL_ZAJ = CLOUD_BASE + "update/byzaj/version.xml";
	public static final String APK_VERSION_URL_AMY = CLOUD_BASE + "update/byamy/version.xml";

	// account (under NEWWEB)
	public static final String LOGIN_URL = "user/login";
	public static final String LOGIN_FRONTIA = "user/login/third";
	public static final String THIRD_GETTOKEN = "user/third/token";
	public static final String BIND_THIRD = "user/third/bind";
	public static final String TOKEN_GET = "token/get";
	public static final String TOKEN_REFRESH = "token/refresh";
	public static final String LOGOUT = "user/logout";
	public static final String ALTER_PASSWORD = "user/password/alter";
	public static final String INFOEDIT = "user/info/edit";
	public static final String REGISTER_ICONUPLOAD = "user/icon/upload";
	public static final String REGISTER_ICONUPLOAD_NEW = "user/icon/upload/new";
	public static final String R_CHANGEPASSWORD = "user/password/change";
	public static final String R_GETCAPTCHA = "user/captcha/get";
	public static final String R_GETINFO = "user/info/get";
	public static final String R_RECOVER_PHONE_CAPTCHA = "user/password/recover";
	public static final String R_REGISTER = "user/register";
	public static final String R_VALIDATECAPTCHA = "user/captcha/validate";
	public static final String SUBMITOPINION = "opinion/submit";

	// families, members and rooms
	public static final String GETHOMELIST = "home/list";
	public static final String GETHOMESAVE = "home/save";
	public static final String GETHOMEDELETE = "home/delete";
	public static final String GETHOMEMEMBERLIST = "home/member/list";
	public static final String GETHOMEMEMBERDEL = "home/member/delete";
	public static final String GETHOMEMEMBEREDIT = "home/member/edit";
	public static final String GETHOMEMEMBERINVITE = "home/member/invite";
	public static final String GETHOMEMEMBERJOIN = "home/member/join";
	public static final String GETHOMEMEMBERQUIT = "home/member/quit";
	public static final String GETHOMEROOMLIST = "home/room/list";
	public static final String GETHOMEROOMSAVE = "home/room/save";
	public static final String GETHOMEROOMSAVEBATCH = "home/room/save/batch";
	public static final String GETHOMEROOMDELETE = "home/room/delete";
	public static final String GETHOMEROOMDEVICELIST = "home/room/device/list";
	public static final String GETHOMEROOMDEVICESAVE = "home/room/device/save";

	// devices
	public static final String DEVICE_BIND = "device/bind";
	public static final String DEVICE_BATCH_BIND = "device/bind/batch";
	public static final String DEVICE_UNBIND = "device/unbind";
	public static final String DEVICE_LIST = "device/list";
	public static final String GETDEVICEPUSHGET = "device/push/get";
	public static final String GETDEVICEPUSHSET = "device/push/set";
	public static final String getDataUrl = "device/data/get";
	public static final String getDataVersionUrl = "device/data/version";
	public static final String getGatewayUrl = "device/gateway/version";
	public static final String MESSAGEGET = "message/get";
	public static final String ZTE_LOCK_REMOTE_GET = "lock/remote/get";
	public static final String ZTE_LOCK_REMOTE_SET = "lock/remote/set";
	public static final String SAFE_HOME_LIST = "safehome/list";
	public static final String DEL_SAFE_HOME_LIST = "safehome/delete";
	public static final String LOCK_STATUS_SET = "safehome/lock/status";
	public static final String SAVE_SAFE_HOME = "safehome/save";

	// energy
	public static final String ENERGY_FAMILY_LIST = "energy/family/list";
	public static final String ENERGY_REMIND_DELETE = "energy/remind/delete";
	public static final String ENERGY_REMIND_DEVICE_LIST = "energy/remind/device/list";
	public static final String ENERGY_REMIND_SAVE = "energy/remind/save";
	public static final String ENERGY_STATUS_SET = "energy/status/set";

	// camera gateway
	public static final String ADINFOALL = "ad/all";
	public static final String ALARMDEL = "camera/alarm/delete";
	public static final String ALARMGET = "camera/alarm/get";
	public static final String ALARMSET = "camera/alarm/set";
	public static final String CAMERA_GET_PASSWORD = "camera/password/get";
	public static final String CHECKFIND = "camera/check/find";
	public static final String DEVICEADD = "camera/device/add";
	public static final String DEVICEADDNEW = "camera/device/add/new";
	public static final String DEVICEADDSCENE = "camera/device/scene/add";
	public static final String DEVICEBINDINFO = "camera/device/bind/info";
	public static final String DEVICEDEL = "camera/device/delete";
	public static final String DEVICEDELSCENE = "camera/device/scene/delete";
	public static final String DEVICEMDIFYGROUP = "camera/device/group/modify";
	public static final String DEVICEMODIFYSCENE = "camera/device/scene/modify";
	public static final String DEVICEQUERY = "camera/device/query";
	public static final String DEVICEQUERYGROUP = "camera/device/group/query";
	public static final String DEVICEQUERYLIST = "camera/device/query/list";
	public static final String DEVICEQUERYSCENE = "camera/device/scene/query";
	public static final String FIND = "camera/find";
	public static final String GROUPCREATE = "camera/group/create";
	public static final String KEYSGET = "camera/keys/get";
	public static final String LOGADD = "log/add";
	public static final String LOGADDGAIN = "log/add/gain";
	public static final String MEMBERDEL = "camera/member/delete";
	public static final String MEMBERGET = "camera/member/get";
	public static final String MEMBERSET = "camera/member/set";
	public static final String SIDEFIND = "camera/side/find";

	// cloud video
	public static final String HAS_CLOUDAUTH = "cloud/auth/has";
	public static final String GET_SETTINGS = "cloud/settings/get";
	public static final String SAVE_SETTINGS = "cloud/settings/save";
	public static final String GET_VIDEOS = "cloud/videos/get";
	public static final String GET_VIDEO_COUNT = "cloud/videos/count";

	// love coins, cash back and pay
	public static final String ACHI_FIND = "coin/achievement/find";
	public static final String ADD_CARE = "coin/care/add";
	public static final String AD_FIND = "coin/ad/find";
	public static final String CASHABLE_FIND = "coin/cashable/find";
	public static final String CASHABLE_QUERY = "coin/cashable/query";
	public static final String CASHBACK_ADD = "coin/cashback/add";
	public static final String CONTENT_FIND = "coin/content/find";
	public static final String EXCHANGE_FIND = "coin/exchange/find";
	public static final String GETPAYSTR = "/pay/string/get";
	public static final String KEY_REQUEST = "coin/key/request";
	public static final String PAYMENT_ADD = "pay/payment/add";
	public static final String QUERY_CASH = "coin/cash/query";
	public static final String getSingleAuthUrl = "shop/auth/single";

	// IR (under IRWEB)
	public static final String CATEGORY_GET = "ir/category/get";
	public static final String CHANNELS_GET = "ir/channels/get";
	public static final String CHANNEL_DELETE = "ir/channel/delete";
	public static final String CHANNEL_UPLOAD = "ir/channel/upload";
	public static final String IRCODE_DEL = "ir/code/delete";
	public static final String IRCODE_SAVE = "ir/code/save";
	public static final String IRDEVICE_DELETE = "ir/device/delete";
	public static final String IRDEVICE_SAVE = "ir/device/save";
	public static final String THIRDIR_SAVE = "ir/third/save";
	public static final String upload = "file/upload";

	// local broadcast actions
	public static final String mina_action = "cc.miterio.bywioi.mina_action";
	public static final String login_action = "cc.miterio.bywioi.login_action";
	public static final String guideAction = "cc.miterio.bywioi.guide_action";
	public static final String search_action = "cc.miterio.bywioi.search_action";
	public static final String config_action = "cc.miterio.bywioi.config_action";
	public static final String reconnect_action = "cc.miterio.bywioi.reconnect_action";
	public static final String readTable = "cc.miterio.bywioi.read_table";
	public static final String timmingList = "cc.miterio.bywioi.timming_list";
	public static final String cd_action = "cc.miterio.bywioi.cd_action";
	public static final String deviceStatusKeep_action = "cc.miterio.bywioi.device_status_keep";
	public static final String socketCtrlAction = "cc.miterio.bywioi.socket_ctrl";
	public static final String sync_clock_action = "cc.miterio.bywioi.sync_clock";
	public static final String updatedevice_action = "cc.miterio.bywioi.update_device";
	public static final String updateIrdevice_action = "cc.miterio.bywioi.update_ir_device";

	/**
	 * The action that the screen with this flag (MicroSmartApplication.getCurrentActivityFlag())
	 * listens on: 2 the home tab, 7 the gateway search screen, 24 the device list, 257 a search.
	 */
	public static String getCurrentActivityAction(int activityFlag) {
		// Any flag not listed, including 0 or a negative one, falls back to mina_action; flags 2
		// and 24 return literal names rather than one of the *_action constants.
		switch (activityFlag) {
		case 2:
			return "EHomeFragment2";
		case 7:
			return config_action;
		case 24:
			return "HomePageFragment";
		case 257:
			return search_action;
		default:
			return mina_action;
		}
	}

	// icons

	private static final int[] SCENE_ICONS = { R.drawable.scene_1, R.drawable.scene_2, R.drawable.scene_3,
			R.drawable.scene_4, R.drawable.scene_5, R.drawable.scene_6, R.drawable.scene_7, R.drawable.scene_8,
			R.drawable.scene_9, R.drawable.scene_10, R.drawable.scene_11, R.drawable.scene_12 };
	private static final int[] SCENE_ICONS_ON = { R.drawable.scene_1_on, R.drawable.scene_2_on,
			R.drawable.scene_3_on, R.drawable.scene_4_on, R.drawable.scene_5_on, R.drawable.scene_6_on,
			R.drawable.scene_7_on, R.drawable.scene_8_on, R.drawable.scene_9_on, R.drawable.scene_10_on,
			R.drawable.scene_11_on, R.drawable.scene_12_on };
	private static final int[] ROOM_ICONS = { R.drawable.room_1, R.drawable.room_2, R.drawable.room_3,
			R.drawable.room_4, R.drawable.room_5, R.drawable.room_6, R.drawable.room_7, R.drawable.room_8,
			R.drawable.room_9, R.drawable.room_10, R.drawable.room_11, R.drawable.room_12, R.drawable.room_13,
			R.drawable.room_14, R.drawable.room_15, R.drawable.room_16, R.drawable.room_17, R.drawable.room_18,
			R.drawable.room_19, R.drawable.room_20 };
	private static final int[] ROOM_ICONS_ON = { R.drawable.room_1_on, R.drawable.room_2_on,
			R.drawable.room_3_on, R.drawable.room_4_on, R.drawable.room_5_on, R.drawable.room_6_on,
			R.drawable.room_7_on, R.drawable.room_8_on, R.drawable.room_9_on, R.drawable.room_10_on,
			R.drawable.room_11_on, R.drawable.room_12_on, R.drawable.room_13_on, R.drawable.room_14_on,
			R.drawable.room_15_on, R.drawable.room_16_on, R.drawable.room_17_on, R.drawable.room_18_on,
			R.drawable.room_19_on, R.drawable.room_20_on };

	/** Index of a 1-based picture flag, "0", blank or unknown taken as the first. */
	private static int sceneIndex(String picFlag) {
		// The start value 1 is the fallback for everything below.
		int flag = 1;
		try {
			// A null flag throws inside trim and non-numeric text throws in parseInt; both are
			// caught and become 1. Example: " 3 " trims and parses to 3.
			flag = Integer.parseInt(picFlag.trim());
		} catch (Exception e) {
			flag = 1;
		}
		// Flags out of range, such as 0, 13 or -2, also become 1, so callers can index SCENE_ICONS
		// and SCENE_ICONS_ON, both 12 long, without further checks.
		if (flag < 1 || flag > SCENE_ICONS.length) {
			flag = 1;
		}
		// Turns the 1-based flag into an array index: " 3 " gives 2, 12 gives 11, and any bad
		// input gives 0.
		return flag - 1;
	}

	/** The preset scenes, picFlag "1".."12", with their names and icons. */
	public static List<HostSceneInfo> addHostScene(Context context) {
		String[] names = context.getResources().getStringArray(R.array.sceneName);
		List<HostSceneInfo> list = new ArrayList<HostSceneInfo>();
		// Always 12 entries, one per icon, however many names the resource array holds.
		for (int i = 0; i < SCENE_ICONS.length; i++) {
			HostSceneInfo info = new HostSceneInfo();
			// A names array shorter than 12 leaves the later presets with an empty name instead of
			// failing.
			info.setSceneName(i < names.length ? names[i] : "");
			// Entry i gets flag i + 1, the same 1-based scheme that sceneIndex reads back.
			info.setPicFlag(String.valueOf(i + 1));
			info.setPic(SCENE_ICONS[i]);
			info.setSelectedPic(SCENE_ICONS_ON[i]);
			list.add(info);
		}
		return list;
	}

	/** The default name of a scene with this picture flag. */
	public static String getSceneNameByType(Context context, String picFlag) {
		String[] names = context.getResources().getStringArray(R.array.sceneName);
		// Shares the clamping, so an unknown flag gets the first name; "5" gives names[4], and a
		// flag whose index lies beyond the names array gives "".
		int i = sceneIndex(picFlag);
		return i < names.length ? names[i] : "";
	}

	/**
	 * These six getters all read the same two arrays, plain or chosen, so the Steward, Camera, Big
	 * and Land variants return the same drawable for the same flag.
	 */
	public static int getSceneIconFromSteward(String picFlag) {
		return SCENE_ICONS[sceneIndex(picFlag)];
	}

	public static int getSceneBigIconFromSteward(String picFlag) {
		return SCENE_ICONS[sceneIndex(picFlag)];
	}

	public static int getSceneIconFromCamera(String picFlag) {
		return SCENE_ICONS[sceneIndex(picFlag)];
	}

	public static int getSceneIconFromCameraLand(String picFlag) {
		return SCENE_ICONS[sceneIndex(picFlag)];
	}

	public static int getSceneIconFromCameraOn(String picFlag) {
		return SCENE_ICONS_ON[sceneIndex(picFlag)];
	}

	public static int getSceneIconFromCameraOnLand(String picFlag) {
		return SCENE_ICONS_ON[sceneIndex(picFlag)];
	}

	/** Scene icons, by picture flag - 1: not chosen. */
	public static int[] getMessageImga() {
		// Returns a copy, so a caller that writes into the array cannot change what the flag
		// look-ups return.
		return SCENE_ICONS.clone();
	}

	/** Scene icons, by picture flag - 1: chosen. */
	public static int[] getMessageImgb() {
		return SCENE_ICONS_ON.clone();
	}

	public static int[] renameSceneon() {
		return SCENE_ICONS_ON.clone();
	}

	public static int[] renameSceneoff() {
		return SCENE_ICONS.clone();
	}

	/** Room icons, by room type - 1: chosen. */
	public static int[] controlIdsa() {
		// Also a copy; 20 entries, indexed by room type - 1.
		return ROOM_ICONS_ON.clone();
	}

	/** Room icons, by room type - 1: not chosen. */
	public static int[] controlIdsb() {
		return ROOM_ICONS.clone();
	}

	/**
	 * Despite the Scene in their names, these three return room icons: a gives the chosen set, b
	 * and s the plain set, each as a fresh copy.
	 */
	public static int[] obtainScenePicIdsa() {
		return ROOM_ICONS_ON.clone();
	}

	public static int[] obtainScenePicIdsb() {
		return ROOM_ICONS.clone();
	}

	public static int[] obtainScenePicIdss() {
		return ROOM_ICONS.clone();
	}

	/** Room names, by room type. */
	public static String[] selectRoomName(Context context) {
		// Returns whatever the resource array holds, so its order is what pairs a room type with a
		// name.
		return context.getResources().getStringArray(R.array.roomname);
	}

	public static String[] selectRoomNameShort(Context context) {
		return context.getResources().getStringArray(R.array.roomname_control);
	}

	/** Bank icons, in the order of R.array.bank. */
	public static int[] getBankImgb() {
		// A new array on every call, so callers may change it freely.
		return new int[] { R.drawable.bank_1, R.drawable.bank_2, R.drawable.bank_3, R.drawable.bank_4,
				R.drawable.bank_5, R.drawable.bank_6 };
	}

	/** Battery icon for a charge in percent. */
	public static int getBatteryImge(int value) {
		// Upper bounds are inclusive: 0–10, 11–35, 36–60, 61–85, then above 85. Negative values
		// fall into the first band and values over 100 into the last. Example: 60 gives battery_2,
		// 61 gives battery_3.
		if (value <= 10) {
			return R.drawable.battery_0;
		} else if (value <= 35) {
			return R.drawable.battery_1;
		} else if (value <= 60) {
			return R.drawable.battery_2;
		} else if (value <= 85) {
			return R.drawable.battery_3;
		}
		return R.drawable.battery_4;
	}

	/** Battery icon of a lock, for a charge in percent. */
	public static int getBatteryPhoto(int value) {
		// Locks use the same bands as the general battery icon.
		return getBatteryImge(value);
	}

	/** Signal icon for a link quality 0..255. */
	public static int getQualityNewImge(int quality) {
		// Zero or less gives signal_0; then bands 64 wide with exclusive upper bounds. Example: 63
		// gives signal_1, 64 gives signal_2, and 192 or more, including values past 255, gives
		// signal_4.
		if (quality <= 0) {
			return R.drawable.signal_0;
		} else if (quality < 64) {
			return R.drawable.signal_1;
		} else if (quality < 128) {
			return R.drawable.signal_2;
		} else if (quality < 192) {
			return R.drawable.signal_3;
		}
		return R.drawable.signal_4;
	}

	/** Digit image of the count-down, for "0".."9". */
	public static int getCountDownImage(String digit) {
		// Built on each call; the array index equals the digit shown.
		int[] digits = { R.drawable.count_0, R.drawable.count_1, R.drawable.count_2, R.drawable.count_3,
				R.drawable.count_4, R.drawable.count_5, R.drawable.count_6, R.drawable.count_7,
				R.drawable.count_8, R.drawable.count_9 };
		int d = 0;
		// Null or non-numeric text throws NumberFormatException and shows count_0; a number
		// outside 0–9, such as "12", also maps to count_0 through the range check. "7" gives
		// count_7.
		try {
			d = Integer.parseInt(digit);
		} catch (NumberFormatException e) {
			d = 0;
		}
		return digits[d >= 0 && d <= 9 ? d : 0];
	}

	/** Name of a sub-device type ("c" of the join report). */
	public static String getAppDeviceIdType(Resources res, int type) {
		// Only these seven codes have their own names; any other code, including 0, gets the
		// unknown-type string.
		switch (type) {
		case 18:
			return res.getString(R.string.sensor_smoke);
		case 40:
			return res.getString(R.string.sensor_door);
		case 41:
			return res.getString(R.string.sensor_ir);
		case 42:
			return res.getString(R.string.sensor_gas);
		case 46:
			return res.getString(R.string.shuijing);
		case 60:
			return res.getString(R.string.sensor_button);
		case 103:
			return res.getString(R.string.lock_default_name);
		default:
			return res.getString(R.string.device_unknown_type);
		}
	}
}
