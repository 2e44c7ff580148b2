/*
 * Stand-in for the old WeChat API's message to share: its content object and description.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** What a message carries. */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String description;
}
