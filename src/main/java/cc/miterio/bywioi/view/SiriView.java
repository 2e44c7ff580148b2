package cc.miterio.bywioi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Sound waves moving across the view while a sound plays: waveAmount sine lines of the given
 * colour and stroke width, as high as waveHeight of the view, moving by waveSpeed each frame.
 * It moves while shown; stop() halts it until it is shown again.
 */
public class SiriView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private float waveHeight = 0.5f;
	private float waveOffsetX;
	private int waveAmount = 3;
	private float waveSpeed = 0.1f;
	private float phase;
	/**
	 * True while shown; onDraw asks for the next frame only while this is set.
	 */
	private boolean running;

	public SiriView(Context context) {
		this(context, null);
	}

	public SiriView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2f);
		paint.setColor(0xFFFFFFFF);
	}

	/** Height of the waves, as a share of the view's height (0..1). */
	public void setWaveHeight(float waveHeight) {
		this.waveHeight = waveHeight;
	}

	/** Stroke width of a wave, in pixels. */
	public void setWaveWidth(float waveWidth) {
		paint.setStrokeWidth(waveWidth);
	}

	public void setWaveColor(int color) {
		paint.setColor(color);
	}

	/** Where the waves start, in pixels from the left. */
	public void setWaveOffsetX(float offsetX) {
		this.waveOffsetX = offsetX;
	}

	/** How many wave lines. */
	public void setWaveAmount(int amount) {
		// There is always at least one line.
		this.waveAmount = Math.max(1, amount);
	}

	/** How far the waves move each frame, in radians. */
	public void setWaveSpeed(float speed) {
		this.waveSpeed = speed;
	}

	public void stop() {
		running = false;
		// With running false, this last invalidate draws one still frame with the waves back at
		// their start.
		phase = 0;
		invalidate();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Being shown again restarts the frame loop: the invalidate runs onDraw, and onDraw keeps
		// posting frames.
		running = visibility == VISIBLE;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float mid = getHeight() / 2f;
		for (int w = 0; w < waveAmount; w++) {
			// Each later line is lower by 1/(n+1). Example: height 200, waveHeight 0.5 and 3 lines
			// give amplitudes 50, 37.5 and 25.
			float amplitude = mid * waveHeight * (1f - w / (float) (waveAmount + 1));
			path.reset();
			// The wave is sampled every 4px; if the width is not a multiple of 4, the last point
			// stops short of the right edge.
			for (int x = 0; x <= width; x += 4) {
				// 4π gives two full periods across the width, and adding w shifts each line by w
				// radians.
				float y = mid + amplitude * (float) Math.sin((x - waveOffsetX) / (float) width * 4 * Math.PI + phase + w);
				if (x == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			canvas.drawPath(path, paint);
		}
		if (running) {
			phase += waveSpeed;
			// While running, each frame moves the phase on and asks for the next frame.
			postInvalidateOnAnimation();
		}
	}
}
