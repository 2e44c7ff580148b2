/*
 * The cloud stand-in's other paths: feedback, the phone's report, each user's love-coin account
 * (none at first: 0 coins, or the setting cloud.coins; a gain the app reports earns one coin, a
 * withdrawal takes its amount off), and the paths whose answers only the real server's own content
 * can give (ads, share texts, cloud video, which is never bought here):
 * those answer {"errorCode":1004} (no data), nothing made up. The app's update check reads
 * the version file, an XML document (ParseXmlService): no release is kept here, so it names
 * version 0, never newer than the app.
 */
package standin.cloud;

import static standin.cloud.CloudServer.ok;
import static standin.cloud.CloudServer.route;

import com.alibaba.fastjson.JSONObject;

import standin.cloud.CloudServer.Call;
import standin.cloud.CloudServer.Refused;
import standin.cloud.CloudStore.Account;

class ServiceRoutes {

	/** Paths answered from the real server's own content: no data here. */
	static final String[] CONTENT_ONLY = {
			// ads, love-coin texts and pay keys, shop accounts
			"ad/all", "coin/ad/find", "coin/content/find", "coin/exchange/find",
			"coin/cashable/query", "coin/cash/query", "coin/key/request",
			"camera/find", "camera/side/find", "camera/check/find",
			"eshop/dev/active/find", "eshop/lfp/dev/status/find", "shop/auth/single", "pay/payment/add",
			// cloud video of cameras
			"cloud/videos/get", "cloud/videos/count" };

	static void register() {
		route("opinion/submit", ServiceRoutes::feedback);
		route("file/upload", ServiceRoutes::phone);
		route("coin/achievement/find", call -> ok(coins(call.user())));
		route("coin/cashable/find", ServiceRoutes::cashable);
		for (String gain : new String[] { "log/add", "log/add/gain", "coin/care/add" }) {
			route(gain, ServiceRoutes::earn);
		}
		route("coin/cashback/add", ServiceRoutes::withdraw);
		route("update/byzj/version.xml", call -> "<?xml version=\"1.0\" encoding=\"UTF-8\"?><update><version>0</version></update>"
				.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		for (String path : CONTENT_ONLY) {
			route(path, call -> {
				throw new Refused(1004);
			});
		}
	}

	/** Keeps the phone's report (imei, device_type, phoneType) under the account. */
	private static Object phone(Call call) {
		Account account = call.user();
		JSONObject row = new JSONObject(true);
		row.putAll(call.params);
		row.remove("accessToken");
		CloudServer.store().records("phone").put(account.uId, row);
		return ok();
	}

	/** Keeps the feedback (opinion, problem, contact, channel, appVersionId, appPlatform) and prints it. */
	private static Object feedback(Call call) {
		Account account = call.user();
		JSONObject row = new JSONObject(true);
		row.put("uId", account.uId);
		row.putAll(call.params);
		row.remove("accessToken");
		String id = CloudServer.store().newId();
		CloudServer.store().records("opinion").put(id, row);
		System.out.println("[cloud] feedback from " + account.loginName() + " (" + call.get("problem") + "): "
				+ call.get("opinion"));
		return ok();
	}

	/** The account's coins (LoveMainActivity's Achievement result); all 0 at first but the score, cloud.coins. */
	private static JSONObject coins(Account account) {
		JSONObject coins = CloudServer.store().records("coin").get(account.uId);
		if (coins == null) {
			coins = new JSONObject(true);
			for (String count : new String[] { "score", "status", "careDays", "lovePoints", "safePoints",
					"vacantDays", "surpPersons" }) {
				coins.put(count, 0);
			}
			coins.put("score", Integer.getInteger("cloud.coins", 0));
			coins.put("exchangeable", false);
			coins.put("cashable", coins.getIntValue("score") >= 88);
			CloudServer.store().records("coin").put(account.uId, coins);
		}
		return coins;
	}

	/** backStatus: 0 under 88 coins, 1 may withdraw, 2 a withdrawal is under way. */
	private static Object cashable(Call call) {
		JSONObject coins = coins(call.user());
		JSONObject result = new JSONObject(true);
		result.put("backStatus", coins.containsKey("withdrawal") ? 2 : coins.getIntValue("score") >= 88 ? 1 : 0);
		return ok(result);
	}

	/** A gain the app reports (watching, sharing, care): one coin; gainPoints as the camera screen reads it. */
	private static Object earn(Call call) {
		JSONObject coins = coins(call.user());
		coins.put("score", coins.getIntValue("score") + 1);
		coins.put("cashable", coins.getIntValue("score") >= 88);
		JSONObject result = new JSONObject(true);
		result.put("bizCase", "2");
		result.put("gainPoints", 1);
		result.put("score", coins.getIntValue("score"));
		return ok(result);
	}

	/** A withdrawal of backAmount coins, once the account may withdraw; refused (1004) otherwise. */
	private static Object withdraw(Call call) {
		JSONObject coins = coins(call.user());
		int amount = Integer.parseInt(call.need("backAmount"));
		int score = coins.getIntValue("score");
		if (score < 88 || amount <= 0 || amount > score || coins.containsKey("withdrawal")) {
			throw new Refused(1004);
		}
		JSONObject withdrawal = new JSONObject(true);
		withdrawal.putAll(call.params);
		withdrawal.remove("accessToken");
		coins.put("withdrawal", withdrawal);
		coins.put("score", score - amount);
		coins.put("cashable", false);
		return ok();
	}
}
