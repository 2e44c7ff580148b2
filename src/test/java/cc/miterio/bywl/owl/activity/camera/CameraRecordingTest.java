package cc.miterio.bywl.owl.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.StartTest;
import cc.miterio.bywl.owl.activity.wioi.WioiCamMsgActivity;
import cc.miterio.bywl.owl.bean.Video;
import cc.miterio.bywl.owl.database.VideoDBManager;
import cc.miterio.byzj.R;

/**
 * From the start, as a person: a camera on the network is added by its UID; in its live view a
 * recording is kept and listed, the events list it, and another day chosen in Events lists none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramStart.StartClock.class)
public class CameraRecordingTest {

    private static final String UID = "00F2CAMERAHALL000001";

    @Test
    public void aRecordingIsKeptAndListedAndAnotherDayListsNoEvents() throws Exception {
        // The device list for the run is read from the file named by the "devices.config" system
        // property. The file is deleted in the finally block.
        File devices = File.createTempFile("devices", ".json");
        Files.write(devices.toPath(), ("{\"cameras\":[{\"uid\":\"" + UID + "\",\"name\":\"Hall\",\"model\":\"CA0001\","
                + "\"wifi\":\"home\"}]}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("devices.config", devices.getPath());
        // a day of this month other than today, and its cell in the calendar (weeks from Sunday)
        Calendar first = Calendar.getInstance();
        // Any day of this month but today: the 1st, or the 2nd when today is the 1st.
        int day = first.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Offset of the 1st from Sunday, plus the day's place. If the 1st is a Wednesday
        // (DAY_OF_WEEK 4), day 1 is cell 3 and day 2 is cell 4.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
        // The cell's centre as fractions of a 7-column, 6-row grid. Cell 3 gives x = 3.5 / 7 = 0.5
        // and y = 0.5 / 6 ≈ 0.083. A drag from the point to itself lands on that one cell.
        String point = (cell % 7 + 0.5f) / 7 + " " + (cell / 7 + 0.5f) / 6;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        standin.cloud.CloudServer.start();
        List<Activity> screens;
        try {
            screens = ProgramStart.launch(new PrintStream(printed, true), Duration.ofSeconds(300), (StartTest.SIGN_UP
                    + ",tap:Add device,tap:Camera,tap:Next,type:clearEditTextPwd=12345678,tap:Next,tap:#flSend,wait:44"
                    + ",tap:#connect_wifi_bt,tap:#show_error_bt,tap:Enter UID,type:et_content=" + UID + ",tap:OK"
                    + ",tap:Device bound,wait:4,tap:Done,tap:Scene camera,wait:10"
                    + ",tap:#iv_btn_record,wait:8,tap:#iv_btn_record,wait:6,tap:#title_more,tap:Events,wait:6"
                    + ",tap:Select time,drag:#calendarView=" + point + " " + point + ",wait:12").split(","));
        } finally {
            // Stopped even when the launch throws, so no later test finds the server running.
            standin.cloud.CloudServer.stop();
            devices.delete();
        }
        String out = printed.toString("UTF-8");
        // the recording holds the camera's frames: the app keeps it, and the album lists it
        assertTrue(out.contains("(toast) Record saved"));
        Video video = VideoDBManager.findVideoListSort(UID).get(0).getVideos().get(0);
        // 10 × 1024 = 10240 bytes at least, so an empty or near-empty file fails.
        assertTrue(new File(video.getPath()).length() >= 10 * 1024);
        // the camera lists it among the last twelve hours' events
        assertTrue(out.split("== screen " + WioiCamMsgActivity.class.getName())[1].contains("Motion detected"));
        // another day: the camera answers that day's events, none
        Activity events = screens.get(screens.size() - 1);
        assertEquals(WioiCamMsgActivity.class, events.getClass());
        assertEquals(View.GONE, events.findViewById(R.id.messagelist).getVisibility());
        assertEquals(events.getString(R.string.str_no_more_event),
                ((android.widget.TextView) events.findViewById(R.id.no_data)).getText().toString());
    }
}
