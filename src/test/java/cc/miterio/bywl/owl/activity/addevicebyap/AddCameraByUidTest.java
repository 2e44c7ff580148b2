package cc.miterio.bywl.owl.activity.addevicebyap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.PrintStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywioi.wifioutlet.dao.UserDao;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.service.ConnectService;
import cc.miterio.byzj.R;

/**
 * Adding a camera by its UID, as a signed-in person does from the add-device screen: the UID is
 * typed or scanned from the camera's code, and connect is tapped; the app connects to the camera,
 * which cannot answer here, and says so, leaving the form to try again. The camera service, started
 * again, keeps one connection check, and a network drop marks its cameras disconnected; the adding
 * ring's timer runs only while the ring is on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCameraByUidTest {

    @Test
    public void aScannedCodeFillsInTheUid() throws Exception {
        Activity screen = addScreen();
        screen.findViewById(R.id.iv_btn_qrcode).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(QrScanActivity.class.getName(), scan.getComponent().getClassName());

        // the scanner hands the code it read to the scan screen
        QrScanActivity scanner = Robolectric.buildActivity(QrScanActivity.class, scan).setup().get();
        scanner.onScanQRCodeSuccess("CAMUID00000000000009");
        assertTrue(scanner.isFinishing());
        shadowOf(screen).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("CAMUID00000000000009",
                ((EditText) screen.findViewById(R.id.et_input_uid)).getText().toString());
        assertTrue(screen.findViewById(R.id.et_input_pwd).hasFocus());
    }

    /** The add screen as a signed-in person opens it, the camera service bound. */
    private static Activity addScreen() throws Exception {
        MicroSmartApplication app = MicroSmartApplication.getInstance();
        User user = new User();
        user.setU_id("U1");
        new UserDao(app).insert(user);
        app.setU_id("U1");
        app.setCurrentUser(user);
        app.setAccessToken("T1");
        // the phone hands the camera service's binder to the screens that bind it
        ConnectService service = Robolectric.buildService(ConnectService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ConnectService.class), service.onBind(null));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class);
        intent.putExtra("familyId", "F1");
        // a person's first tap on the screen comes later than the guard against double taps
        // (300 ms) after the tap of the test before
        Thread.sleep(400);
        return ProgramStart.bringUp(intent, new PrintStream(new java.io.ByteArrayOutputStream()));
    }

    @Test
    public void connectingByUidReportsTheCameraDoesNotAnswer() throws Exception {
        Activity screen = addScreen();
        ((EditText) screen.findViewById(R.id.et_input_uid)).setText("CAMUID00000000000001");
        ((EditText) screen.findViewById(R.id.et_input_pwd)).setText("888888");
        screen.findViewById(R.id.iv_btn_connect).performClick();
        View progress = screen.findViewById(R.id.search_layout);
        assertEquals(View.VISIBLE, progress.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 100 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(screen.findViewById(R.id.iv_btn_connect).isEnabled());
        assertNotNull(App.getInstance().getCamera("CAMUID00000000000001"));
        Dialog said = ShadowDialog.getLatestDialog();
        assertTrue(said.isShowing());
        assertTrue(shows(said.getWindow().getDecorView(), screen.getString(R.string.connstus_disconnect)));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    @Config(shadows = ProgramStart.StartClock.class)
    public void aSecondStartOfTheCameraServiceEndsTheFirstConnectionCheck() throws Exception {
        MicroSmartApplication.getInstance().setU_id("U1"); // signed in: each start looks up the user's cameras
        ServiceController<ConnectService> service = Robolectric.buildService(ConnectService.class).create().startCommand(0, 1);
        java.lang.reflect.Field check = ConnectService.class.getDeclaredField("checkThread");
        check.setAccessible(true);
        Thread first = (Thread) check.get(service.get());
        service.startCommand(0, 2);
        first.join(2000);
        assertFalse(first.isAlive());
        service.destroy();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aNetworkDropMarksTheCamerasDisconnectedPastOneRemovedFromTheApp() throws Exception {
        ConnectService service = Robolectric.buildService(ConnectService.class).create().get();
        Device removed = new Device(); // deleted from the app's cameras, still in the service's list
        removed.setUid("CAMUID00000000000002");
        Device kept = new Device();
        kept.setUid("CAMUID00000000000003");
        kept.setStatus(Device.Status.CONNECTED);
        App.getInstance().putDevice(kept.getUid(), kept);
        java.lang.reflect.Field listed = ConnectService.class.getDeclaredField("deviceList");
        listed.setAccessible(true);
        ((java.util.List<Device>) listed.get(service)).addAll(java.util.Arrays.asList(removed, kept));
        service.disConnect();
        for (int i = 0; i < 100 && kept.getStatus() == Device.Status.CONNECTED; i++) {
            Thread.sleep(50);
        }
        assertEquals(Device.Status.CONNECT_FAILED, kept.getStatus());
    }

    @Test
    public void theAddingRingsTimerStopsWhenTheRingLeavesTheScreenAndRunsWhenItComesBack() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        android.widget.FrameLayout content = new android.widget.FrameLayout(screen);
        screen.setContentView(content);
        cc.miterio.bywl.owl.view.PwAddProgView ring = new cc.miterio.bywl.owl.view.PwAddProgView(screen);
        content.addView(ring);
        java.lang.reflect.Field timer = ring.getClass().getDeclaredField("timer");
        timer.setAccessible(true);
        java.lang.reflect.Field schedule = com.nordaren.core.utils.timer.XmTimer.class.getDeclaredField("mTimer");
        schedule.setAccessible(true);
        content.removeView(ring);
        assertNull(schedule.get(timer.get(ring)));
        content.addView(ring);
        assertNotNull(schedule.get(timer.get(ring)));
        content.removeView(ring);
    }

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
