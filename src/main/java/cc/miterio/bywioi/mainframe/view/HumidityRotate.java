/*
 * Draws the shidu bitmap inside the view, offset from the left and top edges by a quarter of the
 * view width. The constructor sets up the paint, decodes the bitmap once and creates a blank
 * bitmap of the same size and config. setPorgress stores a value and schedules a redraw.
 */
package cc.miterio.bywioi.mainframe.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.ir.util.PhoneTool;

public class HumidityRotate extends View {
    Paint paint = new Paint();

    private int phonewidth;
    private Bitmap bitmap,bitmap2;
    private float mprogress;

    public HumidityRotate(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.CYAN);
        paint.setStrokeJoin(Paint.Join.ROUND); // 设置接点为弧形
        paint.setStrokeCap(Paint.Cap.ROUND); // 设置笔触端点为圆形
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // The context is cast to Activity, so this view must be created from an Activity or the
        // constructor throws ClassCastException.
        phonewidth = PhoneTool.getViewWandH((Activity) context)[0];
        bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.shidu);
        bitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    }

    // 显示的数值
    public void setPorgress(Float progress) {
        // postInvalidate lets this be called from a non-UI thread.
        mprogress = progress;
        postInvalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int mxcenter = getWidth();
        // Half the width, halved again for the offset: a width of 400 puts the bitmap's top-left
        // corner at (100, 100), since both axes use the width.
        float matrixWidthWith = mxcenter*0.5f;
        canvas.drawBitmap(bitmap,matrixWidthWith/2, matrixWidthWith/2, paint);

    }


}
