/*
 * Passes device-discovery replies from the QAListener callback to a registered onDeviceFind
 * listener; handleMsg, mFinish and receive are empty, so timeouts, finishing and raw packets have
 * no effect.
 */
package cc.miterio.wioi.sdk;

/**
 * 查找设备
 */
public class FindDeviceAction extends cc.miterio.bywioi.core.BaseAction implements ICmdListener.QAListener {

    public onDeviceFind deviceFindListener;

    public void setDeviceFindListener(onDeviceFind deviceFindListener) {
        this.deviceFindListener = deviceFindListener;
    }

    public interface onDeviceFind {
        public void deviceFind(int status, String uid, String deviceType, int timeZone, long time);
    }

    @Override
    public void onFindDevice(String uid, String deviceType, int timeZone, long time) {
        removeMsg("");
        if (deviceFindListener != null) {
            // The status is always 1 here; nothing in this class reports any other status.
            deviceFindListener.deviceFind(1, uid, deviceType, timeZone, time);
        }
    }

    @Override
    public void handleMsg(byte[] cmdBytes, int timeout) {

    }

    @Override
    public void mFinish() {


    }

    @Override
    public void receive(byte[] buf, int flag, int event) {

    }
}
