package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.miterio.bywioi.R;

/** The plain switch screen (curtain motors and switches of app id 0) sends its on and off commands. */
@RunWith(RobolectricTestRunner.class)
public class NormalControlActivityTest {

    @Test
    public void onAndOffKeysSendTheirCommands() throws Exception {
        Activity screen = GatewayDevices.open(NormalControlActivity.class, GatewayDevices.saved(3, 0, 8));
        GatewayDevices.Sent sent = GatewayDevices.recordSends(screen);
        screen.findViewById(R.id.one_on).performClick();
        screen.findViewById(R.id.one_off).performClick();
        assertEquals(2, sent.sent.size());
        String device = "\"H\":{\"a\":\"" + GatewayDevices.MAC + "\",\"b\":8,\"d\":";
        assertTrue(sent.sent.get(0), sent.sent.get(0).contains(device + "\"00002000\"}"));
        assertTrue(sent.sent.get(1), sent.sent.get(1).contains(device + "\"00002001\"}"));
    }
}
