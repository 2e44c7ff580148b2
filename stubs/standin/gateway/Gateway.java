/*
 * Stand-in for the home gateway, a device that is not rebuilt: it lets the app's own code run.
 * stubs/native/wioi.c hands the app's calls to the devices (wioiQueryAllDeice, wioiLoginDevice,
 * initDevices, wioiSendPayload, wioiSendPackage) to call() below, and a gateway answers a moment
 * later from its own thread through Native.getInstance().onNativeCallback(frame, 2), as the
 * native library hands on what a gateway sends: frame = id length (2 bytes, low first), id bytes
 * (the uid's hex), content length (2 bytes, low first), content = command (2 letters), status
 * byte, body (mostly JSON). getDevicesStatus is answered by status(); once logged in to, a
 * gateway reports itself online (dn) every 5 s, as on a LAN.
 *
 * The gateways and the devices that can join them come from the JSON settings file named by the
 * system property devices.config:
 *   {"gateways":[{"uid","model","name","firmware","pairable":[{"mac","type","appId","endpoints","name"}]}],
 *   (a pairable device whose endpoints differ gives "types", one for each endpoint)
 *   (a pairable device may give "state", the payload its gateway reports for it, as its screen
 *   reads it: a sensor's reading; a music box gives "songs", see Music)
 *    "cameras":[...]}
 * Tables start empty but for the gateway's own (table 2, from the file); a pairable device joins
 * when the app opens joining; all else is what the app writes and commands, kept in memory. An IR
 * transmitter (type 26) prints each code it is told to send and reports it sent; told to learn,
 * it hears the code that its entry gives as "learns" ("PULSE&FREQUENCY"). A door lock (type 103)
 * checks its admin password (its entry's "password"), keeps its temporary users, locks and opens
 * (see Lock): its settings row (table 21) keeps its bolt and mode, and each opening is passed on
 * as a record (pt), which the cloud stand-in keeps for message/get. A door lock or a menu lock
 * (104) keeps the users that its entry gives ("users"), reported in table 22 with the keys each has
 * on, and a user it deletes goes from there; a menu lock's settings row keeps its voice, language and
 * unlock mode.
 * A scene turned on (p4 Q) applies its tasks to the devices, as commands do, and is reported.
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
import java.util.Arrays;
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
    public static final List<Device> OTHERS = new CopyOnWriteArrayList<>(
            java.util.Collections.<Device>singletonList(standin.camera.Cameras::call));

    private static JSONObject settings;
    private static Map<String, Gateway> gateways;
    private static final ScheduledExecutorService RADIO = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "gateway stand-in");
        thread.setDaemon(true);
        return thread;
    });

    /** Each table's stamp key, as the app's readers take it (table 2 keeps none), and a last column after it. */
    private static final int[][] STAMP_KEYS = { { 2, 0 }, { 3, 7 }, { 5, 8 }, { 6, 9 }, { 9, 7, 8 }, { 10, 5 },
            { 11, 7 }, { 12, 10 }, { 13, 9 }, { 15, 9 }, { 21, 23 }, { 22, 12 }, { 23, 2 } };

    final String uid;
    final JSONObject config;
    final Map<Integer, Table> tables = new LinkedHashMap<>();
    /**
     * The stamp of the last change: a gateway's stamps are of one width (as times in seconds are),
     * and the app keeps them as text, taking the newest with MAX over that text.
     */
    private long stamp = 1_000_000_000L;
    private long joiningUntil;
    private boolean loggedIn;
    private final Map<String, Object> properties = new LinkedHashMap<>();
    /** The scene that is on (0 for none), as p2 Y answers it. */
    private int sceneOn;
    /** The joined door locks by MAC (see Lock). */
    private final Map<String, Lock> locks = new LinkedHashMap<>();
    /** The joined music boxes by MAC (see Music). */
    private final Map<String, Music> musics = new LinkedHashMap<>();
    /** While a command handed on by another device is taken, where its answers go (see handOn). */
    private java.util.function.Consumer<byte[]> handedOnBy;

    private Gateway(String uid, JSONObject config) {
        this.uid = uid;
        this.config = config;
        for (int[] table : STAMP_KEYS) {
            tables.put(table[0], new Table(table[0], table[1] == 0 ? null : String.valueOf(table[1]),
                    table.length > 2 ? table[2] : 0));
        }
        // table 2, the gateway's own row: its model, name, zone and firmware from the file
        JSONObject info = new JSONObject(true);
        String[][] columns = { { "2", "1" }, { "3", "1.0" }, { "4", config.getString("firmware") }, { "5", "0" },
                { "6", "" }, { "7", "0" }, { "8", "" }, { "11", "" }, { "12", "" }, { "13", "" }, { "14", "1" },
                { "15", config.getString("model") }, { "16", config.getString("name") }, { "18", "" }, { "19", "8" },
                { "20", config.getString("firmware") }, { "21", config.getString("firmware") }, { "22", "en" }, { "24", "" } };
        for (String[] column : columns) {
            info.put(column[0], column[1]);
        }
        tables.get(2).put(info, ++stamp, true);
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

    /**
     * A person sets off the joined device with this MAC (the start's step alarm:MAC): its gateway
     * passes on the device's alarm (pt, a report of type 2 from UID_MAC_endpoint); false when no
     * gateway holds it.
     */
    public static boolean alarm(String mac) {
        for (Gateway gateway : gateways().values()) {
            for (JSONObject row : gateway.tables.get(6).rows.values()) {
                if (mac.equalsIgnoreCase(row.getString("2"))) {
                    gateway.message(row, "2", row.getString("4") + " alarm", "1");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Passes on a report of the device of table-6 row (pt, of type 1, an operation, or 2, an
     * alarm, from UID_MAC_endpoint, its value a), as the cloud keeps it for message/get too.
     */
    private void message(JSONObject row, String type, String content, String value) {
        JSONObject report = new JSONObject(true);
        report.put("i", String.valueOf(++stamp));
        report.put("s", uid + "_" + row.getString("2") + "_" + row.getString("3"));
        report.put("t", type);
        report.put("c", content);
        report.put("e", "{\"a\":\"" + value + "\"}");
        report.put("m", String.valueOf(System.currentTimeMillis())); // as the app reads it: epoch ms
        standin.cloud.CloudServer.deviceReported(report);
        byte[] body = new JSONArray(java.util.Collections.singletonList(report)).toString()
                .getBytes(StandardCharsets.UTF_8);
        later(() -> answer(uid, content("pt", 0, body)));
    }

    /**
     * The users that a joined lock's entry gives, as table-22 rows of its sub-device (no): number
     * (3), created (4, the gateway's stamp then), kind (5: a door lock's 0 admin, 1 other user; a
     * menu lock's 1 password, 2 fingerprint, 3 card), what it holds and has enabled (7, 8: 1
     * password, 2 card, 4 fingerprint), uses left (10, 0: no count) and name (11).
     */
    private void lockUsers(Lock lock, int no, boolean doorLock) {
        List<String> kinds = Arrays.asList("password", "card", "fingerprint");
        for (Map.Entry<Integer, String[]> user : lock.users.entrySet()) {
            int kind = kinds.indexOf(user.getValue()[3]);
            if (user.getValue()[4].isEmpty() && user.getKey() == 0) {
                continue; // the admin that no entry names
            }
            JSONObject values = new JSONObject(true);
            values.put("2", no);
            values.put("3", user.getKey());
            values.put("4", ++stamp);
            values.put("5", doorLock ? (Lock.admin(user.getKey()) ? 0 : 1) : new int[] { 1, 3, 2 }[Math.max(kind, 0)]);
            values.put("6", "");
            values.put("7", 1 << Math.max(kind, 0));
            values.put("8", Integer.parseInt(user.getValue()[5]));
            values.put("9", "");
            values.put("10", 0);
            values.put("11", user.getValue()[4]);
            tables.get(22).put(values, ++stamp, true);
        }
    }

    /**
     * After a lock's answer to the lock (17), open (16), mode (09), settings (c4), delete (04) or
     * keys (15) command: its bolt (8), mode (09: 5 opening, 6 closing) or settings state (3) in its
     * table-21 row, the deleted user's table-22 row gone or its enabled keys (8) kept, and for an
     * opening its user's uses left (table 22's 10) and a record of it; the tables change.
     */
    private void locked(Lock lock, String answered, String command) {
        if (!answered.startsWith("1600") && !answered.startsWith("1700") && !answered.startsWith("0900")
                && !answered.startsWith("0400") && !answered.startsWith("c480") && !answered.startsWith("1500")) {
            return;
        }
        JSONObject device = null;
        for (JSONObject row : tables.get(6).rows.values()) {
            device = lock.mac.equalsIgnoreCase(row.getString("2")) ? row : device;
        }
        int mode = command.length() >= 4 ? Integer.parseInt(command.substring(2, 4), 16) : -1;
        for (JSONObject row : tables.get(21).rows.values()) {
            if (device != null && device.getString("1").equals(row.getString("2"))) {
                if (answered.startsWith("09")) {
                    row.put(mode <= 2 ? "5" : "6", String.valueOf(mode <= 2 ? mode - 1 : mode - 3));
                } else if (answered.startsWith("c4")) {
                    row.put("3", String.valueOf(lock.settings));
                } else {
                    row.put("8", lock.locked ? "1" : "0");
                }
                tables.get(21).touch(row, ++stamp);
            }
        }
        for (JSONObject row : new ArrayList<>(tables.get(22).rows.values())) {
            if (answered.startsWith("04") && device != null && device.getString("1").equals(row.getString("2"))
                    && String.valueOf(mode).equals(row.getString("3"))) {
                tables.get(22).delete(row.getIntValue("1"), ++stamp);
            } else if (answered.startsWith("15") && device != null && device.getString("1").equals(row.getString("2"))
                    && String.valueOf(mode).equals(row.getString("3"))) {
                row.put("8", Integer.parseInt(lock.users.get(mode)[5]));
                tables.get(22).touch(row, ++stamp);
            }
        }
        if (!answered.startsWith("1")) {
            return;
        }
        int user = Integer.parseInt(answered.substring(4, 6), 16);
        String name = "user " + user;
        boolean temporary = true;
        for (JSONObject row : tables.get(22).rows.values()) {
            if (answered.startsWith("16") && device != null && device.getString("1").equals(row.getString("2"))
                    && String.valueOf(user).equals(row.getString("3"))) {
                row.put("10", String.valueOf(Math.max(0, lock.usesLeft(user))));
                tables.get(22).touch(row, ++stamp);
                name = row.getString("11");
                temporary = "2".equals(row.getString("5"));
            }
        }
        if (answered.startsWith("16") && device != null) {
            message(device, "1", user == 0 ? "Opened with the admin password"
                    : "Opened with the " + (temporary ? "temporary " : "") + "password of " + name, String.valueOf(user));
        }
    }

    /**
     * A command (p4, the hex of its payload) for the lock with this MAC that another device hands
     * on, as a camera does for the lock bound to it: the gateway that holds the lock takes it, and
     * its answer and the lock's report (each a frame's content) go back to back; false when no
     * gateway holds the lock.
     */
    public static boolean handOn(String mac, String payloadHex, java.util.function.Consumer<byte[]> back) {
        for (Gateway gateway : gateways().values()) {
            synchronized (gateway) {
                if (!gateway.locks.containsKey(mac.toUpperCase())) {
                    continue;
                }
            }
            gateway.later(() -> {
                synchronized (gateway) {
                    gateway.handedOnBy = back;
                    try {
                        gateway.command(payloadHex);
                    } finally {
                        gateway.handedOnBy = null;
                    }
                }
            });
            return true;
        }
        return false;
    }

    /** What getDevicesStatus answers: each gateway that the app logged in to, online. */
    public static String status() {
        JSONArray states = new JSONArray();
        for (Gateway gateway : gateways().values()) {
            if (gateway.loggedIn) {
                JSONObject state = new JSONObject();
                state.put("id", gateway.uid);
                state.put("o", 1);
                states.add(state);
            }
        }
        return states.toString();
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
        later(answer, 100);
    }

    /**
     * Each answer goes out on a thread of its own, so that a listener that waits holds up no
     * other. The app's clock waits for it (its main thread, for up to 2 s): the gateway answers
     * within the moment, however fast the app's time goes by.
     */
    public static void later(Runnable answer, long millis) {
        java.util.concurrent.CountDownLatch sent = new java.util.concurrent.CountDownLatch(1);
        RADIO.schedule(() -> new Thread(() -> {
            try {
                answer.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                sent.countDown();
            }
        }, "gateway stand-in answer").start(), millis, TimeUnit.MILLISECONDS);
        heldUntil(sent);
    }

    /** The app's main thread, at its next turn, waits for the answer to be sent (up to 2 s). */
    public static void heldUntil(java.util.concurrent.CountDownLatch sent) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            try {
                sent.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }

    void send(String command, int status, JSONObject body) {
        byte[] content = content(command, status, body.toString().getBytes(StandardCharsets.UTF_8));
        if (handedOnBy != null) {
            handedOnBy.accept(content);
        } else {
            answer(uid, content);
        }
    }

    /** qa: the model (6 bytes), the time zone byte and the gateway's time (4 bytes). */
    private void found() {
        byte[] body = new byte[11];
        byte[] model = String.format("%-6.6s", config.getString("model")).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(model, 0, body, 0, 6);
        body[6] = (byte) Integer.parseInt(tables.get(2).rows.get(1).getString("19"));
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < 4; i++) {
            body[7 + i] = (byte) (now >> (24 - 8 * i));
        }
        answer(uid, content("qa", 0, body));
    }

    /** ld: status 0 when the local password is right, 1 when not. */
    private void loggedIn(boolean right) {
        if (right && !loggedIn) {
            // once logged in to, the gateway reports itself online (dn) every 5 s, as on a LAN
            RADIO.scheduleWithFixedDelay(() -> answer(uid, content("dn", 1, hex(uid))), 5, 5, TimeUnit.SECONDS);
        }
        loggedIn |= right;
        answer(uid, content("ld", right ? 0 : 1, new byte[0]));
    }

    /** A payload from the app: the hex of the command's two letters and its body. */
    private void command(String payloadHex) {
        byte[] payload = hex(payloadHex);
        String head = new String(payload, 0, 2, StandardCharsets.US_ASCII);
        JSONObject request = payload.length > 2 && payload[2] == '{'
                ? JSON.parseObject(new String(payload, 2, payload.length - 2, StandardCharsets.UTF_8)) : null;
        if ("bd".equals(head)) {
            answer(uid, content("bd", 0, new byte[0]));
        } else if ("t1".equals(head)) {
            read(request);
        } else if ("t2".equals(head) || "t3".equals(head)) {
            write(head, request);
        } else if (head.startsWith("p") && request != null) {
            property(head, request);
        } else if ("u1".equals(head)) {
            upgrade(request);
        } else if ("tf".equals(head) && request != null && "HOPE".equals(request.getString("f"))) {
            searchMusic();
        } else if ("tf".equals(head) && request != null && musics.containsKey(request.getString("m").toUpperCase())) {
            // passed on to a music box, whose answer comes back as tf (no status byte)
            JSONObject answer = new JSONObject(true);
            answer.put("m", request.getString("m"));
            answer.put("p", musics.get(request.getString("m").toUpperCase()).answer(request.getJSONObject("p")).toString());
            answer(uid, ("tf" + answer).getBytes(StandardCharsets.UTF_8));
        } else if ("c1".equals(head)) {
            remoteOpen(payload);
        }
    }

    /**
     * c1: a menu lock (type 104) opened from the phone: 1, the lock's id (8 bytes), then the
     * client's id and the password, each its length and its bytes (the hex of the encoded text, as
     * the app's encoding gives it). The password is right when it is the lock's remote unlock
     * password that the app set on the cloud; the gateway answers c1 (the result: 0 opened, 1 wrong
     * password; 1; the lock's id) and, opened, the lock reports it (W B101) and a record.
     */
    private synchronized void remoteOpen(byte[] payload) {
        String mac = String.format("%016X", new java.math.BigInteger(1, Arrays.copyOfRange(payload, 3, 11)));
        int at = 11 + 1 + (payload[11] & 0xff);
        StringBuilder password = new StringBuilder();
        for (int i = at + 1; i < at + 1 + (payload[at] & 0xff) && i < payload.length; i++) {
            password.append(String.format("%02X", payload[i]));
        }
        JSONObject device = null;
        for (JSONObject row : tables.get(6).rows.values()) {
            device = mac.equalsIgnoreCase(row.getString("2")) && "104".equals(row.getString("6")) ? row : device;
        }
        if (device == null) {
            return;
        }
        String set = standin.cloud.CloudServer.lockRemotePassword(uid, mac);
        boolean right = set != null && set.equalsIgnoreCase(password.toString());
        System.out.println("[gateway] lock " + mac + (right ? " opened remotely" : " remote password wrong"));
        byte[] body = new byte[9];
        body[0] = 1;
        System.arraycopy(payload, 3, body, 1, 8);
        answer(uid, content("c1", right ? 0 : 1, body));
        if (right) {
            JSONObject opened = new JSONObject(true);
            opened.put("a", device.getString("2"));
            opened.put("c", "B101");
            JSONObject report = new JSONObject(true);
            report.put("W", opened);
            send("p3", 0, report);
            message(device, "1", "Opened remotely", "1");
        }
    }

    /** t1: the tables' versions (N 1), a page of a table's changed rows, or its deleted rows (F). */
    private synchronized void read(JSONObject request) {
        int number = request.getIntValue("N");
        JSONObject answer = new JSONObject(true);
        answer.put("N", number);
        answer.put("Timestamp", request.getString("Timestamp"));
        JSONArray data = new JSONArray();
        if (number == 1) {
            for (Table table : tables.values()) {
                JSONObject version = new JSONObject(true);
                version.put("2", String.valueOf(table.number));
                version.put("3", String.valueOf(table.version));
                version.put("4", String.valueOf(table.newest));
                data.add(version);
            }
        } else if (tables.containsKey(number)) {
            Table table = tables.get(number);
            if (request.getBooleanValue("F")) {
                answer.put("ids", table.ids());
            } else {
                data = table.page(Long.parseLong(request.getString("S")), request.getIntValue("D"));
            }
        }
        answer.put("Data", data);
        send("t1", 0, answer);
    }

    /** t2 {"O":"Add"|"Mod"|"Del","Data":[{"N":table,...}]} and t3 {"Data":[{"N","o":"A|M|D",...}]}. */
    private synchronized void write(String head, JSONObject request) {
        JSONArray ids = new JSONArray();
        for (Object item : request.getJSONArray("Data")) {
            JSONObject values = (JSONObject) item;
            Table table = tables.get(values.getInteger("N"));
            String operation = "t2".equals(head) ? request.getString("O").substring(0, 1) : values.getString("o");
            if (table != null && table.number == 22) {
                // a lock user's authorities (7, 8) are numbers on the gateway: written empty, 0
                values.replaceAll((key, value) -> ("7".equals(key) || "8".equals(key)) && "".equals(value) ? 0 : value);
            }
            if (table == null) {
                continue;
            } else if ("D".equals(operation)) {
                table.delete(values.getIntValue("1"), ++stamp);
                ids.add(values.getIntValue("1")); // a deleted row answers with its own number
            } else {
                ids.add(Integer.valueOf(table.put(values, ++stamp, "A".equals(operation)).getString("1")));
            }
        }
        JSONObject answer = new JSONObject(true);
        answer.put("Timestamp", request.getString("Timestamp"));
        answer.put("S", 0);
        answer.put("IDs", ids);
        send(head, 0, answer);
        changed();
    }

    /** Tells the app that the tables changed, so that it reads them again. */
    private void changed() {
        answer(uid, new byte[] { 't', 'u', 0 });
    }

    /** p1 sets, p2 gets, p4 commands; each answered with the same head and the request's Timestamp. */
    private synchronized void property(String head, JSONObject request) {
        JSONObject answer = new JSONObject(true);
        answer.put("Timestamp", request.getString("Timestamp"));
        answer.put("Status", 0);
        boolean tablesChanged = false;
        JSONObject report = new JSONObject(true);
        JSONObject scene = null;
        List<JSONObject> states = new ArrayList<>();
        if ("p2".equals(head)) {
            for (Object key : request.getJSONArray("p2")) {
                if (key instanceof JSONObject) {
                    deviceState((JSONObject) key, answer);
                    continue;
                }
                Object value = get(String.valueOf(key));
                if (value != null) {
                    answer.put(String.valueOf(key), value);
                }
            }
        }
        for (String key : request.keySet()) {
            Object value = request.get(key);
            if ("Timestamp".equals(key) || "p2".equals(key)) {
                continue;
            } else if ("G".equals(key)) {
                openJoining(request.getIntValue("G"));
            } else if ("A4".equals(key)) {
                tablesChanged = bindMusic((JSONObject) value, answer);
            } else if ("A".equals(key)) {
                setInfo("16", value);
                report.put(key, value);
                tablesChanged = true;
            } else if ("A1".equals(key)) {
                JSONObject zone = (JSONObject) value;
                if (zone.getIntValue("a") == 1) {
                    setInfo("19", zone.get("b"));
                    setInfo("24", zone.get("c"));
                } else {
                    setInfo("22", zone.get("b"));
                }
                report.put(key, value);
                tablesChanged = true;
            } else if ("M".equals(key) || "N".equals(key) || "R".equals(key)) {
                JSONObject change = (JSONObject) value;
                JSONObject row = tables.get(6).rows.get(change.getInteger("b"));
                if (row != null) {
                    JSONObject values = new JSONObject();
                    values.put("1", change.getInteger("b"));
                    values.put("M".equals(key) ? "4" : "N".equals(key) ? "8" : "10", change.get("c"));
                    tables.get(6).put(values, ++stamp, false);
                    report.put(key, value);
                    tablesChanged = true;
                }
            } else if ("H".equals(key) && locks.containsKey(((JSONObject) value).getString("a").toUpperCase())) {
                // a command to a door lock: it answers as a lock does (W), when it takes it
                Lock lock = locks.get(((JSONObject) value).getString("a").toUpperCase());
                String answered = lock.answer(((JSONObject) value).getString("d"));
                if (answered != null) {
                    locked(lock, answered, ((JSONObject) value).getString("d"));
                    tablesChanged = true;
                    JSONObject locked = new JSONObject(true);
                    locked.put("a", ((JSONObject) value).getString("a"));
                    locked.put("c", answered);
                    report.put("W", locked);
                }
            } else if ("H".equals(key)) {
                JSONObject command = (JSONObject) value;
                JSONObject state = apply(command.getString("a"), command.getInteger("b"), command.getString("d"));
                if (state != null) {
                    report.put("I", state);
                }
            } else if ("Q".equals(key)) {
                scene = (JSONObject) value;
            } else if ("A2".equals(key)) {
                // a curtain panel's keys bound to a curtain: each reported as it is kept or removed
                for (Object item : ((JSONObject) value).getJSONArray("b")) {
                    JSONObject one = new JSONObject(true);
                    one.put("A2", bindCurtainKey(((JSONObject) value).getString("a"), (JSONObject) item));
                    states.add(one);
                    tablesChanged = true;
                }
            } else if ("A3".equals(key)) {
                // the energy list's key: each listed device takes its payload and reports its new state
                for (Object item : ((JSONObject) value).getJSONArray("a")) {
                    JSONObject device = (JSONObject) item;
                    JSONObject state = apply(device.getString("2"), device.getInteger("1"), device.getString("5"));
                    if (state != null) {
                        JSONObject one = new JSONObject(true);
                        one.put("I", state);
                        states.add(one);
                    }
                }
            } else if ("P".equals(key)) {
                removeDevice(((JSONObject) value).getString("a"));
                tablesChanged = true;
            } else if ("I".equals(key)) {
                // a sensor armed or disarmed (id 1), a dimmer switched (id 0, off or on): taken as a
                // command and its new state reported; a dimmer's level as its own commands give it
                JSONObject set = (JSONObject) value;
                JSONObject device = tables.get(6).rows.get(set.getInteger("b"));
                String payload = set.getString("c");
                if (device != null && Arrays.asList("0", "2").contains(device.getString("6"))) {
                    payload = payload.substring(0, 4) + "20" + payload.substring(6);
                }
                JSONObject state = apply(set.getString("a"), set.getInteger("b"), payload);
                if (state != null) {
                    report.put("I", state);
                }
            } else if ("Z".equals(key)) {
                deleteSceneOrRule(((JSONObject) value).getIntValue("a"), ((JSONObject) value).getIntValue("b"));
                tablesChanged = true;
            } else if ("U".equals(key)) {
                // an IR transmitter sends a code: printed, as its light would show it
                JSONObject send = (JSONObject) value;
                System.out.println("[gateway] IR " + send.getString("a") + " sends " + send.getString("d"));
                JSONObject sent = new JSONObject(true);
                sent.put("a", send.getString("a"));
                sent.put("s", 0);
                report.put("U", sent);
            } else if ("T".equals(key)) {
                // an IR transmitter learns: it hears the code that the file gives it ("learns")
                String code = learnedCode(((JSONObject) value).getString("a"));
                JSONObject learned = new JSONObject(true);
                learned.put("a", ((JSONObject) value).getString("a"));
                learned.put("b", code == null ? 1 : 0);
                learned.put("e", code);
                report.put("V", learned);
            } else if (!"p2".equals(head)) {
                properties.put(key, value);
            }
        }
        send(head, 0, answer);
        if (!report.isEmpty()) {
            send("p3", 0, report);
        }
        for (JSONObject state : states) {
            send("p3", 0, state);
        }
        if (scene != null) {
            runScene(scene.getIntValue("a"), scene.getBooleanValue("b"));
        }
        if (tablesChanged) {
            changed();
        }
    }

    /**
     * A command's payload applied to a device: its table-3 row (no) keeps the new state, and its
     * report (I) is returned; null when none. An air conditioner's command (type 304: 6000, its
     * point, then power, temperature, mode and wind) leaves it in the state of its last four bytes;
     * its question (500001, its point) leaves the state as it was and is answered with it, as its
     * commands report it (none when it has none).
     */
    private JSONObject apply(String mac, Integer no, String payload) {
        if (!tables.get(3).rows.containsKey(no)) {
            return null;
        }
        JSONObject device = tables.get(6).rows.get(no);
        String type = device == null ? "" : device.getString("6");
        boolean question = "304".equals(type) && payload.length() == 10 && payload.toUpperCase().startsWith("500001");
        // a colour lamp reports its whole state, in its own form (see ColourLamp), a switch or a
        // curtain motor whether it is on or closed (see onOrClosed)
        String before = tables.get(3).rows.get(no).getString("2");
        String reported = question ? (before.length() == 8 ? "6000" + payload.substring(6) + before : "")
                : "32".equals(type) ? ColourLamp.state(before, payload) : onOrClosed(type, before, payload);
        if (!question) {
            JSONObject values = new JSONObject();
            values.put("1", no);
            values.put("2", "304".equals(type) && payload.length() == 16 ? payload.substring(8) : reported);
            tables.get(3).put(values, ++stamp, false);
        }
        JSONObject state = new JSONObject(true);
        state.put("a", mac);
        state.put("b", String.valueOf(no));
        state.put("c", reported);
        return state;
    }

    /**
     * A switch (types 1 and 3) or a curtain motor (34), told by normalControl (id 0, an int: 0 off or
     * open, 1 on or close, 2 a switch's reverse, or a curtain's stop, which leaves it as it was),
     * reports whether it is on or closed as id 0, a boolean; any other payload is reported as it came.
     */
    private static String onOrClosed(String type, String before, String payload) {
        if (!Arrays.asList("1", "3", "34").contains(type) || !payload.matches("000020[0-9A-Fa-f]{2}")) {
            return payload;
        }
        int told = Integer.parseInt(payload.substring(6), 16);
        boolean was = "00001001".equals(before);
        boolean now = told < 2 ? told == 1 : "34".equals(type) ? was : !was;
        return now ? "00001001" : "00001000";
    }

    /**
     * p1 A2 {a: the curtain panel's MAC, b: [{1: key, 2: the curtain's MAC, 3: its point, 4: open 1
     * or close 0}]}: the key's table-15 row of bind type 3 (2 the panel, 3 the key, 5 the type, 6
     * the curtain, 7 its command) is kept, or removed when the MAC is empty; the entry is returned,
     * as the panel reports it.
     */
    private JSONObject bindCurtainKey(String panelMac, JSONObject key) {
        Integer panel = null;
        Integer curtain = null;
        for (JSONObject row : tables.get(6).rows.values()) {
            panel = panelMac.equalsIgnoreCase(row.getString("2")) ? row.getInteger("1") : panel;
            curtain = key.getString("2").equalsIgnoreCase(row.getString("2"))
                    && key.getString("3").equals(row.getString("3")) ? row.getInteger("1") : curtain;
        }
        Table keys = tables.get(15);
        for (JSONObject row : new ArrayList<>(keys.rows.values())) {
            if (String.valueOf(panel).equals(row.getString("2")) && "3".equals(row.getString("5"))
                    && key.getString("1").equals(row.getString("3"))) {
                keys.delete(row.getIntValue("1"), ++stamp);
            }
        }
        if (panel != null && curtain != null) {
            JSONObject values = new JSONObject();
            values.put("2", panel);
            values.put("3", key.get("1"));
            values.put("4", 0);
            values.put("5", 3);
            values.put("6", curtain);
            values.put("7", String.format("000020%02X", key.getIntValue("4")));
            values.put("8", 0);
            keys.put(values, ++stamp, true);
        }
        JSONObject report = new JSONObject(true);
        report.put("a", panelMac);
        report.put("b", key);
        return report;
    }

    /**
     * p4 Q {a: scene, b: on}: turned on, the scene's tasks (table 11 rows of type 1 under its
     * number: 4 the sub-device, 5 the payload) are applied to its devices and each new state
     * reported (I), as after a command; the scene is reported (S) and is the one on (Y) until it
     * is turned off.
     */
    private void runScene(int no, boolean on) {
        for (JSONObject task : tables.get(11).rows.values()) {
            JSONObject device = tables.get(6).rows.get(task.getInteger("4"));
            if (on && "1".equals(task.getString("2")) && String.valueOf(no).equals(task.getString("3")) && device != null) {
                JSONObject state = apply(device.getString("2"), task.getInteger("4"), task.getString("5"));
                if (state != null) {
                    JSONObject report = new JSONObject();
                    report.put("I", state);
                    send("p3", 0, report);
                }
            }
        }
        sceneOn = on ? no : sceneOn == no ? 0 : sceneOn;
        JSONObject state = new JSONObject(true);
        state.put("a", no);
        state.put("b", on);
        JSONObject report = new JSONObject();
        report.put("S", state);
        send("p3", 0, report);
    }

    /**
     * p4 Z {a: 1 a scene or 2 a rule, b: its number}: its row (table 9 or 10) is deleted with its
     * tasks (table 11 rows of that type, 2, under that number, 3), and a rule's limits (table 12,
     * its number 9) and triggers (table 13, its number 8).
     */
    private void deleteSceneOrRule(int kind, int no) {
        tables.get(kind == 1 ? 9 : 10).delete(no, ++stamp);
        String[][] owned = { { "11", "3" }, { "12", "9" }, { "13", "8" } };
        for (String[] table : kind == 1 ? Arrays.copyOf(owned, 1) : owned) {
            for (JSONObject row : new ArrayList<>(tables.get(Integer.parseInt(table[0])).rows.values())) {
                if (String.valueOf(no).equals(row.getString(table[1]))
                        && (!"11".equals(table[0]) || String.valueOf(kind).equals(row.getString("2")))) {
                    tables.get(Integer.parseInt(table[0])).delete(row.getIntValue("1"), ++stamp);
                }
            }
        }
    }

    /**
     * p2 {a: mac, b: no, I: 1 and/or J: 1}: a sub-device's state (I, its table-3 payload) and
     * whether it is online (J), answered as the reports carry them ({a, b, c}).
     */
    private void deviceState(JSONObject asked, JSONObject answer) {
        JSONObject row = tables.get(3).rows.get(asked.getInteger("b"));
        for (String what : new String[] { "I", "J" }) {
            if (row != null && asked.containsKey(what)) {
                JSONObject state = new JSONObject(true);
                state.put("a", asked.getString("a"));
                state.put("b", asked.getString("b"));
                state.put("c", "I".equals(what) ? row.getString("2") : (Object) row.getIntValue("3"));
                answer.put(what, state);
            }
        }
    }

    /** The code that the file's IR transmitter of that MAC hears when it learns, or null. */
    private String learnedCode(String mac) {
        JSONArray pairable = config.getJSONArray("pairable");
        for (int i = 0; pairable != null && i < pairable.size(); i++) {
            if (pairable.getJSONObject(i).getString("mac").equalsIgnoreCase(mac)) {
                return pairable.getJSONObject(i).getString("learns");
            }
        }
        return null;
    }

    private void setInfo(String key, Object value) {
        JSONObject values = new JSONObject();
        values.put("1", 1);
        values.put(key, value);
        tables.get(2).put(values, ++stamp, false);
    }

    /**
     * A property as p2 answers it: G the seconds of joining left, A the name, C the firmware and D
     * the coordinator version (table 2's 21 and 20), Y the scene that is on, else what was set.
     */
    private Object get(String key) {
        JSONObject info = tables.get(2).rows.get(1);
        if ("G".equals(key)) {
            return (int) Math.max(0, (joiningUntil - System.currentTimeMillis() + 999) / 1000);
        } else if ("A".equals(key)) {
            return info.getString("16");
        } else if ("C".equals(key) || "D".equals(key)) {
            return info.getString("C".equals(key) ? "21" : "20");
        } else if ("Y".equals(key)) {
            JSONObject scene = new JSONObject();
            scene.put("a", sceneOn);
            return scene;
        } else if ("K".equals(key)) {
            JSONArray models = new JSONArray();
            JSONObject model = new JSONObject();
            model.put("b", info.getString("15"));
            models.add(model);
            return models;
        }
        return properties.get(key);
    }

    /** p1 G n: joining open for n seconds (0 closes it); the file's pairable devices join meanwhile. */
    private void openJoining(int seconds) {
        joiningUntil = System.currentTimeMillis() + seconds * 1000L;
        JSONObject report = new JSONObject();
        report.put("G", seconds);
        later(() -> send("p3", 0, report));
        JSONArray pairable = config.getJSONArray("pairable");
        for (int i = 0; seconds > 0 && pairable != null && i < pairable.size(); i++) {
            JSONObject device = pairable.getJSONObject(i);
            later(() -> join(device), 150L * (i + 1));
        }
    }

    /** A device joins while joining is open. */
    private synchronized void join(JSONObject device) {
        if (System.currentTimeMillis() <= joiningUntil) {
            add(device);
        }
    }

    /**
     * tf {"f":"HOPE"}: the search for music boxes. Each of the file's music boxes (type 16711937)
     * that is not yet added answers tf {"params":{"hopeid": its MAC, "haloversion": its "version"}}
     * (no status byte); with none, nothing answers.
     */
    private synchronized void searchMusic() {
        for (JSONObject device : musicBoxes(null)) {
            JSONObject params = new JSONObject(true);
            params.put("hopeid", device.getString("mac").toUpperCase());
            params.put("haloversion", device.containsKey("version") ? device.getIntValue("version") : 1);
            JSONObject found = new JSONObject(true);
            found.put("params", params);
            later(() -> answer(uid, ("tf" + found).getBytes(StandardCharsets.UTF_8)), 100);
        }
    }

    /**
     * p1 A4 {a: "A", b: mac, ...}: a music box that the search found is added, as a device that
     * joins, and the answer gives its number ("ids"); {a: "D", b: mac}: it is removed. True when
     * the tables changed.
     */
    private boolean bindMusic(JSONObject bind, JSONObject answer) {
        String mac = bind.getString("b");
        if ("A".equals(bind.getString("a"))) {
            for (JSONObject device : musicBoxes(mac)) {
                add(device);
            }
            JSONArray ids = new JSONArray();
            for (JSONObject row : tables.get(6).rows.values()) {
                if (mac.equalsIgnoreCase(row.getString("2"))) {
                    ids.add(row.getInteger("1"));
                }
            }
            answer.put("ids", ids);
            return false;
        }
        musics.remove(mac.toUpperCase());
        removeDevice(mac);
        return true;
    }

    /** A device's rows (tables 3, 5 and 6) deleted, as p4 P asks. */
    private void removeDevice(String mac) {
        for (int table : new int[] { 3, 5, 6 }) {
            for (JSONObject row : new ArrayList<>(tables.get(table).rows.values())) {
                if (mac.equalsIgnoreCase(row.getString(table == 3 ? "6" : "2"))) {
                    tables.get(table).delete(row.getIntValue("1"), ++stamp);
                }
            }
        }
    }

    /** The file's music boxes not yet added (of that MAC, when one is given). */
    private List<JSONObject> musicBoxes(String mac) {
        List<JSONObject> found = new ArrayList<>();
        JSONArray pairable = config.getJSONArray("pairable");
        for (int i = 0; pairable != null && i < pairable.size(); i++) {
            JSONObject device = pairable.getJSONObject(i);
            boolean added = false;
            for (JSONObject row : tables.get(5).rows.values()) {
                added |= device.getString("mac").equalsIgnoreCase(row.getString("2"));
            }
            if (device.getIntValue("type") == 16711937 && !added
                    && (mac == null || mac.equalsIgnoreCase(device.getString("mac")))) {
                found.add(device);
            }
        }
        return found;
    }

    /** A device is added: its rows go into tables 5, 6 and 3, and it is reported. */
    private synchronized void add(JSONObject device) {
        String mac = device.getString("mac").toUpperCase();
        for (JSONObject row : tables.get(5).rows.values()) {
            if (mac.equals(row.getString("2"))) {
                return;
            }
        }
        int endpoints = device.getIntValue("endpoints") > 0 ? device.getIntValue("endpoints") : 1;
        boolean lock = device.getIntValue("type") == 103;
        if (lock || device.getIntValue("type") == 104) {
            locks.put(mac, new Lock(mac, device.getString("password"), device.getJSONArray("users")));
        } else if (device.getIntValue("type") == 16711937) {
            musics.put(mac, new Music(mac, device.getJSONArray("songs")));
        }
        JSONObject values = new JSONObject(true);
        values.put("2", mac);
        values.put("3", 0);
        values.put("4", 3);
        values.put("5", endpoints);
        values.put("6", endpoints);
        values.put("7", device.getString("version") == null ? "1" : device.getString("version"));
        tables.get(5).put(values, ++stamp, true);
        int first = 0;
        for (int point = 1; point <= endpoints; point++) {
            values = new JSONObject(true);
            values.put("2", mac);
            values.put("3", point);
            values.put("4", device.getString("name") + (point > 1 ? " " + point : ""));
            values.put("5", device.getIntValue("appId"));
            // a device whose endpoints differ names each one's type ("types")
            values.put("6", device.containsKey("types") ? device.getJSONArray("types").getIntValue(point - 1)
                    : device.getIntValue("type"));
            values.put("7", 0);
            values.put("8", 0);
            values.put("10", "");
            int no = Integer.parseInt(tables.get(6).put(values, ++stamp, true).getString("1"));
            first = first == 0 ? no : first;
            values = new JSONObject(true);
            values.put("1", no);
            values.put("2", device.getString("state") == null ? "" : device.getString("state")); // as it reports
            values.put("3", 1);
            values.put("4", 255);
            values.put("5", 100);
            values.put("6", mac);
            tables.get(3).put(values, ++stamp, false);
        }
        if (locks.containsKey(mac)) {
            // its settings (table 21): versions (a menu lock's settings state), open and close modes,
            // double lock, the bolt out, battery
            values = new JSONObject(true);
            String[][] columns = { { "2", String.valueOf(first) }, { "3", lock ? "1" : "0" }, { "4", "1" }, { "5", "0" },
                    { "6", "0" }, { "7", "1" }, { "8", "0" }, { "9", "100" } };
            for (String[] column : columns) {
                values.put(column[0], column[1]);
            }
            tables.get(21).put(values, ++stamp, true);
        }
        if (locks.containsKey(mac)) {
            lockUsers(locks.get(mac), first, lock);
        }
        JSONObject report = new JSONObject(true);
        JSONObject joined = new JSONObject(true);
        joined.put("a", mac);
        joined.put("b", String.valueOf(first));
        joined.put("c", device.getIntValue("type"));
        report.put("L", joined);
        send("p3", 0, report);
        changed();
    }

    /**
     * u1: the upgrade is taken, and its progress reported (u3 {"s":{"s","f","p"}}): for the host
     * firmware (f, type 3) and then the coordinator (z, type 4) that the request names, downloading
     * (1) by quarters, then done (9).
     */
    private void upgrade(JSONObject request) {
        send("u1", 0, request == null ? new JSONObject() : request);
        long at = 0;
        for (String part : new String[] { "f", "z" }) {
            for (int step = 1; request != null && request.containsKey(part) && step <= 5; step++) {
                JSONObject state = new JSONObject(true);
                state.put("s", step < 5 ? 1 : 9);
                state.put("f", "f".equals(part) ? 3 : 4);
                state.put("p", Math.min(100, 25 * step));
                JSONObject report = new JSONObject();
                report.put("s", state);
                byte[] body = report.toString().getBytes(StandardCharsets.UTF_8);
                byte[] content = new byte[body.length + 2];
                content[0] = 'u';
                content[1] = '3';
                System.arraycopy(body, 0, content, 2, body.length);
                later(() -> answer(uid, content), at += 100);
            }
        }
    }
}
