package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.miterio.bywioi.ProgramStart;

/**
 * From the start, as a person: a gateway's thirteen devices of as many kinds join at once and the
 * start goes on; the thermometer's screen shows the reading that its gateway reports for it, and
 * the music box lists its songs and plays the next one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramStart.StartClock.class)
public class DeviceKindsTest {

    /**
     * Eleven kinds from the table plus the thermometer and the music box make the thirteen devices
     * that join at once.
     */
    @Test
    public void aDozenDevicesJoinASensorShowsItsReadingAndTheMusicBoxPlaysTheNextSong() throws Exception {
        StringBuilder pairable = new StringBuilder();
        // Each row is the device's type, its app id and its name, written in that order into the
        // pairable entry.
        String[][] kinds = { { "0", "1", "Dimmer" }, { "32", "2", "Colour lamp" }, { "38", "3", "Humidity" },
                { "43", "10", "Dust" }, { "46", "12", "Leak" }, { "10", "11", "Relay" }, { "91", "13", "Curtain" },
                { "92", "14", "Panel" }, { "45", "15", "Odour" }, { "105", "17", "Smart panel" }, { "42", "0", "Smoke" } };
        // The last MAC byte runs 0xE0 to 0xEA, so no entry clashes with the thermometer's F0 or
        // the music box's F1. Each entry ends in a comma because the thermometer's entry follows.
        for (int i = 0; i < kinds.length; i++) {
            // the colour lamp has two endpoints: its colour and its white light
            pairable.append(String.format("{\"mac\":\"00158D0001A2B3%02X\",\"type\":%s,\"appId\":%s,\"endpoints\":%d,"
                    + "\"name\":\"%s\"},", 0xE0 + i, kinds[i][0], kinds[i][1], "32".equals(kinds[i][0]) ? 2 : 1, kinds[i][2]));
        }
        File devices = File.createTempFile("devices", ".json");
        Files.write(devices.toPath(), ("{\"gateways\":[{\"uid\":\"5A10C2D3E4F50617\",\"model\":\"ZXGA01\","
                + "\"name\":\"Home gateway\",\"firmware\":\"1.0.3\",\"pairable\":[" + pairable
                // 23.50 degrees: the reading (id 0, a 16-bit number, 2350 low byte first)
                + "{\"mac\":\"00158D0001A2B3F0\",\"type\":37,\"appId\":9,\"endpoints\":1,\"name\":\"Thermo\","
                + "\"state\":\"0000292E09\"},"
                + "{\"mac\":\"00158D0001A2B3F1\",\"type\":16711937,\"appId\":16,\"endpoints\":1,\"name\":\"Music\","
                + "\"songs\":[{\"title\":\"Morning\",\"artist\":\"Ana\",\"album\":\"Days\",\"duration\":180},"
                + "{\"title\":\"Evening\",\"artist\":\"Ben\",\"album\":\"Days\",\"duration\":200}]}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        // The start reads its gateways and devices from this file, so the property has to be set
        // before launch.
        System.setProperty("devices.config", devices.getPath());
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        standin.cloud.CloudServer.start();
        try {
            // The steps are split on commas, so no step may contain one. The run gets up to 240
            // seconds.
            ProgramStart.launch(new PrintStream(printed, true), Duration.ofSeconds(240), (MainFrameSearchActivityTest.JOINING
                    + ",see:Device,wait:2,tap:Done,back,see:Smoke,tap:Thermo,see:23,back"
                    + ",tap:Music,see:Morning,tap:#play,see:Pause,tap:#next,see:Ben").split(","));
        } finally {
            standin.cloud.CloudServer.stop();
            devices.delete();
        }
        // Each step a person completed is printed as "(a person: step)", so a missing line means
        // the run stopped at or before that step.
        String out = printed.toString("UTF-8");
        // all joined and listed, and the start went on past Add devices
        assertTrue(out.contains("(a person: see:Smoke)"));
        // the thermometer's reading, in whole degrees, from its gateway's report
        assertTrue(out.contains("(a person: see:23)"));
        // the music box's song list; it plays (its key turns to Pause), then the next song (Evening, Ben)
        assertTrue(out.contains("(a person: see:Morning)"));
        assertTrue(out.contains("(a person: see:Pause)"));
        assertTrue(out.contains("(a person: see:Ben)"));
    }
}
