/*
 * Schedules and cancels per-command resend and timeout messages on a caller's Handler. For most
 * commands, send posts a resend message carrying the map and an empty timeout message, each after
 * a fixed delay in milliseconds; for "p3" it posts only the timeout. send calls remove for the
 * same command before posting anything. remove cancels that command's queued messages, and hasWhat
 * reports whether its timeout is still pending. A null handler or command, or a command not
 * listed, makes send and remove do nothing and hasWhat return false.
 */
package cc.miterio.wioi.sdk;

import android.os.Handler;
import android.os.Message;

import cc.miterio.bywioi.constants.What;

import java.util.Map;

/**
 * 消息传递管理器
 */
public class Msg {
	/**
	 * 发送消息
	 *
	 * @param handler
	 * @param cmd
	 * @param map
	 */
	public static void send(Handler handler, String cmd,
			Map<String, Object> map) {
		if(handler==null)
			return;
		if(cmd==null)
			return;
		// Every listed command's timeout is cancelled here, so each call restarts the timeout
		// delay from now.
		remove(handler,cmd);//先移除
		// Example for "cl": the resend with the map arrives at 3000 ms and the empty timeout at
		// 5000 ms, unless remove runs first.
		if ("cl".equals(cmd)) {
			Message msg = handler.obtainMessage();
			msg.obj=map;
			msg.what = What.CL_RESEND_WHAT;
			handler.sendMessageDelayed(msg, 3000);
			handler.sendEmptyMessageDelayed(What.CL_TIMEOUT_WHAT,5000);
		}
		if ("dc".equals(cmd)) {
			Message msg = handler.obtainMessage();
			msg.obj=map;
			msg.what = What.DC_RESEND_WHAT;
			handler.sendMessageDelayed(msg, 3000);
			handler.sendEmptyMessageDelayed(What.DC_TIMEOUT_WHAT,5000);
		}
		if ("ld".equals(cmd)) {
			Message msg = handler.obtainMessage();
			msg.obj=map;
			msg.what = What.LD_RESEND_WHAT;
			handler.sendMessageDelayed(msg, 3000);
			handler.sendEmptyMessageDelayed(What.LD_TIMEOUT_WHAT,5000);
		}
		if ("mt".equals(cmd)) {
			Message msg = handler.obtainMessage();
			msg.obj=map;
			msg.what = What.MT_RESEND_WHAT;
			handler.sendMessageDelayed(msg, 3000);
			handler.sendEmptyMessageDelayed(What.MT_TIMEOUT_WHAT,6000);
		}
		if ("dp".equals(cmd)) {
			Message msg = handler.obtainMessage();
			msg.obj=map;
			msg.what = What.DP_RESEND_WHAT;
			// For "dp" both messages are due at the same 6000 ms.
			handler.sendMessageDelayed(msg,  6000);
			handler.sendEmptyMessageDelayed(What.DP_TIMEOUT_WHAT,6000);
		}
		if ("us".equals(cmd)) {
			Message msg = handler.obtainMessage();
			msg.obj=map;
			msg.what = What.US_RESEND_WHAT;
			// "us" waits longest: resend at 10000 ms, timeout at 40000 ms.
			handler.sendMessageDelayed(msg, 10000);
			handler.sendEmptyMessageDelayed(What.US_TIMEOUT_WHAT,40000);
		}
		if ("bd".equals(cmd)) {
			Message msg = handler.obtainMessage();
			msg.obj=map;
			msg.what = What.BD_RESEND_WHAT;
			handler.sendMessageDelayed(msg, 3000);
			handler.sendEmptyMessageDelayed(What.BD_TIMEOUT_WHAT,6000);
		}
		// For "t2" the map message 274 comes at 5000 ms, the empty 273 at 6000 ms.
		if ("t2".equals(cmd)) {
			Message msg = handler.obtainMessage();
			msg.obj=map;
			msg.what = What.TW_RESEND_WHAT;
			handler.sendMessageDelayed(msg, 3000+2*1000);
			handler.sendEmptyMessageDelayed(What.TW_TIMEOUT_WHAT,6000);
		}
		if ("ao".equals(cmd)) {
			Message msg = handler.obtainMessage();
			msg.obj=map;
			msg.what = What.AO_RESEND_WHAT;
			handler.sendMessageDelayed(msg, 3000+2*1000);
			handler.sendEmptyMessageDelayed(What.AO_TIMEOUT_WHAT,6000);
		}
		if ("u1".equals(cmd)) {
			Message msg = handler.obtainMessage();
			msg.obj=map;
			// "u1" posts the same what values as "us", so the two share one pair of pending
			// messages, and a send or remove for either replaces or clears the other's.
			msg.what = What.US_RESEND_WHAT;
			handler.sendMessageDelayed(msg, 10000);
			handler.sendEmptyMessageDelayed(What.US_TIMEOUT_WHAT,40000);
		}
		if ("rs".equals(cmd)) {
			Message msg = handler.obtainMessage();
			msg.obj=map;
			msg.what = What.RS_RESEND_WHAT;
			handler.sendMessageDelayed(msg, 10000);
			// For "rs" the timeout at 6000 ms is due before the resend at 10000 ms.
			handler.sendEmptyMessageDelayed(What.RS_TIMEOUT_WHAT,6000);
		}
		if ("p3".equals(cmd)) {
			Message msg = handler.obtainMessage();
			msg.obj=map;
			// "p3" queues only its timeout, after 6000 ms.
			handler.sendEmptyMessageDelayed(What.P3_TIMEOUT_WHAT,6000);
		}
		//配网成功超时
		if ("tf".equals(cmd)) {
			Message msg = handler.obtainMessage();
			msg.obj=map;
			msg.what=What.TF_RESEND_WHAT;
			// As with "rs", the timeout at 6000 ms is due before the resend at 10000 ms.
			handler.sendMessageDelayed(msg,10000);
			handler.sendEmptyMessageDelayed(What.TF_TIMEOUT_WHAT,6000);
		}
	}

	/**
	 * 移除消息
	 *
	 * @param handler
	 * @param cmd
	 */
	public static void remove(Handler handler, String cmd) {
		if(handler==null)
			return;
		if(cmd==null)
			return;
		if ("cl".equals(cmd)) {
			if (handler != null) {
				if (handler.hasMessages(What.CL_RESEND_WHAT)) {
					handler.removeMessages(What.CL_RESEND_WHAT);
				}
				if (handler.hasMessages(What.CL_TIMEOUT_WHAT)) {
					handler.removeMessages(What.CL_TIMEOUT_WHAT);
				}
			}
		}
		if ("dc".equals(cmd)) {
			if (handler != null) {
				if (handler.hasMessages(What.DC_RESEND_WHAT)) {
					handler.removeMessages(What.DC_RESEND_WHAT);
				}
				if (handler.hasMessages(What.DC_TIMEOUT_WHAT)) {
					handler.removeMessages(What.DC_TIMEOUT_WHAT);
				}
			}
		}
		if ("mt".equals(cmd)) {
			if (handler != null) {
				handler.removeMessages(What.MT_RESEND_WHAT);
				if (handler.hasMessages(What.MT_TIMEOUT_WHAT)) {
					handler.removeMessages(What.MT_TIMEOUT_WHAT);
				}
			}
		}
		if ("dp".equals(cmd)) {
			if (handler != null) {
				handler.removeMessages(What.DP_RESEND_WHAT);
				handler.removeMessages(What.DP_TIMEOUT_WHAT);
			}
		}
		if ("us".equals(cmd)) {
			if (handler != null) {
				handler.removeMessages(What.US_RESEND_WHAT);
				handler.removeMessages(What.US_TIMEOUT_WHAT);
			}
		}
		if ("bd".equals(cmd)) {
			if (handler != null) {
				if (handler.hasMessages(What.BD_RESEND_WHAT)) {
					handler.removeMessages(What.BD_RESEND_WHAT);
				}
				if (handler.hasMessages(What.BD_TIMEOUT_WHAT)) {
					handler.removeMessages(What.BD_TIMEOUT_WHAT);
				}
			}
		}
		if ("t2".equals(cmd)) {
			if (handler != null) {
				handler.removeMessages(What.TW_RESEND_WHAT);
				handler.removeMessages(What.TW_TIMEOUT_WHAT);
			}
		}
		if ("ao".equals(cmd)) {
			if (handler != null) {
				handler.removeMessages(What.AO_RESEND_WHAT);
				handler.removeMessages(What.AO_TIMEOUT_WHAT);
			}
		}
		// Clears the same pair as "us".
		if ("u1".equals(cmd)) {
			if (handler != null) {
				handler.removeMessages(What.US_RESEND_WHAT);
				handler.removeMessages(What.US_TIMEOUT_WHAT);
			}
		}
		if ("rs".equals(cmd)) {
			if (handler != null) {
				handler.removeMessages(What.RS_RESEND_WHAT);
				handler.removeMessages(What.RS_TIMEOUT_WHAT);
			}
		}
		if ("p3".equals(cmd)) {
			if (handler != null) {
				handler.removeMessages(What.P3_TIMEOUT_WHAT);
			}
		}
		if ("ld".equals(cmd)) {
			if (handler != null) {
				if (handler.hasMessages(What.LD_TIMEOUT_WHAT)) {
					handler.removeMessages(What.LD_TIMEOUT_WHAT);
				}
			}
		}
		//配网发是否成功的查询指令
		if ("tf".equals(cmd)) {
			if (handler != null) {
				if(handler.hasMessages(What.TF_TIMEOUT_WHAT)) {
					handler.removeMessages(What.TF_TIMEOUT_WHAT);
				}
			}
		}
	}

	/**
	 * 判断消息是否存在
	 *
	 * @param handler
	 * @param cmd
	 * @return
	 */
	public static boolean hasWhat(Handler handler, String cmd) {
		if(handler==null)
			return false;
		if(cmd==null)
			return false;
		// Tests only each command's timeout what; "us" and "u1" are absent and return false.
		boolean b = false;
		if ("cl".equals(cmd)) {
			b = handler.hasMessages(What.CL_TIMEOUT_WHAT);
		}
		if ("dc".equals(cmd)) {
			b = handler.hasMessages(What.DC_TIMEOUT_WHAT);
		}
		if ("ld".equals(cmd)) {
			b = handler.hasMessages(What.LD_TIMEOUT_WHAT);
		}
		if ("mt".equals(cmd)) {
			b = handler.hasMessages(What.MT_TIMEOUT_WHAT);
		}
		if ("dp".equals(cmd)) {
			b = handler.hasMessages(What.DP_TIMEOUT_WHAT);
		}
		if ("t2".equals(cmd)) {
			b = handler.hasMessages(What.TW_TIMEOUT_WHAT);
		}
		if ("bd".equals(cmd)) {
			b = handler.hasMessages(What.BD_TIMEOUT_WHAT);
		}
		if ("ao".equals(cmd)) {
			b = handler.hasMessages(What.AO_TIMEOUT_WHAT);
		}
		if ("rs".equals(cmd)) {
			b = handler.hasMessages(What.RS_TIMEOUT_WHAT);
		}
		if ("p3".equals(cmd)) {
			b = handler.hasMessages(What.P3_TIMEOUT_WHAT);
		}
		if("tf".equals(cmd)){
			b = handler.hasMessages(What.TF_TIMEOUT_WHAT);
		}
		return b;
	}
}
