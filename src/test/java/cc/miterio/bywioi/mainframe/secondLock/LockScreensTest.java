/*
 * Drives the lock user screens with Robolectric and checks what they send to the gateway. Each
 * screen is opened through ProgramStart with a minimal lock. Its private SDK action field is then
 * replaced by reflection with a subclass that records the gateway id and the payload's hex, turned
 * back into text, in the shared sent list. The tests type into fields and click buttons and
 * wheels, feed the screen a gateway reply or advance the main looper's clock. They then check the
 * recorded writes, the stored lock users, the toasts and the screen's result.
 */
package cc.miterio.bywioi.mainframe.secondLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.dao.LockUserDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.LockUser;
import cc.miterio.bywioi.wifioutlet.view.wheelview.WheelView;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;

/** The lock user screens opened from a lock user's page: rename the user, change its password. */
@RunWith(RobolectricTestRunner.class)
public class LockScreensTest {

    /**
     * The gateway, MAC and sub-device number are what the sent payloads are checked against.
     */
    static final String USER = "u1", FAMILY = "f1", GATEWAY = "gw01", LOCK_MAC = "00158d00aa";
    static final int LOCK_NO = 3;

    /**
     * Set fresh in the setup for each test.
     */
    MicroSmartApplication app;
    /**
     * Filled by the recording actions swapped into a screen; JUnit builds a new test instance per
     * test, so each test starts with an empty list.
     */
    final List<String> sent = new ArrayList<>();

    @Before
    public void signedIn() {
        app = (MicroSmartApplication) RuntimeEnvironment.getApplication();
        app.setU_id(USER);
        app.setFamilyUid(FAMILY);
        // Clears stored lock users so that the rename test's single saved row is the only one
        // found.
        cc.miterio.bywioi.db.DBHelper.getInstance(app).getWritableDatabase().delete("lockUser", null, null);
    }

    /**
     * Turns a hex payload back into its text, e.g. "7032" becomes the bytes 0x70 0x32, that is
     * "p2". BigInteger drops leading zero bytes, and it adds a zero byte when the first byte's
     * high bit is set, so this fits text starting with ASCII.
     */
    static String text(String hex) {
        return new String(new BigInteger(hex, 16).toByteArray());
    }

    /** The lock on the gateway, as its screens are handed it. */
    static HostSubDevInfo lock() {
        // Only the gateway, MAC and sub-device number are set; the sent payloads are checked for
        // exactly these.
        HostSubDevInfo lock = new HostSubDevInfo();
        lock.setMasterDevUid(GATEWAY);
        lock.setMacAddr(LOCK_MAC);
        lock.setSubDevNo(LOCK_NO);
        return lock;
    }

    /** Opens the screen that adds a temporary user to the lock. */
    Activity newTemporaryUser() throws Exception {
        // The screen gets the flag extra 1 and the lock; unlike open, no lock user is passed.
        return ProgramStart.bringUp(new Intent(app, EditProvisionalUserActivity.class)
                .putExtra("flag", 1).putExtra("hostSubDevInfo", lock()), new PrintStream(new ByteArrayOutputStream()));
    }

    /** Opens the screen with the lock and its user, as the lock user's page does. */
    Activity open(Class<? extends Activity> screen) throws Exception {
        // The user's id "12" and number 5 let the rename test see both: the empty nickname leaves
        // "12" in the name field, and 5 appears in the table write.
        LockUser user = new LockUser();
        user.setLockerId("12");
        user.setLockerNo(5);
        user.setNickName("");
        return ProgramStart.bringUp(new Intent(app, screen).putExtra("hostSubDevInfo", lock())
                .putExtra("lockeruserinfo", user), new PrintStream(new ByteArrayOutputStream()));
    }

    /**
     * getDeclaredField looks only at the screen's own class, so the field must be declared there
     * and not in a superclass, or NoSuchFieldException is thrown.
     */
    static void swap(Activity screen, String name, Object action) throws Exception {
        java.lang.reflect.Field field = screen.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(screen, action);
    }

    /**
     * Renaming first sends a table write and saves the name only after the gateway replies.
     */
    @Test
    public void renameWritesTheGatewaysUserTableAndSavesTheNameOnItsReply() throws Exception {
        LockEditNameActivity screen = (LockEditNameActivity) open(LockEditNameActivity.class);
        // With an empty nickname, the name field starts with the user's id.
        assertEquals("12", ((EditText) screen.findViewById(R.id.username)).getText().toString());
        // Records the write instead of sending it to the gateway.
        swap(screen, "writeAction", new MainFrameTableWriteAction(screen) {
            @Override
            public void tableWrite(String uid, String head, String timeStmap, String payload) {
                sent.add(uid + " " + text(payload));
            }
        });
        ((EditText) screen.findViewById(R.id.username)).setText("Grandma");
        screen.findViewById(R.id.ok).performClick();
        assertEquals(1, sent.size());
        // The payload text is the head "t2" followed by a JSON object.
        assertTrue(sent.get(0), sent.get(0).startsWith(GATEWAY + " t2{"));
        // The JSON starts at the first brace after the head.
        JSONObject write = new JSONObject(sent.get(0).substring(sent.get(0).indexOf('{')));
        assertEquals("Mod", write.getString("O"));
        // Data's first entry carries the user's number 5 under "1" and the new name under "11".
        assertEquals(5, write.getJSONArray("Data").getJSONObject(0).getInt("1"));
        assertEquals("Grandma", write.getJSONArray("Data").getJSONObject(0).getString("11"));

        // Plays the gateway's reply with S 0; the name is stored only at this point.
        screen.tableWrite(0, GATEWAY, new JSONObject().put("S", 0));
        // One row for the lock's number, gateway and family, which the setup's clearing makes the
        // only one.
        List<LockUser> saved = new LockUserDao(app).selAllLockUsers(LOCK_NO, GATEWAY, FAMILY);
        assertEquals(1, saved.size());
        assertEquals("Grandma", saved.get(0).getNickName());
        // The new name is handed back to the caller under lockName.
        assertEquals("Grandma", shadowOf(screen).getResultIntent().getStringExtra("lockName"));
        // Advances the main looper by two seconds so the delayed finish runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.isFinishing());
    }

    /**
     * A name of only spaces counts as empty, so nothing is written and the name_null toast shows.
     */
    @Test
    public void renameRefusesAnEmptyName() throws Exception {
        LockEditNameActivity screen = (LockEditNameActivity) open(LockEditNameActivity.class);
        swap(screen, "writeAction", new MainFrameTableWriteAction(screen) {
            @Override
            public void tableWrite(String uid, String head, String timeStmap, String payload) {
                sent.add(payload);
            }
        });
        ((EditText) screen.findViewById(R.id.username)).setText("  ");
        screen.findViewById(R.id.ok).performClick();
        assertEquals(0, sent.size());
        assertEquals(screen.getString(R.string.name_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newPasswordIsSentToTheLockOnlyWhenBothEntriesAreTheSameSixDigits() throws Exception {
        Activity screen = open(LockEditPassActivity.class);
        swap(screen, "devicePropertyAction", new DevicePropertyAction(screen) {
            @Override
            public void deviceProperty(String uid, String head, String timeStmap, String payload) {
                sent.add(uid + " " + text(payload));
            }
        });
        EditText first = screen.findViewById(R.id.firstPass);
        EditText second = screen.findViewById(R.id.secondPass);
        first.setText("12345");
        second.setText("12345");
        screen.findViewById(R.id.ok).performClick();
        assertEquals(screen.getString(R.string.input_six), ShadowToast.getTextOfLatestToast());
        first.setText("123456");
        second.setText("123457");
        screen.findViewById(R.id.ok).performClick();
        assertEquals(screen.getString(R.string.pass_alike), ShadowToast.getTextOfLatestToast());
        // Neither refused try reached the gateway.
        assertEquals(0, sent.size());

        second.setText("123456");
        screen.findViewById(R.id.ok).performClick();
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith(GATEWAY + " p4{"));
        // The payload names the lock by MAC as "a" and by sub-device number as "b".
        assertTrue(sent.get(0), sent.get(0).contains("\"a\":\"" + LOCK_MAC + "\",\"b\":" + LOCK_NO));
    }

    /** The new password taken by the gateway and the lock never answering: the wait ends, told as a timeout. */
    @Test
    public void aNewPasswordThatTheLockNeverAnswersEndsInATimeout() throws Exception {
        app.setAccessToken("token"); // signed in: the screen stays up
        Activity screen = open(LockEditPassActivity.class);
        swap(screen, "devicePropertyAction", new DevicePropertyAction(screen) {
            @Override
            public void deviceProperty(String uid, String head, String timeStmap, String payload) {
                sent.add(uid + " " + text(payload));
            }
        });
        ((EditText) screen.findViewById(R.id.firstPass)).setText("123456");
        ((EditText) screen.findViewById(R.id.secondPass)).setText("123456");
        screen.findViewById(R.id.ok).performClick();
        // The waiting dialog is private, so it is read by reflection.
        java.lang.reflect.Field field = LockEditPassActivity.class.getDeclaredField("myDialog");
        field.setAccessible(true);
        android.app.Dialog waiting = (android.app.Dialog) field.get(screen);
        assertEquals(1, sent.size());
        assertTrue(waiting.isShowing());
        // Ten seconds of looper time let the screen's wait run out, since the recording action
        // never answers.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(!waiting.isShowing());
        // The wait ends with the dialog closed and the oper_timeout toast.
        assertEquals(screen.getString(R.string.oper_timeout), ShadowToast.getTextOfLatestToast());
    }

    /** A temporary user is added with a password, a use count and an expiry picked later than now. */
    @Test
    public void addingATemporaryUserSendsItsPasswordCountAndExpiryToTheLock() throws Exception {
        // The nickname, password and count are typed; the expiry is picked on the date wheels.
        Activity screen = newTemporaryUser();
        swap(screen, "devicePropertyAction", new DevicePropertyAction(screen) {
            @Override
            public void deviceProperty(String uid, String head, String timeStmap, String payload) {
                sent.add(uid + " " + text(payload));
            }
        });
        ((EditText) screen.findViewById(R.id.nick_name_et)).setText("Guest");
        ((EditText) screen.findViewById(R.id.pass)).setText("654321");
        ((EditText) screen.findViewById(R.id.remain_time_tv)).setText("3");
        android.widget.TextView expiry = screen.findViewById(R.id.expiry_date_show_tv);
        // the date picker, from the empty field, then this year's December 31st, 23:59
        screen.findViewById(R.id.chooseDate).performClick();
        // The date picker is the app's latest popup window.
        android.view.View picker = shadowOf(app).getLatestPopupWindow().getContentView();
        java.util.Calendar now = java.util.Calendar.getInstance();
        // it opens at the time now
        assertEquals(now.get(java.util.Calendar.MONTH), ((WheelView) picker.findViewById(R.id.mongth_wv)).getCurrentItem());
        // The month wheel's index equals Calendar.MONTH, counted from 0, and the day wheel's index
        // is the day minus 1, so indices 11 and 30 below mean December 31st.
        assertEquals(now.get(java.util.Calendar.DAY_OF_MONTH) - 1, ((WheelView) picker.findViewById(R.id.day_wv)).getCurrentItem());
        ((WheelView) picker.findViewById(R.id.mongth_wv)).setCurrentItem(11);
        ((WheelView) picker.findViewById(R.id.day_wv)).setCurrentItem(30);
        ((WheelView) picker.findViewById(R.id.hour_wv)).setCurrentItem(23);
        ((WheelView) picker.findViewById(R.id.min_wv)).setCurrentItem(59);
        picker.findViewById(R.id.setBirthdayConfirm).performClick();
        // The year is taken from today, so the expected text is built the same way.
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + "-12-31 23:59", expiry.getText().toString());
        screen.findViewById(R.id.save_temporary_user_btn).performClick();
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith(GATEWAY + " p4{"));
        assertTrue(sent.get(0), sent.get(0).contains("\"a\":\"" + LOCK_MAC + "\",\"b\":" + LOCK_NO));
        // Add (03), the password's digits, the expiry's second and minute (59, 59) ..., the count.
        JSONObject door = new JSONObject(sent.get(0).substring(sent.get(0).indexOf('{'))).getJSONObject("H");
        // The door payload is under "H", and its "d" hex ends with the count 3, written as "03".
        assertTrue(door.getString("d"), door.getString("d").startsWith("030605040302013B3B"));
        assertTrue(door.getString("d"), door.getString("d").endsWith("03"));

        // A date typed straight into the field that lies in the past is refused on save.
        expiry.setText("2001-01-01 12:30");
        screen.findViewById(R.id.save_temporary_user_btn).performClick();
        assertEquals(screen.getString(R.string.lock_provisional_user_date_early_invalid),
                ShadowToast.getTextOfLatestToast());
        // The refused save sent nothing, so the count stays at the one earlier write.
        assertEquals(1, sent.size());
    }

    /** A temporary user's use count is picked on the count wheels, from an empty field too. */
    @Test
    public void aUseCountIsPickedOnTheWheels() throws Exception {
        // The count field starts empty before the first pick.
        Activity screen = newTemporaryUser();
        EditText count = screen.findViewById(R.id.remain_time_tv);
        // confirmed as it opens: the wheels' 0 0 0
        screen.findViewById(R.id.chooseTime).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.setTimeConfirm).performClick();
        // Confirming the wheels at 0 0 0 gives "0", so leading zeros are dropped.
        assertEquals("0", count.getText().toString());
        screen.findViewById(R.id.chooseTime).performClick();
        android.view.View picker = shadowOf(app).getLatestPopupWindow().getContentView();
        ((WheelView) picker.findViewById(R.id.shi)).setCurrentItem(9);
        ((WheelView) picker.findViewById(R.id.ge)).setCurrentItem(9);
        picker.findViewById(R.id.setTimeConfirm).performClick();
        // Setting shi and ge to 9 each gives "99".
        assertEquals("99", count.getText().toString());
    }
}
