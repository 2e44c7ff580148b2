/*
 * Stand-in for the spinner-wheel widget's vertical wheel, as placed in layouts: a wheel whose rows
 * run top to bottom and that is dragged up and down (see AbstractWheel and AbstractWheelView).
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

public class WheelVerticalView extends AbstractWheelView {

	public WheelVerticalView(Context context) {
		this(context, null);
	}

	public WheelVerticalView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
