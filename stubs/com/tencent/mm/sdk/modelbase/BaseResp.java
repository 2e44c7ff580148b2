/*
 * Stand-in for an answer from the WeChat app through the old WeChat API: its result code (0 for
 * success) and its type (5 for a payment, as the callers read it).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;

	public abstract int getType();
}
