/*
 * Static helpers that configure a LineChart and fill it with integer readings. initSensorChart
 * sets fixed X (bottom) and left Y ranges, colors labels and axis lines white and grids grey,
 * turns off the right axis, legend and description, and disables scaling. setData turns a list
 * into entries keyed by list index. When the chart already has a data set it reuses the first one;
 * otherwise it builds a styled, filled orange line. In both cases it caps the visible x range at
 * 30.
 */
package cc.miterio.bywioi.view.charting.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.view.charting.charts.LineChart;
import cc.miterio.bywioi.view.charting.components.XAxis;
import cc.miterio.bywioi.view.charting.components.YAxis;
import cc.miterio.bywioi.view.charting.data.Entry;
import cc.miterio.bywioi.view.charting.data.LineData;
import cc.miterio.bywioi.view.charting.data.LineDataSet;
import cc.miterio.bywioi.view.charting.formatter.DefaultAxisValueFormatter;
import cc.miterio.bywioi.view.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class ChartUtil {
	public static void initSensorChart(LineChart mChart, float xAxisMinmum,
			float xAxisMaximum, float yAxisMinmum, float yAxisMaximum) {

		// no description text
		mChart.getDescription().setEnabled(false);

		// enable touch gestures
		mChart.setTouchEnabled(true);

		// enable scaling and dragging
		mChart.setDragEnabled(true);
		// 设置不可缩放
		mChart.setScaleEnabled(false);
		mChart.setPinchZoom(true);

		// Dragging pans the chart without moving the highlighted value along with the finger.
		mChart.setHighlightPerDragEnabled(false);

		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setAxisMinimum(xAxisMinmum);
		xAxis.setAxisMaximum(xAxisMaximum);

        // Zero decimal digits, so x labels show whole numbers.
        xAxis.setValueFormatter(new DefaultAxisValueFormatter(0));
		xAxis.setGridColor(Color.GRAY);
		xAxis.setTextColor(Color.WHITE);
		xAxis.setAxisLineColor(Color.WHITE);
		xAxis.setLabelCount(23);
		// This replaces the gray set a few lines above, because the later call wins; the same
		// applies to the left axis below.
		xAxis.setGridColor(Color.rgb(114, 114, 114));

		YAxis leftAxis = mChart.getAxisLeft();
		// Drops any limit lines left from an earlier setup of the same chart.
		leftAxis.removeAllLimitLines();
		leftAxis.setAxisMaximum(yAxisMaximum);
		leftAxis.setAxisMinimum(yAxisMinmum);
		leftAxis.setDrawZeroLine(false);
		leftAxis.setGridColor(Color.GRAY);
		leftAxis.setTextColor(Color.WHITE);
		leftAxis.setAxisLineColor(Color.WHITE);
		leftAxis.setLabelCount(25);
		leftAxis.setGridColor(Color.rgb(114, 114, 114));

		leftAxis.setDrawLimitLinesBehindData(true);

		mChart.getAxisRight().setEnabled(false);

		// hide the legend
		mChart.getLegend().setEnabled(false);

	}

	/**
	 * 传入一个List集合 设置传感器值
	 * 
	 * @param list
	 */
	public static void setData(Context aContext, LineChart mChart,
			List<Integer> list) {
		ArrayList<Entry> values = new ArrayList<Entry>();
		for (int i = 0; i < list.size(); i++) {
			// Each entry's x is its list index, so the first reading sits at x=0 and the fifth at
			// x=4.
			values.add(new Entry(i, list.get(i)));
		}

		// create a dataset and give it a type
		LineDataSet set1;

		// With existing data, only the values of set 0 are swapped, which keeps its styling. Both
		// the data and the chart are notified so bounds are recalculated.
		if (mChart.getData() != null
				&& mChart.getData().getDataSetCount() > 0) {
			set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
			set1.setValues(values);
			mChart.getData().notifyDataChanged();
			mChart.notifyDataSetChanged();
		} else {
			// create a dataset and give it a type
			set1 = new LineDataSet(values, "DataSet 1");
			set1.setColor(Color.rgb(243, 151, 0));
			set1.setCircleColor(Color.rgb(243, 151, 0));
			set1.setLineWidth(1f);
			set1.setCircleRadius(2f);
			set1.setDrawCircleHole(false);
			set1.setValueTextSize(9f);
			set1.setDrawFilled(true);
			set1.setFormLineWidth(1f);
			set1.setFormLineDashEffect(new DashPathEffect(
					new float[] { 10f, 5f }, 0f));
			set1.setFormSize(15.f);

			set1.setValueTextColor(Color.WHITE);
			if (Utils.getSDKInt() >= 18) {
				// fill drawable only supported on api level 18 and above
				Drawable drawable = ContextCompat.getDrawable(aContext,
						R.drawable.fade_white);
				set1.setFillDrawable(drawable);
			} else {
				set1.setFillColor(Color.BLACK);
			}

			ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
			// 把set1添加到数据集dataSets
			dataSets.add(set1); // add the datasets

			// create a data object with the datasets
			LineData data = new LineData(dataSets);
			// Hides the per-point value labels for every set in this data object.
			data.setDrawValues(false);

			// set data
			mChart.setData(data);

		}

		// Shows at most 30 x units, which is 30 readings since x is the index; further points are
		// reached by dragging when dragging is on.
		mChart.setVisibleXRangeMaximum((float) 30);
		mChart.notifyDataSetChanged();
	}

}
