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
 * Where a screen waits for a person, the steps given (start.steps, comma-separated) act for one
 * when nothing else happens: "swipe" pages every pager to its end, "tap:TEXT" taps the view
 * showing TEXT (or the clickable view that holds it), "type:NAME=VALUE" types into the field
 * with that id name or hint,
 * "captcha:NAME=ACCOUNT" types there the captcha that the cloud stand-in printed for that phone
 * or mail. A step whose view is not shown yet waits until it is.
 * The default steps pass the first-run guide. The app's cloud is the stand-in standin.cloud,
 * started here on cloud.base's port. Run as the README says; StartTest checks where it ends.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    /** Starts the program and follows it for the given time; returns the screens that came up. */
    public static List<Activity> launch(PrintStream out, Duration time, String... steps)
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        java.util.Deque<String> todo = new java.util.ArrayDeque<>(java.util.Arrays.asList(steps));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        out.println("application " + app.getClass().getName() + " created");
        // The phone hands the camera service's binder to the screens that bind it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, cc.miterio.bywl.owl.service.ConnectService.class),
                Robolectric.buildService(cc.miterio.bywl.owl.service.ConnectService.class).create().get()
                        .onBind(null));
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
            } else if (!todo.isEmpty()) {
                if (act(top, todo.peek().trim(), out)) {
                    todo.poll();
                } else {
                    Thread.sleep(100); // not shown yet: the person waits for the screen
                }
            }
        }
        return screens;
    }

    /** One step of a person's on the screen; false when what it acts on is not shown (yet). */
    private static boolean act(Activity screen, String step, PrintStream out) {
        View root = screen.getWindow().getDecorView();
        if (step.equals("swipe")) {
            out.println("   (a person: " + step + ")");
            for (View view : views(root)) {
                if (view instanceof android.support.v4.view.ViewPager) {
                    android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) view;
                    pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                }
            }
            return true;
        } else if (step.startsWith("tap:")) {
            for (View view : views(root)) {
                if (view instanceof TextView && view.isShown()
                        && step.substring(4).contentEquals(((TextView) view).getText())) {
                    // the touch goes to the text, or to the first clickable view that holds it
                    View target = view;
                    while (!target.isClickable() && target.getParent() instanceof View) {
                        target = (View) target.getParent();
                    }
                    out.println("   (a person: " + step + ")");
                    (target.isClickable() ? target : view).performClick();
                    return true;
                }
            }
        } else if (step.startsWith("type:") || step.startsWith("captcha:")) {
            String name = step.substring(step.indexOf(':') + 1, step.indexOf('='));
            String value = step.substring(step.indexOf('=') + 1);
            if (step.startsWith("captcha:")) {
                // the person reads the captcha that the cloud stand-in printed for the account
                value = standin.cloud.CloudServer.printedCaptcha(value);
                if (value == null) {
                    return false;
                }
            }
            for (View view : views(root)) {
                if (view instanceof EditText && view.isShown() && (name.contentEquals(
                        String.valueOf(((EditText) view).getHint())) || (view.getId() > 0
                        && name.equals(screen.getResources().getResourceEntryName(view.getId()))))) {
                    out.println("   (a person: " + step + ")");
                    ((EditText) view).setText(value);
                    return true;
                }
            }
        }
        return false;
    }

    private static List<View> views(View view) {
        List<View> all = new ArrayList<>();
        all.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }

    /**
     * Brings up the screen that the intent names, as the phone would: the screen is its task's top
     * activity while it runs (the host tells the app so), then it is created, and started and
     * resumed unless it closed itself.
     */
    @SuppressWarnings("unchecked")
    public static Activity bringUp(Intent intent, PrintStream out) throws Exception {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = intent.getComponent();
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(type, intent).create();
        Activity activity = controller.get();
        if (!activity.isFinishing()) {
            // a screen that closes itself in onCreate is not started and resumed, as on a phone
            controller.start().postCreate(null).resume().visible();
        }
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

    /** The steps that pass the first-run guide. */
    public static final String GUIDE = "swipe,tap:Try Now";

    @Test
    public void start() throws Exception {
        standin.cloud.CloudServer.start();
        try {
            launch(System.out, Duration.ofSeconds(Long.getLong("start.seconds", 10)),
                    System.getProperty("start.steps", GUIDE).split(","));
        } finally {
            standin.cloud.CloudServer.stop();
        }
    }
}
