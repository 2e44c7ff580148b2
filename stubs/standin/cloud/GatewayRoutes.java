/*
 * The cloud stand-in's paths for what the app sets up around gateways, locks and cameras, kept
 * as the app sends it: a camera's bound gateway devices and scenes (camera/device..., camera
 * group), a lock's members, duress alarms and remote-open password setting, "safe home"
 * schedules, energy reminders. Each list gives back what was saved.
 */
package standin.cloud;

import static standin.cloud.CloudServer.ok;
import static standin.cloud.CloudServer.route;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudServer.Call;
import standin.cloud.CloudServer.Refused;
import standin.cloud.CloudStore.Account;
import standin.cloud.CloudStore.Home;

class GatewayRoutes {

	/**
	 * The newest firmware published for a gateway (dId): the firmware that the devices settings
	 * file gives it, for the firmware (f) and its coordinator (z); no gateway of the file, no data.
	 */
	private static Object gatewayVersion(Call call) {
		for (Object item : standin.gateway.Gateway.settings().getJSONArray("gateways") == null ? new JSONArray()
				: standin.gateway.Gateway.settings().getJSONArray("gateways")) {
			JSONObject gateway = (JSONObject) item;
			if (gateway.getString("uid").equalsIgnoreCase(call.params.get("dId"))) {
				JSONObject result = new JSONObject(true);
				for (String part : new String[] { "f", "z" }) {
					JSONObject version = new JSONObject(true);
					version.put("v", gateway.getString("firmware"));
					result.put(part, version);
				}
				return ok(result);
			}
		}
		throw new Refused(1004);
	}

	static void register() {
		route("device/gateway/version", GatewayRoutes::gatewayVersion);
		route("camera/device/bind/info", GatewayRoutes::cameraBindInfo);
		route("camera/group/create", GatewayRoutes::cameraGroup);
		route("camera/device/add", GatewayRoutes::cameraAddDevice);
		route("camera/device/group/modify", GatewayRoutes::cameraModifyDevice);
		route("camera/device/delete", GatewayRoutes::cameraDeleteDevice);
		route("camera/device/scene/add", GatewayRoutes::cameraAddScene);
		route("camera/device/scene/modify", GatewayRoutes::cameraModifyScene);
		route("camera/device/scene/delete", GatewayRoutes::cameraDeleteScene);
		route("camera/member/get", GatewayRoutes::lockMembers);
		route("camera/member/set", GatewayRoutes::saveLockMember);
		route("camera/member/delete", call -> deleteRecord(call, "lockMember"));
		route("camera/alarm/get", GatewayRoutes::lockAlarms);
		route("camera/alarm/set", GatewayRoutes::saveLockAlarm);
		route("camera/alarm/delete", call -> deleteRecord(call, "lockAlarm"));
		route("camera/keys/get", GatewayRoutes::lockKeys);
		route("lock/remote/get", GatewayRoutes::remoteGet);
		route("lock/remote/set", GatewayRoutes::remoteSet);
		route("safehome/list", GatewayRoutes::safeHomes);
		route("safehome/save", GatewayRoutes::saveSafeHome);
		route("safehome/delete", call -> deleteRecord(call, "safeHome"));
		route("safehome/lock/status", GatewayRoutes::safeHomeStatus);
		route("energy/remind/save", GatewayRoutes::saveRemind);
		route("energy/family/list", GatewayRoutes::reminds);
		route("energy/remind/device/list", GatewayRoutes::remind);
		route("energy/status/set", GatewayRoutes::remindStatus);
		route("energy/remind/delete", call -> deleteRecord(call, "energyRemind"));
	}

	private static CloudStore store() {
		return CloudServer.store();
	}

	private static long number;

	/** The next of the numeric ids (groupId, memberId, sceneId) that the app reads as numbers. */
	private static synchronized long nextNumber() {
		return ++number;
	}

	/** The saved record of this kind and id; refuses with 1004 when there is none. */
	private static JSONObject record(String kind, String id) {
		JSONObject row = id == null ? null : store().records(kind).get(id);
		if (row == null) {
			throw new Refused(1004);
		}
		return row;
	}

	private static Object deleteRecord(Call call, String kind) {
		call.user();
		record(kind, call.need("id"));
		store().records(kind).remove(call.get("id"));
		return ok();
	}

	/** The records of a kind whose fields match all of these key, value pairs. */
	private static List<JSONObject> recordsWhere(String kind, String... match) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject row : store().records(kind).values()) {
			boolean all = true;
			for (int i = 0; i + 1 < match.length; i += 2) {
				all &= match[i + 1] != null && match[i + 1].equals(row.getString(match[i]));
			}
			if (all) {
				list.add(row);
			}
		}
		return list;
	}

	/** A new record, or with "id" the saved one, with each of the keys that the call carries. */
	private static JSONObject saveRecord(Call call, String kind, String... keys) {
		String id = call.get("id");
		JSONObject row = id != null ? record(kind, id) : new JSONObject(true);
		if (id == null) {
			id = store().newId();
			row.put("id", id);
			store().records(kind).put(id, row);
		}
		for (String key : keys) {
			if (call.params.containsKey(key)) {
				row.put(key, call.params.get(key));
			}
		}
		return row;
	}

	private static JSONObject list(List<?> rows) {
		JSONObject result = new JSONObject(true);
		result.put("list", rows);
		return ok(result);
	}

	// ---- a camera's bound gateway devices and scenes ----

	/** {groups:[{groupId, groupName, members, scenes}]} of camera deviceId; none before one is made. */
	private static JSONObject groups(String deviceId) {
		JSONArray groups = new JSONArray();
		for (JSONObject group : recordsWhere("cameraGroup", "deviceId", deviceId)) {
			JSONObject json = new JSONObject(true);
			json.put("groupId", group.getLongValue("groupId"));
			json.put("groupName", group.getString("groupName"));
			json.put("members", recordsWhere("cameraMember", "groupId", group.getString("groupId")));
			json.put("scenes", recordsWhere("cameraScene", "groupId", group.getString("groupId")));
			groups.add(json);
		}
		JSONObject result = new JSONObject(true);
		result.put("groups", groups);
		return ok(result);
	}

	private static Object cameraBindInfo(Call call) {
		call.user();
		return groups(call.need("deviceId"));
	}

	/** Makes the camera's group if it has none; answers its groups. */
	private static Object cameraGroup(Call call) {
		call.user();
		String deviceId = call.need("deviceId");
		if (recordsWhere("cameraGroup", "deviceId", deviceId).isEmpty()) {
			JSONObject group = new JSONObject(true);
			String groupId = String.valueOf(nextNumber());
			group.put("groupId", groupId);
			group.put("groupName", call.get("groupName") != null ? call.get("groupName") : deviceId);
			group.put("deviceId", deviceId);
			store().records("cameraGroup").put(groupId, group);
		}
		return groups(deviceId);
	}

	private static final String[] MEMBER_KEYS = { "deviceId", "gatewayId", "deviceMac", "subNo", "memberType",
			"sequence", "point" };

	private static void putMemberFields(Call call, JSONObject member) {
		for (String key : MEMBER_KEYS) {
			if (call.params.containsKey(key)) {
				member.put(key, call.params.get(key));
			}
		}
		member.put("dataFlag", 0);
	}

	/** A gateway device bound to the camera's group; answers {memberId}. */
	private static Object cameraAddDevice(Call call) {
		call.user();
		String groupId = call.need("groupId");
		record("cameraGroup", groupId);
		JSONObject member = new JSONObject(true);
		long memberId = nextNumber();
		member.put("memberId", memberId);
		member.put("groupId", groupId);
		putMemberFields(call, member);
		store().records("cameraMember").put(String.valueOf(memberId), member);
		JSONObject result = new JSONObject(true);
		result.put("memberId", memberId);
		return ok(result);
	}

	private static Object cameraModifyDevice(Call call) {
		call.user();
		JSONObject member = record("cameraMember", call.need("memberId"));
		putMemberFields(call, member);
		JSONObject result = new JSONObject(true);
		result.put("memberId", member.getLongValue("memberId"));
		return ok(result);
	}

	private static Object cameraDeleteDevice(Call call) {
		call.user();
		record("cameraMember", call.need("memberId"));
		store().records("cameraMember").remove(call.get("memberId"));
		return ok();
	}

	/** A gateway scene bound to the camera's group; answers {sceneId}. */
	private static Object cameraAddScene(Call call) {
		call.user();
		String groupId = call.need("groupId");
		record("cameraGroup", groupId);
		JSONObject scene = new JSONObject(true);
		long sceneId = nextNumber();
		scene.put("sceneId", sceneId);
		scene.put("groupId", groupId);
		scene.put("gatewayId", call.get("gatewayId"));
		scene.put("sceneName", call.need("sceneName"));
		scene.put("sequence", call.get("sequence"));
		scene.put("dataFlag", 0);
		store().records("cameraScene").put(String.valueOf(sceneId), scene);
		JSONObject result = new JSONObject(true);
		result.put("sceneId", String.valueOf(sceneId));
		return ok(result);
	}

	private static Object cameraModifyScene(Call call) {
		call.user();
		JSONObject scene = record("cameraScene", call.need("sceneId"));
		for (String key : new String[] { "gatewayId", "sceneName", "sequence" }) {
			if (call.get(key) != null) {
				scene.put(key, call.get(key));
			}
		}
		return ok();
	}

	private static Object cameraDeleteScene(Call call) {
		call.user();
		record("cameraScene", call.need("sceneId"));
		store().records("cameraScene").remove(call.get("sceneId"));
		return ok();
	}

	// ---- locks: members and their keys, duress alarms, remote-open password ----

	/** The key ids of a "pIds" value: a JSON array of ids (or of {pId}). */
	private static List<String> keyIds(String pIds) {
		List<String> ids = new ArrayList<String>();
		if (pIds != null && pIds.trim().startsWith("[")) {
			for (Object item : JSON.parseArray(pIds)) {
				ids.add(item instanceof JSONObject ? ((JSONObject) item).getString("pId") : String.valueOf(item));
			}
		}
		return ids;
	}

	/** [{pId, isAlarmKey}] of a "pIds" value: whether a duress alarm of the lock names each key. */
	private static JSONArray pIdList(String pIds, List<String> alarmKeys) {
		JSONArray list = new JSONArray();
		for (String id : keyIds(pIds)) {
			JSONObject json = new JSONObject(true);
			json.put("pId", id);
			json.put("isAlarmKey", alarmKeys.contains(id));
			list.add(json);
		}
		return list;
	}

	/** The keys that the duress alarms of lock dId, mac name. */
	private static List<String> alarmKeys(String dId, String mac) {
		List<String> alarmKeys = new ArrayList<String>();
		for (JSONObject alarm : recordsWhere("lockAlarm", "dId", dId, "mac", mac)) {
			alarmKeys.addAll(keyIds(alarm.getString("pIds")));
		}
		return alarmKeys;
	}

	/** {list:[{id, name, icon, img, pIds:[{pId, isAlarmKey}]}]} of lock dId, mac. */
	private static Object lockMembers(Call call) {
		call.user();
		JSONArray rows = new JSONArray();
		for (JSONObject row : recordsWhere("lockMember", "dId", call.need("dId"), "mac", call.get("mac"))) {
			JSONObject json = (JSONObject) row.clone();
			json.put("pIds", pIdList(row.getString("pIds"), alarmKeys(call.need("dId"), call.get("mac"))));
			rows.add(json);
		}
		return list(rows);
	}

	private static Object saveLockMember(Call call) {
		call.user();
		call.need("dId");
		JSONObject row = saveRecord(call, "lockMember", "name", "dId", "mac", "pIds", "icon", "img");
		JSONObject result = new JSONObject(true);
		result.put("id", row.getString("id"));
		return ok(result);
	}

	/** The member of lock dId, mac that holds key pId. */
	private static JSONObject keyHolder(String dId, String mac, String pId) {
		for (JSONObject member : recordsWhere("lockMember", "dId", dId, "mac", mac)) {
			if (keyIds(member.getString("pIds")).contains(pId)) {
				return member;
			}
		}
		return null;
	}

	/** {list:[{id, name, message, status, phoneInfos, kUser:[{kId, uId, uName}]}]} of lock dId, mac. */
	private static Object lockAlarms(Call call) {
		call.user();
		String dId = call.need("dId");
		String mac = call.get("mac");
		JSONArray rows = new JSONArray();
		for (JSONObject row : recordsWhere("lockAlarm", "dId", dId, "mac", mac)) {
			JSONObject json = (JSONObject) row.clone();
			JSONArray users = new JSONArray();
			for (String kId : keyIds(row.getString("pIds"))) {
				JSONObject holder = keyHolder(dId, mac, kId);
				JSONObject user = new JSONObject(true);
				user.put("kId", kId);
				user.put("uId", holder == null ? null : holder.getString("id"));
				user.put("uName", holder == null ? null : holder.getString("name"));
				users.add(user);
			}
			json.put("kUser", users);
			json.put("status", row.getIntValue("status"));
			rows.add(json);
		}
		return list(rows);
	}

	private static Object saveLockAlarm(Call call) {
		call.user();
		call.need("dId");
		JSONObject row = saveRecord(call, "lockAlarm", "name", "dId", "mac", "pIds", "phoneInfos", "message",
				"status");
		JSONObject result = new JSONObject(true);
		result.put("id", row.getString("id"));
		return ok(result);
	}

	/**
	 * {list:[{pId, name, isAlarmKey}]}: the keys that the app has given to the members of lock
	 * dId, mac, with the member's name, and whether a duress alarm names them.
	 */
	private static Object lockKeys(Call call) {
		call.user();
		String dId = call.need("dId");
		String mac = call.get("mac");
		List<String> alarmKeys = alarmKeys(dId, mac);
		JSONArray rows = new JSONArray();
		for (JSONObject member : recordsWhere("lockMember", "dId", dId, "mac", mac)) {
			for (String pId : keyIds(member.getString("pIds"))) {
				JSONObject json = new JSONObject(true);
				json.put("pId", pId);
				json.put("name", member.getString("name"));
				json.put("isAlarmKey", alarmKeys.contains(pId));
				rows.add(json);
			}
		}
		return list(rows);
	}

	/** The remote-open password set for lock dId, mac; null when none. */
	static String remotePassword(String dId, String mac) {
		for (JSONObject row : store().records("lockRemote").values()) {
			if (dId.equalsIgnoreCase(row.getString("dId")) && mac.equalsIgnoreCase(row.getString("mac"))) {
				return row.getString("passwd");
			}
		}
		return null;
	}

	/** {id, status 0} when a remote-open password is set for lock dId, mac; else {status 1}. */
	private static Object remoteGet(Call call) {
		call.user();
		List<JSONObject> set = recordsWhere("lockRemote", "dId", call.need("dId"), "mac", call.get("mac"));
		JSONObject result = new JSONObject(true);
		if (set.isEmpty()) {
			result.put("status", 1);
		} else {
			result.put("id", set.get(0).getString("id"));
			result.put("status", 0);
		}
		return ok(result);
	}

	/**
	 * type 0 sets the password (rPasswd) of lock dId, mac with the account's login password
	 * (passwd: else 1111) and answers {id}; type 1 changes it (oPasswd must match: else 1111);
	 * type 3 turns it off.
	 */
	private static Object remoteSet(Call call) {
		CloudStore.Account account = call.user();
		String type = call.need("type");
		if ("0".equals(type)) {
			if (!account.password.equals(call.get("passwd"))) {
				throw new Refused(1111);
			}
			for (JSONObject old : recordsWhere("lockRemote", "dId", call.need("dId"), "mac", call.get("mac"))) {
				store().records("lockRemote").remove(old.getString("id"));
			}
			JSONObject row = saveRecord(call, "lockRemote", "dId", "mac");
			row.put("passwd", call.need("rPasswd"));
			JSONObject result = new JSONObject(true);
			result.put("id", row.getString("id"));
			return ok(result);
		}
		JSONObject row = record("lockRemote", call.need("id"));
		if ("1".equals(type)) {
			if (!row.getString("passwd").equals(call.get("oPasswd"))) {
				throw new Refused(1111);
			}
			row.put("passwd", call.need("rPasswd"));
		} else if ("3".equals(type)) {
			store().records("lockRemote").remove(row.getString("id"));
		} else {
			throw new Refused(1002);
		}
		return ok();
	}

	// ---- safe home schedules ----

	/** {list:[{id, name, uId, uName, startTime, endTime, repeat, message, status}]} of lock dId, mac. */
	private static Object safeHomes(Call call) {
		call.user();
		JSONArray rows = new JSONArray();
		for (JSONObject row : recordsWhere("safeHome", "dId", call.need("dId"), "mac", call.get("mac"))) {
			JSONObject json = (JSONObject) row.clone();
			json.put("startTime", row.getIntValue("startTime"));
			json.put("endTime", row.getIntValue("endTime"));
			json.put("status", row.getIntValue("status"));
			rows.add(json);
		}
		return list(rows);
	}

	private static Object saveSafeHome(Call call) {
		call.user();
		call.need("dId");
		JSONObject row = saveRecord(call, "safeHome", "dId", "mac", "name", "uId", "uName", "startTime", "endTime",
				"repeat", "message", "status");
		JSONObject result = new JSONObject(true);
		result.put("id", row.getString("id"));
		return ok(result);
	}

	private static Object safeHomeStatus(Call call) {
		call.user();
		record("safeHome", call.need("id")).put("status", call.need("status"));
		return ok();
	}

	// ---- energy reminders ----

	/** A reminder (time, repeats, devices, status) of family fId; answers {id}. */
	private static Object saveRemind(Call call) {
		Account account = call.user();
		HomeRoutes.home(call, account, "fId");
		JSONObject row = saveRecord(call, "energyRemind", "fId", "time", "repeats", "devices", "status");
		JSONObject result = new JSONObject(true);
		result.put("id", row.getString("id"));
		return ok(result);
	}

	/** {list:[{fId, fName, reminds:[{id, time, repeats, status}]}]} for the account's families. */
	private static Object reminds(Call call) {
		Account account = call.user();
		JSONArray rows = new JSONArray();
		for (Home home : store().homesOf(account)) {
			JSONArray reminds = new JSONArray();
			for (JSONObject row : recordsWhere("energyRemind", "fId", home.id)) {
				JSONObject json = new JSONObject(true);
				for (String key : new String[] { "id", "time", "repeats", "status" }) {
					json.put(key, row.getString(key));
				}
				reminds.add(json);
			}
			JSONObject json = new JSONObject(true);
			json.put("fId", home.id);
			json.put("fName", home.name);
			json.put("reminds", reminds);
			rows.add(json);
		}
		return list(rows);
	}

	/** The reminder of "id" with its devices: {fId, id, time, repeats, status, devices:[{dId, mac, point}]}. */
	private static Object remind(Call call) {
		call.user();
		JSONObject row = (JSONObject) record("energyRemind", call.need("id")).clone();
		String devices = row.getString("devices");
		row.put("devices", devices != null && devices.trim().startsWith("[") ? JSON.parseArray(devices)
				: new JSONArray());
		return ok(row);
	}

	private static Object remindStatus(Call call) {
		call.user();
		record("energyRemind", call.need("id")).put("status", call.need("status"));
		return ok();
	}

}
