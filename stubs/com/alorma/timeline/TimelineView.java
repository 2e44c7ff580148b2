/*
 * Stand-in for the timeline widget drawn beside each day group of the album lists: a view that
 * draws a vertical line through its height with a round marker on it. The alignment places the
 * marker (below 0 at the top, above 0 at the bottom, 0 in the middle); the marker's inside is
 * filled with the internal colour when setDrawInternal(true). The type is kept; the callers'
 * one type is the plain line drawn here.
 */
package com.alorma.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {

	private int timelineType;
	private int timelineAlignment;
	private int internalColor = Color.WHITE;
	private boolean drawInternal;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint internalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TimelineView(Context context) {
		this(context, null);
	}

	public TimelineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setTimelineType(int timelineType) {
		this.timelineType = timelineType;
		invalidate();
	}

	public void setTimelineAlignment(int timelineAlignment) {
		this.timelineAlignment = timelineAlignment;
		invalidate();
	}

	public void setInternalColor(int internalColor) {
		this.internalColor = internalColor;
		invalidate();
	}

	public void setDrawInternal(boolean drawInternal) {
		this.drawInternal = drawInternal;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float radius = Math.min(getWidth() / 2f, 8 * density);
		float x = getWidth() / 2f;
		float y;
		if (timelineAlignment < 0) {
			y = radius + getPaddingTop();
		} else if (timelineAlignment > 0) {
			y = getHeight() - radius - getPaddingBottom();
		} else {
			y = getHeight() / 2f;
		}
		canvas.drawLine(x, 0, x, getHeight(), linePaint);
		canvas.drawCircle(x, y, radius, linePaint);
		if (drawInternal) {
			internalPaint.setColor(internalColor);
			canvas.drawCircle(x, y, radius - linePaint.getStrokeWidth(), internalPaint);
		}
	}
}
