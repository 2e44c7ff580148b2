/*
 * Exercises a camera that has already been added, from end to end in Robolectric. Before each
 * case, setup writes a devices file, starts CloudServer, registers and signs in an account, binds
 * the camera at the cloud, saves it on the phone and connects it. The setup blocks until channel 0
 * is connected. The cases then bring up the live view or settings screens with the uid as
 * intent_uid, tap through them, and confirm each change by asking the camera, reading the phone's
 * databases or checking toasts. tearDown disconnects a camera still held in App's map and stops
 * the server, so every case connects anew.
 */
package cc.miterio.bywioi.cameraGateway.activity;

import static cc.miterio.bywioi.cameraGateway.activity.CameraAddTest.next;
import static cc.miterio.bywioi.cameraGateway.activity.CameraAddTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.core.DeviceSynchronizationManage;
import cc.miterio.bywioi.invite.CloudSession;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.UserDao;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.activity.camera.CameraInfoActivity;
import cc.miterio.bywl.owl.activity.camera.CameraMonitorActivityEx;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Photo;
import cc.miterio.bywl.owl.database.DeviceDBManager;
import cc.miterio.bywl.owl.database.PhotoDBManager;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.byzj.R;

import com.tutk.IOTC.Camera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A camera that has been added (saved on the phone, bound at the cloud), as a person uses it:
 * its live view shows the camera's picture, a snapshot goes into the album and the video quality
 * is changed on the camera, and watching it shows the love coins earned; its settings show what
 * the camera says of itself, rename it, and delete it.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {

	private static final String UID = "00F2CAMERAPORCH00003";
	/**
	 * One buffer that nothing reads takes the output of every screen that is brought up.
	 */
	private static final PrintStream QUIET = new PrintStream(new ByteArrayOutputStream());

	/**
	 * A fresh session is made in each setup. Its uId, accessToken and homeId tie the stored user,
	 * the binding and the saved device to one account.
	 */
	private CloudSession session;

	@Before
	public void addedAndConnected() throws Exception {
		File devices = File.createTempFile("devices", ".json");
		devices.deleteOnExit();
		Files.write(devices.toPath(), ("{\"cameras\":[{\"uid\":\"" + UID + "\",\"name\":\"Porch\",\"model\":\"CA0001\","
				+ "\"wifi\":\"home\",\"firmware\":\"2.1.0.7\"}]}").getBytes("UTF-8"));
		System.setProperty("devices.config", devices.getPath());
		standin.cloud.CloudServer.start();
		session = CloudSession.register("13500000023").signIn();
		MicroSmartApplication app = MicroSmartApplication.getInstance();
		User user = new User();
		user.setU_id(session.uId);
		user.setLoginname("13500000023");
		user.setAccessToken(session.accessToken);
		new UserDao(app).insert(user);
		app.setCurrentUser(user);
		// as adding it leaves it: bound at the cloud, saved on the phone, connected
		session.call("device/bind", "deviceId=" + UID + "&loginPwd=123456&deviceModel=CA0001&homeId=" + session.homeId);
		WifiDevices saved = new WifiDevices();
		saved.setUid(UID);
		saved.setName("Porch");
		saved.setType("8");
		saved.setModel("CA0001");
		saved.setUsername(session.uId);
		saved.setFamilyUid(session.homeId);
		// After the save, App is given the record that DeviceDBManager.findById returns for the
		// uid.
		new WifiDevicesDao(app).insSocket(saved);
		App.getInstance().putDevice(UID, DeviceDBManager.findById(UID));
		// Connects with the same password that was sent as loginPwd when binding.
		CameraUtils.connect(UID, "123456", null, null);
		// waitFor's condition returns a non-null value once it holds and null until then; here it
		// holds once the camera exists in App and channel 0 is connected.
		waitFor(() -> App.getInstance().getCamera(UID) != null && App.getInstance().getCamera(UID).isChannelConnected(0) ? "" : null);
	}

	@After
	public void tearDown() {
		// a case that keeps the camera leaves it connected; the next case connects it anew
		Camera camera = App.getInstance().getCamera(UID);
		if (camera != null) {
			camera.disconnect();
			App.getInstance().getCameraMap().remove(UID);
		}
		standin.cloud.CloudServer.stop();
	}

	@Test
	public void liveViewAndSettingsShowTheCameraAndChangeIt() throws Exception {
		Activity live = ProgramStart.bringUp(new Intent(RuntimeEnvironment.getApplication(), CameraMonitorActivityEx.class)
				.putExtra("intent_uid", UID), QUIET);
		TextView mode = (TextView) live.findViewById(R.id.onlinemode);
		// Waits until the mode text ends with the resolution; by then the progress bar must be
		// gone.
		waitFor(() -> mode.getText().toString().endsWith("640x360") ? "" : null);
		assertEquals(View.GONE, live.findViewById(R.id.progress_bar).getVisibility());

		long later = System.currentTimeMillis() + 3000; // a few frames more: the screen keeps one for the snapshot
		waitFor(() -> System.currentTimeMillis() > later ? "" : null);
		// watching earns love coins: the cloud answers the gain, and the live view shows it
		TextView tip = waitFor(() -> {
			// The love-coin tip is in the application's latest PopupWindow; its TextView is
			// returned only while the pop-up shows.
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return pop != null && pop.isShowing() ? (TextView) pop.getContentView().findViewById(R.id.tip) : null;
		});
		assertEquals(live.getString(R.string.haveLove), tip.getText().toString());
		// the person has let the app keep pictures
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// button searches the whole decor view and takes the first view with this id that has a
		// click listener.
		button(live.getWindow().getDecorView(), R.id.iv_btn_snapshot).performClick();
		// the album lists it, and the file holds the camera's picture
		Photo photo = waitFor(() -> PhotoDBManager.findPhotoListSort(UID).isEmpty() ? null
				: PhotoDBManager.findPhotoListSort(UID).get(0).getPhotos().get(0));
		assertTrue(new File(photo.getPath()).length() > 0);

		Thread.sleep(600);
		button(live.getWindow().getDecorView(), R.id.iv_btn_video_quality).performClick();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), live.getString(R.string.str_low_quality));
		// the camera keeps it: asked again, it answers low (4)
		Camera camera = App.getInstance().getCamera(UID);
		// Starts at -1 so nothing read before a reply can match 4. Each poll sends getVideoQuality
		// again, and the listener keeps byte 4 of replies of type 803, so the wait ends with the
		// first reply that reports 4. An AtomicInteger is used because the callback may run on
		// another thread than the polling one.
		AtomicInteger quality = new AtomicInteger(-1);
		CameraUtils.IOTCListener asking = new CameraUtils.IOTCListener(UID);
		asking.registerIOCtrlListener((uid, c, channel, type, data) -> {
			if (type == 803) {
				quality.set(data[4]);
			}
		});
		camera.registerIOTCListener(asking);
		waitFor(() -> {
			CameraUtils.getVideoQuality(camera);
			return quality.get() == 4 ? "" : null;
		});

		Activity settings = ProgramStart.bringUp(new Intent(RuntimeEnvironment.getApplication(), CameraGamewaySettingsActivity.class)
				.putExtra("intent_uid", UID), QUIET);
		TextView network = (TextView) settings.findViewById(R.id.network_info);
		waitFor(() -> "home".equals(network.getText().toString()) ? "" : null);
		assertTrue(settings.findViewById(R.id.layout_modify_password).isEnabled());

		settings.findViewById(R.id.layout_camera_info).performClick();
		// next(settings) gives the Intent that the click started, and that Intent is then brought
		// up.
		Activity info = ProgramStart.bringUp(next(settings), QUIET);
		assertEquals(CameraInfoActivity.class, info.getClass());
		TextView version = (TextView) info.findViewById(R.id.version_tv);
		waitFor(() -> "2.1.0.7".equals(version.getText().toString()) ? "" : null);
		assertEquals("CA0001", ((TextView) info.findViewById(R.id.model_tv)).getText().toString());

		Thread.sleep(400); // a person's next tap comes later than the screens' guard against double taps
		settings.findViewById(R.id.camera_name_layout).performClick();
		Activity rename = ProgramStart.bringUp(next(settings), QUIET);
		((EditText) rename.findViewById(R.id.newName)).setText("PorchDoor");
		rename.findViewById(R.id.commit).performClick();
		waitFor(() -> rename.isFinishing() ? "" : null);
		// The new name is checked in the devices stored on the phone for this user.
		assertEquals("PorchDoor", new WifiDevicesDao(settings).queryOutletByUid(UID, session.uId).getName());

		Thread.sleep(400);
		settings.findViewById(R.id.tv_delete_camera).performClick();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.str_ok));
		waitFor(() -> settings.isFinishing() ? "" : null);
		// unbound at the cloud: the app's next sync of the family's devices drops it from the list
		DeviceSynchronizationManage.getInstance().beginSyncDevices();
		// The query still returns an object once the row is gone, so the wait checks for a null
		// uid.
		waitFor(() -> new WifiDevicesDao(settings).queryOutletByUid(UID, session.uId).getUid() == null ? "" : null);
		assertNull(DeviceDBManager.findById(UID));
	}

	@Test
	public void motionDetectionTappedOnceTurnsTheCamerasAlarmOn() throws Exception {
		Activity settings = ProgramStart.bringUp(new Intent(RuntimeEnvironment.getApplication(), CameraGamewaySettingsActivity.class)
				.putExtra("intent_uid", UID), QUIET);
		TextView network = (TextView) settings.findViewById(R.id.network_info);
		waitFor(() -> "home".equals(network.getText().toString()) ? "" : null);
		assertTrue(settings.findViewById(R.id.detector_switch).isEnabled());
		settings.findViewById(R.id.detector_switch).performClick();
		// the camera keeps it: asked, it answers on
		Camera camera = App.getInstance().getCamera(UID);
		// Polls the same way as the quality check. Each round sends a type-1554 request with an
		// empty payload, and the wait ends when byte 0 of a type-1555 reply reads 1.
		AtomicInteger alarm = new AtomicInteger(-1);
		CameraUtils.IOTCListener asking = new CameraUtils.IOTCListener(UID);
		asking.registerIOCtrlListener((uid, c, channel, type, data) -> {
			if (type == 1555) {
				alarm.set(data[0]);
			}
		});
		camera.registerIOTCListener(asking);
		waitFor(() -> {
			camera.sendIOCtrl(0, 1554, new byte[0]);
			return alarm.get() == 1 ? "" : null;
		});
	}

	@Test
	public void deleteWhileTheCloudCannotBeReachedKeepsTheCamera() throws Exception {
		Activity settings = ProgramStart.bringUp(new Intent(RuntimeEnvironment.getApplication(), CameraGamewaySettingsActivity.class)
				.putExtra("intent_uid", UID), QUIET);
		// The server is stopped after the screen is up, so it is gone when the delete is
		// confirmed.
		standin.cloud.CloudServer.stop();
		settings.findViewById(R.id.tv_delete_camera).performClick();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.str_ok));
		waitFor(() -> settings.getString(R.string.unbind_fail).equals(ShadowToast.getTextOfLatestToast()) ? "" : null);
		// One more second of looper time lets any delayed work run. After that the screen must
		// still be open and the camera must still be in DeviceDBManager.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(settings.isFinishing());
		assertNotNull(DeviceDBManager.findById(UID));
	}

	/** The button with this id that answers a tap (the live view's pager holds its buttons). */
	private static View button(View view, int id) {
		// A match needs both the id and a click listener, so views with the same id that don't
		// answer taps are passed over. The search is depth first, returns the first match, and
		// returns null if none is found.
		if (view.getId() == id && view.hasOnClickListeners()) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = button(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Matches a TextView whose whole text equals the given text, then climbs to the nearest
	 * clickable ancestor and clicks it. If no ancestor is clickable, the topmost View reached is
	 * clicked. Returns false when no view in the tree has the text.
	 */
	private static boolean tap(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			View target = view;
			while (!target.isClickable() && target.getParent() instanceof View) {
				target = (View) target.getParent();
			}
			target.performClick();
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (tap(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
