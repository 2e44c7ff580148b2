/*
 * Stores a progress value in degrees and, on each draw, works out points on a circle sized from
 * the view's width. For every 18-degree step up to the progress it computes the ends of a radial
 * tick between 85% and 73% of the half-width. It then computes the point at 70% of the half-width
 * for the progress angle. The three polar-to-Cartesian helpers write their results into shared
 * fields, so each call overwrites the previous values and only the last set remains after onDraw.
 */
package cc.miterio.bywioi.mainframe.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.view.View;

import cc.miterio.bywioi.ir.util.PhoneTool;

public class LampradialAirseekbar extends View {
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

	public LampradialAirseekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.CYAN);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		// The context must be an Activity, or this cast throws ClassCastException; the first
		// element of the PhoneTool result is kept as phonewidth.
		phonewidth = PhoneTool.getViewWandH((Activity) context)[0];
	}

	private void setXX(Float value) {
		XX = value;
	}

	private void setYY(Float value) {
		YY = value;
	}

	/**
	 * Sine goes to x and cosine to y, so angle 0 gives x = 0 and y = radius; e.g. radius 100 at 90
	 * degrees gives XX = 100 and YY close to 0.
	 */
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

	private void setlittlex(float littlex) {
		this.littlex = littlex;
	}

	private void setlittley(float littley) {
		this.littley = littley;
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
		
		// The radius base comes from the width alone; mxcenter / 2 is integer division, so a
		// 301-pixel width gives 150 before scaling.
		mxcenter = getWidth();
		mycenter = mxcenter;

		if (mprogress > 0) {
			int intmprogress=(int)mprogress;
			// Progress is read as degrees: 50 truncates to 50, and 50 / 18 = 2, so steps 0, 18 and
			// 36 are processed. Adding 360 leaves sine and cosine unchanged.
			for (int i = 0; i <= intmprogress / 18; i++) {
				paint.setTextAlign(Align.CENTER);
				paint.setTextSize(12);
				getXY((float) (mxcenter / 2 * 0.85), i * 18 + 360);
				getendXY((float) (mxcenter / 2 * 0.73), i * 18 + 360);
				paint.setStrokeWidth(5);
				paint.setColor(0xffddffff);

			}
			getlittleXY((float) (mxcenter / 2 * 0.7), intmprogress + 360);
		}

	}

}
