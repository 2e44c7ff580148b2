/*
 * Drives RoomAddActivity and MyRoomFragment under Robolectric. The cloud server is started before
 * each test and stopped after it, with one registered, signed-in account that has saved a family
 * named Home. Two of the adding tests first wait for the start-up sync, which is reported through
 * CmdListenerManage's sync-finish listeners. They then pick an icon in the grid, tap Add, and
 * compare the room names the cloud returns from home/room/list with those in the local RoomInfoDao
 * store. The fragment tests add, remove, detach and re-attach MyRoomFragment in a plain
 * FragmentActivity, and check its listener registrations and its rebuilt grid.
 */
package cc.miterio.bywioi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.core.DeviceSynchronizationManage;
import cc.miterio.bywioi.invite.CloudSession;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.ICmdListener;

import com.alibaba.fastjson.JSONArray;

/** The administrator adds rooms to the family: a preset room by its icon, and one it names. */
@RunWith(RobolectricTestRunner.class)
public class RoomAddActivityTest {

	/**
	 * Output stream that writes into an in-memory buffer nobody reads; it is handed to bringUp, so
	 * whatever the screens print there is dropped.
	 */
	private static final PrintStream QUIET = new PrintStream(new ByteArrayOutputStream());

	/**
	 * The account each test acts as; its homeId names the family whose rooms are added and
	 * checked.
	 */
	private CloudSession session;

	/**
	 * Runs before each test. The server is started before registering and signing in. saveHome
	 * gives the account a family, so session.homeId has one to add rooms to.
	 */
	@Before
	public void signIn() throws Exception {
		standin.cloud.CloudServer.start();
		session = CloudSession.register("13800000061").signIn();
		session.saveHome("Home");
	}

	/**
	 * Pairs with the start in signIn, so each test runs against a server it started itself.
	 */
	@After
	public void cloudDown() {
		standin.cloud.CloudServer.stop();
	}

	/**
	 * Opens the add-room screen for the session's family by passing its homeId as the familyUid
	 * extra.
	 */
	private Activity addRoom() throws Exception {
		return ProgramStart.bringUp(new Intent(RuntimeEnvironment.getApplication(), RoomAddActivity.class)
				.putExtra("familyUid", session.homeId), QUIET);
	}

	/**
	 * Asks the cloud for the rooms of the session's one home and returns their names in the order
	 * the response lists them. Only one home is asked for, so only the first hRooms entry is read.
	 */
	private List<String> cloudRooms() throws Exception {
		JSONArray rooms = session.call("home/room/list", "homeIds=[\"" + session.homeId + "\"]").getJSONObject("result")
				.getJSONArray("hRooms").getJSONObject(0).getJSONArray("rooms");
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rooms.size(); i++) {
			names.add(rooms.getJSONObject(i).getString("roomName"));
		}
		return names;
	}

	@Test
	public void twoRoomsAreAdded() throws Exception {
		// The first screen's start syncs the families and rooms from the cloud, and the sync replaces
		// the family's local rooms with the cloud's list: the rooms are added once it has finished.
		boolean[] synced = {false};
		// The flag sits in a one-element array so the lambda can set it while the test polls it.
		// The listener is removed in finally, so it does not stay registered after the wait.
		ICmdListener.UserDeviceSyncFinishListener done = () -> synced[0] = true;
		CmdListenerManage.getUserDeviceSyncFinishListener().add(done);
		Activity first;
		try {
			first = addRoom();
			// waitFor polls until the listener has fired, so the rooms are added only after the
			// sync has replaced the local list.
			CloudSession.waitFor(() -> synced[0]);
		} finally {
			CmdListenerManage.getUserDeviceSyncFinishListener().remove(done);
		}
		GridView icons = (GridView) first.findViewById(R.id.gv_add_room);
		// Runs pending main-looper work so the grid has its children before getChildAt is asked
		// for one.
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping icon 0 fills the name field with the first preset room name, which the next
		// assertion compares.
		icons.performItemClick(icons.getChildAt(0), 0, 0);
		String preset = first.getResources().getStringArray(R.array.roomname)[0];
		assertEquals(preset, ((EditText) first.findViewById(R.id.et_add_room_name)).getText().toString());
		first.findViewById(R.id.btn_add_room).performClick();
		// The screen finishing marks the add as complete, so the second screen starts after the
		// first room is stored.
		CloudSession.waitFor(first::isFinishing);

		Activity second = addRoom();
		GridView icons2 = (GridView) second.findViewById(R.id.gv_add_room);
		((EditText) second.findViewById(R.id.et_add_room_name)).setText("Attic");
		shadowOf(Looper.getMainLooper()).idle();
		icons2.performItemClick(icons2.getChildAt(1), 1, 1);
		// A name typed before the icon is tapped is kept, so picking icon 1 does not overwrite
		// Attic with a preset.
		assertEquals("Attic", ((EditText) second.findViewById(R.id.et_add_room_name)).getText().toString());
		second.findViewById(R.id.btn_add_room).performClick();
		CloudSession.waitFor(second::isFinishing);

		List<String> local = new ArrayList<>();
		for (RoomInfo room : new RoomInfoDao(second).selRoomsByFamilyUid(session.homeId)) {
			local.add(room.getRoomName());
		}
		// Both stores list the rooms in the order they were added: the preset first, then Attic.
		assertEquals(java.util.Arrays.asList(preset, "Attic"), cloudRooms());
		assertEquals(java.util.Arrays.asList(preset, "Attic"), local);

		// the app's next sync finds the family's rooms changed and stores each of them once
		synced[0] = false;
		// The flag was reset first, so this wait ends on the finish of this second sync and not on
		// the earlier one.
		CmdListenerManage.getUserDeviceSyncFinishListener().add(done);
		try {
			DeviceSynchronizationManage.getInstance().beginSyncDevices();
			CloudSession.waitFor(() -> synced[0]);
		} finally {
			CmdListenerManage.getUserDeviceSyncFinishListener().remove(done);
		}
		local.clear();
		for (RoomInfo room : new RoomInfoDao(second).selRoomsByFamilyUid(session.homeId)) {
			local.add(room.getRoomName());
		}
		// After the sync, each name is still stored once rather than twice.
		assertEquals(java.util.Arrays.asList(preset, "Attic"), local);
	}

	@Test
	public void withNoFamilyGivenTheRoomGoesToTheCurrentFamily() throws Exception {
		boolean[] synced = {false};
		ICmdListener.UserDeviceSyncFinishListener done = () -> synced[0] = true;
		CmdListenerManage.getUserDeviceSyncFinishListener().add(done);
		Activity screen;
		try {
			// Without a familyUid extra the room goes to the current family, which here is the
			// session's home, as the checks on session.homeId show.
			screen = ProgramStart.bringUp(new Intent(RuntimeEnvironment.getApplication(), RoomAddActivity.class), QUIET);
			CloudSession.waitFor(() -> synced[0]);
		} finally {
			CmdListenerManage.getUserDeviceSyncFinishListener().remove(done);
		}
		GridView icons = (GridView) screen.findViewById(R.id.gv_add_room);
		shadowOf(Looper.getMainLooper()).idle();
		icons.performItemClick(icons.getChildAt(0), 0, 0);
		screen.findViewById(R.id.btn_add_room).performClick();
		CloudSession.waitFor(screen::isFinishing);

		String preset = screen.getResources().getStringArray(R.array.roomname)[0];
		List<String> local = new ArrayList<>();
		for (RoomInfo room : new RoomInfoDao(screen).selRoomsByFamilyUid(session.homeId)) {
			local.add(room.getRoomName());
		}
		assertEquals(java.util.Arrays.asList(preset), cloudRooms());
		assertEquals(java.util.Arrays.asList(preset), local);
	}

	@Test
	public void nameWithASpaceOrNoIconIsNotSent() throws Exception {
		Activity screen = addRoom();
		EditText name = (EditText) screen.findViewById(R.id.et_add_room_name);
		name.setText("Attic");
		screen.findViewById(R.id.btn_add_room).performClick();
		// With no icon picked, Add shows the roomImageIcon toast.
		assertEquals(screen.getString(R.string.roomImageIcon), ShadowToast.getTextOfLatestToast());

		GridView icons = (GridView) screen.findViewById(R.id.gv_add_room);
		shadowOf(Looper.getMainLooper()).idle();
		icons.performItemClick(icons.getChildAt(0), 0, 0);
		name.setText("Top floor");
		screen.findViewById(R.id.btn_add_room).performClick();
		// With an icon but a name containing a space, Add shows the check_alert toast. The screen
		// stays open, and neither attempt reached the cloud, which still has zero rooms.
		assertEquals(screen.getString(R.string.check_alert), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertEquals(0, cloudRooms().size());
	}

	@Test
	public void theRoomsPageOnceClosedHearsNoMore() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MyRoomFragment page = new MyRoomFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		// Adding the fragment registers it with Dnlister. After removal it must be in none of the
		// four listener lists, so no notification reaches it any more.
		assertTrue(CmdListenerManage.getDnlister().contains(page));
		host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
		assertFalse(CmdListenerManage.getRefreshRoomListener().contains(page));
		assertFalse(CmdListenerManage.getDnlister().contains(page));
		assertFalse(CmdListenerManage.getFcLister().contains(page));
		assertFalse(CmdListenerManage.getDpautoLister().contains(page));
	}

	@Test
	public void theRoomsPageShowsAgainOnceItsViewIsMadeAnew() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MyRoomFragment page = new MyRoomFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		// detached and attached again, as a pager or a back stack does: its view goes and is made anew
		host.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
		host.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
		// After re-attaching, the grid is looked up on the newly made view, which shows it is not
		// null.
		assertNotNull(page.getView().findViewById(R.id.pull_refresh_grid_room));
	}

	@Test
	public void theRoomsGridIsFilledAgainOnceItsViewIsMadeAnew() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MyRoomFragment page = new MyRoomFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		GridView first = (GridView) page.getView().findViewById(R.id.pull_refresh_grid_room);
		// Waits for the first view's grid to get its adapter before detaching, so the re-created
		// view is compared against a grid that was already filled once.
		CloudSession.waitFor(() -> first.getAdapter() != null);
		host.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
		host.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
		// no rooms yet: the grid holds its two placeholders
		GridView grid = (GridView) page.getView().findViewById(R.id.pull_refresh_grid_room);
		// The adapter is null-checked before getCount, since the new grid may not have one yet
		// while waitFor polls.
		CloudSession.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
	}
}
