/*
 * Checks the relay screen's tap on its image against a status recorded beforehand. A status of on
 * gives exactly one send, and with no status recorded the tap sends nothing. The helper builds the
 * status string from BYData, so the screen parses real payload bytes.
 */
package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.miterio.bywioi.R;
import cc.miterio.wioi.sdk.bo.BYData;

/** The relay (switch module) screen toggles against the relay's last reported state, and only while it is online. */
@RunWith(RobolectricTestRunner.class)
public class RelayActivityTest {

    /** A status payload as the relay reports it: attribute 0, a boolean. */
    static String state(boolean on) {
        // Goes through BYData, so the hex follows the SDK's own encoding of id 0 with a boolean
        // value.
        BYData data = new BYData();
        data.setId(0);
        data.setType(BYData.BYDataType.BOOLEAN);
        data.setValue(on);
        StringBuilder hex = new StringBuilder();
        // Each byte of getOContext becomes two upper-case hex digits, and %02X pads, so a byte of
        // 5 reads 05 and the string is twice the byte count.
        for (byte b : data.getOContext()) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    @Test
    public void relayThatIsOnIsSwitchedOff() throws Exception {
        GatewayDevices.status(11, state(true));
        Activity screen = GatewayDevices.open(RelayActivity.class, GatewayDevices.saved(10, 11, 11));
        GatewayDevices.Sent sent = GatewayDevices.recordSends(screen);
        screen.findViewById(R.id.relayimg).performClick();
        assertEquals(1, sent.sent.size());
        assertTrue(sent.last(), sent.last().contains("\"H\":{\"a\":\"" + GatewayDevices.MAC + "\",\"b\":11,\"c\":0,\"d\":\"00001000\"}"));
    }

    @Test
    public void relayNotKnownOnlineIsNotSwitched() throws Exception {
        // No status is recorded for the relay first, so the screen cannot count it online and the
        // tap must send nothing.
        Activity screen = GatewayDevices.open(RelayActivity.class, GatewayDevices.saved(10, 11, 11));
        GatewayDevices.Sent sent = GatewayDevices.recordSends(screen);
        screen.findViewById(R.id.relayimg).performClick();
        assertTrue(sent.sent.isEmpty());
    }
}
