package cc.miterio.bywioi.view.charting.components;

/**
 * A vertical axis.
 */
public class YAxis extends AxisBase {

	/**
	 * Both flags start false. mDrawLimitLinesBehindData has a setter but no getter.
	 */
	private boolean mDrawZeroLine;
	private boolean mDrawLimitLinesBehindData;

	/** Limit lines are not used: there are none to remove. */
	public void removeAllLimitLines() {
	}

	public void setDrawZeroLine(boolean draw) {
		mDrawZeroLine = draw;
	}

	public boolean isDrawZeroLineEnabled() {
		return mDrawZeroLine;
	}

	public void setDrawLimitLinesBehindData(boolean behind) {
		mDrawLimitLinesBehindData = behind;
	}
}
