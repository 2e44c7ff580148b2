/*
 * A hue ring picker. onTouchEvent turns a touch on the ring into a fully saturated,
 * full-brightness colour, stores it in color, tells the listener and redraws. onDraw paints the
 * ring from a sweep gradient over HUES and fills the centre with color, or splits the centre with
 * oldCenterColor. Both methods take the radius as half the smaller of width and height, so the
 * drawn ring and the touch band scale together.
 */
package cc.miterio.bywl.owl.view.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A hue ring: touching the ring picks its colour, shown in the centre; the old colour can be
 * shown in the centre's other half.
 */
public class ColorPicker extends View {

    /**
     * Called on every accepted touch, moves as well as downs, so a drag along the ring reports
     * each colour it passes.
     */
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    /**
     * The sweep starts at three o'clock and runs clockwise on screen, while HSV hue runs the other
     * way, so the list is hue in falling order; red at both ends closes the seam.
     */
    private static final int[] HUES = {Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN,
            Color.YELLOW, Color.RED};

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts red, and getColor returns that until the first accepted touch.
     */
    private int color = Color.RED;
    private int oldCenterColor = Color.RED;
    private boolean showOldCenterColor = true;
    private OnColorChangedListener listener;

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    public int getColor() {
        return color;
    }

    public void setOldCenterColor(int color) {
        oldCenterColor = color;
        invalidate();
    }

    public void setShowOldCenterColor(boolean show) {
        showOldCenterColor = show;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // The stroke is centred on the circle's path, so drawing at radius - stroke/2 keeps the
        // outer edge at radius: a 200 px wide view gives radius 100, stroke 25, path 87.5, ring
        // from 75 to 100.
        float stroke = radius / 4f;
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setShader(new SweepGradient(cx, cy, HUES, null));
        canvas.drawCircle(cx, cy, radius - stroke / 2f, ringPaint);
        float inner = radius / 2f;
        if (showOldCenterColor) {
            centerPaint.setColor(oldCenterColor);
            // Canvas angles start at three o'clock and run clockwise, so 90 to 270 is the left
            // half (old colour) and 270 to 90 the right half (new colour).
            canvas.drawArc(cx - inner, cy - inner, cx + inner, cy + inner, 90, 180, true, centerPaint);
            centerPaint.setColor(color);
            canvas.drawArc(cx - inner, cy - inner, cx + inner, cy + inner, 270, 180, true, centerPaint);
        } else {
            centerPaint.setColor(color);
            canvas.drawCircle(cx, cy, inner, centerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        double distance = Math.sqrt(dx * dx + dy * dy);
        // Only touches between 0.6 and 1.0 of the radius pick a colour; others are still consumed
        // so the gesture stays with this view.
        if (distance < radius * 0.6 || distance > radius) {
            return true;
        }
        // atan2 gives -π..π; dividing by 2π and folding with +1 and % 1 gives the clockwise
        // fraction from three o'clock in 0..1. A touch straight above the centre gives -π/2, unit
        // 0.75, hue 90.
        float unit = (float) ((Math.atan2(dy, dx) / (2 * Math.PI) + 1) % 1);
        // Reversing the fraction matches the gradient's order; % 360 turns hue 360 at unit 0 back
        // into 0, red.
        color = Color.HSVToColor(new float[]{(1 - unit) * 360f % 360f, 1f, 1f});
        if (listener != null) {
            listener.onColorChanged(color);
        }
        invalidate();
        return true;
    }
}
