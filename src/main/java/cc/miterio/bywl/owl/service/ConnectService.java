/*
 * Keeps TUTK camera connections open for the app's devices, and records each device's connection
 * status in the device map held by App. Each start loads stored devices into App's map if that map
 * and the local list are both empty. It then queues one connect task per device on a thread pool,
 * holding a lock on the service instance. A background loop retries failed devices, and a Wi-Fi
 * broadcast receiver drives a main-thread Handler that disconnects or reconnects. Connection and
 * IO-ctrl callbacks update device state in App and post connect-change events, which this service
 * also counts.
 */
package cc.miterio.bywl.owl.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import cc.miterio.base.event.EventHelper;
import cc.miterio.base.utils.NetWorkUtils;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.database.DeviceDBManager;
import cc.miterio.bywl.owl.event.DeviceEvent;
import cc.miterio.bywl.owl.utils.BYAVIOCTRLDEFs;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.bywl.owl.utils.net.PwNetUtil;
import cc.miterio.byzj.R;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;

public class ConnectService extends Service implements CameraUtils.ConnectListener, CameraUtils.IOCtrlListener {
    private static final int NETWORK_CONNECTED = 1;
    private static final int UNINIT_TUTK = 2;
    private static final int NETWORK_DISCONNECTED = 3;
    /**
     * Thirty seconds, the delay used whenever an UNINIT_TUTK message is scheduled from onEvent.
     */
    private static final long UNINIT_DELAY_TIME = 30*1000;
    /**
     * Set in onCreate and null before it. It serves as the shared lock for connect and disConnect,
     * as both listeners passed to CameraUtils, and as the instance reached by the static helpers
     * and the binder.
     */
    private static ConnectService connectService;
    private List<Device> deviceList = new ArrayList<>();
    private ConnectionCheckThread checkThread;
    private MyBinder binder;

    /**
     * Cleared in onDestroy so the check thread leaves its loop at the next pass.
     */
    private boolean running = true;
    /**
     * Read by the check thread on each pass; while false, the thread only sleeps and never
     * retries.
     */
    public static boolean autoReconnect = true;
    /**
     * Becomes true five seconds after onCreate; until then the network receiver drops every
     * broadcast.
     */
    private boolean started = false;
    /**
     * 当前是否正在绑定
     */
    public static boolean onBinding = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the receiver is registered and before any connect can be queued.
        CameraUtils.init();
        registerNetworkChangeReceiver();
        connectService = this;
        EventHelper.registerEvent(this);
        this.binder = new MyBinder();
        new Thread(){
            @Override
            public void run() {
                SystemClock.sleep(5000);
                started = true;
            }
        }.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command queues a connect pass and replaces the retry loop. SystemClock.sleep
        // defers interrupts, so the old thread finishes its current sleep and exits at its next
        // isInterrupted check.
        connect();
        if(checkThread != null) {
            checkThread.interrupt();
        }
        checkThread = new ConnectionCheckThread();
        checkThread.start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        unregisterNetworkChangeReceiver();
        CameraUtils.onDestroy();
        running = false;
        EventHelper.unregisterEvent(this);
        super.onDestroy();
    }

    /**
     * 连接所有设备
     */
    public static void connectAll() {
        // Does nothing if the service has not been created yet.
        LogUtil.e("===run-----connectAll--=>");
        if (connectService != null) {
            connectService.connect();
        }
    }


    public void   connect() {
        LogUtil.e("===run-----connect--=>");
        // Runs on its own thread, because the pass below sleeps while it holds the lock.
        new Thread() {
                    @Override
                    public void run() {
                        try {
                            // disConnect takes the same lock, so a connect pass and a disconnect
                            // pass never interleave over deviceList.
                            synchronized (connectService) {
                                // The database seeds App's map only when both collections are
                                // empty, and existing map entries are never overwritten.
                                if (deviceList.isEmpty() && App.getInstance().getDeviceMap().isEmpty()) {
                                    List<Device> list = DeviceDBManager.findDeviceList();
                                    if (list != null && list.size() > 0) {
                                        for (Device device : list) {
                                            if (App.getInstance().getDevice(device.getUid()) == null) {
                                                App.getInstance().putDevice(device.getUid(), device);
                                            }
                                        }
                                    }
                                }
                                Map<String, Device> deviceMap = App.getInstance().getDeviceMap();
                                if (!deviceMap.isEmpty()) {
                                    Set<String> keySet = deviceMap.keySet();
                                    // Rebuilds deviceList as a snapshot of the map's values;
                                    // disConnect later walks this snapshot.
                                    deviceList.clear();
                                    if (keySet != null) {
                                        Iterator<String> iterator = keySet.iterator();
                                        while (iterator.hasNext()) {
                                            String key = iterator.next();
                                            Device device = deviceMap.get(key);
                                            deviceList.add(device);
                                        }
                                    }
                                    // Without network, the snapshot is still refreshed but nothing
                                    // is queued.
                                    if (NetWorkUtils.isNetworkAvailable(connectService)) {
                                        for (Device device : deviceList) {
                                            if (App.getInstance().getDevice(device.getUid()) != null) {
                                                // Spaces queued connects by 500 ms while holding the
                                                // lock, so 4 devices keep disConnect waiting about 2
                                                // s.
                                                SystemClock.sleep(500);
                                                ConnectThread connectThread = new ConnectThread(device);
                                                // 通过线程池执行连接
                                                ThreadUtils.execRunable(connectThread);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception ends the pass; appending "" keeps the log call working
                            // when the message is null.
                            LogUtil.e(e.getMessage() + "");
                        }

                    }
                }.start();
    }

    /**
     * 断开所有设备
     */
    public static void disConnectAll() {
        LogUtil.e("jim:disconnect");
        connectService.disConnect();
    }

    /**
     * Only devices in the last snapshot taken by connect are marked and disconnected here.
     */
    public void disConnect(){
        ThreadUtils.execRunable(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (connectService) {
                        if (!deviceList.isEmpty()) {
                            for (Device device : deviceList) {
                                // The 500 ms pause runs for every device, including ones no longer
                                // in App's map.
                                SystemClock.sleep(500);
                                if (App.getInstance().getDevice(device.getUid()) != null) {
                                    // Marking the device CONNECT_FAILED with status 3 makes it a
                                    // target for the check thread once the network returns.
                                    App.getInstance().getDevice(device.getUid()).setStatus(Device.Status.CONNECT_FAILED);
                                    App.getInstance().getDevice(device.getUid()).setStatusInt(3);
                                    App.getInstance().getDevice(device.getUid()).setMessage(getString(R.string.connstus_disconnect));
                                }
                                Camera camera = App.getInstance().getCamera(device.getUid());
                                if (camera != null) {
                                    LogUtil.e("jim:disconnect");
                                    camera.disconnect();
                                    // Stores the disconnected camera back under the same uid.
                                    App.getInstance().putCamera(device.getUid(), camera);

                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage() + "");
                }
            }
        });

    }

    /**
     * Connect task for a single device, run on the thread pool.
     */
    class ConnectThread implements Runnable {
        private Device device;

        public ConnectThread(Device device) {
            this.device = device;
        }

        @Override
        public void run() {
            if (device != null) {
                // Skips devices already connected or connecting, and skips those with a wrong
                // password, so a bad password is never retried from here.
                if (device.getStatus() != Device.Status.CONNECTED && device.getStatus() != Device.Status.CONNECTING && device.getStatus() != Device.Status.PASSWORD_WRONG) {
                    try {
                        // Re-checks the map so that a device removed after queuing is not
                        // connected.
                        if (App.getInstance().getDevice(device.getUid()) != null) {  //如果一个设备被删除了
                            // The service receives both the connect result and later IO-ctrl data
                            // for this camera.
                            CameraUtils.connect(device.getUid(), device.getPassword(), connectService, connectService);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * 定时重连连接失败的设备
     */
    class ConnectionCheckThread extends Thread {
        /**
         * A separate snapshot, so this loop never touches deviceList, which is guarded by the
         * lock.
         */
        private List<Device> mDeviceList = new ArrayList<Device>();
        @Override
        public void run() {
            while (running && !isInterrupted()) {

                if (!NetWorkUtils.isNetworkAvailable(connectService)) {  //检验网络
                    SystemClock.sleep(10000);
                    continue;
                }
                if (!autoReconnect) {
                    SystemClock.sleep(10000);
                    continue;
                }
                Map<String, Device> deviceMap = App.getInstance().getDeviceMap();
                if (!deviceMap.isEmpty()) {
                    Set<String> keySet = deviceMap.keySet();
                    mDeviceList.clear();
                    if (keySet != null) {
                        Iterator<String> iterator = keySet.iterator();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            Device device = deviceMap.get(key);
                            mDeviceList.add(device);

                        }
                    }

                    // Only CONNECT_FAILED devices are retried. With 3 failed devices, one pass
                    // sleeps about 3 s here plus the 10 s below.
                    for (Device device : mDeviceList) {
                        if (device.getStatus() == Device.Status.CONNECT_FAILED) {
                            SystemClock.sleep(1000);
                            // While a binding is in progress no retry is queued, but the 1 s pause
                            // still happens.
                            if (!onBinding) {
                                ConnectThread connectThread = new ConnectThread(device);
                                // 通过线程池执行连接
                                ThreadUtils.execRunable(connectThread);
                            }
                        }
                    }
                }
                SystemClock.sleep(10000);
            }
        }
    }


    /**
     * Debounces bursts of broadcasts: each one cancels the pending message of the same kind and
     * re-posts it. Several broadcasts within 2 s therefore give one reconnect, and disconnects
     * follow after 500 ms.
     */
    BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!started) return;
            if (NetWorkUtils.isNetworkAvailable(connectService)) {
                handler.removeMessages(NETWORK_CONNECTED);
                handler.sendEmptyMessageDelayed(NETWORK_CONNECTED, 2000);
            } else {
                handler.removeMessages(NETWORK_DISCONNECTED);
                handler.sendEmptyMessageDelayed(NETWORK_DISCONNECTED, 500);
            }
        }
    };

    /**
     * 获取网络变化类型
     */
    PwNetUtil.NetType lastNetType;//上次的网络类型
    /**
     * Bound to the looper of the thread that builds the service, which is the main thread for an
     * Android service.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NETWORK_CONNECTED:
                    // Re-checks the network, since it may have dropped during the 2 s delay.
                    if (NetWorkUtils.isNetworkAvailable(connectService)) {
                        PwNetUtil netUtil = new PwNetUtil(connectService);
                        PwNetUtil.NetType netType = netUtil.getNetType();
                        // lastNetType starts null, so the first connected message always takes
                        // this branch. It queues a disconnect, then reconnects 2 s later, when the
                        // type now matches.
                        if (netType != lastNetType) {
                            lastNetType = netType;
                            //网络类型变化，先断开连接
                            handler.sendEmptyMessage(NETWORK_DISCONNECTED);
                            //延迟2秒再连接
                            handler.removeMessages(NETWORK_CONNECTED);
                            handler.sendEmptyMessageDelayed(NETWORK_CONNECTED, 2000);
                        } else {
                            connect();
                            LogUtil.e("autoConnected...自动连接");
                        }
                    }
                    break;
                case NETWORK_DISCONNECTED:
                    disConnect();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts through the handler so that subscribers, including this service's onEvent, get the
     * event from the main thread.
     */
    private void postConnectChangeEvent(final Device device){
        handler.post(new Runnable() {
            @Override
            public void run() {
                DeviceEvent deviceEvent = new DeviceEvent(DeviceEvent.EventType.TYPE_CONNECT_CHANGED);
                deviceEvent.setDevice(device);
                EventHelper.post(deviceEvent);
            }
        });
    }
    private void registerNetworkChangeReceiver() {
        IntentFilter nFilter = new IntentFilter();
        // Listens only to Wi-Fi actions, so changes on mobile data alone produce no broadcast
        // here.
        nFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        nFilter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(networkChangeReceiver, nFilter);
    }

    private void unregisterNetworkChangeReceiver() {
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
    }

    public class MyBinder extends Binder {

        /**
         * Returns the static instance, which is this service once onCreate has run.
         */
        public ConnectService getService() {
            return connectService;
        }

    }


    @Override
    public void onSuccess(String uid, Camera camera) {
        Device device = App.getInstance().getDevice(uid);
        if (device != null) {
            App.getInstance().getDevice(uid).setStatus(Device.Status.CONNECTED);
            App.getInstance().getDevice(uid).setStatusInt(2);
            App.getInstance().getDevice(uid).setMessage(getString(R.string.connstus_connected));
            //如果连接成功把camera放到应用单例map中，方便全局调用
            App.getInstance().putCamera(uid, camera);
            postConnectChangeEvent(App.getInstance().getDevice(uid));
        }

    }

    /**
     * 清空
     */
    public void clear() {
        deviceList.clear();
    }

    @Override
    public void onFailed(final String uid, String msg, int errorCode) {
        Device device = App.getInstance().getDevice(uid);
        // If the device or its camera is missing from App, the device is reloaded from the
        // database and a new connect is started with its stored password. The method returns early
        // if the database has no such uid.
        if (device == null || App.getInstance().getCamera(uid) == null) {
            device = DeviceDBManager.findById(uid);
            if(device == null) {
                return;
            }
            LogUtil.e("重新连接。。。");
            CameraUtils.connect(uid, device.getPassword(), this, this);
        }
        try {
            // Picks PASSWORD_WRONG by matching the message against the localized wrong-password
            // string. ConnectThread skips that status, and the check thread retries only
            // CONNECT_FAILED.
            if (getResources().getString(R.string.connstus_wrong_password).equals(msg)) {
                App.getInstance().getDevice(uid).setStatus(Device.Status.PASSWORD_WRONG);
            } else {
                App.getInstance().getDevice(uid).setStatus(Device.Status.CONNECT_FAILED);
            }
            App.getInstance().getDevice(uid).setMessage(msg);
            // The failure's error code overwrites the numeric status, unlike the fixed 2 and 3
            // used elsewhere.
            App.getInstance().getDevice(uid).setStatusInt(errorCode);
            postConnectChangeEvent(device);
        } catch (Exception e) {
        }
    }

    /**
     * 正在连接的设备总数量
     */
    private int connectingNum = 0;

    /**
     * Each CONNECTING event increments the count and schedules UNINIT_TUTK for 30 s later. Any
     * other status decrements it, cancels all pending UNINIT_TUTK messages, and reschedules one if
     * the count is still positive. Example: after two CONNECTING events the count is 2; a
     * CONNECTED event makes it 1 and leaves one message due 30 s from then.
     */
    @Subscribe
    public void onEvent(DeviceEvent event) {
        if (event.getEventType() == DeviceEvent.EventType.TYPE_CONNECT_CHANGED) {
            Device device = event.getDevice();
            if (device != null) {
                if (device.getStatus() == Device.Status.CONNECTING) {
                    connectingNum++;
                    handler.sendEmptyMessageDelayed(UNINIT_TUTK, UNINIT_DELAY_TIME);
                } else {
                    connectingNum--;
                    handler.removeMessages(UNINIT_TUTK);
                    if(connectingNum > 0) {
                        handler.sendEmptyMessageDelayed(UNINIT_TUTK, UNINIT_DELAY_TIME);
                    }
                }
            }
        }
    }

    @Override
    public void receiveIOCtrlData(String uid, Camera camera, int sessionchannel, int ogtype, byte[] bytes) {

        if (ogtype == BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_ALARM_RESP) {
            if (App.getInstance().getDevice(uid) != null) {
                // Parses the alarm-get payload, stores its on flag on the device, and notifies
                // subscribers.
                BYAVIOCTRLDEFs.SMsgAVIoctrlGetAlarmResp getAlarmResp = new BYAVIOCTRLDEFs.SMsgAVIoctrlGetAlarmResp(bytes);

                boolean on = getAlarmResp.on;

                App.getInstance().getDevice(uid).setAlarmOn(on);

                postConnectChangeEvent(App.getInstance().getDevice(uid));
            }
        } else if (ogtype == BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_ALARM_RESP) {
            // An alarm-set response only re-posts the device so that subscribers refresh.
            postConnectChangeEvent(App.getInstance().getDevice(uid));
        } else if (ogtype == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_RESP) {
            byte[] bytModel = new byte[16];
            byte[] bytVender = new byte[16];

            // The payload holds a 16-byte model field followed by a 16-byte vendor field, so it
            // must be at least 32 bytes long.
            System.arraycopy(bytes, 0, bytModel, 0, 16);
            System.arraycopy(bytes, 16, bytVender, 0, 16);
            String model = BYAVIOCTRLDEFs.getString(bytModel);
            LogUtil.e("获取到摄像机类型：" + model);
            Device device = App.getInstance().getDevice(uid);
            if (device != null) {
                // A model string containing a form feed is never stored.
                if (model.contains("\f")) {//含换页符的型号不保存
                } else {
                    // The model is written only when it differs from the one already on the
                    // device.
                    if (!model.equals(App.getInstance().getDevice(uid).getCameraModel())) {
                        App.getInstance().getDevice(uid).setCameraModel(model);
                    if (!TextUtils.isEmpty(model)) {
                    }
                    }
                }

            }
        }
    }

}
