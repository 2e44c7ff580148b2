/*
 * Feeds hand-built reply frames to DealCmdUtil and checks what it stores in DeviceStatusManage's
 * static maps and what it passes to socket-status listeners. setUp saves two bound devices, an
 * outlet model and a lamp model, for user u1 in family f1. It then clears both status maps and
 * registers a listener that records each uid, status and locate, which tearDown unregisters.
 * Frames come from StringUtil.getCmdBytes, with the status bytes then written at fixed offsets
 * past the head. The last test checks that a pending ReconnectAction stops listening for query
 * replies once its outlet answers.
 */
package cc.miterio.bywioi.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.core.ReconnectAction;
import cc.miterio.bywioi.dao.UserDataDao;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.ICmdListener;

/**
 * Device frames as the socket reply handlers read them: the 18-byte head that StringUtil builds
 * ("hd", length, command, uid), the outlet status of "dc" and "sf" replies and the net status of
 * "dn" replies, kept in DeviceStatusManage and passed to the listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class DealCmdUtilTest {

	/**
	 * Each uid has 24 hex digits, so it fills the 12 head bytes from offset 6 to 17.
	 */
	private static final String OUTLET = "A1B2C3D4E5F6A1B2C3D4E5F6";
	private static final String LAMP = "0102030405060708090A0B0C";
	private Context context;
	/**
	 * Holds one {status, locate} pair per listener call, in call order; reportedUids keeps that
	 * call's uid at the same index.
	 */
	private final List<int[]> reported = new ArrayList<int[]>();
	private final List<String> reportedUids = new ArrayList<String>();
	private final ICmdListener.SocketStatusChangeListener listener = new ICmdListener.SocketStatusChangeListener() {
		@Override
		public void onSocketStatusChange(String uid, int status, int locate) {
			reportedUids.add(uid);
			reported.add(new int[] { status, locate });
		}
	};

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		MicroSmartApplication.getInstance().setU_id("u1");
		MicroSmartApplication.getInstance().setFamilyUid("f1");
		List<WifiDevices> bound = new ArrayList<WifiDevices>();
		bound.add(device(OUTLET, "OLT10"));
		bound.add(device(LAMP, "LMP01"));
		Map<String, Long> version = new HashMap<String, Long>();
		version.put("devices", 1L);
		new UserDataDao(context).syncUserDevices("u1", version, Collections.singletonMap("devices", "1"),
				bound, null, null, null);
		// Both maps are static and outlive a test, so they are emptied here; otherwise the null
		// and containsKey checks would see earlier tests' entries.
		DeviceStatusManage.getDeviceStatus().clear();
		DeviceStatusManage.getNightStatus().clear();
		CmdListenerManage.getInstance().addSocketChangeListener(listener);
	}

	@After
	public void tearDown() {
		CmdListenerManage.getInstance().removeSocketChangeListener(listener);
	}

	private static WifiDevices device(String uid, String model) {
		WifiDevices device = new WifiDevices();
		device.setUid(uid);
		device.setModel(model);
		device.setType("1");
		device.setFamilyUid("f1");
		return device;
	}

	@Test
	public void headCarriesLengthCommandAndUid() {
		// The head as asserted: "hd" at offsets 0 and 1, the length 30 read from offset 2, then
		// the command, then the uid as 12 bytes from offset 6 to 17.
		byte[] frame = StringUtil.getCmdBytes("hd", 30, "cl", OUTLET);
		assertEquals("hd", new String(frame, 0, 2));
		assertEquals(30, StringUtil.byte2Int(frame, 2));
		assertEquals("cl", StringUtil.bytesToString(frame, 2, 4));
		assertEquals(OUTLET, StringUtil.bytesToHexString(frame, 6, 12));
		// CRC-16 (0xA001) of "123456789" is 0x4B37, low byte first.
		assertArrayEquals(new byte[] { 0x37, 0x4B }, StringUtil.getCRC16("123456789".getBytes(), 9));
	}

	@Test
	public void outletStatusIsReadFromItsOwnOffsetsPerReply() {
		byte[] dc = StringUtil.getCmdBytes("hd", 25, "dc", OUTLET);
		// The dc frame has length 25, with status at 23 and night at 24; the sf frame below has
		// length 24 and moves both one byte down, to 22 and 23.
		dc[23] = 1;
		dc[24] = 0;
		DealCmdUtil.dealSocketStatuscmd(dc, context, new WifiDevicesDao(context));
		assertEquals(Integer.valueOf(1), DeviceStatusManage.getDeviceStatus().get(OUTLET));
		assertEquals(Integer.valueOf(0), DeviceStatusManage.getNightStatus().get(OUTLET));

		byte[] sf = StringUtil.getCmdBytes("hd", 24, "sf", OUTLET);
		sf[22] = 0;
		sf[23] = 1;
		DealCmdUtil.dealSocketStatuscmd(sf, context, new WifiDevicesDao(context));
		assertEquals(Integer.valueOf(0), DeviceStatusManage.getDeviceStatus().get(OUTLET));
		assertEquals(Integer.valueOf(1), DeviceStatusManage.getNightStatus().get(OUTLET));
		// Each reply reaches the listener once; the second, from sf, reports status 0 and locate
		// 1, which is its night byte.
		assertEquals(2, reported.size());
		assertArrayEquals(new int[] { 0, 1 }, reported.get(1));
	}

	@Test
	public void onlyOutletsKeepAStatusButEveryReplyIsReported() {
		byte[] sf = StringUtil.getCmdBytes("hd", 24, "sf", LAMP);
		sf[22] = 1;
		// The lamp gets no entry in the status map but is still reported, with locate -1.
		DealCmdUtil.dealSocketStatuscmd(sf, context, new WifiDevicesDao(context));
		assertFalse(DeviceStatusManage.getDeviceStatus().containsKey(LAMP));
		assertEquals(LAMP, reportedUids.get(0));
		assertArrayEquals(new int[] { 1, -1 }, reported.get(0));

		byte[] unknown = StringUtil.getCmdBytes("hd", 24, "xx", OUTLET);
		DealCmdUtil.dealSocketStatuscmd(unknown, context, new WifiDevicesDao(context));
		// An unknown command still calls the listeners, with an empty uid.
		assertEquals("", reportedUids.get(1));
	}

	@Test
	public void netStatusZeroMarksTheDeviceOnline() {
		byte[] offline = StringUtil.getCmdBytes("hd", 19, "dn", OUTLET);
		offline[18] = 1;
		// Byte 18 is the net status: 1 leaves no entry, and 0 stores 2 for the outlet.
		DealCmdUtil.dealDNcmd(offline, context);
		assertNull(DeviceStatusManage.getDeviceStatus().get(OUTLET));

		byte[] online = StringUtil.getCmdBytes("hd", 19, "dn", OUTLET);
		online[18] = 0;
		DealCmdUtil.dealDNcmd(online, context);
		assertEquals(Integer.valueOf(2), DeviceStatusManage.getDeviceStatus().get(OUTLET));
	}

	@Test
	public void aReconnectStopsHearingQueryRepliesOnceItsOutletAnswered() {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports the active network as connected Wi-Fi for ReconnectAction to read.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ReconnectAction reconnect = new ReconnectAction(context);
		// on Wi-Fi the outlet is first queried on the local network
		reconnect.reconnect(new ArrayList<WifiDevices>(Collections.singletonList(device(OUTLET, "OLT10"))), "ic", 3);
		// The reconnect is registered as a first-query listener, so the next query reply is routed
		// to it.
		assertTrue(CmdListenerManage.getQgFistLister().contains(reconnect));

		// the outlet's query reply: result 0, its uid, its local password, its model, time and status
		byte[] reply = new byte[43];
		// Offsets used here: the result byte is left at 0 by the array's zero fill, uid at 7 to
		// 18, password at 19 to 30, the model padded to 6 bytes at 31, and status at 41.
		System.arraycopy(StringUtil.hexStringToBytes(OUTLET), 0, reply, 7, 12);
		System.arraycopy(StringUtil.hexStringToBytes("0A0B0C0D0E0F0A0B0C0D0E0F"), 0, reply, 19, 12);
		System.arraycopy("OLT10 ".getBytes(), 0, reply, 31, 6);
		reply[41] = 1;
		DealCmdUtil.dealQGcmd(reply, context);
		// the reconnect has gone on to log in, and a later reply is no longer its business
		assertFalse(CmdListenerManage.getQgFistLister().contains(reconnect));
		// Ends the reconnect so that no work is left running into the next test.
		reconnect.finish(false);
	}
}
