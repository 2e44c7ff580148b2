/*
 * Each test seeds the local tables, opens a lock screen under Robolectric and records what it
 * sends with GatewayDevices.recordSends. It then hands the lock's reply to onAutoDeviceProperty as
 * a JSON "W" object, and calls GatewayDevices.idle before checking the screen and the stored rows.
 * reported fills the users through the same JsonTool parser that gateway reads go through. answer
 * builds the lock's reply for the shared MAC. The member-key test runs against a local cloud
 * server, which it always stops in finally.
 */
package cc.miterio.bywioi.mainframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.invite.CloudSession;
import cc.miterio.bywioi.mainframe.dao.LockUserDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.LockUser;
import cc.miterio.bywioi.mainframe.util.JsonTool;

/**
 * A lock's users: the door lock lists those that its gateway reports (not its temporary ones),
 * sets its mode and deletes a user on the lock's answer; the menu lock's keys, given to a member
 * from the member list, are saved and Lock member opens on the lock.
 */
@RunWith(RobolectricTestRunner.class)
public class LockUsersTest {

    /** The gateway's table-22 rows as its read answers them: number, kind and name. */
    static void reported(Object[][] users) throws Exception {
        // The gateway itself is stored before its user rows are parsed under
        // GatewayDevices.GATEWAY.
        GatewayDevices.gatewaySaved();
        org.json.JSONArray rows = new org.json.JSONArray();
        for (Object[] user : users) {
            org.json.JSONObject row = new org.json.JSONObject();
            // Twelve columns, one row per user; for {1, 0, "Dad"} the row becomes 1:"1", 2:"7",
            // 3:"1", 5:"0", 7:"1", 8:"1", 10:"0", 11:"Dad", 12:"1000000001", with the rest empty.
            // Column 2 is 7, so every user belongs to lock 7, the device number the screens below
            // are opened with.
            String[] values = { String.valueOf(user[0]), "7", String.valueOf(user[0]), "", String.valueOf(user[1]), "",
                    "1", "1", "", "0", (String) user[2], "100000000" + user[0] };
            // Keys start at 1, so values[0] lands under "1" and values[11] under "12".
            for (int key = 1; key <= values.length; key++) {
                row.put(String.valueOf(key), values[key - 1]);
            }
            rows.put(row);
        }
        // The parser reads the rows from a "Data" array, so they are wrapped as {"Data": [...]}.
        JsonTool.analyLockeruserinfo(GatewayDevices.signedIn(), new org.json.JSONObject().put("Data", rows),
                GatewayDevices.GATEWAY);
    }

    /**
     * The "c" string is read in bytes: command, status, then a value. In "040001", 04 is delete,
     * 00 is success and 01 is user 1, while "040201" carries status 02 for the same command.
     */
    static org.json.JSONObject answer(String lockSays) throws Exception {
        return new org.json.JSONObject("{\"W\":{\"a\":\"" + GatewayDevices.MAC + "\",\"c\":\"" + lockSays + "\"}}");
    }

    @Test
    public void lockUsersListsTheReportedUsersButNotTheTemporaryOnes() throws Exception {
        // Guest, reported with kind 2, is the only one left out, so the grid holds two cells in
        // reported order.
        reported(new Object[][] { { 1, 0, "Dad" }, { 7, 1, "Nanny" }, { 6, 2, "Guest" } });
        Activity screen = GatewayDevices.open(LockUserManageActivity.class, GatewayDevices.saved(103, 7, 7));
        GridView users = screen.findViewById(R.id.user_gv);
        assertEquals(2, users.getAdapter().getCount());
        assertEquals("Dad", ((TextView) users.getAdapter().getView(0, null, users).findViewById(R.id.username)).getText());
        assertEquals("Nanny", ((TextView) users.getAdapter().getView(1, null, users).findViewById(R.id.username)).getText());
    }

    @Test
    public void lockModeIsSentAndKeptOnTheLocksAnswer() throws Exception {
        // Stores the lock setting row for lock 7 on the shared gateway and family, with the bolt
        // status 1.
        LockMainActivityTest.lockSetting(1);
        Activity screen = GatewayDevices.open(LockModelSetActivity.class, GatewayDevices.saved(103, 7, 7));
        GatewayDevices.Sent sent = GatewayDevices.recordSends(screen);
        ((LockModelSetActivity) screen).readTables(0, GatewayDevices.GATEWAY); // the table sync ends
        GatewayDevices.idle(100);
        screen.findViewById(R.id.double_model_rb).performClick();
        // command 0x09 (mode), 2: double
        assertTrue(sent.last(), sent.last().contains("\"d\":\"0902\""));
        // Clicking sends the mode at once but does not take it: openModel stays 0 until the lock
        // answers 090000, and only then reads 1.
        assertEquals(0, GatewayDevices.field(screen, "openModel"));
        ((LockModelSetActivity) screen).onAutoDeviceProperty(GatewayDevices.GATEWAY, answer("090000"));
        GatewayDevices.idle(100);
        assertEquals(1, GatewayDevices.field(screen, "openModel"));

        // The office mode is refused with status 01, so the screen shows oper_fail and closeModel
        // keeps its 0.
        screen.findViewById(R.id.office_model_rb).performClick();
        ((LockModelSetActivity) screen).onAutoDeviceProperty(GatewayDevices.GATEWAY, answer("090100"));
        GatewayDevices.idle(100);
        assertEquals(screen.getString(R.string.oper_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(0, GatewayDevices.field(screen, "closeModel"));
    }

    @Test
    public void aUserIsDeletedOnlyWhenTheLockDeletesIt() throws Exception {
        reported(new Object[][] { { 1, 0, "Dad" } });
        // Dad is read back through the DAO, so the screen gets the LockUser the app itself would
        // pass it.
        LockUser dad = new LockUserDao(GatewayDevices.signedIn()).selAllUsers(GatewayDevices.GATEWAY, new int[] { 0 }, 7,
                GatewayDevices.FAMILY).get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockUserDisplayActivity.class);
        intent.putExtra("hostSubDevInfo", GatewayDevices.saved(103, 7, 7));
        intent.putExtra("lockeruserinfo", dad);
        Activity screen = ProgramStart.bringUp(intent, new PrintStream(new ByteArrayOutputStream()));
        GatewayDevices.Sent sent = GatewayDevices.recordSends(screen);
        // Collects the text of every payload that the gateway receives for GatewayDevices.GATEWAY.
        List<String> written = new CopyOnWriteArrayList<>(); // what reaches the gateway's tables
        // Payloads for other uids fall through the && and are not recorded.
        standin.gateway.Gateway.Device gateway = (call, uid, data) -> GatewayDevices.GATEWAY.equals(uid)
                && written.add(GatewayDevices.Sent.text(data));
        standin.gateway.Gateway.OTHERS.add(gateway);
        // The same delete is tried twice: first the lock refuses because Dad is the last admin,
        // then it reports user 1 deleted.
        for (String lockSays : new String[] { "040201", "040001" }) { // the last admin, then done
            screen.findViewById(R.id.lock_member_unbind_delete_tv).performClick();
            // Deleting needs a second tap on the confirm popup's ok button before the command goes
            // out.
            Shadows.shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ok)
                    .performClick();
            // command 0x04 (delete), user 1
            assertTrue(sent.last(), sent.last().contains("\"d\":\"0401\""));
            ((LockUserDisplayActivity) screen).onAutoDeviceProperty(GatewayDevices.GATEWAY, answer(lockSays));
            GatewayDevices.idle(100);
            if (lockSays.equals("040201")) {
                assertEquals(screen.getString(R.string.admin_must_be_left_one), ShadowToast.getTextOfLatestToast());
                // A refused delete leaves the local row in place.
                assertEquals(1, new LockUserDao(screen).selAllLockUsers(7, GatewayDevices.GATEWAY, GatewayDevices.FAMILY).size());
            }
        }
        assertEquals(0, new LockUserDao(screen).selAllLockUsers(7, GatewayDevices.GATEWAY, GatewayDevices.FAMILY).size());
        // After the lock's success the row is gone and the screen closes itself.
        assertTrue(screen.isFinishing());
        // and the user's row 1 of table 22 is deleted on the gateway too
        CloudSession.waitFor(() -> written.stream().anyMatch(t -> t.contains("\"O\":\"Del\"")));
        // N 22 names the user table and "1":1 the user number, matching column 1 of the row
        // reported above.
        assertTrue(written.toString(), written.toString().contains("{\"N\":22,\"1\":1}"));
        // Removed so that later tests' gateway traffic is not recorded here.
        standin.gateway.Gateway.OTHERS.remove(gateway);
    }

    @Test
    public void aMembersKeyChosenFromTheMemberListIsSavedAndLockMemberOpensOnTheLock() throws Exception {
        standin.cloud.CloudServer.start();
        try {
            CloudSession account = CloudSession.register("13600000046").signIn();
            HostSubDevInfo lock = new HostSubDevInfo();
            lock.setDeviceType(104);
            lock.setSubDevNo(7);
            lock.setMacAddr(GatewayDevices.MAC);
            lock.setMasterDevUid(GatewayDevices.GATEWAY);
            lock.setFamilyUid(account.homeId);
            // A single password key (type 1) for lock 7, owned by the signed-in account; its
            // create time reappears below as the cloud member's pId.
            LockUser key = new LockUser();
            key.setLockerNo(1);
            key.setLockDevNo(7);
            key.setLockerId("1");
            key.setCreateTime(1000000005);
            key.setLockerType(1);
            key.setNickName("");
            key.setMasterDevUid(GatewayDevices.GATEWAY);
            key.setUsername(account.uId);
            key.setFamilyId(account.homeId);
            new LockUserDao(RuntimeEnvironment.getApplication()).updateLockUser(Collections.singletonList(key), null,
                    GatewayDevices.GATEWAY, account.homeId);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockZTEKeyListActivity.class);
            intent.putExtra("hostSubDevInfo", lock);
            intent.putExtra("name", "Grandpa");
            intent.putExtra("type", 1);
            Activity screen = ProgramStart.bringUp(intent, new PrintStream(new ByteArrayOutputStream()));
            ((LockZTEKeyListActivity) screen).readTables(0, GatewayDevices.GATEWAY); // the table sync ends
            ExpandableListView keys = screen.findViewById(R.id.listView);
            // performItemClick takes a flat position, which counts group headers, so the first
            // child of group 0 is converted rather than clicked at 0.
            int password = keys.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
            keys.performItemClick(null, password, password);
            screen.findViewById(R.id.commit).performClick();
            // Commit saves the member through the cloud before Lock member opens, so the test
            // polls for the started activity.
            CloudSession.waitFor(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
            Intent started = Shadows.shadowOf(screen).getNextStartedActivity();
            assertEquals(LockZTEMemberActivity.class.getName(), started.getComponent().getClassName());
            assertNotNull(started.getSerializableExtra("hostSubDevInfo"));
            com.alibaba.fastjson.JSONObject member = account.call("camera/member/get",
                    "dId=" + GatewayDevices.GATEWAY + "&mac=" + GatewayDevices.MAC).getJSONObject("result")
                    .getJSONArray("list").getJSONObject(0);
            // The name comes from the "name" extra and the pId from the chosen key's create time
            // 1000000005.
            assertEquals("Grandpa", member.getString("name"));
            assertEquals("1000000005", member.getJSONArray("pIds").getJSONObject(0).getString("pId"));
        } finally {
            // Stopped even when an assertion fails, so no later test finds the server running.
            standin.cloud.CloudServer.stop();
        }
    }
}
