/*
 * Stand-in for the audio content service's request client. The service cannot be reached from
 * this build; init keeps the app's context and secret, and nothing is asked of the service.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;

public class CommonRequest {

	private static final CommonRequest INSTANCE = new CommonRequest();
	private Context context;
	private String appSecret;

	private CommonRequest() {
	}

	public static CommonRequest getInstanse() {
		return INSTANCE;
	}

	public synchronized void init(Context context, String appSecret) {
		this.context = context.getApplicationContext();
		this.appSecret = appSecret;
	}
}
