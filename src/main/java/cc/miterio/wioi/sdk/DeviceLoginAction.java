/*
 * Runs a device login: deviceLogin registers this with CmdListenerManage, then, on a new thread,
 * stores uid and pwd as a pending "ld" message and sends the command through sendClCmd. A reply
 * reaches onLoginDevice, which clears "ld" and passes on its status. Timeout codes reach
 * handleMsg, where 265 resends while "ld" is still pending and 266 reports -1. mFinish drops the
 * listener and unregisters, so it belongs after deviceLogin.
 */
package cc.miterio.wioi.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备登录验证action
 */
public class DeviceLoginAction extends BaseAction implements ICmdListener.CLListener{

    private final static String TAG = DeviceLoginAction.class.getSimpleName();
    public onDeviceLogin deviceLoginListener;
    private Context context;
    private String uid;

    public void setDeviceLoginListener(onDeviceLogin deviceLoginListener) {
        this.deviceLoginListener = deviceLoginListener;
    }
    // 登录回调状态
    public interface onDeviceLogin {
        public void deviceLogin(int status, String uid);
    }

    public DeviceLoginAction(Context context) {
        this.context = context;
    }

    public void deviceLogin(final String uid, final String pwd, final int loginType) {
        //CmdListenerManage获取监听,addClListener...
        CmdListenerManage.getInstance().addClListener(this);
        // Set before the thread starts, so onLoginDevice can match replies; a later call replaces
        // it, and replies for earlier uids are then ignored.
        this.uid = uid;
        new Thread() {
            @Override
            public void run() {
                //参数集合的key为String，value为Object
                Map<String, Object> searchMap = new HashMap<String, Object>();
                //put()方法将指定的键/值对存入到Map对象中；
                searchMap.put("uid", uid);
                searchMap.put("pwd", pwd);
                /**
                 * 发送到handler里面
                 */
                sendMsg(searchMap, "ld");
                sendClCmd(uid, pwd, loginType);
            }
        }.start();
    }

    @Override
    public void handleMsg(Map<String, Object> searchMap, int timeout) {
        // 验证超时，重发
        if (265 == timeout && hasWhat("ld")) {

            if (searchMap != null) {
                String uid = (String) searchMap.get("uid");
                String pwd = (String) searchMap.get("pwd");
                // The map holds no loginType, so a resend always uses 1, whatever the first call
                // passed.
                sendClCmd(uid, pwd, 1);
            }

        } else if (266 == timeout) {
            // 验证失败
            if (deviceLoginListener != null) {
                // Reports the uid of the latest deviceLogin call, not the one stored in the map.
                deviceLoginListener.deviceLogin(-1, uid);
            }
        }
    }

    @Override
    public void mFinish() {
        deviceLoginListener = null;
        CmdListenerManage.getInstance().removeClListener(this);
    }

    @Override
    public void onLoginDevice(String uid, int status) {
        // Needs deviceLogin to have set uid first; replies for other uids are dropped.
        if (this.uid.equals(uid)) {
            removeMsg("ld");
            if (deviceLoginListener != null)
                deviceLoginListener.deviceLogin(status, uid);
        }
    }
}
