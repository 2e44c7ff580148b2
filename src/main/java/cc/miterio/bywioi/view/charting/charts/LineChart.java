/*
 * onDraw draws everything from the axis objects and the data. Margins of 32 dp and 8 dp leave room
 * for the labels, and the grid and labels come from the axis ranges and label counts. Each data
 * set then becomes a path, optionally filled below, with a dot on each point. onTouchEvent turns
 * horizontal drags into xOffset, the only state it shares with onDraw, which shifts the visible x
 * window. Axis changes show on the next redraw, which setData and notifyDataSetChanged request.
 */
package cc.miterio.bywioi.view.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import cc.miterio.bywioi.view.charting.components.Description;
import cc.miterio.bywioi.view.charting.components.Legend;
import cc.miterio.bywioi.view.charting.components.XAxis;
import cc.miterio.bywioi.view.charting.components.YAxis;
import cc.miterio.bywioi.view.charting.data.Entry;
import cc.miterio.bywioi.view.charting.data.LineData;
import cc.miterio.bywioi.view.charting.interfaces.datasets.ILineDataSet;
import cc.miterio.bywioi.view.charting.utils.ViewPortHandler;

/**
 * A line chart: grid and labels of the fixed axis ranges, the lines of its data, the area under
 * them filled when the set says so. At most visibleXRange x units show at once; with dragging on,
 * a horizontal drag moves along the x axis.
 */
public class LineChart extends View {

	private final Description description = new Description();
	private final Legend legend = new Legend();
	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	private final ViewPortHandler viewPortHandler = new ViewPortHandler();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LineData data;
	private boolean touchEnabled = true;
	private boolean dragEnabled = true;
	private boolean scaleEnabled = true;
	private boolean pinchZoom;
	private boolean highlightPerDrag = true;
	/**
	 * Unbounded by default, so the whole axis range shows.
	 */
	private float visibleXRange = Float.MAX_VALUE;
	/**
	 * How far, in x units, the window has been dragged past the axis minimum. It is kept between 0
	 * and the hidden part of the axis.
	 */
	private float xOffset;
	private float lastTouchX;

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Description getDescription() {
		return description;
	}

	public Legend getLegend() {
		return legend;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		scaleEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		pinchZoom = enabled;
	}

	public void setHighlightPerDragEnabled(boolean enabled) {
		highlightPerDrag = enabled;
	}

	public LineData getData() {
		return data;
	}

	public void setData(LineData data) {
		this.data = data;
		notifyDataSetChanged();
	}

	/** Shows at most this many x units at once. */
	public void setVisibleXRangeMaximum(float range) {
		visibleXRange = range;
		invalidate();
	}

	/** Draws again after the data changed. */
	public void notifyDataSetChanged() {
		invalidate();
	}

	private float visibleSpan() {
		// For an axis from 0 to 24 with range 6 this gives 6, and with no maximum set it gives the
		// full 24.
		return Math.min(visibleXRange, xAxis.getAxisMaximum() - xAxis.getAxisMinimum());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled || !dragEnabled) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = event.getX();
			// The down event must be claimed for the view to receive the moves that follow.
			return true;
		case MotionEvent.ACTION_MOVE:
			RectF area = viewPortHandler.getContentRect();
			// Converts pixels to x units: a span of 6 on a 300 px area gives 0.02 units per pixel.
			// The max(1) avoids dividing by zero when the area has no width.
			float unitsPerPixel = visibleSpan() / Math.max(1f, area.width());
			float maxOffset = Math.max(0, xAxis.getAxisMaximum() - xAxis.getAxisMinimum() - visibleSpan());
			// Dragging right lowers the offset to show earlier x values. A 50 px drag right at
			// 0.02 units per pixel moves it back by 1, clamped to 0..maxOffset, which is 18 for an
			// axis from 0 to 24 with a span of 6.
			xOffset = Math.max(0, Math.min(maxOffset, xOffset - (event.getX() - lastTouchX) * unitsPerPixel));
			lastTouchX = event.getX();
			invalidate();
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float offset = 32 * density;
		viewPortHandler.setChartDimens(getWidth(), getHeight(), offset, 8 * density, 8 * density, offset);
		RectF area = viewPortHandler.getContentRect();
		float xMin = xAxis.getAxisMinimum() + xOffset;
		// The floors of 1e-6 keep the divisions below finite when an axis minimum equals its
		// maximum.
		float xSpan = Math.max(visibleSpan(), 1e-6f);
		// The y mapping and the y labels follow the left axis only.
		float yMin = axisLeft.getAxisMinimum();
		float ySpan = Math.max(axisLeft.getAxisMaximum() - yMin, 1e-6f);
		paint.setTextSize(9 * density);
		// grid and labels
		paint.setStrokeWidth(1f);
		int yLabels = axisLeft.getLabelCount();
		for (int i = 0; i < yLabels; i++) {
			// Label i sits i/(n-1) of the way up, so 5 labels over 0..100 read 0, 25, 50, 75, 100
			// from bottom to top.
			float y = area.bottom - area.height() * i / (yLabels - 1);
			paint.setColor(axisLeft.getGridColor());
			canvas.drawLine(area.left, y, area.right, y, paint);
			paint.setColor(axisLeft.getTextColor());
			String label = axisLeft.getValueFormatter().getFormattedValue(yMin + ySpan * i / (yLabels - 1));
			canvas.drawText(label, area.left - paint.measureText(label) - 2 * density, y, paint);
		}
		int xLabels = xAxis.getLabelCount();
		for (int i = 0; i < xLabels; i++) {
			float x = area.left + area.width() * i / (xLabels - 1);
			paint.setColor(xAxis.getGridColor());
			canvas.drawLine(x, area.top, x, area.bottom, paint);
			paint.setColor(xAxis.getTextColor());
			// The x labels start at xMin, which includes the drag offset, so they scroll with the
			// data.
			String label = xAxis.getValueFormatter().getFormattedValue(xMin + xSpan * i / (xLabels - 1));
			// BOTTOM puts the labels under the area, and any other position puts them above its
			// top.
			float ty = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? area.bottom + paint.getTextSize() + 2 * density
					: area.top - 2 * density;
			canvas.drawText(label, x - paint.measureText(label) / 2, ty, paint);
		}
		// The axis lines are drawn after the grid so they lie over it.
		paint.setColor(xAxis.getAxisLineColor());
		canvas.drawLine(area.left, area.bottom, area.right, area.bottom, paint);
		paint.setColor(axisLeft.getAxisLineColor());
		canvas.drawLine(area.left, area.top, area.left, area.bottom, paint);
		// Without data the grid and labels still show.
		if (data == null) {
			return;
		}
		canvas.save();
		// Clipping cuts off points dragged outside the window so they are not drawn over the
		// labels.
		canvas.clipRect(area);
		for (int s = 0; s < data.getDataSetCount(); s++) {
			ILineDataSet set = data.getDataSetByIndex(s);
			List<Entry> values = set.getValues();
			// Empty sets are skipped because the path and the fill need a first and a last point.
			if (values.isEmpty()) {
				continue;
			}
			Path line = new Path();
			for (int i = 0; i < values.size(); i++) {
				// For example, with xMin 6, a span of 6 and a width of 300, an entry at x 9 lands
				// 150 px right of the left edge.
				float px = area.left + (values.get(i).getX() - xMin) / xSpan * area.width();
				float py = area.bottom - (values.get(i).getY() - yMin) / ySpan * area.height();
				if (i == 0) {
					line.moveTo(px, py);
				} else {
					line.lineTo(px, py);
				}
			}
			if (set.isDrawFilled()) {
				// The fill closes the line down to the bottom edge below the last and first
				// points, then clips to that shape. The drawable, bounded to the whole area, or
				// the fill colour then shows only under the line.
				Path fill = new Path(line);
				float lastX = area.left + (values.get(values.size() - 1).getX() - xMin) / xSpan * area.width();
				float firstX = area.left + (values.get(0).getX() - xMin) / xSpan * area.width();
				fill.lineTo(lastX, area.bottom);
				fill.lineTo(firstX, area.bottom);
				fill.close();
				Drawable drawable = set.getFillDrawable();
				// The inner save and restore remove the fill clip before the stroke is drawn,
				// leaving only the area clip.
				canvas.save();
				canvas.clipPath(fill);
				if (drawable != null) {
					drawable.setBounds((int) area.left, (int) area.top, (int) area.right, (int) area.bottom);
					drawable.draw(canvas);
				} else {
					canvas.drawColor(set.getFillColor());
				}
				canvas.restore();
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(set.getColor());
			// Line width and circle radius are in dp and are scaled by density.
			paint.setStrokeWidth(set.getLineWidth() * density);
			canvas.drawPath(line, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(set.getCircleColor());
			for (Entry e : values) {
				float px = area.left + (e.getX() - xMin) / xSpan * area.width();
				float py = area.bottom - (e.getY() - yMin) / ySpan * area.height();
				canvas.drawCircle(px, py, set.getCircleRadius() * density, paint);
			}
		}
		canvas.restore();
	}
}
