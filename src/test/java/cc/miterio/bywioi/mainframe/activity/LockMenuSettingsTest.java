package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.LockSettingModeActivity;

/**
 * From the start, as a person: a menu lock's voice alert chosen is sent to the lock, whose answer
 * saves its settings; the voice screen opened again marks it, and Lock settings reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramStart.StartClock.class)
public class LockMenuSettingsTest {

    @Test
    public void aMenuLocksVoiceChosenIsMarkedWhenItsScreenOpensAgain() throws Exception {
        List<Activity> screens = GatewayDevices.fromTheStart("{\"mac\":\"00158D0001A2B3D5\",\"type\":104,\"appId\":7,\"endpoints\":1,"
                + "\"name\":\"Front door\"}", 140, ",see:Device,wait:2,tap:Done,back,see:Front door,tap:Front door"
                + ",wait:2,tap:#title_more,wait:2,tap:#layout_voice,tap:On,wait:4,tap:#layout_voice,wait:2",
                new ByteArrayOutputStream());
        List<LockSettingModeActivity> voice = LockUserKeysTest.screens(screens, LockSettingModeActivity.class);
        assertEquals(2, voice.size());
        ListView list = voice.get(1).findViewById(R.id.list);
        for (int row = 0; row < 2; row++) { // Mute, On
            assertEquals(row == 1, list.getAdapter().getView(row, null, list).findViewById(R.id.img_select).getVisibility()
                    == android.view.View.VISIBLE);
        }
        Activity settings = LockUserKeysTest.screens(screens, LockSetActivity.class).get(0);
        assertEquals("On", ((TextView) settings.findViewById(R.id.tv_voice)).getText().toString());
    }

    /** A menu lock's voice alert chosen, taken by the gateway, and the lock never answering: the wait ends, told as a timeout. */
    @Test
    public void aVoiceAlertThatTheLockNeverAnswersEndsInATimeout() throws Exception {
        GatewayDevices.signedIn().setAccessToken("token"); // signed in: the screen stays up
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                LockSettingModeActivity.class).putExtra("type", 0).putExtra("DeviceAddr", GatewayDevices.MAC)
                .putExtra("DeviceId", 7).putExtra("Uid", GatewayDevices.GATEWAY);
        Activity screen = ProgramStart.bringUp(intent, new java.io.PrintStream(new ByteArrayOutputStream()));
        GatewayDevices.Sent sent = GatewayDevices.recordSends(screen);
        ListView list = screen.findViewById(R.id.list);
        list.performItemClick(null, 1, 1); // On
        android.app.Dialog waiting = (android.app.Dialog) GatewayDevices.field(screen, "progDialog");
        assertEquals(1, sent.sent.size());
        org.junit.Assert.assertTrue(waiting.isShowing());
        GatewayDevices.idle(10000);
        org.junit.Assert.assertTrue(!waiting.isShowing());
        assertEquals(screen.getString(R.string.oper_timeout), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
