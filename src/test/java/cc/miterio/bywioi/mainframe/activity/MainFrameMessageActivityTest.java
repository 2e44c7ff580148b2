package cc.miterio.bywioi.mainframe.activity;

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

/**
 * From the start, as a person: a door sensor joins the gateway and is set off, and its row of the
 * Message tab opens its messages, the alarm under today's date.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramStart.StartClock.class)
public class MainFrameMessageActivityTest {

    @Test
    public void aDoorSensorsAlarmShowsTodaysDate() throws Exception {
        File devices = File.createTempFile("devices", ".json");
        Files.write(devices.toPath(), ("{\"gateways\":[{\"uid\":\"5A10C2D3E4F50617\",\"model\":\"ZXGA01\","
                + "\"name\":\"Home gateway\",\"firmware\":\"1.0.3\",\"pairable\":["
                + "{\"mac\":\"00158D0001A2B3D1\",\"type\":41,\"appId\":0,\"endpoints\":1,\"name\":\"Door\"}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("devices.config", devices.getPath());
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        standin.cloud.CloudServer.start();
        try {
            ProgramStart.launch(new PrintStream(printed, true), Duration.ofSeconds(200), (MainFrameSearchActivityTest.JOINING
                    + ",wait:4,tap:Done,back,see:Door,alarm:00158D0001A2B3D1,wait:2,tap:Message,see:Door"
                    + ",tap:Door,wait:4").split(","));
        } finally {
            standin.cloud.CloudServer.stop();
            devices.delete();
        }
        String out = printed.toString("UTF-8");
        // the sensor's messages: the alarm's date as the gateway reported it, today
        assertTrue(out.contains("== screen " + MainFrameMessageActivity.class.getName()));
        assertTrue(out.contains("\n   " + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "\n"));
    }
}
