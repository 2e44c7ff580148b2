package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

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
 * From the start, as a person: a menu lock's voice alert chosen is sent to the lock, whose answer
 * saves its settings; the voice screen opened again marks it, and Lock settings reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramStart.StartClock.class)
public class LockMenuSettingsTest {

    @Test
    public void aMenuLocksVoiceChosenIsMarkedWhenItsScreenOpensAgain() throws Exception {
        List<Activity> screens = GatewayDevices.fromTheStart("{\"mac\":\"00158D0001A2B3D5\",\"type\":104,\"appId\":7,\"endpoints\":1,"
                + "\"name\":\"Front door\"}", 140, ",see:Device,wait:2,tap:Done,back,see:Front door,tap:Front door"
                + ",wait:2,tap:#title_more,wait:2,tap:#layout_voice,tap:On,wait:4,tap:#layout_voice,wait:2",
                new ByteArrayOutputStream());
        List<LockSettingModeActivity> voice = LockUserKeysTest.screens(screens, LockSettingModeActivity.class);
        assertEquals(2, voice.size());
        ListView list = voice.get(1).findViewById(R.id.list);
        for (int row = 0; row < 2; row++) { // Mute, On
            assertEquals(row == 1, list.getAdapter().getView(row, null, list).findViewById(R.id.img_select).getVisibility()
                    == android.view.View.VISIBLE);
        }
        Activity settings = LockUserKeysTest.screens(screens, LockSetActivity.class).get(0);
        assertEquals("On", ((TextView) settings.findViewById(R.id.tv_voice)).getText().toString());
    }
}
