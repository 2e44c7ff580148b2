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
 * From the start, as a person: sign up, Add device > Gateway finds the gateway of the devices
 * settings file and binds it, joining lets its socket and switch join, a tap on the socket
 * switches it on, and the energy list's key (Message > Energy saving) switches it off again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramStart.StartClock.class)
public class MainFrameSearchActivityTest {

    /** A new account; its gateway found, bound and online; Add devices opens its joining. */
    static final String JOINING = cc.miterio.bywioi.StartTest.SIGN_UP
            + ",tap:Add device,tap:Gateway,tap:Next,tap:#modify_mainframe_name,see:Done,back,back"
            + ",tap:#v_device,tap:Devices,see:[Online],tap:#title_more,tap:Add device,tap:Add devices";

    @Test
    public void aGatewayIsAddedItsDevicesJoinAndTheSocketIsSwitchedOnAndOff() throws Exception {
        File devices = File.createTempFile("devices", ".json");
        Files.write(devices.toPath(), ("{\"gateways\":[{\"uid\":\"5A10C2D3E4F50617\",\"model\":\"ZXGA01\","
                + "\"name\":\"Home gateway\",\"firmware\":\"1.0.3\",\"pairable\":["
                + "{\"mac\":\"00158D0001A2B3C4\",\"type\":100,\"appId\":35,\"endpoints\":2,\"name\":\"Socket\"},"
                + "{\"mac\":\"00158D0001A2B3C5\",\"type\":3,\"appId\":0,\"endpoints\":1,\"name\":\"Switch\"}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("devices.config", devices.getPath());
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        standin.cloud.CloudServer.start();
        try {
            ProgramStart.launch(new PrintStream(printed, true), Duration.ofSeconds(240), (JOINING
                    + ",see:Device,tap:Done,back,see:Switch,tap:Socket,tap:#socketImg,back,see:[Open]"
                    + ",tap:Message,tap:Energy saving,tap:#editKey,see:0").split(","));
        } finally {
            standin.cloud.CloudServer.stop();
            devices.delete();
        }
        String out = printed.toString("UTF-8");
        // the search found the gateway and the bind completed: the search screen's last panel
        assertTrue(out.contains("(a person: see:Done)"));
        // the gateway came online on the Devices tab, both devices joined, the socket is on
        assertTrue(out.contains("(a person: see:[Online])"));
        assertTrue(out.contains("(a person: see:Switch)"));
        assertTrue(out.contains("(a person: see:[Open])"));
        // the energy key: the gateway switched the socket off, and the list counts 0 on
        assertTrue(out.contains("(a person: see:0)"));
    }

    @Test
    public void aClosedSearchScreenLeavesNoSearchListeningForGateways() throws Exception {
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) GatewayDevices.signedIn()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        android.content.Intent open = new android.content.Intent(GatewayDevices.signedIn(), MainFrameSearchActivity.class)
                .putExtra("action", 1).putExtra("familyId", GatewayDevices.FAMILY);
        // the app's own task on top, as ProgramStart has it
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = open.getComponent();
        org.robolectric.Shadows.shadowOf((android.app.ActivityManager) GatewayDevices.signedIn()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(task));
        org.robolectric.android.controller.ActivityController<MainFrameSearchActivity> screen =
                org.robolectric.Robolectric.buildActivity(MainFrameSearchActivity.class, open).setup();
        Object search = GatewayDevices.field(screen.get(), "searchMainFrame");
        assertTrue(cc.miterio.wioi.sdk.CmdListenerManage.getQaLister().contains(search));
        // the person leaves the search screen
        screen.pause().stop().destroy();
        assertFalse(cc.miterio.wioi.sdk.CmdListenerManage.getQaLister().contains(search));
    }
}
