/*
 * Runs PermissionManager.requestEach and requestEachCombined on a Robolectric activity and records
 * each listener callback as text. The answer helper plays the person's reply. It finds the one
 * fragment the request added and reads the names and request code from the intent the system's
 * dialog was started with. It then hands them to that fragment with chosen results. The rationale
 * helper sets what the package manager reports for showing a rationale, and that decides between a
 * plain denial and a never-ask one.
 */
package cc.miterio.lib.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The answer to a request for several permissions: each one's, or one for them all, as the
 * person answered the system's question.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;

    private Activity activity;
    /**
     * Callbacks are kept in arrival order and compared through List.toString. A combined answer
     * arrives as one entry whose names are joined by ", ", so "[granted A, B]" is a single
     * callback.
     */
    private final List<String> answers = new ArrayList<String>();
    private final PermissionManager.PermissionListener listener = new PermissionManager.PermissionListener() {
        @Override
        public void onGranted(String permissionName) {
            answers.add("granted " + permissionName);
        }

        @Override
        public void onDenied(String permissionName) {
            answers.add("denied " + permissionName);
        }

        @Override
        public void onDeniedWithNeverAsk(String permissionName) {
            answers.add("never " + permissionName);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The person's answer to the question the request put. */
    private void answer(int... results) {
        List<Fragment> asking = activity.getFragmentManager().getFragments();
        // A request that must ask adds exactly one fragment, and the reply has to go to that
        // fragment.
        assertEquals(1, asking.size());
        // the system's question is a screen started for its result
        org.robolectric.shadows.ShadowActivity.IntentForResult question =
                shadowOf(activity).getNextStartedActivityForResult();
        // The names are taken from the started intent so the fragment gets back exactly the list
        // and order it asked for; the results array must follow that order.
        String[] asked = question.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        asking.get(0).onRequestPermissionsResult(question.requestCode, asked, results);
    }

    private void rationale(String permission, boolean show) {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, show);
    }

    @Test
    public void permissionsHeldAlreadyAreGrantedWithoutAsking() {
        shadowOf(activity).grantPermissions(CAMERA, AUDIO);
        PermissionManager.requestEachCombined(activity, listener, CAMERA, AUDIO);
        assertEquals("[granted " + CAMERA + ", " + AUDIO + "]", answers.toString());
        // When every permission is already held, no fragment is added and no dialog is started.
        assertEquals(0, activity.getFragmentManager().getFragments().size());
    }

    @Test
    public void theCombinedAnswerIsDeniedWhileOneMayBeAskedAgain() {
        rationale(CAMERA, false);
        rationale(AUDIO, true);
        PermissionManager.requestEachCombined(activity, listener, CAMERA, AUDIO);
        // AUDIO can still be asked again (its rationale is true), so the single combined answer is
        // a plain denial for both.
        answer(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        assertEquals("[denied " + CAMERA + ", " + AUDIO + "]", answers.toString());

        answers.clear();
        rationale(AUDIO, false);
        PermissionManager.requestEachCombined(activity, listener, CAMERA, AUDIO);
        // With no rationale left for either, the combined answer is never-ask even though CAMERA
        // itself was granted.
        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertEquals("[never " + CAMERA + ", " + AUDIO + "]", answers.toString());
    }

    @Test
    public void eachPermissionIsAnsweredByItselfWhenAskedOneByOne() {
        rationale(AUDIO, true);
        PermissionManager.requestEach(activity, listener, CAMERA, AUDIO);
        // Asked one by one, each permission gets its own callback in request order: CAMERA
        // granted, and AUDIO, which has a rationale, denied.
        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertEquals("[granted " + CAMERA + ", denied " + AUDIO + "]", answers.toString());
    }
}
