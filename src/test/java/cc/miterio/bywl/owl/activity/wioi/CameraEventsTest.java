/*
 * Opens the event list screen for a camera that is registered with the app but never connected,
 * then checks the empty state and the dialog it shows. The test signs a user in on the application
 * and registers a Device and a new IOTC Camera under one UID with the camera app. It then brings
 * the screen up with that UID. The recursive shows helper walks a dialog's view tree looking for a
 * TextView with the given text.
 */
package cc.miterio.bywl.owl.activity.wioi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.byzj.R;

/**
 * A camera's event list, opened from its live view: the events are asked of the camera, so with
 * the camera offline the screen says so and lists nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraEventsTest {

    private static final String UID = "00F2CAMERAUID0000003";

    @Test
    public void eventsOfAnOfflineCameraAreNotListedAndTheScreenSaysWhy() throws Exception {
        MicroSmartApplication app = MicroSmartApplication.getInstance();
        User user = new User();
        user.setU_id("U1");
        app.setU_id("U1");
        app.setCurrentUser(user);
        app.setAccessToken("T1");
        Device device = new Device();
        device.setUid(UID);
        App.getInstance().putDevice(UID, device);
        // This Camera is freshly constructed and never connected here, which is the offline case
        // the screen must report.
        App.getInstance().putCamera(UID, new com.tutk.IOTC.Camera());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WioiCamMsgActivity.class);
        intent.putExtra("intent_uid", UID);
        Activity events = ProgramStart.bringUp(intent, new PrintStream(new java.io.ByteArrayOutputStream()));

        assertEquals(View.GONE, events.findViewById(R.id.messagelist).getVisibility());
        TextView none = (TextView) events.findViewById(R.id.no_data);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(events.getString(R.string.str_no_more_event), none.getText().toString());
        // getLatestDialog returns the last dialog shown; its whole decor view is searched, since
        // the message view is not looked up by id.
        Dialog said = ShadowDialog.getLatestDialog();
        assertTrue(said.isShowing());
        assertTrue(shows(said.getWindow().getDecorView(), events.getString(R.string.device_not_on_line)));
    }

    /**
     * Depth-first search. It returns true at the first TextView whose text matches exactly, using
     * contentEquals so styled text compares too. A view group is searched child by child, and any
     * other view gives false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
