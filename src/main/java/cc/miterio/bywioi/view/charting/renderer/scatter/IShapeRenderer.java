package cc.miterio.bywioi.view.charting.renderer.scatter;

import android.graphics.Canvas;
import android.graphics.Paint;

import cc.miterio.bywioi.view.charting.interfaces.datasets.IScatterDataSet;
import cc.miterio.bywioi.view.charting.utils.ViewPortHandler;

/**
 * Draws one scatter point shape at a given pixel position, styled by the paint passed in.
 */
public interface IShapeRenderer {

    /**
     * Renders the provided ScatterDataSet with a shape.
     *
     * @param c         Canvas object for drawing the shape
     * @param dataSet   The DataSet to be drawn
     * @param viewPortHandler Contains information about the current state of the view
     * @param posX      Position to draw the shape at on the x-axis
     * @param posY      Position to draw the shape at on the y-axis
     * @param renderPaint Paint object used for styling and drawing
     */
    void renderShape(Canvas c, IScatterDataSet dataSet, ViewPortHandler viewPortHandler,
                     float posX, float posY, Paint renderPaint);
}
