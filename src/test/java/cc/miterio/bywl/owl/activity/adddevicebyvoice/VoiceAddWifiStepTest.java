/*
 * Drives AddDeviceSetNetworkActivity with a signed-in user and a faked, connected Wi-Fi network. A
 * seven-character password is typed and next is tapped, then an eight-character one. The first tap
 * must start nothing and show a dialog with the length message. The second must open
 * AddDeviceTipCloseActivity and save the SSID, password and security type in preferences. A
 * recursive helper searches the dialog's view tree for the message text.
 */
package cc.miterio.bywl.owl.activity.adddevicebyvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import cc.miterio.base.utils.tools.PreferenceUtils;
import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.byzj.R;

/**
 * The Wi-Fi step of adding a camera by sound: the phone's Wi-Fi is shown, a password the camera
 * cannot take is refused, and a good one is kept for the sound step, which comes next.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceAddWifiStepTest {

    @Test
    public void aShortPasswordIsRefusedAndAGoodOneIsKeptForTheSoundStep() throws Exception {
        // Sign-in state (user id, current user and token) is set on the application singleton
        // before the screen is brought up.
        MicroSmartApplication app = MicroSmartApplication.getInstance();
        User user = new User();
        user.setU_id("U1");
        app.setU_id("U1");
        app.setCurrentUser(user);
        app.setAccessToken("T1");
        // the phone is on the Wi-Fi "HomeNet"
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The SSID is given in quotes, as WifiInfo reports it. The name shown on screen is
        // expected without the quotes.
        shadowOf(wifi).setSSID("\"HomeNet\"");
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(wifi);
        // This scan result for the same network is the only place the test supplies "WPA2", the
        // security type expected in preferences at the end.
        shadowOf(wifiManager).setScanResults(java.util.Collections.singletonList(ShadowScanResult.newInstance(
                "HomeNet", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, 2412)));
        // Connectivity also reports Wi-Fi as connected, so both system services agree on the
        // phone's network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        Activity screen = ProgramStart.bringUp(new Intent(RuntimeEnvironment.getApplication(),
                AddDeviceSetNetworkActivity.class), new PrintStream(new java.io.ByteArrayOutputStream()));
        assertEquals("HomeNet", ((TextView) screen.findViewById(R.id.add_device_wifi_name)).getText().toString());
        EditText password = (EditText) screen.findViewById(R.id.add_device_wifi_psw);

        // Seven characters, one below the eight-character minimum named in the error message.
        password.setText("1234567");
        screen.findViewById(R.id.btn_next_step).performClick();
        // No started activity shows that the tap was refused before any navigation.
        assertNull(shadowOf(screen).getNextStartedActivity());
        Dialog said = ShadowDialog.getLatestDialog();
        assertTrue(shows(said.getWindow().getDecorView(),
                screen.getString(R.string.str_wifi_password_cannot_less_than_8_chars)));

        // Exactly eight characters, the shortest password that is accepted.
        password.setText("12345678");
        Thread.sleep(400); // the click handlers drop a second tap within 300 ms
        screen.findViewById(R.id.btn_next_step).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddDeviceTipCloseActivity.class.getName(), next.getComponent().getClassName());
        // The empty default makes a missing key fail the assert instead of passing by chance.
        assertEquals("HomeNet", PreferenceUtils.getInstance().getString(screen, "last_ssid", ""));
        assertEquals("12345678", PreferenceUtils.getInstance().getString(screen, "last_pwd", ""));
        assertEquals("WPA2", PreferenceUtils.getInstance().getString(screen, "last_wifi_type", ""));
    }

    /**
     * Depth-first search for a TextView whose text equals the given string. contentEquals compares
     * any CharSequence, so styled text matches as well. Views that are neither a matching TextView
     * nor a group give false.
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
}
