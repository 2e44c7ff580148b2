/*
 * Builds a room, two saved devices and a room scene in the phone's database, and starts the room
 * screen as the rooms page would. It then checks the device list and sends a scene through a tap.
 */
package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.mainframe.model.EnergyModel;

/** A room's page lists the devices placed in it (and no others) and runs the room's scenes. */
@RunWith(RobolectricTestRunner.class)
public class MainFrameRoomDeviceActivityTest {

    @Test
    public void roomShowsItsOwnDevicesAndATapRunsItsScene() throws Exception {
        RoomInfo room = new RoomInfo();
        room.setRoomUid("room-1");
        room.setRoomName("Kitchen");
        room.setFamilyUid(GatewayDevices.FAMILY);
        new RoomInfoDao(GatewayDevices.signedIn()).insRoomInfo(room);
        GatewayDevices.joined();
        // This device is placed in room-1, while the next one has an empty room, so a list of one
        // entry shows that the room filter drops the second.
        GatewayDevices.saved(0, 0, 3, "room-1");
        GatewayDevices.saved(4, 35, 5, "");
        HostSceneInfo scene = new HostSceneInfo();
        scene.setSceneNo(12);
        scene.setSceneName("Cooking");
        scene.setRoomUid("room-1");
        scene.setPicFlag("2");
        scene.setMasterDevUid(GatewayDevices.GATEWAY);
        scene.setFamilyUid(GatewayDevices.FAMILY);
        scene.setUsername(GatewayDevices.USER);
        // The scene also names room-1, and the grid below is expected to hold it alone.
        new HostSceneInfoDao(GatewayDevices.signedIn()).insSceneInfo(scene);

        // as the rooms page starts it
        Intent intent = new Intent(GatewayDevices.signedIn(), MainFrameRoomDeviceActivity.class)
                .putExtra("roomInfo", room).putExtra("flag", 1);
        Activity screen = cc.miterio.bywioi.ProgramStart.bringUp(intent, System.out);
        ListView devices = (ListView) screen.findViewById(R.id.deviceItems);
        assertEquals(1, devices.getAdapter().getCount());
        assertEquals("Hall 0", ((EnergyModel) devices.getAdapter().getItem(0)).getDeviceName());

        // Recording starts only after the screen is up, so the single send counted is the one
        // caused by the scene tap.
        GatewayDevices.Sent sent = GatewayDevices.recordSends(screen);
        GridView scenes = (GridView) screen.findViewById(R.id.scenelistview);
        assertEquals(1, scenes.getAdapter().getCount());
        scenes.performItemClick(null, 0, 0);
        assertEquals(1, sent.sent.size());
        assertTrue(sent.last(), sent.last().startsWith(GatewayDevices.GATEWAY + " p4 p4{"));
        // The Q object carries the scene number set above, 12, with b true; the whole line begins
        // with the gateway id and the p4 p4 prefix.
        assertTrue(sent.last(), sent.last().contains("\"Q\":{\"a\":12,\"b\":true}"));
    }
}
