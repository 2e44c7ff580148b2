/*
 * Dialog with a spinner over a text line, its layout built in code when the dialog is first
 * created.
 */
package cc.miterio.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Waiting box: a spinner over a line of text.
 */
public class LoadingDialog extends Dialog {

	private final String message;

	public LoadingDialog(Context context, int theme, String message) {
		super(context, theme);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, hence before setContentView
		// below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 16 dp in pixels, truncated; e.g. density 3 gives 48.
		int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
		LinearLayout box = new LinearLayout(getContext());
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.setPadding(pad, pad, pad, pad);
		// Black with alpha 0xCC, so the screen behind shows through a little.
		box.setBackgroundColor(0xCC000000);
		box.addView(new ProgressBar(getContext()));
		TextView messageView = new TextView(getContext());
		messageView.setTextColor(Color.WHITE);
		messageView.setText(message);
		box.addView(messageView);
		setContentView(box);
	}
}
