/*
 * Stand-in for the online shop's server (com.galdaria.onlineshopping's "shop.base", requests
 * index.php/<ctl>/<act>, and its pictures under "shop.site") and for the pay-order server
 * ("pay.base", pay/string/get), which can't be had. Served by the cloud stand-in (CloudServer) on
 * its port under the paths of those settings. At its start it reads the catalogue,
 * stubs/standin/shop/catalogue.json (categories, home sections, an ad, goods) and the pictures that
 * it names; it does the shop's work on it: categories, sections, search, a cart per user key,
 * orders made from the cart with their total, order details and shipping, all kept in memory.
 * The key is the user's access token of the cloud stand-in. Every answer is {code, msg, data},
 * code "1" for success; the pay-order answer is {errorCode, data:{orderInfo}}. Nothing is paid
 * here: an order stays unpaid and unshipped.
 */
package standin.shop;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

public class ShopServer {

	/** The catalogue and its pictures. */
	static final File FOLDER = new File("stubs/standin/shop");

	private final JSONObject catalogue;
	private final Map<String, JSONObject> goods = new LinkedHashMap<String, JSONObject>();
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	/** The login name of the account whose access token this is; null for none. */
	private final Function<String, String> accountOfKey;
	/** Request paths (after the server's base, without leading "/"): the shop's, its pictures', the pay-order one. */
	private final String api;
	private final String site;
	private final String pay;
	/** The full address of the pictures, for the lists that load them as given. */
	private final String siteAddress;

	/** Cart rows (goods_id, goods_attr, goods_number) and orders, by user. */
	private final Map<String, List<JSONObject>> carts = new HashMap<String, List<JSONObject>>();
	private final Map<String, List<JSONObject>> orders = new HashMap<String, List<JSONObject>>();
	private int lastOrder;

	/** base: the cloud stand-in's own address, ending in "/". */
	public ShopServer(String base, Function<String, String> accountOfKey) throws IOException {
		this.accountOfKey = accountOfKey;
		catalogue = JSON.parseObject(new String(Files.readAllBytes(new File(FOLDER, "catalogue.json").toPath()),
				StandardCharsets.UTF_8));
		for (Object item : catalogue.getJSONArray("goods")) {
			JSONObject good = (JSONObject) item;
			goods.put(good.getString("goods_id"), good);
		}
		for (String kind : new String[] { "goods", "categories", "ads" }) {
			for (Object item : catalogue.getJSONArray(kind)) {
				String picture = ((JSONObject) item).getString("picture");
				pictures.put(picture, Files.readAllBytes(new File(FOLDER, picture).toPath()));
			}
		}
		api = path(System.getProperty("shop.base"), "shopapi/") + "index.php/";
		String siteSetting = System.getProperty("shop.site", base + "shop/");
		siteAddress = siteSetting.endsWith("/") ? siteSetting : siteSetting + "/";
		site = path(siteAddress, "shop/");
		pay = path(System.getProperty("pay.base"), "bypay/") + "pay/string/get/";
	}

	/** The path of the address, without its leading "/", ending in "/"; otherwise when no address is set. */
	private static String path(String address, String otherwise) {
		if (address == null) {
			return otherwise;
		}
		try {
			String path = new URL(address).getPath().replaceAll("/+", "/").replaceAll("^/", "");
			return path.isEmpty() || path.endsWith("/") ? path : path + "/";
		} catch (MalformedURLException e) {
			return otherwise;
		}
	}

	/**
	 * The answer to the request path (as the cloud stand-in names it: no leading "/") with its
	 * parameters: a JSON object, a picture's bytes, or null when the path is none of this server's.
	 */
	public synchronized Object answer(String name, Map<String, String> params) {
		String path = name + "/";
		if (path.equals(pay)) {
			return payString(params);
		}
		if (name.startsWith(site) && pictures.containsKey(name.substring(site.length()))) {
			return pictures.get(name.substring(site.length()));
		}
		if (!name.startsWith(api)) {
			return null;
		}
		Call call = new Call(params);
		switch (name.substring(api.length())) {
		case "goods/classify":
			return categories(call);
		case "first/index_data":
			return home();
		case "goods/goodslistByType":
			return byCategory(call.get("cat_id"));
		case "goods/goodsList":
			return section(call.get("type"));
		case "goods/search":
			return search(call.get("keyword"));
		case "goods/goodsInfo":
			return goodsInfo(call.get("goods_id"));
		case "cart/addCart":
			return addCart(call);
		case "cart/cartList":
			return cartList(call);
		case "user/userInfo":
			return userInfo(call);
		case "order/createOrder":
			return createOrder(call);
		case "order/orderList":
			return orderList(call);
		case "order/orderInfo":
			return order(call, false);
		case "order/logisticsInfo":
			return order(call, true);
		default:
			return answer("0", "unknown request", null);
		}
	}

	/** One request's parameters and its user. */
	private class Call {
		final Map<String, String> params;

		Call(Map<String, String> params) {
			this.params = params;
		}

		String get(String key) {
			String value = params.get(key);
			return value == null ? "" : value.trim();
		}

		/** The login name of the key's account; null when the key is nobody's. */
		String user() {
			return get("key").isEmpty() ? null : accountOfKey.apply(get("key"));
		}
	}

	static JSONObject answer(String code, String msg, Object data) {
		JSONObject body = new JSONObject(true);
		body.put("code", code);
		body.put("msg", msg);
		if (data != null) {
			body.put("data", data);
		}
		return body;
	}

	static JSONObject ok(Object data) {
		return answer("1", "ok", data);
	}

	static JSONObject signInFirst() {
		return answer("0", "Please sign in first", null);
	}

	private static JSONObject with(String field, Object value) {
		JSONObject data = new JSONObject(true);
		data.put(field, value);
		return data;
	}

	// ---- the catalogue ----

	private JSONObject categories(Call call) {
		String parent = "0".equals(call.get("type")) ? "0" : call.get("parent_id");
		JSONArray classify = new JSONArray();
		for (Object item : catalogue.getJSONArray("categories")) {
			JSONObject category = (JSONObject) item;
			if (parent.equals(category.getString("parent_id"))) {
				JSONObject row = new JSONObject(true);
				row.put("classify_id", category.getString("classify_id"));
				row.put("classify_name", category.getString("classify_name"));
				row.put("parent_id", parent);
				row.put("goods_img", siteAddress + category.getString("picture"));
				classify.add(row);
			}
		}
		return ok(with("classify", classify));
	}

	/** A good as the home page's sections show it. */
	private JSONObject sectionRow(JSONObject good) {
		JSONObject row = new JSONObject(true);
		for (String field : new String[] { "goods_id", "goods_name", "shop_price", "market_price", "goods_brief",
				"is_hot", "is_best", "is_new" }) {
			row.put(field, good.getString(field));
		}
		row.put("goods_thumb", siteAddress + good.getString("picture"));
		return row;
	}

	/** The ads, then each section of the goods marked with its flag (is_hot for "hot"...), in order. */
	private JSONObject home() {
		JSONObject data = new JSONObject(true);
		JSONArray ads = new JSONArray();
		for (Object item : catalogue.getJSONArray("ads")) {
			JSONObject ad = (JSONObject) item;
			JSONObject row = new JSONObject(true);
			row.put("ad_id", ad.getString("ad_id"));
			row.put("ad_code", siteAddress + ad.getString("picture"));
			row.put("ad_link", ad.getString("ad_link"));
			ads.add(row);
		}
		data.put("ads", ads);
		JSONArray sections = catalogue.getJSONArray("sections");
		for (int i = 0; i < sections.size(); i++) {
			String key = sections.getJSONObject(i).getString("key");
			JSONObject section = new JSONObject(true);
			section.put("title", sections.getJSONObject(i).getString("title"));
			section.put("index", i);
			section.put("data", section(key).getJSONObject("data").getJSONArray("goods"));
			data.put(key, section);
		}
		return ok(data);
	}

	/** The goods of the section (its key). */
	private JSONObject section(String key) {
		JSONArray list = new JSONArray();
		for (JSONObject good : goods.values()) {
			if ("1".equals(good.getString("is_" + key))) {
				list.add(sectionRow(good));
			}
		}
		return ok(with("goods", list));
	}

	/** The goods of the category and of the categories under it. */
	private JSONObject byCategory(String category) {
		List<String> ids = new ArrayList<String>();
		ids.add(category);
		for (Object item : catalogue.getJSONArray("categories")) {
			if (category.equals(((JSONObject) item).getString("parent_id"))) {
				ids.add(((JSONObject) item).getString("classify_id"));
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject good : goods.values()) {
			if (ids.contains(good.getString("cat_id"))) {
				JSONObject row = new JSONObject(true);
				row.put("goods_id", good.getString("goods_id"));
				row.put("price", good.getString("shop_price"));
				row.put("title", good.getString("goods_name"));
				row.put("image", siteAddress + good.getString("picture"));
				for (String field : new String[] { "goods_brief", "is_hot", "is_best", "is_new", "market_price" }) {
					row.put(field, good.getString(field));
				}
				list.add(row);
			}
		}
		return ok(with("list", list));
	}

	/** The goods whose name or brief holds every word of the keyword; none for no words. */
	private JSONObject search(String keyword) {
		String[] words = keyword.toLowerCase(Locale.ROOT).split("\\s+");
		JSONArray list = new JSONArray();
		for (JSONObject good : goods.values()) {
			String text = (good.getString("goods_name") + " " + good.getString("goods_brief")).toLowerCase(Locale.ROOT);
			boolean all = !keyword.isEmpty();
			for (String word : words) {
				all &= text.contains(word);
			}
			if (all) {
				list.add(sectionRow(good));
			}
		}
		return answer("1", list.isEmpty() ? "No goods match \"" + keyword + "\"" : "ok", with("goods", list));
	}

	private JSONObject goodsInfo(String id) {
		JSONObject good = goods.get(id);
		if (good == null) {
			return answer("0", "No such goods", null);
		}
		JSONObject data = new JSONObject(true);
		for (String field : new String[] { "goods_id", "goods_name", "shop_price", "market_price", "goods_brief",
				"goods_desc" }) {
			data.put(field, good.getString(field));
		}
		JSONArray album = new JSONArray();
		album.add(good.getString("picture"));
		data.put("album", album);
		data.put("attribute", good.getJSONArray("attribute"));
		return ok(data);
	}

	// ---- carts and orders ----

	private List<JSONObject> cart(String user) {
		List<JSONObject> cart = carts.get(user);
		if (cart == null) {
			cart = new ArrayList<JSONObject>();
			carts.put(user, cart);
		}
		return cart;
	}

	private JSONObject addCart(Call call) {
		String user = call.user();
		if (user == null) {
			return signInFirst();
		}
		JSONObject good = goods.get(call.get("goods_id"));
		if (good == null) {
			return answer("0", "No such goods", null);
		}
		int number;
		try {
			number = Integer.parseInt(call.get("number"));
		} catch (NumberFormatException e) {
			number = 0;
		}
		if (number < 1) {
			return answer("0", "Wrong number", null);
		}
		for (JSONObject row : cart(user)) {
			if (row.getString("goods_id").equals(good.getString("goods_id"))
					&& row.getString("goods_attr").equals(call.get("attr"))) {
				row.put("goods_number", row.getIntValue("goods_number") + number);
				return answer("1", "Added to the cart", null);
			}
		}
		JSONObject row = new JSONObject(true);
		row.put("goods_id", good.getString("goods_id"));
		row.put("goods_attr", call.get("attr"));
		row.put("goods_number", number);
		cart(user).add(row);
		return answer("1", "Added to the cart", null);
	}

	/** The cart's rows with each good's name, price and picture. */
	private JSONArray cartRows(String user) {
		JSONArray rows = new JSONArray();
		for (JSONObject item : cart(user)) {
			JSONObject good = goods.get(item.getString("goods_id"));
			JSONObject row = new JSONObject(true);
			row.put("goods_id", item.getString("goods_id"));
			row.put("goods_name", good.getString("goods_name"));
			row.put("goods_price", good.getString("shop_price"));
			row.put("goods_number", item.getString("goods_number"));
			row.put("goods_attr", item.getString("goods_attr"));
			row.put("goods_thumb", siteAddress + good.getString("picture"));
			rows.add(row);
		}
		return rows;
	}

	private JSONObject cartList(Call call) {
		String user = call.user();
		if (user == null) {
			return signInFirst();
		}
		JSONArray rows = cartRows(user);
		return answer("1", rows.isEmpty() ? "The cart is empty" : "ok", with("goods", rows));
	}

	private JSONObject userInfo(Call call) {
		String user = call.user();
		if (user == null) {
			return signInFirst();
		}
		int pieces = 0;
		for (JSONObject row : cart(user)) {
			pieces += row.getIntValue("goods_number");
		}
		JSONObject info = new JSONObject(true);
		info.put("user_name", user);
		info.put("cart_num", String.valueOf(pieces));
		JSONArray data = new JSONArray();
		data.add(info);
		return ok(data);
	}

	/** An order of everything in the cart, which it empties; unpaid and not yet shipped. */
	private JSONObject createOrder(Call call) {
		String user = call.user();
		if (user == null) {
			return signInFirst();
		}
		JSONArray rows = cartRows(user);
		if (rows.isEmpty()) {
			return answer("0", "The cart is empty", null);
		}
		BigDecimal total = BigDecimal.ZERO;
		for (Object item : rows) {
			JSONObject row = (JSONObject) item;
			total = total.add(new BigDecimal(row.getString("goods_price")).multiply(new BigDecimal(row.getString("goods_number"))));
		}
		lastOrder++;
		JSONObject order = new JSONObject(true);
		order.put("order_id", String.valueOf(lastOrder));
		order.put("order_sn", new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date())
				+ String.format(Locale.ROOT, "%05d", lastOrder));
		order.put("order_amount", total.setScale(2).toPlainString());
		order.put("pay_status", "0");
		order.put("status", "Unpaid");
		order.put("shipping_name", catalogue.getString("shipping"));
		order.put("invoice_no", "");
		order.put("goods", rows);
		if (!orders.containsKey(user)) {
			orders.put(user, new ArrayList<JSONObject>());
		}
		orders.get(user).add(0, order);
		cart(user).clear();
		return ok(order);
	}

	private JSONObject orderList(Call call) {
		String user = call.user();
		if (user == null) {
			return signInFirst();
		}
		JSONArray list = new JSONArray();
		list.addAll(orders.containsKey(user) ? orders.get(user) : new ArrayList<JSONObject>());
		return answer("1", list.isEmpty() ? "No orders yet" : "ok", with("orders", list));
	}

	/** The user's order of that number (order_sn), or null. */
	private JSONObject findOrder(String user, String orderSn) {
		for (JSONObject order : orders.containsKey(user) ? orders.get(user) : new ArrayList<JSONObject>()) {
			if (order.getString("order_sn").equals(orderSn)) {
				return order;
			}
		}
		return null;
	}

	/** The order of "orderId" (its number) in full, or only its shipping. */
	private JSONObject order(Call call, boolean shipping) {
		String user = call.user();
		if (user == null) {
			return signInFirst();
		}
		JSONObject order = findOrder(user, call.get("orderId"));
		if (order == null) {
			return answer("0", "No such order", null);
		}
		if (!shipping) {
			return ok(order);
		}
		JSONObject data = new JSONObject(true);
		data.put("order_sn", order.getString("order_sn"));
		data.put("shipping_name", order.getString("shipping_name"));
		data.put("invoice_no", order.getString("invoice_no"));
		return ok(data);
	}

	/**
	 * The pay-order server: the pay string of the token's unpaid order for the pay service
	 * (paySource "1"); errorCode 1122 for an unknown token, 1002 for another pay service, 1004 for
	 * no such unpaid order.
	 */
	private JSONObject payString(Map<String, String> params) {
		Call call = new Call(params);
		String user = call.get("accessToken").isEmpty() ? null : accountOfKey.apply(call.get("accessToken"));
		JSONObject body = new JSONObject(true);
		JSONObject order = user == null ? null : findOrder(user, call.get("orderId"));
		if (user == null) {
			body.put("errorCode", 1122);
		} else if (!"1".equals(call.get("paySource"))) {
			body.put("errorCode", 1002);
		} else if (order == null || !"0".equals(order.getString("pay_status"))) {
			body.put("errorCode", 1004);
		} else {
			body.put("errorCode", 0);
			body.put("data", with("orderInfo", "out_trade_no=" + order.getString("order_sn") + "&total_amount="
					+ order.getString("order_amount") + "&subject=Order " + order.getString("order_sn")));
		}
		return body;
	}
}
