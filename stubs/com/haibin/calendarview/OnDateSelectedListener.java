/*
 * Stand-in for the calendar widget's pick listener: called when a day is tapped, with the year,
 * the month (1 to 12), the day, the lunar date text and the day's scheme mark.
 */
package com.haibin.calendarview;

public interface OnDateSelectedListener {
	void onDateSelected(int year, int month, int day, String lunar, String scheme);
}
