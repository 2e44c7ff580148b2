/*
 * Downloads the user's messages from the server in pages of 50, stores each one as an unread
 * MesgRecord and announces the end of a sync on the event bus. getUnReadMess sends the first
 * request, and every response lands in getHomeRoomSaveCallBack. That callback saves the page and,
 * whenever the page was not empty, requests again with the received "i" values as "s". It posts
 * TYPE_SYNC_FINISH unless the page was full. The singleton's isSend, uids and macs are shared by
 * all calls. dealLoadingRefresh separately sets hasSynchronized and posts TYPE_LOADING_CHANGE
 * about 20 seconds later.
 */
package cc.miterio.bywioi.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cc.miterio.base.event.EventHelper;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.MesgRecordDao;
import cc.miterio.bywioi.mainframe.model.MesgRecord;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.event.MessageSyncEvent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

public class MessageManage {

	public static final int MESSAGE_REFRESH_LOADING_MSG = 0x06;
	public static final int MESSAGE_REFRESH_LOADING_TIME = 60 * 1000;

	private static MessageManage instance;
	private static final String getMessage = Constant.NEWWEB
			+ Constant.MESSAGEGET;

	private Context context;
	private HostSubDevInfoDao hostSubDevInfoDao;
	private WifiDevicesDao wifiDevicesDao;
	private static List<MessageCallBack> messageCallBackListeners = new CopyOnWriteArrayList<MessageCallBack>();

	/**
	 * 消息是否同步过 ,只记录这次app进程
	 */
	public static boolean hasSynchronized = false;
	private MesgRecordDao mesgRecordDao;

	private MessageManage(Context context) {
		this.context = context;
		hostSubDevInfoDao = new HostSubDevInfoDao(context);
		wifiDevicesDao = new WifiDevicesDao(context);
		mesgRecordDao = new MesgRecordDao(context);
	}

	/**
	 * Lazily builds the one instance with MicroSmartApplication.getInstance() as its Context; both
	 * the method and the inner block lock MessageManage.class.
	 */
	public static final synchronized MessageManage getInstance() {
		if (instance == null) {
			synchronized (MessageManage.class) {
				if (instance == null) {
					instance = new MessageManage(MicroSmartApplication
							.getInstance());
				}
			}
		}
		return instance;
	}

	/**
	 * True only when the last page held Number records, which means paging continues and finish is
	 * not posted yet.
	 */
	private boolean isSend;

	private String[] macs = null;

	private String[] uids = null;

	/**
	 * Any exception here, including from the token or DAO calls, is only printed, so no finish
	 * event follows; this first request carries no "s" parameter.
	 */
	public void getUnReadMess() {
		try {
			isSend = false;
			uids = wifiDevicesDao.selAllMainFrames(); // 获取所有主机用户编号
			if (uids != null) {
				macs = hostSubDevInfoDao.selAllDeviceOnlymacAddr(uids); // 在获取所有子设备地址号
			}
			RequestParams params = new RequestParams("UTF-8");
			params.addQueryStringParameter("appId", Constant.APPID);
			String tokeId = MicroSmartApplication.getInstance().getAccessToken(
					2);
			params.addQueryStringParameter("accessToken", tokeId);
			org.json.JSONObject object = new org.json.JSONObject();
			object.put("s", 0);
			params.addQueryStringParameter("r", object.toString());
			// Page size; the callback compares the returned record count with this same Number.
			params.addQueryStringParameter("m", "" + Number);
			HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack,
					getMessage, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int Number = 50;

	BaseRequestCallBack<JSONObject> getHomeRoomSaveCallBack = new BaseRequestCallBack<JSONObject>(
			JSONObject.class) {

		@Override
		public void successCallBack(JSONObject result) {
			try {
				// Only errorCode 0 has a case, so any other code saves nothing and posts no event;
				// a thrown parse error is likewise only printed.
				int value = result.getIntValue("errorCode");
				switch (value) {
				case 0:
					JSONObject objec = result.getJSONObject("result");
					JSONArray array = objec.getJSONArray("rs");

					org.json.JSONArray jsonArray = new org.json.JSONArray();
					MesgRecord mesgRecord = null;
					List<MesgRecord> list = new ArrayList<MesgRecord>();
					if (array.size() > 0) {
						for (int i = 0; i < array.size(); i++) {
							mesgRecord = new MesgRecord();

							JSONObject object = (JSONObject) array.get(i);
							// Every record's "i" is gathered in order, to be sent as "s" on the
							// follow-up request.
							jsonArray.put(object.getString("i"));
							// A source with underscores is split as uid_mac_point, e.g.
							// "ab12_0011_3" gives uid "AB12", mac "0011", point 3; without one,
							// the whole upper-cased value is the uid and mac is "0".
							if (object.getString("s").contains("_")) {
								String str = object.getString("s");
								String[] strs = str.split("_");

								mesgRecord.setMasterDevUid(strs[0].toUpperCase());
								mesgRecord.setMacAddr(strs[1]);
								mesgRecord.setDevPoint(Integer.valueOf(strs[2]));
							} else {
								mesgRecord.setMasterDevUid(object.getString("s").toUpperCase());
								mesgRecord.setMacAddr("0");
							}
							int t =Integer.valueOf(object.getString("t"));
							mesgRecord.setMesgType(Integer.valueOf(object
									.getString("t")));
							if (!TextUtils.isEmpty(object.getString("c")))
								mesgRecord.setMesgCotent(object.getString("c"));
							mesgRecord.setMesgExtend(object.getString("e"));
							//防止解析错误。
							String ee = object.getString("e");
							// For every type except 6, "e" is parsed as JSON and its "a" value,
							// when non-empty, becomes the record value; a parse failure or a
							// missing "a" only leaves value unset.
							if(t != 6){
								try {
									org.json.JSONObject jsonObject = new org.json.JSONObject(ee);
									String dam  = jsonObject.getString("a");
									if(!TextUtils.isEmpty(dam))
										mesgRecord.setValue(dam);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							mesgRecord.setMesgTime(object
									.getString("m"));
							// 已读状态
							mesgRecord.setIsRead(0);
							mesgRecord.setUsername(MicroSmartApplication
									.getInstance().getU_id());
							mesgRecord.setFamilyUid(MicroSmartApplication
									.getInstance().getFamilyUid());
							list.add(mesgRecord);
						}
						mesgRecordDao.updateMesgRecord(list);
						// A page shorter than Number ends paging, e.g. 30 of 50 records sets
						// isSend false, while exactly 50 keeps it true.
						if (array.size() < Number)
							isSend = false;
						else
							isSend = true;
					} else
						isSend = false;
					if (isSend) {
						try {
							RequestParams params = new RequestParams(
									"UTF-8");
							params.addQueryStringParameter("appId",
									Constant.APPID);
							String tokeId = MicroSmartApplication.getInstance()
									.getAccessToken(2);
							params.addQueryStringParameter(
									"accessToken", tokeId);
							org.json.JSONObject object = new org.json.JSONObject();
							object.put("s", 0);
							params.addQueryStringParameter("r",
									object.toString());
							params.addQueryStringParameter("m", ""
									+ Number);
							params.addQueryStringParameter("s",
									jsonArray.toString());
							// This response comes back through the same callback, so full pages
							// keep chaining; the break below skips showResult, so a full page
							// never posts finish.
							HttpRequest.getInstance().sendPostRequest(
									getHomeRoomSaveCallBack, getMessage, params);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 还有下一页时不通知同步完成
						break;
					} else {
						// A short but non-empty page still sends one more request with its "i"
						// values; finish is posted now, and again when that request's response is
						// handled here.
						if (jsonArray.length() == 0) {

						} else {
							try {
								RequestParams params = new RequestParams(
										"UTF-8");
								params.addQueryStringParameter("appId",
										Constant.APPID);
								String tokeId = MicroSmartApplication
										.getInstance().getAccessToken(2);
								params.addQueryStringParameter(
										"accessToken", tokeId);
								org.json.JSONObject object = new org.json.JSONObject();
								object.put("s", 0);
								params.addQueryStringParameter("r",
										object.toString());
								params.addQueryStringParameter("m", ""
										+ Number);
								params.addQueryStringParameter("s",
										jsonArray.toString());
								HttpRequest.getInstance().sendPostRequest(
										getHomeRoomSaveCallBack, getMessage,
										params);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				   showResult(0);
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void failureCallBack(String result) {
			// A transport failure posts the same finish event as a success does.
			showResult(1);
		}
	};

	/**
	 * The event argument (0 success, 1 failure) is not carried in the posted event; every call
	 * posts TYPE_SYNC_FINISH.
	 */
	private void showResult(int event) {

		MessageSyncEvent deviceEvent = new MessageSyncEvent(
				MessageSyncEvent.EventType.TYPE_SYNC_FINISH);
		EventHelper.post(deviceEvent);
	}

	public interface MessageCallBack {
		/**
		 * 消息同步
		 * 
		 * @param state
		 *            0 -- 成功, 1-- 失败
		 */
		void onMessageSync(int state);
	}

	public synchronized void addMessageCallBackListener(MessageCallBack listener) {
		if (!messageCallBackListeners.contains(listener))
			messageCallBackListeners.add(listener);
	}

	public synchronized void removeMessageCallBackListener(
			MessageCallBack listener) {
		messageCallBackListeners.remove(listener);
	}
	
    
    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that first builds the singleton.
     */
    private Handler handler= new Handler() { 
        public void handleMessage(Message msg) { 
            if (handler != null) {
                switch (msg.what) { 
                case MESSAGE_REFRESH_LOADING_MSG:
                	hasSynchronized = true;
                	handler.postDelayed(new Runnable() { 
    					@Override
    					public void run() {
                    		MessageSyncEvent deviceEvent = new MessageSyncEvent(
                    				MessageSyncEvent.EventType.TYPE_LOADING_CHANGE);
                    		EventHelper.post(deviceEvent);
    					}
	                }, 100);
                    break; 
                } 
            }
        };
    }; 

    /**
     * Each call queues its own message, so two calls a few seconds apart post the loading-change
     * event twice.
     */
    public void dealLoadingRefresh(){
    	handler.sendEmptyMessageDelayed(MESSAGE_REFRESH_LOADING_MSG, 20*1000);
    }
}
