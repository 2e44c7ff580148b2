/*
 * Draws one month as a 6 by 7 grid of day numbers and turns a released tap into a date. The month
 * field always holds day 1 of the shown month. dayAt maps a grid cell to a day number from that
 * day's weekday, and both drawing and touch use it, so they agree on where each day sits. A tap
 * sets downDate and updates the start and end dates, which go to the listener; only downDate is
 * drawn highlighted.
 */
package cc.miterio.bywioi.mainframe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * Month calendar drawn as a grid of 6 weeks by 7 days (Sunday first). A tap picks a day of the
 * shown month; with select-more on, two taps give a start and an end date.
 */
public class CalendarView extends View {

	/**
	 * Told of each tap on a day: the range picked so far and the day that was tapped.
	 */
	public interface OnItemClickListener {
		/**
		 * SelectedEndDate is null while a multi-select range has only its start; in single mode
		 * start and end are both the tapped day.
		 */
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	/**
	 * DayAt reads the weekday of this first day to place the whole grid.
	 */
	private final Calendar month = Calendar.getInstance();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Date selectedStartDate, selectedEndDate, downDate;
	private boolean selectMore;
	private OnItemClickListener onItemClickListener;

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCalendarData(new Date());
	}

	public void setCalendarData(Date date) {
		// Any day of the wanted month may be passed; it is moved to day 1 here.
		month.setTime(date);
		month.set(Calendar.DAY_OF_MONTH, 1);
		invalidate();
	}

	/** The shown month as "year-month", month counted from 1. */
	public String getYearAndmonth() {
		return month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1);
	}

	public String clickLeftMonth() {
		month.add(Calendar.MONTH, -1);
		invalidate();
		return getYearAndmonth();
	}

	public String clickRightMonth() {
		month.add(Calendar.MONTH, 1);
		invalidate();
		return getYearAndmonth();
	}

	public boolean isSelectMore() {
		return selectMore;
	}

	public void setSelectMore(boolean selectMore) {
		this.selectMore = selectMore;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/** Day of month shown in cell (row, col), or 0 when the cell is outside the month. */
	private int dayAt(int row, int col) {
		// Column of day 1 in the first row, 0 for a month starting on Sunday. Example: a month
		// starting on Wednesday gives first = 3, so cell (0,3) is day 1 and cell (1,0) is 7 + 0 -
		// 3 + 1 = 5.
		int first = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int day = row * 7 + col - first + 1;
		// Cells before day 1 or after the month's last day return 0, which callers treat as empty;
		// six rows are enough, since 6 + 31 is at most 42 cells.
		return day >= 1 && day <= month.getActualMaximum(Calendar.DAY_OF_MONTH) ? day : 0;
	}

	private Date dateOf(int day) {
		// Works on a clone, so the shown month itself stays on day 1.
		Calendar c = (Calendar) month.clone();
		c.set(Calendar.DAY_OF_MONTH, day);
		return c.getTime();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The grid fills the view: each cell is a seventh of the width and a sixth of the height.
		float cellW = getWidth() / 7f, cellH = getHeight() / 6f;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(Math.min(cellW, cellH) * 0.4f);
		Calendar c = Calendar.getInstance();
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 7; col++) {
				int day = dayAt(row, col);
				if (day == 0) {
					continue;
				}
				boolean selected = false;
				// Only downDate is compared with each cell, by year, month and day; a range start
				// or end is not marked on its own.
				if (downDate != null) {
					c.setTime(downDate);
					selected = c.get(Calendar.YEAR) == month.get(Calendar.YEAR)
							&& c.get(Calendar.MONTH) == month.get(Calendar.MONTH)
							&& c.get(Calendar.DAY_OF_MONTH) == day;
				}
				if (selected) {
					paint.setColor(Color.rgb(0x2c, 0x9c, 0xe8));
					canvas.drawCircle(cellW * (col + 0.5f), cellH * (row + 0.5f), Math.min(cellW, cellH) * 0.4f, paint);
				}
				paint.setColor(selected ? Color.WHITE : Color.DKGRAY);
				// Subtracting half of descent plus ascent (ascent is negative) moves the baseline
				// so the digits are centred on the cell centre.
				canvas.drawText(String.valueOf(day), cellW * (col + 0.5f),
						cellH * (row + 0.5f) - (paint.descent() + paint.ascent()) / 2, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Claiming ACTION_DOWN is what lets this view receive the later ACTION_UP.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		// Before layout the width or height is 0, and the division below would divide by it.
		if (event.getAction() != MotionEvent.ACTION_UP || getWidth() == 0 || getHeight() == 0) {
			return super.onTouchEvent(event);
		}
		int col = (int) (event.getX() * 7 / getWidth());
		int row = (int) (event.getY() * 6 / getHeight());
		// An UP exactly on the right or bottom edge gives col 7 or row 6, so min caps it at the
		// last cell.
		int day = dayAt(Math.min(row, 5), Math.min(col, 6));
		if (day == 0) {
			return true;
		}
		downDate = dateOf(day);
		// A new range starts on every tap in single mode, on the first tap in multi mode, and on
		// the tap after a range is complete; in multi mode the end stays null until the next tap.
		if (!selectMore || selectedStartDate == null || selectedEndDate != null) {
			selectedStartDate = downDate;
			selectedEndDate = selectMore ? null : downDate;
		} else if (downDate.before(selectedStartDate)) {
			selectedEndDate = selectedStartDate;
			selectedStartDate = downDate;
		} else {
			selectedEndDate = downDate;
		}
		invalidate();
		if (onItemClickListener != null) {
			onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
		}
		return true;
	}
}
