/*
 * Stand-in for the old WeChat API's factory. The WeChat app cannot be reached from this build, so
 * the API it makes answers false to everything: not installed, not opened, nothing registered or
 * sent (so a payment is never made), and no Intent holds an answer from WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * checkSignature is ignored; WeChat's SDK uses it to verify the WeChat app's signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean openWXApp() {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Log.i("WXAPI", "WeChat is not available; request not sent: " + req.getClass().getSimpleName());
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}
		};
	}
}
