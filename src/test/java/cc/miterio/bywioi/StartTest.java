package cc.miterio.bywioi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The program starts from its launcher, and the start acts on it as a person would. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ProgramStart.StartClock.class)
public class StartTest {

    /** The guide, then a new account registered and signed in: the home screen. */
    public static final String SIGN_UP = ProgramStart.GUIDE
            + ",tap:Register,type:enterphonenumber=13800138000,tap:Next"
            + ",captcha:captcha_input_box=13800138000,tap:Next,type:input_new_pwd=secret7"
            + ",type:input_new_pwd_again=secret7,tap:Next,tap:Go to my home,tap:Cancel";

    @Test
    public void launcherLeadsThroughTheGuideToTheLoginScreen() throws Exception {
        // Nothing in the printed output is checked here, so it goes to a buffer that is never
        // read.
        List<Activity> screens = ProgramStart.launch(new PrintStream(new java.io.ByteArrayOutputStream()),
                Duration.ofSeconds(5), ProgramStart.GUIDE.split(","));
        assertEquals("cc.miterio.bywioi.activity.LoadActivity", screens.get(0).getClass().getName());
        Activity last = screens.get(screens.size() - 1);
        assertEquals("cc.miterio.bywioi.activity.LoginActivity", last.getClass().getName());
        // Exactly two screens: the guide leads from the load screen straight to the login screen,
        // with none opened in between.
        assertEquals(2, screens.size());
    }

    @Test
    public void actsOnThePromptTheTitleMenuAListRowAndBack() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The cloud runs only for this launch, and the finally block stops it even when a step
        // throws, so it is not left running into the next test.
        standin.cloud.CloudServer.start();
        List<Activity> screens;
        try {
            // The bound is longer than the guide-only launch because sign-up and the later steps
            // wait on the cloud.
            screens = ProgramStart.launch(new PrintStream(printed, true), Duration.ofSeconds(80), (SIGN_UP
                    + ",tap:Devices,tap:#title_more,tap:#pp_item_add_room,back"
                    + ",tap:#title_more,tap:#pp_item_add_device,tap:Add a door or window sensor").split(","));
        } finally {
            standin.cloud.CloudServer.stop();
        }
        String out = printed.toString();
        assertTrue(out.contains("(permission prompt: "));
        // the Devices tab shows its page: its title-bar menu opens as a pop-up, looked in first
        assertTrue(out.contains("== pop-up"));
        // get() throws if the room screen never opened, which fails the test.
        Activity room = screens.stream()
                .filter(screen -> screen.getClass().getSimpleName().equals("RoomAddActivity")).findFirst().get();
        // The back step finished the room screen, but it stays in the list of screens.
        assertTrue(room.isDestroyed());
        // the home screen started the room screen for a result (from its fragment) and gets it back
        assertTrue(out.contains("== screen cc.miterio.bywioi.activity.MainActivity (back, result 0 for request 65536)"));
        assertEquals("cc.miterio.bywioi.adddevice.activity.NoSearchDevicesActivity",
                screens.get(screens.size() - 1).getClass().getName());
    }

    @Test
    public void printsAndActsOnOnlyWhatIsOnTheScreen() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        standin.cloud.CloudServer.start();
        try {
            ProgramStart.launch(new PrintStream(printed, true), Duration.ofSeconds(60), (SIGN_UP
                    + ",tap:Devices,home,tap:Members,home,see:13800138000").split(","));
        } finally {
            standin.cloud.CloudServer.stop();
        }
        // Three parts mean the marker was printed exactly twice, once per home step: part 1 runs
        // from the first home to the second, and part 2 follows the second.
        String[] opened = printed.toString().split("\\(opened again\\)");
        // the member's row is on the Members sub-tab's page: not printed while another page is in
        // front, printed once the tap on Members has paged to it, and a step finds it then
        assertEquals(3, opened.length);
        assertTrue(!opened[1].contains("13800138000"));
        assertTrue(opened[2].contains("13800138000"));
        assertTrue(opened[2].contains("(a person: see:13800138000)"));
    }
}
