/*
 * Holds the settings of one chart axis for the code that draws it: the fixed value range, how many
 * labels to show, the colours of grid, text and axis line, and the formatter that writes each
 * label.
 */
package cc.miterio.bywioi.view.charting.components;

import cc.miterio.bywioi.view.charting.formatter.DefaultAxisValueFormatter;

/**
 * An axis: its fixed range, how many labels it shows and its colours.
 */
public class AxisBase extends ComponentBase {

	/**
	 * The setters below do not check that the minimum stays below the maximum; the caller has to
	 * keep that order.
	 */
	protected float mAxisMinimum = 0f;
	protected float mAxisMaximum = 1f;
	protected int mLabelCount = 6;
	/**
	 * Colours are ARGB ints; the 0xFF top byte makes them fully opaque.
	 */
	protected int mGridColor = 0xFF888888;
	protected int mTextColor = 0xFF000000;
	protected int mAxisLineColor = 0xFF888888;
	/**
	 * One decimal by default, so a label for 2 reads "2.0".
	 */
	protected DefaultAxisValueFormatter mFormatter = new DefaultAxisValueFormatter(1);

	public void setAxisMinimum(float min) {
		mAxisMinimum = min;
	}

	public void setAxisMaximum(float max) {
		mAxisMaximum = max;
	}

	public float getAxisMinimum() {
		return mAxisMinimum;
	}

	public float getAxisMaximum() {
		return mAxisMaximum;
	}

	public void setLabelCount(int count) {
		// At least two labels are kept, one for each end of the range: setLabelCount(1) or
		// setLabelCount(0) both store 2.
		mLabelCount = Math.max(2, count);
	}

	public int getLabelCount() {
		return mLabelCount;
	}

	public void setGridColor(int color) {
		mGridColor = color;
	}

	public int getGridColor() {
		return mGridColor;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public int getTextColor() {
		return mTextColor;
	}

	public void setAxisLineColor(int color) {
		mAxisLineColor = color;
	}

	public int getAxisLineColor() {
		return mAxisLineColor;
	}

	public void setValueFormatter(DefaultAxisValueFormatter formatter) {
		mFormatter = formatter;
	}

	public DefaultAxisValueFormatter getValueFormatter() {
		return mFormatter;
	}
}
