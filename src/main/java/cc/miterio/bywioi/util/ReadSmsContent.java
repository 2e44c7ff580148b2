package cc.miterio.bywioi.util;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the text messages and puts the verification code of a newly received one (its first
 * run of 4 to 6 digits) into the code field.
 */
public class ReadSmsContent extends ContentObserver {

	/**
	 * The lookarounds stop part of a longer number from matching: "1234567" gives nothing, "code
	 * 123456." gives 123456.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

	private final Activity activity;
	private final EditText codeView;
	private long lastId = -1;

	public ReadSmsContent(Handler handler, Activity activity, EditText codeView) {
		super(handler);
		this.activity = activity;
		this.codeView = codeView;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "_id", "body" }, null, null, "_id desc");
			if (cursor == null || !cursor.moveToFirst()) {
				return;
			}
			long id = cursor.getLong(0);
			// onChange can fire more than once for one message; each id is handled only once.
			if (id == lastId) {
				return;
			}
			lastId = id;
			String body = cursor.getString(1);
			Matcher m = CODE.matcher(body == null ? "" : body);
			if (m.find() && codeView != null) {
				codeView.setText(m.group(1));
				// Puts the cursor after the code.
				codeView.setSelection(m.group(1).length());
			}
		} catch (Exception e) {
			// no permission or no messages: nothing to fill in
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
