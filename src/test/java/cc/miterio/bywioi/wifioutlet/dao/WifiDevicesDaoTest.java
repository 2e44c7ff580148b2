/*
 * Writes gateways and a power table into the phone's database through WifiDevicesDao and
 * ReadTableManage, then reads them back. selMainFrameByFamilyUid must return only the current
 * user's gateways of one family, in insertion order. delGateway must remove one gateway and leave
 * another family's list as it was. The power test hands progressPower a raw table and queries the
 * power table directly.
 */
package cc.miterio.bywioi.wifioutlet.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.core.ReadTableManage;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.model.MainframeInfo;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The gateways kept on the phone: each family's list is the signed-in account's own; an outlet's
 * power records are kept as the outlet reads them out.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiDevicesDaoTest {

	/**
	 * The type "6" is stored as text and read back as the int 6; the name repeats the uid.
	 */
	private static void keep(WifiDevicesDao dao, String uid, String username, String familyUid) {
		WifiDevices gateway = new WifiDevices();
		gateway.setUid(uid);
		gateway.setName(uid);
		gateway.setType("6");
		gateway.setUsername(username);
		dao.insSocket(gateway, familyUid);
	}

	@Test
	public void familyListHoldsTheAccountsGatewaysOfThatFamily() {
		WifiDevicesDao dao = new WifiDevicesDao(RuntimeEnvironment.getApplication());
		keep(dao, "00F1000000000001", "U1", "HOME");
		keep(dao, "00F1000000000002", "U1", "HOME");
		keep(dao, "00F1000000000003", "U1", "OFFICE");
		keep(dao, "00F1000000000004", "U2", "HOME");
		// Set after the inserts; the list is filtered by this user, so U2's HOME gateway is left
		// out.
		MicroSmartApplication.getInstance().setU_id("U1");

		List<MainframeInfo> home = dao.selMainFrameByFamilyUid("HOME");
		assertEquals(2, home.size());
		assertEquals("00F1000000000001", home.get(0).getUid());
		assertEquals("00F1000000000002", home.get(1).getUid());
		assertEquals(6, home.get(0).getType());

		dao.delGateway("00F1000000000001", "U1", "HOME");
		home = dao.selMainFrameByFamilyUid("HOME");
		assertEquals(1, home.size());
		assertEquals("00F1000000000002", home.get(0).getUid());
		assertEquals(1, dao.selMainFrameByFamilyUid("OFFICE").size());
	}

	@Test
	public void anOutletsPowerTableIsKeptWithEachRecordsEnergyAndDuration() {
		MicroSmartApplication.getInstance().setFamilyUid("HOME");
		byte[] table = new byte[28 + 10]; // the head, then one record: its length (2), energy (4), duration (4)
		// A record length of 8 covers energy and duration. Each 4-byte field is read high byte
		// first, so 12 in the last energy byte at 33 gives 12, and 90 at 37 gives 90.
		table[28] = 8;
		table[33] = 12;
		table[37] = 90;
		ReadTableManage.progressPower(RuntimeEnvironment.getApplication(), table, "OUTLET1", table.length);

		Cursor power = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("select w, time from power where uid = ?", new String[] { "OUTLET1" });
		assertTrue(power.moveToNext());
		assertEquals(12, power.getInt(0));
		assertEquals(90, power.getInt(1));
		power.close();
	}
}
