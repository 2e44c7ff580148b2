/*
 * Stand-in for the IR remote-code cloud's client. The cloud cannot be reached from this build, so
 * init answers that the key was not verified and every request answers onFail (on the main
 * thread, after the call returns, as an answer from the network would), with no data.
 */
package com.hzy.tvmao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.BrandList;
import com.kookong.app.data.IrDataList;
import com.kookong.app.data.RemoteList;
import com.kookong.app.data.StbList;

public class KookongSDK {

	private static final String TAG = "KookongSDK";
	private static final String UNAVAILABLE = "IR code cloud not available";
	private static boolean debugMode;

	private KookongSDK() {
	}

	/** Answers false: the key cannot be verified without the cloud. */
	public static boolean init(Context context, String appKey) {
		return false;
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void getAllRemoteIds(int deviceType, int brandId, int spId, int areaId,
			IRequestResult<RemoteList> result) {
		fail("getAllRemoteIds", result);
	}

	public static void getIRDataById(String remoteIds, IRequestResult<IrDataList> result) {
		fail("getIRDataById", result);
	}

	public static void getBrandListFromNet(int deviceType, IRequestResult<BrandList> result) {
		fail("getBrandListFromNet", result);
	}

	public static void getIPTV(int spId, IRequestResult<StbList> result) {
		fail("getIPTV", result);
	}

	private static void fail(String request, final IRequestResult<?> result) {
		if (debugMode) {
			Log.d(TAG, request + ": " + UNAVAILABLE);
		}
		if (result == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				result.onFail(UNAVAILABLE);
			}
		});
	}
}
