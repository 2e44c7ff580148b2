/*
 * Checks how the light control screen turns touches on its brightness ring into brightness
 * commands for the gateway. Each test opens the screen for a saved light and records the commands
 * sent. It measures the ring at its layout width so that coordinates derived from that width land
 * at known points, then dispatches synthetic touches. The displayed percentage updates at once,
 * while the command goes out only after the looper has advanced.
 */
package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.miterio.bywioi.R;

/** The light screen turns a tap or a drag on its ring into the brightness command it sends. */
@RunWith(RobolectricTestRunner.class)
public class LightControlActivityTest {

    /**
     * Builds an event whose down time and event time are both now, with no meta state, dispatches
     * it straight to the view, and recycles it afterwards.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void tapOnTheRingsCentreSwitchesTheLitLampOff() throws Exception {
        Activity screen = GatewayDevices.open(LightControlActivity.class, GatewayDevices.saved(0, 0, 3));
        GatewayDevices.Sent sent = GatewayDevices.recordSends(screen);
        View ring = screen.findViewById(R.id.lampseekbar);
        int size = ring.getLayoutParams().width;
        // With EXACTLY specs, the measured width and height both equal size, which keeps the
        // centre and track points below in line with the ring's geometry.
        ring.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        // A press at the exact centre, not on the track, acts as the on/off tap.
        touch(ring, MotionEvent.ACTION_DOWN, size / 2f, size / 2f);
        GatewayDevices.idle(1500);
        assertEquals(1, sent.sent.size());
        String command = sent.last();
        // The switch-off command, with the device's MAC and endpoint 3 and a value of 0x00 in its
        // last byte.
        assertTrue(command, command.startsWith(GatewayDevices.GATEWAY + " p4 p4{"));
        assertTrue(command, command.contains("\"H\":{\"a\":\"" + GatewayDevices.MAC + "\",\"b\":3,\"d\":\"00002000\"}"));
    }

    @Test
    public void dragToTheRightOfTheRingSendsAQuarterBrightness() throws Exception {
        Activity screen = GatewayDevices.open(LightControlActivity.class, GatewayDevices.saved(0, 0, 3));
        GatewayDevices.Sent sent = GatewayDevices.recordSends(screen);
        View ring = screen.findViewById(R.id.lampseekbar);
        int size = ring.getLayoutParams().width;
        ring.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        // A point on the ring's track level with its centre, to its right: 90 degrees round the ring.
        touch(ring, MotionEvent.ACTION_MOVE, size * 0.9f, size / 2f);
        // 63 of 255 is about 24.7 percent, and the label shows 24.
        assertEquals("24%", ((TextView) screen.findViewById(R.id.lampvaluetext)).getText().toString());
        // A drag only updates the label. The command goes out once the looper has advanced by a
        // second.
        assertTrue(sent.sent.isEmpty());
        GatewayDevices.idle(1000);
        assertEquals(1, sent.sent.size());
        // 90 * 255 / 360 = 63 = 0x3F
        assertTrue(sent.last(), sent.last().contains("\"d\":\"0000203F\""));
    }

    @Test
    public void lampDraggedToFullIsSwitchedOffByATapOnTheCentre() throws Exception {
        Activity screen = GatewayDevices.open(LightControlActivity.class, GatewayDevices.saved(0, 0, 3));
        GatewayDevices.Sent sent = GatewayDevices.recordSends(screen);
        View ring = screen.findViewById(R.id.lampseekbar);
        int size = ring.getLayoutParams().width;
        ring.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        // A point on the ring's track just short of its top: the end of the ring.
        touch(ring, MotionEvent.ACTION_MOVE, size / 2f - 2, size * 0.1f);
        // At the top of the ring the value reaches 0xFF, the maximum, and the label reads 100%.
        assertEquals("100%", ((TextView) screen.findViewById(R.id.lampvaluetext)).getText().toString());
        GatewayDevices.idle(1000);
        assertEquals(1, sent.sent.size());
        assertTrue(sent.last(), sent.last().contains("\"d\":\"000020FF\""));
        // The centre tap after a full-brightness drag still sends off (0x00), not a toggle back to
        // some earlier level.
        touch(ring, MotionEvent.ACTION_DOWN, size / 2f, size / 2f);
        GatewayDevices.idle(1500);
        assertEquals(2, sent.sent.size());
        assertTrue(sent.last(), sent.last().contains("\"d\":\"00002000\""));
    }
}
