/*
 * Opens the time picker with and without a trigger to edit and reads back the result it sets. An
 * edit keeps the time and index it was given and adds the tapped day to its week. A new trigger
 * returns index -1 and the week used when no day is picked.
 */
package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.model.HostTriggerInfo;

/** The time picker of a rule's time trigger: it opens on the trigger's time and days and hands back the edit. */
@RunWith(RobolectricTestRunner.class)
public class SetTimeActivityTest {

    @Test
    public void editedTriggerKeepsItsTimeAndGainsTheDayTapped() throws Exception {
        // as the rule screen opens it for its third trigger: 08:30 on Monday and Friday (1 + 16)
        Intent intent = new Intent(GatewayDevices.signedIn(), SetTimeActivity.class)
                .putExtra("time", "20240101 08:30:00").putExtra("week", "17").putExtra("index", 2);
        Activity screen = cc.miterio.bywioi.ProgramStart.bringUp(intent, System.out);
        // Tapping Sunday adds it to Monday and Friday: the week goes from 17 to 81, so Sunday adds
        // 64.
        screen.findViewById(R.id.bg_sun).performClick();
        screen.findViewById(R.id.btn_confirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // The index passed in comes back unchanged, so the rule screen knows which trigger to
        // replace.
        assertEquals(2, result.getIntExtra("index", -1));
        HostTriggerInfo trigger = (HostTriggerInfo) result.getSerializableExtra("result");
        assertEquals("2", trigger.getTriggerType());
        assertEquals("81", trigger.getTriggerWeek());
        // Only the clock part is compared; the date part must be eight digits but need not equal
        // the one sent.
        assertTrue(trigger.getTriggerTime(), trigger.getTriggerTime().matches("\\d{8} 08:30:00"));
    }

    @Test
    public void newTriggerWithNoDayPickedRunsOnce() throws Exception {
        // No extras are given, so there is no index or week to open on; index comes back as -1 and
        // the week as 128.
        Activity screen = cc.miterio.bywioi.ProgramStart.bringUp(
                new Intent(GatewayDevices.signedIn(), SetTimeActivity.class), System.out);
        screen.findViewById(R.id.btn_confirm).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(-1, result.getIntExtra("index", -1));
        assertEquals("128", ((HostTriggerInfo) result.getSerializableExtra("result")).getTriggerWeek());
    }
}
