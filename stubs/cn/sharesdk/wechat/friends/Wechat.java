/*
 * Stand-in for the share and sign-in service's WeChat chats platform (see Platform: not available in
 * this build).
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat() {
		super(NAME);
	}
}
