package cc.miterio.bywl.owl.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;

import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.activity.EnjoyboonActivity;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.dao.CameraBindDao;
import cc.miterio.bywioi.invite.CloudSession;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.dao.AdInfoDao;
import cc.miterio.bywioi.mainframe.model.AdInfo;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywioi.wifioutlet.dao.UserDao;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.bean.WifiInfo;
import cc.miterio.bywl.owl.database.DeviceDBManager;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.byzj.R;

/**
 * The camera list and the live view, as a signed-in person reaches them: the cameras saved on the
 * phone are listed with their state, a tap opens the live view, and the live view connects and
 * shows that the camera (which cannot be reached here) does not answer, and its lock key shows the
 * lock's answer; the list's ad opens its link.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {

    /**
     * One id shared by the stored camera row, the App maps and every "intent_uid" extra, so all of
     * them point to the same camera.
     */
    private static final String UID = "00F2CAMERAUID0000001";
    /**
     * Writes into an in-memory buffer that nothing reads, so whatever bringUp prints goes nowhere.
     */
    private static final PrintStream QUIET = new PrintStream(new java.io.ByteArrayOutputStream());

    /**
     * The Device that DeviceDBManager returns for the row stored in setup; the live view tests put
     * it into App.
     */
    private Device camera;

    @Before
    public void signedInWithACamera() {
        MicroSmartApplication app = MicroSmartApplication.getInstance();
        User user = new User();
        user.setU_id("U1");
        new UserDao(app).insert(user);
        // The id, current user and token all go on the application instance, so the screens run as
        // user U1 with token T1.
        app.setU_id("U1");
        app.setCurrentUser(user);
        app.setAccessToken("T1");
        // a gateway camera, as the device sync stores it
        WifiDevices stored = new WifiDevices();
        stored.setUid(UID);
        stored.setName("Hall");
        stored.setType("7");
        // The owner name equals the signed-in id U1.
        stored.setUsername("U1");
        new WifiDevicesDao(app).insSocket(stored);
        camera = DeviceDBManager.findById(UID);
    }

    @Test
    public void listShowsTheSavedCamerasAndOpensTheLiveViewOfTheTappedOne() throws Exception {
        Activity list = ProgramStart.bringUp(new Intent(RuntimeEnvironment.getApplication(),
                CameraListActivity.class), QUIET);
        GridView grid = (GridView) list.findViewById(R.id.grid_view);
        // Stays -1 if no adapter item has the UID; the loop does not break, so the last match
        // wins.
        int position = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (UID.equals(((Device) grid.getAdapter().getItem(i)).getUid())) {
                position = i;
            }
        }
        View cell = grid.getAdapter().getView(position, null, grid);
        assertEquals("Hall", ((TextView) cell.findViewById(R.id.camera_name)).getText().toString());
        // Nothing has connected to the camera, so its cell is expected to show the disconnected
        // status text.
        assertEquals(list.getString(R.string.connstus_disconnect),
                ((TextView) cell.findViewById(R.id.camera_status)).getText().toString());

        // The position is passed as the item id too; getNextStartedActivity then returns the
        // intent the list started, which is checked for its target class and "intent_uid".
        grid.performItemClick(cell, position, position);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CameraMonitorActivityEx.class.getName(), next.getComponent().getClassName());
        assertEquals(UID, next.getStringExtra("intent_uid"));
    }

    @Test
    public void adLinkingOutsideTheAppsHostsOpensWithoutTheUsersToken() throws Exception {
        // the camera list's ad, as the ad sync stores it, linking to a site that is not the app's
        AdInfo ad = new AdInfo();
        ad.setAdProduct("0");
        ad.setAdPosition("2");
        ad.setImgScale("2");
        ad.setFileLocation(Constant.CLOUD_BASE + "ad.png");
        ad.setLinkUrl("http://www.outside.example/offer");
        ad.setUsername("U1");
        // One row is stored before the list screen is brought up, so the ad is already there when
        // the screen starts.
        new AdInfoDao(RuntimeEnvironment.getApplication()).insAdInfos(java.util.Collections.singletonList(ad));

        Activity list = ProgramStart.bringUp(new Intent(RuntimeEnvironment.getApplication(),
                CameraListActivity.class), QUIET);
        list.findViewById(R.id.photoImg).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(EnjoyboonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.outside.example/offer", next.getStringExtra("url"));
    }

    @Test
    public void liveViewConnectsAndShowsTheCameraDoesNotAnswer() throws Exception {
        // the cameras as the app's connect service keeps them once it has started
        App.getInstance().putDevice(UID, camera);
        // A new SDK Camera that is never connected to a real device.
        App.getInstance().putCamera(UID, new com.tutk.IOTC.Camera());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraMonitorActivityEx.class);
        intent.putExtra("intent_uid", UID);
        Activity live = ProgramStart.bringUp(intent, QUIET);
        // With the UID extra and both App entries present, the screen is expected to stay open.
        assertFalse(live.isFinishing());
        assertEquals("Hall", ((TextView) live.findViewById(R.id.title_content)).getText().toString());

        View offline = live.findViewById(R.id.rl_refresh);
        // Polls up to 100 times, 50 ms apart (about 5 s), while the SDK and HTTP threads work.
        waitUntil(() -> offline.getVisibility() == View.VISIBLE);
        assertEquals(String.format(live.getString(R.string.gateway_voice_76), "6"),
                ((TextView) live.findViewById(R.id.tv_refresh)).getText().toString());
        assertEquals(View.GONE, live.findViewById(R.id.progress_bar).getVisibility());
        // The failed attempt is also recorded on the Device kept in App, not only on screen.
        assertEquals(Device.Status.CONNECT_FAILED, App.getInstance().getDevice(UID).getStatus());
    }

    @Test
    public void setWifiShowsTheCamerasWrongPasswordReport() throws Exception {
        // the camera as the connect service keeps it
        com.tutk.IOTC.Camera sdk = new com.tutk.IOTC.Camera();
        App.getInstance().putCamera(UID, sdk);

        WifiInfo wifi = new WifiInfo();
        wifi.setSsid("HomeNet");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraSetWifiActivity.class);
        intent.putExtra("EXTRA_DATA", wifi);
        intent.putExtra("intent_uid", UID);
        Activity screen = ProgramStart.bringUp(intent, QUIET);
        ((TextView) screen.findViewById(R.id.wifi_psw)).setText("secret123");
        Thread.sleep(400);
        screen.findViewById(R.id.tv_connect_wifi).performClick();
        // Runs the main-thread work posted by the click before the report is delivered.
        shadowOf(Looper.getMainLooper()).idle();

        // the camera's status record for the network, as the IOTC listener hands it to the screen
        // on the UI thread: one record, status 2 (wrong password)
        byte[] data = new byte[4 + AVIOCTRLDEFs.SWifiAp.getTotalSize()];
        // The buffer is a 4-byte header followed by one SWifiAp record, so the record starts at
        // index 4 and its byte at offset 35 sits at index 39.
        data[0] = 1;
        data[4 + 35] = 2;
        ((CameraUtils.IOCtrlListener) screen).receiveIOCtrlData(UID, sdk, 0,
                AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTWIFIAP_RESP, data);

        // The most recently shown dialog, which the report is expected to open.
        android.app.Dialog box = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(box.isShowing());
        // Collects every TextView's text in the dialog's view tree, so the message is found
        // wherever the layout places it.
        assertTrue(texts(box.getWindow().getDecorView()).contains(screen.getString(R.string.str_wifi_wrong_password)));
    }

    @Test
    public void liveViewsLockKeyShowsTheGatewaysLockLockedOnItsAnswer() throws Exception {
        standin.cloud.CloudServer.start();
        try {
            // Registers the phone number and signs in; the session's uId owns the lock row stored
            // below.
            CloudSession account = CloudSession.register("13600000003").signIn();
            String groupId = account.call("camera/group/create", "deviceId=" + UID).getJSONObject("result")
                    .getJSONArray("groups").getJSONObject(0).getString("groupId");
            // The gateway id, MAC, subNo 1 and point 1 are the same values set on the
            // HostSubDevInfo below, so the cloud binding and the local lock row match.
            account.call("camera/device/add", "groupId=" + groupId + "&gatewayId=5A10C2D3E4F50617"
                    + "&deviceMac=00158D0001A2B3D3&subNo=1&sequence=6&point=1");
            // the gateway's lock, bound to the key; the camera keeps no lock setting of its own
            HostSubDevInfo lock = new HostSubDevInfo();
            lock.setSubDevNo(1);
            lock.setMacAddr("00158D0001A2B3D3");
            lock.setDevPoint(1);
            lock.setMasterDevUid("5A10C2D3E4F50617");
            lock.setUsername(account.uId);
            new HostSubDevInfoDao(RuntimeEnvironment.getApplication()).insHostSubDevInfo(lock);
            App.getInstance().putDevice(UID, camera);
            App.getInstance().putCamera(UID, new com.tutk.IOTC.Camera());

            Activity live = ProgramStart.bringUp(new Intent(RuntimeEnvironment.getApplication(),
                    CameraMonitorActivityEx.class).putExtra("intent_uid", UID), QUIET);
            // Waits until this group's bindings for the user appear in CameraBindDao, so the lock
            // key has a bound lock to act on when tapped.
            CloudSession.waitFor(() -> !new CameraBindDao(live).getBindDevices(groupId, account.uId).isEmpty());
            live.findViewById(R.id.img_lock).performClick();
            // the lock command's answer, as the camera hands it on: locked
            ((CameraMonitorActivityEx) live).onAutoDeviceProperty(UID,
                    new org.json.JSONObject("{\"W\":{\"a\":\"00158D0001A2B3D3\",\"c\":\"1700\"}}"));
            shadowOf(Looper.getMainLooper()).idle();
            android.graphics.drawable.Drawable shown = ((ImageView) live.findViewById(R.id.img_lock)).getDrawable();
            // A missing drawable maps to 0, so the assertion fails with a mismatch instead of a
            // NullPointerException.
            assertEquals(R.drawable.lock_off, shown == null ? 0 : shadowOf(shown).getCreatedFromResId());
        } finally {
            standin.cloud.CloudServer.stop();
        }
    }

    /**
     * Walks the tree depth first: a TextView gives its text, a ViewGroup joins its children's
     * texts with a newline after each, any other view gives "". A group holding TextViews "A" and
     * "B" yields "A\nB\n".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i))).append('\n');
            }
        }
        return all.toString();
    }

    /** Lets the camera SDK's and the HTTP client's threads answer, running the main looper. */
    static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each sleep, so the loop ends as soon as it holds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Passes "" when the condition finally holds and null otherwise, so the assertion fails
        // only after all 100 rounds end with the condition still false.
        assertNotNull(done.getAsBoolean() ? "" : null);
    }
}
