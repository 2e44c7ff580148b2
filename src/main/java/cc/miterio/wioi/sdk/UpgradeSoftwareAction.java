/*
 * Sends a software upgrade payload to a device and forwards the device's answer. upgradeSoft
 * registers this listener and stores the uid. On a worker thread it then arms the BaseAction
 * message keyed "us" before sending. onDeviceGrade cancels that message for a matching uid and
 * passes result and packets to the callback. handleMsg reports -1 with null packets when
 * What.DP_TIMEOUT_WHAT arrives.
 */
package cc.miterio.wioi.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import cc.miterio.bywioi.constants.What;

public class UpgradeSoftwareAction extends BaseAction implements ICmdListener.USListener {
	
	private static final String TAG = "UpgradeSoftwareAction";
	


	public interface onUpgradeSoftware {
		public void upgradeSoftware(int result, String uid,
				byte[] packets);
	}

	private onUpgradeSoftware upgradeSoft;
	private Context context;
	private String uid;
	public void setUpgradeSoftware(onUpgradeSoftware upgradeSoft) {
		this.upgradeSoft = upgradeSoft;
	}

	public UpgradeSoftwareAction(Context context) {
		this.context = context;
	}

	public void upgradeSoft(final String uid, final String payload) {
		CmdListenerManage.getInstance().addUsListener(this);
		this.uid = uid;
		new Thread(){
			public void run() {
				Map<String, Object> searchMap = new HashMap<String, Object>();
				searchMap.put("payload", payload);
				sendMsg(searchMap, "us");
				send(payload, uid, 0);
			};
		}.start();

	}

	@Override
	public void onDeviceGrade(String uid, int result, byte[] packets) {
		// This unbraced if guards the whole try block, so answers for other devices are ignored
		// entirely.
		if(this.uid.equals(uid))
		try {
			removeMsg("us");
			if (upgradeSoft != null) {
				upgradeSoft.upgradeSoftware(result, uid, packets);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleMsg(Map<String, Object> searchMap, int what) {
		if (what == What.DP_RESEND_WHAT && hasWhat("dp")) {
			if (null != searchMap) {
				String payload = (String) searchMap
						.get("payload");
			}
		} else if (what == What.DP_TIMEOUT_WHAT) {
			if (upgradeSoft != null)
				upgradeSoft.upgradeSoftware(-1, uid, null);
		}
	}

	@Override
	public void mFinish() {
		// The callback is cleared before unregistering, so late answers and timeouts report
		// nothing.
		upgradeSoft = null;
		CmdListenerManage.getInstance().removeUsListener(this);
	}
}
