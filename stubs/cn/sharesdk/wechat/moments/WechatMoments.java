/*
 * Stand-in for the share and sign-in service's WeChat moments platform (see Platform: not available in
 * this build).
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments() {
		super(NAME);
	}
}
