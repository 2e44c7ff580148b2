/*
 * Seeds a signed-in user, a family and one gateway in cleared tables, then stores scene 4 "Movie"
 * through JsonTool.analySceneInfo as if the gateway had reported it. The first test opens
 * SceneFragment and swaps its DevicePropertyAction for one that records and decodes each payload.
 * It taps the scene to check a p4 run command, sends an on report to every registered DP listener
 * and checks the selected picture. A second tap then checks the off command. The second test marks
 * the scene common, chooses "remove from usual" in its menu, answers the write with a refusal and
 * checks that both the stored scene and the menu stay common.
 */
package cc.miterio.bywioi.mainframe.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.wioi.sdk.DevicePropertyAction;

/**
 * The scene page shows the family's scenes that its gateway reported; tapping one runs it, the
 * gateway's report shows it on, and a second tap turns it off.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneFragmentTest {

    static final String USER = "u1", FAMILY = "f1", GATEWAY = "gw01";

    @Before
    public void gatewayWithScenes() throws Exception {
        MicroSmartApplication app = (MicroSmartApplication) RuntimeEnvironment.getApplication();
        app.setU_id(USER);
        app.setFamilyUid(FAMILY);
        SQLiteDatabase db = DBHelper.getInstance(app).getWritableDatabase();
        // Both tables are cleared first, so gateways or scenes from another test cannot change the
        // grid's count.
        for (String table : new String[] {"WifiDevices", "hostSceneInfo"}) {
            db.delete(table, null, null);
        }
        WifiDevices gateway = new WifiDevices();
        gateway.setUid(GATEWAY);
        gateway.setUsername(USER);
        new WifiDevicesDao(app).insSocket(gateway, FAMILY);
        JSONArray data = new JSONArray();
        // sceneNo, name, common use, picture, -, -, timestamp, room uid
        data.put(new JSONObject().put("1", "4").put("2", "Movie").put("3", "0").put("4", "2").put("7", "t").put("8", ""));
        JsonTool.analySceneInfo(app, new JSONObject().put("Data", data), GATEWAY);
    }

    @Test
    public void tappingASceneRunsItOnItsGateway() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SceneFragment page = new SceneFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        GridView grid = page.getView().findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        // The cell is built through the adapter and reused as the clicked view, so clicks go
        // through the grid's item listener.
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Movie", ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());

        final List<String> sent = new ArrayList<>();
        java.lang.reflect.Field field = SceneFragment.class.getDeclaredField("devicePropertyAction");
        field.setAccessible(true);
        // Reflection replaces the fragment's action, so each command is recorded as the uid plus
        // the payload rather than sent on.
        field.set(page, new DevicePropertyAction(host) {
            @Override
            public void deviceProperty(String uid, String head, String timeStmap, String payload) {
                // The hex payload is parsed as one number, and its bytes are turned back into the
                // command text.
                sent.add(uid + " " + new String(new BigInteger(payload, 16).toByteArray()));
            }
        });
        // a person taps the scene's row
        grid.performItemClick(cell, 0, 0);
        assertEquals(1, sent.size());
        // The run command is "p4" followed by JSON whose "Q" holds scene number 4 in "a" and the
        // on request true in "b".
        assertTrue(sent.get(0), sent.get(0).startsWith(GATEWAY + " p4{"));
        assertEquals("{\"a\":4,\"b\":true}", new JSONObject(sent.get(0).substring(sent.get(0).indexOf('{')))
                .getJSONObject("Q").toString());

        // the gateway reports the scene on (S), as the SDK hands a p3 report to its listeners
        JSONObject on = new JSONObject().put("S", new JSONObject().put("a", 4).put("b", true));
        // Every registered listener gets the report, which includes the fragment if it registered
        // while opening.
        for (cc.miterio.wioi.sdk.ICmdListener.DPautoListener listener : cc.miterio.wioi.sdk.CmdListenerManage.getDpautoLister()) {
            listener.onAutoDeviceProperty(GATEWAY, on);
        }
        // Runs work posted to the main looper, so the adapter reflects the new status before a
        // fresh cell is built.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        android.widget.ImageView picture = grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_scene);
        // The on state must show the selected image of entry 1 in Constant.addHostScene.
        assertEquals(cc.miterio.bywioi.constants.Constant.addHostScene(host).get(1).getSelectedPic(),
                org.robolectric.Shadows.shadowOf(picture.getDrawable()).getCreatedFromResId());
        // Tapping the now-on scene sends "b" false, turning it off.
        grid.performItemClick(cell, 0, 0);
        assertEquals(2, sent.size());
        assertTrue(sent.get(1), sent.get(1).endsWith("\"Q\":{\"a\":4,\"b\":false}}"));
    }

    @Test
    public void aCommonSceneTheGatewayKeepsCommonStaysCommon() throws Exception {
        android.content.ContentValues common = new android.content.ContentValues();
        // The update has no where clause, so every scene row, here only scene 4, becomes common
        // and its menu offers removal.
        common.put("isCommonUse", 1);
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .update("hostSceneInfo", common, null, null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SceneFragment page = new SceneFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        GridView grid = page.getView().findViewById(R.id.gridview);
        View cell = grid.getAdapter().getView(0, null, grid);
        // a person opens the scene's menu and removes it from common use
        cell.findViewById(R.id.name).performClick();
        View menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(host.getString(R.string.remove_usual), ((TextView) menu.findViewById(R.id.title5)).getText().toString());
        menu.findViewById(R.id.title5).performClick();
        // the gateway refuses the write
        page.tableWrite(0, GATEWAY, new JSONObject().put("S", 1));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the refusal the stored scene keeps isCommonUse 1.
        assertEquals(1, new cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao(host).selHostSceneInfoFromSceneNo(GATEWAY, "4").getIsCommonUse());
        cell.findViewById(R.id.name).performClick();
        menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Reopening the menu still offers removal, so the screen agrees with the database.
        assertEquals(host.getString(R.string.remove_usual), ((TextView) menu.findViewById(R.id.title5)).getText().toString());
    }
}
