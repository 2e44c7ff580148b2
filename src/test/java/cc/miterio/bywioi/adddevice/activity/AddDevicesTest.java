/*
 * Tests AddDevicesStartActivity, the screen where a gateway is picked for a new device. setUp
 * starts CloudServer and signs in a new account through CloudSession. Each test builds WifiDevices
 * gateways and records their status in DeviceStatusManage's shared map. It then brings the screen
 * up with the intent that start builds. Results are checked on the intent the screen hands to
 * AddDevicesConnectActivity, which Robolectric records without starting.
 */
package cc.miterio.bywioi.adddevice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.invite.CloudSession;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Adding a device: the person picks the gateway that is to take the device in. */
@RunWith(RobolectricTestRunner.class)
public class AddDevicesTest {

	/**
	 * Discards what ProgramStart prints.
	 */
	private static final PrintStream QUIET = new PrintStream(new ByteArrayOutputStream());
	/**
	 * Passed as devices_type; the test checks only that the value reaches the next screen
	 * unchanged.
	 */
	private static final int MOTION_SENSOR = 41;

	/** Signed in, as the add-device guide's person is. */
	@Before
	public void setUp() throws Exception {
		standin.cloud.CloudServer.start();
		CloudSession.register("13400000001").signIn();
	}

	@After
	public void tearDown() {
		standin.cloud.CloudServer.stop();
	}

	/**
	 * The status goes into DeviceStatusManage's static map keyed by uid. That map outlives a test,
	 * which is why each test uses different uids.
	 */
	private static WifiDevices gateway(String uid, String name, int status) {
		WifiDevices gateway = new WifiDevices();
		gateway.setUid(uid);
		gateway.setName(name);
		gateway.setType("6");
		DeviceStatusManage.getDeviceStatus().put(uid, status);
		return gateway;
	}

	/** As the add-device guide starts it: the family's gateways and the kind of device. */
	private static Intent start(ArrayList<WifiDevices> gateways) {
		// These extra keys are the names the screen reads its gateways, device kind and family
		// from.
		return new Intent(RuntimeEnvironment.getApplication(), AddDevicesStartActivity.class)
				.putExtra("wifi_devices_info_serializable", (Serializable) gateways)
				.putExtra("devices_type", MOTION_SENSOR).putExtra("familyId", "F1");
	}

	@Test
	public void chosenGatewayIsHandedToTheJoiningScreen() throws Exception {
		ArrayList<WifiDevices> gateways = new ArrayList<>();
		gateways.add(gateway("00F1000000000001", "Hall", 2));
		gateways.add(gateway("00F1000000000002", "Kitchen", 5));
		Activity screen = ProgramStart.bringUp(start(gateways), QUIET);

		TextView describe = (TextView) screen.findViewById(R.id.activity_add_devices_start_devices_describe);
		Spanned text = (Spanned) describe.getText();
		ForegroundColorSpan[] marked = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		// Exactly one coloured span is expected in the description, and it must cover the text "5
		// seconds".
		assertEquals(1, marked.length);
		assertEquals("5 seconds", text.subSequence(text.getSpanStart(marked[0]), text.getSpanEnd(marked[0])).toString());

		// the gateway that is online is chosen first; the person picks the other one
		ListView list = (ListView) screen.findViewById(R.id.activity_add_devices_start_main_machine_lv);
		// The row picked is index 0, Hall; the next button then starts the joining screen with it.
		list.performItemClick(list.getChildAt(0), 0, 0);
		screen.findViewById(R.id.activity_add_devices_start_next_btn).performClick();

		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(AddDevicesConnectActivity.class.getName(), next.getComponent().getClassName());
		// The chosen gateway travels as a Serializable extra under the same key the start screen
		// received.
		assertEquals("00F1000000000001", ((WifiDevices) next.getSerializableExtra("wifi_devices_info_serializable")).getUid());
		assertEquals(MOTION_SENSOR, next.getIntExtra("devices_type", -1));
		// The screen finishes itself once it has started the joining screen.
		assertTrue(screen.isFinishing());
		// Bringing up the recorded intent checks that the joining screen starts from it without
		// throwing.
		ProgramStart.bringUp(next, QUIET);
	}

	@Test
	public void onlyGatewayIsTakenWithoutAsking() throws Exception {
		ArrayList<WifiDevices> gateways = new ArrayList<>();
		gateways.add(gateway("00F1000000000003", "Hall", 5));
		Activity screen = ProgramStart.bringUp(start(gateways), QUIET);

		// With one gateway, the next screen is started during bringUp itself; no row or button is
		// tapped.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(AddDevicesConnectActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("00F1000000000003", ((WifiDevices) next.getSerializableExtra("wifi_devices_info_serializable")).getUid());
		assertTrue(screen.isFinishing());
	}
}
