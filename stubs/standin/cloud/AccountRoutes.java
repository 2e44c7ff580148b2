/*
 * The cloud stand-in's account paths: captcha, register, login (token/get), tokens, logout,
 * account info, password. Codes as the app's screens read them: 0 done, 1002 a parameter
 * missing, 1101 not a phone number or mail address, 1102 wrong captcha, 1103 already
 * registered, 1110 no such account, 1111 wrong password, 1112 third-party account not bound,
 * 1122 access token not known, 1123 refresh token not known.
 */
package standin.cloud;

import static standin.cloud.CloudServer.ok;
import static standin.cloud.CloudServer.route;

import com.alibaba.fastjson.JSONObject;

import standin.cloud.CloudServer.Call;
import standin.cloud.CloudServer.Refused;
import standin.cloud.CloudStore.Account;
import standin.cloud.CloudStore.Home;

class AccountRoutes {

	static void register() {
		route("user/captcha/get", AccountRoutes::getCaptcha);
		route("user/captcha/validate", AccountRoutes::validateCaptcha);
		route("user/register", AccountRoutes::register);
		route("token/get", AccountRoutes::login);
		route("token/refresh", AccountRoutes::refresh);
		route("user/third/token", AccountRoutes::thirdLogin);
		route("user/third/bind", AccountRoutes::thirdBind);
		route("user/logout", AccountRoutes::logout);
		route("user/info/get", AccountRoutes::info);
		route("user/info/edit", AccountRoutes::editInfo);
		route("user/icon/upload", AccountRoutes::uploadIcon);
		route("user/icon/upload/new", AccountRoutes::uploadIcon);
		route("user/password/change", AccountRoutes::changePassword);
		route("user/password/alter", AccountRoutes::alterPassword);
		route("user/password/recover", AccountRoutes::recoverPassword);
		route("files", AccountRoutes::file);
	}

	private static CloudStore store() {
		return CloudServer.store();
	}

	/** The phone number or mail address that the call names; checked for its form. */
	private static String loginName(Call call) {
		String phone = call.get("phone");
		String mail = call.get("mail");
		if (phone != null) {
			if (!phone.matches("\\+?[0-9]{5,20}")) {
				throw new Refused(1101);
			}
			return phone;
		}
		if (mail != null) {
			if (!mail.matches("[^@\\s]+@[^@\\s]+")) {
				throw new Refused(1101);
			}
			return mail;
		}
		throw new Refused(1002);
	}

	/** Sends a captcha (printed here): type 0 for a new account, 1 to recover a password. */
	private static Object getCaptcha(Call call) {
		String name = loginName(call);
		boolean known = store().byName(name) != null;
		if ("1".equals(call.get("type"))) {
			if (!known) {
				throw new Refused(1110);
			}
		} else if (known) {
			throw new Refused(1103);
		}
		String code = store().digits(6);
		store().captchas.put(name, code);
		store().printedCaptchas.put(name, code);
		System.out.println("[cloud] captcha for " + name + ": " + code);
		return ok();
	}

	private static void checkCaptcha(String name, String captcha) {
		String sent = store().captchas.get(name);
		if (sent == null || !sent.equals(captcha)) {
			throw new Refused(1102);
		}
	}

	private static Object validateCaptcha(Call call) {
		checkCaptcha(loginName(call), call.need("captcha"));
		return ok();
	}

	/** The answer to a login: the account's ids, new tokens and its default family. */
	private static JSONObject session(Account account) {
		String[] tokens = store().issueTokens(account);
		JSONObject result = new JSONObject(true);
		result.put("uId", account.uId);
		result.put("ucId", account.ucId);
		result.put("accessToken", tokens[0]);
		result.put("refreshToken", tokens[1]);
		Home home = store().homes.get(account.defaultHomeId);
		if (home != null) {
			JSONObject family = new JSONObject(true);
			family.put("id", home.id);
			family.put("name", home.name);
			result.put("defaultFamily", family);
		}
		return ok(result);
	}

	/** action 0 registers a phone number, 1 a mail address, with the captcha sent to it. */
	private static Object register(Call call) {
		String name = loginName(call);
		String password = call.need("password");
		checkCaptcha(name, call.need("captcha"));
		if (store().byName(name) != null) {
			throw new Refused(1103);
		}
		Account account = new Account();
		account.uId = store().newId();
		account.ucId = store().newId();
		if (name.equals(call.get("phone"))) {
			account.phone = name;
		} else {
			account.mail = name;
		}
		account.password = password;
		store().accounts.put(account.uId, account);
		store().accountByName.put(name, account.uId);
		store().captchas.remove(name);
		account.defaultHomeId = store().newHome(account, "", 0).id;
		System.out.println("[cloud] registered " + name);
		return session(account);
	}

	private static Object login(Call call) {
		Account account = store().byName(call.need("name"));
		if (account == null) {
			throw new Refused(1110);
		}
		if (!account.password.equals(call.get("password"))) {
			System.out.println("[cloud] wrong password for " + call.need("name"));
			throw new Refused(1111);
		}
		System.out.println("[cloud] logged in " + call.need("name"));
		return session(account);
	}

	private static Object refresh(Call call) {
		String uId = store().refreshTokens.get(call.need("refreshToken"));
		if (uId == null || !uId.equals(call.get("uId"))) {
			throw new Refused(1123);
		}
		String[] tokens = store().issueTokens(store().accounts.get(uId));
		JSONObject result = new JSONObject(true);
		result.put("accessToken", tokens[0]);
		result.put("refreshToken", tokens[1]);
		return ok(result);
	}

	private static Object thirdLogin(Call call) {
		String uId = store().accountByThirdId.get(call.need("type") + ":" + call.need("thirdUId"));
		if (uId == null) {
			throw new Refused(1112);
		}
		return session(store().accounts.get(uId));
	}

	/** Binds a third-party account id to the account of the access token. */
	private static Object thirdBind(Call call) {
		Account account = call.user();
		store().accountByThirdId.put(call.need("type") + ":" + call.need("thirdPartyId"), account.uId);
		return ok();
	}

	private static Object logout(Call call) {
		String uId = call.get("userId");
		if (uId == null) {
			uId = call.user().uId;
		}
		store().dropTokens(uId);
		return ok();
	}

	private static Object info(Call call) {
		Account account = call.user();
		JSONObject accountInfo = new JSONObject(true);
		accountInfo.put("phone", account.phone);
		accountInfo.put("mail", account.mail);
		JSONObject body = ok(null);
		body.remove("result");
		body.put("accountInfo", accountInfo);
		body.put("userInfo", account.info);
		return body;
	}

	/** Keeps each field the app sent: otherName, gender, birthday (read back as birth), height, qq, avator. */
	private static Object editInfo(Call call) {
		Account account = call.user();
		String[][] fields = { { "otherName", "otherName" }, { "gender", "gender" }, { "birthday", "birth" },
				{ "height", "height" }, { "qq", "qq" }, { "avator", "avator" } };
		for (String[] field : fields) {
			if (call.params.containsKey(field[0])) {
				account.info.put(field[1], call.params.get(field[0]));
			}
		}
		return ok();
	}

	/** Keeps the uploaded picture and answers the address it is served at. */
	private static Object uploadIcon(Call call) {
		call.user();
		byte[] data = call.files.get("file");
		if (data == null) {
			throw new Refused(1002);
		}
		String id = store().newId();
		store().files.put(id, data);
		JSONObject result = new JSONObject(true);
		result.put("path", store().base + "files?id=" + id);
		return ok(result);
	}

	/** An uploaded file, by id. */
	private static Object file(Call call) {
		byte[] data = store().files.get(call.need("id"));
		if (data == null) {
			throw new Refused(1004);
		}
		return data;
	}

	private static Object changePassword(Call call) {
		Account account = call.user();
		if (!account.password.equals(call.get("oldPassword"))) {
			throw new Refused(1111);
		}
		account.password = call.need("password");
		return ok();
	}

	/**
	 * Answers in "code" (its callers read that): 0 changed, 1 the old password (or the captcha
	 * given as smsId) does not match.
	 */
	private static Object alterPassword(Call call) {
		Account account = store().accounts.get(call.get("u_id"));
		String newPassword = call.get("newPassword");
		if (account == null || newPassword == null) {
			throw new Refused("code", 1);
		}
		String old = call.get("oldPassword");
		String sms = call.get("smsId");
		boolean allowed = old != null ? account.password.equals(old)
				: sms != null && sms.equals(store().captchas.get(account.loginName()));
		if (!allowed) {
			throw new Refused("code", 1);
		}
		account.password = newPassword;
		JSONObject body = new JSONObject(true);
		body.put("code", 0);
		return body;
	}

	/** A new password for the account of this phone or mail, with the captcha sent to it. */
	private static Object recoverPassword(Call call) {
		String name = loginName(call);
		Account account = store().byName(name);
		if (account == null) {
			throw new Refused(1110);
		}
		checkCaptcha(name, call.need("captcha"));
		account.password = call.need("password");
		store().captchas.remove(name);
		return ok();
	}
}
