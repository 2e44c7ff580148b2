/*
 * Draws a vertical column of five bitmap frames and rotates which slot each frame occupies, giving
 * a stepping loading animation. A Timer started at construction advances a shared start index
 * every 100 ms on its own thread and requests a redraw with postInvalidate. onDraw then places
 * frame i in slot (start + i) mod 5. The timer is cancelled on detach and recreated on the next
 * attach. The view's size comes from the first frame's bitmap and is applied to every frame.
 */
package cc.miterio.bywioi.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cc.miterio.bywioi.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 方块的loading
 */
public class LoadingView extends View {
	private int mDrawableWidth;// 绘制宽度，为图片宽度的两倍
	private int mDrawableHeight;// 每个drawable的高度

	/**
	 * Rotation offset kept in 0..4; written on the timer thread and read in onDraw on the UI
	 * thread.
	 */
	private int mStartIndex;
	private Paint mPaint;
	private static final long ANIMATION_DURATION = 100;
	private Timer timer;
	private static final int DRAWABLE_MARGIN = 0;
	private static final int DRAWABLE_NUM = 5;
	private Drawable[] mDrawables;

	public LoadingView(Context context) {
		super(context);

		mStartIndex = 0;
		mPaint = new Paint();
		timer = new Timer();
		init(context);
	}

	public LoadingView(Context context, AttributeSet attributeset) {
		super(context, attributeset);

		mStartIndex = 0;
		mPaint = new Paint();
		timer = new Timer();
		init(context);
	}

	public LoadingView(Context context, AttributeSet attributeset, int i) {
		super(context, attributeset, i);
		mStartIndex = 0;
		mPaint = new Paint();
		timer = new Timer();
		init(context);
	}

	private void init(Context context) {
		Resources resources = context.getResources();
		mDrawables = new Drawable[5];
		mDrawables[0] = resources.getDrawable(R.drawable.loading_0001);
		mDrawables[1] = resources.getDrawable(R.drawable.loading_0002);
		mDrawables[2] = resources.getDrawable(R.drawable.loading_0003);
		mDrawables[3] = resources.getDrawable(R.drawable.loading_0004);
		mDrawables[4] = resources.getDrawable(R.drawable.loading_0005);
		// Size is taken from the first frame only, and the cast requires it to be a
		// BitmapDrawable; onDraw casts every frame the same way.
		BitmapDrawable bitmapdrawable = (BitmapDrawable) mDrawables[0];
		mDrawableWidth = 2 * bitmapdrawable.getBitmap().getWidth();
		mDrawableHeight = bitmapdrawable.getBitmap().getHeight();
		// The schedule starts before attach; onAttachedToWindow starts another only after a detach
		// has nulled the timer, so a fresh view never runs two schedules.
		startAnimation();
	}

	private void startAnimation() {
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				mStartIndex = mStartIndex + 1;
				// Wraps 4 back to 0 so the index stays within the five slots.
				mStartIndex = mStartIndex % 5;
				postInvalidate();
			}
		}, 0L, ANIMATION_DURATION);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (timer == null) {
			timer = new Timer();
			startAnimation();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawColor(Color.TRANSPARENT);
		for (int i = 0; i < DRAWABLE_NUM; i++) {
			canvas.save();
			// For a 20x20 bitmap the width is 40, so x shifts by 10 and centres it; with start 3,
			// frame 4 lands in slot (3+4)%5 = 2, at y = 2 * height.
			canvas.translate((mDrawableWidth - mDrawableHeight) / 2,

			((mStartIndex + i) % DRAWABLE_NUM) * (mDrawableHeight + DRAWABLE_MARGIN));
			canvas.drawBitmap(((BitmapDrawable) mDrawables[i]).getBitmap(), 0f, 0f,mPaint);
			canvas.restore();
		}

	}

	@Override
	protected void onMeasure(int i, int j) {
		// Ignores the parent's measure specs: width is twice the bitmap width, height five frames
		// stacked with no margin.
		setMeasuredDimension(mDrawableWidth, 5 * mDrawableHeight + 0);
	}
}
