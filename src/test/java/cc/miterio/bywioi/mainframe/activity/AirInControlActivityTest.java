package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;

/**
 * The indoor air-conditioner screen reads the outdoor unit's last status (switch, temperature,
 * mode, wind) and sends a changed mode with the other three kept, or the temperature that a drag
 * on its ring points at. From the start, a unit switched on is still on when its screen opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class AirInControlActivityTest {

    @After
    public void gatewayForgotten() {
        // Device statuses are held process-wide, so each test clears them to keep one test's unit
        // from showing up in the next.
        cc.miterio.bywioi.core.DeviceStatusManage.getDeviceStatus().clear();
    }

    @Test
    public void modeKeySendsTheNewModeWithTheOtherSettingsKept() throws Exception {
        // The outdoor unit and its status are saved before the screen opens, because the screen
        // reads them when it opens.
        GatewayDevices.saved(306, 2, 11);
        // on, 20 degrees (0x14), cold (1), high wind (1)
        GatewayDevices.status(11, "01140101");
        GatewayDevices.gatewayOnline();
        Activity screen = GatewayDevices.open(AirInControlActivity.class, GatewayDevices.saved(304, 2, 10));
        GatewayDevices.Sent sent = GatewayDevices.recordSends(screen);
        screen.findViewById(R.id.imgCold).performClick();
        // Tapping the mode already in force sends nothing.
        assertEquals("already cooling: nothing to send", 0, sent.sent.size());
        Thread.sleep(350); // a person's next tap; xUtils drops taps closer than 300 ms
        screen.findViewById(R.id.imgHot).performClick();
        assertEquals(1, sent.sent.size());
        // 0x60 0x00, unit address 0x0001 (devPoint 1), then on, 20 degrees, heat (8), high wind
        assertTrue(sent.last(), sent.last().contains("\"H\":{\"a\":\"" + GatewayDevices.MAC + "\",\"b\":10,\"d\":\"6000000101140801\"}"));
    }

    @Test
    public void dragOnTheRingSendsTheTemperatureItPointsAt() throws Exception {
        GatewayDevices.saved(306, 2, 11);
        GatewayDevices.status(11, "01140101");
        GatewayDevices.gatewayOnline();
        Activity screen = GatewayDevices.open(AirInControlActivity.class, GatewayDevices.saved(304, 2, 10));
        GatewayDevices.Sent sent = GatewayDevices.recordSends(screen);
        View ring = screen.findViewById(R.id.lampseekbar);
        int[] at = new int[2];
        ring.getLocationInWindow(at);
        // through the window, from the ring's bottom round to its left edge: 270 degrees from
        // straight down, the upper arc's 18 degrees
        float left = at[0] + 1, middle = at[1] + ring.getHeight() / 2f, bottom = at[1] + ring.getHeight() - 1;
        View window = screen.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + ring.getWidth() / 2f, bottom, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, left, middle, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, left, middle, 0));
        // The temperature goes out only after the drag ends, so the loop is run before sends are
        // counted.
        GatewayDevices.idle(900);
        assertEquals(1, sent.sent.size());
        // on, 18 degrees (0x12), cold, high wind
        assertTrue(sent.last(), sent.last().contains("\"H\":{\"a\":\"" + GatewayDevices.MAC + "\",\"b\":10,\"d\":\"6000000101120101\"}"));
    }

    @Test
    @Config(shadows = ProgramStart.StartClock.class)
    public void fromTheStartTheUnitSwitchedOnIsOnWhenItsScreenOpensAgain() throws Exception {
        // The run reads its gateway and pairable devices from this file through the
        // "devices.config" property. The Aircon entry carries both types used above, 304 and 306.
        java.io.File devices = java.io.File.createTempFile("devices", ".json");
        java.nio.file.Files.write(devices.toPath(), ("{\"gateways\":[{\"uid\":\"5A10C2D3E4F50617\",\"model\":\"ZXGA01\","
                + "\"name\":\"Home gateway\",\"firmware\":\"1.0.3\",\"pairable\":["
                + "{\"mac\":\"00158D0001A2B3D1\",\"type\":41,\"appId\":0,\"endpoints\":1,\"name\":\"Door\"},"
                + "{\"mac\":\"00158D0001A2B3D2\",\"type\":304,\"types\":[304,306],\"appId\":6,\"endpoints\":2,\"name\":\"Aircon\"}]}]}")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        System.setProperty("devices.config", devices.getPath());
        java.util.List<Activity> screens;
        standin.cloud.CloudServer.start();
        try {
            // Join as MainFrameSearchActivityTest does, open the Aircon and switch it on, leave,
            // then open it again. The whole run is bounded at 200 s.
            screens = ProgramStart.launch(new java.io.PrintStream(new java.io.ByteArrayOutputStream()), java.time.Duration.ofSeconds(200),
                    (MainFrameSearchActivityTest.JOINING + ",wait:4,tap:Done,back,see:Aircon,tap:Aircon,wait:2,tap:Open,see:Close"
                            + ",back,tap:Aircon,wait:4").split(","));
        } finally {
            standin.cloud.CloudServer.stop();
            devices.delete();
        }
        // the screen opened again asked the unit, whose answer is its state: on (its key Close)
        Activity reopened = screens.get(screens.size() - 1);
        assertTrue(reopened instanceof AirInControlActivity);
        assertEquals(View.GONE, reopened.findViewById(R.id.tvClosed).getVisibility());
        assertEquals("Close", ((android.widget.TextView) reopened.findViewById(R.id.tvConfirm)).getText().toString());
    }
}
