/*
 * Stand-in for the xUtils 2 request class, of which its callers use only the method names.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	private HttpRequest() {
	}

	/** The HTTP methods HttpUtils.send takes. */
	public enum HttpMethod {
		/**
		 * xUtils 2 also has PUT, DELETE and other methods.
		 */
		GET, POST
	}
}
