/*
 * Stand-in for the month calendar widget: a small working view showing one month as a grid of
 * day buttons under a header with the previous and next month buttons. Paging tells the
 * OnDateChangeListener the new month (and a new year); tapping a day tells the
 * OnDateSelectedListener the date. It computes no lunar dates and marks no schemes, so those two
 * texts are empty.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class CalendarView extends LinearLayout {

	private OnDateSelectedListener onDateSelectedListener;
	private OnDateChangeListener onDateChangeListener;
	/** First day of the shown month. */
	private final Calendar month = Calendar.getInstance();
	private final TextView title;
	private final GridLayout days;

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		month.set(Calendar.DAY_OF_MONTH, 1);

		LinearLayout header = new LinearLayout(context);
		header.setOrientation(HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		Button previous = new Button(context);
		previous.setText("<");
		previous.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMonth(-1);
			}
		});
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		Button next = new Button(context);
		next.setText(">");
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMonth(1);
			}
		});
		header.addView(previous);
		header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		header.addView(next);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		days = new GridLayout(context);
		days.setColumnCount(7);
		addView(days, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		fillDays();
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		onDateSelectedListener = listener;
	}

	public void setOnDateChangeListener(OnDateChangeListener listener) {
		onDateChangeListener = listener;
	}

	private void showMonth(int step) {
		int oldYear = month.get(Calendar.YEAR);
		month.add(Calendar.MONTH, step);
		fillDays();
		if (onDateChangeListener != null) {
			if (month.get(Calendar.YEAR) != oldYear) {
				onDateChangeListener.onYearChange(month.get(Calendar.YEAR));
			}
			onDateChangeListener.onDateChange(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, 1, "", "");
		}
	}

	private void fillDays() {
		final int year = month.get(Calendar.YEAR);
		final int monthOfYear = month.get(Calendar.MONTH) + 1;
		title.setText(year + "-" + (monthOfYear < 10 ? "0" : "") + monthOfYear);
		days.removeAllViews();
		// Empty cells before the first day, so that each column is one weekday (Sunday first).
		int leading = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		for (int i = 0; i < leading; i++) {
			days.addView(new TextView(getContext()));
		}
		int last = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int d = 1; d <= last; d++) {
			final int day = d;
			TextView cell = new TextView(getContext());
			cell.setText(String.valueOf(day));
			cell.setGravity(Gravity.CENTER);
			cell.setMinWidth((int) (40 * getResources().getDisplayMetrics().density));
			cell.setMinHeight((int) (36 * getResources().getDisplayMetrics().density));
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onDateSelectedListener != null) {
						onDateSelectedListener.onDateSelected(year, monthOfYear, day, "", "");
					}
				}
			});
			days.addView(cell);
		}
	}
}
