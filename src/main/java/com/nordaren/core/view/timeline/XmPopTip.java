/*
 * Builds and draws a speech-bubble tip: a filled rounded rectangle, a triangular pointer below it
 * and centered white text. setPosition lays out all three from the pointer tip and anchors, but
 * only when text is set. So setText and then setPosition must run before onDraw.
 */
package com.nordaren.core.view.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;

public class XmPopTip implements XmShape{
	private String time;
	private RectF mRect;
	private int mTextXCenter;
	private int mTextYBaseLine;
	private String mText;
	private Path mTrianglePath;
	private TextPaint mTextPaint=new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private Context mContext;
	private int mBackColor;
	private Paint mBgPaint;
	private float mDefaultWid;
	private float mDefaultHei;

	public XmPopTip(Context context,int color){
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setStyle(Paint.Style.FILL);
		mContext=context;
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                mContext.getResources().getDisplayMetrics()));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mBackColor=color;
		mBgPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		mBgPaint.setColor(mBackColor);
		mBgPaint.setStyle(Paint.Style.FILL);
	}
	public void setColor(int color){
		mBackColor=color;
		mBgPaint.setColor(mBackColor);
	}
	//设置位置，传下来的是尖端位置，从气泡矩形的左下，向右，向上的移动距离
	public void setPosition(int x,int y,float xAnchor,float yAnchor,int wid,int hei){
		if(!TextUtils.isEmpty(mText)){
			//先设置矩形
			int textWid=(int) mTextPaint.measureText(mText);
			Paint.FontMetrics fm = mTextPaint.getFontMetrics();  
			int textHei=(int) (fm.bottom -fm.top);
			// Widens the bubble to fit the text, with 5 px on each side, when it would not fit.
			if(textWid>wid-10){
				wid=textWid+10;
			}
			// The pointer side is a quarter of the height and its height is side*0.866, an
			// equilateral triangle: hei 40 gives side 10 and height 8.
			int triangleSideLen=(int) (hei/4.0f);
			int triangleHei=(int) (0.866f*triangleSideLen);
			//测量边界首先以左下为基准
			int rectLeft=x-(int)(wid*xAnchor);
			int rectTop=y-(hei-(int)(hei*yAnchor));
			int rectRight=x+(wid-(int)(wid*xAnchor));
			int rectBottom=y+(int)(hei*yAnchor)-triangleHei;		
			int rectH=rectBottom-rectTop;
			//画矩形
			mRect=new RectF(rectLeft,rectTop,rectRight,rectBottom);
			//画三角形
			mTrianglePath=new Path();
			// The base is 1.2 sides wide, centered under the box on its bottom edge.
			mTrianglePath.moveTo(rectLeft+(int)((wid-(triangleSideLen*1.2))/2), rectBottom);
			mTrianglePath.lineTo(rectLeft+(wid/2.0f),rectTop+hei);
			mTrianglePath.lineTo(rectLeft+(int)((wid+(triangleSideLen*1.2))/2), rectBottom);
			mTrianglePath.close();
			//确定文本位置，基于矩形来决定一下吧
			//横向，就是矩形的center
			mTextXCenter=rectLeft+(int)(wid/2.0f);
			//纵向，如果这个矩形是矩形，那么基线就是中间加上文本的一半，所以基线就是bottom减去中间
			int textYCenter=rectBottom-(int)(rectH/2.0f);
			//纠正基线a
			int mtextBot=textYCenter+(int)(textHei/2.0f);
			// Subtracting the descent turns the text box bottom into a baseline, which centers the
			// glyphs vertically in the rectangle.
			mTextYBaseLine=mtextBot-((int)fm.bottom);
		}
	}

	public void setText(String text){
		mText=text;
	}
	public String getText(){
		return mText;
	}
	@Override
	public void onDraw(Canvas canvas){	
		canvas.drawRoundRect(mRect, 8, 8, mBgPaint);
		canvas.drawPath(mTrianglePath, mBgPaint);
		canvas.drawText(mText, mTextXCenter, mTextYBaseLine, mTextPaint);
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
