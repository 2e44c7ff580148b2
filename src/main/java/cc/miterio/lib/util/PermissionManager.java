/*
 * request checks each permission; when none is missing, or below API 23 where runtime requests do
 * not exist, it builds results from the current grants and reports at once. Otherwise it adds a
 * headless RequestFragment that asks the system and passes the grant results to report. report
 * sorts each permission into granted, denied or never-ask and calls the listener per permission or
 * once for all. The fragment holds listener, mode and names in plain fields, so one recreated by
 * the system has none and asks nothing.
 */
package cc.miterio.lib.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests with one callback per result. requestEach reports each permission
 * by itself; requestEachCombined reports once for all of them, their names joined by ", ":
 * granted when all are, denied when one is denied and may be asked again, never-ask when every
 * denied one was refused for good.
 */
public class PermissionManager {

	public interface PermissionListener {
		void onGranted(String permissionName);

		void onDenied(String permissionName);

		void onDeniedWithNeverAsk(String permissionName);
	}

	/**
	 * Prefix of each fragment tag; the nanoTime suffix keeps overlapping requests apart.
	 */
	private static final String TAG = "cc.miterio.lib.util.PermissionManager";
	/**
	 * Results carrying any other request code are ignored.
	 */
	private static final int REQUEST_CODE = 0x5e31;

	public static void requestEach(Activity activity, PermissionListener listener, String... permissions) {
		request(activity, listener, false, permissions);
	}

	public static void requestEachCombined(Activity activity, PermissionListener listener, String... permissions) {
		request(activity, listener, true, permissions);
	}

	private static void request(Activity activity, PermissionListener listener, boolean combined, String[] permissions) {
		// Null or empty input, or no listener, ends the call with no callback.
		if (permissions == null || permissions.length == 0 || listener == null) {
			return;
		}
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		// Below API 23 a missing permission is reported as denied, never as never-ask, since
		// report checks the API level too.
		if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			int[] results = new int[permissions.length];
			for (int i = 0; i < permissions.length; i++) {
				results[i] = missing.contains(permissions[i]) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
			}
			report(activity, listener, combined, permissions, results);
			return;
		}
		RequestFragment fragment = new RequestFragment();
		fragment.listener = listener;
		fragment.combined = combined;
		fragment.permissions = permissions;
		FragmentManager fm = activity.getFragmentManager();
		// commitAllowingStateLoss lets a request go out after the activity saved its state;
		// executePendingTransactions runs the fragment's onCreate, and so the request, right away.
		fm.beginTransaction().add(fragment, TAG + System.nanoTime()).commitAllowingStateLoss();
		fm.executePendingTransactions();
	}

	private static void report(Activity activity, PermissionListener listener, boolean combined, String[] permissions, int[] results) {
		List<String> granted = new ArrayList<String>();
		List<String> denied = new ArrayList<String>();
		List<String> neverAsk = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			String permission = permissions[i];
			// An empty or short result array, as after an interrupted request, counts the
			// uncovered permissions as not granted.
			boolean ok = i < results.length && results[i] == PackageManager.PERMISSION_GRANTED;
			if (ok) {
				granted.add(permission);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !activity.shouldShowRequestPermissionRationale(permission)) {
				neverAsk.add(permission);
			} else {
				denied.add(permission);
			}
		}
		if (combined) {
			// All names go in, granted ones too: CAMERA granted and RECORD_AUDIO refused for good
			// gives one onDeniedWithNeverAsk with both names.
			String names = TextUtils.join(", ", permissions);
			if (denied.isEmpty() && neverAsk.isEmpty()) {
				listener.onGranted(names);
			} else if (!denied.isEmpty()) {
				listener.onDenied(names);
			} else {
				listener.onDeniedWithNeverAsk(names);
			}
			return;
		}
		// Follows the given order; a permission listed twice is reported twice.
		for (String permission : permissions) {
			if (granted.contains(permission)) {
				listener.onGranted(permission);
			} else if (denied.contains(permission)) {
				listener.onDenied(permission);
			} else {
				listener.onDeniedWithNeverAsk(permission);
			}
		}
	}

	/** Headless fragment that asks for the permissions and hands the answer on. */
	public static class RequestFragment extends Fragment {
		PermissionListener listener;
		boolean combined;
		String[] permissions;

		@Override
		public void onCreate(android.os.Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (permissions != null) {
				// Recreated fragments have null permissions and do not ask.
				requestPermissions(permissions, REQUEST_CODE);
			}
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
			if (requestCode != REQUEST_CODE || listener == null) {
				return;
			}
			Activity activity = getActivity();
			if (activity != null) {
				report(activity, listener, combined, permissions, grantResults);
				// The fragment removes itself once the answer has been reported.
				activity.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			}
			// Cleared so a repeated result reaches no listener.
			listener = null;
		}
	}
}
