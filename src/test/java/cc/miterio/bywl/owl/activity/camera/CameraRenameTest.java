/*
 * Drives the camera naming screen directly with Robolectric. A @Before step signs a user in on the
 * shared application. nameScreen then registers a Device with the camera app under a UID and
 * brings the screen up with the extras the add flow passes. One test taps commit with a padded
 * name, then checks the stored device row, that the screen is finishing, and which screen starts
 * next. The other taps commit twice with names the screen must refuse and checks that nothing was
 * stored. Each test uses its own UID, so a row saved by one cannot satisfy the other's check.
 */
package cc.miterio.bywl.owl.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywioi.wifioutlet.dao.UserDao;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.database.DeviceDBManager;
import cc.miterio.byzj.R;

/**
 * The last step of adding a camera: the person names it, and the camera is kept on the phone
 * (unbound, for a camera of type 1) and the app goes back to its main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraRenameTest {

    /**
     * Runs before each test so the naming screen finds a signed-in user and an access token; the
     * user row is inserted through UserDao as well as set on the application.
     */
    @Before
    public void signedInAfterTheCameraAnswered() {
        MicroSmartApplication app = MicroSmartApplication.getInstance();
        User user = new User();
        user.setU_id("U1");
        new UserDao(app).insert(user);
        app.setU_id("U1");
        app.setCurrentUser(user);
        app.setAccessToken("T1");
    }

    /** The naming screen as the add screen opens it once the camera with this UID answered. */
    private Activity nameScreen(String uid) throws Exception {
        // The intent below carries no password. The password the first test expects in the stored
        // row can only reach the screen through this device, registered with the camera app.
        Device device = new Device();
        device.setUid(uid);
        device.setPassword("888888");
        App.getInstance().putDevice(uid, device);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraRenameActivity.class);
        intent.putExtra("is_add_device", true);
        intent.putExtra("intent_uid", uid);
        intent.putExtra("cameraType", 1);
        return ProgramStart.bringUp(intent, new PrintStream(new java.io.ByteArrayOutputStream()));
    }

    @Test
    public void theNamedCameraIsKeptAndTheAppReturnsToItsMainScreen() throws Exception {
        Activity screen = nameScreen("CAMUID00000000000001");
        ((EditText) screen.findViewById(R.id.et_camera_name)).setText("  Porch  ");
        screen.findViewById(R.id.commit).performClick();

        Device kept = DeviceDBManager.findById("CAMUID00000000000001");
        // The name was typed with spaces on both sides, so this shows they are trimmed before
        // saving.
        assertEquals("Porch", kept.getName());
        assertEquals("888888", kept.getPassword());
        assertTrue(screen.isFinishing());
        // getNextStartedActivity returns the first intent the screen started; if none was started
        // it is null and getComponent fails, so the main screen must have been opened.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(cc.miterio.bywioi.activity.MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aBlankOrOverlongNameIsRefused() throws Exception {
        Activity screen = nameScreen("CAMUID00000000000002");
        EditText name = (EditText) screen.findViewById(R.id.et_camera_name);
        name.setText("   ");
        screen.findViewById(R.id.commit).performClick();
        // This text is 30 characters long; both taps go through the same commit button, and
        // neither may store the row or close the screen.
        name.setText("a name longer than twenty-four");
        screen.findViewById(R.id.commit).performClick();
        // findById gives null when no row exists for the UID, which shows both names were
        // rejected.
        assertNull(DeviceDBManager.findById("CAMUID00000000000002"));
        assertTrue(!screen.isFinishing());
    }
}
