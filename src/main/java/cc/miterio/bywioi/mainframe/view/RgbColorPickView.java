/*
 * Draws a disc filled with a sweep gradient through a fixed list of hue stops, plus a ring that
 * marks the last picked point. A touch maps the finger's angle around the centre to a colour by
 * interpolating the same stops in colorAt, so the reported colour matches the drawn one. The
 * distance from the centre only places the ring, capped at the rim.
 */
package cc.miterio.bywioi.mainframe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour wheel: the hue runs round the circle; a touch or drag picks the colour under the finger
 * and reports it.
 */
public class RgbColorPickView extends View {

	/** Told of each colour picked. */
	public interface OnColorChangedListener {
		void onColorChange(int color);
	}

	/**
	 * Seven stops with red at both ends, so the circle closes without a jump; they make six equal
	 * 60-degree segments.
	 */
	private static final int[] HUES = {Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED};

	private final Paint wheel = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pointer = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 means nothing has been picked yet; onDraw then puts the ring at the centre.
	 */
	private float pointX = -1, pointY = -1;
	private OnColorChangedListener onColorChangedListener;

	public RgbColorPickView(Context context) {
		this(context, null);
	}

	public RgbColorPickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		wheel.setStyle(Paint.Style.FILL);
		pointer.setStyle(Paint.Style.STROKE);
		pointer.setStrokeWidth(4);
		pointer.setColor(Color.WHITE);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.onColorChangedListener = listener;
	}

	/** Puts the pointer back to the centre. */
	public void initvalue() {
		pointX = -1;
		pointY = -1;
		invalidate();
	}

	private float radius() {
		// The disc fits the smaller side of the view, centred.
		return Math.min(getWidth(), getHeight()) / 2f;
	}

	/** Colour at the given angle (radians) of the wheel. */
	private int colorAt(double angle) {
		float unit = (float) (angle / (2 * Math.PI));
		// Atan2 returns -pi to pi; negative angles wrap by one turn, so unit lies in 0 to 1.
		if (unit < 0) {
			unit += 1;
		}
		// Example: 90 degrees, straight down on screen, gives unit 0.25, p = 1.5, i = 1 and f =
		// 0.5, which is halfway from magenta to blue: rgb(128, 0, 255).
		float p = unit * (HUES.length - 1);
		int i = (int) p;
		// Guards the upper end, unit 1, where i + 1 would be past the array.
		if (i >= HUES.length - 1) {
			return HUES[HUES.length - 1];
		}
		float f = p - i;
		int c0 = HUES[i], c1 = HUES[i + 1];
		return Color.rgb(Math.round(Color.red(c0) + (Color.red(c1) - Color.red(c0)) * f),
				Math.round(Color.green(c0) + (Color.green(c1) - Color.green(c0)) * f),
				Math.round(Color.blue(c0) + (Color.blue(c1) - Color.blue(c0)) * f));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// A new shader is made on each draw, so it follows the current centre after a size change.
		wheel.setShader(new SweepGradient(cx, cy, HUES, null));
		canvas.drawCircle(cx, cy, radius(), wheel);
		// The ring's radius is a twelfth of the wheel's.
		canvas.drawCircle(pointX < 0 ? cx : pointX, pointY < 0 ? cy : pointY, radius() / 12, pointer);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
		double distance = Math.sqrt(dx * dx + dy * dy);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				// Only a DOWN outside the disc is refused; returning false then means this view
				// gets none of that gesture's later events, while a drag that starts inside may
				// leave the disc and keeps tracking.
				if (distance > radius() && event.getAction() == MotionEvent.ACTION_DOWN) {
					return false;
				}
				double angle = Math.atan2(dy, dx);
				// The distance is capped at the radius, so the ring stays on the rim while the
				// finger is outside it.
				float r = (float) Math.min(distance, radius());
				pointX = getWidth() / 2f + (float) (r * Math.cos(angle));
				pointY = getHeight() / 2f + (float) (r * Math.sin(angle));
				invalidate();
				if (onColorChangedListener != null) {
					// Reported on DOWN, on each MOVE and on UP, so one drag sends many colours.
					onColorChangedListener.onColorChange(colorAt(angle));
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}
