/*
 * Tests the scene screens against scene rows inserted through HostSceneInfoDao for the
 * GatewayDevices gateway, family and user. The first test opens a room's scene list and checks its
 * filtering. It then walks the add flow (icon, name, task list, device picker) and reads the
 * single write sent when the tasks are confirmed. The other two tests call onAutoDeviceProperty
 * with an "S" report on a scene number and check which stored rows change status. They idle
 * afterwards so the update has run before the DAO is read.
 */
package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;

/**
 * A room's scenes: the list shows the scenes placed in the room; a new one started there is named
 * and given an icon, gets its devices in its task list and is written to their gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneListActivityTest {

    /**
     * The helper builds one scene with picture flag "2" in the given room, on the GatewayDevices
     * gateway, family and user, and inserts it. The caller chooses the number, and nothing checks
     * it for duplicates.
     */
    static HostSceneInfo scene(int no, String name, String roomUid) {
        HostSceneInfo scene = new HostSceneInfo();
        scene.setSceneNo(no);
        scene.setSceneName(name);
        scene.setPicFlag("2");
        scene.setRoomUid(roomUid);
        scene.setMasterDevUid(GatewayDevices.GATEWAY);
        scene.setFamilyUid(GatewayDevices.FAMILY);
        scene.setUsername(GatewayDevices.USER);
        new HostSceneInfoDao(GatewayDevices.signedIn()).insSceneInfo(scene);
        return scene;
    }

    @Test
    public void roomListsItsScenesAndANewOneIsSavedOnTheGatewayOfItsDevices() throws Exception {
        // Two scenes in two rooms, so a count of one below shows that room-2's scene was left out.
        scene(12, "Cooking", "room-1");
        scene(13, "Reading", "room-2");
        // as a room's page opens its scene management
        Intent intent = new Intent(GatewayDevices.signedIn(), SceneListActivity.class)
                .putExtra("RoomUid", "room-1").putExtra("flg", 100);
        // The intent carries the room uid and flg 100, as a room's page opens the list.
        Activity list = cc.miterio.bywioi.ProgramStart.bringUp(intent, System.out);
        GridView grid = (GridView) list.findViewById(R.id.gridview);
        // One entry means only "Cooking" of room-1 is shown, not "Reading".
        assertEquals(1, grid.getAdapter().getCount());
        // The activity's own "infos" list is read, so this checks what backs the grid, not only
        // the adapter count.
        assertEquals("Cooking", ((java.util.List<?>) GatewayDevices.field(list, "infos")).stream()
                .map(shown -> ((HostSceneInfo) shown).getSceneName()).findFirst().get());

        list.findViewById(R.id.title_more).performClick();
        // next(list) yields the screen that title_more started, the add screen.
        Activity add = GatewayDevices.next(list);
        ((GridView) add.findViewById(R.id.gv_scenes)).performItemClick(null, 0, 0);
        ((EditText) add.findViewById(R.id.et_scene_name)).setText("Breakfast");
        // The first icon is picked and the name typed before "next" is clicked, so the task screen
        // gets both.
        add.findViewById(R.id.scene_add_next).performClick();
        Activity tasks = GatewayDevices.next(add);
        // The task screen holds the scene built so far. It carries the typed name and the room
        // from the list's intent, and its number is -1 where the stored scenes carry 12 and 13.
        assertTrue(tasks instanceof MissionListActivity);
        HostSceneInfo started = (HostSceneInfo) GatewayDevices.field(tasks, "mSceneInfo");
        assertEquals("Breakfast", started.getSceneName());
        assertEquals("room-1", started.getRoomUid());
        assertEquals(-1, started.getSceneNo());

        // "+": the device picker, then save
        GatewayDevices.saved(0, 0, 3);
        ((android.view.View) GatewayDevices.field(tasks, BaseSceneActivity.class, "title_more")).performClick();
        // The picker is started for a result, so the test takes its intent, brings it up itself
        // and hands the result back by hand.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick =
                org.robolectric.Shadows.shadowOf(tasks).getNextStartedActivityForResult();
        Activity picker = cc.miterio.bywioi.ProgramStart.bringUp(pick.intent, System.out);
        ((android.widget.ListView) picker.findViewById(R.id.activity_scene_add_device_lv)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.scene_add_next).performClick();
        // Robolectric does not carry a result between activities created separately, so
        // receiveResult delivers the picker's code and intent to the task screen.
        org.robolectric.Shadows.shadowOf(tasks).receiveResult(pick.intent,
                org.robolectric.Shadows.shadowOf(picker).getResultCode(), org.robolectric.Shadows.shadowOf(picker).getResultIntent());
        // Writes are recorded from the task screen's util before the confirm click, so the save is
        // caught as it is sent.
        GatewayDevices.Written written = GatewayDevices.recordWrites(GatewayDevices.field(tasks, "mUtil"), "mWriteAction");
        tasks.findViewById(R.id.activity_mission_list_ok).performClick();
        // Exactly one write is sent for the whole scene. It starts with the gateway uid and " t2
        // t2{", and its JSON carries the room under key "8".
        assertEquals(1, written.written.size());
        assertTrue(written.written.get(0), written.written.get(0).startsWith(GatewayDevices.GATEWAY + " t2 t2{"));
        assertTrue(written.written.get(0), written.written.get(0).contains("\"8\":\"room-1\""));
    }

    @Test
    public void aSceneAGatewayReportsOnIsOnOnlyOnThatGateway() throws Exception {
        // Scene 12 exists in room-1 on both gateways of the family, so a report matched by number
        // alone would switch on both.
        scene(12, "Cooking", "room-1");
        // the same scene number on a second gateway of the family
        HostSceneInfo other = new HostSceneInfo();
        other.setSceneNo(12);
        other.setSceneName("Hall");
        other.setPicFlag("2");
        other.setRoomUid("room-1");
        other.setMasterDevUid("5A10C2D3E4F50618");
        other.setFamilyUid(GatewayDevices.FAMILY);
        other.setUsername(GatewayDevices.USER);
        HostSceneInfoDao dao = new HostSceneInfoDao(GatewayDevices.signedIn());
        // The second gateway's row is inserted with no status set.
        dao.insSceneInfo(other);
        Intent intent = new Intent(GatewayDevices.signedIn(), SceneListActivity.class)
                .putExtra("RoomUid", "room-1").putExtra("flg", 100);
        Activity list = cc.miterio.bywioi.ProgramStart.bringUp(intent, System.out);

        ((SceneListActivity) list).onAutoDeviceProperty(GatewayDevices.GATEWAY,
                new org.json.JSONObject("{\"S\":{\"a\":12,\"b\":true}}"));
        // The idle lets the report's handling run before the DAO is read.
        GatewayDevices.idle(100);
        // Only the reporting gateway's scene 12 becomes 1, and the other gateway's scene 12 stays
        // 0.
        assertEquals(1, dao.selHostSceneInfoFromSceneNo(GatewayDevices.GATEWAY, "12").getSceneStatus());
        assertEquals(0, dao.selHostSceneInfoFromSceneNo("5A10C2D3E4F50618", "12").getSceneStatus());
    }

    @Test
    public void aCommonSceneAGatewayReportsOnTurnsItsOtherScenesOff() throws Exception {
        // The gateway is saved as the user's device, type "6", in the family before the common
        // list opens.
        cc.miterio.bywioi.wifioutlet.bo.WifiDevices gateway = new cc.miterio.bywioi.wifioutlet.bo.WifiDevices();
        gateway.setUid(GatewayDevices.GATEWAY);
        gateway.setUsername(GatewayDevices.USER);
        gateway.setType("6");
        gateway.setName("Home gateway");
        new cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao(GatewayDevices.signedIn()).insSocket(gateway, GatewayDevices.FAMILY);
        HostSceneInfoDao dao = new HostSceneInfoDao(GatewayDevices.signedIn());
        // Scenes 12 and 13 are both marked common use. 12 starts on (status 1) and 13 off, so the
        // report has something to switch off.
        for (int no = 12; no <= 13; no++) {
            HostSceneInfo scene = new HostSceneInfo();
            scene.setSceneNo(no);
            scene.setSceneName("Scene " + no);
            scene.setPicFlag("2");
            scene.setSceneStatus(no == 12 ? 1 : 0);
            scene.setIsCommonUse(1);
            scene.setMasterDevUid(GatewayDevices.GATEWAY);
            dao.insSceneInfo(scene);
        }
        // the common scenes, from the Message tab
        Activity list = cc.miterio.bywioi.ProgramStart.bringUp(
                new Intent(GatewayDevices.signedIn(), UsualSceneListActivity.class), System.out);
        // the gateway reports its scene 13 on, started from elsewhere (a panel, another phone)
        ((UsualSceneListActivity) list).onAutoDeviceProperty(GatewayDevices.GATEWAY,
                new org.json.JSONObject("{\"S\":{\"a\":13,\"b\":true}}"));
        // After idling, the report of 13 on has set 13 to 1 and turned 12, which was on, back to
        // 0.
        GatewayDevices.idle(100);
        assertEquals(0, dao.selHostSceneInfoFromSceneNo(GatewayDevices.GATEWAY, "12").getSceneStatus());
        assertEquals(1, dao.selHostSceneInfoFromSceneNo(GatewayDevices.GATEWAY, "13").getSceneStatus());
    }
}
