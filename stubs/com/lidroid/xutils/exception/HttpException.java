/*
 * Stand-in for the xUtils 2 HTTP failure that RequestCallBack.onFailure receives: it carries the
 * cause of the failed request.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
