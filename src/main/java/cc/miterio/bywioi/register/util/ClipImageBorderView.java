/*
 * Paints the crop overlay. Its square uses the same formula as ClipZoomImageView.clip(), so with
 * equal padding the outline marks exactly what gets cut.
 */
package cc.miterio.bywioi.register.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 裁切方框：方框外盖一层半透明黑色，方框画白边；左右各留 horizontalPadding
 */
public class ClipImageBorderView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int horizontalPadding;
	private final int borderWidth = 2;

	public ClipImageBorderView(Context context) {
		super(context);
	}

	public void setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int side = width - 2 * horizontalPadding;
		int top = (height - side) / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#aa000000"));
		// Four strips cover the outside without overlap. Width 720, padding 60 and height 1000
		// give a 600 px square from y 200 to 800, so the side strips span x 0–60 and 660–720 at
		// full height, and the top and bottom strips fill y 0–200 and 800–1000 between them.
		canvas.drawRect(0, 0, horizontalPadding, height, paint);
		canvas.drawRect(width - horizontalPadding, 0, width, height, paint);
		canvas.drawRect(horizontalPadding, 0, width - horizontalPadding, top, paint);
		canvas.drawRect(horizontalPadding, top + side, width - horizontalPadding, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderWidth);
		paint.setColor(Color.WHITE);
		canvas.drawRect(horizontalPadding, top, width - horizontalPadding, top + side, paint);
	}
}
