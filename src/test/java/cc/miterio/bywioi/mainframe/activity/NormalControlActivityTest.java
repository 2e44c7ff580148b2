package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;

/**
 * The plain switch screen (curtain motors and switches of app id 0) sends its on and off commands;
 * a switch turned on reads on.
 */
@RunWith(RobolectricTestRunner.class)
public class NormalControlActivityTest {

    @Test
    public void onAndOffKeysSendTheirCommands() throws Exception {
        Activity screen = GatewayDevices.open(NormalControlActivity.class, GatewayDevices.saved(3, 0, 8));
        // Recording starts after the screen is open, so only the two clicks below are counted.
        GatewayDevices.Sent sent = GatewayDevices.recordSends(screen);
        screen.findViewById(R.id.one_on).performClick();
        screen.findViewById(R.id.one_off).performClick();
        assertEquals(2, sent.sent.size());
        // Both commands share this prefix, the device mac and the 8 given to saved; they differ
        // only in the value of d.
        String device = "\"H\":{\"a\":\"" + GatewayDevices.MAC + "\",\"b\":8,\"d\":";
        assertTrue(sent.sent.get(0), sent.sent.get(0).contains(device + "\"00002000\"}"));
        assertTrue(sent.sent.get(1), sent.sent.get(1).contains(device + "\"00002001\"}"));
    }

    @Test
    @Config(shadows = ProgramStart.StartClock.class)
    public void aSwitchTurnedOnReadsOnOnItsKeyAndItsRow() throws Exception {
        // A run from sign-up with only this switch pairable; the wait steps give the gateway's
        // report time to reach the screen.
        String out = GatewayDevices.joinedFromTheStart(
                "{\"mac\":\"00158D0001A2B3C5\",\"type\":3,\"appId\":0,\"endpoints\":1,\"name\":\"Switch\"}",
                "see:Switch,tap:Switch,wait:2,tap:#one_off,wait:4,see:#one_on,back,see:[Open]");
        // the gateway reports the switch on as the screens read it (id 0, a boolean)
        assertTrue(out.contains("(a person: see:#one_on)"));
        assertTrue(out.contains("(a person: see:[Open])"));
    }
}
