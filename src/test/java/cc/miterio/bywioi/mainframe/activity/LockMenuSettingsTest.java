package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.LockSettingModeActivity;

/**
 * From the start, as a person: a menu lock's language chosen is sent to the lock, whose answer
 * saves its settings, and the language screen opened again marks it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramStart.StartClock.class)
public class LockMenuSettingsTest {

    @Test
    public void aMenuLocksLanguageChosenIsMarkedWhenItsScreenOpensAgain() throws Exception {
        List<Activity> screens = LockUserKeysTest.run("{\"mac\":\"00158D0001A2B3D5\",\"type\":104,\"appId\":7,\"endpoints\":1,"
                + "\"name\":\"Front door\"}", 140, ",see:Device,wait:2,tap:Done,back,see:Front door,tap:Front door"
                + ",wait:2,tap:#title_more,wait:2,tap:#layout_language,tap:English,wait:4,tap:#layout_language,wait:2",
                new ByteArrayOutputStream());
        List<LockSettingModeActivity> language = LockUserKeysTest.screens(screens, LockSettingModeActivity.class);
        assertEquals(2, language.size());
        ListView list = language.get(1).findViewById(R.id.list);
        for (int row = 0; row < 2; row++) { // Chinese, English
            assertEquals(row == 1, list.getAdapter().getView(row, null, list).findViewById(R.id.img_select).getVisibility()
                    == android.view.View.VISIBLE);
        }
    }
}
