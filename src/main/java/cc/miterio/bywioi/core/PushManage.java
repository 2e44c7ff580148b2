package cc.miterio.bywioi.core;

import android.content.Context;
import android.content.SharedPreferences;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.push.huawei.receiver.HuaweiReceiver;

/**
 * The push platform: keeps the device token that the push agent gives (HuaweiReceiver) in the
 * app's preferences ("pushToken"), for the requests that name this phone.
 */
public class PushManage {

	private static PushManage instance;

	public static synchronized PushManage getInstance() {
		if (instance == null) {
			instance = new PushManage();
		}
		return instance;
	}

	public void initPushPlatform() {
		// A static field holds one callback at a time, so calling this again replaces it.
		HuaweiReceiver.huaweiRegisterCallback = new HuaweiReceiver.HuaweiRegisterCallback() {
			@Override
			public void onHuaweiRegister(String deviceId) {
				SharedPreferences sp = MicroSmartApplication.getInstance()
						.getSharedPreferences(Constant.FILE_NAME, Context.MODE_PRIVATE);
				// A token given again overwrites the stored one; apply writes in the background.
				sp.edit().putString("pushToken", deviceId).apply();
			}
		};
	}
}
