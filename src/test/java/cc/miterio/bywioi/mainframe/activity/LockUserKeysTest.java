/*
 * Drives the app from its start with a scripted person, then inspects the screens it opened: the
 * user screen must appear twice, and the second one must show the off picture on its card switch.
 */
package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;

/**
 * From the start, as a person: a door lock user's card turned off on the lock (its Card switch)
 * shows off when the user's screen is opened again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramStart.StartClock.class)
public class LockUserKeysTest {

    /**
     * Shared with other lock tests. The lock is found and opened from the devices list, its
     * settings are asked for, and 1 to 6 are typed on the keypad as the admin password. The script
     * begins with a comma, like every script given to fromTheStart here.
     */
    static final String DOOR_LOCK = ",see:Door lock,wait:2,tap:Done,back,see:Back door,tap:Back door,wait:2"
            + ",tap:#title_more,tap:#lock_set,tap:1,tap:2,tap:3,tap:4,tap:5,tap:6,wait:2";

    /**
     * Keeps the screens of the given class, subclasses included, in the order they were opened;
     * the list is empty when none match.
     */
    static <T extends Activity> List<T> screens(List<Activity> screens, Class<T> type) {
        return screens.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    @Test
    public void aUsersCardTurnedOffShowsOffWhenTheUserIsOpenedAgain() throws Exception {
        List<Activity> screens = GatewayDevices.fromTheStart("{\"mac\":\"00158D0001A2B3D3\",\"type\":103,\"appId\":7,\"endpoints\":1,"
                + "\"name\":\"Back door\",\"users\":[{\"number\":7,\"kind\":\"card\",\"name\":\"Nanny\"}]}", 150,
                DOOR_LOCK + ",tap:#layout_lockUser,wait:2,tap:Nanny,wait:2,tap:#ic_switch_iv,wait:4,back,tap:Nanny,wait:2",
                new ByteArrayOutputStream());
        List<LockUserDisplayActivity> nanny = screens(screens, LockUserDisplayActivity.class);
        // Two screens, because Nanny is opened once to flip the switch and again after going back.
        assertEquals(2, nanny.size());
        assertEquals(R.mipmap.icon_switch_off, shadowOf(((ImageView) nanny.get(1).findViewById(R.id.ic_switch_iv))
                .getDrawable()).getCreatedFromResId());
    }
}
