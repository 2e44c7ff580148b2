package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywl.owl.activity.camera.CameraMonitorActivityEx;
import cc.miterio.byzj.R;

/**
 * From the start, as a person: a gateway's lock is bound to a camera's lock key, and the key's
 * commands, sent to the camera, reach the lock through the gateway that holds it, whose answers
 * come back: the lock locks, the admin password is checked, and the lock opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramStart.StartClock.class)
public class CameraLockKeyTest {

    @Test
    public void aCameraLockKeyLocksChecksAndOpensTheGatewaysLock() throws Exception {
        // One gateway holding the "Back door" lock, and one camera whose UID must match the one
        // typed in the script below.
        File devices = File.createTempFile("devices", ".json");
        Files.write(devices.toPath(), ("{\"gateways\":[{\"uid\":\"5A10C2D3E4F50617\",\"model\":\"ZXGA01\","
                + "\"name\":\"Home gateway\",\"firmware\":\"1.0.3\",\"pairable\":[{\"mac\":\"00158D0001A2B3D3\","
                + "\"type\":103,\"appId\":7,\"endpoints\":1,\"name\":\"Back door\"}]}],"
                + "\"cameras\":[{\"uid\":\"00F2CAMERAHALL000001\",\"name\":\"Hall\",\"model\":\"CA0001\",\"wifi\":\"home\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("devices.config", devices.getPath());
        // Everything the run prints is kept, flushed as written, for the checks after it.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        standin.cloud.CloudServer.start();
        List<Activity> screens;
        try {
            // Join, bind the camera by UID, bind the lock to its key and lock it. Then check the
            // admin password 123456 through #img_top, go back, and open the lock with the same
            // digits.
            screens = ProgramStart.launch(new PrintStream(printed, true), Duration.ofSeconds(500), (MainFrameSearchActivityTest.JOINING
                    + ",see:Door lock,wait:2,tap:Done,back,see:Back door,tap:#title_more,tap:Add device,tap:Camera"
                    + ",tap:Next,type:clearEditTextPwd=12345678,tap:Next,tap:#flSend,wait:44,tap:#connect_wifi_bt"
                    + ",tap:#show_error_bt,tap:Enter UID,type:et_content=00F2CAMERAHALL000001,tap:OK,tap:Device bound"
                    + ",wait:4,tap:Done,tap:Message,tap:Scene camera,wait:10,swipe,wait:2,tap:#img_lock,tap:Back door"
                    + ",tap:Confirm,wait:4,see:Hall,swipe,wait:2,tap:#img_lock,wait:4"
                    + ",tap:#img_top,tap:1,tap:2,tap:3,tap:4,tap:5,tap:6,wait:4,back,swipe,wait:2"
                    + ",tap:#img_lock,tap:1,tap:2,tap:3,tap:4,tap:5,tap:6,wait:4").split(","));
        } finally {
            // The server is stopped and the file removed even if the run fails.
            standin.cloud.CloudServer.stop();
            devices.delete();
        }
        String out = printed.toString("UTF-8");
        // bound to the key, the lock takes each command that the camera hands on, and its answer
        // comes back: the admin password checked, the temporary password screen opens
        assertTrue(out.contains("== screen cc.miterio.bywioi.mainframe.activity.TemporaryPwdActivity"));
        // A timeout toast would mean some lock command got no answer.
        assertFalse(out.contains("(toast) Operation timed out"));
        // opened with it, the key shows the lock open
        Activity live = screens.stream().filter(screen -> screen instanceof CameraMonitorActivityEx).findFirst().get();
        assertEquals(R.drawable.lock_on, shadowOf(((ImageView) live.findViewById(R.id.img_lock)).getDrawable()).getCreatedFromResId());
    }
}
