package cc.miterio.bywioi.view.charting.components;

/**
 * A part of a chart that can be shown or hidden (an axis, the legend, the description).
 */
public class ComponentBase {

	/**
	 * Every component starts enabled until setEnabled(false) is called.
	 */
	protected boolean mEnabled = true;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}
}
