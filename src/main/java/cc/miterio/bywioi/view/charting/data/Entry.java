/*
 * One immutable chart point with an x and a y value.
 */
package cc.miterio.bywioi.view.charting.data;

/**
 * One point of a chart.
 */
public class Entry {

	private final float x;
	private final float y;

	public Entry(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
