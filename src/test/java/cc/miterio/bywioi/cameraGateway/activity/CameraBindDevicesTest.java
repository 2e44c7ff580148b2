package cc.miterio.bywioi.cameraGateway.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.dao.CameraBindDao;
import cc.miterio.bywioi.invite.CloudSession;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywl.owl.bean.CameraBindDevice;

import com.alibaba.fastjson.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Binding a gateway's device to a place of the camera gateway's group. */
@RunWith(RobolectricTestRunner.class)
public class CameraBindDevicesTest {

	private static final PrintStream QUIET = new PrintStream(new ByteArrayOutputStream());
	private static final String CAMERA = "00F2000000000009";

	private CloudSession account;
	private String groupId;

	@Before
	public void setUp() throws Exception {
		standin.cloud.CloudServer.start();
		account = CloudSession.register("13600000001").signIn();
		// The first group in the create answer is the one the screen's intent names, so the bind
		// lands in a group the cloud knows.
		groupId = account.call("camera/group/create", "deviceId=" + CAMERA).getJSONObject("result")
				.getJSONArray("groups").getJSONObject(0).getString("groupId");
		// The one device the list should offer, saved under this account's family and user; its
		// MAC is what the cloud must record as the member.
		HostSubDevInfo light = new HostSubDevInfo();
		light.setSubDevNo(3);
		light.setMacAddr("AABBCCDDEEFF0011");
		light.setDevPoint(1);
		light.setDeviceName("Ceiling light");
		light.setDeviceType(1);
		light.setMasterDevUid("00F1000000000001");
		light.setFamilyUid(account.homeId);
		light.setUsername(account.uId);
		new HostSubDevInfoDao(RuntimeEnvironment.getApplication()).insHostSubDevInfo(light);
	}

	@After
	public void tearDown() {
		standin.cloud.CloudServer.stop();
	}

	private static View shown(Activity screen, String text) {
		return findText(screen.getWindow().getDecorView(), text);
	}

	/**
	 * Depth-first search that returns the first TextView whose text equals the given string, or
	 * null when none does; contentEquals compares by content, so styled text still matches.
	 */
	private static View findText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void chosenDeviceIsBoundToThePlaceOfTheGroup() throws Exception {
		// The sequence "2" is the place the device is bound to; it is checked later as the
		// member's sequence and as the int 2 in the local query.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraBindDevicesChooseListActivity.class)
				.putExtra("deviceType", 3).putExtra("groupId", groupId).putExtra("sequence", "2")
				.putExtra("deviceId", CAMERA);
		Activity screen = ProgramStart.bringUp(intent, QUIET);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		// Found by its shown text; if no view shows it, shown returns null and the click below
		// fails.
		View confirm = shown(screen, screen.getString(R.string.confirm));

		confirm.performClick();
		// With no row chosen, confirming only shows this toast, and the screen stays open for the
		// second try.
		assertEquals(screen.getString(R.string.camera_bind_choose_device), ShadowToast.getTextOfLatestToast());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		confirm.performClick();
		// The cloud's answer comes on the main looper, which CloudSession.waitFor runs until the
		// screen finishes, or fails after about 200 rounds.
		CloudSession.waitFor(screen::isFinishing);

		JSONArray members = account.call("camera/device/bind/info", "deviceId=" + CAMERA).getJSONObject("result")
				.getJSONArray("groups").getJSONObject(0).getJSONArray("members");
		assertEquals(1, members.size());
		assertEquals("AABBCCDDEEFF0011", members.getJSONObject(0).getString("deviceMac"));
		assertEquals("2", members.getJSONObject(0).getString("sequence"));
		List<CameraBindDevice> bound = new CameraBindDao(screen).getBindDevicesBySequence(groupId, account.uId, 2);
		assertEquals(1, bound.size());
		// Equal member ids show that the phone stored the id from the cloud's answer, not one of
		// its own.
		assertEquals(members.getJSONObject(0).getIntValue("memberId"), bound.get(0).getMemberId());
	}
}
