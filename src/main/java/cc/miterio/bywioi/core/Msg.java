/*
 * Arms and cancels a pair of retry timers per operation on a caller's Handler. For each two-letter
 * code ("ls", "ic", "tm", "us", "qg", "cl", "cd"), one message id asks for a resend and carries
 * the frame bytes, and the other marks a timeout. send always clears the pair first and then
 * queues both; remove clears them; hasWhat reports whether the timeout is still pending. A null
 * Handler, a null op or an unlisted code makes every method do nothing, and hasWhat then returns
 * false.
 */
package cc.miterio.bywioi.core;

import android.os.Handler;
import android.os.Message;

import cc.miterio.bywioi.constants.What;

public class Msg {

	/**
	 * Clears both the resend and the timeout message for op, so neither fires after this returns;
	 * messages for other ops stay queued.
	 */
	public static void remove(Handler handler, String op) {
		if (handler != null && op != null) {

			if ("ls".equals(op)) {
				if (handler.hasMessages(What.LS_RESEND_WHAT))
					handler.removeMessages(What.LS_RESEND_WHAT);
				if (handler.hasMessages(What.LS_TIMEOUT_WHAT))
					handler.removeMessages(What.LS_TIMEOUT_WHAT);
			}

			else if ("ic".equals(op)) {
				if (handler.hasMessages(What.IC_RESEND_WHAT))
					handler.removeMessages(What.IC_RESEND_WHAT);
				if (handler.hasMessages(What.IC_TIMEOUT_WHAT))
					handler.removeMessages(What.IC_TIMEOUT_WHAT);
			}

			else if ("tm".equals(op)) {
				if (handler.hasMessages(What.TM_RESEND_WHAT))
					handler.removeMessages(What.TM_RESEND_WHAT);
				if (handler.hasMessages(What.TM_TIMEOUT_WHAT))
					handler.removeMessages(What.TM_TIMEOUT_WHAT);
			}

			else if ("us".equals(op)) {
				if (handler.hasMessages(What.US_RESEND_WHAT))
					handler.removeMessages(What.US_RESEND_WHAT);
				if (handler.hasMessages(What.US_TIMEOUT_WHAT))
					handler.removeMessages(What.US_TIMEOUT_WHAT);
			}

			else if ("qg".equals(op)) {
				if (handler.hasMessages(What.QG_RESEND_WHAT))
					handler.removeMessages(What.QG_RESEND_WHAT);
				if (handler.hasMessages(What.QG_TIMEOUT_WHAT))
					handler.removeMessages(What.QG_TIMEOUT_WHAT);
			}

			else if ("cl".equals(op)) {
				if (handler.hasMessages(What.CL_RESEND_WHAT))
					handler.removeMessages(What.CL_RESEND_WHAT);
				if (handler.hasMessages(What.CL_TIMEOUT_WHAT))
					handler.removeMessages(What.CL_TIMEOUT_WHAT);
			}

			else if ("cd".equals(op)) {
				if (handler.hasMessages(What.CD_RESEND_WHAT))
					handler.removeMessages(What.CD_RESEND_WHAT);
				if (handler.hasMessages(What.CD_TIMEOUT_WHAT))
					handler.removeMessages(What.CD_TIMEOUT_WHAT);
			}
		}

	}

	/**
	 * 判断what
	 * 
	 */
	public static boolean hasWhat(Handler handler, String op) {
		// Only the timeout id is checked, so this stays true after the resend has fired, until the
		// timeout fires or remove runs.
		boolean result = false;
		if (handler != null && op != null) {

			if ("ls".equals(op)) {
				result = handler.hasMessages(What.LS_TIMEOUT_WHAT);
			}

			else if ("ic".equals(op)) {
				result = handler.hasMessages(What.IC_TIMEOUT_WHAT);
			}

			else if ("tm".equals(op)) {
				result = handler.hasMessages(What.TM_TIMEOUT_WHAT);
			}

			else if ("us".equals(op)) {
				result = handler.hasMessages(What.US_TIMEOUT_WHAT);
			}

			else if ("qg".equals(op)) {
				result = handler.hasMessages(What.QG_TIMEOUT_WHAT);
			}

			else if ("cl".equals(op)) {
				result = handler.hasMessages(What.CL_TIMEOUT_WHAT);
			}

			else if ("cd".equals(op)) {
				result = handler.hasMessages(What.CD_TIMEOUT_WHAT);
			}
		}

		return result;
	}

	public static void send(Handler handler, String op, byte[] data, int type) {
		if (handler != null && op != null) {
			// Calling send again for the same op restarts both timers instead of stacking a second
			// pair, because remove runs first.
			Msg.remove(handler, op);

			if ("ls".equals(op)) {
				Message msg1 = handler.obtainMessage();
				// The resend message carries the data bytes in obj; the timeout message carries
				// nothing.
				msg1.obj = data;
				msg1.what = What.LS_RESEND_WHAT;
				handler.sendMessageDelayed(msg1, 3000);

				handler.sendEmptyMessageDelayed(
						What.LS_TIMEOUT_WHAT, 30000);
			}

			else if ("ic".equals(op)) {
				Message msg1 = handler.obtainMessage();
				msg1.obj = data;
				msg1.what = What.IC_RESEND_WHAT;
				handler.sendMessageDelayed(msg1, 3000);

				// type only changes ic and tm: ic's timeout is 2500 ms for type 1 and 5000 ms
				// otherwise, so with type 1 it is due before the 3000 ms resend.
				handler.sendEmptyMessageDelayed(
						What.IC_TIMEOUT_WHAT,
						type == 1 ? 2500 : 5000);
			}

			else if ("tm".equals(op)) {
				Message msg1 = handler.obtainMessage();
				msg1.obj = data;
				msg1.what = What.TM_RESEND_WHAT;
				// tm with type 1 resends after 1000 ms and times out at 3000 ms; any other type
				// uses 3000 ms and 5000 ms.
				handler.sendMessageDelayed(msg1, type == 1 ? 1000
						: 3000);

				handler.sendEmptyMessageDelayed(
						What.TM_TIMEOUT_WHAT,
						type == 1 ? 3000 : 5000);

			} else if ("us".equals(op)) {
				Message msg1 = handler.obtainMessage();
				msg1.obj = data;
				msg1.what = What.US_RESEND_WHAT;
				// us waits longest, with the resend at 10 s and the timeout at 40 s.
				handler.sendMessageDelayed(msg1, 10000);

				handler.sendEmptyMessageDelayed(
						What.US_TIMEOUT_WHAT, 40000);
			}

			else if ("qg".equals(op)) {
				Message msg1 = handler.obtainMessage();
				msg1.obj = data;
				msg1.what = What.QG_RESEND_WHAT;
				handler.sendMessageDelayed(msg1, 3000);

				// qg's 2500 ms timeout is due 500 ms before its 3000 ms resend.
				handler.sendEmptyMessageDelayed(
						What.QG_TIMEOUT_WHAT, 2500);
			}

			else if ("cl".equals(op)) {
				Message msg1 = handler.obtainMessage();
				msg1.obj = data;
				msg1.what = What.CL_RESEND_WHAT;
				handler.sendMessageDelayed(msg1, 3000);

				handler.sendEmptyMessageDelayed(
						What.CL_TIMEOUT_WHAT, 5000);
			}

			else if ("cd".equals(op)) {
				Message msg1 = handler.obtainMessage();
				msg1.obj = data;
				msg1.what = What.CD_RESEND_WHAT;
				handler.sendMessageDelayed(msg1, 3000);

				handler.sendEmptyMessageDelayed(
						What.CD_TIMEOUT_WHAT, 5000);
			}

		}
	}

}
