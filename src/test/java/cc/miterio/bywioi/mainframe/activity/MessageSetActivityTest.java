/*
 * Drives the message-settings screen for one saved gateway sub-device against a cloud server that
 * runs around each test, using a signed-in CloudSession. Each test waits until two things hold:
 * the local PushDao row reads isPush "1", and the screen is no longer loading. It then taps the
 * push switch and waits for that row to read "0". The cloud's own copy is then read through
 * device/push/get. The second test also taps the first display option and requires that this later
 * write leaves isPush at 0 on the cloud. setting and loading are shared helpers, and loading reads
 * the screen's private type field by reflection.
 */
package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.invite.CloudSession;
import cc.miterio.bywioi.mainframe.dao.PushDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;

/** A device's message settings: its pushes are switched off on the cloud, and the phone keeps the choice. */
@RunWith(RobolectricTestRunner.class)
public class MessageSetActivityTest {

    @Before
    public void cloudUp() throws Exception {
        // Starting the server before each test lets the session registration and the screen's
        // cloud calls reach it; cloudDown stops it after each test.
        standin.cloud.CloudServer.start();
    }

    @After
    public void cloudDown() {
        standin.cloud.CloudServer.stop();
    }

    @Test
    public void pushesOfADeviceAreSwitchedOff() throws Exception {
        HostSubDevInfo device = GatewayDevices.saved(18, 2, 9);
        // Each test registers its own number, so the two tests do not sign in to the same account.
        CloudSession session = CloudSession.register("13800000042").signIn();
        // as a device screen opens its message settings
        Activity screen = cc.miterio.bywioi.ProgramStart.bringUp(new android.content.Intent(
                screenContext(), MessageSetActivity.class).putExtra("hostSubDevInfo", device).putExtra("flag", 2),
                System.out);
        PushDao pushes = new PushDao(screenContext());
        // The tap is made only once the local row shows pushes on and the screen no longer waits
        // for its settings, so the click acts on the state loaded from the cloud.
        CloudSession.waitFor(() -> "1".equals(pushes.selPUSHByDeviceType(1, GatewayDevices.MAC, GatewayDevices.GATEWAY).getIsPush())
                && !loading(screen));
        screen.findViewById(R.id.pushClick).performClick();
        CloudSession.waitFor(() -> "0".equals(pushes.selPUSHByDeviceType(1, GatewayDevices.MAC, GatewayDevices.GATEWAY).getIsPush()));

        // The query names the device by the gateway uid passed through Encode2str and URL-encoded,
        // plus push type 1, the device MAC and point 1, exactly as setting() builds it.
        String setting = session.call("device/push/get", "deviceId=" + java.net.URLEncoder.encode(
                cc.miterio.wioi.sdk.AESNewutil.Encode2str(GatewayDevices.GATEWAY, 0), "UTF-8")
                + "&type=1&mac=" + GatewayDevices.MAC + "&point=1").toString();
        // The raw reply is the failure message, so a mismatch shows the whole JSON the cloud
        // returned.
        assertEquals(setting, 0, com.alibaba.fastjson.JSON.parseObject(setting).getJSONObject("result").getIntValue("isPush"));
    }

    @Test
    public void displayChosenAfterPushesAreSwitchedOffKeepsThemOff() throws Exception {
        HostSubDevInfo device = GatewayDevices.saved(18, 2, 9);
        CloudSession session = CloudSession.register("13800000043").signIn();
        Activity screen = cc.miterio.bywioi.ProgramStart.bringUp(new android.content.Intent(
                screenContext(), MessageSetActivity.class).putExtra("hostSubDevInfo", device).putExtra("flag", 2),
                System.out);
        PushDao pushes = new PushDao(screenContext());
        CloudSession.waitFor(() -> "1".equals(pushes.selPUSHByDeviceType(1, GatewayDevices.MAC, GatewayDevices.GATEWAY).getIsPush())
                && !loading(screen));
        screen.findViewById(R.id.pushClick).performClick();
        CloudSession.waitFor(() -> "0".equals(pushes.selPUSHByDeviceType(1, GatewayDevices.MAC, GatewayDevices.GATEWAY).getIsPush()));
        screen.findViewById(R.id.oneLinear).performClick();
        CloudSession.waitFor(() -> "1".equals(setting(session).getString("showType")));

        assertEquals(0, setting(session).getIntValue("isPush"));
    }

    /** The device's push setting that the cloud keeps. */
    static com.alibaba.fastjson.JSONObject setting(CloudSession session) {
        try {
            String setting = session.call("device/push/get", "deviceId=" + java.net.URLEncoder.encode(
                    cc.miterio.wioi.sdk.AESNewutil.Encode2str(GatewayDevices.GATEWAY, 0), "UTF-8")
                    + "&type=1&mac=" + GatewayDevices.MAC + "&point=1").toString();
            return com.alibaba.fastjson.JSON.parseObject(setting).getJSONObject("result");
        } catch (Exception e) {
            // Checked exceptions from the call or the encoding become an AssertionError, so the
            // helper can be used inside waitFor lambdas and in assertions without a throws clause.
            throw new AssertionError(e);
        }
    }

    static android.content.Context screenContext() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** Whether the screen still waits for the settings it asked the cloud for. */
    static boolean loading(Activity screen) {
        try {
            // A type of 1 counts as still loading, and any other value means the reply has
            // arrived. A failed reflective read fails the test instead of reading as "not
            // loading".
            return ((Integer) GatewayDevices.field(screen, "type")) == 1;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
