package cc.miterio.bywioi.util;

import android.os.Handler;
import android.os.Message;

/**
 * handler 消息处理类
 */
public class Msg {

	/**
	 * 移除消息
	 * 
	 * @param handler
	 *            要移除消息的handler
	 * @param cmd
	 *            消息标识
	 **/
	public static void remove(Handler handler, String cmd) {
		// A null handler or cmd does nothing, and so does an unknown cmd.
		if (handler == null || cmd == null) {
			return;
		}

		// 每个标识对应两个消息 what
		if ("dc".equals(cmd)) {
			handler.removeMessages(23);
			handler.removeMessages(24);
		} else if ("tm".equals(cmd)) {
			handler.removeMessages(21);
			handler.removeMessages(22);
		} else if ("qa".equals(cmd)) {
			handler.removeMessages(1);
			handler.removeMessages(2);
		} else if ("qg".equals(cmd)) {
			handler.removeMessages(3);
			handler.removeMessages(4);
		} else if ("cd".equals(cmd)) {
			handler.removeMessages(15);
			handler.removeMessages(16);
		}
	}

	/**
	 * 判断消息是否存在
	 * 
	 * @param handler
	 * @param cmd
	 *            消息标识
	 * @return
	 */
	public static boolean hasWhat(Handler handler, String cmd) {
		boolean flag = false;
		if (handler == null || cmd == null) {
			return flag;
		}

		// Only the second code of each pair is checked. For "tm" that code fires at 2500 ms, so
		// this returns false during the last 500 ms while 21 is still queued.
		if ("dc".equals(cmd)) {
			flag = handler.hasMessages(24);
		} else if ("tm".equals(cmd)) {
			flag = handler.hasMessages(22);
		} else if ("qa".equals(cmd)) {
			flag = handler.hasMessages(2);
		} else if ("qg".equals(cmd)) {
			flag = handler.hasMessages(4);
		} else if ("cd".equals(cmd)) {
			flag = handler.hasMessages(16);
		}

		return flag;
	}

	/**
	 * 发送命令消息
	 * 
	 * @param handler
	 * @param cmd
	 *            消息标识
	 * @param buf
	 */
	public static void send(Handler handler, String cmd, byte[] buf) {
		if (handler == null || cmd == null) {
			return;
		}

		if ("tm".equals(cmd)) {
			// Clearing both codes first leaves at most one pending pair per command, so a repeated
			// send restarts both timers.
			if (handler.hasMessages(21)) {
				handler.removeMessages(21);
			}
			if (handler.hasMessages(22)) {
				handler.removeMessages(22);
			}

			Message msg = handler.obtainMessage();
			// The array is stored by reference, not copied.
			msg.obj = buf;
			msg.what = 21;
			handler.sendMessageDelayed(msg, 3 * 1000);
			// 22 fires 500 ms before 21 (2500 ms against 3000 ms).
			handler.sendEmptyMessageDelayed(22, 2500);
		} else if ("cd".equals(cmd)) {
			if (handler.hasMessages(15)) {
				handler.removeMessages(15);
			}
			if (handler.hasMessages(16)) {
				handler.removeMessages(16);
			}
			Message msg = handler.obtainMessage();
			msg.obj = buf;
			msg.what = 15;
			handler.sendMessageDelayed(msg, 3 * 1000);
			handler.sendEmptyMessageDelayed(16, 2500);
		}
	}
}
