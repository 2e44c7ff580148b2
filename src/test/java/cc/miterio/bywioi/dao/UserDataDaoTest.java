/*
 * Checks how UserDataDao syncs device rows and IR channels into the app's SQLite, reading the
 * results back through WifiDevicesDao, UserDataVersionDao and a raw query. Every sync call takes
 * two maps keyed by table name: the server's version and the update flag. The syncDevices helper
 * builds both for the "devices" table and passes the rows to store and the rows to drop.
 */
package cc.miterio.bywioi.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.newir.model.IrChannelInfo;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;

/**
 * The device table sync against the app's SQLite: a full update ("1") replaces the account's
 * bound devices, an incremental one ("0") drops only the listed rows, and the table version is
 * kept for the next comparison.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataDaoTest {

	/**
	 * Every row is written under this user, so a query by any other name must find nothing.
	 */
	private static final String USER = "u1";
	private Context context;
	private UserDataDao sync;
	private WifiDevicesDao devices;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		sync = new UserDataDao(context);
		devices = new WifiDevicesDao(context);
	}

	/**
	 * Rows differ only in uid and name; model, type and family are the same for all of them.
	 */
	private static WifiDevices device(String uid, String name) {
		WifiDevices device = new WifiDevices();
		device.setUid(uid);
		device.setName(name);
		device.setModel("BYH01");
		device.setType("6");
		device.setFamilyUid("f1");
		return device;
	}

	private void syncDevices(String flag, long version, List<WifiDevices> put, List<WifiDevices> drop) {
		Map<String, Long> serverMap = new HashMap<String, Long>();
		serverMap.put("devices", version);
		Map<String, String> updateFlag = new HashMap<String, String>();
		updateFlag.put("devices", flag);
		sync.syncUserDevices(USER, serverMap, updateFlag, put, drop, null, null);
	}

	@Test
	public void fullSyncReplacesTheBoundDevicesAndKeepsTheVersion() {
		syncDevices("1", 10, Arrays.asList(device("AAA", "Hall"), device("BBB", "Kitchen")), null);
		// A second full sync at version 42 must leave only CCC: AAA and BBB from the first call
		// are replaced, not merged.
		syncDevices("1", 42, Collections.singletonList(device("CCC", "Garage")), null);

		List<WifiDevices> rows = devices.queryAllOutlets(USER);
		assertEquals(1, rows.size());
		assertEquals("CCC", rows.get(0).getUid());
		// The stored version comes from the latest call, 42, not the first one's 10.
		assertEquals(42L, new UserDataVersionDao(context).queryUserDataVerion(USER).get("devices").getTableVersion());
	}

	@Test
	public void incrementalSyncDropsOnlyTheListedDevicesAndKeepsAKnownDevicesName() {
		syncDevices("1", 10, Arrays.asList(device("AAA", "Hall"), device("BBB", "Kitchen")), null);
		// Incremental sync at version 11 lists AAA under a new name and BBB as dropped.
		syncDevices("0", 11, Collections.singletonList(device("AAA", "Renamed")),
				Collections.singletonList(device("BBB", "Kitchen")));

		List<WifiDevices> rows = devices.queryAllOutlets(USER);
		assertEquals(1, rows.size());
		// AAA is still "Hall": a device already stored keeps its local name despite the incoming
		// "Renamed".
		assertEquals("Hall", rows.get(0).getName());
		assertNull(devices.queryOutletByUid("BBB", USER).getUid());
		// Rows are scoped by user; another name sees none of them.
		assertEquals(0, devices.queryAllOutlets("someone else").size());
	}

	private static IrChannelInfo channel(String uChannelId, int no, String name) {
		IrChannelInfo channel = new IrChannelInfo();
		channel.setuChannelID(uChannelId);
		channel.setIrDevID("IR1");
		channel.setChannelNo(no);
		channel.setChannelName(name);
		channel.setUsername(USER);
		return channel;
	}

	@Test
	public void channelSyncKeepsEachChannelOfAnIrDevice() {
		Map<String, Long> serverMap = new HashMap<String, Long>();
		serverMap.put("channel", 1L);
		Map<String, String> updateFlag = new HashMap<String, String>();
		updateFlag.put("channel", "0");
		sync.syncIrChannels(USER, serverMap, updateFlag, Collections.singletonList(channel("C1", 1, "News")), null);
		// C1 is sent in both calls and C2 only in the second, so two rows at the end means the
		// repeated channel was stored once.
		sync.syncIrChannels(USER, serverMap, updateFlag, Arrays.asList(channel("C1", 1, "News"), channel("C2", 2, "Sport")), null);

		// Read straight from the table and ordered by channelNo, so News (1) must come before
		// Sport (2).
		Cursor rows = DBHelper.getInstance(context).getReadableDatabase()
				.rawQuery("select channelName from irChannelInfo where irDevID = ? order by channelNo", new String[] { "IR1" });
		try {
			assertEquals(2, rows.getCount());
			rows.moveToFirst();
			assertEquals("News", rows.getString(0));
			rows.moveToNext();
			assertEquals("Sport", rows.getString(0));
		} finally {
			// Closed in finally so the cursor is released even when an assertion fails.
			rows.close();
		}
	}
}
