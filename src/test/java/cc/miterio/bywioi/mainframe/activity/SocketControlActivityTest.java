/*
 * Records a status for the socket, opens its screen and taps the switch. Exactly one send is
 * expected: the gateway id and " p4 p4" followed by JSON naming the socket's MAC.
 */
package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.miterio.bywioi.R;

/** The socket screen's switch sends the on/off command for the socket's own sub-device. */
@RunWith(RobolectricTestRunner.class)
public class SocketControlActivityTest {

    @Test
    public void tapOnASocketThatIsOffSwitchesItOn() throws Exception {
        // An empty status payload is recorded for sub-device 5 before the screen opens, so the
        // screen has a status for it when the tap comes.
        GatewayDevices.status(5, "");
        Activity screen = GatewayDevices.open(SocketControlActivity.class, GatewayDevices.saved(4, 35, 5));
        GatewayDevices.Sent sent = GatewayDevices.recordSends(screen);
        screen.findViewById(R.id.socketImg).performClick();
        assertEquals(1, sent.sent.size());
        // The prefix is the gateway id and " p4 p4", with the JSON body straight after it.
        assertTrue(sent.last(), sent.last().startsWith(GatewayDevices.GATEWAY + " p4 p4{"));
        assertTrue(sent.last(), sent.last().contains(
                "\"H\":{\"a\":\"" + GatewayDevices.MAC + "\",\"b\":5,\"c\":0,\"d\":\"00001001\"}"));
    }
}
