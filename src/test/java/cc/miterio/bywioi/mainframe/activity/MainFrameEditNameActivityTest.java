package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;

/** The gateway is renamed: the name goes to the gateway, and once it accepts the phone keeps it. */
@RunWith(RobolectricTestRunner.class)
public class MainFrameEditNameActivityTest {

    @Test
    public void gatewayNameIsSentAndKeptWhenAccepted() throws Exception {
        WifiDevices gateway = new WifiDevices();
        gateway.setUid(GatewayDevices.GATEWAY);
        gateway.setName("Gateway");
        gateway.setType("6");
        gateway.setUsername(GatewayDevices.USER);
        WifiDevicesDao dao = new WifiDevicesDao(GatewayDevices.signedIn());
        dao.insSocket(gateway, GatewayDevices.FAMILY);

        // as the gateway's settings screen opens it
        Intent intent = new Intent(GatewayDevices.signedIn(), MainFrameEditNameActivity.class)
                .putExtra("name", "Gateway").putExtra("wifiDevice", gateway);
        Activity screen = cc.miterio.bywioi.ProgramStart.bringUp(intent, System.out);
        GatewayDevices.Sent sent = GatewayDevices.recordSends(screen);
        ((EditText) screen.findViewById(R.id.newName)).setText("Upstairs");
        screen.findViewById(R.id.commit).performClick();
        assertEquals(1, sent.sent.size());
        assertTrue(sent.last(), sent.last().startsWith(GatewayDevices.GATEWAY + " p1 p1{\"A\":\"Upstairs\""));

        ((MainFrameEditNameActivity) screen).devicePropertySet(0, GatewayDevices.GATEWAY, new JSONObject().put("Status", 0));
        GatewayDevices.idle(100);
        assertTrue(screen.isFinishing());
        assertEquals("Upstairs", dao.queryOutletByUid(GatewayDevices.GATEWAY, GatewayDevices.USER).getName());
    }
}
