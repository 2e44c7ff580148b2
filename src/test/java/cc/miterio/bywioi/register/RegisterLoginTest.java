/*
 * Drives the app's screens end to end under Robolectric, with the CloudServer started before and
 * stopped after every test. One run registers a phone account through the scripted steps. The
 * login screen is then brought up directly to check that a wrong password is refused and the right
 * one opens MainActivity. A second run signs out and sets a new password by phone, and a third
 * opens the phone-verify screen alone to check that a wrong code stops registration. Cloud replies
 * arrive on other threads, so each check polls through waitFor, which pumps the main looper
 * between tries.
 */
package cc.miterio.bywioi.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.LoginActivity;
import cc.miterio.bywioi.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;

/** An account registered through the register screens logs in; a wrong password is refused; a forgotten one is set again. */
@RunWith(RobolectricTestRunner.class)
public class RegisterLoginTest {

    /**
     * REGISTER also types this number into the captcha box, and the first test passes with it, so
     * that code is accepted; the third test shows 000000 refused.
     */
    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "secret7";

    /** A person's steps from the launcher through the register screens (as in the README). */
    private static final String REGISTER = ProgramStart.GUIDE + ",tap:Register,type:enterphonenumber="
            + PHONE + ",tap:Next,captcha:captcha_input_box=" + PHONE + ",tap:Next,type:input_new_pwd="
            + PASSWORD + ",type:input_new_pwd_again=" + PASSWORD + ",tap:Next";

    /**
     * Collects and discards what the launcher prints during each run.
     */
    private final PrintStream quiet = new PrintStream(new ByteArrayOutputStream());

    @Before
    public void startCloud() throws Exception {
        CloudServer.start();
    }

    @After
    public void stopCloud() {
        CloudServer.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void registersThroughItsScreensThenLogsInAndRefusesAWrongPassword() throws Exception {
        // Steps are split on commas, so no phone number or password in REGISTER may hold a comma;
        // the whole run gets 20 seconds, and its last screen must be the register-OK screen.
        List<Activity> screens = ProgramStart.launch(quiet, Duration.ofSeconds(20), REGISTER.split(","));
        assertEquals(RegisterOkActivity.class, screens.get(screens.size() - 1).getClass());
        // Reaching the OK screen alone is not enough; the server must also hold the account.
        assertTrue(CloudServer.hasAccount(PHONE));

        // the login screen, as the program opens it when the account logs out
        Activity login = ProgramStart.bringUp(
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), quiet);
        ((EditText) login.findViewById(R.id.login_username)).setText(PHONE);
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong7");
        // The click sends a cloud request whose reply comes off the main thread, hence the polled
        // wait for the refusal toast.
        login.findViewById(R.id.loginBtn).performClick();
        final String refused = login.getString(R.string.login_auth_fail);
        assertTrue(waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast())));
        // A refused login starts no screen and leaves the login screen open.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
        login.findViewById(R.id.loginBtn).performClick();
        // Success shows as the login screen finishing, and the intent it started must name
        // MainActivity.
        assertTrue(waitFor(login::isFinishing));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // a saved account, picked from the login screen's list, fills in its password; its row
        // does not give the password to screen readers
        Activity again = ProgramStart.bringUp(
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), quiet);
        ((EditText) again.findViewById(R.id.login_password)).setText("");
        // The saved-account list shows in a window of its own, outside this activity's view tree;
        // 300 ms of looper time lets it appear.
        again.findViewById(R.id.show_moreUser).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // WindowManagerGlobal's private mViews holds the root view of every window the app shows,
        // so reflection reaches a list that again.findViewById cannot.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field windows = global.getClass().getDeclaredField("mViews");
        windows.setAccessible(true);
        ListView list = null;
        for (android.view.View root : (List<android.view.View>) windows.get(global)) {
            // Keeps the first root that holds the list. If no root has it, list stays null and the
            // next line throws NullPointerException.
            list = list != null ? list : (ListView) root.findViewById(R.id.rrruserlistView);
        }
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertNull(row.getContentDescription());
        list.performItemClick(row, 0, 0);
        // The password box was emptied before the list opened, so any text now comes from picking
        // the row.
        assertTrue(((EditText) again.findViewById(R.id.login_password)).length() > 0);
    }

    @Test
    public void aForgottenPasswordIsSetAgainByPhoneAndLogsIn() throws Exception {
        // Carries the register steps on through home, account manager and sign-out into the phone
        // reset, which sets secret9; the longer path gets 60 seconds.
        List<Activity> screens = ProgramStart.launch(quiet, Duration.ofSeconds(60), (REGISTER
                + ",tap:Go to my home,tap:Cancel,tap:Mine,tap:Account manager,tap:Sign out,tap:Forgot password?"
                + ",tap:By phone number,type:enterphonenumber=" + PHONE + ",tap:Next,captcha:captcha_input_box="
                + PHONE + ",tap:Next,type:input_new_pwd=secret9,type:input_new_pwd_again=secret9,tap:Confirm")
                .split(","));
        assertEquals(RetrievePassOkActivity.class, screens.get(screens.size() - 1).getClass());

        Activity login = ProgramStart.bringUp(
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), quiet);
        ((EditText) login.findViewById(R.id.login_username)).setText(PHONE);
        ((EditText) login.findViewById(R.id.login_password)).setText("secret9");
        login.findViewById(R.id.loginBtn).performClick();
        assertTrue(waitFor(login::isFinishing));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongCaptchaIsRefusedAndTheRegistrationStops() throws Exception {
        // Opens the verify screen by itself with a phone number and a bindtype extra, so no
        // account is registered first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TelVerifyActivity.class);
        intent.putExtra("phonenumber", PHONE);
        intent.putExtra("bindtype", 1);
        Activity verify = ProgramStart.bringUp(intent, quiet);
        ((EditText) verify.findViewById(R.id.captcha_input_box)).setText("000000");
        verify.findViewById(R.id.next).performClick();
        // A wrong code gives this toast and starts no screen, so registration goes no further.
        final String refused = verify.getString(R.string.re_verification_code_error);
        assertTrue(waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    /** Runs the main looper until the condition holds (the cloud answers on its own threads). */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Makes at most 100 tries. Each sleeps 50 ms of real time for the cloud threads, then
        // advances the main looper by 100 ms to run posted callbacks, which is about 5 s real and
        // 10 s of looper time in all.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Checks once more after the loop, so a condition met during the last idle still counts.
        return condition.getAsBoolean();
    }
}
