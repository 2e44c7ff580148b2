/*
 * Drives the family member screens against a local cloud server and checks what reaches it. Each
 * test first registers an administrator and a second account, sets the second's nickname, and has
 * it join the administrator's home through an invite code. The app is then signed in as the
 * administrator, whose family is saved locally. Member rows are read back from the server's member
 * list, turned into the extras that the detail and rename screens expect, and every outcome is
 * checked against that same list.
 */
package cc.miterio.bywioi.invite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.core.FamilyAndRoomManage;
import cc.miterio.bywioi.dao.FamilyMemberInfoDao;
import cc.miterio.bywioi.invite.CloudSession;
import cc.miterio.bywioi.invite.model.FamilyMemberInfo;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;
import cc.miterio.bywioi.mainframe.model.FamilyInfo;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.ICmdListener;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The family's administrator looks at a member, gives it a note name and removes it. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMemberTest {

	/**
	 * Discards everything ProgramStart.bringUp prints, so the screens' output does not fill the
	 * test log.
	 */
	private static final PrintStream QUIET = new PrintStream(new ByteArrayOutputStream());

	private CloudSession admin;
	private CloudSession member;

	@Before
	public void setUp() throws Exception {
		// The server must be running before register and call below can reach it. tearDown stops
		// it after every test, so each test starts from two fresh accounts.
		standin.cloud.CloudServer.start();
		admin = CloudSession.register("13900000001");
		member = CloudSession.register("13900000002");
		// The nickname is set before the member joins, so the member list and the screens show it
		// from the start and the tests can compare against it.
		member.call("user/info/edit", "otherName=Lin");
		String code = admin.call("home/member/invite", "homeId=" + admin.homeId).getJSONObject("result")
				.getString("code");
		member.call("home/member/join", "inviteCode=" + code);
		// The administrator signs in last, so the app runs as the administrator unless a test
		// signs in again, as memberNamesTheirOwnEntryOnly does.
		admin.signIn();
		// the administrator's family as the login screen keeps it
		FamilyInfo family = new FamilyInfo();
		family.setAdministrator(admin.uId);
		family.setFamilyUid(admin.homeId);
		family.setFamilyName("Home");
		family.setUsername(admin.uId);
		new FamilyInfoDao(RuntimeEnvironment.getApplication()).updateFamilyInfo(Collections.singletonList(family));
	}

	@After
	public void tearDown() {
		standin.cloud.CloudServer.stop();
	}

	/**
	 * Reads the home's members fresh from the server on every call. Row 0 is the administrator and
	 * row 1 the joined member: the removal test leaves only the administrator's uId behind.
	 */
	private JSONArray members() throws Exception {
		return admin.call("home/member/list", "homeId=" + admin.homeId).getJSONObject("result")
				.getJSONArray("members");
	}

	/** The member as the family's member list hands it on (FamilyMemberFragment). */
	private Intent memberIntent(Class<?> screen) throws Exception {
		return memberIntent(screen, 1);
	}

	/**
	 * The family and user uids come from the application instance at the time of the call. Any
	 * signIn or setFamilyUid done earlier therefore changes them.
	 */
	private Intent memberIntent(Class<?> screen, int row) throws Exception {
		JSONObject json = members().getJSONObject(row);
		FamilyMemberInfo info = new FamilyMemberInfo();
		info.setServerId(json.getString("id"));
		info.setMemberName(json.getString("nickName"));
		info.setNumberName(json.getString("numberName"));
		info.setPhoneNum(json.getString("phoneNum"));
		info.setMemberUid(json.getString("uId"));
		info.setFamilyUid(MicroSmartApplication.getInstance().getFamilyUid());
		info.setUserName(MicroSmartApplication.getInstance().getU_id());
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("type", 0)
				.putExtra("memberInfo", info);
	}

	@Test
	public void administratorRemovesAMember() throws Exception {
		Activity screen = ProgramStart.bringUp(memberIntent(FamilyMemberDetailActivity.class), QUIET);
		assertEquals("Lin", ((TextView) screen.findViewById(R.id.name)).getText().toString());
		assertEquals("13900000002", ((TextView) screen.findViewById(R.id.phoneNumber)).getText().toString());
		TextView delete = (TextView) screen.findViewById(R.id.del);
		assertEquals(screen.getString(R.string.delFriend), delete.getText().toString());

		delete.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.hint_ok).performClick();
		CloudSession.waitFor(screen::isFinishing);
		JSONArray members = members();
		assertEquals(1, members.size());
		assertEquals(admin.uId, members.getJSONObject(0).getString("uId"));
	}

	@Test
	public void administratorGivesAMemberANoteName() throws Exception {
		Activity screen = ProgramStart.bringUp(memberIntent(ModFamilyMemberNameActivity.class), QUIET);
		EditText name = (EditText) screen.findViewById(R.id.activity_mod_member_rename);
		assertEquals("Lin", name.getText().toString());
		name.setText("Grandpa");
		screen.findViewById(R.id.activity_mod_family_commit).performClick();

		CloudSession.waitFor(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("Grandpa", shadowOf(screen).getResultIntent().getStringExtra("name"));
		assertEquals("Grandpa", members().getJSONObject(1).getString("nickName"));
	}

	@Test
	public void memberNamesTheirOwnEntryOnly() throws Exception {
		member.signIn();
		// The member's own sign-in leaves a different current family, so the administrator's home
		// is set explicitly before the intents are built from it.
		MicroSmartApplication.getInstance().setFamilyUid(admin.homeId);
		Activity others = ProgramStart.bringUp(memberIntent(ModFamilyMemberNameActivity.class, 0), QUIET);
		((EditText) others.findViewById(R.id.activity_mod_member_rename)).setText("Boss");
		others.findViewById(R.id.activity_mod_family_commit).performClick();
		// A refused rename only shows and then closes a dialog. Waiting for the dialog to close is
		// the only sign that the server call has ended, and the screen must still be open after
		// it.
		CloudSession.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(!others.isFinishing());
		// The administrator's nickname is still its phone number, so the refused "Boss" never
		// reached the server.
		assertEquals("13900000001", members().getJSONObject(0).getString("nickName"));

		Activity own = ProgramStart.bringUp(memberIntent(ModFamilyMemberNameActivity.class, 1), QUIET);
		((EditText) own.findViewById(R.id.activity_mod_member_rename)).setText("Ann");
		own.findViewById(R.id.activity_mod_family_commit).performClick();
		CloudSession.waitFor(own::isFinishing);
		assertEquals("Ann", shadowOf(own).getResultIntent().getStringExtra("name"));
		assertEquals("Ann", members().getJSONObject(1).getString("nickName"));
	}

	@Test
	public void emptyOrTooLongNoteNameIsNotSent() throws Exception {
		Activity screen = ProgramStart.bringUp(memberIntent(ModFamilyMemberNameActivity.class), QUIET);
		EditText name = (EditText) screen.findViewById(R.id.activity_mod_member_rename);
		name.setText("");
		screen.findViewById(R.id.activity_mod_family_commit).performClick();
		assertEquals(screen.getString(R.string.beizhu_no_empty), ShadowToast.getTextOfLatestToast());
		// Twenty-five letters: the screen shows check_alert and sends nothing, so the member keeps
		// the nickname given in setUp.
		name.setText("abcdefghijklmnopqrstuvwxy");
		screen.findViewById(R.id.activity_mod_family_commit).performClick();
		assertEquals(screen.getString(R.string.check_alert), ShadowToast.getTextOfLatestToast());
		assertTrue(!screen.isFinishing());
		assertEquals("Lin", members().getJSONObject(1).getString("nickName"));
	}

	/** The app's family sync, run to its end (its listeners are told it finished). */
	private static void syncFamilies() throws Exception {
		// A one-element array, because the listener lambda cannot assign a local boolean.
		boolean[] synced = {false};
		ICmdListener.UserDeviceSyncFinishListener done = () -> synced[0] = true;
		CmdListenerManage.getUserDeviceSyncFinishListener().add(done);
		try {
			FamilyAndRoomManage.getInstance().beginSync();
			CloudSession.waitFor(() -> synced[0]);
		} finally {
			// The listener is removed even when the wait throws, so no listener is left registered
			// for the next sync.
			CmdListenerManage.getUserDeviceSyncFinishListener().remove(done);
		}
	}

	@Test
	public void memberWhoJoinedWhileARoomWasAddedIsKeptByTheNextSync() throws Exception {
		// The first sync stores the home as it stands. A member then joins and a room is added
		// before the second sync runs.
		syncFamilies();
		CloudSession third = CloudSession.register("13900000003");
		String code = admin.call("home/member/invite", "homeId=" + admin.homeId).getJSONObject("result")
				.getString("code");
		third.call("home/member/join", "inviteCode=" + code);
		admin.call("home/room/save", "homeId=" + admin.homeId + "&roomName=Attic&roomType=1");

		syncFamilies();
		List<String> kept = new ArrayList<>();
		for (FamilyMemberInfo info : new FamilyMemberInfoDao(RuntimeEnvironment.getApplication()).selMission(admin.homeId)) {
			kept.add(info.getPhoneNum());
		}
		// The message lists the phone numbers that were stored, so a failure shows what the sync
		// kept.
		assertTrue(kept.toString(), kept.contains("13900000003"));
	}
}
