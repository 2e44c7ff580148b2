/*
 * Puts a device into a room from the light control screen, and checks that the room picker refuses
 * OK when no room is chosen. The first test saves a room, opens the light screen, and follows the
 * intent its room button starts into DeviceChooseRoomActivity. A room is picked there, and the
 * command sent to the gateway is recorded. The gateway's answer is then fed to the picker by hand,
 * and the test checks that the picker closes, the stored device takes the room's uid, and the
 * light screen shows the room's name.
 */
package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;

/** A device is put in a room from its control screen: the gateway is told, and the phone and the control screen follow. */
@RunWith(RobolectricTestRunner.class)
public class DeviceChooseRoomActivityTest {

    @Test
    public void deviceIsMovedIntoTheRoomPicked() throws Exception {
        RoomInfo room = new RoomInfo();
        room.setRoomUid("room-1");
        room.setRoomName("Kitchen");
        room.setRoomType(3);
        room.setFamilyUid(GatewayDevices.FAMILY);
        // The room must be saved before the light screen opens, or the picker's grid would have no
        // room to show.
        new RoomInfoDao(GatewayDevices.signedIn()).insRoomInfo(room);
        Activity light = GatewayDevices.open(LightControlActivity.class, GatewayDevices.saved(0, 0, 3));
        light.findViewById(R.id.editRoom).performClick();
        // The picker is started from the intent the light screen actually asked for, so its extras
        // are the ones the light screen puts there.
        Intent asked = shadowOf(light).getNextStartedActivity();
        Activity rooms = cc.miterio.bywioi.ProgramStart.bringUp(asked, System.out);
        GatewayDevices.Sent sent = GatewayDevices.recordSends(rooms);
        GridView grid = (GridView) rooms.findViewById(R.id.roomgridview);
        assertEquals(2, grid.getAdapter().getCount()); // the room, and "add"
        // Position 0 is the saved room; the "add" entry comes after it.
        grid.performItemClick(null, 0, 0);
        rooms.findViewById(R.id.ok).performClick();
        assertEquals(1, sent.sent.size());
        // The room command carries the device's MAC, the 3 that was passed to saved, and the uid
        // of the picked room.
        assertTrue(sent.last(), sent.last().contains("\"R\":{\"a\":\"" + GatewayDevices.MAC + "\",\"b\":3,\"c\":\"room-1\"}"));

        // the gateway accepts
        ((DeviceChooseRoomActivity) rooms).devicePropertySet(0, GatewayDevices.GATEWAY, new JSONObject().put("Status", 0));
        // Gives the gateway's answer time to be handled on the main looper before the checks read
        // the database and both screens.
        GatewayDevices.idle(100);
        assertTrue(rooms.isFinishing());
        assertEquals("room-1", new HostSubDevInfoDao(rooms).selDevice(3, GatewayDevices.MAC, GatewayDevices.GATEWAY,
                GatewayDevices.FAMILY).getRoomUid());
        assertEquals("Kitchen", ((TextView) light.findViewById(R.id.roomName)).getText().toString());
    }

    @Test
    public void gatewayScreenAsksForARoomBeforeOk() throws Exception {
        GatewayDevices.signedIn();
        WifiDevices gateway = new WifiDevices();
        gateway.setUid(GatewayDevices.GATEWAY);
        gateway.setFamilyUid(GatewayDevices.FAMILY);
        // Opened as MainFrameEditActivity would open it, with only a gateway and no room chosen.
        // OK must then show the roomImage toast.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DeviceChooseRoomActivity.class)
                .putExtra("activity", "MainFrameEditActivity").putExtra("wifiDevices", gateway);
        Activity rooms = cc.miterio.bywioi.ProgramStart.bringUp(start, System.out);
        rooms.findViewById(R.id.ok).performClick();
        assertEquals(rooms.getString(R.string.roomImage), ShadowToast.getTextOfLatestToast());
    }
}
