package cc.miterio.bywioi.view.charting.interfaces.datasets;

import android.graphics.drawable.Drawable;

import java.util.List;

import cc.miterio.bywioi.view.charting.data.Entry;

/**
 * A data set drawn as a line: its points and how the line, its points and the area under it
 * look.
 */
public interface ILineDataSet {

	/**
	 * LineChart closes its fill under the first and last entries, so list order sets the fill's
	 * edges.
	 */
	List<Entry> getValues();

	int getColor();

	int getCircleColor();

	float getLineWidth();

	float getCircleRadius();

	boolean isDrawCircleHole();

	boolean isDrawFilled();

	Drawable getFillDrawable();

	int getFillColor();
}
