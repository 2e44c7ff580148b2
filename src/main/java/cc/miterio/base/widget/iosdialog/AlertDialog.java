/*
 * Message box built in code. builder must run first: it creates every view and the dialog, and all
 * setters write into those views. Buttons start hidden and each setter reveals its own, and the
 * visible ones share the row equally. Whether setMsg fills the message or the text field depends
 * on the input mode set before it, so setInputMode must come first.
 */
package cc.miterio.base.widget.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Centred message box with a title, a message (or, in input mode, a text field) and up to three
 * buttons. Cancel and the neutral button close the box after their listener; OK runs only its
 * listener, which closes the box when it is done with it.
 */
public class AlertDialog {

	private final Context context;
	private Dialog dialog;
	private TextView titleView;
	private TextView msgView;
	private EditText inputView;
	private TextView negButton;
	private TextView neutralButton;
	private TextView posButton;
	private boolean inputMode;

	public AlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * Truncates, so e.g. 12 dp at density 1.5 gives 18 px.
	 */
	private int dp(int value) {
		return (int) (value * context.getResources().getDisplayMetrics().density);
	}

	private TextView button() {
		TextView button = new TextView(context);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(0xFF037BFF);
		button.setTextSize(16);
		button.setPadding(0, dp(12), 0, dp(12));
		// Hidden until a setter gives it a text; a hidden button takes no room in the row.
		button.setVisibility(View.GONE);
		return button;
	}

	public AlertDialog builder() {
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setPadding(0, dp(16), 0, 0);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(8));
		// A white card with 8 dp rounded corners; the transparent window background set below lets
		// the corners show.
		box.setBackgroundDrawable(bg);

		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(18);
		titleView.setVisibility(View.GONE);
		box.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		msgView = new TextView(context);
		msgView.setGravity(Gravity.CENTER);
		msgView.setTextColor(Color.DKGRAY);
		msgView.setTextSize(15);
		msgView.setPadding(dp(16), dp(8), dp(16), dp(16));
		box.addView(msgView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		inputView = new EditText(context);
		inputView.setSingleLine(true);
		inputView.setVisibility(View.GONE);
		LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		inputParams.setMargins(dp(16), dp(8), dp(16), dp(16));
		box.addView(inputView, inputParams);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		negButton = button();
		neutralButton = button();
		posButton = button();
		// Each button weighs 1 with width 0, so visible buttons split the row equally; the copies
		// give each its own params.
		LinearLayout.LayoutParams weight = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(negButton, weight);
		buttons.addView(neutralButton, new LinearLayout.LayoutParams(weight));
		buttons.addView(posButton, new LinearLayout.LayoutParams(weight));
		box.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The box is 80% of the screen's width; e.g. 1080 px gives 864.
		dialog.setContentView(box, new ViewGroup.LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawableResource(android.R.color.transparent);
		}
		return this;
	}

	public AlertDialog setTitle(String title) {
		titleView.setText(title);
		// A null or empty title hides the title line.
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		return this;
	}

	/** The message; in input mode, the text the field starts with. */
	public AlertDialog setMsg(String msg) {
		// Uses the mode at the time of the call: text set before setInputMode(true) goes to the
		// message line, not the field.
		if (inputMode) {
			inputView.setText(msg);
			// Puts the cursor after the starting text.
			inputView.setSelection(inputView.getText().length());
		} else {
			msgView.setText(msg);
		}
		return this;
	}

	/** A text field in place of the message. */
	public AlertDialog setInputMode(boolean inputMode) {
		this.inputMode = inputMode;
		inputView.setVisibility(inputMode ? View.VISIBLE : View.GONE);
		msgView.setVisibility(inputMode ? View.GONE : View.VISIBLE);
		return this;
	}

	public String getInputText() {
		// Gives "" if builder has not run yet.
		return inputView != null ? inputView.getText().toString() : "";
	}

	/** 0 centres the message, 1 puts it at the start. */
	public AlertDialog setMsgTextPosition(int position) {
		// Any value other than 1 centres the text.
		msgView.setGravity(position == 1 ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
		return this;
	}

	/** 0 centres the input, 1 puts it at the start. */
	public AlertDialog setInputTextPosition(int position) {
		inputView.setGravity(position == 1 ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
		return this;
	}

	public AlertDialog setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	public AlertDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		posButton.setText(text);
		posButton.setVisibility(View.VISIBLE);
		// No dismiss here: the listener decides when to close, e.g. after checking the input text.
		posButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return this;
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		closingButton(negButton, text, listener);
		return this;
	}

	public AlertDialog setNeutralButton(String text, final View.OnClickListener listener) {
		closingButton(neutralButton, text, listener);
		return this;
	}

	private void closingButton(TextView button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// Closes after the listener, so the listener can still read the input text.
				dismiss();
			}
		});
	}

	public void show() {
		// Ignored before builder or when already showing, so calling it twice opens one box.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
