/*
 * Stand-in for the xUtils 2 HTTP response that RequestCallBack.onSuccess receives: result holds
 * the body.
 */
package com.lidroid.xutils.http;

/**
 * Only the body here; xUtils 2 also gives the status code and headers.
 */
public final class ResponseInfo<T> {

	/** The response body. */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
