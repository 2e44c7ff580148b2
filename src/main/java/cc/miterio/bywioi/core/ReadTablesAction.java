/*
 * Reads a set of tables from one socket by uid and reports the outcome as broadcasts to a
 * destination action. read() builds a per-table version map, sends one read command per table and
 * schedules a loss check and an 8-second timeout on mHandler. A registered receiver forwards
 * status-0 rt replies to a separate Looper thread (ProgressThread). That thread passes each reply
 * to ReadTableManage.progressRTData, which sees mHandler and the shared map. Completion (255 or
 * DO_NEXT_SOCKET_WHAT) cancels the timeout, and mFinish releases the receiver, the Looper thread
 * and the handler.
 */
package cc.miterio.bywioi.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.constants.What;
import cc.miterio.bywioi.data.SocketModel;
import cc.miterio.bywioi.mina.MinaService;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.CmdUtil;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.TableUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevicesVersion;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesVersionDao;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.ICmdListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

public class ReadTablesAction {
	private String TAG = ReadTablesAction.class.getSimpleName();
	private Context context;
	/**广播对象*/
	private MyReceiver receiver;
	/**读表集合*/
	private HashMap<String,HashMap<Integer,HashMap<Integer,Integer>>> sockets_map;
	/**交流目的地*/
	private String destination;
	/**uid*/
	private String uid;
	/**表集合*/
	private int[] tableNos;
	private Handler proHandler;


	public ReadTablesAction(Context context){
		this.context=context;
		if(receiver!=null){
			BroadcastUtil.unregisterBroadcast(receiver, context);
			receiver=null;
		}
		this.receiver=new MyReceiver();
	}


	/**
	 * 开始读表
	 * @param tableNos
	 * @param u 读表uid
	 */
	public void read(final int[] tableNos,String u,final String destination){
		this.destination=destination;
		this.uid=u;
		this.tableNos=tableNos;
		// Once mFinish has nulled the handler, each call only broadcasts code 11 to the
		// destination and returns.
		if(mHandler==null||destination==null){
			BroadcastUtil.sendBroadcast(context,11,13,destination);
			return;
		}
		// Unregistering first keeps repeated read() calls from leaving the same receiver
		// registered twice.
		BroadcastUtil.unregisterBroadcast(receiver, context);
		BroadcastUtil.recBroadcast(receiver, context, Constant.readTable);
		try{
			new Thread(){
				public void run() {
					// Quits the Looper thread of a previous read before a new one takes its place
					// in proHandler.
					if(proHandler!=null){
						proHandler.getLooper().quit();//关闭线程里的looper
						proHandler=null;
					}
					ProgressThread pThread = new ProgressThread();
					pThread.start();
					HashMap<Integer, Integer> packets_map=null;
					HashMap<Integer, HashMap<Integer, Integer>> tables_map=new HashMap<Integer, HashMap<Integer,Integer>>();
					if(sockets_map!=null){
						sockets_map.clear();
					}else{
						sockets_map = new HashMap<String, HashMap<Integer,HashMap<Integer,Integer>>>();
					}

					//缓存取表版本
					WifiDevicesVersionDao outletVersionDao = new WifiDevicesVersionDao(context);
					WifiDevicesVersion version;
					int tableCount=tableNos.length;
					LogUtil.d("read()-\u5171\u6709["+tableCount+"]\u4e2a\u8868\u8981\u8bfb\u53d6");
					for (int i = 0; i < tableCount; i++) {
						int tableNo = tableNos[i];
						if(tableNo==1)
							continue;
						version =outletVersionDao.queryOutletVerionByUidAndTableNo(uid, tableNo, MicroSmartApplication.getInstance().getU_id());
						packets_map = new HashMap<Integer, Integer>();
						if(version!=null){
							packets_map.put(0,version.getTableVersion());
						}else{
							// A table with no cached version row starts at version 0.
							packets_map.put(0,0);
						}
						tables_map.put(tableNo, packets_map);
					}
					sockets_map.put(uid, tables_map);					
                    // Timeout: message 11 fires after 8 s unless a completion message removes it
                    // first.
                    mHandler.sendEmptyMessageDelayed(11,8000);
					MicroSmartApplication app = MicroSmartApplication.getInstance();
					int sessionId = app.getSessionId();

					//1.循环发送单表读取命令;
					for (int i = 0; i < tableCount; i++) {
						int tableNo = tableNos[i];
						String tName=TableUtil.getTableNameByTableNo(tableNo);
						LogUtil.i("read()-\u53d1\u9001\u8bfb\u53d6["+tableNo+"]-["+tName+"]\u8868\u8bf7\u6c42\u6210\u529f");
						byte[] rtCmd = CmdUtil.getReadTableCmd(uid, sessionId, tableNo, 0, 0, 0);
						//通过Mina发送Socket包
						send(rtCmd);
					}
					//2.为了防止数据包丢失，延迟检查包数据
					mHandler.removeMessages(9);//去掉上一次丢包检查msg
					int model = SocketModel.getModel(context, uid);
					// The loss check runs 4 s after sending when SocketModel reports model 1, and
					// 6 s otherwise.
					mHandler.sendEmptyMessageDelayed(9, model==1?4000:6000);
					LogUtil.d("read()-tables_map="+tables_map);
				};
			}.start();
		}catch (Exception e) {
		}
	}
	private void send(byte[] cmd){
		// Sends to the socket's mapped IP, or to the TCP host in model 2; a nonzero result gets
		// one retry after 50 ms.
		String ip=MinaService.outletUidToIpMap.get(uid);
		int model = SocketModel.getModel(context, uid);
		if(model==2){
			ip=MinaService.tcpHost;
		}
		int sendRet= MinaService.send(cmd,ip);
		if(sendRet!=0){
			try {Thread.sleep(50);} catch (InterruptedException e) {}
			MinaService.send(cmd,ip);
		}
	}

	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(mHandler==null)
				return;
			// A destination of "-1" cancels the pending messages and ignores this one.
			if("-1".equals(destination)){
				removeAllMsg();
				return;
			}
			switch (msg.what) {
			case 9:
				LogUtil.w("handleMessage()-\u68c0\u67e5\u5305\u4e22\u5931tables_map="+sockets_map.get(uid));
				// A pending 11 means the timeout has not fired yet, so lost packets are only
				// checked while the read is still live.
				if(mHandler.hasMessages(11)){
					ReadTableManage.checkLosePackets(sockets_map.get(uid),null,mHandler,uid);
				}else{
					LogUtil.e("handleMessage()-\u68c0\u67e5\u5305\u4e22\u5931\uff0c\u4f46\u8fc7\u4e86rt\u8d85\u65f6\u65f6\u95f4");
				}
				break;
			case 11:
				LogUtil.e("handleMessage()-\u8bfb\u8868\u8d85\u65f6");
				mHandler.removeMessages(9);//去掉上一次丢包检查msg
				// Code 11 is broadcast on timeout; listeners hear of it only when the destination
				// is the device-status action.
				BroadcastUtil.sendBroadcast(context, 11, 13,destination);
				if(Constant.deviceStatusKeep_action.equals(destination)){
					List<ICmdListener.RtFinishListener> list = CmdListenerManage.getRtFinishListener();
					if(list.size()>0){
						for (ICmdListener.RtFinishListener rt : list) {
							rt.onRtFinish(uid, 11);
						}
					}
				}
				break;
			case What.DO_NEXT_SOCKET_WHAT:
			case 255:
				LogUtil.d("handleMessage()-\u64cd\u4f5c\u4e0b\u4e00\u4e2a\u63d2\u5ea7/\u6570\u636e\u540c\u6b65\u5b8c\u6210");
				// Completion cancels the loss check, message 10 and the timeout, then stops
				// listening for replies before it broadcasts 255.
				mHandler.removeMessages(9);
				mHandler.removeMessages(10);
				mHandler.removeMessages(11);
				BroadcastUtil.unregisterBroadcast(receiver, context);
				BroadcastUtil.sendBroadcast(context, 255,13,destination);
				if(Constant.deviceStatusKeep_action.equals(destination)){
					List<ICmdListener.RtFinishListener> list = CmdListenerManage.getRtFinishListener();
					if(list.size()>0){
						for (ICmdListener.RtFinishListener rt : list) {
							rt.onRtFinish(uid, 255);
						}
					}
				}
				break;
			}
		}
	};
	private void removeAllMsg(){
		if(mHandler!=null){
			mHandler.removeMessages(8);
			mHandler.removeMessages(7);
			mHandler.removeMessages(9);
			mHandler.removeMessages(11);
		}
	}
	private class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.d("onReceive()-\u63a5\u6536\u5230\u5e7f\u64ad");
			if(proHandler!=null){
				byte[] buf = intent.getByteArrayExtra("receData");
				intent.getIntExtra("flag", -1);
				intent.getIntExtra("event",-1);
				if (null != buf) {
					String CMD = StringUtil.bytesToString(buf, 2,4);
					// Status sits at byte 22, masked to 0–255; status 0 goes to the Looper thread,
					// 1 and 8 are broadcast as 259 and 260, and any other value is dropped.
					int status = buf[22] & 0xff;
					if ("rt".equals(CMD)){
						LogUtil.d("onReceive()-\u63a5\u6536\u5230\u8bfb\u8868\u6570\u636e");
						if(status==0){
							try {
								android.os.Message msg = proHandler.obtainMessage();//从子线程的Handler获取消息
								msg.obj = buf;
								proHandler.sendMessage(msg);//发送消息到子线程的Handler
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if(status==1){
							BroadcastUtil.sendBroadcast(context, 259,13,destination);
						}else if(status==8){
							BroadcastUtil.sendBroadcast(context, 260,13,destination);
						}
					} else {
						LogUtil.e("onReceive()-CMD="+CMD+",\u662f\u5426\u5904\u4e8ert\u8d85\u65f6\u65f6\u95f4\u5185\uff1a"+mHandler.hasMessages(11));
					}
				}
				
			}else{
				LogUtil.e("onReceive()-proHandler\u4e3a\u7a7a");
			}
		}
	}

	/**
	 * 带Looper的子线程，处理接收到的rt数据
	 */
	private class ProgressThread extends Thread{
		public void run() {
			// Runs a Looper of its own so that reply parsing happens off the main thread, one
			// message at a time in arrival order.
			Looper.prepare();
			proHandler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					if(proHandler==null){
						LogUtil.e("handleMessage()-proHandler\u4e3a\u7a7a");
					}else{
						byte[] buf = (byte[]) msg.obj;//得到主线程发来的通知
						LogUtil.d("handleMessage()-\u63a5\u6536\u5230rt\u6570\u636e");
						ReadTableManage.progressRTData(context,mHandler,buf,(Map) sockets_map.get(uid));
					}
				};
			};
			// Blocks until a later read() or mFinish quits this Looper.
			Looper.loop();
		}
	}

	public void mFinish(){
		removeAllMsg();
		if(sockets_map!=null){
			sockets_map.clear();
		}
		if(receiver!=null&&context!=null){
			BroadcastUtil.unregisterBroadcast(receiver, context);
			receiver=null;
		}
		if(proHandler!=null){
			proHandler.getLooper().quit();
			proHandler=null;
		}
		// With the handler null, its handleMessage returns at once and later read() calls
		// broadcast 11 without sending anything.
		this.mHandler=null;
		this.destination=null;
		this.TAG=null;
	}
}
