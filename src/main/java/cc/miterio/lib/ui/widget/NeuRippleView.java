/*
 * onTouchEvent records the down point and, on a release inside the view, performs the click and
 * starts a 300 ms animator that grows radius from zero to the farthest corner. dispatchDraw paints
 * the circle over the children while radius is positive. centerX, centerY and radius are shared
 * between these steps; the end handler sets radius back to zero. A new tap cancels the running
 * ripple, and only a ripple that runs to its end reports completion.
 */
package cc.miterio.lib.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Layout that answers a tap with a grey ripple spreading from the finger; when the ripple has
 * run, onCompletionListener is told.
 */
public class NeuRippleView extends RelativeLayout {

    /** Told when a tap's ripple has run. */
    public interface OnRippleCompleteListener {
        void onComplete(NeuRippleView rippleView);
    }

    /**
     * Assigned directly; may be null, in which case completion is not reported.
     */
    protected OnRippleCompleteListener onCompletionListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX;
    private float centerY;
    private float radius;
    private ValueAnimator animator;

    public NeuRippleView(Context context) {
        this(context, null);
    }

    public NeuRippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NeuRippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        // ARGB with alpha 0x33, about 20 percent black, so children show through.
        paint.setColor(0x33000000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view leaves touches to RelativeLayout and draws no ripple.
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            centerX = event.getX();
            centerY = event.getY();
            // Claiming the down is what makes the matching up arrive here.
            return true;
        case MotionEvent.ACTION_UP:
            // A release outside the bounds starts nothing; the ripple grows from the down point,
            // not the up point.
            if (event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight()) {
                performClick();
                startRipple();
            }
            return true;
        // Moves and cancels are consumed with no effect.
        default:
            return true;
        }
    }

    private void startRipple() {
        if (animator != null) {
            // Cancelling runs the old listener's cancel then end, which clears radius without
            // reporting completion.
            animator.cancel();
        }
        // Distance to the farthest corner so the circle covers the view: a 100x40 view tapped at
        // (30,10) gives hypot(70, 30), about 76.2.
        float max = (float) Math.hypot(Math.max(centerX, getWidth() - centerX), Math.max(centerY, getHeight() - centerY));
        animator = ValueAnimator.ofFloat(0f, max);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Each ripple's listener has its own flag, so cancelling one does not silence the
            // next.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                radius = 0;
                invalidate();
                if (!cancelled && onCompletionListener != null) {
                    onCompletionListener.onComplete(NeuRippleView.this);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the ripple lies on top of them.
        super.dispatchDraw(canvas);
        if (radius > 0) {
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }
}
