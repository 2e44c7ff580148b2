/*
 * Adds to an axis the side of the chart it is drawn on, top by default.
 */
package cc.miterio.bywioi.view.charting.components;

/**
 * The horizontal axis.
 */
public class XAxis extends AxisBase {

	public enum XAxisPosition {
		TOP, BOTTOM
	}

	private XAxisPosition mPosition = XAxisPosition.TOP;

	public void setPosition(XAxisPosition position) {
		mPosition = position;
	}

	public XAxisPosition getPosition() {
		return mPosition;
	}
}
