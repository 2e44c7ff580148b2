package cc.miterio.bywioi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.io.PrintStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The program starts from its launcher and, with no account saved, reaches the login screen. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ProgramStart.StartClock.class)
public class StartTest {

    @Test
    public void launcherLeadsThroughTheGuideToTheLoginScreen() throws Exception {
        List<Activity> screens = ProgramStart.launch(new PrintStream(new java.io.ByteArrayOutputStream()),
                Duration.ofSeconds(5), ProgramStart.GUIDE.split(","));
        assertEquals("cc.miterio.bywioi.activity.LoadActivity", screens.get(0).getClass().getName());
        Activity last = screens.get(screens.size() - 1);
        assertEquals("cc.miterio.bywioi.activity.LoginActivity", last.getClass().getName());
        assertEquals(2, screens.size());
    }
}
