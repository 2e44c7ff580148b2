/*
 * Pages through one table of a device into local storage. tableRead looks up the device's family
 * and stops at once without one; otherwise it sends a read request from the newest stored
 * timestamp. onTableRead accepts only the reply to the latest request and hands it to a JsonTool
 * parser chosen by table number. It then asks for another page, asks for deleted ids, or finishes.
 * Finishing saves the table version, unregisters and posts readFinish, which reports event 0 to
 * rtEvent.
 */
package cc.miterio.wioi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.mainframe.util.MainFrameUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesVersionDao;
import cc.miterio.wioi.sdk.bo.ReadTableParam;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class MainFrameTableReadAction implements ICmdListener.TableReadListener {

	private static String TAG = "TableReadAction";
	protected ReadTableParam readParam;
	protected String deviceId;
	protected String timeStamp;
	protected String familyId;
	protected int readNextPage = 1;
	private int readFinish = 2;
	private ReadTableEvent rtEvent;
	protected WifiDevicesVersionDao wifiDevicesVersionDao;
	private int serverVersion = -1;
	protected Context context;
	private int readCount = 0;
	protected JSONArray array;
	protected JSONObject obj;
	protected JSONArray ids;
	protected WifiDevicesDao wifiDevicesDao;

	public MainFrameTableReadAction(Context context) {
		this.context = context;
	}

	public void setRtEvent(ReadTableEvent rtEvent) {
		this.rtEvent = rtEvent;
	}

	public void tableRead(ReadTableParam param, String uid) {
		this.readParam = param;
		this.deviceId = uid;

		CmdListenerManage.getInstance().addTrListener(this);
		wifiDevicesVersionDao = new WifiDevicesVersionDao(context);
		wifiDevicesDao = new WifiDevicesDao(context);
		array = new JSONArray();
		WifiDevices devices = wifiDevicesDao.queryOutletByUid(uid, MicroSmartApplication.getInstance().getU_id());
		// Without a family id the read stops at once but still reports completion through
		// readFinish.
		if (devices == null || devices.getFamilyUid() == null || "".equals(devices.getFamilyUid())) {
			teminalReadTable();
		} else {
			familyId = devices.getFamilyUid();
			// queryType 1 deletes the device's stored rows for this table before reading.
			if (param.getQueryType() == 1) {
				new MainFrameUtil(context).delDeviceInfos(readParam.getTableNo(), uid, familyId);
			}
			doReadTable();

		}

	}

	protected void doReadTable() {
		timeStamp = DateUtil.getTimeStamp();
		String maxStamp = new MainFrameUtil(context)
				.getNewTimestamp(readParam.getTableNo(), deviceId, MicroSmartApplication.getInstance().getU_id(),
						familyId);
		// With no stored timestamp the request starts from "0". readCount counts these calls over
		// the whole read, so the fourth such call ends it through teminalReadTable.
		if (maxStamp == null || "".equals(maxStamp)) {
			maxStamp = "0";
			readCount++;
			if (readCount > 3) {
				teminalReadTable();
				return;
			}
		}

		LogUtil.e("--t1----=======>" + JSON.toJSONString(readParam));

		readParam.setTimeStamp(maxStamp);
		readParam.setGetDeleteIds(false);
		String cmd = CmdManager.readTableCmd(timeStamp, readParam);
		send(cmd, deviceId);
	}

	protected void doReadDeletedIds() {

		timeStamp = DateUtil.getTimeStamp();
		String maxStamp = new MainFrameUtil(context)
				.getNewTimestamp(readParam.getTableNo(), deviceId, MicroSmartApplication.getInstance().getU_id(),
						familyId);

		// The deleted-ids request needs a stored timestamp; without one the read finishes
		// directly.
		if (maxStamp == null || "".equals(maxStamp)) {
			doReadTableFinish();
		} else {
			readParam.setTimeStamp(maxStamp);
			readParam.setGetDeleteIds(true);
			String cmd = CmdManager.readTableCmd(timeStamp, readParam);
			send(cmd, deviceId);
		}

	}

	protected void doReadTableFinish() {
		WifiDevices wifiDevice = wifiDevicesDao.queryOutletByUid(deviceId,
				MicroSmartApplication.getInstance().getU_id());
		// Stores the server timestamp and version held in readParam as the device's version of
		// this table, then unregisters and posts readFinish.
		wifiDevicesVersionDao.updTableVersion(readParam.getServerTimeStamp(), deviceId, readParam.getTableNo(),
				readParam.getServerVersion(), MicroSmartApplication.getInstance().getU_id(), wifiDevice.getFamilyUid());
		CmdListenerManage.getInstance().removeTrListener(this);
		handler.sendEmptyMessage(readFinish);
	}

	protected void teminalReadTable() {
		CmdListenerManage.getInstance().removeTrListener(this);
		handler.sendEmptyMessage(readFinish);
	}

	public static interface ReadTableEvent {
		public void onReadTableEvent(int tableNo, int event);
	}

	protected final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int msgWhat = msg.what;
			// Message codes: readNextPage (1) sends the next page request. readFinish (2) reports
			// event 0 to rtEvent and releases state; with no rtEvent set, nothing is released.
			if (msgWhat == readNextPage) {
				doReadTable();
			} else if (msgWhat == readFinish) {
				if (rtEvent != null) {
					rtEvent.onReadTableEvent(readParam.getTableNo(), 0);
					wifiDevicesVersionDao = null;
					handler.removeCallbacksAndMessages(null);
					context = null;
					obj = null;
					ids = null;
					System.gc();
				}
			}

		}

	};

	public int send(final String cmd, final String uid) {
		new Thread() {
			public void run() {
				// Runs off the caller's thread; a nonzero return gets one more try after 50 ms.
				// Neither result is reported, so send always returns 0.
				int ret = Native.getInstance().wioiSendPayload(uid, cmd, 0);
				if (ret != 0) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
					Native.getInstance().wioiSendPayload(uid, cmd, 0);
				}
			};
		}.start();
		return 0;
	}

	@Override
	public void onTableRead(String uid, String jsonVal) {

		try {
			obj = null;
			ids = null;
			obj = new JSONObject(jsonVal);
			int tableNo = obj.getInt("N");
			String tm = obj.getString("Timestamp");
			if (obj.has("ids")) {
				ids = obj.getJSONArray("ids");
			}
			// A reply is used only if its Timestamp equals the one sent with the latest request
			// and its table number matches, so replies to earlier requests are dropped.
			if (tm.equals(timeStamp) && tableNo == readParam.getTableNo()) {

				if (tableNo == 2) {
					JsonTool.analyGetWayInfo(context, obj, deviceId);
				}

				if (tableNo == 3) {
					JsonTool.analyHostDeviceStatus(context, obj, deviceId);
				}

				if (tableNo == 5) {
					JsonTool.analyHostDevInfo(context, obj, deviceId);
				}
				if (tableNo == 6) {
					JsonTool.analyHostSubDevInfo(context, obj, deviceId);
				}
				if (tableNo == 9) {
					JsonTool.analySceneInfo(context, obj, deviceId);
				}
				if (tableNo == 11) {
					JsonTool.analyTaskInfo(context, obj, deviceId);
				}
				if (tableNo == 10) {
					JsonTool.analyHostStewardInfo(context, obj, deviceId);
				}
				if (tableNo == 12) {
					JsonTool.analyHostLimitInfo(context, obj, deviceId);
				}
				if (tableNo == 13) {
					JsonTool.analyHostTriggerInfo(context, obj, deviceId);
				}
				if (tableNo == 15) {
					JsonTool.analyKeysBind(context, obj, deviceId);
				}

				if (tableNo == 21) {
					JsonTool.analyLockersettinginfo(context, obj, deviceId);
				}
				if (tableNo == 22) {
					JsonTool.analyLockeruserinfo(context, obj, deviceId);
				}

				if (tableNo == 23) {
					JsonTool.analyIrInfo(context, obj, deviceId);
				}

				// A reply carrying ids answers the deleted-ids request and ends the read.
				// Otherwise a page shorter than pageSize is the last one: 7 rows with pageSize 20
				// moves on to deleted ids, while 20 rows asks for another page.
				if (ids != null) {
					doReadTableFinish();
				} else {
					array = obj.getJSONArray("Data");
					if (array.length() < readParam.getPageSize()) {
						doReadDeletedIds();
					} else {
						handler.sendEmptyMessage(readNextPage);
					}
				}

			}
		} catch (Exception e) {
			// Any parse or lookup failure, such as a missing N or Data key, stops the read and
			// still reports completion.
			e.printStackTrace();
			teminalReadTable();
		}
	}
}
