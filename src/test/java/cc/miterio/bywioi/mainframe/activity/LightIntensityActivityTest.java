/*
 * Sets up a stored reading and an online gateway, opens the light screen for a saved device, and
 * runs the main looper briefly before reading the value and level texts.
 */
package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.miterio.bywioi.R;

/** The light-level sensor's page shows its last reading in lux with its level's word. */
@RunWith(RobolectricTestRunner.class)
public class LightIntensityActivityTest {

    @After
    public void gatewayForgotten() {
        // Device status is kept behind a static accessor, so it is emptied after every test to
        // stop this reading from leaking into later tests.
        cc.miterio.bywioi.core.DeviceStatusManage.getDeviceStatus().clear();
    }

    @Test
    public void lastReadingIsShownWithItsLevelsWord() throws Exception {
        // 50 lux: from 15 to 84 the light is dim
        GatewayDevices.status(8, TemperatureActivityTest.reading(50));
        GatewayDevices.gatewayOnline();
        Activity screen = GatewayDevices.open(LightIntensityActivity.class, GatewayDevices.saved(27, 2, 8));
        GatewayDevices.idle(100);
        assertEquals("50", ((TextView) screen.findViewById(R.id.tv_value)).getText().toString());
        assertEquals("Dim", ((TextView) screen.findViewById(R.id.tv_level)).getText().toString());
    }
}
