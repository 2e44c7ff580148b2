/*
 * Stand-in for the push service's broadcast receiver base and its kinds of event. No push agent
 * runs with this build, so no broadcast of it ever comes; a broadcast received anyway is ignored.
 */
package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushReceiver extends BroadcastReceiver {

	/** What happened to a push notification or to the agent. */
	public enum Event {
		NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
	}

	/**
	 * Every broadcast is dropped here; the push service's receiver passes it on to the token,
	 * message and event methods.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
