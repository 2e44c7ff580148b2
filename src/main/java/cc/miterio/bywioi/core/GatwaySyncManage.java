/*
 * Syncs queued Wi-Fi devices one at a time through GatewayDeviceSynchronizationManage.
 * createAndStart builds the single instance, whose constructor starts a background loop that
 * watches the static queue and posts messages to a handler. The handler takes the head device,
 * starts its sync and marks syncing; readTable turns each sync result into a handler message that
 * moves on to the next device. The queue, the current device and isPause are shared by the loop,
 * the handler and callers of addFirstDevice, and stop ends the loop and drops the instance.
 */
package cc.miterio.bywioi.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网关设备同步管理器，创建时开启同步线程
 */
public class GatwaySyncManage implements GatewayDeviceSynchronizationManage.onMFrameReadTable {
    public static boolean flag = true;
    private Context context;
    private static GatwaySyncManage instance;
    private GatewayDeviceSynchronizationManage gatewayDeviceSynchronizationManage;
    private MicroSmartApplication application;
    private static List<WifiDevices> needConnDevices = new CopyOnWriteArrayList<WifiDevices>();
    private static WifiDevices device;
    private Thread mThread;
    private volatile boolean isPause = false;
    private WifiDevicesDao wifiDevicesDao;
    private volatile boolean running = true;
    private boolean syncing = false;

    private GatwaySyncManage(Context context) {
        this.context = context;
        flag = true;
        this.application = MicroSmartApplication.getInstance();
        if (wifiDevicesDao == null)
            wifiDevicesDao = new WifiDevicesDao(context);
        if (mThread != null) {
            mThread.destroy();
            mThread = null;
        }
        mThread = new Thread(new myRunnable());
        mThread.start();
    }

    /**
     * Never creates anything: returns null until createAndStart has run, and again after stop.
     */
    public static final synchronized GatwaySyncManage getInstance() {
        if (instance != null) {
            return instance;
        }
        return instance;
    }

    /**
     * Clearing running and the static flag ends the loop; a later createAndStart sets flag true
     * again for the new loop.
     */
    public static void stop(Context context) {
        needConnDevices.clear();
        if (instance != null)
            instance.running = false;
        instance = null;
        flag = false;
    }

    // 创建并启动
    public static final GatwaySyncManage createAndStart(Context context) {
        if (instance == null)
            instance = new GatwaySyncManage(context);
        return instance;
    }

    /**
     * 添加优先连接设备列表
     *
     * @param devices
     */
    public synchronized void addFirstDevice(List<WifiDevices> devices) {
        // Each new device goes to the front, judged new by uid against the queue as it grows, so a
        // uid repeated in one list is added once. Adding [B, C] to [A] gives [C, B, A]. Clearing
        // isPause lets the loop post message 12 again.
        for (WifiDevices wifiDevices : devices) {
            boolean flag = false;
            for (WifiDevices tempDevice : needConnDevices) {
                if (wifiDevices.getUid().equals(tempDevice.getUid())) {
                    flag = true;
                }
            }
            if (!flag) {
                needConnDevices.add(0, wifiDevices);
            }
        }
        if (isPause) {
            if (needConnDevices.size() > 0) {
                isPause = false;
            }
        }
    }

    /**
     * The no-argument Handler runs on the looper of the thread that calls createAndStart, so
     * syncing is read and written only on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                // 同步失败或非当前设备
                case 1:
                    syncing = false;
                    connectNextDevice();
                    break;
                case 13:
                    if (!syncing)
                        connectNextDevice();
                    break;
                case 12:
                    // Starts the head device only when idle and takes it off the queue, so the
                    // later removal in connectNextDevice finds nothing.
                    if (syncing || needConnDevices.isEmpty())
                        break;
                    device = needConnDevices.get(0);
                    syncing = true;
                    needConnDevices.remove(device);
                    gatewayDeviceSynchronizationManage = new GatewayDeviceSynchronizationManage(context, device.getUid(),
                            true);
                    gatewayDeviceSynchronizationManage.setMFrameReadTable(GatwaySyncManage.this);
                    gatewayDeviceSynchronizationManage.beginDeviceSync();
                    break;
                // 同步成功
                case 0:
                    syncing = false;
                    connectNextDevice();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Unlike message 12, this leaves the new device at the head of the queue; the next call
     * removes it as the finished device. Setting isPause keeps the loop from also posting 12.
     */
    private void connectNextDevice() {
        needConnDevices.remove(device);
        if (needConnDevices.size() != 0) {
            isPause = true;
            device = needConnDevices.get(0);
            syncing = true;
            gatewayDeviceSynchronizationManage = new GatewayDeviceSynchronizationManage(context, device.getUid(), true);
            gatewayDeviceSynchronizationManage.setMFrameReadTable(this);
            gatewayDeviceSynchronizationManage.beginDeviceSync();
        }
    }

    /**
     * Every ms this loop sends message 12 or 13; while paused or idle it posts 13 every 500 ms,
     * and each 13 calls connectNextDevice only when no sync is running.
     */
    private class myRunnable implements Runnable {
        /**
         * The 12 branch does not sleep but sets isPause, which only addFirstDevice clears, so the
         * next pass takes the sleeping branch.
         */
        @Override
        public void run() {
            try {
                while (flag && running) {
                    if (needConnDevices.size() > 0 && !isPause) {
                        isPause = true;
                        mHandler.sendEmptyMessage(12);
                    } else {
                        mHandler.sendEmptyMessage(13);
                        Thread.sleep(500);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Success needs value 0 and a uid matching the device being synced; anything else is sent as
     * 1, which still advances to the next device instead of retrying.
     */
    @Override
    public void readTable(int value, String uid) {
        switch (value) {
            case 0:
                if (uid.equals(device.getUid())) {
                    mHandler.sendEmptyMessage(0);
                } else {
                    mHandler.sendEmptyMessage(1);
                }
                break;
            default:
                mHandler.sendEmptyMessage(1);
                break;
        }

    }

}
