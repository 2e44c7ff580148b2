/*
 * Keeps one Matrix as the image transform. fit() sets it so the picture covers the crop square,
 * drags translate it, and pinches scale it about the focus point. clip() cuts that square out of
 * what is shown.
 */
package cc.miterio.bywioi.register.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 裁切头像用的图片：可拖动、双指缩放，clip() 取出中间方框（左右各留 horizontalPadding）里的图像
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private int horizontalPadding;
	/**
	 * Set once the first fit is done, so later layouts keep the user's pan and zoom;
	 * setImageBitmap clears it for a new picture.
	 */
	private boolean fitted;
	private float lastX, lastY;
	private int lastPointerCount;

	public ClipZoomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, this);
	}

	public void setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		fitted = false;
		super.setImageBitmap(bm);
		fit();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		fit();
	}

	/** 让图片刚好盖满方框并居中 */
	private void fit() {
		Drawable d = getDrawable();
		// Before the first layout the width is 0, so fitting waits for onLayout.
		if (fitted || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		int side = getWidth() - 2 * horizontalPadding;
		// The larger ratio makes the shorter image side fill the square. A 400x300 image and a 600
		// px square give max(1.5, 2) = 2, so the image becomes 800x600 and is then centered.
		float scale = Math.max(side / (float) d.getIntrinsicWidth(), side / (float) d.getIntrinsicHeight());
		matrix.reset();
		matrix.postScale(scale, scale);
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2f,
				(getHeight() - d.getIntrinsicHeight() * scale) / 2f);
		setImageMatrix(matrix);
		fitted = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		float x = 0, y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		// The drag follows the centroid of all fingers. Adding or lifting a finger makes the
		// centroid jump, so the reference point is reset instead of moving the image.
		if (count != lastPointerCount) {
			lastX = x;
			lastY = y;
		}
		lastPointerCount = count;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			matrix.postTranslate(x - lastX, y - lastY);
			setImageMatrix(matrix);
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastPointerCount = 0;
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float f = detector.getScaleFactor();
		matrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
		setImageMatrix(matrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	/**
	 * 裁切图片：方框边长为宽度减去两侧留白，竖直居中
	 */
	public Bitmap clip() {
		if (getWidth() == 0 || getHeight() == 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing the view captures the image with its current matrix, so the crop is what the
		// user sees.
		draw(new Canvas(bitmap));
		int side = getWidth() - 2 * horizontalPadding;
		int top = (getHeight() - side) / 2;
		// If the square cannot fit the view, the whole rendering is returned uncropped.
		if (side <= 0 || top < 0) {
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, horizontalPadding, top, side, side);
	}
}
