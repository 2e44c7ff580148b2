package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cc.miterio.bywioi.R;
import cc.miterio.wioi.sdk.Native;

/**
 * The menu lock's remote unlock: the gateway's c1 answer for the lock tells a wrong password; the
 * lock's W B101 report tells it opened (and closes the screen).
 */
@RunWith(RobolectricTestRunner.class)
public class ZxLockOpenActivityTest {

    /** A gateway frame: id length and id, content length and content (c1, result, 1, the lock's id). */
    static byte[] c1(int result) {
        // Id length 2 and content length 12, both two bytes low first; 12 counts 'c', '1', the
        // result, 1 and eight MAC bytes.
        byte[] frame = { 2, 0, 0x5A, 0x10, 12, 0, 'c', '1', (byte) result, 1, 0, 0, 0, 0, 0, 0, 0, 0 };
        for (int i = 0; i < 8; i++) {
            // The MAC's 16 hex digits fill bytes 10 to 17; 10 is 2 + 2 + 2 + 4.
            frame[10 + i] = (byte) Integer.parseInt(GatewayDevices.MAC.substring(2 * i, 2 * i + 2), 16);
        }
        return frame;
    }

    @Test
    public void aWrongPasswordIsToldAndTheLocksOpeningToo() throws Exception {
        Activity screen = GatewayDevices.open(ZxLockOpenActivity.class, GatewayDevices.saved(104, 7, 7));
        ((EditText) screen.findViewById(R.id.pwd_et)).setText("111111");
        screen.findViewById(R.id.save).performClick();
        // Result 1 is the answer for a wrong password.
        Native.getInstance().onNativeCallback(c1(1), 2);
        GatewayDevices.idle(100);
        assertEquals(screen.getString(R.string.open_lock_error_one), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.pwd_et)).setText("246810");
        screen.findViewById(R.id.save).performClick();
        ((ZxLockOpenActivity) screen).onAutoDeviceProperty(GatewayDevices.GATEWAY, new org.json.JSONObject(
                "{\"W\":{\"a\":\"" + GatewayDevices.MAC + "\",\"c\":\"B101\"}}"));
        GatewayDevices.idle(100);
        assertEquals(screen.getString(R.string.lock_open_success), ShadowToast.getTextOfLatestToast());
    }
}
