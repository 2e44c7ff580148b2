package cc.miterio.base.autolayout.attr;

import android.view.View;

/**
 * A size written for a design screen, set on a view after scaling. baseWidth / baseHeight hold
 * the attribute's flag when it scales by width / height; with neither set, defaultBaseWidth
 * decides.
 */
public abstract class AutoAttr {

	protected int pxVal;
	protected int baseWidth;
	protected int baseHeight;

	public AutoAttr(int pxVal, int baseWidth, int baseHeight) {
		this.pxVal = pxVal;
		this.baseWidth = baseWidth;
		this.baseHeight = baseHeight;
	}

	/**
	 * The attribute's flag, in the same form as baseWidth and baseHeight.
	 */
	protected abstract int attrVal();

	protected abstract boolean defaultBaseWidth();

	/**
	 * Receives the value after scaling and sets it on the view.
	 */
	protected abstract void execute(View view, int val);
}
