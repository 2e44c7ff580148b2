/*
 * Registers one BroadcastReceiver for the screen-on and screen-off broadcasts and forwards each
 * one to the current listener as true or false. requestScreenStateUpdate may be called repeatedly:
 * it swaps the listener, registers only once, and reports the present state. stopScreenStateUpdate
 * unregisters the receiver and drops the listener.
 */
package cc.miterio.bywioi.mina;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Tells a listener when the screen goes on or off.
 */
public class ScreenObserver {

	public interface ScreenStateListener {
		void onScreenStateChange(boolean isScreenOn);
	}

	private final Context mContext;
	private ScreenStateListener mListener;
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive while no listener is set are ignored.
			if (mListener == null) {
				return;
			}
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				mListener.onScreenStateChange(true);
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				mListener.onScreenStateChange(false);
			}
		}
	};
	private boolean registered;

	public ScreenObserver(Context context) {
		mContext = context;
	}

	/** Starts listening, and tells the listener the screen's state now. */
	public void requestScreenStateUpdate(ScreenStateListener listener) {
		mListener = listener;
		if (!registered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			mContext.registerReceiver(mReceiver, filter);
			registered = true;
		}
		PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		if (listener != null && pm != null) {
			// isInteractive gives the state at this moment, so the listener need not wait for the
			// next broadcast.
			listener.onScreenStateChange(pm.isInteractive());
		}
	}

	public void stopScreenStateUpdate() {
		if (registered) {
			mContext.unregisterReceiver(mReceiver);
			registered = false;
		}
		mListener = null;
	}
}
