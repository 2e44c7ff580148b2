/*
 * Builds a vertical, centered, clickable layout with an image view above a text view, both
 * wrap-content, and exposes setters that pass straight through to them. The text can be given as a
 * string or as a string resource.
 */
package cc.miterio.bywioi.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A remote's key: a picture above its name.
 */
public class CustomImageTextView extends LinearLayout {

	private final ImageView imageView;
	private final TextView textView;

	public CustomImageTextView(Context context) {
		this(context, null);
	}

	public CustomImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Clickable, so the whole key takes presses and click listeners, not just its children.
		setClickable(true);
		imageView = new ImageView(context);
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setImgResource(int resId) {
		imageView.setImageResource(resId);
	}

	public void setText(CharSequence text) {
		textView.setText(text);
	}

	public void setText(int resId) {
		textView.setText(resId);
	}
}
