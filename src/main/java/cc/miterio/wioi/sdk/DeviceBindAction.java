/*
 * Sends a bind command for one device and reports its result. deviceBind registers with
 * CmdListenerManage, stores uid, and on a new thread hands the payload map to sendMsg under Cmd.BD
 * before sending. handleMsg resends while BD is still pending and reports -1 on timeout.
 * onBdDevice takes replies for the stored uid, removes the pending BD message and forwards the
 * result. mFinish undoes all of this.
 */
package cc.miterio.wioi.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import cc.miterio.bywioi.constants.What;

public class DeviceBindAction extends BaseAction implements ICmdListener.BDListener {

    private static final String TAG = "DeviceBindAction";

    public onDeviceBind deviceBindListener;

    public void setDeviceBindListener(onDeviceBind deviceBindListener) {
        this.deviceBindListener = deviceBindListener;
    }

    private Context context;

    private String uid;

    public DeviceBindAction(Context mContext) {
        this.context = mContext;
    }

    public void deviceBind(final String payload, final String uid) {
        // Registering before the send lets a reply that arrives right after it reach onBdDevice.
        CmdListenerManage.getInstance().addBdListener(this);

        this.uid = uid;
        new Thread() {

            @Override
            public void run() {
                Map<String, Object> searchMap = new HashMap<String, Object>();
                searchMap.put("payload", payload);
                sendMsg(searchMap, Cmd.BD);
                send(payload, uid, 1);
            }

        }.start();

    }

    @Override
    public void handleMsg(Map<String, Object> searchMap, int what) {

        // 269: 重发, 270: 超时
        if (what == What.BD_RESEND_WHAT && hasWhat(Cmd.BD)) {
            if (searchMap != null) {
                // The payload comes back from the map given to sendMsg, so the resend repeats the
                // original payload.
                final String payload = (String) searchMap.get("payload");
                send(payload, uid, 1);
            }
        } else if (what == What.BD_TIMEOUT_WHAT && deviceBindListener != null) {
            // -1 stands for a timeout here and falls outside the documented results 0, 1 and 2.
            deviceBindListener.deviceBind(-1, uid);
        }

    }

    @Override
    public void mFinish() {
        // Clearing the listener first stops any message still handled during teardown from calling
        // back.
        deviceBindListener = null;
        removeAllMsg();
        context = null;
        CmdListenerManage.getInstance().removeBdListener(this);
    }

    /**
     * 绑定通知
     *
     * @param result 命令执行结果 其中,绑定命令可能的执行结果为: 0表示绑定成功；1表示该设备已被绑定；2表示该设备已存在；其它表示绑定失败
     * @param uid    设备id
     * @param model  设备型号
     */
    @Override
    public void onBdDevice(String uid, int result, String model, String phoneNumber) {
        // 判断是否是当前发送命令的uid
        if (this.uid.equals(uid)) {
            // Removing the pending BD message here stops further resends and the timeout from
            // reaching the listener after a real reply.
            removeMsg(Cmd.BD);
            if(deviceBindListener != null) {
                deviceBindListener.deviceBind(result, uid);
            }
        }
    }


    public interface onDeviceBind {

        void deviceBind(int result, String uid);

    }
}
