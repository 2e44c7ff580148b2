/*
 * Draws a filled, anti-aliased circle in a colour given at construction or through setColor, which
 * triggers a redraw.
 */
package cc.miterio.bywioi.mainframe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class FloaRoundTextView extends View {


	private int mxcenter;
	private Paint bgpaint = new Paint();
	private int bgcolor;

	public FloaRoundTextView(Context context,int color) {
		super(context);
		bgpaint.setAntiAlias(true);//去掉锯齿
		bgcolor=color;
	}
	
	public void setColor(int color){
		bgcolor=color;
		invalidate();
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mxcenter=this.getWidth();
		bgpaint.setColor(bgcolor);
		// The diameter is the view width, centred at half the width on both axes: a 40-pixel-wide
		// view gets radius 20 at (20, 20), and a shorter height clips the bottom.
		canvas.drawCircle(mxcenter / 2, mxcenter / 2, mxcenter / 2, bgpaint);
	}
}
