package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.miterio.bywioi.R;
import cc.miterio.wioi.sdk.bo.BYData;

/** The temperature sensor's page shows its last reading (hundredths of a degree) in whole degrees, with its comfort level. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureActivityTest {

    @After
    public void gatewayForgotten() {
        // The device status store outlives a test, so the reading set here is cleared afterwards.
        cc.miterio.bywioi.core.DeviceStatusManage.getDeviceStatus().clear();
    }

    /** A status payload as the sensor reports it: attribute 0, a signed 16-bit value. */
    static String reading(int hundredths) {
        BYData data = new BYData();
        data.setId(0);
        data.setType(BYData.BYDataType.INT16);
        data.setValue(hundredths);
        StringBuilder hex = new StringBuilder();
        for (byte b : data.getOContext()) {
            // %02X prints each byte, negative ones too, as exactly two hex digits.
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    @Test
    public void lastReadingIsShownInWholeDegreesWithItsLevel() throws Exception {
        // 2356 hundredths is 23.56 degrees, shown as "23": the fraction is cut off, not rounded.
        GatewayDevices.status(6, reading(2356));
        GatewayDevices.gatewayOnline();
        Activity screen = GatewayDevices.open(TemperatureActivity.class, GatewayDevices.saved(37, 2, 6));
        GatewayDevices.idle(100);
        assertEquals("23", ((TextView) screen.findViewById(R.id.tv_value)).getText().toString());
        assertEquals(screen.getString(R.string.temp_comfort), ((TextView) screen.findViewById(R.id.tv_level)).getText().toString());
    }
}
