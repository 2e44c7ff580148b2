/*
 * Fills the app's SQLite tables through JsonTool's parse methods, as replies from the gateway
 * would, then reads them back through the DAOs. Each test starts from emptied tables with one
 * gateway saved for user u1 in family f1. gatewayReportsItsDevices adds two rooms, three devices,
 * four sub-devices and two status rows. The tests cover room listings and their family filter,
 * removal driven by the ids list, one room shared by a switch's endpoints, and scenes listed by
 * room.
 */
package cc.miterio.bywioi.mainframe.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.model.EnergyModel;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;

/**
 * The gateway's device, sub-device and status tables, as the app saves them from the gateway's
 * replies (JsonTool) into its SQLite database, read back the way the room and device pages read.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayTablesTest {

    /**
     * Fixed ids shared by the setup, the table builders and the assertions.
     */
    static final String USER = "u1", FAMILY = "f1", GATEWAY = "gw01";
    static final String LIGHT = "mac-light", CURTAIN = "mac-curtain", SENSOR = "mac-sensor";

    MicroSmartApplication app;
    HostSubDevInfoDao dao;

    @Before
    public void gatewayOfTheFamily() {
        app = (MicroSmartApplication) RuntimeEnvironment.getApplication();
        app.setU_id(USER);
        app.setFamilyUid(FAMILY);
        // The app keeps one database helper for the process, so rows of earlier tests are cleared.
        SQLiteDatabase db = DBHelper.getInstance(app).getWritableDatabase();
        for (String table : new String[] {"WifiDevices", "hostDevInfo", "hostSubDevInfo", "hostDeviceStatus", "roomInfo", "hostSceneInfo"}) {
            db.delete(table, null, null);
        }
        // The gateway is saved as a WifiDevices row under FAMILY; a lookup under another family
        // finds none of its devices.
        WifiDevices gateway = new WifiDevices();
        gateway.setUid(GATEWAY);
        gateway.setUsername(USER);
        new WifiDevicesDao(app).insSocket(gateway, FAMILY);
        dao = new HostSubDevInfoDao(app);
    }

    /**
     * Builds a table reply. Each row becomes an object keyed "1", "2", and so on in column order,
     * all under Data, and ids is added beside Data when given. Rows {a, b} give {Data:[{1:a,
     * 2:b}]}.
     */
    static JSONObject table(JSONArray ids, String[]... rows) throws Exception {
        JSONArray data = new JSONArray();
        for (String[] row : rows) {
            JSONObject item = new JSONObject();
            for (int i = 0; i < row.length; i++) {
                item.put(String.valueOf(i + 1), row[i]);
            }
            data.put(item);
        }
        JSONObject json = new JSONObject().put("Data", data);
        return ids == null ? json : json.put("ids", ids);
    }

    /** subDevNo, mac, endpoint, name, app id, type, room no, favourite, timestamp, room uid. */
    static String[] sub(int no, String mac, int point, String name, int type, String room) {
        // App id is fixed at 1, room number and favourite at 0, and the timestamp at "t".
        return new String[] {"" + no, mac, "" + point, name, "1", "" + type, "0", "0", "t", room};
    }

    /**
     * Rooms are inserted before the sub-devices that name them.
     */
    void gatewayReportsItsDevices() throws Exception {
        for (String uid : new String[] {"R1", "R2"}) {
            RoomInfo room = new RoomInfo();
            room.setRoomUid(uid);
            room.setRoomName("Room " + uid);
            room.setFamilyUid(FAMILY);
            new RoomInfoDao(app).insRoomInfo(room);
        }
        // devNo, mac, capabilities, active type (3: joined), endpoints, actual, version, timestamp
        JsonTool.analyHostDevInfo(app, table(null,
                new String[] {"1", LIGHT, "0", "3", "1", "1", "v1", "t"},
                new String[] {"2", CURTAIN, "0", "3", "2", "2", "v1", "t"},
                new String[] {"3", SENSOR, "0", "3", "1", "1", "v1", "t"}), GATEWAY);
        // The curtain has two endpoints, sub-devices 2 and 3, both in R1. The door sensor is alone
        // in R2. The status rows that follow mark the light online with payload 01 and the curtain
        // offline.
        JsonTool.analyHostSubDevInfo(app, table(null,
                sub(1, LIGHT, 1, "Lamp", 1, "R1"),
                sub(2, CURTAIN, 1, "Curtain", 8, "R1"),
                sub(3, CURTAIN, 2, "Curtain 2", 8, "R1"),
                sub(4, SENSOR, 1, "Door", 18, "R2")), GATEWAY);
        // devNo, payload, online, link quality, battery, mac, timestamp
        JsonTool.analyHostDeviceStatus(app, table(null,
                new String[] {"1", "01", "1", "90", "100", LIGHT, "t"},
                new String[] {"2", "00", "0", "90", "100", CURTAIN, "t"}), GATEWAY);
    }

    /**
     * Keeps the DAO's order, so assertions on these lists also check the order.
     */
    static List<String> names(List<EnergyModel> devices) {
        List<String> names = new ArrayList<>();
        for (EnergyModel device : devices) {
            names.add(device.getDeviceName());
        }
        return names;
    }

    @Test
    public void aRoomListsItsDevicesFromTheGatewaysTablesWithoutTheCurtainsSecondEndpoint() throws Exception {
        gatewayReportsItsDevices();
        // R1 holds sub-devices 1, 2 and 3, yet only Lamp and Curtain come back, so the curtain's
        // second endpoint is left out. The lamp carries payload 01 from the status table.
        List<EnergyModel> room = dao.selAllRoomDevices("R1", 0, FAMILY);
        assertEquals(java.util.Arrays.asList("Lamp", "Curtain"), names(room));
        assertEquals("01", room.get(0).getStatusPayLoad());
        // With 1 as the second argument, the R1 list narrows to Lamp.
        assertEquals(java.util.Arrays.asList("Lamp"), names(dao.selAllRoomDevices("R1", 1, FAMILY)));
        assertEquals(java.util.Arrays.asList("Door"), names(dao.selAllRoomDevices("R2", 0, FAMILY)));
        // The same room under another family gives nothing, because rows are matched through the
        // family.
        assertEquals(0, dao.selAllRoomDevices("R1", 0, "another family").size());
    }

    @Test
    public void theGatewaysIdsDropTheDevicesItNoLongerHas() throws Exception {
        gatewayReportsItsDevices();
        // The first id bounds the numbers kept, the others are numbers removed; the rows sent
        // are saved over the stored ones.
        JsonTool.analyHostSubDevInfo(app, table(new JSONArray().put(3).put(1),
                sub(2, CURTAIN, 1, "Blind", 8, "R1")), GATEWAY);
        // With ids [3, 1], 3 bounds the numbers kept, so 4 goes, and 1 is listed as removed. Row 2
        // is overwritten by the row sent, and 3 stays.
        assertNull(dao.selDeviceBySubDevNoAndMasterDevUid(GATEWAY, 1));
        assertEquals("Blind", dao.selDeviceBySubDevNoAndMasterDevUid(GATEWAY, 2).getDeviceName());
        assertNotNull(dao.selDeviceBySubDevNoAndMasterDevUid(GATEWAY, 3));
        assertNull(dao.selDeviceBySubDevNoAndMasterDevUid(GATEWAY, 4));
        // An empty id list: the gateway has no devices left.
        JsonTool.analyHostSubDevInfo(app, table(new JSONArray()), GATEWAY);
        // An empty ids list removes every remaining sub-device of the gateway.
        assertNull(dao.selDeviceBySubDevNoAndMasterDevUid(GATEWAY, 2));
        assertNull(dao.selDeviceBySubDevNoAndMasterDevUid(GATEWAY, 3));
    }

    @Test
    public void endpointsOfOneSwitchShareTheRoomOfTheFirstEndpointThatHasOne() throws Exception {
        // Three endpoints of one MAC: the first has no room, the second R2 and the third R3. After
        // saving, all three read R2, the first non-empty room in row order.
        JsonTool.analyHostSubDevInfo(app, table(null,
                sub(5, "mac-switch", 1, "Switch 1", 100, ""),
                sub(6, "mac-switch", 2, "Switch 2", 100, "R2"),
                sub(7, "mac-switch", 3, "Switch 3", 100, "R3")), GATEWAY);
        List<HostSubDevInfo> endpoints = dao.selDevicesBymacAddr("mac-switch", GATEWAY);
        assertEquals(3, endpoints.size());
        for (HostSubDevInfo endpoint : endpoints) {
            assertEquals(endpoint.getDeviceName(), "R2", endpoint.getRoomUid());
        }
    }

    /**
     * Sorted, so the checks do not depend on the order the DAO returns.
     */
    static List<String> sceneNames(List<HostSceneInfo> scenes) {
        List<String> names = new ArrayList<>();
        for (HostSceneInfo scene : scenes) {
            names.add(scene.getSceneName());
        }
        java.util.Collections.sort(names);
        return names;
    }

    /** A room's page lists its scenes; the scene page lists those of no room (or a removed one). */
    @Test
    public void scenesAreListedByTheirRoom() throws Exception {
        // R9 is not one of the inserted rooms, so Night counts as a scene of no room.
        gatewayReportsItsDevices();
        // sceneNo, name, common use, picture, -, -, timestamp, room uid
        JsonTool.analySceneInfo(app, table(null,
                new String[] {"1", "Movie", "1", "p", "", "", "t", "R1"},
                new String[] {"2", "Away", "0", "p", "", "", "t", ""},
                new String[] {"3", "Night", "0", "p", "", "", "t", "R9"}), GATEWAY);
        HostSceneInfoDao scenes = new HostSceneInfoDao(app);
        // Movie alone is in R1, Away and Night are listed under the empty room uid, and only Movie
        // has common use 1.
        assertEquals(java.util.Arrays.asList("Movie"), sceneNames(scenes.selHostSceneInfosByRoomUid("R1")));
        assertEquals(java.util.Arrays.asList("Away", "Night"), sceneNames(scenes.selHostSceneInfosByRoomUid("")));
        assertEquals(java.util.Arrays.asList("Movie"), sceneNames(scenes.selHostSceneInfoByIsCommonUse()));
    }
}
