/*
 * Sends a timer operation payload to a device and reports the reply or a timeout through
 * onTimeOperation. sendTimeOperation registers this listener and records uid and type. On a worker
 * thread it then arms the BaseAction message keyed "to" before sending. A reply for the same uid
 * cancels that message and is parsed according to type. If the timeout message fires first,
 * handleMsg reports -1.
 */
package cc.miterio.wioi.sdk;

import android.content.Context;

import cc.miterio.bywioi.constants.What;
import cc.miterio.bywioi.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimerOperationAction extends BaseAction implements ICmdListener.TOListener {

	private static final String TAG = "TimerOperationAction";

	public interface onTimeOperation {
		public void toOperation(int result, String uid, int tableNo,
				List<Integer> packetNo, String version);
	}

	public onTimeOperation timeOperation;
	private Context context;
	private String uid;
	private int type;

	public void setTimeOperation(onTimeOperation timeOperation) {
		this.timeOperation = timeOperation;
	}

	public TimerOperationAction(Context context) {
		this.context = context;
	}

	public void sendTimeOperation(int type, final String payload,
			final String uid) {
		CmdListenerManage.getInstance().addToListener(this);
		this.uid = uid;
		this.type = type;
		new Thread() {
			public void run() {
				Map<String, Object> searchMap = new HashMap<String, Object>();
				searchMap.put("payload", payload);
				sendMsg(searchMap, "to");
				send(payload, uid, 1);
			}
		}.start();
	}

	@Override
	public void onTimerOperation(String uid, byte[] buff) {
		// Replies for other devices are ignored and do not cancel the pending timeout.
		if (this.uid.equals(uid)) {
			removeMsg("to");
			if (timeOperation != null) {
				// Byte 2 is the status. A buffer of three bytes or fewer gives -1, which is
				// reported as failure.
				int result = (buff != null && buff.length > 2) ? buff[2] & 0xff : -1;
				// Byte 9 is a count, followed by that many bytes and then four more. The length
				// check therefore needs count + 14 bytes. With a count of 3, bytes 10–12 go to the
				// list, bytes 13–16 hold mode, wind, sweep and temperature, and at least 17 bytes
				// are required.
				if (result == 0 && (type == 0 || type == 1)
						&& buff.length > 9
						&& buff.length >= (buff[9] & 0xff) + 14) {
					int tableNo = StringUtil.byte2Int2(buff, 3);
					int irlLen = buff[9] & 0xff;
					List<Integer> list = new ArrayList<Integer>();
					StringBuffer strings = new StringBuffer();
					// Values are joined as decimal text with no separator. A count of 2 with bytes
					// 5 and 12, followed by 1, 0, 2 and 25, gives "25121025".
					strings.append(irlLen + "");
					for (int k = 0; k < irlLen; k++) {
						int le = buff[k + 10] & 0xff;
						list.add(le);
						strings.append(le + "");
					}
					int model = buff[irlLen + 10] & 0xff;
					strings.append(model + "");
					int wind = buff[irlLen + 11] & 0xff;
					strings.append(wind + "");
					int sweep = buff[irlLen + 12] & 0xff;
					strings.append(sweep + "");
					int temp = buff[irlLen + 13] & 0xff;
					strings.append(temp + "");
					String payload = strings.toString();
					timeOperation.toOperation(0, uid, tableNo, list, payload);
				} else if (result == 0 && type == 2) {
					timeOperation.toOperation(0, uid, -1, null, null);
				} else {
					timeOperation.toOperation(-1, uid, -1, null, null);
				}
			}
		}
	}

	@Override
	public void handleMsg(Map<String, Object> searchMap, int what) {
		if (what == What.TO_RESEND_WHAT && hasWhat("to")) {
			if (null != searchMap) {
				String payload = (String) searchMap
						.get("payload");
			}
		} else {
			// A timeout is reported with the same -1 result as a failed reply.
			if (what == What.TO_TIMEOUT_WHAT) {
				if (timeOperation != null) {
					timeOperation.toOperation(-1, uid, -1, null, null);
				}
			}
		}
	}

	@Override
	public void mFinish() {
		this.timeOperation = null;
		CmdListenerManage.getInstance().removeToListener(this);
	}

}
