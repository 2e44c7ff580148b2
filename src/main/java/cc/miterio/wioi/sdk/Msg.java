package cc.miterio.wioi.sdk;

import android.os.Handler;
import android.os.Message;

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
		// Clears earlier timers for the same command first, so resending restarts the wait rather
		// than stacking a second timeout.
		remove(handler,cmd);//先移除
		// Each command posts a first message carrying map and a second empty one as its timeout;
		// e.g. "cl" posts 5 at 3000 ms and 6 at 5000 ms.
		if ("cl".equals(cmd)) {
			Message msg = handler.obtainMessage();
			msg.obj=map;
			msg.what = 5;
			handler.sendMessageDelayed(msg, 3000);
			handler.sendEmptyMessageDelayed(6,5000);
		}
		if ("dc".equals(cmd)) {
			Message msg = handler.obtainMessage();
			msg.obj=map;
			msg.what = 23;
			handler.sendMessageDelayed(msg, 3000);
			handler.sendEmptyMessageDelayed(24,5000);
		}
		if ("ld".equals(cmd)) {
			Message msg = handler.obtainMessage();
			msg.obj=map;
			msg.what = 265;
			handler.sendMessageDelayed(msg, 3000);
			handler.sendEmptyMessageDelayed(266,5000);
		}
		if ("mt".equals(cmd)) {
			Message msg = handler.obtainMessage();
			msg.obj=map;
			msg.what = 267;
			handler.sendMessageDelayed(msg, 3000);
			handler.sendEmptyMessageDelayed(268,6000);
		}
		if ("dp".equals(cmd)) {
			Message msg = handler.obtainMessage();
			msg.obj=map;
			msg.what = 271;
			handler.sendMessageDelayed(msg,  6000);
			handler.sendEmptyMessageDelayed(272,6000);
		}
		// "us" and "u1" share what 31 and 32, so one cancels the other's timers.
		if ("us".equals(cmd)) {
			Message msg = handler.obtainMessage();
			msg.obj=map;
			msg.what = 31;
			handler.sendMessageDelayed(msg, 10000);
			handler.sendEmptyMessageDelayed(32,40000);
		}
		if ("bd".equals(cmd)) {
			Message msg = handler.obtainMessage();
			msg.obj=map;
			msg.what = 269;
			handler.sendMessageDelayed(msg, 3000);
			handler.sendEmptyMessageDelayed(270,6000);
		}
		// For "t2" the map message 274 arrives at 5000 ms, after the empty 273 at 6000 ms's... no:
		// 274 comes at 5000 ms, 273 at 6000 ms.
		if ("t2".equals(cmd)) {
			Message msg = handler.obtainMessage();
			msg.obj=map;
			msg.what = 274;
			handler.sendMessageDelayed(msg, 3000+2*1000);
			handler.sendEmptyMessageDelayed(273,6000);
		}
		if ("ao".equals(cmd)) {
			Message msg = handler.obtainMessage();
			msg.obj=map;
			msg.what = 275;
			handler.sendMessageDelayed(msg, 3000+2*1000);
			handler.sendEmptyMessageDelayed(276,6000);
		}
		if ("u1".equals(cmd)) {
			Message msg = handler.obtainMessage();
			msg.obj=map;
			msg.what = 31;
			handler.sendMessageDelayed(msg, 10000);
			handler.sendEmptyMessageDelayed(32,40000);
		}
		// For "rs" the timeout 44 at 6000 ms fires before the map message 43 at 10000 ms.
		if ("rs".equals(cmd)) {
			Message msg = handler.obtainMessage();
			msg.obj=map;
			msg.what = 43;
			handler.sendMessageDelayed(msg, 10000);
			handler.sendEmptyMessageDelayed(44,6000);
		}
		// "p3" posts only the timeout 278; the obtained message is never sent.
		if ("p3".equals(cmd)) {
			Message msg = handler.obtainMessage();
			msg.obj=map;
			handler.sendEmptyMessageDelayed(278,6000);
		}
		//配网成功超时
		if ("tf".equals(cmd)) {
			Message msg = handler.obtainMessage();
			msg.obj=map;
			msg.what=280;
			handler.sendMessageDelayed(msg,10000);
			handler.sendEmptyMessageDelayed(279,6000);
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
				if (handler.hasMessages(5)) {
					handler.removeMessages(5);
				}
				if (handler.hasMessages(6)) {
					handler.removeMessages(6);
				}
			}
		}
		if ("dc".equals(cmd)) {
			if (handler != null) {
				if (handler.hasMessages(23)) {
					handler.removeMessages(23);
				}
				if (handler.hasMessages(24)) {
					handler.removeMessages(24);
				}
			}
		}
		if ("mt".equals(cmd)) {
			if (handler != null) {
				handler.removeMessages(267);
				if (handler.hasMessages(268)) {
					handler.removeMessages(268);
				}
			}
		}
		if ("dp".equals(cmd)) {
			if (handler != null) {
				handler.removeMessages(271);
				handler.removeMessages(272);
			}
		}
		if ("us".equals(cmd)) {
			if (handler != null) {
				handler.removeMessages(31);
				handler.removeMessages(32);
			}
		}
		if ("bd".equals(cmd)) {
			if (handler != null) {
				if (handler.hasMessages(269)) {
					handler.removeMessages(269);
				}
				if (handler.hasMessages(270)) {
					handler.removeMessages(270);
				}
			}
		}
		if ("t2".equals(cmd)) {
			if (handler != null) {
				handler.removeMessages(274);
				handler.removeMessages(273);
			}
		}
		if ("ao".equals(cmd)) {
			if (handler != null) {
				handler.removeMessages(275);
				handler.removeMessages(276);
			}
		}
		if ("u1".equals(cmd)) {
			if (handler != null) {
				handler.removeMessages(31);
				handler.removeMessages(32);
			}
		}
		if ("rs".equals(cmd)) {
			if (handler != null) {
				handler.removeMessages(43);
				handler.removeMessages(44);
			}
		}
		if ("p3".equals(cmd)) {
			if (handler != null) {
				handler.removeMessages(278);
			}
		}
		// "ld" removes only its timeout 266; a pending 265 is still delivered.
		if ("ld".equals(cmd)) {
			if (handler != null) {
				if (handler.hasMessages(266)) {
					handler.removeMessages(266);
				}
			}
		}
		//配网发是否成功的查询指令
		if ("tf".equals(cmd)) {
			if (handler != null) {
				if(handler.hasMessages(279)) {
					handler.removeMessages(279);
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
			b = handler.hasMessages(6);
		}
		if ("dc".equals(cmd)) {
			b = handler.hasMessages(24);
		}
		if ("ld".equals(cmd)) {
			b = handler.hasMessages(266);
		}
		if ("mt".equals(cmd)) {
			b = handler.hasMessages(268);
		}
		if ("dp".equals(cmd)) {
			b = handler.hasMessages(272);
		}
		if ("t2".equals(cmd)) {
			b = handler.hasMessages(273);
		}
		if ("bd".equals(cmd)) {
			b = handler.hasMessages(270);
		}
		if ("ao".equals(cmd)) {
			b = handler.hasMessages(276);
		}
		if ("rs".equals(cmd)) {
			b = handler.hasMessages(44);
		}
		if ("p3".equals(cmd)) {
			b = handler.hasMessages(278);
		}
		if("tf".equals(cmd)){
			b = handler.hasMessages(279);
		}
		return b;
	}
}
