/*
 * Fills a circle in the chosen colour, white until setColor is called, whose diameter equals the
 * view's width.
 */
package cc.miterio.bywioi.mainframe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RoundTextView extends View {
private Paint bgpaint=new Paint();

private int mxcenter;
private int bgcolor;
	public RoundTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bgpaint.setAntiAlias(true);
		bgcolor=Color.WHITE;
		
	}
	public void setColor(int color){
		this.bgcolor=color;
		invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		mxcenter=this.getWidth();
		bgpaint.setColor(bgcolor);
		// The centre's y is half the width rather than half the height, so in a view taller than
		// it is wide the circle touches the top edge.
		canvas.drawCircle(mxcenter/2, mxcenter/2, mxcenter/2, bgpaint);
	}

}
