/*
 * Walks a new scene through its three screens, feeding each screen's result to the one that
 * started it by hand. The scene is named and given an icon, one saved device is picked, and the
 * mission list saves it. The first write must be the scene row alone. The scene is stored and its
 * mission written only after the gateway's reply gives the scene a number.
 */
package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.util.SceneUtil;

/**
 * A new scene: named and given an icon, a device picked for it, then saved on the gateway: the
 * scene row is written first, and once the gateway gives it a number its missions follow.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneCreateTest {

    @Test
    public void sceneIsNamedGivenADeviceAndSavedOnTheGateway() throws Exception {
        GatewayDevices.saved(0, 0, 3);
        Intent start = new Intent(GatewayDevices.signedIn(), SceneAddActivity.class).putExtra("flg", 3);
        Activity add = cc.miterio.bywioi.ProgramStart.bringUp(start, System.out);
        GridView icons = (GridView) add.findViewById(R.id.gv_scenes);
        // The icon at grid position 1 is picked; the saved row later reads 2 under key 4, one
        // above the position.
        icons.performItemClick(null, 1, 1);
        ((EditText) add.findViewById(R.id.et_scene_name)).setText("Evening");
        add.findViewById(R.id.scene_add_next).performClick();

        // Next starts the device picker for a result. The test brings that intent up itself and
        // later passes the picker's result code and intent back to the add screen.
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(SceneEditAddActivity.class.getName(), pick.intent.getComponent().getClassName());
        Activity picker = cc.miterio.bywioi.ProgramStart.bringUp(pick.intent, System.out);
        ListView devices = (ListView) picker.findViewById(R.id.activity_scene_add_device_lv);
        // Only one device was saved above, so the picker lists one row.
        assertEquals(1, devices.getAdapter().getCount());
        devices.performItemClick(null, 0, 0);
        picker.findViewById(R.id.scene_add_next).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(add).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Once the picker's result arrives, the add screen starts the mission list next.
        Activity missions = GatewayDevices.next(add);
        assertTrue(missions instanceof MissionListActivity);
        SceneUtil util = (SceneUtil) GatewayDevices.field(missions, "mUtil");
        // Writes made through mUtil's mWriteAction are captured in written, and their timestamps
        // in stamps.
        GatewayDevices.Written written = GatewayDevices.recordWrites(util, "mWriteAction");
        missions.findViewById(R.id.activity_mission_list_ok).performClick();
        assertEquals(1, written.written.size());
        // Each write begins with the gateway id and " t2 t2"; cutting that prefix leaves the JSON
        // body.
        JSONObject scene = new JSONObject(written.written.get(0).substring((GatewayDevices.GATEWAY + " t2 t2").length()));
        assertEquals("Add", scene.getString("O"));
        assertEquals("Evening", scene.getJSONArray("Data").getJSONObject(0).getString("2"));
        assertEquals("2", scene.getJSONArray("Data").getJSONObject(0).getString("4"));

        // The gateway numbers the scene 12: it is kept, and its mission is written under that number.
        ((MissionListActivity) missions).tableWrite(0, GatewayDevices.GATEWAY, new JSONObject()
                .put("S", 0).put("Timestamp", written.stamps.get(0)).put("IDs", "[12]"));
        // The reply carries the first write's Timestamp, which ties it to the scene row; after it
        // the scene is stored under number 12 and a second write follows.
        HostSceneInfo saved = new HostSceneInfoDao(missions).selHostSceneInfoFromSceneNo(GatewayDevices.GATEWAY, "12");
        assertNotNull(saved);
        assertEquals("Evening", saved.getSceneName());
        assertEquals(2, written.written.size());
        // In the mission row, field 3 holds the scene number 12 from the reply and field 4 holds
        // 3, the last argument given to saved above.
        JSONObject mission = new JSONObject(written.written.get(1).substring((GatewayDevices.GATEWAY + " t2 t2").length()))
                .getJSONArray("Data").getJSONObject(0);
        assertEquals(12, mission.getInt("3"));
        assertEquals(3, mission.getInt("4"));
    }
}
