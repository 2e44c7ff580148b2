/*
 * Draws a ring of 63 thin tick arcs inside the largest square that fits the view, colouring the
 * ticks from a count set through setSelectCount. onMeasure works out that square, its offset and
 * the tick thickness. layout moves the view's bounds onto the square, and onDraw paints every tick
 * in either the selected green or the unselected grey.
 */
package cc.miterio.bywioi.adddevice.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleTemperatrueView extends View {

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

	public CircleTemperatrueView(Context context) {
		this(context, null);
	}

	public CircleTemperatrueView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleTemperatrueView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Spreads 63 ticks of 1.5 degrees evenly round 360 degrees: the gap is (360 - 94.5) / 63,
		// about 4.21 degrees, so each tick starts 360/63, about 5.71 degrees, after the one before
		// it.
		mSpaceAngle = (mEndSweepAngle - ITEM_WIDTH * ITEM_COUNT) / ITEM_COUNT;
	}

	/**
	 * 布局
	 */
	public void layout(int l, int t, int r, int b) {
		// The view takes the centred square worked out in onMeasure, offset by the passed
		// position.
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
		// Example: 600 wide by 800 high gives size 600, spaceTop 100 and spaceBottom 700, so
		// layout places a 600-pixel square 100 pixels down.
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
		// Ring thickness is a twelfth of the side in integer division (600 gives 50); mOval is
		// inset by half of it so the stroke stays inside the square.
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
		// The count is quartered with integer division and taken off 63: selectCount 40 gives 53,
		// so ticks 1 to 52 draw green; selectCount 0 gives 63, which leaves only tick 63 grey.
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
			// Tick i starts at 270 + 5.71 * i degrees, so tick 63 lands back on 270, the top of
			// the ring.
			startAngle = (mStartAngle + (ITEM_WIDTH + mSpaceAngle) * i);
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
