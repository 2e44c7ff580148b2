package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;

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
        File devices = File.createTempFile("devices", ".json");
        Files.write(devices.toPath(), ("{\"gateways\":[{\"uid\":\"5A10C2D3E4F50617\",\"model\":\"ZXGA01\","
                + "\"name\":\"Home gateway\",\"firmware\":\"1.0.3\",\"pairable\":["
                + "{\"mac\":\"00158D0001A2B3D1\",\"type\":41,\"appId\":0,\"endpoints\":1,\"name\":\"Door\"}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("devices.config", devices.getPath());
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        java.util.List<android.app.Activity> screens;
        standin.cloud.CloudServer.start();
        try {
            screens = ProgramStart.launch(new PrintStream(printed, true), Duration.ofSeconds(200), (MainFrameSearchActivityTest.JOINING
                    + ",wait:4,tap:Done,back,see:Door,alarm:00158D0001A2B3D1,wait:2,tap:Message,see:Door"
                    + ",tap:Door,wait:4,tap:#function2,wait:2").split(","));
        } finally {
            standin.cloud.CloudServer.stop();
            devices.delete();
        }
        String out = printed.toString("UTF-8");
        // the sensor's messages: the alarm's date as the gateway reported it, today
        assertTrue(out.contains("== screen " + MainFrameMessageActivity.class.getName()));
        assertTrue(out.contains("\n   " + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "\n"));
        // Disarmed: the gateway reported the sensor's new state (nothing timed out), which its key
        // reads and the app keeps (attribute 1 false)
        assertTrue(!out.contains("(toast) Operation timed out"));
        assertEquals("Disarmed", ((android.widget.TextView) screens.get(screens.size() - 1)
                .findViewById(cc.miterio.bywioi.R.id.function1)).getText().toString());
        assertEquals("01001000", new HostDeviceStatusDao(MicroSmartApplication.getInstance()).searchHostDeviceStatusAndFamily(
                "5A10C2D3E4F50617", "00158D0001A2B3D1", MicroSmartApplication.getInstance().getFamilyUid()).getStatusPayLoad());
    }
}
