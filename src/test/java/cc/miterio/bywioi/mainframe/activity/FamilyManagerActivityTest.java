/*
 * Adds a family through the one-step add screen, then deletes it from the family manager. After
 * each step it checks both the local family table and the home list the cloud server returns. The
 * server is started before each test and stopped after it, and the account registered against it
 * supplies the default home. The manager's first row offers no delete, while the second row's
 * delete must be confirmed in a popup before the family goes.
 */
package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.invite.CloudSession;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;

/** A second family is added from the family manager and deleted there; the default one stays. */
@RunWith(RobolectricTestRunner.class)
public class FamilyManagerActivityTest {

    /**
     * Screens brought up here print into a discarded buffer.
     */
    private static final PrintStream QUIET = new PrintStream(new ByteArrayOutputStream());

    @Before
    public void cloudUp() throws Exception {
        standin.cloud.CloudServer.start();
    }

    @After
    public void cloudDown() {
        standin.cloud.CloudServer.stop();
    }

    /** The row's delete button of the family manager's own list. */
    private static TextView deleteButton(Activity manager, int row) {
        ListView list = (ListView) manager.findViewById(R.id.listview);
        // Runs pending main-looper work so the list has laid out its rows; without it the row
        // child could be missing.
        shadowOf(Looper.getMainLooper()).idle();
        return (TextView) list.getChildAt(row).findViewById(R.id.item_right_txt);
    }

    @Test
    public void secondFamilyIsAddedAndDeleted() throws Exception {
        android.app.Application app = GatewayDevices.signedIn();
        // A fresh account signed in to the cloud; its homeId is the default home that must survive
        // the delete.
        CloudSession session = CloudSession.register("13800000051").signIn();
        session.saveHome("");
        FamilyInfoDao dao = new FamilyInfoDao(app);

        Activity add = ProgramStart.bringUp(new Intent(app, AddFamilyOneStepActivity.class), QUIET);
        ((EditText) add.findViewById(R.id.addnewhome_edit)).setText("Beach");
        add.findViewById(R.id.addnewhome_nextstep).performClick();
        // The next screen starts only after the add completes elsewhere, so the test waits for a
        // queued start instead of checking at once.
        CloudSession.waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent rooms = shadowOf(add).getNextStartedActivity();
        assertEquals(MainFrameRoomActivity.class.getName(), rooms.getComponent().getClassName());
        // The new family's uid, passed on as the NewfamilyUid extra, keys both the local lookup
        // and the later deletion check.
        String beach = rooms.getStringExtra("NewfamilyUid");
        assertEquals("Beach", dao.queryFamilyInfo(beach).getFamilyName());
        // The cloud's list must name the family too, so the add reached the server and not only
        // the local table.
        assertTrue(session.call("home/list", "").toString().contains("\"Beach\""));

        Activity manager = ProgramStart.bringUp(new Intent(app, FamilyManagerActivity.class), QUIET);
        TextView keep = deleteButton(manager, 0);
        assertEquals(manager.getString(R.string.undelete), keep.getText().toString());
        keep.performClick();
        // Tapping the first row's button must leave no popup showing: either none was shown or the
        // latest is closed.
        assertFalse(shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());

        TextView delete = deleteButton(manager, 1);
        assertEquals(manager.getString(R.string.delete), delete.getText().toString());
        delete.performClick();
        // The delete first asks for confirmation in a popup; its hint_ok button carries it out.
        View confirm = shadowOf(app).getLatestPopupWindow().getContentView();
        confirm.findViewById(R.id.hint_ok).performClick();
        // Deletion finishes asynchronously, so the test waits for the local row to vanish before
        // asking the cloud.
        CloudSession.waitFor(() -> dao.queryFamilyInfo(beach) == null);
        String homes = session.call("home/list", "").toString();
        assertFalse(homes, homes.contains("\"Beach\""));
        // The default home's id must still be listed.
        assertTrue(homes, homes.contains(session.homeId));
    }
}
