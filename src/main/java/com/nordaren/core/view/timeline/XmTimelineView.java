/*
 * Draws a horizontal time axis: a scale area handled by mScale, and a top strip with per-day date
 * tips and a centre-time tip. It turns touch gestures into pixel offsets and zoom factors for
 * mScale. Drags apply offsets directly. Flings and programmatic scrolls run on background threads
 * and post each offset through mFlingHandler, so mScale is moved on the handler's thread.
 * Recording intervals passed to addTimeRect are merged into mSignedZones, and the gaps between
 * them are handed to mScale as no-signal rects. The flags isCtrling and isFlinging are shared by
 * those threads; onCtrlFinish restarts a timer whose task calls mScale.ctrlFinish only when both
 * flags are false.
 */
package com.nordaren.core.view.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.nordaren.core.def.XmHandler;
import com.nordaren.core.net.NetAsyncTask;
import com.nordaren.core.utils.timer.XmTimer;

import ioby.cc.iobylib.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class XmTimelineView extends View implements ITimelineView {
	/**
	 * Height of the top tip strip. onDraw sets it to the view height divided by 2.5 while isInit
	 * is true; after that only recalucateHeight changes it.
	 */
	public int tipHSize = 0;
	/**
	 * While true, every onDraw recomputes tipHSize and viewHeight from the measured height;
	 * recalucateHeight clears it so its choice sticks.
	 */
	private boolean isInit = true;
	private int viewHeight = 0;
	/**
	 * Date as year/MM/dd, rewritten on each draw; the getCenter* methods also return it when
	 * mScale.getCenterTime throws.
	 */
	public String currentTime = "";
	public String currentTime1 = "";

	/**
	 * Minimum horizontal finger travel, in pixels, before a drag counts as a scroll or a release
	 * counts as the end of one.
	 */
	private static final float MIN_SCROLL_DISTANCE = 10;
	private static final int MIN_FLING_DISTANCE = 100;
	private static final int MIN_PINCH_DISTANCE = 15;
	/**
	 * Period of each fling step, in ms; also used to turn a velocity in px/s into pixels per step.
	 */
	private static final int FLING_TIMER_MSEC_INTERVAL = 50;
	/**
	 * Message codes for mFlingHandler: fling steps can stop the fling, while scroll-animation
	 * steps ignore the result of pxOffset.
	 */
	private static final int FLING_WHAT_PXOFFSET = 1;
	private static final int GO_WHAT_PXOFFSET = 2;

	/**
	 * Future of the last fling run. It is waited on before a new fling or a touch down, so at most
	 * one fling loop sends offsets.
	 */
	private NetAsyncTask.NetFutureTask mFlingTask;
	private XmHandler<XmTimelineView> mFlingHandler;
	private XmGestureDetector mDetector;

	private OnEnterNoSignZoneListener mEnterNoSignLis;
	// 录像的大队列，根据设备请求的录像文件列表区间，与现有列表合并添加至该列表
	private List<XmTimeRect> mSignedZones = new ArrayList<XmTimeRect>();

	/**
	 * Text shown in the centre tip while it is non-empty and no control is active; onScroll clears
	 * it so the centre time shows instead.
	 */
	private String mTipStr = "";

	private XmCtrlTimer mCtrlFinishTimer = new XmCtrlTimer(this);

	private boolean isFlinging = false;
	private boolean isCtrling = false;
	/**
	 * Ratio from the previous pinch step, so that pxScaleZoom receives only the change since then
	 * rather than the cumulative ratio.
	 */
	private float mPrePinchRatio = 1;
	public XmPopTip mCenterTip;
	public XmPopTip mDayTip;
	/**
	 * A single runnable reused by every fling; init resets its velocity and exit flag before each
	 * run.
	 */
	private XmFlingRunnable mFlingRunnable = new XmFlingRunnable();
	/**
	 * Cleared by scroolpx and scroolpxz while their animation runs, so touches are not fed to the
	 * detector.
	 */
	private boolean isTouchAble = true;
	public XmScale mScale = new XmScale(getContext(), this);
	/**
	 * Date for the day tip. It is taken from the last day mark drawn, from the centre time after
	 * 18:xx, or from today; zero means not yet set. Month is zero-based.
	 */
	public int tempYear = 0;
	public int tempMonth = 0;
	public int tempMonthDay = 0;
	private OnCtrlListener onCtrlListener;

	/**
	 * Runs on a background thread. Each step sends velocity*50/1000 px to the handler, divides the
	 * velocity by 1.4 and sleeps 50 ms, until |velocity| < 100 or exit is set. Example: 2000 px/s
	 * gives 9 steps (100 px, then about 71, 51, 36, …), about 333 px in total.
	 */
	private class XmFlingRunnable implements Runnable {
		private float mFlingVelocity;
		private boolean mExit;

		private void init(float flingV) {
			mFlingVelocity = flingV;
			mExit = false;
		}

		private synchronized void setVelocity(float vel) {
			mFlingVelocity = vel;
		}

		private void setExit(boolean exit) {
			mExit = exit;
		}

		@Override
		public void run() {
			while (!mExit) {
				// Natural end only: both flags are cleared and onCtrlFinish is posted to the UI
				// thread. A stop through setExit skips this path, so it does not trigger
				// onCtrlFinish.
				if (Math.abs(mFlingVelocity) < 100) {
					isFlinging = false;
					isCtrling = false;
					mExit = false;
					XmTimelineView.this.post(new Runnable() {
						@Override
						public void run() {
							onCtrlFinish();
						}
					});
					break;
				}

				float increaseX = mFlingVelocity * FLING_TIMER_MSEC_INTERVAL
						/ 1000;

				Message msg = mFlingHandler.obtainMessage(FLING_WHAT_PXOFFSET);
				msg.obj = Float.valueOf(increaseX);
				msg.sendToTarget();

				// The velocity can also be set to 0 from the handler when the scale refuses a
				// move; the next check then ends the loop.
				setVelocity(mFlingVelocity /= 1.4f);
				try {
					Thread.sleep(FLING_TIMER_MSEC_INTERVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Reached on both exit paths, so isFlinging is always false once the loop returns.
			isFlinging = false;
		}
	}

	private static class XmFlingHandler extends XmHandler<XmTimelineView> {
		public XmFlingHandler(XmTimelineView ref) {
			super(ref);
		}

		@Override
		public void safeHandleMessage(XmTimelineView ref, Message msg) {
			if (msg.what == FLING_WHAT_PXOFFSET) {
				// When pxOffset returns false the fling velocity is zeroed, so the runnable stops
				// at its next check instead of sending more offsets.
				if (!ref.mScale.pxOffset((Float) msg.obj))
					ref.mFlingRunnable.setVelocity(0);
				ref.postInvalidate();
			} else if (msg.what == GO_WHAT_PXOFFSET) {
				ref.mScale.pxOffset((Float) msg.obj);
				ref.postInvalidate();
			}
		}
	}

	public XmTimelineView(Context context) {
		this(context, null);
	}

	public XmTimelineView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private static class XmCtrlTimer extends XmTimer {
		/**
		 * Held weakly so that the running timer does not keep a detached view alive; doInTask does
		 * nothing once the view is collected.
		 */
		WeakReference<XmTimelineView> mref;

		XmCtrlTimer(XmTimelineView timelineView) {
			super(true);
			mref = new WeakReference<XmTimelineView>(timelineView);
		}

		@Override
		public void doInTask() {
			// ctrlFinish runs only when neither a gesture, a fling nor a scroll animation has set
			// the flags.
			if (mref.get() != null && !mref.get().isCtrling
					&& !mref.get().isFlinging) {
				mref.get().mScale.ctrlFinish();
			}

		}
	}

	public XmTimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The centre tip is opaque orange; the day tip is half-transparent white.
		mCenterTip = new XmPopTip(context,
				Color.argb(255, 255, 160, 58));
		mDayTip = new XmPopTip(context,
				Color.argb(125, 255, 255, 255));
		init(context);
	}

	private void init(Context context) {
		mFlingHandler = new XmFlingHandler(this);
		mDetector = new XmGestureDetector(context, new XmGestrueListener());

		// The centre tip starts out showing this resource string until a scroll clears mTipStr.
		mTipStr = getResources().getString(R.string.realTime);
	}

	@SuppressWarnings("unused")
	private String TimeMstoStr(long timems) {// 将ms转时间显示
		Time mtime = new Time();
		mtime.set(timems);
		return mtime.format("%Y-%m-%d %H:%M:%S");
	}

	private class XmGestrueListener extends XmGestureDetector.XmOnSimpleGestureListener {
		private float mDownX;

		/**
		 * Stops any running fling and waits for its task to return, so that no fling offsets
		 * arrive while the finger drags. Setting isCtrling makes onDraw show the centre time and
		 * keeps the finish timer from calling ctrlFinish.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			mDownX = e.getX();
			if (mFlingTask != null) {
				mFlingRunnable.setExit(true);
				try {
					mFlingTask.get();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			isCtrling = true;
			if (onCtrlListener != null)
				onCtrlListener.onDown();
			return true;
		}

		@Override
		public boolean onTouchUp(MotionEvent e) {
			// Releases with less than 10 px of horizontal travel are taps and return false. After
			// a real drag, control ends here only if no fling was started; otherwise the fling
			// loop ends it.
			if (Math.abs(e.getX() - mDownX) < MIN_SCROLL_DISTANCE)
				return false;
			if (!isFlinging) {
				XmTimelineView.this.isCtrling = false;
				onCtrlFinish();
				if (onCtrlListener != null)
					onCtrlListener.onUp();
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if (Math.abs(e2.getX() - e1.getX()) < MIN_SCROLL_DISTANCE)
				return true;
			// distanceX is passed to the scale unchanged; onFling negates its velocity so that
			// fling offsets use the same direction.
			mScale.pxOffset(distanceX);
			mTipStr = "";
			postInvalidate();
			if (onCtrlListener != null)
				onCtrlListener.scroll();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Flings shorter than 100 px are swallowed without starting a fling loop.
			if (Math.abs(e1.getX() - e2.getX()) < MIN_FLING_DISTANCE)
				return true;
			fling(-velocityX);

			return true;
		}

		@Override
		public boolean onPinchBegin() {
			mPrePinchRatio = 1;
			return true;
		}

		@Override
		public boolean onPinch(XmGestureDetector.PWPinchEvent ev) {
			// 判断两个触屏点的移动是否都小于最小的缩放阈值,是的话就返回false
			float curPointDistance1 = (float) Math.sqrt(Math.pow(ev.pinchCurPoint1.x - ev.pinchPrePoint1.x, 2)
					+ Math.pow(ev.pinchCurPoint1.y - ev.pinchPrePoint1.y, 2));
			float curPointDistance2 = (float) Math.sqrt(Math.pow(ev.pinchCurPoint2.x - ev.pinchPrePoint2.x, 2)
					+ Math.pow(ev.pinchCurPoint2.y - ev.pinchPrePoint2.y, 2));
			if (curPointDistance1 < MIN_PINCH_DISTANCE && curPointDistance2 < MIN_PINCH_DISTANCE)
				return false;

			float curDistance = (float) Math.sqrt(Math.pow(ev.pinchCurPoint1.x - ev.pinchCurPoint2.x, 2)
					+ Math.pow(ev.pinchCurPoint1.y - ev.pinchCurPoint2.y, 2));
			float beginDistance = (float) Math.sqrt(Math.pow(ev.pinchBeginPoint1.x - ev.pinchBeginPoint2.x, 2)
					+ Math.pow(ev.pinchBeginPoint1.y - ev.pinchBeginPoint2.y, 2));
			// The ratio is cumulative from the pinch start, e.g. begin 200 px and now 300 px gives
			// 1.5; at 330 px it is 1.65, and pinch applies 1.65/1.5 = 1.1.
			float pinchRatio = curDistance / beginDistance;
			pinch(pinchRatio);
			return true;
		}

		@Override
		public boolean onPinchEnd() {
			mPrePinchRatio = 1;
			return true;
		}
	}

	/**
	 * 录像文件，没有录像文件时以及可跳转
	 */
	@Override
	public void addTimeRect(List<XmTimeRect> times, long SignBegin, long SignEnd) {
		// The zone list must be merged first, because the no-signal rects are computed from it.
		updateSignedZone(SignBegin, SignEnd);
		mScale.addSignRect(times);
		mScale.setUnSignRect(getCurUnSignedRects());
		postInvalidate();
	}

	/**
	 * 查找时间轴无信号区域
	 * 
	 * @return
	 */
	private List<XmTimeRect> getCurUnSignedRects() {
		// Builds the gaps: from 0 to the first zone, between neighbours whose second-rounded edges
		// are neither equal nor one second apart, and from the last zone to now if more than 60 s.
		// Example: zones ending at 20500 ms and starting at 21700 ms round to 20000 and 21000, so
		// no gap is added. An empty list gives no rects.
		List<XmTimeRect> unsignedRects = new ArrayList<XmTimeRect>();
		for (int i = 0; i < mSignedZones.size(); i++) {

			XmTimeRect rect = mSignedZones.get(i);
			// 是否为第一个有信号区域，如果开始不为0，在0到第一个有信号区域间添加一个无信号区域
			if (i == 0 && rect.BeginTime != 0) {
				unsignedRects.add(new XmTimeRect(0, rect.BeginTime));
			}
			if (i > 0) {
				// 上一个有信号区域的结束（取整到秒）
				long lastEnd = mSignedZones.get(i - 1).EndTime / 1000 * 1000;
				// 当前有信号区域的开始（取整到秒）<无信号区域相接，直接舍去>
				long curBegin = rect.BeginTime / 1000 * 1000;
				if (lastEnd != curBegin && lastEnd + 1000 != curBegin) {
					unsignedRects.add(new XmTimeRect(lastEnd, curBegin));
				}
			}
			// 最后一个信号区域，与当前时间相比，无信号区域结束为当前时间
			if (i == mSignedZones.size() - 1) {
				Time curTime = new Time();
				curTime.setToNow();
				if (curTime.toMillis(false) - rect.EndTime > 60000) {
					unsignedRects.add(new XmTimeRect(rect.EndTime, curTime
							.toMillis(false)));
				}
			}
		}
		return unsignedRects;
	}

	private void updateLastOnelineRemoteFile() {
		if (mSignedZones.size() < 1)
			return;

		Time time = new Time();
		time.setToNow(); // 取得系统时间
		XmTimeRect lastTimeRect = mSignedZones.get(mSignedZones.size() - 1);
		// Only when the last recorded zone ended more than a minute before now is the listener
		// told about the range from that end to now. Called from scroolpx's worker thread.
		if (time.toMillis(false) - lastTimeRect.EndTime > 60000
				&& mEnterNoSignLis != null) {
			mEnterNoSignLis.onEnterNoSignZone(lastTimeRect.EndTime,
					time.toMillis(false), 0);
		}

	}

	/**
	 * Rounds both bounds down to whole seconds, then classifies them against the sorted zones. If
	 * only the begin falls inside a zone, that zone is extended to the end. If only the end does,
	 * its zone is extended back to the begin. If both fall in different zones, the two are joined.
	 * If neither does, a new zone is inserted. Zones lying strictly inside the new range are
	 * removed. Example: zones [0,10],[20,30],[40,50] s plus [5,45] s give [0,50].
	 */
	private void updateSignedZone(long signbegin, long signend) {// 组合所有录像回放
		long signBegin = signbegin / 1000 * 1000;
		long signEnd = signend / 1000 * 1000;
		if (mSignedZones.size() == 0) {
			mSignedZones.add(new XmTimeRect(signBegin, signEnd));
		} else {
			int beginCrossIndex = -1;
			int endCrossIndex = -1;
			int signedLen = mSignedZones.size();
			List<XmTimeRect> innerRects = new ArrayList<XmTimeRect>();

			for (int i = 0; i < signedLen; ++i) {
				if (signBegin >= mSignedZones.get(i).BeginTime
						&& signBegin <= mSignedZones.get(i).EndTime) {
					beginCrossIndex = i;
				}
				if (signEnd >= mSignedZones.get(i).BeginTime
						&& signEnd <= mSignedZones.get(i).EndTime) {
					endCrossIndex = i;
				}
				if (signBegin < mSignedZones.get(i).BeginTime
						&& signEnd > mSignedZones.get(i).EndTime) {
					innerRects.add(mSignedZones.get(i));
				}
			}

			if (beginCrossIndex != -1 && endCrossIndex == -1) {
				mSignedZones.get(beginCrossIndex).EndTime = signEnd;
			} else if (beginCrossIndex == -1 && endCrossIndex != -1) {
				mSignedZones.get(endCrossIndex).BeginTime = signBegin;
			} else if (beginCrossIndex == -1 && endCrossIndex == -1) {
				mSignedZones.removeAll(innerRects);
				XmTimeRect newRect = new XmTimeRect(signBegin, signEnd);
				// Index of the last zone starting before the new one; inserting right after it
				// keeps the list ascending by BeginTime.
				int maxMinBegin = -1;
				for (int i = 0; i < mSignedZones.size(); ++i) {
					if (mSignedZones.get(i).BeginTime < signBegin) {
						maxMinBegin = i;
					}
				}
				if (maxMinBegin == -1) {
					mSignedZones.add(0, newRect);
				} else {
					mSignedZones.add(maxMinBegin + 1, newRect);
				}
				return; // 这里要跳出
			} else {
				// Both bounds inside the same zone means the range is already covered, so nothing
				// changes.
				if (beginCrossIndex != endCrossIndex) {
					mSignedZones.get(beginCrossIndex).EndTime = mSignedZones
							.get(endCrossIndex).EndTime;
					innerRects.add(mSignedZones.get(endCrossIndex));
				}
			}
			mSignedZones.removeAll(innerRects);
		}
	}

	@Override
	public void setTipStr(int resid) {
		mTipStr = getResources().getString(resid);
		postInvalidate();
	}

	@Override
	public void setTipStr(String str) {
		// No redraw is posted here; the text appears on the next draw.
		mTipStr = str;
	}

	@Override
	public void setOnEnterNosignZoneListener(OnEnterNoSignZoneListener lis) {
		mEnterNoSignLis = lis;
		mScale.setOnEnterNoSignzoneListener(lis);
	}

	@Override
	public void setOnEnterPlaybackListener(final OnEnterPlaybackListener lis) {
		// Wrapped so the view redraws after the caller's listener has run.
		mScale.setOnEnterPlaybackListener(new OnEnterPlaybackListener() {

			@Override
			public void onEnterPlayback(XmTimeRect timeRect, int pos) {
				lis.onEnterPlayback(timeRect, pos);
				postInvalidate();
			}
		});
	}

	@Override
	public void setOnEnterNoFilePointListener(OnEnterNoFilePointListener lis) {
		mScale.setOnEnterNoFilePointListener(lis);

	}

	@Override
	public void setOnEnterRealTimeListener(final OnEnterRealTimeListener lis) {
		mScale.setOnEnterRealplayListener(new OnEnterRealTimeListener() {

			@Override
			public void onEnterRealplay() {
				lis.onEnterRealplay();
				postInvalidate();
			}
		});
	}

	/* 完成跳转 */
	public void onCtrlFinish() {
		mCtrlFinishTimer.stopIfStarted();
		mCtrlFinishTimer.start(400);
		if (onCtrlListener != null) {
			onCtrlListener.onChangeDate();
			onCtrlListener.finish();
		}
	}

	private void pinch(float ratio) {
		// Applies only the change since the last step, e.g. ratios 1.5 then 1.65 zoom by 1.5 and
		// then 1.1.
		mScale.pxScaleZoom(ratio / mPrePinchRatio);
		mPrePinchRatio = ratio;
		postInvalidate();
	}

	private void fling(float velocityX) {
		// Stops and waits for a previous fling, because the same runnable object is reused.
		if (mFlingTask != null) {
			mFlingRunnable.setExit(true);
			try {
				mFlingTask.get();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// Both flags are set before the task starts, so the finish timer cannot call ctrlFinish
		// mid-fling.
		isFlinging = true;
		isCtrling = true;
		mFlingRunnable.init(velocityX);
		mFlingTask = NetAsyncTask.executeParall(mFlingRunnable);
	}

	@Override
	public void setTouchable(boolean isTouchAble) {
		this.isTouchAble = isTouchAble;
	}

	public void ScroolToCenterTime(long centerTime, boolean sendEv) {

	}

	public void scrollToTime(long centerTime) {
		// Starts a 1000 ms animation. Both tips are set from centerTime right away instead of
		// waiting for a draw. Calendar.MONTH is zero-based like Time.month, so onDraw's +1 fits
		// the stored tempMonth.
		float pxOffset = mScale.pxOffsetToCenterTime(centerTime);
		scroolpx(pxOffset, 1000);
		Date date = new Date(centerTime);
		String timeStr = new SimpleDateFormat("HH:mm:ss").format(date);
		String dateStr = new SimpleDateFormat("yyyy.MM.dd").format(date);
		mCenterTip.setTime(timeStr);
		mDayTip.setTime(dateStr);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		tempMonth = month;
		tempMonthDay = day;
		if (onCtrlListener != null)
			onCtrlListener.onChangeDate();

	}

	@Override
	public void ScrollToCenterTime(long centerTime) {
		float pxOffset = mScale.pxOffsetToCenterTime(centerTime);

		scroolpx(pxOffset, 1000);
		// The real-time listener is called as soon as the animation starts, not after it ends.
		if (mScale.mEnterRealLis != null) {
			mScale.mEnterRealLis.onEnterRealplay();
		}
	}

	@Override
	public void ScrollByCenterTime(long centerTimeOffset) {
		// The time offset is converted to a pixel length at the current zoom before animating.
		float pxOffset = mScale.pxLenAtTime(centerTimeOffset);
		scroolpx(pxOffset, 1000);
	}

	/**
	 * 实现平滑移动控件
	 * 
	 * @param pxoffset
	 */
	public void scroolpx(final float pxoffset, final long useTime) {
		setTouchable(false);
		isCtrling = true;
		new Thread() {
			@Override
			public void run() {
				super.run();
				int count = (int) (pxoffset / 800F * 20F);
				if (count == 0)
					count = 1;
				// count may still be negative here, hence abs; the sign is dropped only afterwards
				// so that pxPerOffset keeps the direction.
				int peroffsetTime = (int) Math.abs(useTime / count * 1F);// 总时间/总格数=一格需要多少时间
				if (count < 0)
					count *= -1;
				float pxPerOffset = pxoffset / count;// 总偏移量/总格数=一格多大偏移量
				while (count > 0) {
					try {
						Thread.sleep(peroffsetTime);
					} catch (Exception e) {
						e.printStackTrace();
					}
					count--;
					Message msg = mFlingHandler
							.obtainMessage(GO_WHAT_PXOFFSET);
					msg.obj = Float.valueOf(pxPerOffset);
					mFlingHandler.sendMessage(msg);
				}
				// After the last step, the worker thread checks for a trailing no-signal range
				// before restoring touch.
				updateLastOnelineRemoteFile();
				isCtrling = false;
				setTouchable(true);
				postInvalidate();
			}

		}.start();
	}

	/**
	 * 实现平滑移动控件
	 * 
	 * @param pxoffset
	 */
	public void scroolpxz(final float pxoffset, final long useTime) {
		setTouchable(false);
		isCtrling = true;
		new Thread() {
			@Override
			public void run() {
				super.run();
				int count = (int) (pxoffset / 800F * 20F);
				if (count == 0)
					count = 1;
				int peroffsetTime = (int) Math.abs(useTime / count * 1F);// 总时间/总格数=一格需要多少时间
				if (count < 0)
					count *= -1;
				float pxPerOffset = pxoffset / count;// 总偏移量/总格数=一格多大偏移量
				while (count > 0) {
					try {
						Thread.sleep(peroffsetTime);
					} catch (Exception e) {
						e.printStackTrace();
					}
					count--;
					Message msg = mFlingHandler
							.obtainMessage(GO_WHAT_PXOFFSET);
					msg.obj = Float.valueOf(pxPerOffset);
					mFlingHandler.sendMessage(msg);
				}
				isCtrling = false;
				setTouchable(true);
				postInvalidate();
			}

		}.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While touch is disabled the event is reported as unhandled and the detector never sees
		// it.
		if (this.isTouchAble) {
			mDetector.onTouchEvent(event);
		} else {
			return false;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widMode = MeasureSpec.getMode(widthMeasureSpec);
		int widSize = MeasureSpec.getSize(widthMeasureSpec);
		int heiMode = MeasureSpec.getMode(heightMeasureSpec);
		int heiSize = MeasureSpec.getSize(heightMeasureSpec);
		// With wrap_content (AT_MOST) the view takes a fixed 400 dp width and 80 dp height
		// regardless of the limit; other modes use the spec size.
		if (widMode == MeasureSpec.AT_MOST) {// 宽度自适应
			widSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					400, getContext().getResources().getDisplayMetrics());
		}
		if (heiMode == MeasureSpec.AT_MOST) {// 高度自适应
			heiSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					80, getContext().getResources().getDisplayMetrics());
		}
		setMeasuredDimension(widSize, heiSize);
	}

	@Override
	public void setTipColor(int color) {
		mCenterTip.setColor(color);
	}

	@Override
	public void setCannotGotoColor(int color) {
		mScale.setRealColor(color);
	}

	@Override
	public String getCurrentTime() {
		String timeStr = mCenterTip.getTime();
		String dayStr = mDayTip.getTime();
		return dayStr + " " + timeStr;
	}

	@Override
	public void postInvalidate() {
		super.postInvalidate();
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}

	public String getCenterDate() {
		String timeStr = currentTime;
		try {
			Time t = mScale.getCenterTime();
			// Time.month is zero-based, hence the +1.
			timeStr = String.format("%d-%02d-%02d", t.year, t.month + 1,
					t.monthDay);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeStr;
	}

	public String getCenterTime() {
		String timeStr = currentTime;
		try {
			Time t = mScale.getCenterTime();
			timeStr = String.format("%d-%02d-%02d %02d:%02d:%02d", t.year,
					t.month + 1, t.monthDay, t.hour, t.minute, t.second);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeStr;
	}

	public String getCenterTimeN() {
		String timeStr = currentTime;
		try {
			Time t = mScale.getCenterTime();
			timeStr = String.format("%d.%02d.%02d %02d:%02d:%02d", t.year,
					t.month + 1, t.monthDay, t.hour, t.minute, t.second);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeStr;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int wSize = getMeasuredWidth();
		int hSize = getMeasuredHeight();
		// 初始化设置高度
		if (isInit) {
			tipHSize = (int) (hSize / 2.5F);
			viewHeight = hSize;
		}
		canvas.save();
		canvas.clipRect(0, tipHSize, wSize, hSize);
		canvas.drawColor(0xFF089D73); // 刻度区域背景颜色
		mScale.setDrawRect(0, wSize, tipHSize, hSize);
		mScale.onDraw(canvas);
		canvas.restore();

		canvas.save();
		canvas.clipRect(0, 0, wSize, tipHSize);
		canvas.drawColor(Color.argb(0, 1, 1, 1)); // 时间轴颜色

		// One date tip per day mark the scale reports; the temp fields end up holding the last
		// mark in the list.
		List<XmScale.XmTimePoint> dayscales = mScale.getDayX();
		for (XmScale.XmTimePoint p : dayscales) {
			// 这里是顶部时间轴日期文字显示
			mDayTip.setText(p.time.year + "."
					+ toTwoBitInteger(p.time.month + 1) + "."
					+ toTwoBitInteger(p.time.monthDay));

			mDayTip.setTime(p.time.year + "."
					+ toTwoBitInteger(p.time.month + 1) + "."
					+ toTwoBitInteger(p.time.monthDay));
			tempYear = p.time.year;
			tempMonth = p.time.month;
			tempMonthDay = p.time.monthDay;

			currentTime = p.time.year + "/"
					+ toTwoBitInteger(p.time.month + 1) + "/"
					+ toTwoBitInteger(p.time.monthDay);
			mDayTip.setPosition((int) p.x, tipHSize, 0.5F, 0, 60, tipHSize);
			mDayTip.onDraw(canvas);
		}
		// With no day mark drawn yet and no tip text, the date falls back to today.
		if (tempYear == 0 && TextUtils.isEmpty(mDayTip.getText())) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			tempYear = calendar.get(Calendar.YEAR);
			tempMonth = calendar.get(Calendar.MONTH);
			tempMonthDay = calendar.get(Calendar.DAY_OF_MONTH);
		}

		// 这里是中间时间轴文字显示
		if (!TextUtils.isEmpty(mTipStr) && !isCtrling) {
			mCenterTip.setText(mTipStr);
		} else {
			Time t = mScale.getCenterTime();
			mCenterTip.setText(toTwoBitInteger(t.hour) + ":"
					+ toTwoBitInteger(t.minute));
			currentTime1 = toTwoBitInteger(t.hour) + ":"
					+ toTwoBitInteger(t.minute) + ":"
					+ toTwoBitInteger(t.second);
			mCenterTip.setTime(toTwoBitInteger(t.hour) + ":"
					+ toTwoBitInteger(t.minute) + ":"
					+ toTwoBitInteger(t.second));
			// 滑动到当天19:00之后才用中心时间的日期
			if (t.hour > 18 && !TextUtils.isEmpty(mDayTip.getText())) {
				tempYear = t.year;
				tempMonth = t.month;
				tempMonthDay = t.monthDay;
			}
			currentTime = toTwoBitInteger(tempYear) + "/"
					+ toTwoBitInteger(tempMonth + 1) + "/"
					+ toTwoBitInteger(tempMonthDay);
			mDayTip.setTime(toTwoBitInteger(tempYear) + "."
					+ toTwoBitInteger(tempMonth + 1) + "."
					+ toTwoBitInteger(tempMonthDay));
		}
		// The centre tip is always anchored at the horizontal middle of the view.
		mCenterTip.setPosition((int) (wSize / 2F), tipHSize, 0.5F, 0, 60,
				tipHSize);
		mCenterTip.onDraw(canvas);
		canvas.restore();
	}

	/**
	 * 拼接时间
	 * 
	 * @param v
	 * @return 当输入为0~9时则输出在原数值前加0的两位数值，否则返回原值
	 */
	private String toTwoBitInteger(int v) {
		return v <= 9 ? ("0" + v) : ("" + v);
	}

	public boolean isCtrling() {
		return isCtrling;
	}

	public OnCtrlListener getOnCtrlListener() {
		return onCtrlListener;
	}

	public void setOnCtrlListener(OnCtrlListener onCtrlListener) {
		this.onCtrlListener = onCtrlListener;
	}

	/**
	 * Date and time are separated by two spaces.
	 */
	public static String getViewDate(long centerTime) {
		Date date = new Date(centerTime);
		String timeStr = new SimpleDateFormat("HH:mm:ss").format(date);
		String dateStr = new SimpleDateFormat("yyyy.MM.dd").format(date);
		return dateStr + "  " + timeStr;
	}

	/**
	 * onDown fires on touch down; onUp fires on release after a drag without a fling; scroll fires
	 * on each scroll step; finish and onChangeDate fire from onCtrlFinish, and onChangeDate also
	 * fires from scrollToTime.
	 */
	public interface OnCtrlListener {
		public void onDown();

		public void onUp();

		public void scroll();

		public void finish();

		public void onChangeDate();
	}

	/**
	 * Type 0 restores a strip of height/2.5, using the height recorded at the last draw before the
	 * first call; any other type hides the strip. Clearing isInit keeps onDraw from overwriting
	 * the choice.
	 */
	public void recalucateHeight(int type) {
		if (type == 0) {
			tipHSize = (int) (viewHeight / 2.5F);
		} else {
			tipHSize = 0;
		}
		isInit = false;
	}

	/***
	 * 重新计算宽度
	 */
	public void recalucateWidth() {
		// A zero offset leaves the position unchanged but makes the scale run its offset handling
		// again before the redraw.
		mScale.pxOffset(0f);
		postInvalidate();
	}
}
