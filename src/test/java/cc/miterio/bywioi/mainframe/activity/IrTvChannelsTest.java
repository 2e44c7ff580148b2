package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.miterio.bywioi.ProgramStart;

/**
 * From the start, as a person: a set-top box remote's channel editor lists the channels of the
 * devices file's first category; two are added with their numbers, the TV channels list shows
 * them, and a channel's key sends the box's number keys for its number, one after the other.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramStart.StartClock.class)
public class IrTvChannelsTest {

    @Test
    public void channelsOfTheCatalogueAreAddedListedAndOneIsSentDigitByDigit() throws Exception {
        // The devices file also carries the channel catalogue; the editor lists the first
        // category's channels.
        File devices = File.createTempFile("devices", ".json");
        Files.write(devices.toPath(), ("{\"gateways\":[{\"uid\":\"5A10C2D3E4F50617\",\"model\":\"ZXGA01\","
                + "\"name\":\"Home gateway\",\"firmware\":\"1.0.3\",\"pairable\":[{\"mac\":\"00158D0001A2B3C9\","
                + "\"type\":26,\"appId\":208,\"endpoints\":1,\"name\":\"IR transmitter\"}]}],"
                + "\"channels\":[{\"categoryId\":\"01\",\"categoryName\":\"National\",\"channels\":["
                + "{\"channelId\":\"101\",\"channelName\":\"World News\",\"channelNo\":21},"
                + "{\"channelId\":\"102\",\"channelName\":\"City Sports\",\"channelNo\":12}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("devices.config", devices.getPath());
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The gateway's IR line is printed to System.out, so it is redirected into printed and
        // restored in finally.
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        standin.cloud.CloudServer.start();
        try {
            ProgramStart.launch(System.out, Duration.ofSeconds(300), (MainFrameSearchActivityTest.JOINING
                    + ",see:Device,tap:Done,back,see:IR transmitter,tap:IR transmitter,tap:#addIrDevice,tap:#stb"
                    + ",type:areaName=Springfield,type:operater=City_IPTV,tap:#commit,wait:2,tap:#aa,tap:#aa"
                    + ",tap:#second,wait:2,tap:#irchannel,tap:Channel editor,see:World News,tap:World News"
                    + ",type:channelnumber=21,tap:#add,wait:2,tap:City Sports,type:channelnumber=12,tap:#add,wait:2"
                    + ",back,see:City Sports,see:World News,tap:#channelControl,wait:2").split(","));
        } finally {
            standin.cloud.CloudServer.stop();
            System.setOut(out);
            devices.delete();
        }
        String printout = printed.toString("UTF-8");
        // both channels listed by number: City Sports (12) first, so its key is the one tapped
        assertTrue(printout.contains("(a person: see:World News)\n"));
        // The channel row prints as its number, then its name, each indented three spaces.
        assertTrue(printout.contains("   12\n   City Sports\n"));
        // channel 12: the box's keys 1 and 2 of the IR catalogue, joined as the transmitter takes them
        assertTrue(printout.contains("[gateway] IR 00158D0001A2B3C9 sends " + numberKey("1") + "&38000%%"
                + numberKey("2") + "&38000##\n"));
    }

    /** The IR catalogue's pulse for the IPTV box's number key. */
    private static String numberKey(String number) throws Exception {
        // The path is relative, so the test must run from the project directory.
        for (Object remote : JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/com/hzy/tvmao/catalogue.json")),
                StandardCharsets.UTF_8)).getJSONArray("remotes")) {
            // Picks the remote with rid 10101 and returns the first key whose fname matches.
            if (((JSONObject) remote).getIntValue("rid") == 10101) {
                for (Object key : ((JSONObject) remote).getJSONArray("keys")) {
                    if (number.equals(((JSONObject) key).getString("fname"))) {
                        return ((JSONObject) key).getString("pulse");
                    }
                }
            }
        }
        // Reached when no remote or key matches.
        throw new AssertionError("no key " + number);
    }
}
