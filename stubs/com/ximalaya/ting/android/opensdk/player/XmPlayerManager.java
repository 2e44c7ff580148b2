/*
 * Stand-in for the audio content service's player. The service cannot be reached from this build,
 * so the player has nothing to play; init readies it and does nothing more.
 */
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;

public class XmPlayerManager {

	private static XmPlayerManager instance;
	private boolean initialized;

	private XmPlayerManager() {
	}

	public static synchronized XmPlayerManager getInstance(Context context) {
		if (instance == null) {
			instance = new XmPlayerManager();
		}
		return instance;
	}

	public void init() {
		initialized = true;
	}
}
