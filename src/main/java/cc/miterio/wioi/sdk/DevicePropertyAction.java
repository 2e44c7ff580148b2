/*
 * Sends a device-property payload on a background thread, then matches the JSON reply to the
 * request's uid, head and timestamp and reports it through onDeviceProperty. Each deviceProperty
 * call overwrites the one set of request fields, so only the newest request can be matched. The
 * head picks the callback: p1 goes to devicePropertySet, p2 to devicePropertyGet and p4 to
 * devicePropertyP4. A matched reply gives status 0 and a timeout code from the base class gives
 * -1. The five-argument overload also queues a p3 entry, whose timeout reports through
 * devicePropertyP4 when type is p3.
 */
package cc.miterio.wioi.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备参数设置、获取(需要传入不同的payLoad参数)
 */
public class DevicePropertyAction extends BaseAction implements ICmdListener.DPListener {

    private final static String TAG = DevicePropertyAction.class.getSimpleName();

    public void setDeviceProperty(onDeviceProperty deviceProperty) {
        this.deviceProperty = deviceProperty;
    }

    private Context context;
    /**
     * This is null after mFinish. Every callback site checks it, so late replies and timeouts
     * report nothing.
     */
    private onDeviceProperty deviceProperty;
    private String uid;
    private String timeStmap;
    private String head;
    private String type;

    public interface onDeviceProperty {
        public void devicePropertySet(int status, String uid, JSONObject obj);

        public void devicePropertyGet(int status, String uid, JSONObject obj);

        public void devicePropertyP4(int status, String uid, JSONObject obj);
    }

    public DevicePropertyAction(Context context) {
        this.context = context;
    }

    /**
     * Each call registers the listener again. Head b5 selects mode 3 for send, and every other
     * head selects 0.
     */
    public void deviceProperty(final String uid, final String head, final String timeStmap, final String payload) {
        CmdListenerManage.getInstance().addDpListener(this);
        this.uid = uid;
        this.timeStmap = timeStmap;
        this.head = head;
        this.type = type;
        new Thread() {
            @Override
            public void run() {
                Map<String, Object> searchMap = new HashMap<String, Object>();
                searchMap.put("payload", payload);
                // The entry is queued under dp before the send, so it exists by the time a
                // matching reply calls removeMsg("dp").
                sendMsg(searchMap, "dp");
                if (head.equals("b5")) {
                    send(payload, uid, 3);
                } else {
                    send(payload, uid, 0);
                }
            }
        }.start();
    }

    public void deviceProperty(final String uid, final String head, final String timeStmap, final String payload, final String type) {
        CmdListenerManage.getInstance().addDpListener(this);
        this.uid = uid;
        this.timeStmap = timeStmap;
        this.head = head;
        this.type = type;
        new Thread() {
            @Override
            public void run() {
                Map<String, Object> searchMap = new HashMap<String, Object>();
                searchMap.put("payload", payload);
                sendMsg(searchMap, "dp");
                // The same map is queued twice. A matching reply ends dp, but in this class p3 is
                // ended only by removeP3 or mFinish.
                sendMsg(searchMap, "p3");
                send(payload, uid, 0);
            }
        }.start();
    }

    public void removeP3() {
        removeMsg("p3");
    }

    public void removeP4() {
        removeMsg("dp");
    }

    @Override
    public void handleMsg(Map<String, Object> searchMap, int timeout) {
        // 验证超时
        if (271 == timeout && hasWhat("dp")) {
        } else if (272 == timeout) {
            if (deviceProperty != null) {
                // Heads other than p1, p2 and p4, b5 included, get no timeout callback.
                if ("p1".equals(head)) {
                    deviceProperty.devicePropertySet(-1, uid, null);
                }
                if ("p2".equals(head)) {
                    deviceProperty.devicePropertyGet(-1, uid, null);
                }
                if ("p4".equals(head)) {
                    deviceProperty.devicePropertyP4(-1, uid, null);
                }
            }
        } else if (278 == timeout) {
            if (deviceProperty != null) {
                if ("p3".equals(type)) {
                    deviceProperty.devicePropertyP4(-1, uid, null);
                }
            }
        }
    }

    @Override
    public void mFinish() {
        removeAllMsg();
        CmdListenerManage.getInstance().removeDpListener(this);
        deviceProperty = null;
        context = null;
    }

    @Override
    public void onDeviceProperty(String uid, String head, byte[] buff) {
        // Replies for another uid or head are ignored.
        if (this.uid.equals(uid) && this.head.equals(head)) {
            try {
                // The bytes are decoded with the platform default charset. Malformed JSON only
                // prints a stack trace, and no callback fires.
                JSONObject obj = new JSONObject(new String(buff));
                if (obj.has("Timestamp")) {
                    String timestamp = obj.getString("Timestamp");
                    // Example: a request sent with timeStmap "42" matches only a reply whose
                    // Timestamp is "42". A reply without Timestamp, or with another value, leaves
                    // dp pending.
                    if (timestamp.equals(timeStmap)) {
                        removeMsg("dp");
                        if (deviceProperty != null) {
                            if ("p1".equals(head)) {
                                deviceProperty.devicePropertySet(0, uid, obj);
                            }
                            if ("p2".equals(head)) {
                                deviceProperty.devicePropertyGet(0, uid, obj);
                            }
                            if ("p4".equals(head)) {
                                deviceProperty.devicePropertyP4(0, uid, obj);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
