/*
 * Stand-in for the share and sign-in service's entry point: hands out the platforms by name (see
 * Platform: none is available in this build).
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static void removeCookieOnAuthorize(boolean remove) {
	}

	public static Platform getPlatform(String name) {
		if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments();
		}
		if (Wechat.NAME.equals(name)) {
			return new Wechat();
		}
		if (QQ.NAME.equals(name)) {
			return new QQ();
		}
		return new Platform(name);
	}

	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}
}
