package cc.miterio.bywioi.adddevice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.activity.HopePlayMusicActivity;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.SongDetial;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;

/**
 * From the start, as a person: with the gateway bound, Add device > Background music searches,
 * lists the gateway's music box, binds and names it, and the box's screen lists its songs; a
 * second search finds none, the box being added.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramStart.StartClock.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the start's run before the cases that send: the gateway stand-in reads its devices file once
public class SearchBgMusicActivityTest {

    @Test
    public void theMusicBoxIsFoundBoundAndNamedAndPlaysItsSongs() throws Exception {
        File devices = File.createTempFile("devices", ".json");
        Files.write(devices.toPath(), ("{\"gateways\":[{\"uid\":\"5A10C2D3E4F50617\",\"model\":\"ZXGA01\","
                + "\"name\":\"Home gateway\",\"firmware\":\"1.0.3\",\"pairable\":["
                + "{\"mac\":\"00158D0001A2B3EB\",\"type\":16711937,\"appId\":16,\"endpoints\":1,\"name\":\"Music\","
                + "\"songs\":[{\"title\":\"Morning\",\"artist\":\"Ana\",\"album\":\"Days\",\"duration\":180}]}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("devices.config", devices.getPath());
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        standin.cloud.CloudServer.start();
        try {
            ProgramStart.launch(new PrintStream(printed, true), Duration.ofSeconds(300), (cc.miterio.bywioi.StartTest.SIGN_UP
                    + ",tap:Add device,tap:Gateway,tap:Next,tap:#modify_mainframe_name,see:Done,back,back"
                    + ",tap:#v_device,tap:Devices,see:[Online],tap:#title_more,tap:Add device,tap:Background music"
                    + ",tap:Search,see:00158D0001A2B3EB,tap:00158D0001A2B3EB,tap:Add,type:deviceName=Hall_music,tap:Done"
                    + ",wait:4,tap:#v_device,tap:Devices,see:Hall_music,tap:Hall_music,see:Morning,back"
                    + ",tap:#title_more,tap:Add device,tap:Background music,tap:Search,see:No music box was found.")
                    .split(","));
        } finally {
            standin.cloud.CloudServer.stop();
            devices.delete();
        }
        String out = printed.toString("UTF-8");
        // found by the search, bound and named: the Devices tab lists it by its new name
        assertTrue(out.contains("(a person: see:Hall_music)"));
        // its screen lists the songs that the bound box answers
        assertTrue(out.contains("(a person: see:Morning)"));
        // once added it is searched for in vain
        assertTrue(out.contains("(a person: see:No music box was found.)"));
    }

    /** A search reply, on the gateway link's thread, while the list is shown and laid out again. */
    @Test
    public void aSecondBoxFoundWhileTheListIsShownIsListedToo() throws Exception {
        WifiDevices gateway = new WifiDevices();
        gateway.setUid("5A10C2D3E4F50617");
        gateway.setFamilyUid("1");
        gateway.setType("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchBgMusicActivity.class);
        intent.putExtra("wifi_devices_info_serializable", gateway);
        SearchBgMusicActivity search = (SearchBgMusicActivity) ProgramStart.bringUp(intent,
                new PrintStream(new ByteArrayOutputStream()));
        ListView list = (ListView) search.findViewById(R.id.listview);
        for (String id : new String[] { "00158D0001A2B3EB", "00158D0001A2B3EC" }) {
            Thread reply = new Thread(() -> {
                try {
                    search.onSearchCallBack(0, "5A10C2D3E4F50617", new JSONObject(
                            "{\"params\":{\"hopeid\":\"" + id + "\",\"haloversion\":1}}"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            reply.start();
            reply.join();
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getCount());
    }


    /**
     * The box is bound and named: the gateway's success reply to the renaming is no second
     * binding, and the screen waits on for the box's push with the new name.
     */
    @Test
    public void theReplyToTheRenamingIsNoSecondBinding() throws Exception {
        SearchBgMusicActivity search = searchScreen();
        found(search, "00158D0001A2B3EB");
        ((ListView) search.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        search.findViewById(R.id.chooseDeive).performClick();
        fromTheLink(() -> {
            search.devicePropertySet(0, GATEWAY, new JSONObject("{\"Status\":0,\"ids\":[7]}"));
            return null;
        });
        assertEquals(View.VISIBLE, search.findViewById(R.id.bgmusic_search_complete).getVisibility());
        ((EditText) search.findViewById(R.id.deviceName)).setText("Hall_music");
        search.findViewById(R.id.search_complete).performClick();
        fromTheLink(() -> {
            search.devicePropertySet(0, GATEWAY, new JSONObject("{\"Status\":0}"));
            return null;
        });
        // still waiting for the name, as the box reports it
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        fromTheLink(() -> {
            search.onAutoDeviceProperty(GATEWAY,
                    new JSONObject("{\"M\":{\"a\":\"00158D0001A2B3EB\",\"b\":7,\"c\":\"Hall_music\"}}"));
            return null;
        });
        assertTrue(search.isFinishing());
    }

    /**
     * The playing screen opened with no song yet (the box's screen had no answer to show): the
     * box's answer to a control shows the song that plays.
     */
    @Test
    public void thePlayingScreenOpenedWithNoSongShowsTheBoxsAnswer() throws Exception {
        HostSubDevInfo box = new HostSubDevInfo();
        box.setMasterDevUid(GATEWAY);
        box.setMacAddr("00158D0001A2B3EB");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HopePlayMusicActivity.class);
        intent.putExtra("hostSubDevInfo", box);
        HopePlayMusicActivity play = (HopePlayMusicActivity) screen(intent);
        fromTheLink(() -> {
            play.onSearchCallBack(0, GATEWAY, new JSONObject().put("p", "{\"cmd\":\"control\",\"params\":"
                    + "{\"playstate\":\"play\",\"currsong\":{\"id\":1,\"title\":\"Morning\",\"artist\":\"Ana\","
                    + "\"album\":\"Days\",\"duration\":180},\"progress\":0}}"));
            return null;
        });
        assertEquals("Morning", ((TextView) play.findViewById(R.id.songName)).getText().toString());
    }

    /**
     * The playing screen of a box whose mode has no name here ("all", as the box reports it): the
     * mode key is tapped and the box answers with its play state, which the screen shows.
     */
    @Test
    public void thePlayModeKeyOnABoxInAModeWithNoNameKeepsTheScreen() throws Exception {
        HostSubDevInfo box = new HostSubDevInfo();
        box.setMasterDevUid(GATEWAY);
        box.setMacAddr("00158D0001A2B3EB");
        SongDetial song = new SongDetial();
        song.setId(1);
        song.setTitle("Morning");
        song.setArtist("Ana");
        song.setAlbum("Days");
        song.setDuration(180);
        song.setMode("all");
        song.setPlaystate("pause");
        song.setVolume("5");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HopePlayMusicActivity.class);
        intent.putExtra("hostSubDevInfo", box);
        intent.putExtra("songDetial", song);
        HopePlayMusicActivity play = (HopePlayMusicActivity) screen(intent);
        play.findViewById(R.id.playType).performClick();
        fromTheLink(() -> {
            play.onSearchCallBack(0, GATEWAY, new JSONObject().put("p", "{\"cmd\":\"control\",\"params\":"
                    + "{\"playstate\":\"pause\",\"currsong\":{\"id\":1,\"title\":\"Morning\",\"artist\":\"Ana\","
                    + "\"album\":\"Days\",\"duration\":180},\"progress\":42}}"));
            return null;
        });
        assertEquals("00:42", ((TextView) play.findViewById(R.id.currentTime)).getText().toString());
    }

    /** A gateway that no stand-in answers for: what reaches the screens is what the cases hand in. */
    private static final String GATEWAY = "5A10C2D3E4F50618";

    /** The search screen of the gateway's family, as Add device > Background music opens it. */
    private static SearchBgMusicActivity searchScreen() throws Exception {
        WifiDevices gateway = new WifiDevices();
        gateway.setUid(GATEWAY);
        gateway.setFamilyUid("1");
        gateway.setType("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchBgMusicActivity.class);
        intent.putExtra("wifi_devices_info_serializable", gateway);
        return (SearchBgMusicActivity) screen(intent);
    }

    /** A screen brought up for a signed-in user (without one the app goes back to its login). */
    private static Activity screen(Intent intent) throws Exception {
        MicroSmartApplication.getInstance().setU_id("U1");
        MicroSmartApplication.getInstance().setAccessToken("T1");
        return ProgramStart.bringUp(intent, new PrintStream(new ByteArrayOutputStream()));
    }

    /** A box answers the search. */
    private static void found(SearchBgMusicActivity search, String id) throws Exception {
        fromTheLink(() -> {
            search.onSearchCallBack(0, GATEWAY, new JSONObject(
                    "{\"params\":{\"hopeid\":\"" + id + "\",\"haloversion\":1}}"));
            return null;
        });
    }

    /** What the gateway link's thread does, then the screen takes what it was handed. */
    private static void fromTheLink(Callable<Void> answer) throws Exception {
        Thread link = new Thread(() -> {
            try {
                answer.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        link.start();
        link.join();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
