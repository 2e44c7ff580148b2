/*
 * Stand-in for the spinner-wheel widget's change listener: called each time the wheel's current
 * item changes, with the old and the new item index.
 */
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {
	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
