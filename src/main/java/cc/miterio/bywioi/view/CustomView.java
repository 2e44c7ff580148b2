/*
 * Draws three short vertical ticks with a text label above each, centred on the screen and spaced
 * by a width supplied through setData. All y values and the edge inset scale from a 640-unit
 * layout to the screen width read when the view is created. Each onDraw recomputes the positions
 * from the current fields.
 */
package cc.miterio.bywioi.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.util.AttributeSet;
import android.view.View;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.util.PhoneUtil;

public class CustomView extends View {
	int textPosition = 0, width = 0, linePosition1, linePosition2,linePosition3, linePosition4, linePosition5, TOP = 25;
	Paint paint;
	float[] linePoints = { 50, 35, 50, 50, 200, 35, 200, 50, 380, 35, 380, 50 };
	
	private int phonewidth;
	private int phoneheight;
	
	public CustomView(Context context) {
		super(context, null);
	}

	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Requires an Activity context; any other Context fails the cast.
		phonewidth = PhoneUtil.getViewWandH((Activity) context)[0];
		phoneheight = PhoneUtil.getViewWandH((Activity) context)[1];
	}

	public void setData(int width) {
		this.width = width;
		postInvalidate();
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 只取一半用于计算，不改动字段，避免每次重绘都再减半
		int halfWidth = width / 2;
		// All of this is integer arithmetic. With phonewidth 1080 and width 600, halfWidth is 300
		// and the inset 1080*55/640 is 92. The ticks then sit at x 332, 540 and 748 and run from y
		// 101 to 126, with labels drawn at y 84.
		linePosition1 = phonewidth/2 - halfWidth+phonewidth*55/640;
		linePosition2 = phonewidth/2;
		linePosition3 = phonewidth/2 + halfWidth-phonewidth*55/640;
		linePosition4 = (TOP + 35)*phonewidth/640;
		linePosition5 = (TOP + 50)*phonewidth/640;
		linePoints[0] = linePosition1;
		linePoints[1] = linePosition4;
		linePoints[2] = linePosition1;
		linePoints[3] = linePosition5;
		linePoints[4] = linePosition2;
		linePoints[5] = linePosition4;
		linePoints[6] = linePosition2;
		linePoints[7] = linePosition5;
		linePoints[8] = linePosition3;
		linePoints[9] = linePosition4;
		linePoints[10] = linePosition3;
		linePoints[11] = linePosition5;
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStrokeJoin(Join.ROUND); // 设置paint的 结合方式为圆润
		paint.setStrokeCap(Cap.ROUND);
		paint.setTextAlign(Align.CENTER);
		paint.setStrokeWidth(3);
		paint.setTextSize(35);
		canvas.drawLines(linePoints, paint);
		canvas.drawText(""+getResources().getString(R.string.gravida), linePosition1, (TOP + 25)*phonewidth/640, paint);
		canvas.drawText(""+getResources().getString(R.string.balance), linePosition2, (TOP + 25)*phonewidth/640, paint);
		canvas.drawText(""+getResources().getString(R.string.crossWall), linePosition3, (TOP + 25)*phonewidth/640, paint);
	}
}
