/*
 * Walks two routes through the menu lock's screens. The first clicks the settings screen's safe
 * home row and checks the class and title of the screen it starts. The second opens the add screen
 * directly with the same saved lock and clicks its member row.
 */
package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.AddSafeHomeActivity;
import cc.miterio.bywioi.activity.LockFamilyMemberActivity;
import cc.miterio.bywioi.activity.SafeHomeActivity;

/**
 * The menu lock's Safe home (its settings row): the screen opens under its title bar, and a new
 * safe home time's member row opens the lock's members.
 */
@RunWith(RobolectricTestRunner.class)
public class LockSafeHomeTest {

    @Test
    public void safeHomeOpensAndItsMemberRowOpensTheLocksMembers() throws Exception {
        Activity settings = GatewayDevices.open(LockSetActivity.class, GatewayDevices.saved(104, 7, 7));
        settings.findViewById(R.id.layout_safe_home).performClick();
        Activity safeHome = GatewayDevices.next(settings);
        assertEquals(SafeHomeActivity.class, safeHome.getClass());
        // Titles are compared with string resources, so these checks hold whatever text those
        // resources carry.
        assertEquals(safeHome.getString(R.string.safe_home),
                ((TextView) safeHome.findViewById(R.id.title_content)).getText().toString());

        // The add screen is opened on its own rather than from the safe home screen, so only its
        // member row is exercised here.
        Activity add = GatewayDevices.open(AddSafeHomeActivity.class, GatewayDevices.saved(104, 7, 7));
        add.findViewById(R.id.tv_safe_member).performClick();
        Activity members = GatewayDevices.next(add);
        assertEquals(LockFamilyMemberActivity.class, members.getClass());
        assertEquals(members.getString(R.string.lock_member),
                ((TextView) members.findViewById(R.id.title_content)).getText().toString());
    }
}
