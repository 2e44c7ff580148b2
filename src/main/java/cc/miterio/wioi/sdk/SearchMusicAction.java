/*
 * Sends a query payload to one device and reports the JSON header of the matching transparent
 * reply through onSearchMusicBg. deviceProperty registers with CmdListenerManage, stores uid, head
 * and timestamp, then on a new thread queues a "tf" message and sends. A matching reply answers 0
 * with its header. A timeout answers -1, but only when head was "tf".
 */
package cc.miterio.wioi.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import cc.miterio.bywioi.constants.What;

/**
 * 音乐闹钟查询 接口 <br />
 */
public class SearchMusicAction extends BaseAction implements ICmdListener.TFListener {

	private static final String TAG = "DevicePropertyAction";


	private Context context;
	private String uid;
	private String timeStmap;
	private String head;
	public SearchMusicAction(Context context) {
		this.context = context;
	}

	/**
	 * 音乐查询回调
	 */
	public interface onSearchMusicBg {
		void onSearchCallBack(int result, String uid, JSONObject jsonObject);
	}

	private onSearchMusicBg searchMusicBg;

	public void setSearchMusicBg(onSearchMusicBg searchMusicBg) {
		this.searchMusicBg = searchMusicBg;
	}


	/**
	 * Registers without sending. Until deviceProperty sets uid, onTransparent matches no reply.
	 */
	public void addListener() {
		CmdListenerManage.getInstance().addTFListener(this);
	}

	/**
	 * 发送查询数据
	 *
	 * @param uid 设备uid
	 * @param head 请求头，用作标示
	 * @param timeStmap 时间戳
	 * @param payload 发送数据
	 */
	public void deviceProperty(final String uid, final String head, final String timeStmap,final String payload) {
		CmdListenerManage.getInstance().addTFListener(this);
		this.uid = uid;
		this.timeStmap = timeStmap;
		this.head = head;
		new Thread() {
			@Override
			public void run() {
				Map<String, Object> searchMap = new HashMap<String, Object>();
				searchMap.put("payload", payload);
				sendMsg(searchMap, "tf");
				send(payload, uid, 0);
			}

		}.start();
	}



	@Override
	public void handleMsg(Map<String, Object> searchMap, int what) {
		if (what == What.TF_RESEND_WHAT && hasWhat("tf")) {
		}else if(what == What.TF_TIMEOUT_WHAT){
			if (searchMusicBg != null && "tf".equals(head))
				searchMusicBg.onSearchCallBack(-1, uid, null);
		}

	}

	@Override
	public void mFinish() {
		removeAllMsg();
		CmdListenerManage.getInstance().removeTfListener(this);
		searchMusicBg = null;
		context = null;
	}

	@Override
	public void onTransparent(String uid, JSONObject head, byte[] buff) {
		// This head is the reply's JSON header, not the head field. A null header is ignored,
		// which leaves the "tf" timeout pending.
		if (this.uid != null && this.uid.equals(uid)&& head != null) {
			removeMsg("tf");
			if (searchMusicBg != null) {
				searchMusicBg.onSearchCallBack(0, uid, head);
			}
		}
	}
}
