package cc.miterio.bywioi.mainframe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.wioi.sdk.DevicePropertyAction;

/** A signed-in family with one gateway, its sub-devices saved as the sync saves them, and what a screen hands the device SDK. */
class GatewayDevices {
    /**
     * Saved rows, statuses and node records all use these ids, so every screen finds its device
     * under the same gateway, family and user.
     */
    static final String USER = "u1", FAMILY = "f1", GATEWAY = "GW0001", MAC = "00124B0001020304";

    /** What the screen hands the device SDK: gateway, head and the command text (hex decoded). */
    static class Sent extends DevicePropertyAction {
        final List<String> sent = new ArrayList<>();

        Sent(Context context) {
            super(context);
        }

        /**
         * The timestamp is dropped, so the record holds only uid, head and decoded text.
         */
        @Override
        public void deviceProperty(String uid, String head, String timeStmap, String payload) {
            sent.add(uid + " " + head + " " + text(payload));
        }

        @Override
        public void deviceProperty(String uid, String head, String timeStmap, String payload, String type) {
            // The type argument is dropped, so both overloads record in the same form.
            deviceProperty(uid, head, timeStmap, payload);
        }

        /**
         * Throws IndexOutOfBoundsException when nothing was sent, so check the size first.
         */
        String last() {
            return sent.get(sent.size() - 1);
        }

        static String text(String hex) {
            // Hex pairs become bytes and are then read as UTF-8. For example, "7B7D" becomes "{}".
            // With an odd length the last digit is ignored, and a non-hex pair throws
            // NumberFormatException.
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** What a screen writes to the gateway's tables: gateway, head, timestamp and the command text. */
    static class Written extends cc.miterio.wioi.sdk.MainFrameTableWriteAction {
        final List<String> written = new ArrayList<>();
        /**
         * This list is parallel to written: the same index belongs to the same write.
         */
        final List<String> stamps = new ArrayList<>();

        Written(Context context) {
            super(context);
        }

        @Override
        public void tableWrite(String uid, String head, String timeStmap, String payload) {
            written.add(uid + " " + head + " " + Sent.text(payload));
            stamps.add(timeStmap);
        }
    }

    /** Puts a recorder in place of the table writer held in the named field of the owner. */
    static Written recordWrites(Object owner, String field) throws Exception {
        // Only fields declared on the owner's own class are found; one inherited from a superclass
        // throws NoSuchFieldException.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        Written written = new Written(RuntimeEnvironment.getApplication());
        f.set(owner, written);
        return written;
    }

    static Object field(Object owner, String name) throws Exception {
        return field(owner, owner.getClass(), name);
    }

    /**
     * Takes the declaring class explicitly, so fields declared on a superclass can also be read.
     */
    static Object field(Object owner, Class<?> type, String name) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static Activity next(Activity from) throws Exception {
        // Takes the started intent off the queue, so a second call sees the next one. If nothing
        // was started the intent is null.
        Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        return ProgramStart.bringUp(intent, new PrintStream(new ByteArrayOutputStream()));
    }

    private static MicroSmartApplication lastApp;

    static MicroSmartApplication signedIn() {
        MicroSmartApplication app = (MicroSmartApplication) RuntimeEnvironment.getApplication();
        // Robolectric gives each test a new Application, so a change of instance marks a new test.
        if (app != lastApp) {
            // A new test: the app's database helper is a process-wide singleton, so it is let go
            // to open this test's own (empty) database.
            lastApp = app;
            try {
                java.lang.reflect.Field helper = cc.miterio.bywioi.db.DBHelper.class.getDeclaredField("mInstance");
                helper.setAccessible(true);
                // Clearing the static instance makes the next use open a new helper for this
                // test's database.
                helper.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // Set on every call, so each helper below saves rows under the same user and family.
        app.setU_id(USER);
        app.setFamilyUid(FAMILY);
        return app;
    }

    /** Saves the family's gateway row as the sync saves it. */
    static void gatewaySaved() {
        WifiDevices gateway = new WifiDevices();
        gateway.setUid(GATEWAY);
        gateway.setUsername(USER);
        new WifiDevicesDao(signedIn()).insSocket(gateway, FAMILY);
    }

    /** Saves a sub-device row as the sync does and reads it back as the home page's list does. */
    static HostSubDevInfo saved(int deviceType, int appId, int subDevNo) {
        return saved(deviceType, appId, subDevNo, ""); // the sync saves "" for no room
    }

    static HostSubDevInfo saved(int deviceType, int appId, int subDevNo, String roomUid) {
        MicroSmartApplication app = signedIn();
        HostSubDevInfo device = new HostSubDevInfo();
        device.setDeviceType(deviceType);
        device.setDevAppId(appId);
        device.setSubDevNo(subDevNo);
        // Every saved sub-device has a single point.
        device.setDevPoint(1);
        device.setMacAddr(MAC);
        device.setMasterDevUid(GATEWAY);
        device.setFamilyUid(FAMILY);
        device.setUsername(USER);
        device.setDeviceName("Hall " + deviceType);
        device.setRoomUid(roomUid);
        HostSubDevInfoDao dao = new HostSubDevInfoDao(app);
        dao.insHostSubDevInfo(device);
        // Returns the row as the DAO reads it back, not the object built above, so the screen sees
        // what was stored.
        return dao.selDevice(subDevNo, MAC, GATEWAY, FAMILY);
    }

    /** The gateway reports itself online and synchronised (state 5), as its status query does. */
    static void gatewayOnline() {
        // The status map is static and outlives the test, so tests that set it clear it in an
        // After method.
        cc.miterio.bywioi.core.DeviceStatusManage.getDeviceStatus().put(GATEWAY, 5);
    }

    /** Saves the sub-device's last status as the sync saves it (online, with the payload given). */
    static void status(int devNo, String payload) throws Exception {
        cc.miterio.bywioi.mainframe.model.DeviceStatus status = new cc.miterio.bywioi.mainframe.model.DeviceStatus();
        status.setDevNo(devNo);
        status.setMacAddr(MAC);
        status.setMasterDevUid(GATEWAY);
        status.setFamilyUid(FAMILY);
        status.setUsername(USER);
        status.setStatusPayLoad(payload);
        // 1 marks the sub-device online.
        status.setOnlineStatus(1);
        new cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao(signedIn()).updateDeviceStatus(
                java.util.Collections.singletonList(status), null, GATEWAY, FAMILY);
    }

    /** The gateway's record of the device (its node), joined in: activeType 3. */
    static void joined() throws Exception {
        cc.miterio.bywioi.mainframe.model.HostDevInfo node = new cc.miterio.bywioi.mainframe.model.HostDevInfo();
        // The node is number 1 under the shared MAC.
        node.setDevNo(1);
        node.setMacAddr(MAC);
        node.setActiveType(3);
        node.setMasterDevUid(GATEWAY);
        node.setFamilyUid(FAMILY);
        node.setUsername(USER);
        new cc.miterio.bywioi.mainframe.dao.HostDevInfoDao(signedIn()).updateHostDevInfo(
                java.util.Collections.singletonList(node), null, GATEWAY, FAMILY);
    }

    /** Starts the screen as the home page's device list does. */
    static Activity open(Class<? extends Activity> screen, HostSubDevInfo device) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // These are the extras the home page's list passes. A screen given other keys would start
        // without its device.
        intent.putExtra("hostSubDevInfo", device);
        intent.putExtra("flag", 1);
        return ProgramStart.bringUp(intent, new PrintStream(new ByteArrayOutputStream()));
    }

    static Sent recordSends(Activity screen) throws Exception {
        // Must be called after open, because it replaces the screen's own devicePropertyAction
        // field.
        Sent sent = new Sent(screen);
        java.lang.reflect.Field field = screen.getClass().getDeclaredField("devicePropertyAction");
        field.setAccessible(true);
        field.set(screen, sent);
        return sent;
    }

    /**
     * From the start, as a person: a new account binds a gateway whose pairable devices are those
     * given (JSON objects) and opens its joining, then the steps given follow; the run's screens,
     * what it printed going to printed.
     */
    static List<Activity> fromTheStart(String pairable, int seconds, String steps, ByteArrayOutputStream printed)
            throws Exception {
        // The devices file is deleted in finally. The system property still points at it until the
        // next run sets it.
        java.io.File devices = java.io.File.createTempFile("devices", ".json");
        java.nio.file.Files.write(devices.toPath(), ("{\"gateways\":[{\"uid\":\"5A10C2D3E4F50617\",\"model\":\"ZXGA01\","
                + "\"name\":\"Home gateway\",\"firmware\":\"1.0.3\",\"pairable\":[" + pairable + "]}]}")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        System.setProperty("devices.config", devices.getPath());
        standin.cloud.CloudServer.start();
        try {
            // Steps are appended to the joining steps and split on commas, so steps must start
            // with a comma and contain none inside a step.
            return ProgramStart.launch(new PrintStream(printed, true), java.time.Duration.ofSeconds(seconds),
                    (MainFrameSearchActivityTest.JOINING + steps).split(","));
        } finally {
            standin.cloud.CloudServer.stop();
            devices.delete();
        }
    }

    /** The same, the devices joined and the steps given following on the Devices tab; what it printed. */
    static String joinedFromTheStart(String pairable, String steps) throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The caller's steps follow "back,", so they must not begin with a comma. The run gets 200
        // seconds.
        fromTheStart(pairable, 200, ",see:Device,wait:2,tap:Done,back," + steps, printed);
        return printed.toString("UTF-8");
    }

    static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task that falls due in that
        // time.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
                .idleFor(java.time.Duration.ofMillis(millis));
    }
}
