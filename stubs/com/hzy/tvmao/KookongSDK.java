/*
 * Stand-in for the IR remote-code library and its cloud. It answers from a small catalogue that it
 * reads, catalogue.json beside it: the brands of each device type (2 TV, 3 box, 4 DVD, 5 air
 * conditioner), their remotes with carrier frequency and keys (fid, fkey, shown name, pulse), the
 * set-top box remotes of a TV operator (type 1, by spId and areaId, 0 being any area), the IPTV
 * boxes of an operator, and each air conditioner's frame and modes, from which KKACManagerV2
 * computes its patterns. Answers come on the main thread after the call returns, as an answer from
 * the network would; a request for what the catalogue does not hold answers onFail. The app key
 * is not verified (there is no cloud to verify it with), so init answers false.
 */
package com.hzy.tvmao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.BrandList;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;
import com.kookong.app.data.RemoteList;
import com.kookong.app.data.StbList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class KookongSDK {

	private static final String TAG = "KookongSDK";
	private static boolean debugMode;
	private static JSONObject catalogue;

	private KookongSDK() {
	}

	/** Reads the catalogue; answers false: the app key cannot be verified without the cloud. */
	public static boolean init(Context context, String appKey) {
		catalogue();
		return false;
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/** The brands of a device type, each with its id and name. */
	public static void getBrandListFromNet(int deviceType, IRequestResult<BrandList> result) {
		BrandList list = new BrandList();
		JSONArray brands = catalogue().optJSONArray("brands");
		for (int i = 0; i < brands.length(); i++) {
			JSONObject brand = brands.optJSONObject(i);
			if (brand.optInt("type") == deviceType) {
				BrandList.Brand b = new BrandList.Brand();
				b.brandId = brand.optInt("brandId");
				b.cname = brand.optString("cname");
				list.brandList.add(b);
			}
		}
		answer("getBrandListFromNet", list.brandList.isEmpty() ? null : list, result);
	}

	/**
	 * The ids of the remotes that fit: of the brand for a TV, box, DVD or air conditioner; of the
	 * operator (spId) and area (0 any) for a set-top box (type 1).
	 */
	public static void getAllRemoteIds(int deviceType, int brandId, int spId, int areaId,
			IRequestResult<RemoteList> result) {
		RemoteList list = new RemoteList();
		JSONArray remotes = catalogue().optJSONArray("remotes");
		for (int i = 0; i < remotes.length(); i++) {
			JSONObject remote = remotes.optJSONObject(i);
			boolean fits = deviceType == 1
					? remote.optInt("spId", -1) == spId && (areaId == 0 || remote.optInt("areaId") == areaId)
					: remote.optInt("brandId", -1) == brandId;
			if (remote.optInt("type") == deviceType && fits) {
				list.rids.add(remote.optInt("rid"));
			}
		}
		answer("getAllRemoteIds", list.rids.isEmpty() ? null : list, result);
	}

	/**
	 * The IR data of the remotes asked for (ids separated by commas): frequency and keys; an air
	 * conditioner has no keys, its state gives the pattern (KKACManagerV2).
	 */
	public static void getIRDataById(String remoteIds, IRequestResult<IrDataList> result) {
		IrDataList list = new IrDataList();
		for (String rid : remoteIds.split(",")) {
			JSONObject remote = rid.trim().matches("\\d+") ? remote(Integer.parseInt(rid.trim())) : null;
			if (remote == null) {
				continue;
			}
			IrData data = new IrData();
			data.rid = remote.optInt("rid");
			data.fre = remote.optInt("fre");
			data.exts = new HashMap<Integer, String>();
			JSONArray keys = remote.optJSONArray("keys");
			if (keys != null) {
				data.keys = new ArrayList<IrData.IrKey>();
				for (int i = 0; i < keys.length(); i++) {
					JSONObject key = keys.optJSONObject(i);
					IrData.IrKey k = new IrData.IrKey();
					k.fid = key.optInt("fid");
					k.fkey = key.optString("fkey");
					k.fname = key.optString("fname");
					k.pulse = key.optString("pulse");
					data.keys.add(k);
				}
			}
			list.getIrDataList().add(data);
		}
		answer("getIRDataById", list.getIrDataList().isEmpty() ? null : list, result);
	}

	/** The IPTV boxes of an operator, each with its name and remotes. */
	public static void getIPTV(int spId, IRequestResult<StbList> result) {
		StbList list = new StbList();
		JSONArray boxes = catalogue().optJSONArray("iptv");
		for (int i = 0; i < boxes.length(); i++) {
			JSONObject box = boxes.optJSONObject(i);
			if (box.optInt("spId") == spId) {
				StbList.Stb stb = new StbList.Stb();
				stb.bname = box.optString("bname");
				JSONArray rids = box.optJSONArray("rids");
				for (int j = 0; j < rids.length(); j++) {
					StbList.Remote remote = new StbList.Remote();
					remote.rid = rids.optInt(j);
					stb.remotes.add(remote);
				}
				list.stbList.add(stb);
			}
		}
		answer("getIPTV", list.stbList.isEmpty() ? null : list, result);
	}

	/** The catalogue's remote of that id, or null. */
	static JSONObject remote(int rid) {
		JSONArray remotes = catalogue().optJSONArray("remotes");
		for (int i = 0; i < remotes.length(); i++) {
			if (remotes.optJSONObject(i).optInt("rid") == rid) {
				return remotes.optJSONObject(i);
			}
		}
		return null;
	}

	private static synchronized JSONObject catalogue() {
		if (catalogue == null) {
			try {
				InputStream in = KookongSDK.class.getResourceAsStream("catalogue.json");
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					text.write(buffer, 0, n);
				}
				in.close();
				catalogue = new JSONObject(text.toString("UTF-8"));
			} catch (Exception e) {
				throw new IllegalStateException("IR code catalogue unreadable", e);
			}
		}
		return catalogue;
	}

	/** onSuccess with the data, or onFail when there is none, on the main thread. */
	private static <T> void answer(final String request, final T data, final IRequestResult<T> result) {
		if (debugMode) {
			Log.d(TAG, request + ": " + (data == null ? "not in the catalogue" : "answered"));
		}
		if (result == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (data == null) {
					result.onFail(request + ": not in the catalogue");
				} else {
					result.onSuccess("ok", data);
				}
			}
		});
	}
}
