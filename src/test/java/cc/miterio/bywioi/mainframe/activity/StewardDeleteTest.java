package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertFalse;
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
 * From the start, as a person: a rule is saved, then deleted from the Stewards list; the gateway
 * deletes it too, so it stays gone when a second rule is added and the app reads the rules again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramStart.StartClock.class)
public class StewardDeleteTest {

    @Test
    public void aDeletedRuleStaysGoneWhenTheRulesAreReadAgain() throws Exception {
        File devices = File.createTempFile("devices", ".json");
        // One gateway with two devices that can join: the door sensor and a two-endpoint lamp.
        Files.write(devices.toPath(), ("{\"gateways\":[{\"uid\":\"5A10C2D3E4F50617\",\"model\":\"ZXGA01\","
                + "\"name\":\"Home gateway\",\"firmware\":\"1.0.3\",\"pairable\":["
                + "{\"mac\":\"00158D0001A2B3D1\",\"type\":41,\"appId\":0,\"endpoints\":1,\"name\":\"Door\"},"
                + "{\"mac\":\"00158D0001A2B3E2\",\"type\":32,\"appId\":2,\"endpoints\":2,\"name\":\"Colour lamp\"}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        // The run below finds this file through the devices.config property.
        System.setProperty("devices.config", devices.getPath());
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The server is stopped in finally, so a failing run does not leave it up for later tests.
        standin.cloud.CloudServer.start();
        try {
            // Each step is printed as "(a person: ...)"; 300 seconds bounds the whole run.
            ProgramStart.launch(new PrintStream(printed, true), Duration.ofSeconds(300), (MainFrameSearchActivityTest.JOINING
                    + ",see:Device,wait:2,tap:Done,back,see:Colour lamp,tap:#title_more,tap:Add rule"
                    + ",type:et_steward_name=Night,tap:Ok,tap:#iv_trigger_add,tap:#ll_sensor,tap:Door,tap:Confirm"
                    + ",tap:#iv_task_add,tap:#ll_device,tap:Door,tap:Ok,tap:Done,wait:6,tap:Stewards,see:Night"
                    + ",drag:#pull_refresh_scrollview=0.6 0.05 0.05 0.05,tap:Delete,wait:6"
                    // a second rule: the gateway's rules table changes, and the app reads it again
                    + ",tap:#title_more,tap:Add rule,type:et_steward_name=Morning,tap:Ok,tap:#iv_trigger_add,tap:#ll_sensor"
                    + ",tap:Door,tap:Confirm,tap:#iv_task_add,tap:#ll_device,tap:Door,tap:Ok,tap:Done,wait:6"
                    + ",tap:Stewards,see:Morning,wait:6,home").split(","));
        } finally {
            standin.cloud.CloudServer.stop();
            devices.delete();
        }
        // The checks read the printed steps and screens, not the database.
        String out = printed.toString("UTF-8");
        // the rule was saved and listed
        assertTrue(out.contains("(a person: see:Night)"));
        assertTrue(out.contains("(a person: tap:Delete)"));
        // the Stewards page once the tables are read again: Morning, and Night stays gone
        String after = out.substring(out.lastIndexOf("(a person: home)"));
        assertTrue(after, after.contains("Morning"));
        assertFalse(after, after.contains("Night"));
    }
}
