/*
 * Stand-in for the spinner-wheel widget's adapter: the number of items and the text of each.
 */
package antistatic.spinnerwheel.adapters;

public interface WheelViewAdapter {
	int getItemsCount();

	CharSequence getItemText(int index);
}
