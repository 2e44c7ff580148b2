/*
 * Stand-in for a request the old WeChat API sends to the WeChat app.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
	/** The caller's own id for the request. */
	public String transaction;
}
