/*
 * Shows one dialog per context, holding a spinner and a line of text. Loading calls keep it up,
 * while result calls hide the spinner and close it after 1500 ms. getInstance hands out the same
 * object for a context while that object is still reachable, build creates the dialog on first
 * use, and show fills and opens it. Every show and dismiss first cancels a pending auto-close, so
 * a newer message is not closed by an older timer.
 */
package cc.miterio.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Progress and result box of a screen: showLoading keeps a spinner with its text up until
 * dismiss; showSuccess, showInfo and showError show their text and close by themselves after a
 * moment. One box per context.
 */
public class ProgressUtils {

	private static final long RESULT_SHOW_MS = 1500;
	/**
	 * Keys are held weakly and values are weak references, so this map keeps neither the context
	 * nor the instance alive; a new instance is made once the old one has been collected.
	 */
	private static final Map<Context, WeakReference<ProgressUtils>> INSTANCES = new WeakHashMap<Context, WeakReference<ProgressUtils>>();

	private final Context context;
	/**
	 * Bound to the main looper, so the auto-close runs on the UI thread whichever thread posted
	 * it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Dialog dialog;
	private ProgressBar progressBar;
	private TextView textView;
	private final Runnable autoDismiss = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	private ProgressUtils(Context context) {
		this.context = context;
	}

	public static synchronized ProgressUtils getInstance(Context context) {
		WeakReference<ProgressUtils> ref = INSTANCES.get(context);
		ProgressUtils utils = ref == null ? null : ref.get();
		if (utils == null) {
			utils = new ProgressUtils(context);
			INSTANCES.put(context, new WeakReference<ProgressUtils>(utils));
		}
		return utils;
	}

	private void build() {
		// The views are built once and reused by every later show on this context.
		if (dialog != null) {
			return;
		}
		// 16 dp of padding in pixels; at density 3.0 that is 48, and the corners get half of it,
		// 24.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.setPadding(pad, pad, pad, pad);
		// the shown window keeps this instance reachable until it goes away
		box.setTag(this);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(pad / 2f);
		box.setBackgroundDrawable(bg);
		progressBar = new ProgressBar(context);
		box.addView(progressBar);
		textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		box.addView(textView);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(box);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawableResource(android.R.color.transparent);
		}
	}

	private void show(String text, boolean loading) {
		// A finishing activity's window can no longer show a dialog, so nothing is built or shown
		// then.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		build();
		// Cancels the close of an earlier result, so a loading call right after showSuccess stays
		// up; a second result call restarts the full 1500 ms.
		handler.removeCallbacks(autoDismiss);
		progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		textView.setText(text);
		// Null or empty text hides the line, leaving the spinner alone for a loading call.
		textView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
		// When a message is already up, the new one just replaces its content.
		if (!dialog.isShowing()) {
			dialog.show();
		}
		if (!loading) {
			handler.postDelayed(autoDismiss, RESULT_SHOW_MS);
		}
	}

	public void showLoading(String text) {
		show(text, true);
	}

	public void showLoading(int resId) {
		showLoading(context.getString(resId));
	}

	public void showSuccess(String text) {
		show(text, false);
	}

	public void showInfo(String text) {
		show(text, false);
	}

	public void showError(String text) {
		show(text, false);
	}

	public void showError(int resId) {
		showError(context.getString(resId));
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		// Cancelled first, so a manual dismiss leaves no timer that would close a later box.
		handler.removeCallbacks(autoDismiss);
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// the window went with its activity
			}
		}
	}
}
