/*
 * Requests a table read from one device and forwards the matching JSON reply to an
 * IReadTableVersion callback. tableRead stores the parameters, registers for table-read replies
 * and sends a command stamped with a fresh timestamp. onTableRead passes on only replies whose N
 * is 1 and whose Timestamp equals that stamp. mFinish unregisters and drops the callback.
 */
package cc.miterio.wioi.sdk;

import android.os.Handler;
import android.os.Message;

import cc.miterio.wioi.sdk.bo.ReadTableParam;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class TableReadVersionAction implements ICmdListener.TableReadListener {

	private static String TAG = TableReadAction.class.getSimpleName();

	private IReadTableVersion rtVersion;
	public void setRtVersion(IReadTableVersion rtVersion) {
		this.rtVersion = rtVersion;
	}

	public interface IReadTableVersion  {
		void onReadTableVersion(String jsonVal,String uid);
	}
	private String deviceId;
	private ReadTableParam readParam;

	public void tableRead(ReadTableParam param, String deviceId) {
		this.readParam = param;
		this.deviceId = deviceId;
		CmdListenerManage.getInstance().addTrListener(this);
		doReadTable();
	}
	
	private String timeStamp;
	private void doReadTable(){
		// The stamp is kept so onTableRead can match the reply to this request; a new call
		// replaces it, so replies to older requests are ignored.
		timeStamp =DateUtil.getTimeStamp();
		String cmd = CmdManager.readTableCmd(timeStamp, readParam);
		send(cmd, deviceId);
	}
	
	public void mFinish(){
		CmdListenerManage.getInstance().removeTrListener(this);
		rtVersion = null;
	}

	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: {
				}
			}
		};
	};
	
	public int send(final String cmd, final String uid){
		new Thread() {
			public void run() {
				int ret = Native.getInstance().wioiSendPayload(uid, cmd,0);
				LogUtil.e("LogMinaService 发了一次");
				if (ret != 0) {
					LogUtil.e("LogMinaService 又发了一次");
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
					Native.getInstance().wioiSendPayload(uid, cmd,0);
				}
			}
		}.start();
		return 0;
	}


	@Override
	public void onTableRead(String uid, String jsonVal) {
		// Invalid JSON or a missing N or Timestamp key throws into the empty catch, so no callback
		// is made.
		try {
			JSONObject obj = new JSONObject(jsonVal);
			int n = obj.getInt("N");
			String timestamp = obj.getString("Timestamp");
			if (n==1 && timestamp.equals(timeStamp) ) {
				if (rtVersion != null) {
					rtVersion.onReadTableVersion(jsonVal,uid);
				}
			}
		} catch (Exception e) {
		}

		
	}
}
