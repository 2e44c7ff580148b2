/*
 * Runs one infrared learning exchange with a device. sendIrLearn registers for "dc" replies,
 * stores the payload for resending and sends it on a background thread. handleMsg resends while
 * "dc" is still pending and reports -1 on timeout. onDcDevice decodes the reply and reports
 * through onIrLearnCode, and mFinish drops the callback and unregisters.
 */
package cc.miterio.wioi.sdk;

import android.content.Context;

import cc.miterio.bywioi.constants.What;
import cc.miterio.bywioi.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class IRLearnAction extends BaseAction implements ICmdListener.DCListener {
	private String uid;
	private static final String TAG = "IRLearnAction";
	private Context context;
	
	public onIrLearnCode irLearnCode;
	
	public void setIrLearnCode(onIrLearnCode irLearnCode) {
		this.irLearnCode = irLearnCode;
	}
	
	public IRLearnAction(Context context) {
		this.context = context;
	}
	
	
	public void sendIrLearn(final String payload,String uid) {
		CmdListenerManage.getInstance().addDcListener(this);
		this.uid = uid;
		new Thread(){
			public void run() {
				Map<String,Object> searchMap = new HashMap<String, Object>();
				searchMap.put("payload", payload);
				sendMsg(searchMap, "dc");
				send(payload, uid, 1);
			};
		}.start();
		
	}

	@Override
	public void onDcDevice(String uid, byte[] playload) {
		// Replies for other devices are ignored; sendIrLearn must run first so uid is set.
		if (this.uid.equals(uid)) {
			removeMsg("dc");
			if (irLearnCode != null && playload != null && playload.length > 2) {
				int result = (playload[2] & 0xff);
				
				if (playload.length > 10 && result == 0) {
					int property_id = StringUtil.byte2Int2(playload, 5);
					if (property_id == 2) {
						int doLen = StringUtil.byte2Int2(playload, 8);
						int status = playload[10] & 0xff;
						String code = null;
						int pinlv = 0;
						// Reply layout: result at 2, property id at 5, data length at 8, status at
						// 10, frequency at 11, code from 13. With doLen 6 the code is 4 bytes at
						// 13–16, so the reply must be at least 17 bytes long. A nonzero status or
						// a shorter reply leaves code null and pinlv 0 but still reports result.
						if (status == 0 && doLen >= 2 && doLen - 2 <= playload.length - 13) {
							// two bytes of frequency, followed by the learned code
							pinlv = StringUtil.byte2Int2(playload, 11);
							byte[] irdata = new byte[doLen - 2];
							System.arraycopy(playload, 13, irdata, 0, doLen - 2);
							code = StringUtil.bytes2HexString(irdata);
							System.out.println(code);
						}
						irLearnCode.irLearnCode(result,uid, code, pinlv);
					}
				} else {
					// A success result in a reply of 10 bytes or fewer is reported as -1; a
					// nonzero result is passed on unchanged.
					irLearnCode.irLearnCode(result == 0 ? -1 : result, uid, null, 0);
				}
			} else if (irLearnCode != null) {
				irLearnCode.irLearnCode(-1, uid, null, 0);
			}
		}
	}

	@Override
	public void handleMsg(Map<String, Object> searchMap, int what) {
		if (what == What.DC_RESEND_WHAT && hasWhat("dc")) {
			if (searchMap != null) {
				String payload = (String) searchMap.get("payload");
				send(payload, uid, 1);
			}
		}else if(what==What.DC_TIMEOUT_WHAT){
			if (irLearnCode != null) {
				irLearnCode.irLearnCode(-1, uid, "",0);
			}
		}
	}
	
	@Override
	public void mFinish() {
		irLearnCode = null;
		CmdListenerManage.getInstance().removeDcListener(this);
	}
	
	public static interface onIrLearnCode {
		
		public void irLearnCode(int result,String uid,String code,int pinlv);
		
	}
	
}
