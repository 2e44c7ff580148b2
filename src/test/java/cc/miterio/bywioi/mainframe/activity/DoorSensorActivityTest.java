package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.miterio.bywioi.R;

/** The door sensor's page disarms an armed sensor, and does not re-arm one that is armed already. */
@RunWith(RobolectricTestRunner.class)
public class DoorSensorActivityTest {

    @Test
    public void armedSensorIsDisarmedAndNotArmedAgain() throws Exception {
        // attribute 1 (armed) true, as the sensor reports it
        cc.miterio.wioi.sdk.bo.BYData armed = new cc.miterio.wioi.sdk.bo.BYData();
        armed.setId(1);
        armed.setType(cc.miterio.wioi.sdk.bo.BYData.BYDataType.BOOLEAN);
        armed.setValue(true);
        StringBuilder payload = new StringBuilder();
        for (byte b : armed.getOContext()) {
            payload.append(String.format("%02X", b));
        }
        GatewayDevices.status(9, payload.toString());
        Activity screen = GatewayDevices.open(DoorSensorActivity.class, GatewayDevices.saved(40, 0, 9));
        GatewayDevices.Sent sent = GatewayDevices.recordSends(screen);
        screen.findViewById(R.id.fortify_control).performClick();
        assertTrue(sent.sent.toString(), sent.sent.isEmpty());
        screen.findViewById(R.id.defend_control).performClick();
        assertEquals(1, sent.sent.size());
        assertTrue(sent.last(), sent.last().startsWith(GatewayDevices.GATEWAY + " p1 p1{"));
        // 0x01 0x00, boolean 0x10, 0 (disarm)
        assertTrue(sent.last(), sent.last().contains("\"I\":{\"a\":\"" + GatewayDevices.MAC + "\",\"b\":9,\"c\":\"01001000\"}"));
    }
}
