/*
 * Stand-in for a share and sign-in platform (WeChat, QQ...). The service is not available in this
 * build: no account is valid, no platform client is installed, and authorize and showUser answer
 * the listener's onError (on the main thread), so the user stays not signed in.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {

	private static final int ACTION_AUTHORIZING = 1;
	private static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
		this.db = new PlatformDb(name);
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Whether an account of this platform is signed in: never here. */
	public boolean isValid() {
		return false;
	}

	/** Whether the platform's own app is there to hand the action to: never here. */
	public boolean isClientValid() {
		return false;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void removeAccount(boolean removeCookie) {
	}

	public void authorize() {
		fail(ACTION_AUTHORIZING);
	}

	public void showUser(String account) {
		fail(ACTION_USER_INFOR);
	}

	private void fail(final int action) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onError(Platform.this, action, new IllegalStateException(name + " sign-in is not available"));
			}
		});
	}
}
