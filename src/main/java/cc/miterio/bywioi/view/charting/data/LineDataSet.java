/*
 * Holds the points of one line with its label and drawing settings, and hands them to drawing code
 * through ILineDataSet. LineData reads getValues to work out the chart's range, so the points
 * should be in place before the set goes into a LineData, and any later change needs that
 * LineData's notifyDataChanged. Colours are ARGB ints, opaque black by default; widths and sizes
 * have fixed defaults that the setters replace without checks.
 */
package cc.miterio.bywioi.view.charting.data;

import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import cc.miterio.bywioi.view.charting.interfaces.datasets.ILineDataSet;

/**
 * The points of one line and how it is drawn.
 */
public class LineDataSet implements ILineDataSet {

	private List<Entry> values;
	private final String label;
	private int color = 0xFF000000;
	private int circleColor = 0xFF000000;
	private float lineWidth = 1f;
	private float circleRadius = 4f;
	/**
	 * Points are drawn as circles with a hole unless this is turned off.
	 */
	private boolean drawCircleHole = true;
	private float valueTextSize = 9f;
	private int valueTextColor = 0xFF000000;
	private boolean drawFilled;
	private float formLineWidth = 1f;
	private DashPathEffect formLineDashEffect;
	private float formSize = 8f;
	private Drawable fillDrawable;
	private int fillColor = 0xFF000000;

	public LineDataSet(List<Entry> values, String label) {
		// A null list becomes an empty one, so LineData can loop over the points of a set built
		// without any.
		this.values = values == null ? new ArrayList<Entry>() : values;
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public List<Entry> getValues() {
		return values;
	}

	public void setValues(List<Entry> values) {
		// Replacing the points does not update a LineData already holding this set; call its
		// notifyDataChanged afterwards.
		this.values = values;
	}

	@Override
	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public int getCircleColor() {
		return circleColor;
	}

	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
	}

	@Override
	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	@Override
	public float getCircleRadius() {
		return circleRadius;
	}

	public void setCircleRadius(float circleRadius) {
		this.circleRadius = circleRadius;
	}

	@Override
	public boolean isDrawCircleHole() {
		return drawCircleHole;
	}

	public void setDrawCircleHole(boolean drawCircleHole) {
		this.drawCircleHole = drawCircleHole;
	}

	public void setValueTextSize(float valueTextSize) {
		this.valueTextSize = valueTextSize;
	}

	public void setValueTextColor(int valueTextColor) {
		this.valueTextColor = valueTextColor;
	}

	@Override
	public boolean isDrawFilled() {
		return drawFilled;
	}

	public void setDrawFilled(boolean drawFilled) {
		this.drawFilled = drawFilled;
	}

	/** Width of the line shown for this set in a legend. */
	public void setFormLineWidth(float formLineWidth) {
		this.formLineWidth = formLineWidth;
	}

	public void setFormLineDashEffect(DashPathEffect formLineDashEffect) {
		this.formLineDashEffect = formLineDashEffect;
	}

	public void setFormSize(float formSize) {
		this.formSize = formSize;
	}

	@Override
	public Drawable getFillDrawable() {
		return fillDrawable;
	}

	public void setFillDrawable(Drawable fillDrawable) {
		this.fillDrawable = fillDrawable;
	}

	@Override
	public int getFillColor() {
		return fillColor;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}
}
