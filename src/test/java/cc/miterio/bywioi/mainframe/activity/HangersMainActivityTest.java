package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.miterio.bywioi.R;

/** The clothes hanger screen toggles its functions against the last status and sends each change. */
@RunWith(RobolectricTestRunner.class)
public class HangersMainActivityTest {

    /**
     * The status map is static, so the online gateway would otherwise carry into the next test.
     */
    @org.junit.After
    public void gatewayForgotten() {
        cc.miterio.bywioi.core.DeviceStatusManage.getDeviceStatus().clear();
    }

    @Test
    public void lightKeySwitchesTheLightOnAndDownIsNotResentWhileGoingDown() throws Exception {
        // status bytes: [1] motion (1 = down), [2] light, [3] wind, [4] dry, [5] kill, all off
        GatewayDevices.status(4, "000100000000");
        // The gateway is marked online before the screen opens, as its status query would have
        // left it.
        GatewayDevices.gatewayOnline();
        Activity screen = GatewayDevices.open(HangersMainActivity.class, GatewayDevices.saved(44, 2, 4));
        GatewayDevices.Sent sent = GatewayDevices.recordSends(screen);
        screen.findViewById(R.id.iv_hanger_light).performClick();
        Thread.sleep(350); // a person's next tap; xUtils drops taps closer than 300 ms
        // The status already says down, so this tap must send nothing.
        screen.findViewById(R.id.iv_hanger_down).performClick();
        assertEquals(1, sent.sent.size());
        // function 2 (light), value 1 (on)
        assertTrue(sent.last(), sent.last().contains("\"H\":{\"a\":\"" + GatewayDevices.MAC + "\",\"b\":4,\"d\":\"010022000201\"}"));
        Thread.sleep(350); // a person's next tap; xUtils drops taps closer than 300 ms
        // Function 1 (motion), value 0: moving up is sent because the status says down.
        screen.findViewById(R.id.iv_hanger_up).performClick();
        assertEquals(2, sent.sent.size());
        assertTrue(sent.last(), sent.last().contains("\"d\":\"010022000100\""));
    }
}
