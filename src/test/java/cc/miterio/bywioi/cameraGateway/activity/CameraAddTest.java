package cc.miterio.bywioi.cameraGateway.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cc.miterio.base.utils.tools.PreferenceUtils;
import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.invite.CloudSession;
import cc.miterio.bywl.owl.activity.camera.CameraListActivity;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.service.BindResultService;
import cc.miterio.bywl.owl.service.GetUidService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Adding the cameras of the devices settings file, as a person does: one by the sound wave (the
 * camera hears it, joins the Wi-Fi and hands the phone its UID), one by typing its UID; both are
 * then listed under the names they give.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraAddTest {

	/**
	 * Both UIDs are 20 characters. Dropping one character makes the 19-character UID that must be
	 * refused.
	 */
	static final String BY_WAVE = "00F2CAMERAWAVE000001";
	static final String BY_UID = "00F2CAMERATYPED00002";
	private static final PrintStream QUIET = new PrintStream(new ByteArrayOutputStream());

	private CloudSession session;

	/** Two cameras, the second already on the Wi-Fi; signed in; the phone on the Wi-Fi "home". */
	@Before
	public void setUp() throws Exception {
		File devices = File.createTempFile("devices", ".json");
		// Removed only at JVM exit, since the devices must read it for the whole test.
		devices.deleteOnExit();
		// Only BY_UID carries "wifi":"home", so it is already on the network; BY_WAVE has to join
		// by the sound wave. The names are what each camera gives and what the list must show.
		Files.write(devices.toPath(), ("{\"cameras\":[{\"uid\":\"" + BY_WAVE + "\",\"name\":\"Hall\",\"model\":\"CA0001\"},"
				+ "{\"uid\":\"" + BY_UID + "\",\"name\":\"Garden\",\"model\":\"CA0001\",\"wifi\":\"home\"}]}").getBytes("UTF-8"));
		System.setProperty("devices.config", devices.getPath());
		standin.cloud.CloudServer.start();
		session = CloudSession.register("13500000021").signIn();
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("home");
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// as the Wi-Fi step keeps them
		PreferenceUtils.getInstance().save(app, "last_ssid", "home");
		PreferenceUtils.getInstance().save(app, "last_pwd", "12345678");
	}

	@After
	public void tearDown() {
		standin.cloud.CloudServer.stop();
	}

	@Test
	public void oneCameraIsAddedBySoundWaveAndOneByItsUidAndBothAreListedByName() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity send = ProgramStart.bringUp(new Intent(app, CameraGatewayConfigureVoiceSendActivity.class)
				.putExtra("familyId", session.homeId), QUIET);
		send.findViewById(R.id.flSend).performClick();
		// the phone runs the services that the screen starts
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			if (GetUidService.class.getName().equals(started.getComponent().getClassName())) {
				Robolectric.buildService(GetUidService.class, started).create().startCommand(0, 1);
			} else if (BindResultService.class.getName().equals(started.getComponent().getClassName())) {
				Robolectric.buildService(BindResultService.class, started).create().startCommand(0, 2);
			}
		}
		// the camera hears the wave, hands its UID (the connecting screen) and reports its bind
		Intent connecting = next(send);
		assertEquals(CameraGatewayConfigureWifiConnectingActivity.class.getName(), connecting.getComponent().getClassName());
		Activity bound = ProgramStart.bringUp(next(send), QUIET);
		assertEquals(CameraGatewayConfigureBindSuccessActivity.class, bound.getClass());
		EditText name = (EditText) bound.findViewById(R.id.edit_name);
		// waitFor needs a non-null value, so "" stands for "done" and null for "not yet".
		waitFor(() -> "Hall".equals(name.getText().toString()) ? "" : null);
		bound.findViewById(R.id.configure_finish).performClick();
		waitFor(() -> bound.isFinishing() ? "" : null);

		// the other camera by its UID, typed: a UID of the wrong length is refused
		Activity scan = ProgramStart.bringUp(new Intent(app, CameraGatewayScanAddCameraActivity.class), QUIET);
		scan.findViewById(R.id.commit).performClick();
		EditText uid = (EditText) scan.findViewById(R.id.et_content);
		uid.setText(BY_UID.substring(1));
		scan.findViewById(R.id.hint_ok).performClick();
		assertEquals(scan.getString(R.string.pls_input_err), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(scan).getNextStartedActivity());
		uid.setText(BY_UID);
		scan.findViewById(R.id.hint_ok).performClick();
		// A valid typed UID leads through one intermediate screen to the bind-success screen.
		Activity answered = ProgramStart.bringUp(next(scan), QUIET);
		Activity typed = ProgramStart.bringUp(next(answered), QUIET);
		EditText typedName = (EditText) typed.findViewById(R.id.edit_name);
		waitFor(() -> "Garden".equals(typedName.getText().toString()) ? "" : null);
		typed.findViewById(R.id.configure_finish).performClick();
		waitFor(() -> typed.isFinishing() ? "" : null);

		Activity list = ProgramStart.bringUp(new Intent(app, CameraListActivity.class), QUIET);
		GridView grid = (GridView) list.findViewById(cc.miterio.byzj.R.id.grid_view);
		Map<String, String> listed = new HashMap<String, String>();
		// getView with no convertView builds every cell, not only those laid out on screen.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			TextView cell = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(cc.miterio.byzj.R.id.camera_name);
			listed.put(((Device) grid.getAdapter().getItem(i)).getUid(), cell.getText().toString());
		}
		assertEquals("Hall", listed.get(BY_WAVE));
		assertEquals("Garden", listed.get(BY_UID));
	}

	/** The next screen that the screen starts, as the phone and the devices' answers come. */
	static Intent next(Activity screen) throws InterruptedException {
		return waitFor(() -> shadowOf(screen).getNextStartedActivity());
	}

	/** Runs the main looper in step with the clock until there is a value. */
	static <T> T waitFor(Supplier<T> value) throws InterruptedException {
		// 600 rounds of 50 ms real time and 50 ms looper time make about 30 s of each before
		// timing out.
		for (int i = 0; i < 600; i++) {
			T got = value.get();
			if (got != null) {
				return got;
			}
			Thread.sleep(50);
			// Sleeping first lets other threads post; idling then runs what they posted.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		throw new AssertionError("timed out");
	}
}
