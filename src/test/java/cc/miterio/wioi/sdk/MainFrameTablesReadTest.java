package cc.miterio.wioi.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesVersionDao;
import cc.miterio.wioi.sdk.bo.ReadTableParam;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A gateway's tables are read again only where the gateway holds a newer version than the one
 * this phone keeps, and a table the phone has never kept is read.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFrameTablesReadTest {

    private static final String GATEWAY = "GW0001";
    private final List<String> results = new ArrayList<String>();

    @Before
    public void keptVersions() {
        // The kept rows below belong to user u1, the same id the application holds.
        MicroSmartApplication.getInstance().setU_id("u1");
        WifiDevicesVersionDao dao = new WifiDevicesVersionDao(RuntimeEnvironment.getApplication());
        dao.insOutletVersions(GATEWAY, "u1"); // tables 1 to 4, version 0
        // Kept versions are now: table 2 at 5, and tables 1, 3 and 4 at 0.
        dao.updOutletVersion(GATEWAY, 2, 5);
        WifiDevices gateway = new WifiDevices();
        gateway.setUid(GATEWAY);
        gateway.setUsername("u1");
        new WifiDevicesDao(RuntimeEnvironment.getApplication()).insSocket(gateway, "F1");
    }

    private static ReadTableParam table(int no) {
        ReadTableParam param = new ReadTableParam();
        param.setTableNo(no);
        param.setPageSize(10);
        return param;
    }

    /** Starts the sync for the tables and lets the gateway answer with its versions. */
    private void sync(String versions, int... tables) {
        MainFrameTablesRead read = new MainFrameTablesRead(RuntimeEnvironment.getApplication(), GATEWAY);
        read.setReadTables(new MainFrameTablesRead.onMFrameTablesRead() {
            @Override
            public void readTables(int result, String uid) {
                results.add(result + " " + uid);
            }
        });
        List<ReadTableParam> params = new ArrayList<ReadTableParam>();
        for (int no : tables) {
            params.add(table(no));
        }
        read.beginDeviceSync(params);
        // Each object in the answer gives a table number under "2" and the gateway's version of it
        // under "3".
        read.onReadTableVersion("{\"Data\":[" + versions + "]}", GATEWAY);
        // Runs the results posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tablesKeptAtTheGatewaysVersionAreNotReadAgain() {
        // Table 2 is at 5 and table 4 at 0 on both sides, so nothing is read and the result 0
        // comes at once.
        sync("{\"2\":\"2\",\"3\":\"5\"},{\"2\":\"4\",\"3\":\"0\"}", 2, 4);
        assertEquals("[0 " + GATEWAY + "]", results.toString());
    }

    @Test
    public void aTableThePhoneNeverKeptIsRead() {
        // Only tables 1 to 4 are kept, so table 5 must be read.
        sync("{\"2\":\"2\",\"3\":\"5\"},{\"2\":\"5\",\"3\":\"1\"}", 2, 5);
        // the tables are being read from the gateway: no result until they are in
        assertEquals("[]", results.toString());
    }
}
