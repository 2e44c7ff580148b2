/*
 * Paints a circular gauge of 63 short arc segments centred in the view's largest inner square, and
 * setSelectCount drives how many of them are green. Measuring fixes the square's size and offset
 * and the segment thickness, and layout shrinks the bounds to that square. Drawing colours each
 * segment green or grey against the stored count.
 */
package cc.miterio.bywioi.adddevice.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {

	private int ITEM_COUNT = 63;
	private float ITEM_HEIGHT = 60;// 圆宽度
	private float ITEM_WIDTH = 1.5f;// 刻度宽度

	private float mRadius = 0; // 圆半径
	private float mCenterX = 0; // 圆心x坐标
	private float mCenterY = 0; // 圆心y坐标

	private float mStartAngle = 270;// 开始角度
	private float mEndSweepAngle = 360;// 绘制圆角度

	private RectF mOval = new RectF();
	private RectF mOvalSide = new RectF();

	private float mSpaceAngle = 0;

	private int selectedColor = 0XFF0abb87;
	private int unselectedColor = 0XFFbababa;

	private int spaceLeft = 0, spaceRight = 0, spaceTop = 0, spaceBottom = 0;
	private int selectItemCount = 0;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

	public CircleView(Context context) {
		this(context, null);
	}

	public CircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The gap per segment is (360 - 1.5 * 63) / 63, about 4.21 degrees, so segment plus gap is
		// 360/63, about 5.71 degrees, and the 63 steps close the circle.
		mSpaceAngle = (mEndSweepAngle - ITEM_WIDTH * ITEM_COUNT) / ITEM_COUNT;
	}

	/**
	 * 布局
	 */
	public void layout(int l, int t, int r, int b) {
		// The requested bounds are narrowed to the centred square that onMeasure saved.
		super.layout(l + spaceLeft, t + spaceTop, l + spaceRight, t + spaceBottom);
	}

	/**
	 * 测量大小
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int size = 0;
		// The shorter side sets the square, and half the spare length on the longer side centres
		// it: 1000 by 400 gives size 400 and spaceLeft 300.
		if (width > height) {
			size = height;
			spaceLeft = (width - height) / 2;
			spaceRight = spaceLeft + size;
			spaceTop = 0;
			spaceBottom = size;
		} else {
			size = width;
			spaceLeft = 0;
			spaceRight = size;
			spaceTop = (height - width) / 2;
			spaceBottom = spaceTop + size;
		}

		mRadius = size / 2;
		mCenterX = size / 2;
		mCenterY = size / 2;
		// size / 12 is integer division, so 400 gives 33; mOval sits half that in from each edge
		// so the whole stroke stays inside.
		ITEM_HEIGHT = size / 12;
		mOval.set(ITEM_HEIGHT / 2, ITEM_HEIGHT / 2, size - ITEM_HEIGHT / 2, size - ITEM_HEIGHT / 2);
		mOvalSide.set(size / 40, size / 40, size - size / 40, size - size / 40);
	}

	/**
	 * 设置选中的项数
	 * 
	 * @param selectCount
	 */
	public void setSelectCount(int selectCount) {
		// The count is quartered with integer division and subtracted from 63: 100 gives 38, so
		// segments 1 to 37 are green and 38 to 63 grey.
		this.selectItemCount = ITEM_COUNT - selectCount / 4;
		invalidate();
	}

	/**
	 * 绘制界面
	 */
	protected void onDraw(Canvas canvas) {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(ITEM_HEIGHT);
		float startAngle = mStartAngle;
		for (int i = ITEM_COUNT; i > 0; i--) {
			startAngle = (mStartAngle + (ITEM_WIDTH + mSpaceAngle) * i);
			// Segment i starts at 270 + 5.71 * i degrees; only segments below selectItemCount are
			// green.
			if (i < selectItemCount) {
				mPaint.setColor(selectedColor);
			} else {
				mPaint.setColor(unselectedColor);
			}
			canvas.save();
			canvas.drawArc(mOval, startAngle, ITEM_WIDTH, false, mPaint);
			canvas.restore();
		}
	}

}
