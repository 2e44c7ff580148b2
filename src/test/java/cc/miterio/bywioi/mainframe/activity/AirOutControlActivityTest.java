package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.miterio.bywioi.R;

/**
 * The air conditioner's outlet screen lists its indoor units; its refresh key asks the gateway for
 * them, and its loading circle shows only until the gateway answers.
 */
@RunWith(RobolectricTestRunner.class)
public class AirOutControlActivityTest {

    @After
    public void gatewayForgotten() {
        // Device statuses are held process-wide, so each test clears them.
        cc.miterio.bywioi.core.DeviceStatusManage.getDeviceStatus().clear();
    }

    @Test
    public void refreshAsksTheGatewayAndItsAnswerEndsTheLoading() throws Exception {
        GatewayDevices.saved(304, 2, 10);
        GatewayDevices.gatewayOnline();
        AirOutControlActivity screen = (AirOutControlActivity) GatewayDevices.open(AirOutControlActivity.class,
                GatewayDevices.saved(306, 2, 11));
        View loading = screen.findViewById(R.id.pb_loading);
        // The circle is hidden on opening; only the refresh key shows it.
        assertEquals("nothing asked yet", View.GONE, loading.getVisibility());
        GatewayDevices.Sent sent = GatewayDevices.recordSends(screen);
        screen.findViewById(R.id.title_more_r).performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        // the outlet's units are asked for: 0x50 0x00 0x02 0xFF 0xFF to sub-device 11
        assertTrue(sent.last(), sent.last().contains("\"H\":{\"a\":\"" + GatewayDevices.MAC + "\",\"b\":11,\"d\":\"500002FFFF\"}"));
        // Feeds the gateway's answer (Status 0) straight in. idle lets the screen hide the circle
        // on the main loop.
        screen.devicePropertyP4(0, GatewayDevices.GATEWAY, new JSONObject("{\"Status\":0}"));
        GatewayDevices.idle(100);
        assertEquals(View.GONE, loading.getVisibility());
    }
}
