/*
 * Renames a stored scene and changes its icon on the rename screen. The gateway's accepting reply
 * is passed to tableWrite by hand, after which the row holds the new name and picture and the
 * screen finishes.
 */
package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;

/** A scene is renamed and given another icon; once the gateway accepts the change it is kept. */
@RunWith(RobolectricTestRunner.class)
public class SceneRenameActivityTest {

    @Test
    public void renamedSceneIsKeptWhenTheGatewayAccepts() throws Exception {
        // Scene 12 is inserted first, so the rename has a row to update and the lookup by gateway
        // and "12" finds it.
        HostSceneInfo scene = new HostSceneInfo();
        scene.setSceneNo(12);
        scene.setSceneName("Evening");
        scene.setPicFlag("2");
        scene.setMasterDevUid(GatewayDevices.GATEWAY);
        scene.setFamilyUid(GatewayDevices.FAMILY);
        scene.setUsername(GatewayDevices.USER);
        HostSceneInfoDao dao = new HostSceneInfoDao(GatewayDevices.signedIn());
        dao.insSceneInfo(scene);

        Intent intent = new Intent(GatewayDevices.signedIn(), SceneRenameActivity.class).putExtra("mHostInfo", scene);
        Activity screen = cc.miterio.bywioi.ProgramStart.bringUp(intent, System.out);
        EditText name = (EditText) screen.findViewById(R.id.et_scene_name);
        assertEquals("Evening", name.getText().toString());
        ((GridView) screen.findViewById(R.id.gv_scenes)).performItemClick(null, 4, 4);
        name.setText("Dinner");
        screen.findViewById(R.id.commit).performClick();

        ((SceneRenameActivity) screen).tableWrite(0, GatewayDevices.GATEWAY, new JSONObject().put("S", 0));
        // The idle lets the screen handle the reply with S 0, store the change and finish before
        // the row is read.
        GatewayDevices.idle(100);
        HostSceneInfo kept = dao.selHostSceneInfoFromSceneNo(GatewayDevices.GATEWAY, "12");
        assertEquals("Dinner", kept.getSceneName());
        assertEquals("5", kept.getPicFlag());
        assertTrue(screen.isFinishing());
    }
}
