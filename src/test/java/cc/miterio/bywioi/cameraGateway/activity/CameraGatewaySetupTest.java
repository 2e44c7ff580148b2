/*
 * A Robolectric test that walks the camera gateway set-up from step one, through Wi-Fi choice and
 * the animated steps, to the voice-sending screen. setUp starts the local cloud server and
 * registers and signs in a number. It also makes the shadow Wi-Fi and connectivity services report
 * a connected network "home" with one WPA2 scan result. The test checks that the choose screen
 * fills in that network, refuses a short password and passes familyId on.
 */
package cc.miterio.bywioi.cameraGateway.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.invite.CloudSession;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

/** Setting up a camera gateway: the phone's Wi-Fi network and password go to the sending steps. */
@RunWith(RobolectricTestRunner.class)
public class CameraGatewaySetupTest {

	/**
	 * Output printed by bringUp goes to a buffer that is never read.
	 */
	private static final PrintStream QUIET = new PrintStream(new ByteArrayOutputStream());

	/** Signed in, and the phone is on the Wi-Fi network "home" (WPA2), as the set-up asks. */
	@Before
	public void setUp() throws Exception {
		standin.cloud.CloudServer.start();
		CloudSession.register("13500000001").signIn();
		Context app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The Wi-Fi entry and the active network both report a connected Wi-Fi, so either way of
		// asking connectivity finds it.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected);
		shadowOf(connectivity).setActiveNetworkInfo(connected);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("home");
		shadowOf(wifi).setConnectionInfo(info);
		// The joined network also appears in the scan with a WPA2-PSK capability string and the
		// same SSID.
		shadowOf(wifi).setScanResults(Collections.singletonList(
				ShadowScanResult.newInstance("home", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, 2412)));
	}

	@After
	public void tearDown() {
		standin.cloud.CloudServer.stop();
	}

	/**
	 * Searches a view tree for a text view whose text equals the given text exactly; hidden views
	 * count too.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void wifiPasswordIsCheckedAndTheSetupGoesOnToSending() throws Exception {
		Activity stepOne = ProgramStart.bringUp(new Intent(RuntimeEnvironment.getApplication(),
				CameraGatewayConfigureStepOneActivity.class).putExtra("familyId", "F1"), QUIET);
		stepOne.findViewById(R.id.camera_gateway_configure_choose_wifi).performClick();
		// The tap only records the intent, so each next screen is brought up from it by hand.
		Intent chooseWifi = shadowOf(stepOne).getNextStartedActivity();
		assertEquals(CameraGatewayConfigureChooseWifiActivity.class.getName(), chooseWifi.getComponent().getClassName());

		Activity screen = ProgramStart.bringUp(chooseWifi, QUIET);
		// The SSID field is filled from the connection info set in setUp.
		assertEquals("home", ((TextView) screen.findViewById(R.id.clearEditTextWiFi)).getText().toString());
		EditText password = (EditText) screen.findViewById(R.id.clearEditTextPwd);
		password.setText("1234");
		// the tap on this screen comes later than the guard against double taps (300 ms) after the
		// tap on the step before
		Thread.sleep(400);
		screen.findViewById(R.id.choose_wifi_bt).performClick();
		// A 4-character password is refused with a dialog naming the 8-character minimum, and no
		// screen is started.
		Dialog refused = ShadowDialog.getLatestDialog();
		assertNotNull(refused);
		assertEquals(true, shows(refused.getWindow().getDecorView(),
				screen.getString(R.string.str_wifi_password_cannot_less_than_8_chars)));
		assertNull(shadowOf(screen).getNextStartedActivity());

		password.setText("12345678");
		// a person's second tap comes later than the screen's guard against double taps (300 ms)
		Thread.sleep(400);
		screen.findViewById(R.id.choose_wifi_bt).performClick();
		// With 8 characters the set-up moves on, carrying the familyId from step one.
		Intent animate = shadowOf(screen).getNextStartedActivity();
		assertEquals(CameraGatewayConfigureStepAnimateActivity.class.getName(), animate.getComponent().getClassName());
		assertEquals("F1", animate.getStringExtra("familyId"));

		Activity steps = ProgramStart.bringUp(animate, QUIET);
		// Five seconds of looper time let the animated steps run to their end and start the
		// sending screen.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		Intent send = shadowOf(steps).getNextStartedActivity();
		assertEquals(CameraGatewayConfigureVoiceSendActivity.class.getName(), send.getComponent().getClassName());
		// Brought up only to check that the sending screen starts without throwing.
		ProgramStart.bringUp(send, QUIET);
	}
}
