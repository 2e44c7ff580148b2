/*
 * The cloud stand-in's family paths: families, members and invitations, rooms and the room of
 * each device. Codes as the app's screens read them: 1301 not the family's administrator,
 * 1302 the default family (not deleted), 1303 already a member, 1304 invitation already used,
 * 1305 no such family, 1307 no such invitation.
 */
package standin.cloud;

import static standin.cloud.CloudServer.ok;
import static standin.cloud.CloudServer.route;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import standin.cloud.CloudServer.Call;
import standin.cloud.CloudServer.Refused;
import standin.cloud.CloudStore.Account;
import standin.cloud.CloudStore.Home;
import standin.cloud.CloudStore.Member;
import standin.cloud.CloudStore.Room;

class HomeRoutes {

	static void register() {
		route("home/list", HomeRoutes::list);
		route("home/save", HomeRoutes::save);
		route("home/delete", HomeRoutes::delete);
		route("home/member/list", HomeRoutes::members);
		route("home/member/invite", HomeRoutes::invite);
		route("home/member/join", HomeRoutes::join);
		route("home/member/quit", HomeRoutes::quit);
		route("home/member/delete", HomeRoutes::deleteMember);
		route("home/member/edit", HomeRoutes::editMember);
		route("home/room/list", HomeRoutes::rooms);
		route("home/room/save", HomeRoutes::saveRoom);
		route("home/room/save/batch", HomeRoutes::saveRooms);
		route("home/room/delete", HomeRoutes::deleteRoom);
		route("home/room/device/list", HomeRoutes::roomDevices);
		route("home/room/device/save", HomeRoutes::saveRoomDevice);
	}

	private static CloudStore store() {
		return CloudServer.store();
	}

	/** The account's family named by homeId (or by "id"); refuses with 1305 if it has none such. */
	static Home home(Call call, Account account, String key) {
		Home home = store().homeOf(account, call.get(key));
		if (home == null) {
			throw new Refused(1305);
		}
		return home;
	}

	static Home adminHome(Call call, Account account, String key) {
		Home home = home(call, account, key);
		if (!home.adminUid.equals(account.uId)) {
			throw new Refused(1301);
		}
		return home;
	}

	/** The families that "homeIds" (a JSON array) names, of those the account belongs to. */
	private static List<Home> homesNamed(Call call, Account account) {
		List<Home> list = new ArrayList<Home>();
		JSONArray ids = JSON.parseArray(call.need("homeIds"));
		for (int i = 0; i < ids.size(); i++) {
			Home home = store().homeOf(account, ids.getString(i));
			if (home != null) {
				list.add(home);
			}
		}
		return list;
	}

	static JSONObject homeJson(Home home) {
		JSONObject json = new JSONObject(true);
		json.put("id", home.id);
		json.put("name", home.name);
		json.put("uId", home.adminUid);
		json.put("isDefault", home.isDefault);
		json.put("roomsTime", home.roomsTime);
		json.put("roomDevicesTime", home.roomDevicesTime);
		json.put("membersTime", home.membersTime);
		return json;
	}

	private static Object list(Call call) {
		Account account = call.user();
		JSONArray homes = new JSONArray();
		for (Home home : store().homesOf(account)) {
			homes.add(homeJson(home));
		}
		JSONObject result = new JSONObject(true);
		result.put("homes", homes);
		return ok(result);
	}

	/** A new family, or with "id" a new name for one the account administers. */
	private static Object save(Call call) {
		Account account = call.user();
		Home home;
		if (call.get("id") != null) {
			home = adminHome(call, account, "id");
			home.name = call.params.containsKey("name") ? call.params.get("name") : home.name;
		} else {
			home = store().newHome(account, call.get("name"), 1);
		}
		return ok(homeJson(home));
	}

	private static Object delete(Call call) {
		Account account = call.user();
		Home home = adminHome(call, account, "id");
		if (home.id.equals(account.defaultHomeId)) {
			throw new Refused(1302);
		}
		store().homes.remove(home.id);
		store().invites.values().removeIf(id -> home.id.equals(id));
		for (CloudStore.Device device : store().devices.values()) {
			if (home.id.equals(device.homeId)) {
				device.homeId = null;
			}
		}
		return ok();
	}

	private static JSONArray memberList(Home home) {
		JSONArray members = new JSONArray();
		for (Member member : home.members.values()) {
			Account account = store().accounts.get(member.uId);
			JSONObject json = new JSONObject(true);
			json.put("id", member.id);
			json.put("uId", member.uId);
			String otherName = account.info.getString("otherName");
			json.put("nickName", member.nickName != null ? member.nickName
					: otherName != null && !otherName.isEmpty() ? otherName : account.loginName());
			json.put("numberName", account.loginName());
			json.put("avator", account.info.getString("avator"));
			json.put("phoneNum", account.phone);
			members.add(json);
		}
		return members;
	}

	/** With homeIds: {hMember:[{hId, members}]}; with homeId: {members}. */
	private static Object members(Call call) {
		Account account = call.user();
		JSONObject result = new JSONObject(true);
		if (call.get("homeIds") != null) {
			JSONArray all = new JSONArray();
			for (Home home : homesNamed(call, account)) {
				JSONObject json = new JSONObject(true);
				json.put("hId", home.id);
				json.put("members", memberList(home));
				all.add(json);
			}
			result.put("hMember", all);
		} else {
			result.put("members", memberList(home(call, account, "homeId")));
		}
		return ok(result);
	}

	/**
	 * An invitation to the family: its code, id and link (the link carries shareCode=). Sent to
	 * a phone or mail address by the real server; printed here, and the code kept as the last one
	 * printed for that mail address (CloudServer.printedCaptcha), which its reader types, and the
	 * link as the last one printed for the inviting account (CloudServer.printedInvitation), which
	 * its phone shows as a QR code.
	 */
	private static Object invite(Call call) {
		Account account = call.user();
		Home home = home(call, account, "homeId");
		String to = call.get("mail");
		if (to != null) {
			Account invited = store().byName(to);
			if (invited != null && home.members.containsKey(invited.uId)) {
				throw new Refused(1303);
			}
		}
		String code = store().digits(8);
		while (store().invites.containsKey(code)) {
			code = store().digits(8);
		}
		store().invites.put(code, home.id);
		String id = store().newId();
		String link = store().base + "web/invite?shareCode=" + code + "&id=" + id;
		System.out.println("[cloud] invitation to family " + home.id + " from " + account.loginName()
				+ (to != null ? " for " + to : "") + ": code " + code + ", " + link);
		store().printedInvitations.put(account.loginName(), link);
		if (to != null) {
			store().printedCaptchas.put(to, code);
		}
		JSONObject result = new JSONObject(true);
		result.put("code", code);
		result.put("id", id);
		result.put("invitation", link);
		return ok(result);
	}

	private static Object join(Call call) {
		Account account = call.user();
		String code = call.need("inviteCode");
		if (!store().invites.containsKey(code)) {
			throw new Refused(1307);
		}
		String homeId = store().invites.get(code);
		Home home = homeId == null ? null : store().homes.get(homeId);
		if (home == null) {
			throw new Refused(1304);
		}
		if (home.members.containsKey(account.uId)) {
			throw new Refused(1303);
		}
		store().addMember(home, account);
		store().invites.put(code, null);
		System.out.println("[cloud] " + account.loginName() + " joined family " + home.id);
		JSONObject result = homeJson(home);
		result.put("homeId", home.id);
		return ok(result);
	}

	/** A member leaves a family; its administrator deletes it instead. */
	private static Object quit(Call call) {
		Account account = call.user();
		Home home = home(call, account, "homeId");
		if (home.adminUid.equals(account.uId)) {
			throw new Refused(1302);
		}
		home.members.remove(account.uId);
		home.membersTime = store().stamp();
		return ok();
	}

	/** The member named by memberId: its uId or its member id. */
	private static Member member(Home home, String memberId) {
		for (Member member : home.members.values()) {
			if (member.uId.equals(memberId) || member.id.equals(memberId)) {
				return member;
			}
		}
		throw new Refused(1004);
	}

	private static Object deleteMember(Call call) {
		Account account = call.user();
		Home home = adminHome(call, account, "homeId");
		Member member = member(home, call.need("memberId"));
		if (member.uId.equals(home.adminUid)) {
			throw new Refused(1301);
		}
		home.members.remove(member.uId);
		home.membersTime = store().stamp();
		return ok();
	}

	/** The administrator names any member; a member names only their own entry (else 1301). */
	private static Object editMember(Call call) {
		Account account = call.user();
		Home home = home(call, account, "homeId");
		Member member = member(home, call.need("memberId"));
		if (!home.adminUid.equals(account.uId) && !member.uId.equals(account.uId)) {
			throw new Refused(1301);
		}
		member.nickName = call.need("nickName");
		home.membersTime = store().stamp();
		return ok();
	}

	private static JSONObject roomJson(Room room) {
		JSONObject json = new JSONObject(true);
		json.put("id", room.id);
		json.put("roomName", room.name);
		json.put("roomType", room.type);
		return json;
	}

	private static JSONArray roomList(Home home) {
		JSONArray rooms = new JSONArray();
		for (Room room : home.rooms.values()) {
			rooms.add(roomJson(room));
		}
		return rooms;
	}

	/** With homeIds: {hRooms:[{hId, rooms}]}; with homeId: {rooms}. */
	private static Object rooms(Call call) {
		Account account = call.user();
		JSONObject result = new JSONObject(true);
		if (call.get("homeIds") != null) {
			JSONArray all = new JSONArray();
			for (Home home : homesNamed(call, account)) {
				JSONObject json = new JSONObject(true);
				json.put("hId", home.id);
				json.put("rooms", roomList(home));
				all.add(json);
			}
			result.put("hRooms", all);
		} else {
			result.put("rooms", roomList(home(call, account, "homeId")));
		}
		return ok(result);
	}

	private static int roomType(String value) {
		try {
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Adds a room, or renames the one of "roomId"/"id". */
	private static Room putRoom(Home home, String roomId, String name, String type) {
		Room room = roomId == null ? null : home.rooms.get(roomId);
		if (room == null) {
			room = new Room();
			room.id = store().newId();
			home.rooms.put(room.id, room);
		}
		if (name != null) {
			room.name = name;
		}
		if (type != null) {
			room.type = roomType(type);
		}
		home.roomsTime = store().stamp();
		return room;
	}

	private static Object saveRoom(Call call) {
		Account account = call.user();
		Home home = adminHome(call, account, "homeId");
		String roomId = call.get("roomId") != null ? call.get("roomId") : call.get("id");
		return ok(roomJson(putRoom(home, roomId, call.get("roomName"), call.get("roomType"))));
	}

	/** "rooms" is a JSON array of {roomName, roomType[, id]}; answers their ids in that order. */
	private static Object saveRooms(Call call) {
		Account account = call.user();
		Home home = adminHome(call, account, "homeId");
		JSONArray rooms = JSON.parseArray(call.need("rooms"));
		JSONArray ids = new JSONArray();
		for (int i = 0; i < rooms.size(); i++) {
			JSONObject json = rooms.getJSONObject(i);
			String id = json.getString("id") != null ? json.getString("id") : json.getString("roomId");
			ids.add(putRoom(home, id, json.getString("roomName"), json.getString("roomType")).id);
		}
		JSONObject result = new JSONObject(true);
		result.put("ids", ids);
		return ok(result);
	}

	private static Object deleteRoom(Call call) {
		Account account = call.user();
		Object[] found = store().roomOf(account, call.need("roomId"));
		if (found == null) {
			throw new Refused(1004);
		}
		Home home = (Home) found[0];
		if (!home.adminUid.equals(account.uId)) {
			throw new Refused(1301);
		}
		home.rooms.remove(((Room) found[1]).id);
		Iterator<Map.Entry<String, String>> it = home.roomOfDevice.entrySet().iterator();
		while (it.hasNext()) {
			if (it.next().getValue().equals(((Room) found[1]).id)) {
				it.remove();
			}
		}
		home.roomsTime = store().stamp();
		home.roomDevicesTime = home.roomsTime;
		return ok();
	}

	/** {hRoomsR:[{hId, rds:[{rId, dId}]}]} for the families of homeIds. */
	private static Object roomDevices(Call call) {
		Account account = call.user();
		JSONArray all = new JSONArray();
		for (Home home : homesNamed(call, account)) {
			JSONArray rds = new JSONArray();
			for (Map.Entry<String, String> entry : home.roomOfDevice.entrySet()) {
				JSONObject json = new JSONObject(true);
				json.put("rId", entry.getValue());
				json.put("dId", entry.getKey());
				rds.add(json);
			}
			JSONObject json = new JSONObject(true);
			json.put("hId", home.id);
			json.put("rds", rds);
			all.add(json);
		}
		JSONObject result = new JSONObject(true);
		result.put("hRoomsR", all);
		return ok(result);
	}

	/** Puts device dId in room roomId (of a family the account administers). */
	private static Object saveRoomDevice(Call call) {
		Account account = call.user();
		Object[] found = store().roomOf(account, call.need("roomId"));
		if (found == null) {
			throw new Refused(1004);
		}
		Home home = (Home) found[0];
		if (!home.adminUid.equals(account.uId)) {
			throw new Refused(1301);
		}
		home.roomOfDevice.put(call.need("dId").toUpperCase(), ((Room) found[1]).id);
		home.roomDevicesTime = store().stamp();
		return ok();
	}
}
