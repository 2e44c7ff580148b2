/*
 * Checks how Msg.send, Msg.hasWhat and Msg.remove schedule an action's wait on a main-looper
 * Handler. The handler records each message's what code, tagged "pending" while Msg.hasWhat still
 * finds the command's message. The unanswered helper sends a command, advances the looper clock by
 * 12 seconds, and returns what was handled.
 */
package cc.miterio.wioi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The wait of a device action for its answer: a command sent posts a resend message while its
 * timeout is still pending, then the timeout; the answer removes both.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgTest {

    private final List<String> handled = new ArrayList<String>();
    private String cmd;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // hasWhat is checked while a message is being handled, so "pending" marks a message
            // that arrived while the command's later message was still queued.
            handled.add(msg.what + (Msg.hasWhat(this, cmd) ? " pending" : ""));
        }
    };

    private List<String> unanswered(String command) {
        cmd = command;
        handled.clear();
        Msg.send(handler, command, new HashMap<String, Object>());
        // Twelve seconds is enough for each command's first and second message to come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        return new ArrayList<String>(handled);
    }

    @Test
    public void anUnansweredCommandIsSentAgainWhileItsTimeoutIsPendingThenTimesOut() {
        // Each command has its own pair of what codes. The first comes while the second is still
        // queued, and nothing follows the second.
        assertEquals("[23 pending, 24]", unanswered(Cmd.DC).toString());
        assertEquals("[274 pending, 273]", unanswered(Cmd.TW).toString());
        assertEquals("[267 pending, 268]", unanswered("mt").toString());
        assertEquals("[269 pending, 270]", unanswered(Cmd.BD).toString());
    }

    @Test
    public void anAnswerEndsTheWaitAndASecondSendRestartsIt() {
        cmd = Cmd.TW;
        Msg.send(handler, Cmd.TW, null);
        // Sending the same command again after 3 seconds restarts its wait, so no message comes
        // due within the next 4 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Msg.send(handler, Cmd.TW, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, handled.size());
        // remove drops every queued message of the command, and 10 more seconds then pass with
        // nothing handled.
        Msg.remove(handler, Cmd.TW);
        assertFalse(Msg.hasWhat(handler, Cmd.TW));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, handled.size());
    }
}
