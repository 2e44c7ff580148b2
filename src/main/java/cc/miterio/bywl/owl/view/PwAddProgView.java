/*
 * Draws a pulsing ripple from three stacked round views that take turns fading in, growing and
 * fading out. A BYTimer task takes an idle view from a blocking queue and sends it to the handler,
 * which starts its animation. The animation listener hides the view when it ends and puts it back
 * in the queue, so each view runs at most one animation at a time. The timer runs while the view
 * is attached to a window.
 */
package cc.miterio.bywl.owl.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import cc.miterio.bywl.owl.utils.BYTimer;
import cc.miterio.byzj.R;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class PwAddProgView extends RelativeLayout{
	BYTimer timer;
	private View v0  ,v1,v2 ;
	
	/**
	 * Bound to the looper of the thread that builds the view; a message with what 1 carries the
	 * view to animate.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				View v = (View) msg.obj;
				// For example: 0–500 ms alpha 0→1, then 500–3000 ms scale 0.7→1 and alpha 1→0.1.
				Animation anim = getAnim(.7f, 1f, 3000, 1f, 0.1f);
				 anim.setAnimationListener(new AnimLis(v));
				 v.startAnimation(anim);
			}
		}
	};
	
	/**
	 * Holds only idle views; a view is out of the queue while it animates, and the capacity of 4
	 * leaves room for all three.
	 */
	private BlockingQueue<View> mViewlist = new ArrayBlockingQueue<View>(4);
	
	public PwAddProgView(Context context) {
		this(context,null);
	}
	public PwAddProgView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	public PwAddProgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		v1 = new View(context);  v1.setBackgroundResource(R.drawable.round_bound_bg);
		v2 = new View(context);  v2.setBackgroundResource(R.drawable.round_bound_bg);
		v0 = new View(context);  v0.setBackgroundResource(R.drawable.round_bound_bg);
		
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(CENTER_IN_PARENT);
		
		addView(v0, lp);
		addView(v1, lp);
		addView(v2, lp);
		v0.setVisibility(View.INVISIBLE);
		v1.setVisibility(View.INVISIBLE);
		v2.setVisibility(View.INVISIBLE);
		mViewlist.add(v0);
		mViewlist.add(v1);
		mViewlist.add(v2);
		runAnimation();
	}
	
	/**
	 * Alpha fades in over the first 500 ms, then scale and fade-out start at 500 ms and end at
	 * dura. So dura is expected to be above 500.
	 */
	public AnimationSet getAnim(float fromcale, float toscale ,int dura,float fromAlpha ,float toAlpha){
		ScaleAnimation sa1 = new ScaleAnimation(fromcale, toscale, fromcale, toscale,Animation.RELATIVE_TO_SELF,.5f,Animation.RELATIVE_TO_SELF, .5f );
		AlphaAnimation alp0 = new AlphaAnimation(0f, fromAlpha);
		AlphaAnimation alp1 = new AlphaAnimation(fromAlpha, toAlpha);
		
		alp0.setDuration(500);
		alp1.setStartOffset(500);
		sa1.setStartOffset(500);
		alp1.setDuration(dura-500);
		sa1.setDuration(dura-500);
		
		// True shares the one interpolator across all three child animations.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(alp0);
		set.addAnimation(sa1);
		set.addAnimation(alp1);
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		return set;
	}
	
	public void runAnimation(){
		timer = new BYTimer(true){  
			@Override
			public void doInTask() {
				 View v = null;
				try {
					// Waits up to 200 ms and gives null when all three views are busy, so that
					// tick starts nothing.
					v = mViewlist.poll(200, TimeUnit.MILLISECONDS);
				} catch (Exception e) {
					e.printStackTrace();
				} 
				if(v!=null){
					Message msg = mHandler.obtainMessage();
					msg.what=1;
					msg.obj = v;
					mHandler.sendMessage(msg);
				}
			}
		};
		// Runs one tick at once so the first ring appears without waiting for the timer.
		timer.doInTask();
		timer.start(1000, true);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the timer that onDetachedFromWindow stopped.
		timer.start(1000, true);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		timer.stopIfStarted();
	}
	
	private class AnimLis implements Animation.AnimationListener{
		View mv;
		public AnimLis(View v) {mv = v;}  
		@Override
		public void onAnimationStart(Animation animation) {
			mv.setVisibility(View.VISIBLE);
		}  
		@Override
		public void onAnimationEnd(Animation animation) {
			mv.setVisibility(View.INVISIBLE);
			// Returns the view so a later tick can run it again.
			mViewlist.offer(mv);
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
