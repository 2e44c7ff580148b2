/*
 * The cloud stand-in's device paths: binding and unbinding, the account's data tables that the
 * app syncs (device/data/version and device/data/get: "devices", "irDevices", "channel",
 * "irCode", "push_rule"), push settings, IR devices, codes and channels, messages. The TV
 * channels to choose from are the devices settings file's "channels" (by category:
 * [{categoryId, categoryName, channels:[{channelId, channelName, channelNo}]}]).
 * Each saved row carries "stamp" (when it last changed) and "flag" (0 live, 1 deleted), so a
 * sync from an earlier stamp gets every change since, deletions included.
 */
package standin.cloud;

import static standin.cloud.CloudServer.ok;
import static standin.cloud.CloudServer.route;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.cloud.CloudServer.Call;
import standin.cloud.CloudServer.Refused;
import standin.cloud.CloudStore.Account;
import standin.cloud.CloudStore.Device;

class DeviceRoutes {

	/** The tables the app syncs, in the order it is given them. */
	static final String[] TABLES = { "devices", "irDevices", "channel", "irCode", "push_rule" };

	static void register() {
		route("device/bind", DeviceRoutes::bind);
		route("device/unbind", DeviceRoutes::unbind);
		route("device/list", DeviceRoutes::cameras);
		route("camera/password/get", DeviceRoutes::cameraPassword);
		route("cloud/settings/save", DeviceRoutes::saveCloudSettings);
		route("cloud/settings/get", DeviceRoutes::cloudSettings);
		route("cloud/auth/has", DeviceRoutes::cloudAuth);
		route("device/data/version", DeviceRoutes::versions);
		route("device/data/get", DeviceRoutes::data);
		route("device/push/get", DeviceRoutes::getPush);
		route("device/push/set", DeviceRoutes::setPush);
		route("message/get", DeviceRoutes::messages);
		route("ir/device/save", DeviceRoutes::saveIrDevice);
		route("ir/device/delete", DeviceRoutes::deleteIrDevice);
		route("ir/code/save", DeviceRoutes::saveIrCodes);
		route("ir/third/save", DeviceRoutes::saveIrCodes);
		route("ir/code/delete", DeviceRoutes::deleteIrCode);
		route("ir/category/get", DeviceRoutes::categories);
		route("ir/channels/get", DeviceRoutes::channels);
		route("ir/channel/upload", DeviceRoutes::saveChannels);
		route("ir/channel/delete", DeviceRoutes::deleteChannels);
	}

	private static CloudStore store() {
		return CloudServer.store();
	}

	/** The account's rows of one table, by row key. */
	static Map<String, JSONObject> table(Account account, String name) {
		return store().records(account.uId + "/" + name);
	}

	/** Puts a live row (flag 0) with a new stamp. */
	static JSONObject putRow(Account account, String name, String key, JSONObject row) {
		row.put("flag", 0);
		row.put("stamp", store().stamp());
		table(account, name).put(key, row);
		return row;
	}

	/** Marks a row deleted (flag 1) with a new stamp; false if there is none such. */
	static boolean dropRow(Account account, String name, String key) {
		JSONObject row = table(account, name).get(key);
		if (row == null || row.getIntValue("flag") == 1) {
			return false;
		}
		row.put("flag", 1);
		row.put("stamp", store().stamp());
		return true;
	}

	// ---- devices ----

	/** The row of the "devices" table for a bound device. */
	private static JSONObject deviceRow(Device device) {
		JSONObject row = new JSONObject(true);
		row.put("dId", device.id);
		row.put("dName", device.name);
		row.put("dType", device.fields.getString("deviceModel"));
		row.put("loginPwd", device.fields.getString("loginPwd"));
		row.put("familyId", device.homeId);
		return row;
	}

	/**
	 * Binds deviceId (with loginName, loginPwd, deviceModel, homeId, deviceOtherName) to the
	 * account; a device bound to another account is refused with 1.
	 */
	private static Object bind(Call call) {
		Account account = call.user();
		String id = call.need("deviceId").toUpperCase();
		Device device = store().devices.get(id);
		if (device != null && !device.ownerUid.equals(account.uId)) {
			throw new Refused(1);
		}
		if (device == null) {
			device = new Device();
			device.id = id;
			store().devices.put(id, device);
		}
		device.ownerUid = account.uId;
		for (Map.Entry<String, String> param : call.params.entrySet()) {
			if (!param.getKey().equals("accessToken") && !param.getKey().equals("appId")) {
				device.fields.put(param.getKey(), param.getValue());
			}
		}
		device.homeId = call.get("homeId") != null ? call.get("homeId") : account.defaultHomeId;
		if (call.get("deviceOtherName") != null) {
			device.name = call.get("deviceOtherName");
		}
		putRow(account, "devices", id, deviceRow(device));
		return ok();
	}

	/**
	 * A camera that binds itself to a family that the app told it (sound wave or b5): bound as
	 * device/bind would, to uId, or to the family's admin when uId is null.
	 */
	static void bound(String id, String uId, String homeId, String model, String password, String name) {
		CloudStore.Home home = store().homes.get(homeId);
		Account account = store().accounts.get(uId != null ? uId : home != null ? home.adminUid : "");
		if (account == null) {
			return;
		}
		Device device = store().devices.get(id);
		if (device == null) {
			device = new Device();
			device.id = id;
			device.name = name;
			store().devices.put(id, device);
		}
		device.ownerUid = account.uId;
		device.homeId = homeId != null ? homeId : account.defaultHomeId;
		device.fields.put("deviceModel", model);
		device.fields.put("loginPwd", password);
		putRow(account, "devices", id, deviceRow(device));
	}

	private static Object unbind(Call call) {
		Account account = call.user();
		String id = call.need("deviceId").toUpperCase();
		Device device = store().devices.get(id);
		if (device == null || !device.ownerUid.equals(account.uId)) {
			throw new Refused(1);
		}
		store().devices.remove(id);
		dropRow(account, "devices", id);
		for (CloudStore.Home home : store().homes.values()) {
			if (home.roomOfDevice.remove(id) != null) {
				home.roomDevicesTime = store().stamp();
			}
		}
		return ok();
	}

	/** The account's bound cameras (deviceModel "camera"): [{deviceId, deviceName}]. */
	private static Object cameras(Call call) {
		Account account = call.user();
		JSONArray list = new JSONArray();
		for (Device device : store().devices.values()) {
			if (device.ownerUid.equals(account.uId) && "camera".equals(device.fields.getString("deviceModel"))) {
				JSONObject json = new JSONObject(true);
				json.put("deviceId", device.id);
				json.put("deviceName", device.name);
				list.add(json);
			}
		}
		return ok(list);
	}

	/** A camera of the account's: its visit code, the loginPwd it was bound with, as a JSON string {visitCode}. */
	private static Object cameraPassword(Call call) {
		Account account = call.user();
		Device device = store().devices.get(call.need("deviceId").toUpperCase());
		if (device == null || !device.ownerUid.equals(account.uId) || device.fields.getString("loginPwd") == null) {
			throw new Refused(1004);
		}
		JSONObject code = new JSONObject(true);
		code.put("visitCode", device.fields.getString("loginPwd"));
		return ok(code.toJSONString());
	}

	/** Keeps a camera's cloud-recording settings (a JSON object string: cloudOpen, startTime, endTime). */
	private static Object saveCloudSettings(Call call) {
		call.user();
		JSONObject settings = JSON.parseObject(call.need("settings"));
		store().records("cloudSettings").put(call.need("deviceId").toUpperCase(), settings);
		return ok();
	}

	private static Object cloudSettings(Call call) {
		call.user();
		JSONObject settings = store().records("cloudSettings").get(call.need("deviceId").toUpperCase());
		if (settings == null) {
			throw new Refused(1004);
		}
		return ok(settings);
	}

	/** Cloud video is a paid service: never bought here (hasCloudAuth 0). */
	private static Object cloudAuth(Call call) {
		call.user();
		JSONObject result = new JSONObject(true);
		result.put("hasCloudAuth", 0);
		return ok(result);
	}

	// ---- the synced tables ----

	private static long tableStamp(Account account, String name) {
		long stamp = 0;
		for (JSONObject row : table(account, name).values()) {
			stamp = Math.max(stamp, row.getLongValue("stamp"));
		}
		return stamp;
	}

	/** {functions:[{key, stamp, stampEarly}]}: every change is kept, so stampEarly is 0. */
	private static Object versions(Call call) {
		Account account = call.user();
		JSONArray functions = new JSONArray();
		for (String name : TABLES) {
			JSONObject json = new JSONObject(true);
			json.put("key", name);
			json.put("stamp", tableStamp(account, name));
			json.put("stampEarly", 0);
			functions.add(json);
		}
		JSONObject result = new JSONObject(true);
		result.put("functions", functions);
		return ok(result);
	}

	/** For each {key, stamp} of "functions": {key, datas} with the rows changed after stamp. */
	private static Object data(Call call) {
		Account account = call.user();
		JSONArray asked = JSON.parseArray(call.need("functions"));
		JSONArray functions = new JSONArray();
		for (int i = 0; i < asked.size(); i++) {
			String name = asked.getJSONObject(i).getString("key");
			long since = asked.getJSONObject(i).getLongValue("stamp");
			JSONArray datas = new JSONArray();
			for (JSONObject row : table(account, name).values()) {
				if (row.getLongValue("stamp") > since) {
					datas.add(row);
				}
			}
			JSONObject json = new JSONObject(true);
			json.put("key", name);
			json.put("datas", datas);
			functions.add(json);
		}
		JSONObject result = new JSONObject(true);
		result.put("functions", functions);
		return ok(result);
	}

	// ---- push settings ----

	private static String pushKey(String deviceId, String mac, String point) {
		return deviceId.toUpperCase() + "|" + (mac == null ? "" : mac) + "|" + (point == null ? "" : point);
	}

	/**
	 * The push setting of deviceId (mac, point). One never set is the app's own default for a
	 * new one: push on (isPush 1), shown on the home page for type 0 (showType 1), else in the
	 * list (showType 2).
	 */
	private static Object getPush(Call call) {
		Account account = call.user();
		String deviceId = call.need("deviceId");
		JSONObject row = table(account, "push_rule").get(pushKey(deviceId, call.get("mac"), call.get("point")));
		if (row == null || row.getIntValue("flag") == 1) {
			row = new JSONObject(true);
			row.put("deviceId", deviceId);
			row.put("type", call.get("type"));
			row.put("mac", call.get("mac"));
			row.put("point", call.get("point"));
			row.put("isPush", 1);
			row.put("showType", "0".equals(call.get("type")) ? 1 : 2);
		}
		return ok(row);
	}

	/** "devices": [{deviceId, type, mac, point, showType, isPush}]. */
	private static Object setPush(Call call) {
		Account account = call.user();
		JSONArray devices = JSON.parseArray(call.need("devices"));
		for (int i = 0; i < devices.size(); i++) {
			JSONObject sent = devices.getJSONObject(i);
			String deviceId = sent.getString("deviceId");
			if (deviceId == null) {
				throw new Refused(1002);
			}
			JSONObject row = new JSONObject(true);
			row.put("deviceId", deviceId);
			for (String key : new String[] { "type", "mac", "point", "showType", "isPush" }) {
				row.put(key, sent.getString(key));
			}
			putRow(account, "push_rule", pushKey(deviceId, sent.getString("mac"), sent.getString("point")), row);
		}
		return ok();
	}

	/** A report that a gateway passed on (pt's row: i, s UID_MAC_endpoint, t, c, e, m), kept by its id. */
	static void reported(JSONObject message) {
		Map<String, JSONObject> messages = store().records("message");
		synchronized (messages) {
			messages.put(message.getString("i"), message);
		}
	}

	/**
	 * Messages are the gateways' and devices' reports. r {s: 1, i: gateway, m: MAC, e: endpoint, t}
	 * lists that device's, newest first, those before time t when t is given, at most m of them;
	 * r {s: 0} acknowledges those whose ids the app sends back (s), and lists none.
	 */
	private static Object messages(Call call) {
		call.user();
		JSONObject request = JSON.parseObject(call.need("r"));
		String before = request.getString("t");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		Map<String, JSONObject> messages = store().records("message");
		synchronized (messages) {
			for (JSONObject message : messages.values()) {
				if (request.getIntValue("s") == 1 && message.getString("s").equalsIgnoreCase(
						request.getString("i") + "_" + request.getString("m") + "_" + request.getString("e"))
						&& (before == null || before.isEmpty() || message.getLong("m") < Long.parseLong(before))) {
					rows.add(0, message);
				}
			}
		}
		int most = call.get("m") == null ? rows.size() : Integer.parseInt(call.get("m"));
		JSONObject result = new JSONObject(true);
		result.put("rs", new JSONArray(new ArrayList<Object>(rows.subList(0, Math.min(most, rows.size())))));
		return ok(result);
	}

	// ---- IR devices, codes and channels ----

	/** Saves an IR device (new when irId is absent) as a row of "irDevices"; answers {irId}. */
	private static Object saveIrDevice(Call call) {
		Account account = call.user();
		String irId = call.get("irId") != null ? call.get("irId") : store().newId();
		JSONObject row = new JSONObject(true);
		row.put("id", irId);
		row.put("dId", call.get("deviceId"));
		row.put("mac", call.get("mac"));
		row.put("port", call.get("point"));
		row.put("spId", call.get("spId"));
		row.put("areaId", call.get("areaId"));
		row.put("districtId", call.get("districtId"));
		row.put("brandId", call.get("brandId"));
		row.put("rId", call.get("rid"));
		row.put("irName", call.get("irName"));
		row.put("irType", call.get("deviceType"));
		row.put("combined", call.get("combined"));
		row.put("irIndex", call.get("irIndex"));
		putRow(account, "irDevices", irId, row);
		JSONObject result = new JSONObject(true);
		result.put("irId", irId);
		return ok(result);
	}

	private static Object deleteIrDevice(Call call) {
		Account account = call.user();
		String irId = call.need("irId");
		if (!dropRow(account, "irDevices", irId)) {
			throw new Refused(1004);
		}
		for (String name : new String[] { "irCode", "channel" }) {
			for (Map.Entry<String, JSONObject> entry : table(account, name).entrySet()) {
				if (irId.equals(entry.getValue().getString("irId"))) {
					dropRow(account, name, entry.getKey());
				}
			}
		}
		return ok();
	}

	/**
	 * "irs": [{id?, fid, fkey, fre, fname, pulse}] of device irId, or of no device (rid, type, fre)
	 * from ir/third/save; answers {ids:[{id}]} in order.
	 */
	private static Object saveIrCodes(Call call) {
		Account account = call.user();
		String irId = call.get("irId");
		JSONArray irs = JSON.parseArray(call.need("irs"));
		JSONArray ids = new JSONArray();
		for (int i = 0; i < irs.size(); i++) {
			JSONObject sent = irs.getJSONObject(i);
			String id = sent.getString("id") != null ? sent.getString("id") : store().newId();
			JSONObject row = new JSONObject(true);
			row.put("id", id);
			row.put("irId", irId);
			for (String key : new String[] { "fid", "fkey", "fre", "fname", "pulse" }) {
				row.put(key, sent.getString(key) != null ? sent.getString(key) : call.get(key));
			}
			row.put("irCodeIndex", i);
			// a library code tried on no saved device (ir/third/save) is kept apart from the synced codes
			putRow(account, irId == null ? "irThird" : "irCode", id, row);
			JSONObject json = new JSONObject(true);
			json.put("id", id);
			ids.add(json);
		}
		JSONObject result = new JSONObject(true);
		result.put("irId", irId);
		result.put("ids", ids);
		return ok(result);
	}

	private static Object deleteIrCode(Call call) {
		Account account = call.user();
		if (!dropRow(account, "irCode", call.need("irCodeId"))) {
			throw new Refused(1004);
		}
		return ok();
	}

	/** The devices settings file's TV channel categories; none refuses with 1004 (no data). */
	private static JSONArray catalogue() {
		JSONArray categories = standin.gateway.Gateway.settings().getJSONArray("channels");
		if (categories == null || categories.isEmpty()) {
			throw new Refused(1004);
		}
		return categories;
	}

	/** {categories:[{categoryId, categoryName}]}. */
	private static Object categories(Call call) {
		call.user();
		JSONArray categories = new JSONArray();
		for (Object known : catalogue()) {
			JSONObject category = new JSONObject(true);
			category.put("categoryId", ((JSONObject) known).getString("categoryId"));
			category.put("categoryName", ((JSONObject) known).getString("categoryName"));
			categories.add(category);
		}
		JSONObject result = new JSONObject(true);
		result.put("categories", categories);
		return ok(result);
	}

	/** {channels:[{channelId, channelName, channelNo, ...}]} of category categoryId. */
	private static Object channels(Call call) {
		call.user();
		String categoryId = call.need("categoryId");
		for (Object category : catalogue()) {
			if (categoryId.equals(((JSONObject) category).getString("categoryId"))) {
				JSONObject result = new JSONObject(true);
				result.put("channels", ((JSONObject) category).getJSONArray("channels"));
				return ok(result);
			}
		}
		throw new Refused(1004);
	}

	/** The settings file's channel of this id with its category's id as "channelType", or null. */
	private static JSONObject channel(String channelId) {
		JSONArray categories = standin.gateway.Gateway.settings().getJSONArray("channels");
		for (int i = 0; categories != null && i < categories.size(); i++) {
			JSONArray channels = categories.getJSONObject(i).getJSONArray("channels");
			for (int j = 0; channels != null && j < channels.size(); j++) {
				if (channelId.equals(channels.getJSONObject(j).getString("channelId"))) {
					JSONObject channel = new JSONObject(true);
					channel.putAll(channels.getJSONObject(j));
					channel.put("channelType", categories.getJSONObject(i).getString("categoryId"));
					return channel;
				}
			}
		}
		return null;
	}

	/**
	 * "channels": [{channelId, channelNo, isFavor}] of device irId (provider spId); the name, category
	 * and picture are the catalogue's.
	 */
	private static Object saveChannels(Call call) {
		Account account = call.user();
		String irId = call.need("irId");
		JSONArray channels = JSON.parseArray(call.need("channels"));
		JSONArray ids = new JSONArray();
		for (int i = 0; i < channels.size(); i++) {
			JSONObject sent = channels.getJSONObject(i);
			JSONObject known = channel(sent.getString("channelId"));
			if (known != null) {
				sent.put("channelName", known.getString("channelName"));
				sent.put("channelType", known.getString("channelType"));
				sent.put("channelIcon", known.getString("channelImg"));
			}
			String id = irId + "/" + sent.getString("channelId");
			JSONObject row = new JSONObject(true);
			row.put("id", id);
			row.put("irId", irId);
			for (String key : new String[] { "channelId", "channelNo", "channelName", "channelType", "channelIcon",
					"isFavor" }) {
				row.put(key, sent.getString(key));
			}
			putRow(account, "channel", id, row);
			ids.add(id);
		}
		JSONObject result = new JSONObject(true);
		result.put("ids", ids);
		return ok(result);
	}

	/** "uChannelIds": the ids of saved channels. */
	private static Object deleteChannels(Call call) {
		Account account = call.user();
		JSONArray ids = JSON.parseArray(call.need("uChannelIds"));
		for (int i = 0; i < ids.size(); i++) {
			dropRow(account, "channel", ids.getString(i));
		}
		return ok();
	}
}
