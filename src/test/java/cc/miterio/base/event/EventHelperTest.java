/*
 * Sends a device status packet and a device id through DealBufferUtil.doPrCmd and counts what the
 * subscriber receives through EventHelper's registration. Registering twice must still deliver one
 * event, and after the two unregister calls the same packet must add nothing.
 */
package cc.miterio.base.event;

import static org.junit.Assert.assertEquals;

import cc.miterio.bywl.owl.event.DeviceStatusEvent;
import cc.miterio.wioi.sdk.DealBufferUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A screen registered for events hears a device's status report once, even when it registers
 * again on resuming, and hears nothing after it unregisters.
 */
@RunWith(RobolectricTestRunner.class)
public class EventHelperTest {

    public static class Screen {
        final List<Object> heard = new ArrayList<Object>();

        @Subscribe
        public void onEvent(DeviceStatusEvent event) {
            heard.add(event);
        }
    }

    private static final byte[] SWITCHED_ON = {'p', 'r', 3, 0, 0, 0, 1, 0, 0, 1};

    @Test
    public void aStatusReportReachesEachRegisteredScreenOnce() {
        Screen screen = new Screen();
        EventHelper.registerEvent(screen);
        EventHelper.registerEvent(screen);
        // Unregistering in finally keeps the screen from staying registered when the assertion
        // fails.
        try {
            DealBufferUtil.doPrCmd(SWITCHED_ON, "ACCF23112233");
            assertEquals(1, screen.heard.size());
        } finally {
            EventHelper.unregisterEvent(screen);
            EventHelper.unregisterEvent(screen);
        }
        // The count stays at 1 after the same packet is sent again.
        DealBufferUtil.doPrCmd(SWITCHED_ON, "ACCF23112233");
        assertEquals(1, screen.heard.size());
    }
}
