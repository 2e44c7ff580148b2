/*
 * Drives a rename through the real screens: the light's control screen opens for a saved
 * sub-device, its rename key starts the name editor for a result, and a recorder replaces the
 * editor's device sender. After the edit is confirmed, a report carrying the new name goes
 * straight to the editor. The test then checks that the editor finishes, that the stored row holds
 * the name, and that the control screen's title changes once the result is handed back.
 */
package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;

/**
 * A device is renamed from its control screen: the new name goes to the gateway, and once the
 * device reports it the phone keeps it and the control screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlEditNameActivityTest {

    @Test
    public void nameReportedByTheDeviceIsKeptAndShown() throws Exception {
        // Sub-device number 3 reappears as "b":3 in the sent command and in the row lookup below.
        Activity light = GatewayDevices.open(LightControlActivity.class, GatewayDevices.saved(0, 0, 3));
        light.findViewById(R.id.rename).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(light).getNextStartedActivityForResult();
        Activity edit = cc.miterio.bywioi.ProgramStart.bringUp(asked.intent, System.out);
        GatewayDevices.Sent sent = GatewayDevices.recordSends(edit);
        ((EditText) edit.findViewById(R.id.name)).setText("Desk");
        edit.findViewById(R.id.ok).performClick();
        assertEquals(1, sent.sent.size());
        assertTrue(sent.last(), sent.last().contains("\"M\":{\"a\":\"" + GatewayDevices.MAC + "\",\"b\":3,\"c\":\"Desk\"}"));

        // the device reports its new name
        ((ControlEditNameActivity) edit).onAutoDeviceProperty(GatewayDevices.GATEWAY,
                new JSONObject().put("M", new JSONObject().put("a", GatewayDevices.MAC).put("c", "Desk")));
        // Runs 100 ms of queued main-looper work so the report is handled before the checks.
        GatewayDevices.idle(100);
        assertTrue(edit.isFinishing());
        assertEquals("Desk", new HostSubDevInfoDao(edit).selDevice(3, GatewayDevices.MAC, GatewayDevices.GATEWAY,
                GatewayDevices.FAMILY).getDeviceName());
        // Hands the editor's result back to the control screen as if the editor had returned; this
        // is what updates the title.
        shadowOf(light).receiveResult(asked.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Desk", ((TextView) light.findViewById(R.id.title_content)).getText().toString());
    }
}
