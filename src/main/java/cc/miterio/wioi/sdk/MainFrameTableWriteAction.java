/*
 * Writes a table on a device and waits for the matching reply. tableWrite registers as a write
 * listener, stores the payload under the "t2" key and sends it on a background thread. handleMsg
 * resends while "t2" is pending and reports -1 on timeout. onTableWrite matches the reply by uid
 * and Timestamp and reports 0. Callbacks fire only for the heads "t2" and "t3".
 */
package cc.miterio.wioi.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import cc.miterio.bywioi.constants.What;

public class MainFrameTableWriteAction extends BaseAction implements ICmdListener.TableWriteListener {

	private Context context;
	private onTableWrite tableWrite;
	private String timeStmap;
	private String uid;
	private String head;

	public void setTableWrite(onTableWrite tableWrite) {
		this.tableWrite = tableWrite;
	}
	
	public MainFrameTableWriteAction(Context context) {
		this.context = context;
	}

	public void tableWrite(String uid, String head,String timeStmap, final String payload) {
		CmdListenerManage.getInstance().addTwListener(this);
		this.uid = uid;
		this.timeStmap = timeStmap;
		this.head = head;
		new Thread(){
			@Override
			public void run() {
				Map<String, Object> searchMap = new HashMap<>();
				searchMap.put("payload", payload);
				sendMsg(searchMap, "t2");
				send(payload, uid, 0);
			};
		}.start();
	}

	@Override
	public void onTableWrite(String uid, JSONObject object, byte[] buff) {
			// The reply JSON is parsed from buff and object is not read. A reply with no
			// Timestamp, or a different one, is ignored and resending goes on.
			if (this.uid.equals(uid) && this.head.equals(head)) {
				try {
					JSONObject obj=new JSONObject(new String(buff));
					if(obj.has("Timestamp")){
						String timestamp=obj.getString("Timestamp");
						if(timestamp.equals(timeStmap)){
							removeMsg("t2");
							if(tableWrite!=null){
								if("t2".equals(head)){
									tableWrite.tableWrite(0, uid, obj);
								}
								if("t3".equals(head)){
									tableWrite.tableWrite(0, uid, obj);
								}
							}
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	}

	@Override
	public void handleMsg(Map<String, Object> searchMap, int what) {
		// Pending state uses the "t2" key for both heads.
		if (what == What.TW_RESEND_WHAT && hasWhat("t2")) {
			if (searchMap != null) {
				String payload = (String) searchMap.get("payload");
				send(payload, uid, 0);
			}
		} else if (what == What.TW_TIMEOUT_WHAT) {
			if (tableWrite != null) {
				if("t2".equals(head)){
					tableWrite.tableWrite(-1, uid, null);
				}
				if("t3".equals(head)){
					tableWrite.tableWrite(-1, uid, null);
				}
			}
		}

	}

	@Override
	public void mFinish() {
		removeAllMsg();
		CmdListenerManage.getInstance().removeTwListener(this);
		tableWrite = null;
		context = null;
	}

	public static interface onTableWrite {

		public void tableWrite(int result, String uid,JSONObject obj);

	}
}
