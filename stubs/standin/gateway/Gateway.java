/*
 * Stand-in for the home gateway, a device that is not rebuilt: it lets the app's own code run.
 * stubs/native/wioi.c hands the app's calls to the devices (wioiQueryAllDeice, wioiLoginDevice,
 * initDevices, wioiSendPayload, wioiSendPackage) to call() below, and a gateway answers a moment
 * later from its own thread through Native.getInstance().onNativeCallback(frame, 2), as the
 * native library hands on what a gateway sends: frame = id length (2 bytes, low first), id bytes
 * (the uid's hex), content length (2 bytes, low first), content = command (2 letters), status
 * byte, body (mostly JSON).
 *
 * The gateways and the devices that can join them come from the JSON settings file named by the
 * system property devices.config:
 *   {"gateways":[{"uid","model","name","firmware","pairable":[{"mac","type","appId","endpoints","name"}]}],
 *    "cameras":[...]}
 * Tables start empty but for the gateway's own (table 2, from the file); a pairable device joins
 * when the app opens joining; all else is what the app writes and commands, kept in memory.
 *
 * Another kind of device plugs in by adding a Device to OTHERS (for example from a static
 * initialiser that this class loads, or from its own first use): a search is offered to every
 * Device, and a login, a payload or a package for a uid that no gateway of the file holds is
 * offered to each Device in turn until one takes it. settings() gives the whole file (its
 * "cameras" among it), and answer() sends a device's frame to the app.
 */
package standin.gateway;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class Gateway {

    /** Another kind of device behind the same native calls; true when it took the call. */
    public interface Device {
        boolean call(String call, String uid, String data);
    }

    /** Devices of other kinds, asked in turn about what no gateway of the file holds. */
    public static final List<Device> OTHERS = new CopyOnWriteArrayList<>();

    private static JSONObject settings;
    private static Map<String, Gateway> gateways;
    private static final ScheduledExecutorService RADIO = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "gateway stand-in");
        thread.setDaemon(true);
        return thread;
    });

    final String uid;
    final JSONObject config;

    private Gateway(String uid, JSONObject config) {
        this.uid = uid;
        this.config = config;
    }

    /** The devices settings file (devices.config), read once; empty when none is named. */
    public static synchronized JSONObject settings() {
        if (settings == null) {
            String file = System.getProperty("devices.config");
            try {
                settings = file == null || file.isEmpty() ? new JSONObject()
                        : JSON.parseObject(new String(Files.readAllBytes(new File(file).toPath()),
                                StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("devices.config " + file + ": " + e, e);
            }
        }
        return settings;
    }

    /** The gateways of the settings file by uid (upper-case hex, as the app reads frame ids). */
    static synchronized Map<String, Gateway> gateways() {
        if (gateways == null) {
            gateways = new LinkedHashMap<>();
            JSONArray list = settings().getJSONArray("gateways");
            for (int i = 0; list != null && i < list.size(); i++) {
                JSONObject config = list.getJSONObject(i);
                String uid = config.getString("uid").toUpperCase();
                gateways.put(uid, new Gateway(uid, config));
            }
        }
        return gateways;
    }

    /** The one entry of the native calls: call is query, login, init, payload or package. */
    public static void call(String call, String uid, String data) {
        if ("query".equals(call)) {
            for (Gateway gateway : gateways().values()) {
                gateway.later(gateway::found);
            }
            offer(call, uid, data, true);
        } else if ("init".equals(call)) {
            JSONArray devices = JSON.parseArray(data == null ? "[]" : data);
            for (int i = 0; i < devices.size(); i++) {
                JSONObject device = devices.getJSONObject(i);
                Gateway gateway = gateways().get(device.getString("id").toUpperCase());
                if (gateway != null) {
                    gateway.later(() -> gateway.loggedIn("888888".equals(device.getString("p"))));
                } else {
                    offer("login", device.getString("id"), device.getString("p"), false);
                }
            }
        } else {
            Gateway gateway = uid == null ? null : gateways().get(uid.toUpperCase());
            if (gateway == null) {
                offer(call, uid, data, false);
            } else if ("login".equals(call)) {
                gateway.later(() -> gateway.loggedIn("888888".equals(data)));
            } else if ("payload".equals(call)) {
                gateway.later(() -> gateway.command(data));
            }
        }
    }

    private static void offer(String call, String uid, String data, boolean all) {
        for (Device device : OTHERS) {
            if (device.call(call, uid, data) && !all) {
                return;
            }
        }
    }

    /** Sends a device's frame to the app: id is the uid's hex, content the command and its body. */
    public static void answer(String id, byte[] content) {
        byte[] idBytes = hex(id);
        byte[] frame = new byte[idBytes.length + content.length + 4];
        frame[0] = (byte) idBytes.length;
        frame[1] = (byte) (idBytes.length >> 8);
        System.arraycopy(idBytes, 0, frame, 2, idBytes.length);
        frame[idBytes.length + 2] = (byte) content.length;
        frame[idBytes.length + 3] = (byte) (content.length >> 8);
        System.arraycopy(content, 0, frame, idBytes.length + 4, content.length);
        cc.miterio.wioi.sdk.Native.getInstance().onNativeCallback(frame, 2);
    }

    /** Content: the command, the status byte, then the body. */
    static byte[] content(String command, int status, byte[] body) {
        byte[] content = new byte[body.length + 3];
        content[0] = (byte) command.charAt(0);
        content[1] = (byte) command.charAt(1);
        content[2] = (byte) status;
        System.arraycopy(body, 0, content, 3, body.length);
        return content;
    }

    static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Runs a gateway's answer a moment later on the stand-in's own thread. */
    void later(Runnable answer) {
        RADIO.schedule(() -> {
            try {
                answer.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, 100, TimeUnit.MILLISECONDS);
    }

    void send(String command, int status, JSONObject body) {
        answer(uid, content(command, status, body.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** qa: the model (6 bytes), the time zone byte and the gateway's time (4 bytes). */
    private void found() {
        byte[] body = new byte[11];
        byte[] model = String.format("%-6.6s", config.getString("model")).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(model, 0, body, 0, 6);
        body[6] = (byte) 8;
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < 4; i++) {
            body[7 + i] = (byte) (now >> (24 - 8 * i));
        }
        answer(uid, content("qa", 0, body));
    }

    /** ld: status 0 when the local password is right, 1 when not. */
    private void loggedIn(boolean right) {
        answer(uid, content("ld", right ? 0 : 1, new byte[0]));
    }

    /** A payload from the app: the hex of the command's two letters and its body. */
    private void command(String payloadHex) {
        byte[] payload = hex(payloadHex);
        String head = new String(payload, 0, 2, StandardCharsets.US_ASCII);
        if ("bd".equals(head)) {
            answer(uid, content("bd", 0, new byte[0]));
        }
    }
}
