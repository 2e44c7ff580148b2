package cc.miterio.bywioi.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Confirmation dialogs: a title, a message, a confirm and a cancel button.
 */
public class DialogUtil {

	public static AlertDialog showConfirm(Context context, String title, String message,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		return showConfirm(context, title, message, context.getString(android.R.string.ok), okListener,
				context.getString(android.R.string.cancel), cancelListener);
	}

	public static AlertDialog showConfirm(Context context, String title, String message, String okText,
			DialogInterface.OnClickListener okListener, String cancelText,
			DialogInterface.OnClickListener cancelListener) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(okText, okListener).setNegativeButton(cancelText, cancelListener).create();
		dialog.show();
		return dialog;
	}
}
