/*
 * Starts a firmware upgrade for one device and passes progress and results to a listener.
 * deviceUpgrade registers with CmdListenerManage, stores uid, and on a new thread calls sendMsg
 * with an empty map under Cmd.UONE before sending the payload. handleMsg does nothing, so
 * scheduled messages cause no resend or report. Callbacks are forwarded for any uid, and mFinish
 * drops the listener and unregisters.
 */
package cc.miterio.wioi.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DeviceGradeAction extends BaseAction implements ICmdListener.DeviceUpGrade {


    private static final String TAG = "DeviceGradeAction";

    public onDeviceGrade deviceGradeListener;

    private Context context;
    private String uid;

    public void setDeviceGradeListener(
            onDeviceGrade deviceGradeListener) {
        this.deviceGradeListener = deviceGradeListener;
    }

    public DeviceGradeAction(Context mContext) {
        this.context = mContext;
    }


    public void deviceUpgrade(final String uid, final String payload) {


        CmdListenerManage.getInstance().addUpGradeListener(this);

        this.uid = uid;

        new Thread() {

            @Override
            public void run() {

                Map<String, Object> searchMap = new HashMap<String, Object>();
                // The map is empty, so nothing is stored for use in handleMsg.
                sendMsg(searchMap, Cmd.UONE);
                send(payload, uid, 0);
            }

        }.start();

    }

    @Override
    public void handleMsg(Map<String, Object> searchMap, int what) {


    }

    @Override
    public void mFinish() {

        deviceGradeListener = null;
        CmdListenerManage.getInstance().removeUpGradeListener(this);
    }


    /**
     * 设备升级响应
     *
     * @param result 命令执行结果 其中,升级包传输命令可能的执行结果为: 0表示升级成功；1表示升级失败；2表示传输超时;3表示不需要升级; 4表示升级包传输中;5
     *               表示升级接口环境不一致
     * @param uid    升级设备的id
     */
    @Override
    public void onDeviceUpGrade(String uid, int result) {
        // There is no uid check, so results for every device that the manager delivers reach the
        // listener.
        if (deviceGradeListener != null) {
            deviceGradeListener.onDeviceUpGrade(uid, result);
        }
    }


    /**
     * @param uid      设备ID
     * @param status   升级状态
     * @param type     类型
     * @param progress 升级进度
     */
    @Override
    public void onDeviceUpGradeProgress(String uid, int status,
                                        int type, int progress) {
        if (deviceGradeListener != null) {
            deviceGradeListener.onDeviceUpGradeProgress(uid, status, type, progress);
        }
    }


    public interface onDeviceGrade {
        void onDeviceUpGrade(String uid, int result);

        void onDeviceUpGradeProgress(String uid, int status,
                                     int type, int progress);
    }
}
