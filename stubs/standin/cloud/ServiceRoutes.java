/*
 * The cloud stand-in's other paths: feedback, the phone's report, and the paths whose answers only the real
 * server's own content can give (firmware versions, IR and TV catalogues, ads, love-coin
 * accounts, cloud video, which is never bought here): those answer {"errorCode":1004} (no
 * data), nothing made up.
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
			// gateway firmware versions
			"device/gateway/version",
			// IR and TV channel catalogues
			"ir/category/get", "ir/channels/get",
			// ads, love coins, cash back, shop accounts
			"ad/all", "coin/ad/find", "coin/achievement/find", "coin/content/find", "coin/exchange/find",
			"coin/cashable/find", "coin/cashable/query", "coin/cash/query", "coin/key/request", "coin/care/add",
			"coin/cashback/add", "camera/find", "camera/side/find", "camera/check/find", "log/add", "log/add/gain",
			"eshop/dev/active/find", "eshop/lfp/dev/status/find", "shop/auth/single", "pay/payment/add",
			// cloud video of cameras
			"cloud/videos/get", "cloud/videos/count" };

	static void register() {
		route("opinion/submit", ServiceRoutes::feedback);
		route("file/upload", ServiceRoutes::phone);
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

	/** Keeps the feedback (opinion, contact, channel, appVersionId, appPlatform) and prints it. */
	private static Object feedback(Call call) {
		Account account = call.user();
		JSONObject row = new JSONObject(true);
		row.put("uId", account.uId);
		row.putAll(call.params);
		row.remove("accessToken");
		String id = CloudServer.store().newId();
		CloudServer.store().records("opinion").put(id, row);
		System.out.println("[cloud] feedback from " + account.loginName() + ": " + call.get("opinion"));
		return ok();
	}
}
