/*
 * Draws a circular dial made of a bitmap from R.drawable.innerround, a ring of 20 dark radial
 * ticks one per 18 degrees, the ticks up to the progress repainted light, and a two-tone knob at
 * the progress angle. Progress is in degrees, with 0 at the top and angles growing clockwise,
 * because x uses sine and the screen y is the centre minus the cosine. The coordinate helpers only
 * store results in fields, which the following drawLine or drawCircle reads back through the
 * getters, so each helper call must come right before the draw that uses it. setPorgress posts the
 * redraw, so it can be called from any thread.
 */
package cc.miterio.bywioi.mainframe.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.view.View;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.ir.util.PhoneTool;

public class Lampradialseekbar extends View {
	private int mxcenter;
	private int mycenter;
	Paint paint = new Paint();
	private double mprogress;
	private int phonewidth;
	private float XX;
	private float YY;
	private float endXX;
	private float endYY;
	private float littlex;
	private float littley;
	private Bitmap bitmap;

	public Lampradialseekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.CYAN);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		phonewidth = PhoneTool.getViewWandH((Activity) context)[0];
		bitmap=BitmapFactory.decodeResource(getResources(),R.drawable.innerround);
		// The bitmap is scaled to a square that grows with phonewidth, using integer arithmetic:
		// phonewidth 1080 gives 110*1080/640 = 185 pixels (185.625 truncated).
		bitmap=Bitmap.createScaledBitmap(bitmap,110*phonewidth/640,110*phonewidth/640,false);
	
	}

	private float getXX() {
		return XX;
	}

	private void setXX(Float value) {
		XX = value;
	}

	private float getYY() {
		return YY;
	}

	private void setYY(Float value) {
		YY = value;
	}

	private void getXY(Float radius, int degrees) {
		double d = Math.toRadians(degrees * 1);
		double x = (radius.floatValue() * Math.sin(d));
		double y = (radius.floatValue() * Math.cos(d));
		setXX((float) x);
		setYY((float) y);
	}

	private void getendXY(Float radius, int degrees) {
		double d = Math.toRadians(degrees * 1);
		double x = (radius.floatValue() * Math.sin(d));
		double y = (radius.floatValue() * Math.cos(d));
		this.setendXX((float) x);
		this.setendYY((float) y);
	}

	private void setendYY(float f) {
		this.endYY = f;

	}

	private void setendXX(float f) {
		this.endXX = f;

	}

	private float getlittlex() {
		return littlex;
	}

	private void setlittlex(float littlex) {
		this.littlex = littlex;
	}

	private float getlittley() {
		return littley;
	}

	private void setlittley(float littley) {
		this.littley = littley;
	}

	private float getendXX() {
		return endXX;
	}

	private float getendYY() {
		return endYY;
	}

	private void getlittleXY(Float radius, int degrees) {
		double d = Math.toRadians(degrees * 1);
		double x = (radius.floatValue() * Math.sin(d));
		double y = (radius.floatValue() * Math.cos(d));
		this.setlittlex((float) x);
		this.setlittley((float) y);
	}
	
	public void setPorgress(double progress) {
		this.mprogress = progress;
		postInvalidate();
	}

	public double getProgress() {
		return this.mprogress;
	}
	

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		
		mxcenter = getWidth();
		mycenter = mxcenter;
		
		// The bitmap's top-left corner sits at 36% of the width on both axes, since the width is
		// used for y as well.
		canvas.drawBitmap(bitmap, mxcenter*0.72f/2, mxcenter*0.72f/2, paint);
		int i;
		// Only multiples of 18 pass the test, giving 20 background ticks from 0 to 342 degrees.
		for (i = 0; i < 360; i++) {
			if (i % 18 == 0) {
				paint.setTextAlign(Align.CENTER);
				paint.setTextSize(12);

				getXY((float) (mxcenter / 2 * 0.85), i);
				getendXY((float) (mxcenter / 2 * 0.73), i);
				paint.setStrokeWidth(5);
				paint.setColor(0xff373737);
				// Endpoints are placed around the view centre with y subtracted, so at 90 degrees
				// with radius 100 the outer point is (cx + 100, cy).
				canvas.drawLine(getWidth() / 2 + getXX(), getHeight() / 2
						- getYY(), getWidth() / 2 + getendXX(), getHeight() / 2
						- getendYY(), paint);

			}
		}

		// When progress is zero or negative, only the bitmap and the background ticks appear, and
		// no knob is drawn.
		if (mprogress > 0) {
			int intmprogress=(int)mprogress;
			// Lit ticks cover every step up to and including the progress angle. Progress 50 gives
			// 50 / 18 = 2, lighting the ticks at 0, 18 and 36 degrees; any progress between 0 and
			// 18 still lights the 0-degree tick.
			for (i = 0; i <= intmprogress / 18; i++) {
				paint.setTextAlign(Align.CENTER);
				paint.setTextSize(12);
				getXY((float) (mxcenter / 2 * 0.85), i * 18 + 360);
				getendXY((float) (mxcenter / 2 * 0.73), i * 18 + 360);
				paint.setStrokeWidth(5);
				paint.setColor(0xffddffff);

				canvas.drawLine(getWidth() / 2 + getXX(), getHeight() / 2
						- getYY(), getWidth() / 2 + getendXX(), getHeight() / 2
						- getendYY(), paint);

			}
			getlittleXY((float) (mxcenter / 2 * 0.7), intmprogress + 360);
			
			// The knob is a radius-15 circle in the lit colour with a radius-10 circle in #06AC7E
			// drawn over it, leaving a light ring 5 pixels wide. It sits at 70% of the half-width,
			// inside the ticks.
			canvas.drawCircle(this.getWidth() / 2 + this.getlittlex(), this.getHeight() / 2 - this.getlittley(), 15, paint);
			paint.setColor(Color.parseColor("#06AC7E"));
			canvas.drawCircle(this.getWidth() / 2 + this.getlittlex(), this.getHeight() / 2 - this.getlittley(), 10, paint);
		}

	}

}
