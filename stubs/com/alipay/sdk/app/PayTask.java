/*
 * Stand-in for the pay service's payment call. The pay service cannot be reached from this build,
 * so every payment answers unpaid: a result text that holds no success status.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** The answer to every payment: not paid, the service being unavailable. */
	static final String UNPAID = "not paid: pay service not available";

	public PayTask(Activity activity) {
	}

	/** Runs on a worker thread in the callers; answers at once, unpaid. */
	public String pay(String orderInfo, boolean showLoading) {
		return UNPAID;
	}
}
