/*
 * Draws a ring control over a scaled background image and turns finger drags on the ring into an
 * angle from 0 to 360, which is reported to a listener as the lamp intensity. onDraw sizes
 * everything from the view width. It paints a clockwise arc from twelve o'clock with a white knob
 * at its end, and stores the width that onTouchEvent uses to ignore touches near the center. A
 * drag sets the angle to the finger's absolute position. The iszero, isfull and istouch flags lock
 * the value at either end so a drag cannot wrap across the top. setangle sets the same state from
 * code.
 */
package cc.miterio.bywioi.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.ir.util.PhoneTool;

import org.xutils.common.util.LogUtil;

public class Lampradialseekbar  extends View {
	private int center;
	private float XX, YY;
	private int rr;
	/**
	 * Sweep of the drawn arc in degrees, clockwise from the top; touch and setangle snap it to 0
	 * or 360 near the ends.
	 */
	private int angle = 0;
	private Paint paint = new Paint();
	private int mxcenter, mycenter;
	private int phonewidth;
	private double mprogress;
	private int oldeventx, oldeventy;
	/**
	 * isfull and iszero mark a value snapped to an end; istouch turns false on a snap so the rest
	 * of that drag is ignored until the next ACTION_DOWN or ACTION_UP.
	 */
	private boolean isfull = false;
	private boolean iszero = false;
	private boolean istouch = true;
	private int innercenter;
	private Paint circlepaint;
	private float littlex;
	private float littley;
	private float endXX;
	private float endYY;
	private Bitmap bitmap;
	public Lampradialseekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(0x02, 0xc2, 0x91));
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		circlepaint = new Paint();
		circlepaint.setColor(Color.WHITE);
		circlepaint.setStyle(Paint.Style.FILL);
		circlepaint.setAntiAlias(true);
		circlepaint.setStrokeWidth(5.0f);
		// The context is cast to Activity, so the view must be created with an Activity context.
		phonewidth = PhoneTool.getViewWandH((Activity) context)[0];
		bitmap=BitmapFactory.decodeResource(getResources(),R.drawable.lampbg);
	}

	private OnLampOnIntensityChangedListener LampIntensitylistener;

	public interface OnLampOnIntensityChangedListener {
		void onLampIntensityChange(int i);
	}

	public void setOnLampOnIntensityChangedListener(
			OnLampOnIntensityChangedListener LampIntensitylistener) {
		this.LampIntensitylistener = LampIntensitylistener;
	}

	/**
	 * With x from sine and y from cosine, 0 degrees points straight up and y grows upward, which
	 * is why onDraw subtracts YY; for 90 degrees and radius 235, XX is 235 and YY is about 0.
	 */
	private void getXY(Float rr, int degress) {
		double radian = Math.toRadians(1 * degress);
		double x = Math.sin(radian) * rr;
		double y = Math.cos(radian) * rr;
		XX = (float) x;
		YY = (float) y;
		}
	private void getendXY(Float rr, int degress) {
		double radian = Math.toRadians(1 * degress);
		double x = Math.sin(radian) * rr;
		double y = Math.cos(radian) * rr;
		endXX = (float) x;
		endYY = (float) y;
		}
	private void getlittleXY(Float rr, int degress) {
		double radian = Math.toRadians(1 * degress);
		double x = Math.sin(radian) * rr;
		double y = Math.cos(radian) * rr;
		littlex = (float) x;
		littley = (float) y;
		}
	public void setPorgress(double mprogress) {
		this.mprogress = mprogress;
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// touches in the inner circle are not consumed
		if (!Isnottouchcenter(event.getX(), event.getY(), mxcenter, mxcenter)) {
			// While the angle is 0 or iszero is set, ring touches are consumed but change nothing,
			// so from the zero position only setangle moves the value.
			if (angle == 0||iszero) {
				return true;
			} else {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					LogUtil.e("aaisfull"+String.valueOf(isfull)+"----------iszero"+String.valueOf(iszero));
					istouch = true;
					oldeventx = (int) event.getX();
					oldeventy = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					if (!istouch) {
						return true;
					}
					// Both angles are measured clockwise from twelve o'clock around the view
					// center; a finger right of center gives 90, below gives 180, left gives 270.
					int angleold = getAngleABC(new Point(this.getWidth() / 2, 0),
							new Point(this.getWidth() / 2, this.getHeight() / 2),
							new Point(oldeventx, oldeventy));
					int anglenew = getAngleABC(new Point(this.getWidth() / 2, 0),
							new Point(this.getWidth() / 2, this.getHeight() / 2),
							new Point((int) event.getX(), (int) event.getY()));
					oldeventx = (int) event.getX();
					oldeventy = (int) event.getY();
					LogUtil.e("ACTION_MOVE"+"isfull"+String.valueOf(isfull)+"-----iszero"+String.valueOf(iszero));
					LogUtil.e("ACTION_MOVE"+"angleold"+angleold);
					LogUtil.e("ACTION_MOVE"+"anglenew"+anglenew);
					LogUtil.e("ACTION_MOVE"+"anglenew-angleold"+String.valueOf(anglenew-angleold));
					if(isfull){
						if(anglenew<20){
							return true;
						}
					}else if(iszero){
						if(anglenew>340){
							return true;
						}
					}
					if(anglenew==angleold){return true;}
					if(anglenew>angleold){//顺时针
						if(isfull) {return true;} else{
							// A jump such as 10 to 350 means the finger crossed the top going
							// counterclockwise, so the value snaps to 0 and locks instead of
							// wrapping to a full ring.
							if(anglenew>270&&angleold<90){
								angle=0;iszero=true;istouch=false;
							}else{	//反方向慢慢滑
								iszero=false;
								angle=anglenew;
								// Within 3 degrees of either end the value snaps to 0 or 360 and
								// the drag locks.
								if(angle<3){angle=0;iszero=true;istouch=false;}else
								if(angle>354){angle=360;isfull=true;istouch=false;}
							}
						}
					}else if (anglenew<angleold){//逆时针
						if(iszero){return true;}
						else{
							// A jump such as 350 to 5 means the finger crossed the top going
							// clockwise, so the value snaps to 360 and locks.
							if(anglenew<90&&angleold>270){angle=360;isfull=true;istouch=false;}
							else {//反方向慢慢滑
								isfull=false;
								angle=anglenew;
								if(angle<3){angle=0;iszero=true;istouch=false;}else
								if(angle>354){angle=360;isfull=true;istouch=false;}
							}
						}
					}
					LogUtil.e("ACTION_MOVE"+"ACTION_MOVE"+String.valueOf(angle));
					break;
				case MotionEvent.ACTION_UP:
					istouch = true;
					oldeventx = -1;
					oldeventy = -1;
					LogUtil.e("ACTION_UP"+"ACTION_UP"+String.valueOf(angle));
					break;
				default:
					break;
				}
				LogUtil.e("sendangle"+String.valueOf(angle));
				// The listener is called without a null check, so it has to be registered before
				// the ring is touched; the early returns above skip both this report and the
				// redraw.
				LampIntensitylistener.onLampIntensityChange(angle);
				invalidate();
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mxcenter = this.getWidth();
		mycenter = mxcenter;
		center = mxcenter / 2;
		// For a width of 500, center is 250 and the stroke is 15 pixels wide; the arc rectangle
		// spans 15 to 485, giving a path radius of 235.
		rr = (int) (center * 0.06);
		paint.setStrokeWidth(rr);
		innercenter = (int) (center * 0.8);
		// Width is used for both sides, so the background is drawn square, and the field keeps the
		// scaled copy.
		bitmap=Bitmap.createScaledBitmap(bitmap, mxcenter, mxcenter, false);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		mxcenter = this.getWidth();
		mycenter = mxcenter;
		RectF re1 = new RectF((int) (center * 0.06), (int) (center * 0.06),
				mxcenter - (int) (center * 0.06), mxcenter
						- (int) (center * 0.06));
		canvas.drawArc(re1, 270, angle, false, paint);
		if (angle > 0) {
			// 0.94 times center equals the arc's path radius, so the knob sits on the end of the
			// stroke.
			getXY((float) (center * 0.94), angle);
			canvas.drawCircle(center + XX, center - YY, rr, circlepaint);
		}
	}

	// angle in degrees (0..359) between the vectors A->O and A->B
	private int getAngleABC(Point O, Point A, Point B) {
		Point oA = new Point(A.x - O.x, A.y - O.y); 
		Point oB = new Point(A.x - B.x, A.y - B.y); 

		// The cross product's sign picks the side of the vertical axis, so atan2 yields minus 90
		// on the left, which the next step turns into 270.
		float cosa = oA.x * oB.x + oA.y * oB.y;
		float sina = oA.x * oB.y - oA.y * oB.x;
		float radian = (float) Math.atan2(sina, cosa);

		if ((int) Math.toDegrees(radian) < 0) {
			return (int) Math.toDegrees(radian) + 360;
		} else {
			return (int) Math.toDegrees(radian);
		}

	}

	// true when the point lies inside the inner circle (60% of the radius)
	private Boolean Isnottouchcenter(float x, float y, int mx, int my) {
		// Halving uses integer division; for a width of 500 the center is 250,250 and touches
		// closer than 150 pixels count as inside.
		int instance = (int) Math.sqrt((mx / 2 - x) * (mx / 2 - x)
				+ (my / 2 - y) * (my / 2 - y));
		if (instance < (int) (0.6 * mx / 2)) {
			return true;
		} else {
			return false;
		}
	}
	public void setangle(int angle){
		this.angle=angle;
		// A value below 3 is kept as given but flagged as zero, while anything above 354 is
		// replaced by 360.
		if(angle<3){
			iszero=true;
		}else{
			iszero=false;
		}
		if(angle>354){
			isfull=true;
			this.angle=360;
		}else{
			isfull=false;
		}
		invalidate();
	}
}
