/*
 * Stand-in for the push service's event receiver that apps subclass: a token, a pushed message or
 * a notification event. No push agent runs with this build, so none of them is called by it; the
 * default handling of an event does nothing.
 */
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;

public abstract class PushEventReceiver extends PushReceiver {

	public void onToken(Context context, String token, Bundle extras) {
	}

	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		return false;
	}

	public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
	}
}
