/*
 * Brings up the gateway's rename and upgrade screens with ProgramStart.bringUp and checks what
 * each hands to the gateway and what the phone keeps afterwards. The rename test records the
 * outgoing payload, replays the gateway's acceptance through devicePropertySet, and reads the new
 * name back through WifiDevicesDao. The upgrade test points the devices.config system property at
 * a temporary device file and starts the cloud server. It then swaps the screen's
 * deviceGradeAction by reflection so the upgrade payload is captured, not sent, and ends the
 * upgrade with a progress report; the server and file are cleaned up in finally.
 */
package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.invite.CloudSession;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.wioi.sdk.DeviceGradeAction;

/**
 * The gateway is renamed: the name goes to the gateway, and once it accepts the phone keeps it; its
 * upgrade asks for what has a new version.
 */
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
        // The gateway row must exist under the signed-in user and family, or the later query by
        // uid would find nothing to compare.
        dao.insSocket(gateway, GatewayDevices.FAMILY);

        // as the gateway's settings screen opens it
        Intent intent = new Intent(GatewayDevices.signedIn(), MainFrameEditNameActivity.class)
                .putExtra("name", "Gateway").putExtra("wifiDevice", gateway);
        Activity screen = cc.miterio.bywioi.ProgramStart.bringUp(intent, System.out);
        GatewayDevices.Sent sent = GatewayDevices.recordSends(screen);
        ((EditText) screen.findViewById(R.id.newName)).setText("Upstairs");
        screen.findViewById(R.id.commit).performClick();
        assertEquals(1, sent.sent.size());
        // The payload is the gateway uid, then "p1 p1", then JSON whose "A" holds the new name.
        assertTrue(sent.last(), sent.last().startsWith(GatewayDevices.GATEWAY + " p1 p1{\"A\":\"Upstairs\""));

        ((MainFrameEditNameActivity) screen).devicePropertySet(0, GatewayDevices.GATEWAY, new JSONObject().put("Status", 0));
        GatewayDevices.idle(100);
        assertTrue(screen.isFinishing());
        assertEquals("Upstairs", dao.queryOutletByUid(GatewayDevices.GATEWAY, GatewayDevices.USER).getName());
    }

    @Test
    public void onlyTheCoordinatorIsUpgradedWhenOnlyItHasANewVersion() throws Exception {
        File devices = File.createTempFile("devices", ".json");
        // Describes a single gateway at firmware 1.0.3, the uid used below.
        Files.write(devices.toPath(), ("{\"gateways\":[{\"uid\":\"5A10C2D3E4F50617\",\"model\":\"ZXGA01\","
                + "\"name\":\"Home gateway\",\"firmware\":\"1.0.3\"}]}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("devices.config", devices.getPath());
        standin.cloud.CloudServer.start();
        try {
            WifiDevices gateway = new WifiDevices();
            gateway.setUid("5A10C2D3E4F50617");
            gateway.setUsername(GatewayDevices.USER);
            gateway.setFamilyUid(GatewayDevices.FAMILY);
            gateway.setFirmVersion("1.0.3");
            gateway.setCc2530Version("1.0.2"); // the cloud's newest is 1.0.3 for both
            new WifiDevicesDao(GatewayDevices.signedIn()).saveOrUpdateWifiDevices(gateway);
            Intent intent = new Intent(GatewayDevices.signedIn(), GatewayUpgradeActivity.class).putExtra("wifiDevice", gateway);
            Activity screen = cc.miterio.bywioi.ProgramStart.bringUp(intent, new PrintStream(new ByteArrayOutputStream()));
            // The result panel appears once the version check with the cloud has finished; the tap
            // below would come too early before that.
            CloudSession.waitFor(() -> screen.findViewById(R.id.gateway_upgrade_result_in).getVisibility() == View.VISIBLE);
            List<String> sent = new ArrayList<>();
            Field action = GatewayUpgradeActivity.class.getDeclaredField("deviceGradeAction");
            action.setAccessible(true);
            // Set after the check and before the tap, so the upgrade goes to this recorder, which
            // keeps each payload's text.
            action.set(screen, new DeviceGradeAction(screen) {
                @Override
                public void deviceUpgrade(String uid, String payload) {
                    sent.add(GatewayDevices.Sent.text(payload));
                }
            });
            screen.findViewById(R.id.gateway_upgrade_tv).performClick();
            assertEquals(1, sent.size());
            // Firmware 1.0.3 is already the newest, so only the coordinator section "z" is sent,
            // with no firmware section "f".
            assertTrue(sent.get(0), sent.get(0).contains("\"z\":{") && !sent.get(0).contains("\"f\":{"));
            assertTrue(sent.get(0), sent.get(0).contains("\"v\":\"1.0.3\""));
            // the gateway reports the coordinator (type 4) done (9)
            ((GatewayUpgradeActivity) screen).onDeviceUpGradeProgress(gateway.getUid(), 9, 4, 100);
            GatewayDevices.idle(100);
            // Success is shown from the coordinator's report alone, since it is the only part
            // being upgraded.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.gateway_upgrade_success_in).getVisibility());
        } finally {
            standin.cloud.CloudServer.stop();
            // Deleted after the server stops.
            devices.delete();
        }
    }
}
