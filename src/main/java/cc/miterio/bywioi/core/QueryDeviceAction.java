/*
 * Sends a device query on a background thread, either straight to the device's known IP or as a
 * network broadcast, and waits three seconds for onReply. Waiting queries sit in a static map
 * keyed by the uid read from the command. This lets the reply handler, which holds only the uid,
 * find the query and its destination. Whichever of reply and timeout comes first removes the entry
 * and sends the broadcast; a reply arriving after the timeout finds no entry. mFinish withdraws
 * the query without sending anything.
 */
package cc.miterio.bywioi.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cc.miterio.bywioi.mina.MinaService;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.StringUtil;

/**
 * Asks one device on the local network whether it is there (the "qg" query) and tells the
 * destination: a broadcast with flag 1007 carrying the device's reply, or carrying nothing when
 * no reply came in time (the caller then goes through the server).
 */
public class QueryDeviceAction {

	private static final long TIMEOUT = 3000;
	/** The queries waiting for a reply, by device uid. */
	private static final Map<String, QueryDeviceAction> pending = new ConcurrentHashMap<String, QueryDeviceAction>();

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String uid;
	private String destination;
	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			// A query that a later one for the same device replaced gets no reply: it times out too.
			if (uid != null && (pending.remove(uid, QueryDeviceAction.this) || pending.containsKey(uid))) {
				BroadcastUtil.sendBroadcast(context, 1007, destination, null);
			}
		}
	};

	public QueryDeviceAction(Context context) {
		this.context = context;
	}

	/** Sends the query (a "qg" frame) and waits for the reply of its device. */
	public void queryDevice(final byte[] cmd, String destination) {
		// A second call on the same object cancels the previous timer before uid and destination
		// are replaced.
		handler.removeCallbacks(timeout);
		// StringUtil reads the uid from the command as hex; onReply must be given the same string
		// for the reply to match.
		this.uid = StringUtil.bytesToHexString(cmd, 6, 12).trim();
		this.destination = destination;
		// The entry is stored before the send thread starts, so a reply cannot arrive before its
		// entry exists.
		pending.put(uid, this);
		handler.postDelayed(timeout, TIMEOUT);
		new Thread() {
			@Override
			public void run() {
				// When no IP is known for the uid, the command goes out as a broadcast to the
				// whole network.
				String ip = MinaService.outletUidToIpMap.get(uid);
				if (ip != null) {
					MinaService.send(cmd, ip);
				} else {
					MinaService.sendBroadcast(cmd);
				}
			}
		}.start();
	}

	/** A device answered a query: hands its reply to the query waiting for it. */
	public static void onReply(String uid, byte[] reply) {
		// remove makes a reply count once: a duplicate reply finds nothing and is dropped.
		final QueryDeviceAction action = pending.remove(uid);
		if (action != null) {
			action.handler.removeCallbacks(action.timeout);
			BroadcastUtil.sendBroadcast(action.context, 1007, action.destination, reply);
		}
	}

	public void mFinish() {
		handler.removeCallbacks(timeout);
		if (uid != null) {
			pending.remove(uid, this);
		}
	}
}
