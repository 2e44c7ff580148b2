/*
 * Two Robolectric tests of the message screen. The first drives the whole app through
 * ProgramStart.launch with a comma-separated script of person steps. It then checks the printed
 * log, the text of the last screen's key and the status the gateway DAO keeps for the sensor. The
 * second builds the state directly: a signed-in user, a saved camera, one stored message, and the
 * camera objects registered in App under its uid. It then opens the screen and feeds the camera
 * listener two replies by hand. The device-info reply has to come before the row tap, and the
 * event-list reply after it.
 */
package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.MesgRecordDao;
import cc.miterio.bywioi.mainframe.model.MesgRecord;
import cc.miterio.bywioi.mainframe.model.MessageInfo;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.activity.message.EventRecordPlayBackActivity;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.bean.EventMessage;
import cc.miterio.bywl.owl.utils.CameraUtils;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;

/**
 * From the start, as a person: a door sensor joins the gateway and is set off, and its row of the
 * Message tab opens its messages, the alarm under today's date; there its key disarms it through
 * the gateway.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramStart.StartClock.class)
public class MainFrameMessageActivityTest {

    @Test
    public void aDoorSensorsAlarmShowsTodaysDateAndItsKeyDisarmsIt() throws Exception {
        // The JSON is written to a fresh temp file, and its path is published through the
        // "devices.config" system property before launch runs, so the gateway that launch uses
        // sees this one door sensor.
        File devices = File.createTempFile("devices", ".json");
        // The pairable device's mac is the one the "alarm:" step sets off and the DAO lookup below
        // reads back, so all three must stay equal.
        Files.write(devices.toPath(), ("{\"gateways\":[{\"uid\":\"5A10C2D3E4F50617\",\"model\":\"ZXGA01\","
                + "\"name\":\"Home gateway\",\"firmware\":\"1.0.3\",\"pairable\":["
                + "{\"mac\":\"0014D0D349FE1421\",\"type\":41,\"appId\":0,\"endpoints\":1,\"name\":\"Door\"}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        // A system property is JVM-wide, and nothing here clears it, so it stays set for any later
        // test in the same run.
        System.setProperty("devices.config", devices.getPath());
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // This is declared outside the try so that the screen list launch returns is still in
        // scope after the finally block.
        java.util.List<android.app.Activity> screens;
        standin.cloud.CloudServer.start();
        // The finally block stops the cloud server and deletes the temp file even when launch
        // throws, and only after launch has returned.
        try {
            // The script is split on commas, so no step may contain one. The "#" steps name view
            // ids, like function1 read below, and "alarm:" uses the sensor mac from the devices
            // file.
            screens = ProgramStart.launch(new PrintStream(printed, true), Duration.ofSeconds(200), (MainFrameSearchActivityTest.JOINING
                    + ",wait:4,tap:Done,back,see:Door,alarm:0014D0D349FE1421,wait:2,tap:Message,see:Door"
                    + ",tap:Door,wait:4,tap:#function2,wait:2").split(","));
        } finally {
            standin.cloud.CloudServer.stop();
            devices.delete();
        }
        // The log is read only after launch has returned and the server has stopped, so every line
        // of the run is in it.
        String out = printed.toString("UTF-8");
        // the sensor's messages: the alarm's date as the gateway reported it, today
        assertTrue(out.contains("== screen " + MainFrameMessageActivity.class.getName()));
        // The date is matched as a whole line, with its newline and three-space indent, in the
        // default time zone's yyyy-MM-dd form of the moment the assertion runs.
        assertTrue(out.contains("\n   " + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "\n"));
        // Disarmed: the gateway reported the sensor's new state (nothing timed out), which its key
        // reads and the app keeps (attribute 1 false)
        assertTrue(!out.contains("(toast) Operation timed out"));
        // The last activity in the returned list is the screen on top when the script ended, the
        // sensor's messages, where function1 holds the key's state text.
        assertEquals("Disarmed", ((android.widget.TextView) screens.get(screens.size() - 1)
                .findViewById(cc.miterio.bywioi.R.id.function1)).getText().toString());
        // The stored status is looked up by gateway uid, sensor mac and the app's current family
        // uid, and is compared as the whole payload string.
        assertEquals("01001000", new HostDeviceStatusDao(MicroSmartApplication.getInstance()).searchHostDeviceStatusAndFamily(
                "5A10C2D3E4F50617", "0014D0D349FE1421", MicroSmartApplication.getInstance().getFamilyUid()).getStatusPayLoad());
    }

    @Test
    public void aStandardCamerasEventOpensThePlaybackOfTheTappedMessage() throws Exception {
        // The same uid ties together the saved device, the message record, the three App
        // registrations and the MessageInfo extra; if any of them differs, the screen finds
        // nothing.
        String uid = "5C3ACAMERAYARD000001"; // not 00F1-3: the camera answers the standard event list
        // The user id "U1" is set both on the app and on the User, and it matches the username of
        // the saved device below.
        MicroSmartApplication app = MicroSmartApplication.getInstance();
        User user = new User();
        user.setU_id("U1");
        app.setU_id("U1");
        app.setCurrentUser(user);
        app.setAccessToken("T1");
        app.setFamilyUid("F1");
        // The camera is saved with type "7" and family "F1", the same values the MessageInfo extra
        // carries.
        WifiDevices saved = new WifiDevices();
        saved.setUid(uid);
        saved.setName("Yard");
        saved.setType("7");
        saved.setUsername("U1");
        saved.setFamilyUid("F1");
        new WifiDevicesDao(app).insSocket(saved);
        // the camera's motion message, an hour ago
        Calendar at = Calendar.getInstance();
        // An hour back from now, with milliseconds cleared, the stored time falls exactly on a
        // whole second, the resolution the event reply and the final "HH:mm:ss" string carry.
        at.add(Calendar.HOUR_OF_DAY, -1);
        at.set(Calendar.MILLISECOND, 0);
        MesgRecord record = new MesgRecord();
        record.setMasterDevUid(uid);
        // The mac "0" matches info.setDevMac("0"), so the record belongs to the opened device.
        record.setMacAddr("0");
        record.setMesgType(6);
        record.setMesgCotent("Motion");
        // The message time is stored as a string of epoch milliseconds.
        record.setMesgTime("" + at.getTimeInMillis());
        new MesgRecordDao(app).insMesgRecord(record);
        Device device = new Device();
        device.setUid(uid);
        App.getInstance().putDevice(uid, device);
        Camera camera = new Camera();
        App.getInstance().putCamera(uid, camera);
        // The listener is built for this uid and registered under it. The test later calls its
        // receiveIOCtrlData directly, so no connection is involved.
        CameraUtils.IOTCListener listener = new CameraUtils.IOTCListener(uid);
        App.getInstance().putIOTCLister(uid, listener);
        MessageInfo info = new MessageInfo();
        info.setDevUid(uid);
        info.setDevMac("0");
        info.setDevType("7");
        info.setDeviceName("Yard");
        info.setFamilyUid("F1");
        // The screen opens with flag 1 and the MessageInfo extra, and its printed output goes to a
        // stream nobody reads.
        android.app.Activity messages = ProgramStart.bringUp(new Intent(RuntimeEnvironment.getApplication(), MainFrameMessageActivity.class)
                .putExtra("flag", 1).putExtra("MessageInfo", info), new PrintStream(new ByteArrayOutputStream()));
        // the camera says it holds an SD card
        byte[] deviceInfo = new byte[44];
        // The 44-byte reply is all zeros except this one byte.
        deviceInfo[40] = 1;
        listener.receiveIOCtrlData(camera, 0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_RESP, deviceInfo);
        // Idling the main looper runs whatever the reply posted before the list is read and
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = (ListView) messages.findViewById(cc.miterio.bywioi.R.id.messagelist);
        // The tap goes to position 0, the only stored record, through a view freshly built by the
        // adapter.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // the camera's standard event list: the event of that second (its time only)
        byte[] reply = new byte[24];
        reply[10] = 1;
        // Calendar months start at 0, so one is added. The eight bytes from STimeDay are copied
        // into bytes 12 to 19 of the 24-byte reply.
        System.arraycopy(AVIOCTRLDEFs.STimeDay.parseContent(at.get(Calendar.YEAR), at.get(Calendar.MONTH) + 1,
                at.get(Calendar.DAY_OF_MONTH), at.get(Calendar.DAY_OF_WEEK), at.get(Calendar.HOUR_OF_DAY),
                at.get(Calendar.MINUTE), at.get(Calendar.SECOND)), 0, reply, 12, 8);
        listener.receiveIOCtrlData(camera, 0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_RESP, reply);
        // The listener's reply is handled on the main looper, so idling is needed before the
        // started activity can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent playback = shadowOf(messages).getNextStartedActivity();
        assertEquals(EventRecordPlayBackActivity.class.getName(), playback.getComponent().getClassName());
        // The expected value formats the same Calendar moment, so "at" must stay unchanged after
        // it was stored.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(at.getTime()),
                ((EventMessage) playback.getSerializableExtra("EXTRA_DATA")).getDateTime());
    }
}
