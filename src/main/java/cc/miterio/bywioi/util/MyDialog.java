package cc.miterio.bywioi.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The waiting dialog: a spinner over the screen while a request runs.
 */
public class MyDialog {

	public static Dialog getMyDialog(Context context) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(new ProgressBar(context));
		Window window = dialog.getWindow();
		if (window != null) {
			// A transparent window background leaves only the spinner visible, without the
			// dialog's frame.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// A touch outside does not close it; the back key still can, as it stays cancelable.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** Shows the dialog unless its screen is closing. */
	public static void show(Context context, Dialog dialog) {
		// A null dialog, or one already showing, is left alone, so repeated calls never stack a
		// second window.
		if (dialog == null || dialog.isShowing()) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		// show() can still fail if the window has gone; the failure is only printed.
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
