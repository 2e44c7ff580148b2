/*
 * Sends a reset payload to one device and reports the outcome through onDeviceReset. deviceBind
 * registers this object with CmdListenerManage, stores the uid, and on a new thread queues an "rs"
 * message before the first send. handleMsg resends while "rs" is still pending and reports -1 on
 * timeout. onDeviceRet clears "rs" and forwards the device's result. mFinish unregisters this
 * object and drops the callback and context.
 */
package cc.miterio.wioi.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import cc.miterio.bywioi.constants.What;

/**
 * 模块的重置接口 <br />
 */
public class ReSetAction extends BaseAction implements ICmdListener.RSListener {

    private static final String TAG = "ReSetAction";


    private Context context;

    public ReSetAction(Context context) {
        this.context = context;
    }


    /**
     * 设备重置回调
     */
    public interface onDeviceReset {
        void deviceReset(int result, String uid);
    }

    public onDeviceReset deviceResetListener;

    public void setDeviceResetListener(onDeviceReset deviceResetListener) {
        this.deviceResetListener = deviceResetListener;
    }


    /**
     * 发送重置数据
     *
     * @param payload 发送数据
     * @param uid     设备uid
     */
    public void deviceBind(final String payload, final String uid) {
        CmdListenerManage.getInstance().addRsListener(this);
        this.uid = uid;
        new Thread() {
            @Override
            public void run() {
                Map<String, Object> searchMap = new HashMap<String, Object>();
                searchMap.put("payload", payload);
                sendMsg(searchMap, "rs");
                send(payload, uid, 0);
            }

        }.start();


    }

    @Override
    public void handleMsg(Map<String, Object> searchMap, int what) {
        if (what == What.RS_RESEND_WHAT && hasWhat("rs")) {
            if (searchMap != null) {
                String payload = (String) searchMap.get("payload");
                // Resends pass 1 where the first send in deviceBind passed 0.
                send(payload, uid, 1);
            }
        } else if (what == What.RS_TIMEOUT_WHAT) {
            if (deviceResetListener != null)
                deviceResetListener.deviceReset(-1, uid);
        }

    }

    @Override
    public void mFinish() {
        deviceResetListener = null;
        removeAllMsg();
        CmdListenerManage.getInstance().removeRsListener(this);
        context = null;
    }

    private String uid;


    @Override
    public void onDeviceRet(String uid, int result) {
        // uid is set only by deviceBind, so that call must come before any reply reaches this
        // listener.
        if (this.uid.equals(uid)) {
            removeMsg("rs");
            if (deviceResetListener != null)
                deviceResetListener.deviceReset(result, uid);
        }
    }
}
