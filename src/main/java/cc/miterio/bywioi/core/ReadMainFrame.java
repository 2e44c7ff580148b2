/*
 * Syncs queued gateways one at a time through GatewayDeviceSynchronizationManage. A background
 * thread polls the shared queue every 500 ms. When the queue has entries and no sync is running,
 * it sets the pause flag and posts message 12, and the main-thread handler starts a sync for the
 * queue head. The readTable callback then posts 0 or 1, and either one moves on to the next
 * gateway through connectNextDevice.
 */
package cc.miterio.bywioi.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.wioi.sdk.MainFrameTablesRead;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Single instance, built by createAndStart and dropped by stop; it also receives the readTable
 * callback of every sync it starts.
 */
public class ReadMainFrame implements GatewayDeviceSynchronizationManage.onMFrameReadTable {
	private static GatewayDeviceSynchronizationManage gatewayDeviceSynchronizationManage;
	private static MainFrameTablesRead mainFrameTablesRead;
	private static ReadMainFrame instance;
	/**待同步网关集合*/
	private static List<WifiDevices> needConnDevices = new CopyOnWriteArrayList<WifiDevices>();
	private static WifiDevices device;
	private Context context;
	private MicroSmartApplication application;
	private WifiDevicesDao wifiDevicesDao;
	private Thread mThread;
	/**
	 * Loop condition of the polling thread; the constructor sets it true and stop sets it false,
	 * ending the thread after its current round.
	 */
	public static boolean flag=true;
	/**
	 * True while a sync is running, so the thread neither picks a new head nor posts 13; only
	 * addFirstDevice clears it, and only when the queue is non-empty.
	 */
	private boolean  isPause=false; 
	private ReadMainFrame(Context context){
      this.context=context;
      flag=true;
      application=MicroSmartApplication.getInstance();
	  if(wifiDevicesDao==null){
		   wifiDevicesDao = new WifiDevicesDao(context);
	  }
	  if(mThread!=null){
		  mThread.destroy();
		  mThread=null;
	  }
	  // The polling thread starts as soon as the instance is built, so queued devices are picked
	  // up without any further call.
	  mThread=new Thread(new myRunnable());
	  mThread.start();
	};
	/**
	 * Both branches return the current field, so this is null until createAndStart runs and again
	 * after stop.
	 */
	public static final synchronized ReadMainFrame getInstance() {
		return (instance == null) ? instance : instance;
	}
	/**
	 * Stops the loop and empties the queue; a later createAndStart builds a new instance with a
	 * fresh thread.
	 */
	public static void stop(Context context) {
		needConnDevices.clear();
		if (mainFrameTablesRead != null) {
			mainFrameTablesRead=null;
		}
		if (gatewayDeviceSynchronizationManage != null) {
			gatewayDeviceSynchronizationManage=null;
		}
		instance=null;
		flag = false;
	}
	public static final ReadMainFrame createAndStart(
			Context context) {
		if (instance == null) {
			instance = new ReadMainFrame(context);
		}
		return instance;
	}
	private class myRunnable implements Runnable{
		@Override
		public void run() {
			try {
				while (flag) {
					if(needConnDevices.size()>0&&!isPause){
						isPause=true;
						device=needConnDevices.get(0);
						mHandler.sendEmptyMessage(12);
					}else{
					    // Idle rounds post message 13 every 500 ms, and each one calls
					    // connectNextDevice. Paused rounds wait for the readTable callback.
					    if(!isPause){
					        mHandler.sendEmptyMessage(13);
					    }
					    Thread.sleep(500);
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	 
	/**
	 * 增加网关集合
	 */
	public synchronized void addFirstDevice(List<WifiDevices> devices) {
		// Each new uid is inserted at the front, so adding [A, B] to an empty queue gives [B, A];
		// a uid already queued, even one added earlier in the same list, is skipped.
		for (WifiDevices wifiDevice : devices) {
			boolean flag = false;
			for (WifiDevices temp : needConnDevices) {
				if (wifiDevice.getUid().equals(temp.getUid())) {
					flag = true;
				}
			}
			if (!flag)
				needConnDevices.add(0, wifiDevice);
		}
		if(isPause&&needConnDevices.size()>0){
			isPause=false;
		}
	}
	/**
	 * 连接集合中下一个网关
	 */
	private void connectNextDevice() {
		// Drops the device that just finished; with the queue empty, the pause flag keeps whatever
		// value it had.
		needConnDevices.remove(device);
		if (needConnDevices.size() != 0) {
			isPause=true;
			device=needConnDevices.get(0);
			gatewayDeviceSynchronizationManage = new GatewayDeviceSynchronizationManage(context, device.getUid(), true);
			gatewayDeviceSynchronizationManage.setMFrameReadTable(this);
		    gatewayDeviceSynchronizationManage.beginDeviceSync();
		}
	}

	/**
	 * 批量读表回调
	 * param uid 网关uid
	 */
	@Override
	public void readTable(int event, String uid) {
		// Only event 0 for the uid being synced posts 0; anything else posts 1, and both lead to
		// connectNextDevice.
		if(event==0&&uid.equals(device.getUid())){
			mHandler.sendEmptyMessage(0);
		}else{
			mHandler.sendEmptyMessage(1);
		}
		
	}
	/**
	 * Built with the no-argument constructor, so messages run on the Looper of the thread that
	 * constructed the instance.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what=msg.what;
			switch (what) {
			case 0:
				connectNextDevice();
				break;
			case 1:
				connectNextDevice();
				break;
			case 12:
				// The head is removed before its sync starts, so connectNextDevice later removes
				// nothing and takes the new head.
				needConnDevices.remove(device);
				gatewayDeviceSynchronizationManage = new GatewayDeviceSynchronizationManage(context, device.getUid(), true);
				gatewayDeviceSynchronizationManage.setMFrameReadTable(ReadMainFrame.this);
			    gatewayDeviceSynchronizationManage.beginDeviceSync();
				break;
			case 13:
				connectNextDevice();
				break;
			}
		}
	};
}
