/*
 * Runs a TCP server that handles one client at a time during device binding. A background thread
 * listens on Constants.PORT, sends each peer a JSON object with the family id and decoded client
 * id, then reads the reply until the peer closes. A reply of exactly 20 characters is treated as a
 * device UID and published on the main thread as a TYPE_UUID_GETTED DeviceEvent. If either id is
 * empty, an ErrorEvent is posted and the service stops itself.
 */
package cc.miterio.bywl.owl.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import cc.miterio.base.event.EventHelper;
import cc.miterio.base.utils.FileUtil;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.event.DeviceEvent;
import cc.miterio.bywl.owl.event.ErrorEvent;
import cc.miterio.bywl.owl.utils.Constants;
import cc.miterio.wioi.sdk.AESNewutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class GetUidService extends Service {

    ConnectThread connectThread;
    Handler handler = new Handler();
    boolean running = true;
    /**
     * Written by onStartCommand on the main thread and read by the listener thread in writeMsg.
     */
    private String familyId;

    @Override
    public void onCreate() {
        super.onCreate();
        connectThread = new ConnectThread();
        connectThread.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A null intent leaves the previous familyId in place.
            familyId = intent.getStringExtra("familyId");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the ServerSocket makes a blocked accept() throw, which ends the loop; clearing
        // running alone would stop it only after another client connects.
        running = false;
        try {
            if (connectThread != null && connectThread.serverSocket != null) {
                connectThread.serverSocket.close();
            }
            connectThread.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class ConnectThread extends Thread {

        ServerSocket serverSocket = null;

        @Override
        public void run() {

            try {

                serverSocket = new ServerSocket();
                // Set before bind so the port can be bound again right after an earlier socket on
                // it was closed.
                serverSocket.setReuseAddress(true);
                serverSocket.bind(new InetSocketAddress(Constants.PORT));
                while (running) {
                    // Clients are served one at a time on this thread. The next accept waits until
                    // readMsg returns, which happens when the peer ends its output.
                    Socket connection = serverSocket.accept();
                    try {
                        // Write and read are guarded separately, so a failed send still attempts
                        // the read.
                        writeMsg(connection.getOutputStream());
                    } catch (Exception e) {
                        LogUtil.e("写绑定信息", e);
                    }
                    try {
                        readMsg(connection.getInputStream());
                    } catch (Exception e) {
                        LogUtil.e("读信息", e);
                    }

                }

            } catch (Exception e)

            {
                e.printStackTrace();
            } finally {
                try {
                    // If the ServerSocket constructor threw, serverSocket is null here, and the
                    // resulting exception is caught below.
                    serverSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * If decoding fails, userId stays empty and the invalid-user path below runs. Debug builds
     * also append each failure to a file through FileUtil.
     */
    private void writeMsg(OutputStream mOutputStream) {
        String userId = "";
        try {
            userId = AESNewutil.Decode2str(MicroSmartApplication.getInstance().getU_id(), 0);
        } catch (Exception e) {
            if (x.isDebug()) {
                FileUtil.save2File("入网.txt", "发送userId失败:" + e.getMessage());
            }
            LogUtil.e("发送出错Exception");
        }

        //familyId为空时从应用中获取
        if (TextUtils.isEmpty(familyId)) {
            familyId = MicroSmartApplication.getInstance().getFamilyUid();
        }

        if (TextUtils.isEmpty(familyId) || TextUtils.isEmpty(userId)) {
            LogUtil.e("TYPE_USER_INVALID");
            if (x.isDebug()) {
                FileUtil.save2File("入网.txt", "userId=" + userId + " familyId=" + familyId);
            }
            EventHelper.post(new ErrorEvent(ErrorEvent.ErrorEventType.TYPE_USER_INVALID));
            // stopSelf leads to onDestroy, which closes the listening socket.
            stopSelf();
            return;
        }

        // With familyId f1 and userId u1 this yields {"FamilyId":"f1","ClientId":"u1"}. Values are
        // concatenated without escaping, and getBytes uses the platform default charset.
        String FamilyId = "{\"FamilyId\":\"" + familyId + "\",\"ClientId\":\"" + userId + "\"}";
        LogUtil.e("发送信息：" + FamilyId);
        try {
            mOutputStream.write(FamilyId.getBytes());
            LogUtil.e("发送完成：" + FamilyId);
        } catch (IOException e) {
            if (x.isDebug()) {
                FileUtil.save2File("入网.txt", "发送绑定信息时出错:" + e.getMessage());
            }
            LogUtil.e("发送出错");
        }
    }

    /**
     * Reads until read returns -1 or 0, so it finishes only when the peer ends its output; each
     * chunk is decoded separately with the default charset. Only a result of exactly 20 characters
     * is passed on; anything else is logged and dropped.
     */
    private void readMsg(InputStream mInputStream) {

        try {
            if (running) {
                StringBuffer buffer = new StringBuffer();
                byte[] buf = new byte[1024];
                int len;
                while ((len = mInputStream.read(buf)) > 0) {
                    buffer.append(new String(buf, 0, len));
                }
                LogUtil.e("收到信息：" + buffer);
                if (buffer.length() == 20 && !buffer.toString().isEmpty()) {
                    receivedUUID(buffer.toString());
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posting through the main-thread Handler makes subscribers receive the event on the main
     * thread; the Device carries only the UID.
     */
    private void receivedUUID(final String uuid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DeviceEvent deviceEvent = new DeviceEvent(DeviceEvent.EventType.TYPE_UUID_GETTED);
                Device device = new Device();
                device.setUid(uuid);
                deviceEvent.setDevice(device);
                EventHelper.post(deviceEvent);
            }
        });
    }


}
