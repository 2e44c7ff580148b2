package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;

/**
 * From the start, as a person: a scene panel's key is bound to a scene and unbound, each saved on
 * the gateway, whose answer (a number for each row, a deleted one's too) closes the Bind screen;
 * and a curtain panel's curtain is set up and unbound (p1 A2), which the panel shows from the
 * gateway's key bindings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramStart.StartClock.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the start's run first: the gateway stand-in reads its devices file once
public class PanelBindTest {

    @Test
    public void aPanelKeyIsBoundToASceneAndUnboundAndTheCurtainPanelSetsUpItsCurtain() throws Exception {
        File devices = File.createTempFile("devices", ".json");
        Files.write(devices.toPath(), ("{\"gateways\":[{\"uid\":\"5A10C2D3E4F50617\",\"model\":\"ZXGA01\","
                + "\"name\":\"Home gateway\",\"firmware\":\"1.0.3\",\"pairable\":["
                + "{\"mac\":\"00158D0001A2B3E7\",\"type\":10,\"appId\":11,\"endpoints\":1,\"name\":\"Relay\"},"
                + "{\"mac\":\"00158D0001A2B3E8\",\"type\":91,\"appId\":13,\"endpoints\":1,\"name\":\"Curtain panel\"},"
                + "{\"mac\":\"00158D0001A2B3E9\",\"type\":92,\"appId\":14,\"endpoints\":1,\"name\":\"Panel\"},"
                + "{\"mac\":\"00158D0001A2B3EE\",\"type\":34,\"appId\":0,\"endpoints\":1,\"name\":\"Window curtain\"}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("devices.config", devices.getPath());
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        standin.cloud.CloudServer.start();
        try {
            ProgramStart.launch(new PrintStream(printed, true), Duration.ofSeconds(600), (MainFrameSearchActivityTest.JOINING
                    + ",see:Device,wait:2,tap:Done,back,see:Window curtain,tap:#title_more,tap:Add scene"
                    + ",type:et_scene_name=Cinema,tap:Sleep,tap:#scene_add_next,tap:Relay,tap:#scene_add_next"
                    + ",tap:#activity_mission_list_ok,tap:Devices,tap:Devices,tap:Panel,wait:2,tap:Bind"
                    + ",tap:#ll_out_click,tap:Cinema,tap:Ok,tap:Save,wait:4,tap:Bind,see:Cinema"
                    + ",drag:#bg_out_click=0.9 0.5 0.1 0.5,tap:Delete,see:Not set up,tap:Save,wait:4,back"
                    + ",tap:Curtain panel,wait:2,tap:Set up curtain,tap:Window curtain,tap:Save,wait:6"
                    + ",see:Bound to Window curtain,tap:Change curtain setup,tap:Window curtain,tap:Save,tap:Ok"
                    + ",wait:6,see:Set up curtain").split(","));
        } finally {
            standin.cloud.CloudServer.stop();
            devices.delete();
        }
        String out = printed.toString("UTF-8");
        // the binding saved, then its deletion: each answered, and the Bind screen closes to the panel
        assertEquals(3, out.split("\\(a person: tap:Save\\)\n== screen "
                + ScenePanelActivity.class.getName() + " \\(back\\)", -1).length);
        assertTrue(out.contains("(a person: see:Cinema)"));
        // the curtain panel shows the gateway's binding of its keys, then none once unbound
        assertTrue(out.contains("(a person: see:Bound to Window curtain)"));
        assertTrue(out.indexOf("(a person: see:Set up curtain)") > out.indexOf("(a person: see:Bound to Window curtain)"));
    }

    /** A dimmer bound to the out key (key 1), its colour then set: the binding stays on the out key. */
    @Test
    public void theOutKeysDimmerStaysOnTheOutKeyOnceItsColourIsSet() throws Exception {
        HostSubDevInfo panel = GatewayDevices.saved(92, 14, 1);
        GatewayDevices.saved(32, 0, 2);
        Activity bind = ProgramStart.bringUp(new Intent(GatewayDevices.signedIn(), SmartSceneBindActivity.class)
                .putExtra("hostSubDevInfo", panel), System.out);
        bind.findViewById(R.id.ll_out_click).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(bind).getNextStartedActivityForResult();
        Activity picker = ProgramStart.bringUp(pick.intent, System.out);
        ((ListView) picker.findViewById(R.id.activity_scene_add_device_lv)).performItemClick(null, 0, 0);
        ((android.view.View) GatewayDevices.field(picker, BaseSceneActivity.class, "title_more")).performClick();
        shadowOf(bind).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        LinearLayout out = (LinearLayout) bind.findViewById(R.id.bg_out_click);
        out.getChildAt(0).performClick();
        ShadowActivity.IntentForResult colour = shadowOf(bind).getNextStartedActivityForResult();
        assertEquals(TaskRgbControlActivity.class.getName(), colour.intent.getComponent().getClassName());
        Activity rgb = ProgramStart.bringUp(colour.intent, System.out);
        rgb.findViewById(R.id.commit).performClick();
        shadowOf(bind).receiveResult(colour.intent, shadowOf(rgb).getResultCode(), shadowOf(rgb).getResultIntent());

        assertEquals(1, out.getChildCount());
        assertEquals(0, ((LinearLayout) bind.findViewById(R.id.bg_rest_click)).getChildCount());
    }
}
