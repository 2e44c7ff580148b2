package cc.miterio.bywioi.view.charting.utils;

import android.graphics.RectF;

/**
 * The drawing area of a chart inside its view: the view's size less the offsets for the axis
 * labels.
 */
public class ViewPortHandler {

	protected final RectF mContentRect = new RectF();

	/** Sets the area from the view's size and the offsets on each side. */
	public void setChartDimens(float width, float height, float left, float top, float right, float bottom) {
		// right and bottom are margins, not coordinates. Example: width 400 with left 64 and right
		// 16 gives a rect from 64 to 384.
		mContentRect.set(left, top, width - right, height - bottom);
	}

	public RectF getContentRect() {
		return mContentRect;
	}
}
