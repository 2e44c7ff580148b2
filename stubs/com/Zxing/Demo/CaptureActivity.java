/*
 * Stand-in for the QR scan screen that the app's scan screens extend. The camera scanner is a
 * device this build does not drive, so the screen decodes nothing by itself: onCreate calls
 * reSetContentView, whose default shows a plain notice and which the subclasses follow with their
 * own layout; refresh (scan again) has no scan to restart. A decoded code given to handleDecode is
 * by default returned to the caller under "id" (the name its callers read) with RESULT_OK, and
 * the screen closes.
 */
package com.Zxing.Demo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.google.zxing.Result;

public class CaptureActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		reSetContentView(savedInstanceState);
	}

	/** Sets the screen's content; subclasses call this first and then set their own layout. */
	protected void reSetContentView(Bundle savedInstanceState) {
		TextView notice = new TextView(this);
		notice.setGravity(Gravity.CENTER);
		notice.setText("Camera scanning is not available");
		setContentView(notice);
	}

	/** Scans again after a code that was not wanted. */
	public void refresh() {
	}

	/** Returns the code's text to the caller under "id" and closes the screen. */
	public void handleDecode(Result result, Bitmap barcode) {
		Intent data = new Intent();
		data.putExtra("id", result.getText());
		setResult(RESULT_OK, data);
		finish();
	}
}
