/*
 * Stand-in for the old WeChat API's send-a-message request: the message and the scene (a chat).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

	private SendMessageToWX() {
	}

	/** A message to send to a WeChat chat. */
	public static class Req extends BaseReq {
		/** The scene of a chat with one person or group. */
		public static final int WXSceneSession = 0;

		public WXMediaMessage message;
		public int scene;
	}
}
