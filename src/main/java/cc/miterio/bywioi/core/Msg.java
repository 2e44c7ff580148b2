package cc.miterio.bywioi.core;

import android.os.Handler;
import android.os.Message;

/**
 * Each op owns a pair of what codes on the caller's handler: the first carries the data, the
 * second is sent empty.
 */
public class Msg {

	public static void remove(Handler handler, String op) {
		if (handler != null && op != null) {

			// "ls" and "ic" share codes 23 and 24, so clearing one also clears the other.
			if ("ls".equals(op)) {
				if (handler.hasMessages(23))
					handler.removeMessages(23);
				if (handler.hasMessages(24))
					handler.removeMessages(24);
			}

			else if ("ic".equals(op)) {
				if (handler.hasMessages(23))
					handler.removeMessages(23);
				if (handler.hasMessages(24))
					handler.removeMessages(24);
			}

			else if ("tm".equals(op)) {
				if (handler.hasMessages(21))
					handler.removeMessages(21);
				if (handler.hasMessages(22))
					handler.removeMessages(22);
			}

			else if ("us".equals(op)) {
				if (handler.hasMessages(31))
					handler.removeMessages(31);
				if (handler.hasMessages(32))
					handler.removeMessages(32);
			}

			else if ("qg".equals(op)) {
				if (handler.hasMessages(3))
					handler.removeMessages(3);
				if (handler.hasMessages(4))
					handler.removeMessages(4);
			}

			else if ("cl".equals(op)) {
				if (handler.hasMessages(5))
					handler.removeMessages(5);
				if (handler.hasMessages(6))
					handler.removeMessages(6);
			}

			else if ("cd".equals(op)) {
				if (handler.hasMessages(15))
					handler.removeMessages(15);
				if (handler.hasMessages(16))
					handler.removeMessages(16);
			}
		}

	}

	/**
	 * 判断what
	 * 
	 */
	public static boolean hasWhat(Handler handler, String op) {
		// Reports only whether the second, empty message of the pair is still queued; false for
		// null or unknown ops.
		boolean result = false;
		if (handler != null && op != null) {

			if ("ls".equals(op)) {
				result = handler.hasMessages(24);
			}

			else if ("ic".equals(op)) {
				result = handler.hasMessages(24);
			}

			else if ("tm".equals(op)) {
				result = handler.hasMessages(22);
			}

			else if ("us".equals(op)) {
				result = handler.hasMessages(32);
			}

			else if ("qg".equals(op)) {
				result = handler.hasMessages(4);
			}

			else if ("cl".equals(op)) {
				result = handler.hasMessages(6);
			}

			else if ("cd".equals(op)) {
				result = handler.hasMessages(16);
			}
		}

		return result;
	}

	public static void send(Handler handler, String op, byte[] data, int type) {
		if (handler != null && op != null) {
			// Pending messages for this op are dropped first, so each op has at most one queued
			// pair.
			Msg.remove(handler, op);

			if ("ls".equals(op)) {
				Message msg1 = handler.obtainMessage();
				msg1.obj = data;
				msg1.what = 23;
				handler.sendMessageDelayed(msg1, 3000);

				handler.sendEmptyMessageDelayed(
						24, 30000);
			}

			else if ("ic".equals(op)) {
				Message msg1 = handler.obtainMessage();
				msg1.obj = data;
				msg1.what = 23;
				handler.sendMessageDelayed(msg1, 3000);

				// type 1 gives 2500 ms, which fires before the 3000 ms data message; other types
				// give 5000 ms.
				handler.sendEmptyMessageDelayed(
						24,
						type == 1 ? 2500 : 5000);
			}

			else if ("tm".equals(op)) {
				Message msg1 = handler.obtainMessage();
				msg1.obj = data;
				msg1.what = 21;
				handler.sendMessageDelayed(msg1, type == 1 ? 1000
						: 3000);

				handler.sendEmptyMessageDelayed(
						22,
						type == 1 ? 3000 : 5000);

			} else if ("us".equals(op)) {
				Message msg1 = handler.obtainMessage();
				msg1.obj = data;
				msg1.what = 31;
				handler.sendMessageDelayed(msg1, 10000);

				handler.sendEmptyMessageDelayed(
						32, 40000);
			}

			else if ("qg".equals(op)) {
				Message msg1 = handler.obtainMessage();
				msg1.obj = data;
				msg1.what = 3;
				handler.sendMessageDelayed(msg1, 3000);

				// Here the empty message at 2500 ms always fires before the data message at 3000
				// ms.
				handler.sendEmptyMessageDelayed(
						4, 2500);
			}

			else if ("cl".equals(op)) {
				Message msg1 = handler.obtainMessage();
				msg1.obj = data;
				msg1.what = 5;
				handler.sendMessageDelayed(msg1, 3000);

				handler.sendEmptyMessageDelayed(
						6, 5000);
			}

			else if ("cd".equals(op)) {
				Message msg1 = handler.obtainMessage();
				msg1.obj = data;
				msg1.what = 15;
				handler.sendMessageDelayed(msg1, 3000);

				handler.sendEmptyMessageDelayed(
						16, 5000);
			}

		}
	}

}
