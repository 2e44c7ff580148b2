/*
 * Groups the line data sets of one chart and caches the smallest and largest x and y over all
 * their points, so drawing code can scale its axes without scanning the points itself.
 */
package cc.miterio.bywioi.view.charting.data;

import java.util.List;

import cc.miterio.bywioi.view.charting.interfaces.datasets.ILineDataSet;

/**
 * The lines of a chart, with the range of their points.
 */
public class LineData {

	private final List<ILineDataSet> dataSets;
	private boolean drawValues = true;
	private float xMin, xMax, yMin, yMax;

	public LineData(List<ILineDataSet> dataSets) {
		// The list is kept as given, so later changes to it show up in the set count at once, but
		// the cached range only after notifyDataChanged.
		this.dataSets = dataSets;
		notifyDataChanged();
	}

	public int getDataSetCount() {
		return dataSets.size();
	}

	public ILineDataSet getDataSetByIndex(int index) {
		return dataSets.get(index);
	}

	public void setDrawValues(boolean drawValues) {
		this.drawValues = drawValues;
	}

	public boolean isDrawValues() {
		return drawValues;
	}

	/** Works out the range of the points again, after they changed. */
	public void notifyDataChanged() {
		// With no points at all the minimums stay at Float.MAX_VALUE and the maximums at
		// -Float.MAX_VALUE, so a minimum above its maximum means there is nothing to draw.
		xMin = yMin = Float.MAX_VALUE;
		xMax = yMax = -Float.MAX_VALUE;
		for (ILineDataSet set : dataSets) {
			for (Entry e : set.getValues()) {
				// For points (1,5) and (3,-2) this gives x from 1 to 3 and y from -2 to 5.
				xMin = Math.min(xMin, e.getX());
				xMax = Math.max(xMax, e.getX());
				yMin = Math.min(yMin, e.getY());
				yMax = Math.max(yMax, e.getY());
			}
		}
	}

	public float getXMin() {
		return xMin;
	}

	public float getXMax() {
		return xMax;
	}

	public float getYMin() {
		return yMin;
	}

	public float getYMax() {
		return yMax;
	}
}
