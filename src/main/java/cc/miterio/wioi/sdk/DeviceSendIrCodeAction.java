/*
 * Sends an infrared-code payload to one device on a background thread and reports the outcome
 * through onSendIrCode. The payload is queued under dc. While dc is pending, handleMsg resends it
 * on code 23, and it reports -1 on code 24. onDcDevice clears dc and decodes the device's reply.
 */
package cc.miterio.wioi.sdk;

import android.content.Context;

import cc.miterio.bywioi.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 红外码发送action
 */
public class DeviceSendIrCodeAction extends BaseAction implements ICmdListener.DCListener  {

    private final static String TAG = DeviceSendIrCodeAction.class.getSimpleName();

    public void setSendIrCodeListener(onSendIrCode sendIrCodeListener) {
        this.sendIrCodeListener = sendIrCodeListener;
    }

    private Context context;

    /**
     * This is null after mFinish, so replies and timeouts that come later skip reporting.
     */
    public onSendIrCode sendIrCodeListener;

    private String uid;

    public DeviceSendIrCodeAction(Context context) {
        this.context = context;
    }

    public interface onSendIrCode {
        public void sendIrCode(int status, String uid);
    }

    public void sendIr(final String uid, final String payload) {
        CmdListenerManage.getInstance().addDcListener(this);
        this.uid = uid;
        new Thread() {
            @Override
            public void run() {
                Map<String, Object> searchMap = new HashMap<String, Object>();
                searchMap.put("payload", payload);
                sendMsg(searchMap, "dc");
                send(payload, uid, 1);
            }
        }.start();
    }

    @Override
    public void onDcDevice(String uid, byte[] playload) {
        if (this.uid.equals(uid)) {
            // A reply from the matching uid ends the pending dc entry before any checks, even when
            // no callback follows.
            removeMsg("dc");
            if (sendIrCodeListener != null && playload != null) {
                // A reply of three bytes or fewer ends the wait with no callback. So does a
                // status-0 reply of six bytes or fewer.
                if (playload.length > 3) {
                    // Byte 2 is read unsigned, so 0x85 gives status 133, not -123. This keeps
                    // device statuses apart from the -1 failure code.
                    int return_status = (int) (playload[2] & 0xff);
                    if (return_status == 0 && playload.length > 6) {
                        int data = StringUtil.byte2Int2(playload, 5);
                        // A status-0 reply counts as success only when the value read at offset 5
                        // is 1. Any other value reports -1.
                        if (data == 1) {
                            sendIrCodeListener.sendIrCode(return_status, uid);
                        } else {
                            sendIrCodeListener.sendIrCode(-1, uid);
                        }
                    } else if (return_status != 0) {
                        sendIrCodeListener.sendIrCode(return_status, uid);
                    }
                }
            }
        }
    }

    @Override
    public void handleMsg(Map<String, Object> searchMap, int timeout) {
        if (23 == timeout && hasWhat("dc")) {
            if (searchMap != null) {
                String payload = (String) searchMap.get("payload");
                // The resend takes the payload from the stored map, so it repeats the original
                // bytes to the same uid with mode 1.
                send(payload, uid, 1);
            }
        } else if (24 == timeout) {
            if (sendIrCodeListener != null)
                sendIrCodeListener.sendIrCode(-1, uid);
        }
    }

    @Override
    public void mFinish() {
        sendIrCodeListener = null;
        CmdListenerManage.getInstance().removeDcListener(this);
    }
}
