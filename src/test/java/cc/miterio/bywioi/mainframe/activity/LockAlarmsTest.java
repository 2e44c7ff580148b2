/*
 * Drives the menu lock's alarm list, LockZTEStressListActivity, and its contact editor,
 * LockZTEContactActivity, under Robolectric. The list test stores one alarm on the cloud through
 * camera/alarm/set and opens the list for a hand-built lock. It drags the row's content left to
 * reveal Delete, confirms through PromptPopUtil's confirm view, and checks that the cloud's alarm
 * list is empty. The contact tests tap the phone field's right edge to open ContactListActivity,
 * which reads ContactInviteTest.PhoneBook. The contacts permission is either granted up front or
 * asked for through a dialog and the permission prompt.
 */
package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.invite.CloudSession;
import cc.miterio.bywioi.invite.activity.ContactListActivity;
import cc.miterio.bywioi.invite.activity.ContactInviteTest;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.PhoneInfos;
import cc.miterio.bywioi.util.PromptPopUtil;

/**
 * A menu lock's Alarms: an alarm's row, dragged to the left, slides in its Delete (the list moves
 * the row's parts by their place in its layout), which asks first and deletes it on the cloud; an
 * alarm's contact can be picked from the phone book.
 */
@RunWith(RobolectricTestRunner.class)
public class LockAlarmsTest {

    @Test
    public void anAlarmDraggedLeftShowsItsDeleteAndOkDeletesIt() throws Exception {
        // Only this test uses the cloud, so it starts the server itself and stops it in finally
        // whatever the outcome.
        standin.cloud.CloudServer.start();
        try {
            CloudSession account = CloudSession.register("13600000047").signIn();
            account.saveHome("Home");
            // The lock is addressed by gateway and MAC. The same query string stores the alarm
            // here and reads the list back at the end.
            String lockAt = "dId=" + GatewayDevices.GATEWAY + "&mac=" + GatewayDevices.MAC;
            // pIds and phoneInfos are JSON arrays, URL-encoded so their brackets, quotes and
            // commas survive inside the parameter string.
            account.call("camera/alarm/set", lockAt + "&name=Duress&status=0&message=Help"
                    + "&pIds=" + URLEncoder.encode("[\"1000000005\"]", "UTF-8")
                    + "&phoneInfos=" + URLEncoder.encode("[{\"name\":\"Mum\",\"num\":\"13900139000\"}]", "UTF-8"));
            // The lock is built as the screen receives it: type 104, sub-device 7, on the stored
            // alarm's gateway and MAC, and in the account's family.
            HostSubDevInfo lock = new HostSubDevInfo();
            lock.setDeviceType(104);
            lock.setSubDevNo(7);
            lock.setMacAddr(GatewayDevices.MAC);
            lock.setMasterDevUid(GatewayDevices.GATEWAY);
            lock.setFamilyUid(account.homeId);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockZTEStressListActivity.class);
            intent.putExtra("hostSubDevInfo", lock);
            Activity screen = ProgramStart.bringUp(intent, new PrintStream(new ByteArrayOutputStream()));
            ListView alarms = screen.findViewById(R.id.listView);
            // Waits until the single row exists and has been laid out; at zero height its window
            // location would not be meaningful.
            CloudSession.waitFor(() -> alarms.getChildCount() == 1 && alarms.getChildAt(0).getHeight() > 0);
            View row = alarms.getChildAt(0);
            View delete = row.findViewById(R.id.tv_del_bottom);
            int[] at = new int[2];
            delete.getLocationInWindow(at);
            // Until the row is dragged, Delete is laid out at or beyond the list's right edge.
            assertTrue("Delete starts off the row's right edge", at[0] >= alarms.getWidth());

            // Dragging the row's content leftward is what moves Delete into view; its location is
            // read again right after.
            ProgramStart.drag(row.findViewById(R.id.ll_content), 0.9f, 0.5f, 0.1f, 0.5f);
            delete.getLocationInWindow(at);
            // Slid in means Delete's right edge now lies within the list's width.
            assertTrue("Delete slid in", at[0] + delete.getWidth() <= alarms.getWidth());

            // Delete only asks first. The popup's confirm view is taken from PromptPopUtil's
            // promptConfirm field and clicked to go ahead.
            delete.performClick();
            ((View) GatewayDevices.field(PromptPopUtil.getInstance(), "promptConfirm")).performClick();
            // no_Alarm shows once the list is empty; the cloud is then asked and must return zero
            // alarms.
            CloudSession.waitFor(() -> screen.findViewById(R.id.no_Alarm).getVisibility() == View.VISIBLE);
            assertEquals(0, account.call("camera/alarm/get", lockAt).getJSONObject("result").getJSONArray("list").size());
        } finally {
            standin.cloud.CloudServer.stop();
        }
    }

    @Test
    public void aContactPickedFromThePhoneBookFillsInTheAlarmsContact() throws Exception {
        // Serves PhoneBook under the phone contacts authority and grants READ_CONTACTS beforehand,
        // so no permission dialog appears in this test.
        Robolectric.setupContentProvider(ContactInviteTest.PhoneBook.class, Phone.CONTENT_URI.getAuthority());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockZTEContactActivity.class)
                .putExtra("phoneInfos", new ArrayList<PhoneInfos>()).putExtra("type", 1);
        Activity screen = ProgramStart.bringUp(intent, new PrintStream(new ByteArrayOutputStream()));
        EditText phone = screen.findViewById(R.id.phone);
        // An ACTION_UP at x = width - 1 and half the height lands on the field's contact icon,
        // which starts the contact list for a result.
        phone.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, phone.getWidth() - 1, phone.getHeight() / 2f, 0));
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        Activity contacts = ProgramStart.bringUp(asked.intent, new PrintStream(new ByteArrayOutputStream()));
        ListView list = contacts.findViewById(R.id.activity_contact_list_lv);
        // Picks the contact on the adapter's row at position 2 by tapping that row's invite
        // button.
        list.getAdapter().getView(2, null, list).findViewById(R.id.invite_tv).performClick(); // Zoe
        assertTrue(contacts.isFinishing());
        // a closing screen's result goes only to a screen that started it for one
        if (asked.requestCode >= 0) {
            Shadows.shadowOf(screen).callOnActivityResult(asked.requestCode, Shadows.shadowOf(contacts).getResultCode(),
                    Shadows.shadowOf(contacts).getResultIntent());
        }
        // The picked contact's number and name now fill both fields.
        assertEquals("13911110001", phone.getText().toString());
        assertEquals("Zoe", ((EditText) screen.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void theContactIconWithoutThePhoneBookAllowedAsksToReadItAndOpensItOnceAllowed() throws Exception {
        // No permission is granted here, unlike the test above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockZTEContactActivity.class)
                .putExtra("phoneInfos", new ArrayList<PhoneInfos>()).putExtra("type", 1);
        Activity screen = ProgramStart.bringUp(intent, new PrintStream(new ByteArrayOutputStream()));
        EditText phone = screen.findViewById(R.id.phone);
        // The first tap, without the permission, shows a dialog; its positive button makes the app
        // ask for the permission.
        phone.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, phone.getWidth() - 1, phone.getHeight() / 2f, 0));
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the permission request has been made before it is read back.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // the permission prompt: a person allows what the app asks
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Shadows.shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // With exactly the requested permissions now granted, the same tap on the icon starts the
        // contact list.
        phone.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, phone.getWidth() - 1, phone.getHeight() / 2f, 0));
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        // asked is checked for null, so a missing start fails the assertion instead of throwing.
        assertEquals(new android.content.ComponentName(screen, ContactListActivity.class), asked == null ? null : asked.intent.getComponent());
    }
}
