/*
 * Drives the screens reached from Mine in Robolectric. Most cases bring a screen up through
 * ProgramStart.bringUp, then click views, run the main looper and check toasts, started
 * activities, printed output or saved data. Before each case, signIn starts CloudServer and signs
 * an account in, and stopCloud stops the server afterwards, so the cloud's answers come from that
 * server. Results arrive asynchronously, so idleUntil advances the main looper in steps until a
 * condition holds. shownTexts reads the text of every attached window, pop-ups included, through
 * reflection.
 */
package cc.miterio.bywioi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywioi.wifioutlet.dao.UserDao;
import standin.cloud.CloudServer;

/** The screens under Mine: feedback, help, love coins, the password. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

	/**
	 * The server is started first so that it is up before SignedIn.account runs; every case then
	 * begins with the same account signed in.
	 */
	@Before
	public void signIn() throws Exception {
		CloudServer.start();
		SignedIn.account("13900000001", "secret1");
	}

	/**
	 * Runs after each case, so the next case's signIn starts the server afresh.
	 */
	@After
	public void stopCloud() {
		CloudServer.stop();
	}

	/**
	 * The print stream handed to ProgramStart.bringUp writes into a buffer that is never read.
	 */
	private static android.app.Activity bringUp(Class<?> screen) throws Exception {
		// a person's first tap on a screen comes later than the guard against double taps (300 ms)
		// after the tap of the test before
		Thread.sleep(400);
		return ProgramStart.bringUp(new Intent(RuntimeEnvironment.getApplication(), screen),
				new PrintStream(new ByteArrayOutputStream()));
	}

	/**
	 * Polls at most 50 rounds, each advancing the main looper's clock by 300 ms and then sleeping
	 * 100 ms of real time so other threads can post their results. That is up to 15 s of looper
	 * time and about 5 s of sleeping before the final assertion fails with "timed out". The
	 * condition is checked before each round, so a condition that already holds costs no idling.
	 */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			Thread.sleep(100);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The texts shown in every window (screens and pop-ups). */
	@SuppressWarnings("unchecked")
	private static List<String> shownTexts() throws Exception {
		// WindowManagerGlobal is a hidden platform class, so it is reached by reflection. Its
		// private mViews field lists the root view of each added window, so dialogs and pop-ups
		// are searched as well as activities.
		Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
		java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
		views.setAccessible(true);
		List<String> texts = new ArrayList<>();
		for (View root : (List<View>) views.get(global)) {
			collect(root, texts);
		}
		return texts;
	}

	/**
	 * Walks the tree depth first and collects the text of every shown, non-empty TextView, buttons
	 * and edit fields included. isShown also requires every ancestor to be visible, so texts in
	 * hidden branches are left out.
	 */
	private static void collect(View view, List<String> texts) {
		if (view.isShown() && view instanceof TextView && ((TextView) view).length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	@Test
	public void feedbackIsSentWithACategoryChosen() throws Exception {
		android.app.Activity feedback = bringUp(FeedBackActivity.class);
		// Clicking the row must select its radio button; the assert checks that link before the
		// text is entered.
		feedback.findViewById(R.id.goodspro_ll).performClick();
		assertTrue(feedback.findViewById(R.id.goodspro_rb).isSelected());
		((EditText) feedback.findViewById(R.id.your_feedback)).setText("The light stays on");
		// System.out is swapped for an auto-flushing buffer while the feedback is sent, because
		// what reaches the cloud is read from printed output. The finally restores the original
		// stream even if idleUntil times out.
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(printed, true));
		try {
			feedback.findViewById(R.id.confirm_feedback).performClick();
			idleUntil(feedback::isFinishing);
		} finally {
			System.setOut(out);
		}
		assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
		// the cloud gets the category chosen
		assertTrue(printed.toString().contains("(Product problem): The light stays on"));
	}

	@Test
	public void eachHelpPageShowsItsText() throws Exception {
		android.app.Activity help = bringUp(HelpActivity.class);
		ListView list = (ListView) help.findViewById(R.id.help_listview);
		// Opens rows 1 through 13 in turn; row 0 and row 7 are not visited.
		for (int row = 1; row < 14; row++) {
			if (row == 7) {
				continue;
			}
			// performItemClick is given the row's view, which comes from the adapter. The intent
			// the click started is then brought up as the page.
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
			android.app.Activity page = ProgramStart.bringUp(shadowOf(help).getNextStartedActivity(),
					new PrintStream(new ByteArrayOutputStream()));
			String url = shadowOf((WebView) page.findViewById(R.id.webview_lifefunction)).getLastLoadedUrl();
			try (InputStream in = page.getAssets().open(url.substring("file:///android_asset/".length()));
					Scanner text = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
				// the page says what its row names
				String topic = list.getAdapter().getItem(row).toString();
				assertTrue(url, text.next().contains("<h3>" + topic + "</h3>"));
			}
		}
	}

	@Test
	public void loveCoinsShowTheAccountsCoinsAndWithdrawAnswersFromTheCloud() throws Exception {
		android.app.Activity love = bringUp(LoveMainActivity.class);
		TextView coins = (TextView) love.findViewById(R.id.tv_account);
		// Waits until the coin count shown reads 0.
		idleUntil(() -> "0".contentEquals(coins.getText()));
		love.findViewById(R.id.tv_tixian).performClick();
		// The answer shows outside the activity's own content, so shownTexts searches every
		// window. Its checked exceptions are rethrown as AssertionError because a BooleanSupplier
		// cannot throw them.
		idleUntil(() -> {
			try {
				return shownTexts().contains(love.getString(R.string.love_88));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void aUserSavedWithNoGestureSettingOpensLoveCoins() throws Exception {
		// as insertOrUpdate saves a user that has never had the gesture setting: the column is null
		UserDao users = new UserDao(RuntimeEnvironment.getApplication());
		// Reads the signed-in user's row, nulls the gesture setting and writes it back, all before
		// the screen opens and reads it.
		User user = users.selectbyu_id(MicroSmartApplication.getInstance().getU_id());
		user.setIsgesturespd(null);
		users.updateByU_id(user);
		android.app.Activity love = bringUp(LoveMainActivity.class);
		TextView coins = (TextView) love.findViewById(R.id.tv_account);
		idleUntil(() -> "0".contentEquals(coins.getText()));
		assertEquals("0", coins.getText().toString());
	}

	@Test
	public void withEightyEightCoinsWithdrawOpensWithdrawal() throws Exception {
		// The test expects the screen to show this property's value as the coin count. The finally
		// clears the property so later cases do not see it.
		System.setProperty("cloud.coins", "88");
		try {
			android.app.Activity love = bringUp(LoveMainActivity.class);
			TextView coins = (TextView) love.findViewById(R.id.tv_account);
			idleUntil(() -> "88".contentEquals(coins.getText()));
			love.findViewById(R.id.tv_tixian).performClick();
			// peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can
			// still return it for the assert.
			idleUntil(() -> shadowOf(love).peekNextStartedActivity() != null);
			assertEquals(CountDownMainActivity.class.getName(),
					shadowOf(love).getNextStartedActivity().getComponent().getClassName());
		} finally {
			System.clearProperty("cloud.coins");
		}
	}

	@Test
	public void passwordIsChangedOnlyWithTheOldOne() throws Exception {
		// First a wrong old password is entered: the refusal toast appears and no screen is
		// started. Then only the old field is corrected while the new and confirm fields keep
		// their text, and saving succeeds and opens LoginActivity.
		android.app.Activity change = bringUp(PasswordResetActivity.class);
		((EditText) change.findViewById(R.id.oldpass)).setText("wrong1");
		((EditText) change.findViewById(R.id.newpass)).setText("secret5");
		((EditText) change.findViewById(R.id.comfirmpass)).setText("secret5");
		change.findViewById(R.id.save).performClick();
		String refused = change.getString(R.string.re_password_error);
		idleUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(change).getNextStartedActivity());

		((EditText) change.findViewById(R.id.oldpass)).setText("secret1");
		change.findViewById(R.id.save).performClick();
		String changed = change.getString(R.string.modificationSucceed);
		idleUntil(() -> changed.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(change).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void earnWatchShowsItsPopUp() throws Exception {
		android.app.Activity earn = bringUp(MakeLoveCoinActivity.class);
		earn.findViewById(R.id.tv_watch).performClick();
		// Runs the click's posted work so the pop-up is attached before its texts are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shownTexts().contains(earn.getString(R.string.love_31)));
	}

	@Test
	public void aNewAvatarIsUploadedAndShownInAccountManager() throws Exception {
		// the phone's storage is mounted; the gallery hands over a picture
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// A 200×200 PNG written to the cache directory is the picked picture. Its file URI goes
		// into the "uri" extra that ClipBitmapActivity is started with.
		java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
			android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent clip = new Intent(RuntimeEnvironment.getApplication(), cc.miterio.bywioi.register.ClipBitmapActivity.class);
		clip.putExtra("uri", android.net.Uri.fromFile(picture));
		android.app.Activity cut = ProgramStart.bringUp(clip, new PrintStream(new ByteArrayOutputStream()));
		// Lets the clip screen's posted work run before its cut button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		cut.findViewById(R.id.cutBtn).performClick();
		cc.miterio.bywioi.wifioutlet.dao.UserDao users = new cc.miterio.bywioi.wifioutlet.dao.UserDao(cut);
		String uid = cc.miterio.bywioi.application.MicroSmartApplication.getInstance().getU_id();
		// The upload counts as done once the stored user's head icon URL starts with
		// Constant.CLOUD_BASE.
		idleUntil(() -> users.selectbyu_id(uid).getHeadIconUrl().startsWith(cc.miterio.bywioi.constants.Constant.CLOUD_BASE));

		// Account manager shows the uploaded picture (the clipped square), not the 24-pixel default
		int side = android.graphics.BitmapFactory.decodeFile(new java.io.File(
				android.os.Environment.getExternalStorageDirectory(), "cutview/infoicon.png").getPath()).getWidth();
		// The expected width is read from cutview/infoicon.png under external storage before
		// Account manager opens. The wait holds until the icon's bitmap has that same width.
		android.app.Activity account = bringUp(UserManageGuiderActivity.class);
		android.widget.ImageView icon = (android.widget.ImageView) account.findViewById(R.id.userIcon);
		idleUntil(() -> ((android.graphics.drawable.BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == side);
	}

	@Test
	public void aPictureShownFromMemoryStaysWhenAnEarlierLoadEnds() throws Exception {
		// as Account manager loads the saved avatar, then the one in the server's reply, into one view
		android.widget.ImageView icon = new android.widget.ImageView(RuntimeEnvironment.getApplication());
		String wide = cc.miterio.bywioi.constants.Constant.CLOUD_BASE + "shop/ad.png";
		cc.miterio.bywioi.util.ImageUtil.getInstance().loadBitmaps(icon, wide, 2, "UserManageGuiderActivity");
		idleUntil(() -> icon.getDrawable() != null);
		// a picture not yet in memory is loaded, and before it is handed over the wide one is shown again
		cc.miterio.bywioi.util.ImageUtil.getInstance().loadBitmaps(icon,
				cc.miterio.bywioi.constants.Constant.CLOUD_BASE + "shop/gateway.png", 2, "UserManageGuiderActivity");
		// The one-second real-time sleep lets the second load's work start before the first URL is
		// requested again. The order of these three calls is what this case depends on.
		Thread.sleep(1000);
		cc.miterio.bywioi.util.ImageUtil.getInstance().loadBitmaps(icon, wide, 2, "UserManageGuiderActivity");
		shadowOf(Looper.getMainLooper()).idle();
		// The view must still hold the first picture; the second load finishing later must not
		// replace it.
		assertEquals(240, ((android.graphics.drawable.BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
	}
}
