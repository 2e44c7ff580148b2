/*
 * Tests MainActivity for an account that signIn registers and sets up locally before each test.
 * Each test brings the screen up through ProgramStart.bringUp and then clicks its tabs. Where the
 * screen waits on CloudServer replies, idleUntil runs the main looper until the expected state
 * appears, and shownTexts reads what is visible. CloudServer.start must come before
 * SignedIn.account, because the sign-in registers through that server.
 */
package cc.miterio.bywioi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import standin.cloud.CloudAccounts;
import standin.cloud.CloudServer;

/**
 * The main screen after a login: its tabs over the account's data at the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Session returned by the registration; tests read its accessToken to call cloud endpoints
	 * directly through CloudAccounts.
	 */
	private JSONObject session;

	@Before
	public void signIn() throws Exception {
		// Must run before SignedIn.account, which registers the phone number with this server.
		CloudServer.start();
		session = SignedIn.account("13900000001", "secret1");
		// The person allows the storage and phone permissions that the main screen asks for.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void stopCloud() {
		// Stopped after every test so the next test's start begins from a fresh server.
		CloudServer.stop();
	}

	/**
	 * The printed output of the bring-up is discarded; only the returned activity is used.
	 */
	private MainActivity bringUp() throws Exception {
		return (MainActivity) ProgramStart.bringUp(
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class),
				new PrintStream(new ByteArrayOutputStream()));
	}

	/** Runs the main looper while the cloud answers, until the condition holds or 10 s pass. */
	private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each round, so a state that already holds costs no
		// waiting. Each round advances the looper's clock by 300 ms and sleeps 100 ms of real
		// time, so replies posted from server threads can arrive and then get run.
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			Thread.sleep(100);
		}
		// One last idle runs work queued by the final reply. It also runs when the condition never
		// held, and the caller's asserts then report the failure.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/**
	 * Depth-first walk in child order that keeps the non-empty text of each shown TextView,
	 * Buttons and EditTexts included. Children of a hidden group fail isShown too, so they add
	 * nothing.
	 */
	private static List<String> shownTexts(View view) {
		List<String> texts = new ArrayList<>();
		if (view.isShown() && view instanceof TextView && ((TextView) view).length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	@Test
	public void deviceTabListsTheGatewayBoundToTheAccount() throws Exception {
		// The device is bound through the cloud before the screen comes up, so the screen's own
		// fetch finds it. An errorCode of 0 is what the next line takes as success.
		JSONObject bound = CloudAccounts.call("device/bind?accessToken=" + session.getString("accessToken")
				+ "&deviceId=A1B2C3D4E5F6&deviceModel=BYH01&deviceOtherName=Hall&loginName=admin&loginPwd=123456");
		assertEquals(0, bound.getIntValue("errorCode"));
		MainActivity main = bringUp();
		final WifiDevicesDao devices = new WifiDevicesDao(main);
		final String uid = MicroSmartApplication.getInstance().getU_id();
		// The main screen stores the fetched devices in WifiDevicesDao under the current user id,
		// so the test waits for that table to be filled.
		idleUntil(() -> !devices.queryAllOutlets(uid).isEmpty());
		assertEquals("BYH01", devices.queryOutletByUid("A1B2C3D4E5F6", uid).getModel());

		// Opening the device tab builds the pager; the wait needs both the pager and the bound
		// device's name "Hall" to be shown.
		main.findViewById(R.id.v_device).performClick();
		idleUntil(() -> main.findViewById(R.id.vp_e_home) != null
				&& shownTexts(main.findViewById(R.id.vp_e_home)).contains("Hall"));
		assertTrue(shownTexts(main.findViewById(R.id.vp_e_home)).contains("Hall"));
		assertTrue(main.findViewById(R.id.v_device).isSelected());
	}

	@Test
	public void meTabShowsTheAccountAndOpensItsScreens() throws Exception {
		MainActivity main = bringUp();
		main.findViewById(R.id.v_user).performClick();
		// No server round trip is waited for: the name shown is the signed-in phone number.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("13900000001", ((TextView) main.findViewById(R.id.my_name)).getText().toString());

		main.findViewById(R.id.my_setting).performClick();
		// getNextStartedActivity only records the intent; SettingActivity is not actually created.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void deviceTabOpensEachPageAndSwitchesFamily() throws Exception {
		// A second family, "Beach", is created through the cloud; its id is later compared with
		// the app's current family.
		String beach = CloudAccounts.call("home/save?accessToken=" + session.getString("accessToken") + "&name=Beach")
				.getJSONObject("result").getString("id");
		MainActivity main = bringUp();
		main.findViewById(R.id.v_device).performClick();
		idleUntil(() -> main.findViewById(R.id.vp_e_home) != null);
		// The page that holds the pager is the pager's parent; the tab, title and menu views are
		// looked up under it.
		View home = (View) main.findViewById(R.id.vp_e_home).getParent();
		android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) home.findViewById(R.id.vp_e_home);
		int[] tabs = { R.id.tv_home_scene, R.id.tv_home_device, R.id.tv_home_looker, R.id.tv_home_member };
		// Tab i must show page i. Going from the last tab down means the final click checks page 0
		// after the pager has moved away from it.
		for (int i = tabs.length - 1; i >= 0; i--) {
			home.findViewById(tabs[i]).performClick();
			assertEquals(i, pages.getCurrentItem());
		}

		home.findViewById(R.id.title_more).performClick();
		// The menu is read from the latest PopupWindow recorded for the application.
		List<String> menu = shownTexts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
		assertTrue(menu.toString(), menu.containsAll(java.util.Arrays.asList(main.getString(R.string.add_room),
				main.getString(R.string.add_sence), main.getString(R.string.add_member))));
		home.findViewById(R.id.title_more).performClick();

		// The family list is filled from FamilyInfoDao, so the test waits until Beach has been
		// stored locally.
		idleUntil(() -> new FamilyInfoDao(main).queryFamilyInfo(beach) != null);
		home.findViewById(R.id.title_back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		android.widget.ListView families = (android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView().findViewById(R.id.list);
		// Expected rows: the default family's label (mine + tolerant), "Beach", then the
		// manage-family entry.
		assertEquals(java.util.Arrays.asList(main.getString(R.string.mine) + main.getString(R.string.tolerant), "Beach",
				main.getString(R.string.manage_family)), shownTexts(families));
		// Row 1 is Beach; choosing it must set both the application's family uid and the title
		// text.
		families.performItemClick(families.getChildAt(1), 1, 0);
		assertEquals(beach, MicroSmartApplication.getInstance().getFamilyUid());
		assertEquals("Beach", ((TextView) home.findViewById(R.id.title_content)).getText().toString());
	}

	@Test
	public void messageTabShowsItsThreeShortcuts() throws Exception {
		MainActivity main = bringUp();
		// The message tab is the one shown first; the test waits until its top view is visible.
		idleUntil(() -> main.findViewById(R.id.topView1).isShown());
		assertEquals(java.util.Arrays.asList(main.getString(R.string.scene_camera), main.getString(R.string.add_device_name4),
				main.getString(R.string.jieneng)), shownTexts(main.findViewById(R.id.vp_message1)));

		// the energy cell: the families' energy list, and a family's list of what is left on
		((ViewGroup) main.findViewById(R.id.ll_left)).getChildAt(2).performClick();
		// The third child of ll_left is the energy cell, and clicking it starts
		// EnergyFamilyListActivity.
		Intent energy = shadowOf(main).getNextStartedActivity();
		assertEquals(EnergyFamilyListActivity.class.getName(), energy.getComponent().getClassName());
		// CheckEnergyActivity is brought up directly with the current family uid. By the time
		// bringUp returns, its loading view is expected to be hidden and its title shown.
		CheckEnergyActivity check = (CheckEnergyActivity) ProgramStart.bringUp(new Intent(main, CheckEnergyActivity.class)
				.putExtra("familyUid", MicroSmartApplication.getInstance().getFamilyUid()), new PrintStream(new ByteArrayOutputStream()));
		assertTrue(!check.findViewById(R.id.loading).isShown() && check.findViewById(R.id.title_content).isShown());
	}

	@Test
	public void theVersionCheckThreadEndsAfterItsCheck() throws Exception {
		bringUp();
		// Thread.getAllStackTraces lists only live threads, so this waits until no
		// MainActivity$UpdateThread is still running.
		idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().endsWith("MainActivity$UpdateThread")));
		assertTrue(Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().endsWith("MainActivity$UpdateThread")));
	}
}
