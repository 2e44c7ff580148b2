/*
 * Stand-in for the calendar widget's month listener: called when the shown month changes, with
 * its year, month (1 to 12) and first day, the lunar date text and the scheme mark; and, before
 * that, of a change of year.
 */
package com.haibin.calendarview;

public interface OnDateChangeListener {
	void onDateChange(int year, int month, int day, String lunar, String scheme);

	void onYearChange(int year);
}
