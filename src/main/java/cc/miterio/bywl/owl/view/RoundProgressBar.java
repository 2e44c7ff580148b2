/*
 * Draws a full ring in the circle colour, plus a coloured arc from the top whose sweep is
 * progress/max of 360 degrees. Progress is set either by setProgress or by a linear ValueAnimator
 * that counts it down from max to 0 over countdownTime. Starting a countdown or calling
 * stopCountDown cancels the previous animator, and the finish listener is told only when a run was
 * not cancelled. clearCache also detaches the listeners and drops the animator.
 */
package cc.miterio.bywl.owl.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring that shows progress out of max, and can run a countdown: the ring drains from full to
 * empty over the countdown time, then the listener hears that it finished.
 */
public class RoundProgressBar extends View {

    public interface OnCountdownFinishListener {
        void countdownFinished();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int cricleColor = Color.LTGRAY;
    private int progressColor = Color.rgb(0x84, 0xdc, 0xc3);
    /**
     * After setMax this is never below 1, which keeps the sweep division in onDraw finite.
     */
    private int max = 100;
    /**
     * A float so that the countdown can store in-between values on each frame. setProgress clamps
     * it to 0..max, while the animator writes values from max down to 0 directly.
     */
    private float progress;
    /**
     * In ms; it is 0 until set, which gives a zero-length animation.
     */
    private long countdownTime;
    private ValueAnimator animator;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public synchronized void setMax(int max) {
        // A max of 0 or below becomes 1.
        this.max = Math.max(max, 1);
        postInvalidate();
    }

    public synchronized void setProgress(int progress) {
        // Clamped to the current max: with max 100, setProgress(150) stores 100 and
        // setProgress(-5) stores 0. setMax does not re-clamp an earlier value.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public void setCricleColor(int color) {
        cricleColor = color;
        postInvalidate();
    }

    /** How long a countdown takes, in ms. */
    public void setCountdownTime(long countdownTime) {
        this.countdownTime = countdownTime;
    }

    /** Drains the ring from max to 0 over the countdown time, then tells the listener. */
    public void startCountDownTime(final OnCountdownFinishListener listener) {
        // Any earlier run is cancelled first, so its end callback sees the cancelled flag and does
        // not report.
        stopCountDown();
        // Counting max down to 0 makes progress equal the part still remaining.
        animator = ValueAnimator.ofFloat(max, 0);
        animator.setDuration(countdownTime);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                // Update callbacks run on the thread that started the animator, which must have a
                // Looper.
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // The flag is per run: cancel() calls onAnimationCancel and then onAnimationEnd, so
            // this flag keeps a stopped countdown from reporting that it finished.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.countdownFinished();
                }
            }
        });
        animator.start();
    }

    /** Stops a running countdown; its listener is not told. */
    public void stopCountDown() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /** Drops the countdown so the view holds no listener. */
    public void clearCache() {
        stopCountDown();
        // After this, a later startCountDownTime builds a fresh animator, so the view stays
        // usable.
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is 1/20 of the shorter side, at least 4 px: a 200×120 view gets 120 / 20 = 6
        // px.
        float stroke = Math.max(4f, Math.min(getWidth(), getHeight()) / 20f);
        paint.setStrokeWidth(stroke);
        // The oval is inset by a whole stroke width, so the half of the line that lies outside the
        // path still stays inside the view.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(cricleColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(progressColor);
        // The arc starts at -90 degrees (the top) and sweeps clockwise: progress 25 of max 100
        // gives 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }
}
