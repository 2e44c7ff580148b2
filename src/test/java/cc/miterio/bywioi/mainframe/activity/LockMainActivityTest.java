package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.core.LockManageAction;
import cc.miterio.bywioi.mainframe.dao.LockSettingDao;
import cc.miterio.bywioi.mainframe.model.LockSetting;

/**
 * The door lock screen: a locked door is opened with the six digits typed on its keypad (each key
 * found by the digit that its picture shows); an open one is locked at a tap; its settings open
 * only once the lock has accepted the admin password; a temporary password saved is shared once
 * the lock has taken it.
 */
@RunWith(RobolectricTestRunner.class)
public class LockMainActivityTest {

    static void lockSetting(int doorBolt) throws Exception {
        LockSetting setting = new LockSetting();
        setting.setLockSetNo(1);
        setting.setLockDevNo(7);
        setting.setDoorBoltStatus(doorBolt);
        setting.setMasterDevUid(GatewayDevices.GATEWAY);
        setting.setFamilyUid(GatewayDevices.FAMILY);
        new LockSettingDao(GatewayDevices.signedIn()).updateLockSetting(
                Collections.singletonList(setting), null, GatewayDevices.GATEWAY, GatewayDevices.FAMILY);
    }

    @Test
    public void lockedDoorOpensWithTheSixDigitsTyped() throws Exception {
        lockSetting(1);
        Activity screen = GatewayDevices.open(LockMainActivity.class, GatewayDevices.saved(103, 3, 7));
        GatewayDevices.Sent sent = GatewayDevices.recordSends(screen);
        screen.findViewById(R.id.lock_status_iv).performClick();
        LockManageAction keypad = (LockManageAction) GatewayDevices.field(screen, "lockManageAction");
        type((GridView) GatewayDevices.field(keypad, "pwdGv"), "123450");
        assertEquals(1, sent.sent.size());
        // command 0x16 (open), password type 0, then one byte a digit
        assertTrue(sent.last(), sent.last().contains("\"H\":{\"a\":\"" + GatewayDevices.MAC + "\",\"b\":7,\"c\":0,\"d\":\"1600010203040500\"}"));
    }

    @Test
    public void theLocksAnswerOpensTheDoorForARightPasswordAndRefusesAWrongOne() throws Exception {
        lockSetting(1);
        Activity screen = GatewayDevices.open(LockMainActivity.class, GatewayDevices.saved(103, 3, 7));
        GatewayDevices.recordSends(screen);
        LockManageAction keypad = (LockManageAction) GatewayDevices.field(screen, "lockManageAction");
        android.widget.TextView status = screen.findViewById(R.id.lock_status_tv);
        for (String answer : new String[] {"160100", "160006"}) { // the lock: wrong, then right (user 6)
            screen.findViewById(R.id.lock_status_iv).performClick();
            GridView keys = (GridView) GatewayDevices.field(keypad, "pwdGv");
            for (int position : new int[] {5, 4, 3, 2, 1, 0}) { // 6 5 4 3 2 1
                keys.performItemClick(null, position, position);
            }
            ((LockMainActivity) screen).onAutoDeviceProperty(GatewayDevices.GATEWAY, new org.json.JSONObject(
                    "{\"W\":{\"a\":\"" + GatewayDevices.MAC + "\",\"c\":\"" + answer + "\"}}"));
            GatewayDevices.idle(100);
            if (answer.equals("160100")) {
                assertEquals(screen.getString(R.string.re_password_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                assertTrue(!screen.getString(R.string.lock_status_unlocked).equals(status.getText().toString()));
                keypad.dismissPopView(); // the person closes the keypad
            }
        }
        assertEquals(screen.getString(R.string.lock_status_unlocked), status.getText().toString());
        assertEquals(0, new LockSettingDao(screen).getLockSettings(7, GatewayDevices.GATEWAY).getDoorBoltStatus());
    }

    @Test
    public void theLocksAnswerOpensTheDoorForUserTen() throws Exception {
        lockSetting(1);
        Activity screen = GatewayDevices.open(LockMainActivity.class, GatewayDevices.saved(103, 3, 7));
        GatewayDevices.recordSends(screen);
        screen.findViewById(R.id.lock_status_iv).performClick();
        LockManageAction keypad = (LockManageAction) GatewayDevices.field(screen, "lockManageAction");
        type((GridView) GatewayDevices.field(keypad, "pwdGv"), "123456");
        // the lock: right, user 10 (its number in hex)
        ((LockMainActivity) screen).onAutoDeviceProperty(GatewayDevices.GATEWAY, new org.json.JSONObject(
                "{\"W\":{\"a\":\"" + GatewayDevices.MAC + "\",\"c\":\"16000A\"}}"));
        GatewayDevices.idle(100);
        assertEquals(screen.getString(R.string.lock_status_unlocked),
                ((android.widget.TextView) screen.findViewById(R.id.lock_status_tv)).getText().toString());
        assertEquals(0, new LockSettingDao(screen).getLockSettings(7, GatewayDevices.GATEWAY).getDoorBoltStatus());
        assertEquals(10, cc.miterio.bywioi.application.MicroSmartApplication.getInstance().getLockIndex());
    }

    @Test
    public void openDoorIsLockedAtATap() throws Exception {
        lockSetting(0);
        Activity screen = GatewayDevices.open(LockMainActivity.class, GatewayDevices.saved(103, 3, 7));
        GatewayDevices.Sent sent = GatewayDevices.recordSends(screen);
        screen.findViewById(R.id.lock_status_iv).performClick();
        assertEquals(1, sent.sent.size());
        assertTrue(sent.last(), sent.last().contains("\"d\":\"17\""));
    }

    @Test
    public void settingsOpenOnlyOnceTheLockAcceptsTheAdminPassword() throws Exception {
        Activity screen = GatewayDevices.open(LockMainActivity.class, GatewayDevices.saved(103, 7, 7));
        GatewayDevices.Sent sent = GatewayDevices.recordSends(screen);
        LockManageAction keypad = (LockManageAction) GatewayDevices.field(screen, "lockManageAction");
        for (String answer : new String[] {"080100", "080000"}) { // the lock: wrong, then right (user 0)
            screen.findViewById(R.id.title_more).performClick();
            org.robolectric.Shadows.shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.lock_set).performClick();
            type((GridView) GatewayDevices.field(keypad, "pwdGv"), "123456");
            // command 0x08 (check), password type 0, then one byte a digit
            assertTrue(sent.last(), sent.last().contains("\"d\":\"0800010203040506\""));
            ((LockMainActivity) screen).onAutoDeviceProperty(GatewayDevices.GATEWAY, new org.json.JSONObject(
                    "{\"W\":{\"a\":\"" + GatewayDevices.MAC + "\",\"c\":\"" + answer + "\"}}"));
            GatewayDevices.idle(100);
            if (answer.equals("080100")) {
                assertEquals(screen.getString(R.string.admin_auth_fail), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                assertTrue(!started(screen).contains(LockSetActivity.class.getName()));
                keypad.dismissPopView(); // the person closes the keypad
            }
        }
        assertTrue(started(screen).contains(LockSetActivity.class.getName()));
    }

    /**
     * Its Temporary password screen: the password saved, its lock's answer shows the share keys,
     * also when another device's report comes in first.
     */
    @Test
    public void aSavedTemporaryPasswordIsSharedOnItsLocksAnswerAfterAnotherReport() throws Exception {
        TemporaryPwdActivity screen = (TemporaryPwdActivity) GatewayDevices.open(TemporaryPwdActivity.class,
                GatewayDevices.saved(103, 3, 7));
        GatewayDevices.Sent sent = GatewayDevices.recordSends(screen);
        screen.findViewById(R.id.add_temporary_pwd_tv).performClick();
        assertEquals(1, sent.sent.size());
        // a switch on the gateway reports first, then the lock: added (user 6)
        screen.onAutoDeviceProperty(GatewayDevices.GATEWAY, new org.json.JSONObject(
                "{\"I\":{\"a\":\"00124B0001020399\",\"b\":\"2\",\"c\":\"00001001\"}}"));
        screen.onAutoDeviceProperty(GatewayDevices.GATEWAY, new org.json.JSONObject(
                "{\"W\":{\"a\":\"" + GatewayDevices.MAC + "\",\"c\":\"030006\"}}"));
        GatewayDevices.idle(100);
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.share_rl).getVisibility());
    }

    /** Its Temporary password screen: the password saved, taken by the gateway, and the lock never answering: the wait ends, told as a timeout. */
    @Test
    public void aSavedTemporaryPasswordThatTheLockNeverAnswersEndsInATimeout() throws Exception {
        GatewayDevices.signedIn().setAccessToken("token"); // signed in: the screen stays up
        TemporaryPwdActivity screen = (TemporaryPwdActivity) GatewayDevices.open(TemporaryPwdActivity.class,
                GatewayDevices.saved(103, 3, 7));
        GatewayDevices.recordSends(screen);
        screen.findViewById(R.id.add_temporary_pwd_tv).performClick();
        android.app.Dialog waiting = (android.app.Dialog) GatewayDevices.field(screen, "myDialog");
        assertTrue(waiting.isShowing());
        GatewayDevices.idle(10000);
        assertTrue(!waiting.isShowing());
        assertEquals(screen.getString(R.string.oper_timeout), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** A person taps the keypad's keys that show these digits, each found by the digit on its picture. */
    static void type(GridView keys, String digits) {
        for (char digit : digits.toCharArray()) {
            java.util.List<Integer> showing = new java.util.ArrayList<>();
            for (int key = 0; key < keys.getAdapter().getCount(); key++) {
                android.view.View cell = keys.getAdapter().getView(key, null, keys);
                if (cell.getVisibility() == android.view.View.VISIBLE && String.valueOf(digit).equals(
                        cc.miterio.bywioi.ProgramStart.pictureWord(cell.findViewById(R.id.phone_number_view)))) {
                    showing.add(key);
                }
            }
            assertEquals("the keys that show " + digit, 1, showing.size());
            keys.performItemClick(null, showing.get(0), showing.get(0));
        }
    }

    /** The screens that the screen started since last asked. */
    static java.util.List<String> started(Activity screen) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (android.content.Intent next; (next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity()) != null; ) {
            names.add(next.getComponent().getClassName());
        }
        return names;
    }
}
