/*
 * Schedules, checks and cancels paired delayed Handler messages, a resend and a timeout, keyed by
 * a short command string ("dc", "tm", "qa", "qg", "cd"). Their only shared state is the given
 * Handler's message queue. send arms both messages only for "tm" and "cd", hasWhat looks only at
 * the timeout message, and remove clears both, so a caller can cancel a pending resend/timeout
 * pair once it no longer needs it.
 */
package cc.miterio.bywioi.util;

import android.os.Handler;
import android.os.Message;

import cc.miterio.bywioi.constants.What;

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
		// A null handler or command, or any unlisted command string, leaves the queue untouched.
		if (handler == null || cmd == null) {
			return;
		}

		// 每个标识对应两个消息 what
		if ("dc".equals(cmd)) {
			handler.removeMessages(What.DC_RESEND_WHAT);
			handler.removeMessages(What.DC_TIMEOUT_WHAT);
		} else if ("tm".equals(cmd)) {
			handler.removeMessages(What.TM_RESEND_WHAT);
			handler.removeMessages(What.TM_TIMEOUT_WHAT);
		} else if ("qa".equals(cmd)) {
			handler.removeMessages(What.QA_RESEND_WHAT);
			handler.removeMessages(What.QA_TIMEOUT_WHAT);
		} else if ("qg".equals(cmd)) {
			handler.removeMessages(What.QG_RESEND_WHAT);
			handler.removeMessages(What.QG_TIMEOUT_WHAT);
		} else if ("cd".equals(cmd)) {
			handler.removeMessages(What.CD_RESEND_WHAT);
			handler.removeMessages(What.CD_TIMEOUT_WHAT);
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
		// Stays false for a null argument or an unknown command.
		boolean flag = false;
		if (handler == null || cmd == null) {
			return flag;
		}

		if ("dc".equals(cmd)) {
			// Only the timeout message is checked, so a pending resend alone reports false.
			flag = handler.hasMessages(What.DC_TIMEOUT_WHAT);
		} else if ("tm".equals(cmd)) {
			flag = handler.hasMessages(What.TM_TIMEOUT_WHAT);
		} else if ("qa".equals(cmd)) {
			flag = handler.hasMessages(What.QA_TIMEOUT_WHAT);
		} else if ("qg".equals(cmd)) {
			flag = handler.hasMessages(What.QG_TIMEOUT_WHAT);
		} else if ("cd".equals(cmd)) {
			flag = handler.hasMessages(What.CD_TIMEOUT_WHAT);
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
			// Clearing any earlier pair first keeps at most one resend and one timeout pending per
			// command.
			if (handler.hasMessages(What.TM_RESEND_WHAT)) {
				handler.removeMessages(What.TM_RESEND_WHAT);
			}
			if (handler.hasMessages(What.TM_TIMEOUT_WHAT)) {
				handler.removeMessages(What.TM_TIMEOUT_WHAT);
			}

			Message msg = handler.obtainMessage();
			// The buffer travels with the resend message for its handler to use.
			msg.obj = buf;
			msg.what = What.TM_RESEND_WHAT;
			handler.sendMessageDelayed(msg, 3 * 1000);
			// With 2500 ms against 3000 ms, the timeout message is due 500 ms before the resend.
			handler.sendEmptyMessageDelayed(What.TM_TIMEOUT_WHAT, 2500);
		} else if ("cd".equals(cmd)) {
			if (handler.hasMessages(What.CD_RESEND_WHAT)) {
				handler.removeMessages(What.CD_RESEND_WHAT);
			}
			if (handler.hasMessages(What.CD_TIMEOUT_WHAT)) {
				handler.removeMessages(What.CD_TIMEOUT_WHAT);
			}
			Message msg = handler.obtainMessage();
			msg.obj = buf;
			msg.what = What.CD_RESEND_WHAT;
			handler.sendMessageDelayed(msg, 3 * 1000);
			handler.sendEmptyMessageDelayed(What.CD_TIMEOUT_WHAT, 2500);
		}
	}
}
