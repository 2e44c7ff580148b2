package cc.miterio.bywioi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the program under Robolectric as a phone's launcher would: the application is created
 * (Robolectric does that from the manifest), the launcher activity is started with the launch
 * intent, the main looper runs its delays, and every activity that a screen starts is brought up
 * in turn over the one that started it; when the top one closes, the one below comes back, with
 * the result first when it asked for one. Prints each screen that comes to the top with the texts
 * it shows, and each toast, dialog and pop-up window when it shows. The phone is on a Wi-Fi
 * network with its external storage mounted, runs the services that the app starts, and the
 * person allows each permission that the app asks for.
 * Only what a person sees is printed and acted on: a view that is shown, has a size and is in part
 * on the screen within its window (a view in a scroll view or list is scrolled to first).
 * Where a screen waits for a person, the steps given (start.steps, comma-separated) act for one
 * when nothing else happens, looking first in a dialog or pop-up window that is shown: "swipe"
 * pages every pager to its end, "tap:TEXT" taps the view showing TEXT and "tap:#NAME" the view
 * with that id name (the touch goes to the clickable view or list row that holds it), "see:TEXT"
 * (or "see:#NAME") waits until that view shows, "back"
 * presses the back key, "wifi:off" takes the phone off its Wi-Fi, "scan:TEXT" shows the open
 * scan screen a QR code with TEXT, "pick" answers the app's gallery or camera request with a
 * picture, "type:NAME=VALUE" types into the field with that id name or hint,
 * "captcha:NAME=ACCOUNT" types there the captcha that the cloud stand-in printed for that phone
 * or mail, "scan:invitation=ACCOUNT" shows it the invitation that the stand-in printed for that
 * account, "home" sends the app to the background and opens it again, "wait:N" lets N half-seconds pass. A step whose view is not shown yet waits until it is.
 * The default steps pass the first-run guide. The app's cloud is the stand-in standin.cloud,
 * started here on cloud.base's port. Run as the README says; StartTest checks where it ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramStart.StartClock.class)
public class ProgramStart {

    /**
     * The start's clock for threads that sleep: SystemClock.sleep off the main thread waits until
     * the start's time has gone by (the main thread's sleep moves it on, as before).
     */
    @Implements(android.os.SystemClock.class)
    public static class StartClock extends org.robolectric.shadows.ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            if (android.os.Looper.getMainLooper().isCurrentThread()) {
                // The main thread keeps the shadow's sleep, which moves the start's clock on by
                // millis.
                org.robolectric.shadows.ShadowPausedSystemClock.sleep(millis);
                return;
            }
            // Off the main thread, the sleep lasts until the main thread's idling has moved the
            // paused clock past this point; if the clock stops moving, it waits until interrupted.
            long until = android.os.SystemClock.uptimeMillis() + millis;
            try {
                while (android.os.SystemClock.uptimeMillis() < until) {
                    Thread.sleep(10);
                }
            } catch (InterruptedException stop) {
                // The interrupt flag is set again so that the sleeping thread's own code still
                // sees the interrupt.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Starts the program and follows it for the given time; returns the screens that came up. */
    public static List<Activity> launch(PrintStream out, Duration time, String... steps)
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        java.util.Deque<String> todo = new java.util.ArrayDeque<>(java.util.Arrays.asList(steps));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        out.println("application " + app.getClass().getName() + " created");
        // The phone runs the services that the app starts, one of each; the camera service runs
        // from the start for the screens that bind it.
        java.util.Map<String, ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();
        run(services, new Intent(app, cc.miterio.bywl.owl.service.ConnectService.class), out);
        wifi(true);
        // the phone's home screen, the launcher's (the app brings it up on back at its home)
        android.content.ComponentName homeScreen = new android.content.ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(homeScreen);
        android.content.IntentFilter home = new android.content.IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(homeScreen, home);
        boolean away = false; // the launcher is in front, the app's screen stopped under it
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // the phone's contacts, those of start.contacts ("NAME NUMBER;NAME NUMBER")
        if (System.getProperty("start.contacts") != null) {
            // The provider is registered only when the property is set, so PhoneBook.query always
            // finds it.
            Robolectric.setupContentProvider(PhoneBook.class, android.provider.ContactsContract.AUTHORITY);
        }
        List<Activity> screens = new ArrayList<>();
        // the screens of the task, top first, and the request code each was started with
        java.util.Deque<ActivityController<? extends Activity>> task = new java.util.ArrayDeque<>();
        java.util.Map<Activity, Integer> requests = new java.util.IdentityHashMap<>();
        // The launcher screen is shown and recorded first; it is never in requests.
        task.push(start(intent));
        show(task.peek().get(), "", out);
        screens.add(task.peek().get());
        List<View> shown = new ArrayList<>();
        int toasts = 0;
        Object answered = null;
        ShadowActivity.IntentForResult asking = null; // what the app asked of another app
        java.util.Deque<ShadowActivity.IntentForResult> starts = new java.util.ArrayDeque<>();
        int startId = 0;
        // Each round moves the start's clock by 500 ms, so the default 10 s gives 20 rounds; the
        // loop also ends when the last screen has closed.
        for (long waited = 0; waited < time.toMillis() && !task.isEmpty(); waited += 500) {
            frames(windows(task.peek().get()), 500);
            settle(QUIET);
            Activity top = task.peek().get();
            // what shows besides the screens: each toast, each dialog or pop-up when it comes up
            List<android.widget.Toast> shownToasts = shadowOf(app).getShownToasts();
            // toasts is kept between rounds, so each toast is printed once, in the round after it
            // shows.
            for (; toasts < shownToasts.size(); toasts++) {
                android.widget.Toast toast = shownToasts.get(toasts);
                List<String> texts = new ArrayList<>();
                if (toast.getView() != null) {
                    collectTexts(toast.getView(), texts);
                } else {
                    // A toast made with only a text has no view, so its text is read from the
                    // shadow's field.
                    texts.add(org.robolectric.util.ReflectionHelpers.getField(shadowOf(toast), "text"));
                }
                out.println("   (toast) " + String.join(" ", texts));
            }
            List<View> windows = windows(top);
            for (View window : windows.subList(0, windows.size() - 1)) {
                // shown holds the previous round's windows, so a dialog is printed in the round it
                // comes up, and again if it closes and shows later.
                if (!shown.contains(window)) {
                    out.println("== " + (window.getClass().getName().contains("Popup") ? "pop-up" : "dialog"));
                    printTexts(window, out);
                }
            }
            shown = windows;
            // services: created once, each start delivered, gone when stopped
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                // startId counts across all services, so each start of a service gets a new id.
                run(services, service, out).withIntent(service).startCommand(0, ++startId);
            }
            for (Intent service; (service = shadowOf(app).getNextStoppedService()) != null; ) {
                // A stop for a service that never ran is ignored.
                if (services.containsKey(service.getComponent().getClassName())) {
                    services.remove(service.getComponent().getClassName()).destroy();
                }
            }
            // destroy() runs only for a service that stopped itself, because && stops early; the
            // != null test just turns its result into a boolean for removeIf.
            services.values().removeIf(running -> shadowOf(running.get()).isStoppedBySelf() && running.destroy() != null);
            // a permission prompt: the person allows what the app asks
            ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
            // The shadow returns the same request until a new one comes, so comparing by identity
            // answers each prompt once.
            if (asked != null && asked != answered) {
                answered = asked;
                allow(asked.requestedPermissions, out);
                top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[asked.requestedPermissions.length]);
            }
            // the phone is held upright; a screen that asks for landscape has the person turn it
            // (the display becomes 470x320), and back once the top screen no longer asks; the
            // screen gets the new configuration
            boolean land = top.getResources().getConfiguration().orientation
                    == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
            if ((top.getRequestedOrientation() == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) != land) {
                // The qualifier flips the orientation; configurationChange then hands the screen
                // the application's new configuration.
                RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
                out.println("   (the phone turns: " + (land ? "portrait" : "landscape") + ")");
                task.peek().configurationChange(app.getResources().getConfiguration());
                frames(windows(task.peek().get()), 500);
                show(task.peek().get(), " (turned)", out);
            }
            // the screens started since, in the order they were started (newest is handed first;
            // each start is recorded twice, with and without its request code), one a round
            for (ShadowActivity.IntentForResult start; (start = shadowOf(top).getNextStartedActivityForResult()) != null; ) {
                // Pushing each start onto the front turns the newest-first order around, so poll()
                // below takes the oldest start; the rest wait for later rounds.
                starts.push(start);
                // Takes the second record of the same start, so the application's list does not
                // fill up with starts already handled.
                shadowOf(app).getNextStartedActivity();
            }
            ShadowActivity.IntentForResult started = starts.poll();
            Intent next = started == null ? null : started.intent;
            // Only screens of this app are brought up; starts of other components fall through to
            // the branches below.
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                // the new screen comes over the top one, which is paused, then stopped
                // (a new task clears the old one; clear-top, the screens down to one of its kind)
                boolean clear = (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && task.stream()
                        .anyMatch(screen -> screen.get().getComponentName().equals(next.getComponent()));
                for (ActivityController<? extends Activity> screen : task) {
                    if (clear || (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                        screen.get().finish();
                    }
                    // The flag is cleared only after the screen of the same kind is finished, so
                    // clear-top finishes every screen down to and including that one; the cleanup
                    // loop at the end then removes them.
                    clear &= !screen.get().getComponentName().equals(next.getComponent());
                }
                // Pause, create the new screen, then stop the one below: the order in which a
                // phone calls these.
                task.peek().pause();
                ActivityController<? extends Activity> below = task.peek();
                task.push(start(next));
                below.stop();
                show(task.peek().get(), "", out);
                // Keyed by identity, for the result given back when this screen closes.
                requests.put(task.peek().get(), started.requestCode);
                screens.add(task.peek().get());
            } else if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                // the prompt that a fragment asked for answers through the screen, as the system's
                String[] names = next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                allow(names, out);
                shadowOf(top).receiveResult(next, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
            } else if (next != null && homeScreen.equals(next.getComponent())) {
                // the app brought up the home screen: its screen is paused and stopped; "home" opens it again
                out.println("   (the phone's home screen: the app goes to the background)");
                task.peek().pause().stop();
                // away stops the "home" step from pausing and stopping the screen a second time.
                away = true;
            } else if (next != null && next.getComponent() == null) {
                // Only the latest such request is kept, and "pick" answers it once.
                asking = started; // another app's screen (gallery, camera): see "pick"
            } else if (top.isFinishing()) {
                // the top screen closed itself: the one below comes back, with its result first
                ActivityController<? extends Activity> closed = task.pop();
                closed.pause();
                String back = "back";
                // Only a screen started for a result, with a request code of 0 or more, gets one;
                // the first screen has no entry, so it takes -1.
                if (!task.isEmpty() && requests.getOrDefault(top, -1) >= 0) {
                    back += ", result " + shadowOf(top).getResultCode() + " for request " + requests.get(top);
                    // The result is delivered before the screen below is restarted and resumed, as
                    // on a phone.
                    shadowOf(task.peek().get()).callOnActivityResult(requests.get(top),
                            shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                }
                if (!task.isEmpty()) {
                    task.peek().restart().resume();
                    show(task.peek().get(), " (" + back + ")", out);
                }
                // The closed screen is stopped and destroyed only after the one below is back.
                closed.stop().destroy();
            } else if (!todo.isEmpty() && todo.peek().trim().startsWith("wait:")) {
                // the person waits N half-seconds: one goes by each round, on the start's clock and
                // in real time for what the app waits on from the network
                settle(100);
                // One half-second goes by each round: "wait:3" pushes "wait:2", then "wait:1", so
                // it takes three rounds; a non-number throws and ends the start.
                int halves = Integer.parseInt(todo.poll().trim().substring(5));
                if (halves > 1) {
                    todo.push("wait:" + (halves - 1));
                }
            } else if (!todo.isEmpty() && todo.peek().trim().equals("pick") && asking != null) {
                // the gallery or camera that the app asked answers with a picture made here
                out.println("   (a person: pick, for " + asking.intent.getAction() + ")");
                android.net.Uri output = asking.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
                // With EXTRA_OUTPUT the picture goes to the file the app gave, as a camera writes
                // it; otherwise it is handed back as the result's data, as a gallery does.
                java.io.File picture = output != null ? new java.io.File(output.getPath())
                        : new java.io.File(android.os.Environment.getExternalStorageDirectory(), "picked.png");
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48,
                        java.awt.image.BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D paint = image.createGraphics();
                paint.setColor(java.awt.Color.ORANGE);
                paint.fillRect(0, 0, 64, 48);
                picture.getParentFile().mkdirs();
                javax.imageio.ImageIO.write(image, "png", picture);
                shadowOf(top).callOnActivityResult(asking.requestCode, Activity.RESULT_OK,
                        output != null ? null : new Intent().setData(android.net.Uri.fromFile(picture)));
                asking = null;
                todo.poll();
            } else if (!todo.isEmpty() && todo.peek().trim().equals("home")) {
                // the person presses home: the app goes to the background, its screen is paused and
                // stopped; then opens it again: the screen is restarted and resumed
                out.println("   (a person: home)");
                // (the launcher is the top task then, and the app's process is in the background)
                android.app.ActivityManager manager = (android.app.ActivityManager)
                        app.getSystemService(android.content.Context.ACTIVITY_SERVICE);
                List<android.app.ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
                List<android.app.ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
                android.app.ActivityManager.RunningTaskInfo launcher = new android.app.ActivityManager.RunningTaskInfo();
                launcher.topActivity = homeScreen;
                shadowOf(manager).setTasks(java.util.Collections.singletonList(launcher));
                // For 500 ms of the start's clock the app sees the launcher as the top task and
                // its processes as cached; after that the old tasks and foreground importance come
                // back.
                processes.forEach(process -> process.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
                if (!away) {
                    task.peek().pause().stop();
                }
                away = false;
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                processes.forEach(process -> process.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
                shadowOf(manager).setTasks(tasks);
                task.peek().restart().resume();
                show(task.peek().get(), " (opened again)", out);
                todo.poll();
            } else if (!todo.isEmpty()) {
                if (act(top, todo.peek().trim(), out)) {
                    todo.poll();
                } else {
                    // Real time, for other threads to bring the screen up; the step is kept for
                    // the next round.
                    Thread.sleep(100); // not shown yet: the person waits for the screen
                }
            }
            // screens under the top one that closed themselves go
            for (ActivityController<? extends Activity> screen : new ArrayList<>(task)) {
                if (screen != task.peek() && screen.get().isFinishing()) {
                    task.remove(screen);
                    screen.destroy();
                }
            }
        }
        return screens;
    }

    /** The service that the intent names, created the first time; screens that bind it get it. */
    private static ServiceController<? extends android.app.Service> run(
            java.util.Map<String, ServiceController<? extends android.app.Service>> services, Intent service,
            PrintStream out) throws Exception {
        // Services are keyed by class name, so at most one of each runs.
        String name = service.getComponent().getClassName();
        if (!services.containsKey(name)) {
            ServiceController<? extends android.app.Service> running = Robolectric.buildService(
                    Class.forName(name).asSubclass(android.app.Service.class), service).create();
            services.put(name, running);
            // Set only on first creation: every later bind gets the binder from the first onBind,
            // made with the first intent.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent().setComponent(service.getComponent()), service.getComponent(),
                    running.get().onBind(service));
            out.println("   (service " + name + " runs)");
        }
        return services.get(name);
    }

    private static void allow(String[] permissions, PrintStream out) {
        out.println("   (permission prompt: " + String.join(", ", permissions) + "; a person allows)");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Puts the phone on a Wi-Fi network, or takes it off (then it is on the mobile network). */
    private static void wifi(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        android.net.wifi.WifiManager wifi =
                (android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager)
                app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With Wi-Fi off, the active network becomes whatever the shadow holds for the mobile
        // network.
        wifi.setWifiEnabled(on);
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        if (on) {
            shadowOf(info).setSSID("home");
            shadowOf(info).setBSSID("02:00:00:00:00:01");
            shadowOf(info).setInetAddress(java.net.InetAddress.getLoopbackAddress());
        }
        shadowOf(wifi).setConnectionInfo(info);
        // the networks in reach: the phone's own
        shadowOf(wifi).setScanResults(on ? java.util.Collections.singletonList(org.robolectric.shadows.ShadowScanResult
                .newInstance("home", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2412))
                : java.util.Collections.emptyList());
        android.net.NetworkInfo network = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                on ? android.net.NetworkInfo.DetailedState.CONNECTED : android.net.NetworkInfo.DetailedState.DISCONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, on);
        shadowOf(connectivity).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, network);
        shadowOf(connectivity).setActiveNetworkInfo(
                on ? network : connectivity.getNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE));
    }

    /** One step of a person's on the screen; false when what it acts on is not shown (yet). */
    private static boolean act(Activity screen, String step, PrintStream out) throws Exception {
        // a dialog or pop-up that is shown is looked in first, then the screen under it
        List<View> shown = new ArrayList<>();
        // Windows come top first, so a view in a dialog is matched before one on the screen under
        // it.
        for (View window : windows(screen)) {
            shown.addAll(views(window));
        }
        if (step.equals("wifi:off") || step.equals("wifi:on")) {
            out.println("   (a person: " + step + ")");
            wifi(step.equals("wifi:on"));
            // Receivers that listen for connectivity changes hear about the switch.
            screen.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
            return true;
        } else if (step.startsWith("scan:")) {
            // the person holds a QR code with TEXT before the open scan screen; "scan:invitation=ACCOUNT"
            // holds the invitation that the cloud stand-in last printed for that account (its phone shows it)
            String text = step.substring(5);
            if (text.startsWith("invitation=")) {
                text = standin.cloud.CloudServer.printedInvitation(text.substring(11));
                if (text == null) {
                    return false;
                }
            }
            com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
            for (View view : shown) {
                if (view instanceof cn.bingoogolapple.qrcode.core.QRCodeView && view.isShown()) {
                    // the scanner decodes it from a camera preview frame (NV21, grey in the Y plane)
                    android.hardware.Camera camera = org.robolectric.util.ReflectionHelpers.getField(view, "camera");
                    if (camera == null) {
                        return false;
                    }
                    android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
                    // NV21 size: a full luma plane plus half as much for chroma; a 640x480 preview
                    // gives 460800 bytes.
                    byte[] frame = new byte[size.width * size.height * 3 / 2];
                    // 255 makes the frame white around the code, which is copied into the top-left
                    // corner of the Y plane and cut off at the preview's size.
                    java.util.Arrays.fill(frame, (byte) 255);
                    for (int y = 0; y < Math.min(size.height, 240); y++) {
                        for (int x = 0; x < Math.min(size.width, 240); x++) {
                            // The Y plane's row stride is the preview width, not the code's 240.
                            frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
                        }
                    }
                    out.println("   (a person: " + step + ")");
                    ((cn.bingoogolapple.qrcode.core.QRCodeView) view).onPreviewFrame(frame, camera);
                    return true;
                }
            }
            if (screen instanceof com.Zxing.Demo.CaptureActivity) {
                // the scan screen is handed what the code's picture decodes to
                int[] pixels = new int[240 * 240];
                for (int i = 0; i < pixels.length; i++) {
                    pixels[i] = code.get(i % 240, i / 240) ? 0xff000000 : 0xffffffff;
                }
                // Decoded from the same pixels the writer made; a code that cannot be read throws
                // and ends the start.
                com.google.zxing.Result result = new com.google.zxing.MultiFormatReader().decode(
                        new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                                new com.google.zxing.RGBLuminanceSource(240, 240, pixels))));
                out.println("   (a person: " + step + ")");
                ((com.Zxing.Demo.CaptureActivity) screen).handleDecode(result,
                        android.graphics.Bitmap.createBitmap(pixels, 240, 240, android.graphics.Bitmap.Config.ARGB_8888));
                return true;
            }
        } else if (step.startsWith("alarm:")) {
            // the person sets off a joined sensor: its gateway reports the alarm
            if (standin.gateway.Gateway.alarm(step.substring(6))) {
                out.println("   (a person: " + step + ")");
                return true;
            }
        } else if (step.equals("back")) {
            // the back key goes to the top window: a dialog or pop-up that is shown, else the screen
            out.println("   (a person: " + step + ")");
            // The top window: a shown dialog or pop-up, or else the screen.
            View window = windows(screen).get(0);
            window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
                    android.view.KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP,
                    android.view.KeyEvent.KEYCODE_BACK));
            return true;
        } else if (step.equals("swipe")) {
            out.println("   (a person: " + step + ")");
            for (View view : shown) {
                if (view instanceof android.support.v4.view.ViewPager) {
                    android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) view;
                    // Goes straight to the last page without animation; the step counts as done
                    // even when no pager is shown.
                    pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                }
            }
            return true;
        } else if (step.startsWith("tap:") || step.startsWith("see:")) {
            for (View view : shown) {
                // "#NAME" matches by id name only; otherwise the text must be equal in full, or be
                // the picture's word; reach scrolls to the view first.
                if ((step.startsWith("#", 4) ? step.substring(5).equals(idName(view))
                        : view instanceof TextView
                                && step.substring(4).contentEquals(((TextView) view).getText())
                                || step.substring(4).equals(pictureWord(view))) && reach(view)) {
                    out.println("   (a person: " + step + ")");
                    if (step.startsWith("tap:")) {
                        tap(view);
                    }
                    return true;
                }
            }
            // Only for text steps: a list row that is not laid out yet is built just to read its
            // texts; the list is scrolled to it and false is returned, so the next round finds the
            // row shown.
            for (View view : step.startsWith("#", 4) ? new ArrayList<View>() : shown) {
                // a row of a list that is off screen: the person scrolls the list to it first
                if (view instanceof android.widget.AdapterView && reach(view)) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view;
                    for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                        if (i < list.getFirstVisiblePosition() || i > list.getLastVisiblePosition()) {
                            for (View row : views(list.getAdapter().getView(i, null, list))) {
                                if (row instanceof TextView && step.substring(4).contentEquals(((TextView) row).getText())) {
                                    list.setSelection(i);
                                    return false;
                                }
                            }
                        }
                    }
                } else if (view instanceof android.support.v7.widget.RecyclerView && reach(view)) {
                    android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) view;
                    android.support.v7.widget.RecyclerView.Adapter adapter = list.getAdapter();
                    for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                        if (list.findViewHolderForAdapterPosition(i) == null) {
                            // A throwaway holder for a position that has none bound, used only to
                            // read its texts.
                            android.support.v7.widget.RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
                            adapter.bindViewHolder(row, i);
                            for (View text : views(row.itemView)) {
                                if (text instanceof TextView && step.substring(4).contentEquals(((TextView) text).getText())) {
                                    list.scrollToPosition(i);
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        } else if (step.startsWith("drag:#")) {
            // a finger down on the view, moved and lifted, through its window; the points (two or
            // more, the finger moving through each in turn) are given as fractions of its width
            // and height: "X Y X Y ..."
            String name = step.substring(6, step.indexOf('='));
            String[] points = step.substring(step.indexOf('=') + 1).trim().split(" +");
            for (View view : shown) {
                if (name.equals(idName(view)) && reach(view)) {
                    out.println("   (a person: " + step + ")");
                    float[] fractions = new float[points.length];
                    for (int i = 0; i < points.length; i++) {
                        fractions[i] = Float.parseFloat(points[i]);
                    }
                    drag(view, fractions);
                    return true;
                }
            }
        } else if (step.startsWith("type:") || step.startsWith("captcha:")) {
            // The name is what lies between ':' and '='; it matches a field's hint or id name.
            String name = step.substring(step.indexOf(':') + 1, step.indexOf('='));
            String value = step.substring(step.indexOf('=') + 1);
            if (step.startsWith("captcha:")) {
                // the person reads the captcha that the cloud stand-in printed for the account
                value = standin.cloud.CloudServer.printedCaptcha(value);
                if (value == null) {
                    return false;
                }
            }
            for (View view : shown) {
                if (view instanceof EditText && (name.contentEquals(
                        String.valueOf(((EditText) view).getHint())) || name.equals(idName(view))) && reach(view)) {
                    out.println("   (a person: " + step + ")");
                    ((EditText) view).setText(value);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A finger down on the view at one point, moved through the others in turn and lifted, through
     * its window (the points as fractions of its width and height: X Y X Y ...); then the screen's
     * frames run for two seconds, as the views settle (a wheel's fling and snap).
     */
    public static void drag(View view, float... points) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float[] xy = new float[points.length];
        for (int i = 0; i < points.length; i++) {
            int size = i % 2 == 0 ? view.getWidth() : view.getHeight();
            // The window offset is added (x for even indexes, y for odd), and the point is capped
            // at the last pixel: on a 200 px wide view, fraction 1.0 gives 199 and 0.5 gives 100.
            xy[i] = at[i % 2] + Math.min(points[i] * size, size - 1);
        }
        View window = view.getRootView();
        long down = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        // the finger moves to each next point in ten moves, 20 ms apart on the start's clock
        for (int from = 0; from + 3 < xy.length; from += 2) {
            for (int i = 1; i <= 10; i++) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                        android.view.MotionEvent.ACTION_MOVE, xy[from] + (xy[from + 2] - xy[from]) * i / 10,
                        xy[from + 1] + (xy[from + 3] - xy[from + 1]) * i / 10, 0));
            }
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        frames(java.util.Collections.singletonList(window), 2000);
    }

    /**
     * The time passes on the start's clock in frames of 16 ms, in each of which each shown view of
     * the windows computes its scroll, as a drawn frame has it do (a pager pages, a wheel flings).
     */
    private static void frames(List<View> windows, long millis) {
        for (long passed = 0; passed < millis; passed += 16) {
            // The last frame is shorter: 500 ms is 31 frames of 16 ms and one of 4.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - passed)));
            for (View window : windows) {
                for (View settling : views(window)) {
                    if (settling.isShown()) {
                        // Scroller-driven motion moves on only when computeScroll is called, which
                        // a frame does.
                        settling.computeScroll();
                    }
                }
            }
        }
    }

    /**
     * A person's tap on the view: the touch goes to the first clickable view that holds it; one
     * that lands in a row of a list or grid first is that list's item click. Taps come no faster
     * than a person's (the app drops a second one within 500 ms of the clock on the wall).
     */
    private static void tap(View view) throws InterruptedException {
        // Waits until 600 ms of wall-clock time after the last tap, a margin over the app's 500;
        // lastTap starts at 0, so the first tap does not wait.
        Thread.sleep(Math.max(0, lastTap + 600 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
        View target = view;
        // Walks up to the first clickable ancestor; a list met on the way takes the tap as an item
        // click instead.
        while (!target.isClickable() && target.getParent() instanceof View) {
            if (target.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
            target = (View) target.getParent();
        }
        (target.isClickable() ? target : view).performClick();
    }

    private static long lastTap;

    /**
     * The word that an image's placeholder picture carries, where it carries one (a key whose only
     * face is its picture): the picture that the code gave it, src/main/res/drawable/NAME.png, has
     * it as its PNG text "Title". A person reads it on the key.
     */
    public static String pictureWord(View view) {
        if (!(view instanceof android.widget.ImageView)) {
            return null;
        }
        try {
            // ImageView's private field holds the resource the picture was set from; 0 means it
            // was not set from a resource.
            java.lang.reflect.Field given = android.widget.ImageView.class.getDeclaredField("mResource");
            given.setAccessible(true);
            int picture = given.getInt(view);
            java.io.File png = new java.io.File("src/main/res/drawable/"
                    + (picture == 0 ? "" : view.getResources().getResourceEntryName(picture)) + ".png");
            if (picture == 0 || !png.isFile()) {
                return null;
            }
            try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(png))) {
                // The 8-byte PNG signature; after it, each chunk is a 4-byte length, a 4-byte
                // type, the data and a 4-byte CRC, which skipBytes(4) passes over.
                in.skipBytes(8);
                // The loop ends at IEND; a file that ends early throws EOFException, which is
                // caught below and gives null.
                for (int length = in.readInt(); ; length = in.readInt()) {
                    byte[] chunk = new byte[4 + length]; // its type, then its data
                    in.readFully(chunk);
                    in.skipBytes(4);
                    String text = new String(chunk, java.nio.charset.StandardCharsets.ISO_8859_1);
                    // A tEXt chunk holds its keyword, a NUL, then the text, all in Latin-1; the 10
                    // characters cut off are "tEXt", "Title" and the NUL.
                    if (text.startsWith("tEXtTitle\0")) {
                        return text.substring(10);
                    } else if (text.startsWith("IEND")) {
                        return null;
                    }
                }
            }
        } catch (ReflectiveOperationException | java.io.IOException | android.content.res.Resources.NotFoundException none) {
            return null;
        }
    }

    /** The id name of the view, or null when it has none. */
    private static String idName(View view) {
        try {
            // Ids of 0 and below, NO_ID among them, have no name; an id made in code has no
            // resource entry and throws, which gives null.
            return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        } catch (android.content.res.Resources.NotFoundException none) {
            return null;
        }
    }

    /**
     * Whether a person sees the view: it is shown, has a width and a height, and part of it is on
     * the screen within its window.
     */
    private static boolean seen(View view) {
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /**
     * Whether a person can reach the view: seen, or seen once the scroll views and lists that
     * hold it are scrolled to it, as a person scrolls.
     */
    private static boolean reach(View view) {
        if (!seen(view) && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
            // Immediate, so scroll views that hold the view jump to it without animating; the
            // check below then sees where it ended up.
            view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        }
        return seen(view);
    }

    /** The windows of the screen, top first: its dialogs and pop-ups that are shown, then itself. */
    private static List<View> windows(Activity screen) {
        List<View> windows = new ArrayList<>();
        for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            android.content.Context context = root.getContext();
            // A dialog's context can be a wrapper around the activity, so it is unwrapped until
            // the activity or a non-wrapper is reached.
            while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            if (context == screen && root != screen.getWindow().getDecorView() && root.isShown()) {
                // Each window is put in front of those found before it, so the last one listed
                // comes first.
                windows.add(0, root);
            }
        }
        // The screen's own window is always added last, so the list is never empty and get(0) and
        // subList(0, size - 1) work.
        windows.add(screen.getWindow().getDecorView());
        return windows;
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
    public static Activity bringUp(Intent intent, PrintStream out) throws Exception {
        // The screen's texts are printed without waiting for the network to settle.
        Activity screen = start(intent).get();
        out.println("== screen " + screen.getClass().getName());
        printTexts(screen.getWindow().getDecorView(), out);
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = intent.getComponent();
        // Set before create, so the screen sees itself as its task's top activity while onCreate
        // runs.
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(type, intent).create();
        Activity activity = controller.get();
        // A screen finished in onCreate is only created; the launch loop then finds it finishing
        // and brings back the one below.
        if (!activity.isFinishing()) {
            // a screen that closes itself in onCreate is not started and resumed, as on a phone
            controller.start().postCreate(null).resume().visible();
        }
        return controller;
    }

    /** How long (ms, real time) the app's other threads stay quiet before the start goes on. */
    private static final long QUIET = 10;

    /**
     * Prints the screen that came to the top as a person sees it a moment later: the answers that
     * the app waits on from the network (the stand-in servers answer on threads of their own, in
     * real time) are in first.
     */
    private static void show(Activity screen, String how, PrintStream out) throws InterruptedException {
        settle(QUIET);
        out.println("== screen " + screen.getClass().getName() + how);
        printTexts(screen.getWindow().getDecorView(), out);
    }

    /**
     * Lets real time pass for work on other threads (the stand-in servers' answers and the app's
     * threads that wait on them), running on the main thread what they hand it, until no HTTP
     * request is under way and none has handed it anything for the given time (at most half a
     * second); the start's clock stands.
     */
    private static void settle(long quiet) throws InterruptedException {
        org.robolectric.shadows.ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
        long start = System.currentTimeMillis();
        // Goes on while the main looper had work less than quiet ms ago or an HTTP exchange is
        // under way, and stops after 500 ms of real time no matter what.
        for (long last = start; (System.currentTimeMillis() - last < quiet || asking())
                && System.currentTimeMillis() - start < 500; ) {
            Thread.sleep(5);
            if (!main.isIdle()) {
                main.idle();
                // Quiet is counted from the last time the main thread was handed work, not from
                // the start.
                last = System.currentTimeMillis();
            }
        }
    }

    /** Whether a thread is asking a server over HTTP, or a stand-in server answering one. */
    private static boolean asking() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // Only RUNNABLE threads count, so server threads parked in their pools do not keep
            // settle waiting; a thread blocked in a socket read reports RUNNABLE and does count.
            for (StackTraceElement frame : thread.getKey().getState() == Thread.State.RUNNABLE
                    ? thread.getValue() : new StackTraceElement[0]) {
                for (String http : new String[] {"sun.net.www.protocol.http.", "com.squareup.okhttp.internal.http.",
                        "org.apache.http.impl.", "sun.net.httpserver.ServerImpl$Exchange"}) {
                    if (frame.getClassName().startsWith(http)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void printTexts(View window, PrintStream out) {
        List<String> texts = new ArrayList<>();
        collectTexts(window, texts);
        for (String text : texts) {
            out.println("   " + text);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view attached to a window is skipped with all its children when no part of it is seen;
        // an unattached one, such as a toast's view, is not checked.
        if (view.getVisibility() != View.VISIBLE || (view.isAttachedToWindow() && !seen(view) && !webSeen(view))) {
            return;
        }
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            // A field shows its hint while it is empty; "[field]" alone when it has neither text
            // nor hint.
            CharSequence shown = field.length() > 0 ? field.getText() : field.getHint();
            texts.add(shown == null ? "[field]" : "[field] " + shown);
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (pictureWord(view) != null) {
            texts.add(pictureWord(view));
        } else if (view instanceof android.webkit.WebView) {
            texts.addAll(page((android.webkit.WebView) view));
        }
        // Counted after the view's own text, so the id marker below goes only to a clickable
        // control whose subtree showed nothing.
        int before = texts.size();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
        if (texts.size() == before && view.isClickable() && !(view instanceof TextView) && pictureWord(view) == null
                && idName(view) != null) {
            texts.add("[#" + idName(view) + "]"); // a control that shows no text: tap:#NAME taps it
        }
    }

    /**
     * A web view that its parent lays out: the host's stand-in for its browser engine never takes
     * the frame that it is given (its width and height stay 0), so it counts as seen when it is
     * shown and measured to a size.
     */
    private static boolean webSeen(View view) {
        return view instanceof android.webkit.WebView && view.isShown() && view.getMeasuredWidth() > 0
                && view.getMeasuredHeight() > 0;
    }

    /**
     * The text that the web view shows, line by line: the page that it was handed, or the app's
     * local page (file:///android_asset/...) that it loaded, its tags left out; a page from the
     * network shows as its address.
     */
    private static List<String> page(android.webkit.WebView web) {
        org.robolectric.shadows.ShadowWebView shadow = shadowOf(web);
        String url = shadow.getLastLoadedUrl();
        String html = shadow.getLastLoadDataWithBaseURL() != null ? shadow.getLastLoadDataWithBaseURL().data
                : shadow.getLastLoadData() != null ? shadow.getLastLoadData().data : null;
        List<String> lines = new ArrayList<>();
        if (html == null && url != null && url.startsWith("file:///android_asset/")) {
            try (java.util.Scanner page = new java.util.Scanner(
                    web.getContext().getAssets().open(url.substring(22)), "UTF-8")) {
                // \A matches only at the start of the input, so next() reads the whole asset.
                html = page.useDelimiter("\\A").next();
            } catch (java.io.IOException missing) {
                lines.add("[web page not available: " + url + "]");
            }
        }
        if (html == null) {
            // A missing asset gives only its "not available" line.
            if (url != null && lines.isEmpty()) {
                lines.add("[web page " + url + "]");
            }
            return lines;
        }
        // head, script and style elements are dropped with their content, in any case and across
        // lines, before the markup is turned into text.
        String text = android.text.Html.fromHtml(html.replaceAll("(?is)<(head|script|style)\\b.*?</\\1>", ""))
                .toString();
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    /** The phone's contacts: each of start.contacts a row of its name and number. */
    public static class PhoneBook extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                String[] args, String order) {
            // Every query returns all contacts, whatever uri, selection or order is asked for.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            String[] contacts = System.getProperty("start.contacts").split(";");
            for (int i = 0; i < contacts.length; i++) {
                String contact = contacts[i].trim();
                // The name is everything before the last space, so it may hold spaces; an entry
                // with no space throws.
                int space = contact.lastIndexOf(' ');
                Object[] row = new Object[projection.length];
                for (int column = 0; column < projection.length; column++) {
                    row[column] = projection[column].equals(android.provider.ContactsContract.Contacts.DISPLAY_NAME)
                            ? contact.substring(0, space)
                            : projection[column].equals(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER)
                                    ? contact.substring(space + 1) : (Object) i;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The steps that pass the first-run guide. */
    public static final String GUIDE = "swipe,tap:Try Now";

    @Test
    public void start() throws Exception {
        standin.cloud.CloudServer.start();
        try {
            // Default 10 s and the guide's steps; steps are split on commas, so a step cannot hold
            // one.
            launch(System.out, Duration.ofSeconds(Long.getLong("start.seconds", 10)),
                    System.getProperty("start.steps", GUIDE).split(","));
        } finally {
            standin.cloud.CloudServer.stop();
        }
    }
}
