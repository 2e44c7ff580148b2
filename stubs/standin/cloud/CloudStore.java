/*
 * What the cloud stand-in (CloudServer) keeps in memory: only what the app has sent it.
 * Accounts with their tokens and pending captchas, families with their members, rooms and the
 * room of each device, device bindings and names, and per-device and per-user settings.
 * Nothing is kept on disk: a new start begins empty.
 */
package standin.cloud;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

class CloudStore {

	/** The server's own address, ending in "/" (for the addresses of uploaded files). */
	final String base;

	private final SecureRandom random = new SecureRandom();
	private long lastStamp;

	/** Accounts by uId, and the uId of each login name (phone or mail). */
	final Map<String, Account> accounts = new HashMap<String, Account>();
	final Map<String, String> accountByName = new HashMap<String, String>();
	/** Third-party account id to uId, as bound through user/third/bind. */
	final Map<String, String> accountByThirdId = new HashMap<String, String>();
	final Map<String, String> accessTokens = new HashMap<String, String>();
	final Map<String, String> refreshTokens = new HashMap<String, String>();
	/** The last captcha sent to each login name. */
	final Map<String, String> captchas = new HashMap<String, String>();
	/** The last captcha printed for each login name (what a person here reads), kept after use. */
	final Map<String, String> printedCaptchas = new HashMap<String, String>();
	/** The last invitation link printed for each inviting account's login name (what its phone shows). */
	final Map<String, String> printedInvitations = new HashMap<String, String>();

	final Map<String, Home> homes = new LinkedHashMap<String, Home>();
	/** Invitation code to family id. */
	final Map<String, String> invites = new HashMap<String, String>();
	/** Uploaded files by id, served back under files/. */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Devices by id (upper case), as bound by the app. */
	final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	/** Free-form records that the app saves and lists back, by kind then id. */
	final Map<String, Map<String, JSONObject>> records = new HashMap<String, Map<String, JSONObject>>();

	CloudStore(String base) {
		this.base = base;
	}

	static class Account {
		String uId;
		String ucId;
		String phone;
		String mail;
		String password;
		String defaultHomeId;
		/** otherName, birth, height, qq, gender, avator: as the app last sent them. */
		final JSONObject info = new JSONObject(true);

		String loginName() {
			return phone != null ? phone : mail;
		}
	}

	static class Member {
		String id;
		String uId;
		/** The name this family gives the member; null for the account's own name. */
		String nickName;
	}

	static class Room {
		String id;
		String name;
		int type;
	}

	static class Home {
		String id;
		String name;
		String adminUid;
		/** 0 for the family an account gets at registration, 1 for the others. */
		int isDefault;
		final Map<String, Member> members = new LinkedHashMap<String, Member>();
		final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
		/** Room id of each device id. */
		final Map<String, String> roomOfDevice = new LinkedHashMap<String, String>();
		String roomsTime;
		String roomDevicesTime;
		String membersTime;
	}

	static class Device {
		String id;
		String ownerUid;
		String homeId;
		String name;
		/** Every other parameter the bind call carried (type, model, password...). */
		final JSONObject fields = new JSONObject(true);
	}

	// ---- ids, stamps, codes ----

	/** A new id: 32 upper-case hex digits. */
	String newId() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
	}

	/** A time stamp in milliseconds, later than every one before. */
	String stamp() {
		long now = System.currentTimeMillis();
		lastStamp = now > lastStamp ? now : lastStamp + 1;
		return String.valueOf(lastStamp);
	}

	String digits(int count) {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < count; i++) {
			code.append(random.nextInt(10));
		}
		return code.toString();
	}

	// ---- accounts and tokens ----

	Account byName(String name) {
		String uId = name == null ? null : accountByName.get(name);
		return uId == null ? null : accounts.get(uId);
	}

	Account byToken(String accessToken) {
		String uId = accessToken == null ? null : accessTokens.get(accessToken);
		return uId == null ? null : accounts.get(uId);
	}

	/** New access and refresh tokens for the account; earlier ones stay valid until logout. */
	String[] issueTokens(Account account) {
		String access = newId();
		String refresh = newId();
		accessTokens.put(access, account.uId);
		refreshTokens.put(refresh, account.uId);
		return new String[] { access, refresh };
	}

	void dropTokens(String uId) {
		accessTokens.values().removeIf(u -> u.equals(uId));
		refreshTokens.values().removeIf(u -> u.equals(uId));
	}

	// ---- families ----

	Home newHome(Account admin, String name, int isDefault) {
		Home home = new Home();
		home.id = newId();
		home.name = name == null ? "" : name;
		home.adminUid = admin.uId;
		home.isDefault = isDefault;
		home.roomsTime = stamp();
		home.roomDevicesTime = home.roomsTime;
		home.membersTime = home.roomsTime;
		addMember(home, admin);
		homes.put(home.id, home);
		return home;
	}

	void addMember(Home home, Account account) {
		Member member = new Member();
		member.id = newId();
		member.uId = account.uId;
		home.members.put(account.uId, member);
		home.membersTime = stamp();
	}

	/** The families the account administers or belongs to. */
	List<Home> homesOf(Account account) {
		List<Home> list = new ArrayList<Home>();
		for (Home home : homes.values()) {
			if (home.members.containsKey(account.uId)) {
				list.add(home);
			}
		}
		return list;
	}

	/** The account's family of this id; null when it has none such. */
	Home homeOf(Account account, String homeId) {
		Home home = homeId == null ? null : homes.get(homeId);
		return home != null && home.members.containsKey(account.uId) ? home : null;
	}

	/** The room of this id in one of the account's families, with its family; null if none. */
	Object[] roomOf(Account account, String roomId) {
		for (Home home : homesOf(account)) {
			Room room = home.rooms.get(roomId);
			if (room != null) {
				return new Object[] { home, room };
			}
		}
		return null;
	}

	/** Records of one kind, in the order they were saved. */
	Map<String, JSONObject> records(String kind) {
		Map<String, JSONObject> map = records.get(kind);
		if (map == null) {
			map = new LinkedHashMap<String, JSONObject>();
			records.put(kind, map);
		}
		return map;
	}
}
