/*
 * Runs DevicePropertyAction from sending a property to hearing its outcome. The set helper
 * registers a callback that records each outcome as text, builds the "p1" payload with CmdManager,
 * sends it, and waits until the action's "dp" message is pending. The answer helper feeds a
 * hand-built device frame to SecondProtocal.doSecondProtocal, as if the device had sent it. The
 * main looper's clock is advanced to bring on the timeout, and mFinish runs after each test.
 */
package cc.miterio.wioi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A screen sets a device's property: the command goes out with a stamp, and only the device's
 * answer that echoes the stamp settles it; with no such answer the screen hears of a timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePropertyActionTest {

    /**
     * UID is the MAC written as hex text, and that is the id the callback reports.
     */
    private static final String UID = "ACCF23112233";
    private static final byte[] MAC = {(byte) 0xAC, (byte) 0xCF, 0x23, 0x11, 0x22, 0x33};

    /**
     * Results are added from the thread that reports a timeout while the test thread reads them,
     * so the list has to tolerate concurrent access.
     */
    private final List<String> results = new CopyOnWriteArrayList<String>();
    private final DevicePropertyAction action = new DevicePropertyAction(RuntimeEnvironment.getApplication());

    @After
    public void finish() {
        action.mFinish();
    }

    private void set(String stamp) throws Exception {
        action.setDeviceProperty(new DevicePropertyAction.onDeviceProperty() {
            @Override
            public void devicePropertySet(int status, String uid, JSONObject obj) {
                // The recorded value is the answer's "on" field: −9 if it is absent, and null when
                // no JSON comes, as on a timeout.
                results.add(status + " " + uid + " " + (obj == null ? null : obj.optInt("on", -9)));
            }

            @Override
            public void devicePropertyGet(int status, String uid, JSONObject obj) {
                results.add("get " + status);
            }

            @Override
            public void devicePropertyP4(int status, String uid, JSONObject obj) {
                results.add("p4 " + status);
            }
        });
        String payload = CmdManager.deviceProperty("p1", "{\"Timestamp\":\"" + stamp + "\",\"on\":1}");
        action.deviceProperty(UID, "p1", stamp, payload);
        // This polls for up to 100 × 10 ms, about one second.
        for (int i = 0; i < 100 && !action.hasWhat("dp"); i++) {
            Thread.sleep(10); // the command is sent from its own thread
        }
        assertTrue(action.hasWhat("dp"));
    }

    /** The device's answer: its id, then "p1", a status byte and the JSON. */
    private static void answer(String json) {
        // The "\0" after "p1" is the status byte 0.
        byte[] content = ("p1\0" + json).getBytes();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        // Each length is written as one byte and then a 0, a two-byte low-first field, which only
        // holds here because both lengths are under 256.
        frame.write(MAC.length);
        frame.write(0);
        frame.write(MAC, 0, MAC.length);
        frame.write(content.length);
        frame.write(0);
        frame.write(content, 0, content.length);
        SecondProtocal.doSecondProtocal(frame.toByteArray());
    }

    private void waitFor(int count) throws Exception {
        // This waits for up to 200 × 10 ms, about two seconds, and returns early once the count is
        // reached.
        for (int i = 0; i < 200 && results.size() < count; i++) {
            Thread.sleep(10); // a timeout is told from its own thread
        }
    }

    @Test
    public void theAnswerEchoingTheStampSettlesTheSetting() throws Exception {
        String stamp = DateUtil.getTimeStamp();
        set(stamp);
        // An answer whose Timestamp is not the sent stamp is ignored, and nothing is reported.
        answer("{\"Timestamp\":\"1\",\"on\":0}");
        assertEquals(0, results.size());
        answer("{\"Timestamp\":\"" + stamp + "\",\"on\":1}");
        // The matching answer reports status 0, the device id and on = 1.
        assertEquals("[0 " + UID + " 1]", results.toString());
        // Ten seconds of main-looper time pass after the answer, and no timeout follows, so the
        // answer cancelled it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(2);
        assertEquals(1, results.size());
    }

    @Test
    public void withoutAnAnswerTheScreenHearsOfATimeout() throws Exception {
        set(DateUtil.getTimeStamp());
        // Seven seconds of looper time carry the unanswered command past its timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        waitFor(1);
        // A timeout reports status −1 and no JSON.
        assertEquals("[-1 " + UID + " null]", results.toString());
    }
}
