package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.secondLock.EditProvisionalUserActivity;

/**
 * From the start, as a person: a temporary user's uses changed and saved (its password left as
 * it was) are sent to the lock, whose answer saves them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramStart.StartClock.class)
public class LockTemporaryUserEditTest {

    @Test
    public void aTemporaryUsersNewUsesAreSaved() throws Exception {
        // tomorrow on the expiry's wheels: the next day, or the next month on a month's last day
        Calendar now = Calendar.getInstance();
        String wheel = now.get(Calendar.DAY_OF_MONTH) < now.getActualMaximum(Calendar.DAY_OF_MONTH) ? "day_wv" : "mongth_wv";
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        List<Activity> screens = GatewayDevices.fromTheStart("{\"mac\":\"00158D0001A2B3D3\",\"type\":103,\"appId\":7,\"endpoints\":1,"
                + "\"name\":\"Back door\"}", 170, LockUserKeysTest.DOOR_LOCK + ",tap:Temporary users,wait:2,tap:#title_more"
                + ",type:nick_name_et=Guest,type:pass=654321,type:remain_time_tv=2,tap:#chooseDate"
                + ",drag:#" + wheel + "=0.5 0.5 0.5 0.1,tap:#setBirthdayConfirm,tap:Save,wait:4,tap:Guest,wait:2"
                + ",type:remain_time_tv=9,tap:Save,wait:4,tap:Guest,wait:2", printed);
        assertFalse(printed.toString("UTF-8").contains("(toast) Operation timed out"));
        // added, edited and saved, then opened again with its new uses
        List<EditProvisionalUserActivity> guest = LockUserKeysTest.screens(screens, EditProvisionalUserActivity.class);
        assertEquals(3, guest.size());
        assertEquals("9", ((TextView) guest.get(2).findViewById(R.id.remain_time_tv)).getText().toString());
    }
}
