package cc.miterio.bywioi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the program under Robolectric as a phone's launcher would: the application is created
 * (Robolectric does that from the manifest), the launcher activity is started with the launch
 * intent, the main looper runs its delays, and every activity that a screen starts is brought up
 * in turn. Prints each screen that comes to the top with the texts it shows.
 * Run with `mvn -Pstart test` (see README); StartTest checks where it ends.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    /** Starts the program and follows it for the given time; returns the screens that came up. */
    public static List<Activity> launch(PrintStream out, Duration time) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        out.println("application " + app.getClass().getName() + " created");
        List<Activity> screens = new ArrayList<>();
        Activity top = bringUp(intent, out);
        screens.add(top);
        for (long waited = 0; waited < time.toMillis(); waited += 500) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                top = bringUp(next, out);
                screens.add(top);
            }
        }
        return screens;
    }

    @SuppressWarnings("unchecked")
    private static Activity bringUp(Intent intent, PrintStream out) throws Exception {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        out.println("== screen " + type.getName());
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        for (String text : texts) {
            out.println("   " + text);
        }
        return activity;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            texts.add("[field] " + (field.length() > 0 ? field.getText() : field.getHint()));
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    @Test
    public void start() throws Exception {
        launch(System.out, Duration.ofSeconds(Long.getLong("start.seconds", 10)));
    }
}
