package cc.miterio.bywioi.adapter;

import android.content.Context;

import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

/**
 * The numbers from min to max on a wheel (how many rooms of a kind).
 */
public class CustomNumericWheelAdapter extends NumericWheelAdapter {

	/**
	 * Adds nothing to NumericWheelAdapter; min and max are passed through as given.
	 */
	public CustomNumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context, minValue, maxValue);
	}
}
