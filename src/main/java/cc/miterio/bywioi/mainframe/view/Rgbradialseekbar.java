/*
 * Draws a ring of 20 thick grey radial ticks, one per 18 degrees, starting at the top and running
 * clockwise. Ticks whose angle does not exceed the progress in degrees are repainted orange. getXY
 * and getendXY write the outer and inner endpoints, at 90% and 80% of half the width, into fields
 * that the following drawLine reads.
 */
package cc.miterio.bywioi.mainframe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class Rgbradialseekbar extends View {
	private int mxcenter;
	private int mycenter;
	Paint paint = new Paint();
	private double mprogress;
	private float XX;
	private float YY;
	private float endXX;
	private float endYY;

	public Rgbradialseekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
	}

	private void getXY(Float radius, int degrees) {
		double d = Math.toRadians(degrees * 1);
		double x = (radius.floatValue() * Math.sin(d));
		double y = (radius.floatValue() * Math.cos(d));
		XX=(float)x;
		YY=(float)y;
	}

	private void getendXY(Float radius, int degrees) {
		double d = Math.toRadians(degrees * 1);
		double x = (radius.floatValue() * Math.sin(d));
		double y = (radius.floatValue() * Math.cos(d));
		endXX=(float)x;
		endYY=(float)y;
	}



	public void setPorgress(double progress) {
		// Every update is logged at error level under the tag "progress"; postInvalidate lets
		// callers outside the UI thread update the bar.
		Log.e("progress", progress + "");

		this.mprogress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);	
		// Only the width sets the ring size, while the centre uses both the width and the height.
		mxcenter = getWidth();
		mycenter = mxcenter;
		
		int i;
		for (i = 0; i < 360; i++) {
			if (i % 18 == 0) {
				paint.setTextAlign(Align.CENTER);
				paint.setTextSize(12);

				getXY((float) (mxcenter / 2 * 0.9), i);
				getendXY((float) (mxcenter / 2 * 0.8), i);
				paint.setStrokeWidth(10);
				paint.setColor(Color.parseColor("#BABABA"));
				canvas.drawLine(getWidth() / 2 + XX, getHeight() / 2 - YY,
						getWidth() / 2 + endXX, getHeight() / 2 - endYY,
						paint);

			}
		}

		if (mprogress > 0) {
			int intmprogress=(int)mprogress;
			// Progress 100 gives 100 / 18 = 5, so the ticks from 0 through 90 degrees turn orange;
			// the extra 360 degrees does not move any point.
			for (i = 0; i <= intmprogress / 18; i++) {
				paint.setTextAlign(Align.CENTER);
				paint.setTextSize(12);
				getXY((float) (mxcenter / 2 * 0.9), i * 18 + 360);
				getendXY((float) (mxcenter / 2 * 0.8), i * 18 + 360);
				paint.setStrokeWidth(10);
				paint.setColor(Color.parseColor("#E97C05"));

				canvas.drawLine(getWidth() / 2 + XX, getHeight() / 2 - YY,
						getWidth() / 2 + endXX, getHeight() / 2 - endYY,
						paint);

			}
	

		}

	}

}
