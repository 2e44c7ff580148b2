/*
 * Maps wall-clock time onto a horizontal timeline strip centred on a movable centre time, and
 * paints tick marks, hour labels and coloured spans for recorded, unrecorded and live time. The
 * pixel-per-millisecond scale comes from the draw width and WholeHours. setDrawRect, pxScaleZoom
 * and pxOffset each rebuild the tick lists (calculateScales) and the span x ends (calculateSigns),
 * which onDraw then reads. ctrlFinish runs after a gesture: it reports which span lies under the
 * centre line, and if the centre is past the current time it starts a background loop that posts 2
 * px steps back through a handler. The first setDrawRect call sets the centre to now and adds an
 * unrecorded span from 0 to now.
 */
package com.nordaren.core.view.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.format.Time;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.nordaren.core.def.XmHandler;
import com.nordaren.core.net.NetAsyncTask;

import java.util.ArrayList;
import java.util.List;

//时间刻度，或者象征为时间轴和时间刻度
public class XmScale implements XmShape
{
   
   /**
    * Tick lengths in pixels, measured inward from the top and bottom border lines; hour ticks are
    * drawn longer than six-minute ticks.
    */
   public final static int SixMinuteVerLineLen = 15;
   public final static int HourVerLineLen = 27;
   public final static int StandardVerLineWid = 2;
   public final static int MinWholeHours = 1;
   public final static int MaxWholeHours = 6;
   public final static int StandardWholeHours = 2;
   /**
    * caculateLenPerMsec spreads WholeHours across the full draw width. For example, 2 hours over
    * 720 px gives 720 / 7,200,000 = 0.0001 px per ms. pxScaleZoom keeps this value between
    * MinWholeHours and MaxWholeHours.
    */
   public float WholeHours = StandardWholeHours; //中线两侧的时间长度
   
   /**
    * Refreshed to now on every pxOffsetAndCalculate call. ctrlFinish and the restore loop compare
    * the centre time against it.
    */
   private long mCurTimeMs;//当前系统时间，根据情况，会使mCenterTimeMs有所偏移
   private long mCenterTimeMs;//中间点时间
   private float mCenterX;//中线的px值
   private float mLenPerMSec;//1毫秒对应的像素长度
   private int mLeft, mTop;
   private int mRight, mBottom;
   private int mWid;
   private int mHei;
 
   private TextPaint mHourPaint;
   private Paint mHorLinePaint;
   private Paint mVerLinePaint;
   
   private Paint mSignedPaint;
   private Paint mUnSignedPaint;
   private Paint mRealPaint;
   private Paint mCenterLinePaint;
   
   
   private OnEnterPlaybackListener mEnterPlaybackLis;
   public OnEnterRealTimeListener mEnterRealLis;
   private OnEnterNoFilePointListener mEnterNoFilePointLis;
   private OnEnterNoSignZoneListener mEnterNoSignListener;
   
   /**
    * Rebuilt by calculateScales. mMinutes holds six-minute ticks that are not on the hour, mHours
    * holds hour ticks, and mDays holds midnight ticks, which also appear in mHours.
    */
   private List<XmTimePoint> mMinutes = new ArrayList<XmTimePoint>(); 
   private List<XmTimePoint> mHours = new ArrayList<XmTimePoint>();
   private List<XmTimePoint> mDays = new ArrayList<XmTimePoint>();
   /**
    * Recorded spans merged by addSignRect, and unrecorded spans replaced by setUnSignRect. Each
    * keeps its cached beginX/endX.
    */
   private List<XmSignRect> mTimeSignRects = new ArrayList<XmSignRect>();
   private List<XmSignRect> mTimeUnSignRects = new ArrayList<XmSignRect>();
   /**
    * Live-time band near the centre line. onDraw skips it while beginX is 0.
    */
   private XmSignRect mTimeRealRect = new XmSignRect();
   private Context mContext;
   private boolean isInited = false;
  
   
   private XmHandler<XmScale> mRestoreHandler;
   private XmRestoreRunable mRestoreRunnable = new XmRestoreRunable();
   NetAsyncTask.NetFutureTask mRestoreTask;
   private View mParent;
   
   /**
    * The centre may run at most this many pixels past the current time, converted to ms at the
    * current scale.
    */
   public static final int MaxOutCurTimePx = 20;

   
   /**
    * Runs on a background thread and must not touch the view directly. Each step is posted to
    * mRestoreHandler, and the loop re-checks mCenterTimeMs after those steps move it.
    */
   private class XmRestoreRunable implements Runnable
   {
      /**
       * pxOffset sets this to stop the loop early; ctrlFinish clears it before starting the loop
       * again.
       */
      private boolean isExit;
      void setExit(boolean pisExit)
      {
         isExit = pisExit;
      }
      @Override
      public void run()
      {
         while(mCenterTimeMs > mCurTimeMs && !isExit)
         {
            mRestoreHandler.post(new Runnable()
            {
               @Override
               public void run()
               {
                  // A negative pixel offset moves the centre earlier in time, 2 px per step, with
                  // roughly 20 ms between posts.
                  pxOffsetAndCalculate(-2);
                  mParent.postInvalidate();
                 
               }
               
            });
            try
            {
               Thread.sleep(20);
            }
            catch(Exception e)
            {
               e.printStackTrace();
            }
         }
         
         // Cleared so that a later pxOffset has no finished task to wait on.
         mRestoreTask = null;
         
      }
      
   }
   
   public XmScale(Context context, View parent)
   {
      mParent = parent;
      mContext = context;
      // Handler bound to this scale. The restore loop posts its UI-side steps through it.
      mRestoreHandler = new XmHandler<XmScale>(this);
      mHorLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      mHorLinePaint.setColor(-1);
      mHorLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
      mHorLinePaint.setStrokeWidth(4.0f);
      
      
      mVerLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      mVerLinePaint.setColor(Color.argb(255, 188, 188, 188));
      mVerLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
      mVerLinePaint.setStrokeWidth(StandardVerLineWid);
    
      mHourPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
      mHourPaint.setColor(-1);
      mHourPaint.setStyle(Paint.Style.FILL_AND_STROKE);
      // 16 sp is converted to pixels using the device display metrics.
      mHourPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16.0f,
            mContext.getResources().getDisplayMetrics()));

      mSignedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      mSignedPaint.setColor(-13118297);
      mSignedPaint.setStyle(Paint.Style.FILL_AND_STROKE);

      mUnSignedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      mUnSignedPaint.setColor(-16212621);
      mUnSignedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
      
      mRealPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      mRealPaint.setColor(-16143233);
      mRealPaint.setStyle(Paint.Style.FILL_AND_STROKE);
      
      mCenterLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      mCenterLinePaint.setColor(Color.argb(255, 188, 0, 0));
      mCenterLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
      mCenterLinePaint.setStrokeWidth(3.0f);

   }
   
   /**
    * Recorded spans are merged into the existing list rather than replacing it. x ends are
    * recomputed even when the argument is null.
    */
   public void addSignRect(List<XmTimeRect> signRects)
   {
      if(signRects != null)
      {
         for(XmTimeRect signRect : signRects)
         {
            // Wraps the caller's XmTimeRect object itself, so filterSigned may later swap in a
            // different caller object.
            XmSignRect mTimeSignRect = new XmSignRect(signRect);
            boolean exists = filterSigned(mTimeSignRect);
            Log.d("exists",exists+"");
            if(!exists){
               mTimeSignRects.add(mTimeSignRect);
            }
         }
      }
      calculateSignRects();
   }
   /**
    * A null list leaves the previous unrecorded spans in place. A non-null list replaces them all.
    */
   public void setUnSignRect(List<XmTimeRect> unSignRects){
      if(unSignRects != null)
      {
         mTimeUnSignRects.clear();
         for(XmTimeRect unSignRect : unSignRects)
         {
            XmSignRect mTimeUnSignRect = new XmSignRect(unSignRect);
            mTimeUnSignRects.add(mTimeUnSignRect);
            
         }
      }
      calculateUnSignRects();
   }
   
   //已有相同起点或终点的区域时合并到已有区域并返回true
   private boolean filterSigned(XmSignRect mTimeSignRect){
      for(XmSignRect recttmp : mTimeSignRects)
      {
         if(recttmp.timeRect.BeginTime == mTimeSignRect.timeRect.BeginTime)
         {
            if(recttmp.timeRect.EndTime < mTimeSignRect.timeRect.EndTime )
            {
                recttmp.timeRect = mTimeSignRect.timeRect;  
            }
            return true;
         }
         else if(recttmp.timeRect.EndTime == mTimeSignRect.timeRect.EndTime )
         {
            if(recttmp.timeRect.BeginTime > mTimeSignRect.timeRect.BeginTime)
            {
               recttmp.timeRect = mTimeSignRect.timeRect;  
            }
            return true;
         }
      }
     
    return false;
   }
   
   private void calculateSigns(){
      calculateSignRects();
      calculateUnSignRects();
   }
   
   //计算出signrect的两端的x值
   private synchronized void calculateSignRects()
   {
      // Iterates a copy of the list. The copy holds the same XmSignRect objects, so the x values
      // written here land in mTimeSignRects.
      final List<XmSignRect> getmTimeSignRects = new ArrayList<XmSignRect>();
      getmTimeSignRects.clear();
      getmTimeSignRects.addAll(mTimeSignRects);
      for(XmSignRect rect : getmTimeSignRects)
      {
         // A zero time marks an open end, which is pinned to the left or right draw edge instead
         // of being projected.
         if(rect.timeRect.BeginTime == 0)
         {
            rect.beginX = mLeft;
         }
         else
         {
            // Example: centre x 360, begin 1,800,000 ms before centre, scale 0.0001 px/ms gives
            // 360 - 180 = 180.
            rect.beginX = mCenterX + (rect.timeRect.BeginTime - mCenterTimeMs) * mLenPerMSec;
         }
         if(rect.timeRect.EndTime == 0)
         {
            rect.endX = mRight;
         }
         else
         {
            rect.endX = mCenterX + (rect.timeRect.EndTime - mCenterTimeMs) * mLenPerMSec;
         }
      }
   
   }
   //计算出unsignrect的两端的x值
   private synchronized void calculateUnSignRects()
   {
   
      for(XmSignRect rect : mTimeUnSignRects)
      {
         if(rect.timeRect.BeginTime == 0)
         {
            rect.beginX = mLeft;
         }
         else
         {
            rect.beginX = mCenterX + (rect.timeRect.BeginTime - mCenterTimeMs) * mLenPerMSec;
         }
         if(rect.timeRect.EndTime == 0)
         {
            rect.endX = mRight;
         }
         else
         {
            rect.endX = mCenterX + (rect.timeRect.EndTime - mCenterTimeMs) * mLenPerMSec;
         }
      }
   
   }
   
   //设置实时正在录像的颜色
   public void setRealColor(int color){
     mRealPaint.setColor(color);
   }
   
   void setOnEnterNoSignzoneListener(OnEnterNoSignZoneListener lis)
   {
      mEnterNoSignListener = lis;
   }
   

   
   /**
    * Setting the current time equal to the centre leaves the centre exactly at now, so no live
    * band shows until the next offset.
    */
   public void initCenterTime(long timeMs)
   {
      isInited = true;
      mCenterTimeMs = timeMs;
      mCurTimeMs = mCenterTimeMs;
      calculateScales(); 
   }
   
   /**
    * The scale and centre x must be set before calculateScales and calculateSigns use them, which
    * is why they come first here.
    */
   public void setDrawRect(int left, int right, int top, int bottom)
   {
      mLeft = left;
      mTop = top;
      mRight = right;
      mBottom = bottom;
      mWid = right - left;
      mHei = bottom - top;
   
      caculateLenPerMsec();
      mCenterX = left + mWid / 2.0f;
      if(isInited)
      {
         calculateScales();
         calculateSigns();
      }

      // Runs only on the first call. It starts the view at now, with everything up to now marked
      // unrecorded through a span whose open begin is pinned to the left edge.
      if(!isInited)
      {
         //默认当前时间为第一个时间
         Time curTime = new Time();
         curTime.setToNow();
         initCenterTime(curTime.toMillis(false));
         //设置未录像时间
         XmSignRect unsignRect = new XmSignRect();
         unsignRect.timeRect.BeginTime = 0;
         unsignRect.timeRect.EndTime = mCurTimeMs;
         mTimeUnSignRects.add(unsignRect);
         calculateSigns();
         if(mEnterNoSignListener != null)
         {
            mEnterNoSignListener.onEnterNoSignZone(0, curTime.toMillis(false),21600 * 1000);
         }
         
      }
      
   }
   
   private void caculateLenPerMsec()
   {
      // 计算1毫秒对应的像素长度
      mLenPerMSec = (mRight - mLeft) / (WholeHours * 3600000.0f);
   }
   
   void setOnEnterRealplayListener(OnEnterRealTimeListener lis)
   {
      mEnterRealLis = lis;
   }
   
   void setOnEnterPlaybackListener(OnEnterPlaybackListener lis)
   {
      mEnterPlaybackLis = lis;
   }
   
   void setOnEnterNoFilePointListener(OnEnterNoFilePointListener lis)
   {
      mEnterNoFilePointLis = lis;
   }

   /**
    * Dividing by fac means fac > 1 zooms in. Example: 2 hours with fac 4 gives 0.5, clamped to 1.
    * The tick stroke thins as the span widens: at 4 hours widFac is 0.5, giving stroke 1; at 6
    * hours 0.67 is raised to 1; below 2 hours it stays at 2.
    */
   public boolean pxScaleZoom(float fac)
   {
      WholeHours = WholeHours / fac;
      if(WholeHours < MinWholeHours)
      {
         WholeHours = MinWholeHours;
      }
      else if(WholeHours > MaxWholeHours)
      {
         WholeHours = MaxWholeHours;
      }
      // An int divided by a float gives a float ratio here, not a truncated integer.
      float widFac = StandardWholeHours/WholeHours;
      
      if(widFac < 1)
      {
         if(StandardVerLineWid * widFac < 1)
         {
            mVerLinePaint.setStrokeWidth(1);
         }
         else
         {
            mVerLinePaint.setStrokeWidth(StandardVerLineWid * widFac);
         }
      }
      else
      {
         mVerLinePaint.setStrokeWidth(StandardVerLineWid);
      }
      // The scale must be recomputed before ticks and spans are re-projected.
      caculateLenPerMsec();
      
      calculateScales();
      calculateSigns();

      return true;
   }
   

   
   /**
    * Signed pixel distance of a time from the centre line. Times later than the centre give
    * positive values.
    */
   public float pxOffsetToCenterTime(long targetTimeMs)
   {
      long msOffset = targetTimeMs - mCenterTimeMs;
      return msOffset * mLenPerMSec;
   }

   
   /**
    * Converts a duration rather than an absolute time, so the result does not depend on the
    * centre.
    */
   public float pxLenAtTime(long timems)
   {
      return timems * mLenPerMSec;
   }
   
   //向左向右偏移的像素值，对应的时间偏移为pixs/mLenPerMSec
   public boolean pxOffset(float pixs)
   {
      // A user drag takes over from the restore loop. The loop is told to exit, and any pending
      // task's get() is called before the new offset is applied, so the two do not move the centre
      // at the same time.
      mRestoreRunnable.setExit(true);
      try
      {
         if(mRestoreTask != null)
         {
            mRestoreTask.get();  
         }
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
      
      return pxOffsetAndCalculate(pixs);
   }
   
   /**
    * There are three outcomes for the requested centre. At or past now plus the allowed overshoot,
    * it is clamped and false is returned. Before now, the live band is hidden. Otherwise the live
    * band is shown. Example: at 0.0001 px/ms the overshoot is 20 / 0.0001 = 200,000 ms.
    */
   private boolean pxOffsetAndCalculate(float pixs)
   {
      boolean result = false;
      long offsetTimeMs = (long) (pixs / mLenPerMSec);
      long centerTimeMs = mCenterTimeMs + offsetTimeMs;

      long out = (long)(MaxOutCurTimePx / mLenPerMSec);
      
      Time curTime = new Time();
      curTime.setToNow();
      mCurTimeMs = curTime.toMillis(false);
      if(centerTimeMs >= mCurTimeMs + out)
      {
         mCenterTimeMs =  mCurTimeMs + out;
         calculateScales();
         
         // When clamped, curx sits about 20 px left of the centre line and endX mirrors it to the
         // right, so the live band is symmetric around the centre.
         float curx = mCenterX + (mCurTimeMs - mCenterTimeMs) * mLenPerMSec;
         mTimeRealRect.beginX = curx;
         mTimeRealRect.endX = mCenterX + (mCenterX - curx);
         calculateSigns();
        
      }
      else if(centerTimeMs < mCurTimeMs)
      {
        
         {
            mCenterTimeMs = centerTimeMs;
            calculateScales();
            // A beginX of 0 is the value onDraw treats as "no live band".
            mTimeRealRect.beginX = 0;
            mTimeRealRect.endX = 0;
            calculateSigns();
            result = true;  
         }
         

         
      }
      else
      {

         mCenterTimeMs = centerTimeMs;
         calculateScales();
         float curx = mCenterX + (mCurTimeMs - mCenterTimeMs) * mLenPerMSec;
         mTimeRealRect.beginX = curx;
         mTimeRealRect.endX = mCenterX + (mCenterX - curx);
         calculateSigns();
         result = true;
        
      }
     
      return result;
   }

   
   /**
    * getXByTime and getTimeByX are inverses under the same centre and scale.
    */
   private float getXByTime(long timeMs)
   {
      return mCenterX + (timeMs - mCenterTimeMs) * mLenPerMSec;
   }
   
   private long getTimeByX(float x)
   {
      return (long) (mCenterTimeMs + (x - mCenterX) / mLenPerMSec);
   }
   
   
   /**
    * Called after a gesture ends. It checks recorded spans first, then unrecorded spans, then
    * whether the centre is past now, and falls back to onNoFile when none of these hold. Only the
    * first matching recorded span is reported.
    */
   public void ctrlFinish()
   {
      boolean isCurInSign = false;
      boolean isCurInUnSign = false;
      boolean isCurInReal = false;
      
      int idx = 0;
      for(idx = 0; idx < mTimeSignRects.size(); idx++)
      {
         XmSignRect signRec = mTimeSignRects.get(idx);
         if((mCenterX >= signRec.beginX) && (mCenterX <= signRec.endX))
         {
            // Fraction of the span already passed at the centre. Example: span 1000–2000 with
            // centre 1250 gives 0.25, reported as 25.
            float pos = (mCenterTimeMs - signRec.timeRect.BeginTime) * 1.0f / (signRec.timeRect.EndTime - signRec.timeRect.BeginTime);
            if(mEnterPlaybackLis != null)
            {
               mEnterPlaybackLis.onEnterPlayback(mTimeSignRects.get(idx).timeRect, (int)(100 * pos));
            }
            isCurInSign = true;
            break;
         }
      }
      
     
     
      if(!isCurInSign)
      {
         for(idx = 0; idx < mTimeUnSignRects.size(); idx++)
         {
            XmSignRect signRec = mTimeUnSignRects.get(idx);
            if((mCenterX >= signRec.beginX) && (mCenterX <= signRec.endX))
            {
               isCurInUnSign = true;
               break;
            }
         }
      }
     
      // Reports only the first unrecorded span that is at least partly on screen. An open-start
      // span reaching past the right edge is cut at the right-edge time, and a span covering both
      // edges starts at the left-edge time.
      for(idx = 0; idx < mTimeUnSignRects.size(); idx++)
      {
         if(mTimeUnSignRects.get(idx).beginX > mRight)
         {
            continue;
         }
         if(mTimeUnSignRects.get(idx).endX < mLeft)
         {
            continue;
         }
         XmSignRect curRect = mTimeUnSignRects.get(idx);
         long beginTime = curRect.timeRect.BeginTime;
         long endTime = curRect.timeRect.EndTime;
         
         if((curRect.timeRect.BeginTime == 0) && curRect.endX > mRight)
         {
            endTime = (long)(mCenterTimeMs + (mRight - mCenterX) / mLenPerMSec);
         }
         if(curRect.beginX < mLeft  && curRect.endX > mRight)
         {
            beginTime = getTimeByX(mLeft);
         }

         if(mEnterNoSignListener != null)
         {
            mEnterNoSignListener.onEnterNoSignZone(beginTime, endTime, 86400000);
         }
         break;
      }
      
      // The centre past now means live view. The listener is told, and the restore loop is started
      // to walk the centre back to now.
      if(mCenterTimeMs > mCurTimeMs)
      {
         if(mEnterRealLis != null)
         {
            mEnterRealLis.onEnterRealplay();  
         }
         isCurInReal = true;
         //启动复位runnable
         mRestoreRunnable.setExit(false);
         mRestoreTask = NetAsyncTask.executeParall(mRestoreRunnable);
      }
      
      
      // None of the checks above matched, so the centre lies outside every span and is not in live
      // time.
      if(!isCurInSign && !isCurInUnSign && !isCurInReal)
      {
         if(mEnterNoFilePointLis != null)
         {
            mEnterNoFilePointLis.onNoFile();
         }
      }
      
      
      
     
   }

   /**
    * A tick position, holding the tick's x, its epoch ms and the local Time used for the hour
    * label.
    */
   public static class XmTimePoint
   {
      float x;
      long ms;
      Time time;
      XmTimePoint(float x, long ms, Time time)
      {
         this.x = x;
         this.ms = ms;
         this.time = time;
      }
   }
   
  
   
   /**
    * A time span plus its projected pixel ends, cached until the next calculateSigns.
    */
   public static class XmSignRect
   {
      float beginX;
      float endX;
      XmTimeRect timeRect;
      public XmSignRect()
      {  
         timeRect = new XmTimeRect(0,0);
      }
      public XmSignRect(XmTimeRect timeRect)
      {  
         this.timeRect = timeRect;
      }
   }
 
   
   /**
    * Finds the time at the left edge and rounds it up to the next multiple of 360,000 ms (six
    * minutes since the epoch). It then steps right in six-minute increments until it passes the
    * right edge. Example: a left time with remainder 100,000 gives a first tick 260,000 ms later.
    */
   private synchronized void calculateScales()
   {
      //计算刻度线位置，每6分钟一个刻度
      mMinutes.clear();
      mHours.clear();
      mDays.clear();
      
    
      long timeMsOnLeft = mCenterTimeMs - (long)(mWid / (2.0f * mLenPerMSec));
      
      
      long msNeedToRight = 360000L - timeMsOnLeft%360000L;
      long msOnNextPoint =  timeMsOnLeft + msNeedToRight;
      float nextX = mLeft + (msOnNextPoint - timeMsOnLeft) * mLenPerMSec;
      
      for(; nextX < mRight; )
      {
         sorting(msOnNextPoint, nextX);
         
         nextX += mLenPerMSec * 360000.0f;
         msOnNextPoint += 360000L;
      }
      
   }
   
   /**
    * The ms value is aligned in epoch terms, but these checks read local time. A tick is kept only
    * when local seconds are zero and the minute is on the hour or a multiple of 6.
    */
   private void sorting(long msOnNextPoint, float nextX)
   {
      Time time = new Time();
      time.set(msOnNextPoint);
      if(time.second == 0)
      {
         if(time.minute == 0)
         {
            mHours.add(new XmTimePoint(nextX, msOnNextPoint, time));
            if(time.hour == 0)
            {
               mDays.add(new XmTimePoint(nextX, msOnNextPoint, time));  
            }
         }
         else
         {
            if(time.minute % 6 == 0)
            {
               mMinutes.add(new XmTimePoint(nextX, msOnNextPoint, time));
            }
         }
      }
   }
   
   /**
    * Returns a fresh Time each call, so callers cannot alter the stored centre through it.
    */
   public Time getCenterTime()
   {
      Time time = new Time();
      time.set(mCenterTimeMs);
      return time;
   }
   
   /**
    * A new list, but it holds the same XmTimePoint objects as mDays.
    */
   public List<XmTimePoint> getDayX()
   {
      List<XmTimePoint> dayscopy = new ArrayList<XmTimePoint>();
      dayscopy.addAll(mDays);
      return dayscopy;
   }
   
   /**
    * Centres the text box vertically on y. The box height is bottom minus top, and the baseline
    * sits fm.bottom above the box's lower edge.
    */
   private void drawHour(Canvas canvas, Time hourtime, int x, int y)
   {
      //以hourPaint和hourTime，在此位置画时间
      String hourstr = toTwoBitInteger(hourtime.hour) + ":" + toTwoBitInteger(hourtime.minute);
      mHourPaint.measureText(hourstr);
      
      //测量
      mHourPaint.setTextAlign(Paint.Align.CENTER);
      Paint.FontMetrics fm = mHourPaint.getFontMetrics();
      float hei = fm.bottom - fm.top;
      float bottomY = y + (hei / 2);
      float basey = bottomY - fm.bottom;
      canvas.drawText(hourstr, x, basey, mHourPaint);
   }
   
   /**
    * Spans entirely outside the left or right edge are skipped. Partly visible spans are drawn at
    * their full extent and left to the canvas to clip.
    */
   private void drawRects(Canvas canvas, List<XmSignRect> signRects, Paint paint)
   {
      try
      {
         for(XmSignRect rect : signRects)
         {
            if(rect.endX <= mLeft)
            {
               continue;
            }
            else if(rect.beginX >= mRight)
            {
               continue;
            }
            else
            {
               RectF drawRect = new RectF(rect.beginX, mTop + 2, rect.endX, mBottom - 2);
               canvas.drawRect(drawRect, paint);
            }
         }
      }
      catch (Exception e)
      {
      }
   }
   
   /**
    * Pads single digits, for example 7 becomes "07" and 12 stays "12".
    */
   private String toTwoBitInteger(int v)
   {
      if(v <= 9)
      {
         return "0" + v;
      }
      else
      {
         return v + "";
      }
   }
   
   /**
    * Spans are painted first so that ticks, labels, the centre line and the borders appear on top
    * of them.
    */
   @Override
   synchronized
   public void onDraw(Canvas canvas)
   {
      float horLineWid = mHorLinePaint.getStrokeWidth() / 2.0f;

      drawRects(canvas, mTimeSignRects, mSignedPaint);
      drawRects(canvas, mTimeUnSignRects, mUnSignedPaint);
      if(mTimeRealRect.beginX != 0)
      {
         canvas.drawRect(mTimeRealRect.beginX, mTop + 2, mTimeRealRect.endX, mBottom - 2, mRealPaint);
      }

      //小时;
      for(int i = 0; i < mHours.size(); i++)
      {
         XmTimePoint xp = mHours.get(i);
         // Ticks start half a border stroke inside each border line and run inward from both the
         // top and the bottom.
         canvas.drawLine(xp.x, mTop + horLineWid, xp.x, mTop + HourVerLineLen, mVerLinePaint);
         canvas.drawLine(xp.x, mBottom - horLineWid, xp.x, mBottom - HourVerLineLen, mVerLinePaint);
         // Hour labels sit at the vertical middle of the strip.
         drawHour(canvas, xp.time, (int)xp.x, mTop + (int)(mHei / 2.0f));
      }
      //六分钟刻度
      for(int i = 0; i < mMinutes.size(); i++)
      {
         XmTimePoint xp = mMinutes.get(i);
         canvas.drawLine(xp.x, mTop + horLineWid, xp.x, mTop + SixMinuteVerLineLen, mVerLinePaint);
         canvas.drawLine(xp.x, mBottom - horLineWid, xp.x, mBottom - SixMinuteVerLineLen, mVerLinePaint);
      }
      
      //中轴线
      canvas.drawLine(mCenterX, mTop, mCenterX, mBottom, mCenterLinePaint);
      //上横线
      canvas.drawLine(mLeft, mTop, mRight, mTop, mHorLinePaint);
      //下横线
      canvas.drawLine(mLeft, mBottom, mRight, mBottom, mHorLinePaint);

   }

  
   
}
