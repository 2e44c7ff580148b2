/*
 * Draws a live voice-level wave. Levels passed to inputDb wait in a bounded queue. A worker thread
 * started on each attach takes one value per tick and posts it to mInvalideHandler, which shifts
 * it into mTalkDbs and invalidates the view. The worker ends its loop when it finds the view
 * detached or collected. onDraw turns the six stored levels into signed amplitudes and strokes
 * three layered Bezier waves across the width.
 */
package com.nordaren.core.view.talkview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.nordaren.core.def.XmHandler;

import java.lang.ref.WeakReference;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class XmTalkView extends View implements ITalkView {
	/*声明的对象不要繁琐的回收，由虚拟机自己回收*/
	public final static int MaxDb=100;
	/**
	 * Width fractions of the six wave pieces, also used as amplitude weights. They sum to 1.0, and
	 * drawWave reads them in pairs, so the length must stay even.
	 */
	public final static float[] Segements=new float[]{0.05f,0.2f,0.35f,0.25f,0.1f,0.05f};
	private final static int InvalideWhat=100;
	private Paint mWavePaint;
	public float[] mAmplitudes;
	public float[] mTalkDbs;
	private Object mTalkDbLock=new Object();
	private BlockingQueue<Float> mInputDbs=new ArrayBlockingQueue<>(30);
	private XmHandler<XmTalkView> mInvalideHandler=new XmTalkViewHandler(this);
	private boolean isDetached=false;
	private XmOutputDb mOutputDbRunnable=new XmOutputDb(this);
	/**
	 * Sign for even-indexed levels; caculateAmplitudes flips it on each pass, so the wave mirrors
	 * on every redraw.
	 */
	private int signFlag=-1;

	public XmTalkView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	public XmTalkView(Context context) {
		this(context,null);
	}
	public XmTalkView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	private void init(Context context){
		//计算曲线的点
		mAmplitudes=new float[Segements.length];
		mTalkDbs=new float[Segements.length];
		//Hollow line
		mWavePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		mWavePaint.setStyle(Paint.Style.STROKE);
		mWavePaint.setStrokeWidth(1);
		mWavePaint.setColor(Color.argb(255, 255, 160, 58));
	}
	//设置浪机颜色
	@Override
	public void setWaveColor(int color){
		mWavePaint.setColor(color);
	}
	@Override
	public void inputDb(float db) {
		try {
			// Waits at most 20 ms for room; if the queue is still full, the level is dropped
			// silently.
			mInputDbs.offer(db, 20, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
		}
	}
	//因为是先填充数据，再画，所以数值之间在时间上是有一个延迟时间的，假如缓存了5个数据，
	// 则缓存的第一个数据在被显示出来需要5*若干时间才行
	public void outputDb(float inDb) {
		int i;
		// Shifts every level one slot left and drops index 0, so the newest level sits last:
		// {a,b,c,d,e,f} becomes {b,c,d,e,f,in}.
		for(i=0;i<mTalkDbs.length-1;i++){
			mTalkDbs[i]=mTalkDbs[i+1];
		}
		mTalkDbs[i]=inDb;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		isDetached = true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		isDetached = false;
		//开启刷新线程
		new Thread(mOutputDbRunnable).start();
	}

	private static class XmOutputDb implements Runnable {
		private WeakReference<XmTalkView> mRef;
		private boolean mExit;

		public void setExit(boolean exit) {
			mExit = exit;
		}

		XmOutputDb(XmTalkView v){
			mRef =new WeakReference<>(v);
		}

		@Override
		public void run() {
			while (!mExit) {
				if (mRef.get() == null) {
					break;
				}
				if (mRef.get().isDetached) {
					break;
				}
				try {
					int size = mRef.get().mInputDbs.size();
					int cap = mRef.get().mInputDbs.remainingCapacity();
					// The sleep shrinks as the backlog grows: with 30 slots, 0 queued gives 100
					// ms, 10 gives 50 ms and 20 gives 0 ms.
					long l = 100 - (int)(150.0f * size / (size + cap));
					try{
						Thread.sleep(l);
					}catch(Exception e){
						e.printStackTrace();
					}
					Float dbv = null;
					try{
						dbv = mRef.get().mInputDbs.poll(20, TimeUnit.MILLISECONDS);
					}catch(Exception e){
						e.printStackTrace();
					}
					Message msg = mRef.get().mInvalideHandler.obtainMessage(InvalideWhat);
					// An empty poll posts 0, so the wave flattens out when no input arrives.
					msg.obj = dbv == null ? 0.0f : dbv.floatValue();
					msg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void caculateAmplitudes(float MaxAmplitudeDbHei){
		int AmpSize=mAmplitudes.length;
		// The newest level (last index) feeds mAmplitudes[0]. Each level is scaled so that MaxDb
		// maps to MaxAmplitudeDbHei, then weighted by its segment. For example, height 100 gives
		// 300, and level 50 at x=5 gives 50*300/100*0.05 = 7.5, positive while signFlag is -1.
		for(int x=AmpSize-1;x>=0;x--){
			int i=x%2==0?signFlag:(-1)*signFlag;
			float y = (Math.abs(mTalkDbs[x]) * MaxAmplitudeDbHei)/MaxDb;
			mAmplitudes[AmpSize-1-x]=i*y*Segements[AmpSize-1-x];
		}
		signFlag*=(-1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void drawWave(Canvas canvas,float percent,float WaveWid,float lineY,float lineWid){
		float startx=0;
		// Each even i draws one arc over segments i and i+1, with control points at their
		// midpoints offset by their amplitudes. The arcs span 0.25, 0.6 and 0.15 of WaveWid, so
		// they fill the width, and each starts and ends on lineY.
		for(int i=0;i<Segements.length;i++) {
			if(i%2==0){
				Path wavePath=new Path();
				//移动到起点
				wavePath.moveTo(startx, lineY);
				//控制点
				float Off1=mAmplitudes[i]*percent;
				float Off2=mAmplitudes[i+1]*percent;
				wavePath.cubicTo(Segements[i]*WaveWid/2+startx,Off1+lineY,Segements[i]*WaveWid+Segements[i+1]*WaveWid/2+startx,Off2+lineY,Segements[i]*WaveWid+Segements[i+1]*WaveWid+startx,lineY);
				startx+=Segements[i]*WaveWid+Segements[i+1]*WaveWid;
				mWavePaint.setStrokeWidth(lineWid);
				canvas.drawPath(wavePath,mWavePaint);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		int wid=getMeasuredWidth();
		int hei=getMeasuredHeight();
		// Amplitudes are computed once per frame, then drawn at full, two-thirds and one-third
		// height around the vertical center.
		caculateAmplitudes(hei*3f);
		drawWave(canvas,1.0f,wid,hei/2f,2.0f);
		drawWave(canvas,0.66f,wid,hei/2f,1.0f);
		drawWave(canvas,0.33f,wid,hei/2f,1.0f);
	}

	private static class XmTalkViewHandler extends XmHandler<XmTalkView>{
		XmTalkViewHandler(XmTalkView t){
			super(t);
		}
		@Override
		public void safeHandleMessage(XmTalkView ref, Message msg) {
			// Applies the posted level and requests a redraw, so each worker tick advances the
			// wave by one sample.
			if(msg.what==InvalideWhat){
				ref.outputDb((Float)msg.obj);
				ref.invalidate();
			}
		}
	}
}
