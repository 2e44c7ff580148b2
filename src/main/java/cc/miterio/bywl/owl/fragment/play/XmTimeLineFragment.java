/*
 * Drives a playback timeline and a strip of date cells on a camera screen. Timeline callbacks for
 * touch down and up, entering a gap, entering a recording and reaching real time set the flag
 * fastened and the one-second countdown run by delayThread, which returns the timeline to the
 * current time when nothing holds it. Gaps and date taps call searchEventList on the hosting
 * CameraMonitorActivityEx, and the results come back through onSuc or onSucN, which merge them
 * into mRemoteFiles and draw them as XmTimeRect blocks. The strip has eleven cells, of which
 * indices 2 to 8 are visible and clickable, and refreshDate rebuilds it and centres the chosen
 * cell. The host activity must be a CameraMonitorActivityEx, because several methods cast
 * getActivity() to it.
 */
package cc.miterio.bywl.owl.fragment.play;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.fragment.BaseFragment;
import cc.miterio.base.utils.Utils;
import cc.miterio.bywioi.ir.util.PhoneTool;
import cc.miterio.bywl.owl.activity.camera.CameraMonitorActivityEx;
import cc.miterio.bywl.owl.utils.DateUtils;
import cc.miterio.byzj.R;

import com.nordaren.core.event.XmSysEvent;
import com.nordaren.core.model.XmRemoteFile;
import com.nordaren.core.model.XmRemotePlayOver;
import com.nordaren.core.sys.XmSystem;
import com.nordaren.core.sysInterface.IXmSystem;
import com.nordaren.core.view.timeline.OnEnterNoFilePointListener;
import com.nordaren.core.view.timeline.OnEnterNoSignZoneListener;
import com.nordaren.core.view.timeline.OnEnterPlaybackListener;
import com.nordaren.core.view.timeline.OnEnterRealTimeListener;
import com.nordaren.core.view.timeline.XmTimeRect;
import com.nordaren.core.view.timeline.XmTimelineView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The timeline view calls back into this fragment once initView has registered it for the
 * no-signal, real-time, playback, no-file and control events, and onCreate registers it for
 * playback-complete events.
 */
@ContentView(R.layout.fragment_timeline)
public class XmTimeLineFragment extends BaseFragment implements OnEnterPlaybackListener, OnEnterRealTimeListener,
        OnEnterNoSignZoneListener, OnEnterNoFilePointListener, XmSysEvent.OnXmPlaybackComplete,
        XmTimelineView.OnCtrlListener {

    private String mCameraId;

    private IXmSystem mXmSystem = XmSystem.getInstance();

    /**
     * Every file accepted by addRemoteFiles, kept across searches. It is also the lock that
     * addRemoteFiles, getRemoteFile and findNextRemoteFile hold while reading or changing it.
     */
    private List<XmRemoteFile> mRemoteFiles = new ArrayList<>();
    /**
     * Filled by xUtils view injection from the layout, so it is null until injection has run,
     * which is why several methods check it first.
     */
    @ViewInject(R.id.play_timeline)
    public XmTimelineView mTimelineVeiw;
    @ViewInject(R.id.testbutton)
    private Button mTestButtn;
    @ViewInject(R.id.horizontalScrollview)
    public HorizontalScrollView horizontalScrollview;

    @ViewInject(R.id.ll_date)
    public LinearLayout llDate;

    public static final String FragTagLand = "TimeLineLand";
    public static final String FragTagPort = "TimeLinePort";

    /**
     * Message codes handled by mHandler: REFRESH rebuilds the date strip, RELEASE clears fastened.
     */
    public static final int REFRESH = 2;
    public static final int RELEASE = 1;
    /**
     * Delay in milliseconds after a finger lifts or a recording is entered before fastened is
     * cleared.
     */
    private static final long RELEASE_TIME = 3 * 1000;

    /**
     * Bounds of the last search started from the date strip, set by searchCamera and used by
     * onSucN as the starting drawing range.
     */
    public Date dateBegin;
    public Date dateEnd;
    public String timeString;

    private CommonAdapter<DateZ> adapter;

    private OnTimelineCtrlListener mPlaybackListener;

    public void setCurCameraId(String camid) {
        mCameraId = camid;
    }

    public void setOnPlaybackListener(OnTimelineCtrlListener lis) {
        mPlaybackListener = lis;
    }

    /**
     * Merges incoming files into mRemoteFiles. For each incoming file, any stored file with the
     * same file name is removed first, so one name is held only once and the newer entry replaces
     * the older. Every incoming file is then appended and also returned, so callers draw exactly
     * the files of this batch.
     */
    private List<XmRemoteFile> addRemoteFiles(List<XmRemoteFile> addfiles) {
        synchronized (mRemoteFiles) {
            List<XmRemoteFile> validFiles = new ArrayList<>();
            for (int i = 0; i < addfiles.size(); ++i) {
                boolean valid = true;
                long l = mRemoteFiles.size();
                for (Iterator<XmRemoteFile> it = mRemoteFiles.iterator(); it.hasNext(); ) {
                    XmRemoteFile xmRemoteFile = it.next();
                    long curBegin = addfiles.get(i).getStartTime().toMillis(false);
                    long curEnd = addfiles.get(i).getEndTime().toMillis(false);
                    long saveBegin = xmRemoteFile.getStartTime().toMillis(false);
                    long saveEnd = xmRemoteFile.getEndTime().toMillis(false);

                    if (addfiles.get(i).getFileName().equals(xmRemoteFile.getFileName())) {
                        valid = true;
                        it.remove();
                        continue;
                    }

                    if (curBegin == saveBegin || curEnd == saveEnd) {
                        valid = true;
                        continue;
                    }
                }
                if (valid)
                    validFiles.add(addfiles.get(i));
            }
            mRemoteFiles.addAll(validFiles);
            return validFiles;
        }
    }

    /**
     * Finds a stored file whose start and end, both truncated to whole seconds, each lie within
     * one second of the given times. For example, a start of 12:00:00.700 becomes 12:00:00.000,
     * which matches a begintime of 12:00:00.500. Returns null when no file matches.
     */
    private XmRemoteFile getRemoteFile(long begintime, long endtime) {
        synchronized (mRemoteFiles) {
            for (Iterator<XmRemoteFile> iterator = mRemoteFiles.iterator(); iterator.hasNext(); ) {
                XmRemoteFile file = iterator.next();
                long fileBegin = (file.getStartTime().toMillis(false) / 1000) * 1000;
                long fileEnd = (file.getEndTime().toMillis(false) / 1000) * 1000;

                if (Math.abs(fileBegin - begintime) < 1000 && Math.abs(fileEnd - endtime) < 1000)
                    return file;
            }
            return null;
        }
    }

    public void updateTimelineTipstr(int res) {
        mTimelineVeiw.setTipStr(res);
    }

    public void updateTimelineTipstr(String str) {
        if (mTimelineVeiw != null)
            mTimelineVeiw.setTipStr(str);
    }

    public void clearTimelineTipstr() {
        if (mTimelineVeiw != null)
            mTimelineVeiw.setTipStr("");
    }

    /**
     * Scrolls the timeline to mms one second later, but only if no drag was in progress when the
     * call was made and the view is not being controlled when the delay ends.
     */
    public void setTimeTo(final long mms) {
        final Date date = new Date(mms);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        final int month = calendar.get(Calendar.MONTH);
        final int monthday = calendar.get(Calendar.DATE);
        if (!fastened) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (mTimelineVeiw != null && !mTimelineVeiw.isCtrling()) {
                        if (mTimelineVeiw == null) {
                            setTimeTo(mms);
                        } else {
                            mTimelineVeiw.scrollToTime(mms);
                        }
                    }
                }
            }, 1000);
        }
    }
    /**
     * Returns the centre time as text. onChangeDate parses this text with the pattern "yyyy.MM.dd
     * HH:mm:ss".
     */
    public String getCurTime() {
        return mTimelineVeiw.getCenterTimeN();
    }

    /**
     * Set by onDown and onEnterPlayback and cleared by the RELEASE message. While it is set, the
     * countdown and setTimeTo leave the timeline where it is.
     */
    boolean fastened = false;// 手指拖动的标志位

    /**
     * Set when the timeline returns to real time, and cleared two seconds after a later
     * refreshDate.
     */
    private boolean isCurBack = false;

    /**
     * Moves the timeline centre to now and labels it as real time, then highlights the date cell
     * for today.
     */
    public void setTimelineCenterTimeToCur() {
        Time time = new Time();
        time.setToNow();
        // The tip views and the resources lookup need the view and an attached fragment, so the
        // call does nothing before then.
        if (mTimelineVeiw == null || mTimelineVeiw.mCenterTip == null || mTimelineVeiw.mDayTip == null || !isAdded())
            return;
        isCurBack = true;
        mTimelineVeiw.mCenterTip.setText(getResources().getString(R.string.realTime));
        mTimelineVeiw.mCenterTip.setTime(Utils.toTwoBitInteger(time.hour) + ":"
                + Utils.toTwoBitInteger(time.minute) + ":"
                + Utils.toTwoBitInteger(time.second));
        // Time.month counts from 0, so 1 is added for display. The raw 0-based value is stored in
        // tempMonth below, the same convention refreshDateByDay uses.
        mTimelineVeiw.mDayTip.setTime(time.year + "."
                + Utils.toTwoBitInteger(time.month + 1) + "."
                + Utils.toTwoBitInteger(time.monthDay));
        mTimelineVeiw.tempMonth = time.month;
        mTimelineVeiw.tempMonthDay = time.monthDay;
        mTimelineVeiw.ScrollToCenterTime(time.toMillis(false));

        Message msg = new Message();
        msg.what = REFRESH;
        // With eleven cells this sends index 8, the cell whose pre is 0, which switchDate treats
        // as real time.
        msg.obj = times.size() - 3;
        mHandler.sendMessage(msg);
    }

    @Override
    public void initView(View rootView) {
        mTimelineVeiw.setOnEnterNosignZoneListener(this);
        mTimelineVeiw.setOnEnterRealTimeListener(this);
        mTimelineVeiw.setOnEnterPlaybackListener(this);
        mTimelineVeiw.setOnEnterNoFilePointListener(this);

        mTimelineVeiw.setTipColor(mContext.getResources().getColor(R.color.color_primary_translucent));
        mTimelineVeiw.setCannotGotoColor(mContext.getResources().getColor(R.color.color_primary_translucent));

        // Scrolls the timeline centre to the current time without changing the tips or the date
        // strip.
        mTestButtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Time time = new Time();
                time.setToNow();
                mTimelineVeiw.ScrollToCenterTime(time.toMillis(false));
            }
        });

        mTimelineVeiw.setOnCtrlListener(this);

        // A Thread can be started only once. If the thread has already ended, start throws
        // IllegalThreadStateException, which is swallowed here, so the countdown stays stopped.
        if (!delayThread.isAlive()) {
            try {
                delayThread.start();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * totalTime is the number of one-second ticks before the return to real time. Any value of
     * curTime above totalTime means no countdown is running, and totalTime + 1 is the idle value.
     */
    int totalTime = 2;
    int curTime = totalTime + 1;
    // Ticks once a second; when curTime reaches totalTime the timeline jumps back to real time
    Thread delayThread = new Thread() {
        // Runs until onDestroy clears running. SystemClock.sleep does not end early on interrupt,
        // so the loop exits only after its current one-second sleep.
        public void run() {
            while (running) {
                // After onNoFile sets curTime to 0, the ticks go 0 to 1, then 1 to 2, and the next
                // tick sees 2 and posts the jump. This happens about two to three seconds later,
                // and curTime then goes to 3, which stops it.
                if (curTime == totalTime) {
                    if (!fastened)
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setTimelineCenterTimeToCur();
                            }
                        });
                    curTime++;
                } else if (curTime < totalTime) {
                    ++curTime;
                }
                SystemClock.sleep(1000);
            }
        }
    };

    /**
     * Builds eleven cells for day offsets -8 to +2 around today. pre = 8 - i, so cell 8 has pre 0
     * and cell 2 has pre 6.
     */
    @Override
    protected void initData() {
        times.clear();
        for (int i = 0; i < 11; i++) {
            DateZ dateC = new DateZ();
            // Month and day are characters 5–6 and 8–9 of the date string, as in a yyyy-MM-dd
            // form, and are later parsed back with Integer.valueOf.
            dateC.month = DateUtils.getOldDate(-8 + i).substring(5, 7);
            dateC.day = DateUtils.getOldDate(-8 + i).substring(8, 10);
            dateC.isSelect = false;
            dateC.pre = 8 - i;
            times.add(dateC);
        }
        for (int i = 0; i < times.size(); i++) {
            final DateZ dateZN = times.get(i);
            View view = getActivity().getLayoutInflater().inflate(R.layout.list_item_date, null);
            TextView tvMonth = (TextView) view.findViewById(R.id.tvMonth);
            TextView tvMark = (TextView) view.findViewById(R.id.tvMark);
            TextView tvDay = (TextView) view.findViewById(R.id.tvDay);
            final int position = i;

            tvMonth.setText(dateZN.month);
            tvDay.setText(dateZN.day);

            LinearLayout ll_date = (LinearLayout) view.findViewById(R.id.ll_date);
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) ll_date.getLayoutParams();
            // Each cell is one fifth of phoneWith wide, so five cells fill the strip.
            ll.width = phoneWith / 5;
            ll_date.setLayoutParams(ll);

            if (dateZN.isSelect) {
                tvMonth.setAlpha(1.0f);
                tvDay.setAlpha(1.0f);
                tvMark.setAlpha(1.0f);
            } else {
                tvMonth.setAlpha(0.5f);
                tvDay.setAlpha(0.5f);
                tvMark.setAlpha(0.5f);
            }

            // Cells 0, 1, 9 and 10 are invisible padding. They let cells 2 and 8 scroll to the
            // middle of the five visible slots.
            if (i >= 2 && i <= 8) {
                ll_date.setVisibility(View.VISIBLE);
            } else {
                ll_date.setVisibility(View.INVISIBLE);
            }

            final int pre = dateZN.pre;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Padding cells ignore taps. A real tap moves the timeline, highlights the
                    // tapped cell, and then rehighlights by day number, which finds the same cell.
                    if (position < 2 || position > 8) {
                        return;
                    } else {
                        switchDate(pre);
                        refreshDate(position);
                        refreshDateByDay(Integer.valueOf(dateZN.month), Integer.valueOf(dateZN.day));
                    }
                }
            });
            // Caps the strip at eleven children if initData runs again without the strip being
            // cleared.
            if (llDate.getChildCount() < 11) {
                llDate.addView(view);
            }
        }
    }

    /**
     * Waits 100 ms so the view has its new size, then recalculates the timeline width and
     * recentres the current date cell.
     */
    public void refreshLayout() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTimelineVeiw.recalucateWidth();
                smoothToPosition();
            }
        }, 100);
    }

    /**
     * Rebuilds every cell, highlights cell j, scrolls so j sits in the middle slot, and records j
     * in positionNew. If j matches no cell, for example -3 when times is empty, no cell is
     * highlighted.
     */
    private void refreshDate(int j) {
        // Inflating cells needs the activity, so nothing happens once the fragment is detached.
        if(getActivity()==null){
            return ;
        }
        llDate.removeAllViews();
        for (int i = 0; i < times.size(); i++) {
            final DateZ dateZN = times.get(i);
            View view = getActivity().getLayoutInflater().inflate(R.layout.list_item_date, null);
            TextView tvMonth = (TextView) view.findViewById(R.id.tvMonth);
            TextView tvMark = (TextView) view.findViewById(R.id.tvMark);
            TextView tvDay = (TextView) view.findViewById(R.id.tvDay);

            tvMonth.setText(dateZN.month);
            tvDay.setText(dateZN.day);

            LinearLayout ll_date = (LinearLayout) view.findViewById(R.id.ll_date);
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) ll_date.getLayoutParams();
            ll.width = phoneWith / 5;
            ll_date.setLayoutParams(ll);

            if (i == j) {
                tvMonth.setAlpha(1.0f);
                tvDay.setAlpha(1.0f);
                tvMark.setAlpha(1.0f);
            } else {
                tvMonth.setAlpha(0.5f);
                tvDay.setAlpha(0.5f);
                tvMark.setAlpha(0.5f);
            }

            if (i >= 2 && i <= 8) {
                ll_date.setVisibility(View.VISIBLE);
            } else {
                ll_date.setVisibility(View.INVISIBLE);
            }

            final int position = i;
            final int pre = dateZN.pre;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position < 2 || position > 8) {
                        return;
                    } else {
                        switchDate(pre);
                        refreshDate(position);
                        refreshDateByDay(Integer.valueOf(dateZN.month), Integer.valueOf(dateZN.day));
                    }
                }
            });
            if (llDate.getChildCount() < 11) {
                llDate.addView(view);
            }
        }
        // The offset puts cell j in the centre of five slots. For j = 2 it is 0, showing cells
        // 0–4. For j = 8 it is 6/5 of phoneWith, showing cells 6–10.
        int scroll = phoneWith * (j - 2) / 5;
        horizontalScrollview.smoothScrollTo(scroll, 0);
        positionNew = j;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isCurBack = false;
            }
        }, 2000);
    }

    /**
     * Finds the cell by day of month only. Eleven consecutive days cannot repeat a day number, so
     * the first match is the only one. If there is no match, index 0 is used, which is an
     * invisible padding cell.
     */
    public void refreshDateByDay(int month, int day) {
        int position = 0;
        for (int i = 0; i < times.size(); i++) {
            final DateZ dateZ = times.get(i);
            int cellDay = Integer.valueOf(dateZ.day);
            if (cellDay == day) {
                position = i;
                break;
            }
        }
        if(mTimelineVeiw!=null){
            // The timeline keeps months 0-based, while the strip shows 1-based months.
            mTimelineVeiw.tempMonth=month-1;
            mTimelineVeiw.tempMonthDay=day;
            mTimelineVeiw.invalidate();
        }
        refreshDate(position);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        XmSystem.getInstance().xmGetSysEventDistributor().registerOnPlaybackCompleteListener(this);

        isJustCreate = true;
        running = true;
        // The first element of the resolution is used as the strip width for cell widths and
        // scroll offsets.
        phoneWith = PhoneTool.obtainResolution(mContext)[0];
    }

    /**
     * Receives the timeline centre time, in the text form of getCurTime, when the timeline enters
     * a recording.
     */
    public interface OnTimeSelectedListener {
        void onTimeSelected(String time);
    }

    private OnTimeSelectedListener onTimeSelectedListener;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting running to false is what ends the loop. The interrupt alone does not cut short
        // SystemClock.sleep.
        delayThread.interrupt();
        running = false;
        XmSystem.getInstance().xmGetSysEventDistributor().unregisterOnPlaybackCompleteListener(this);
    }

    /**
     * Formats milliseconds in the device's local time zone as year-month-day
     * hours:minutes:seconds.
     */
    private String TimeMstoStr(long ms) {
        Time mtime = new Time();
        mtime.set(ms);
        return mtime.format("%Y-%m-%d %H:%M:%S");
    }

    /**
     * Called when the timeline centre enters a gap between recordings. It chooses a search window
     * no longer than MinSearchTime and starts a search over it.
     */
    @Override
    public void onEnterNoSignZone(long timeBegin, long timeEnd,
                                  long MinSearchTime) {

        // Entering a gap cancels any pending return to real time.
        curTime = totalTime + 1;

        final Time begin = new Time();
        final Time end = new Time();
        long beginms = timeBegin;
        long endms = timeEnd;
        // With no left edge, the window ends at timeEnd. Example: a gap from 10:00 to 12:00 with a
        // 30-minute MinSearchTime searches 10:00–10:30. A 40-second gap is skipped. A 10-minute
        // gap is searched whole.
        if (timeBegin == 0) {
            beginms = timeEnd - MinSearchTime;
            endms = timeEnd;
        } else if (timeEnd - timeBegin >= MinSearchTime && MinSearchTime > 0) {
            beginms = timeBegin;
            endms = timeBegin + MinSearchTime;
        } else if (timeEnd - timeBegin < 1000 * 60) {
            return;
        }
        begin.set(beginms);
        end.set(endms);
        // The first search is delayed 800 ms. beginSearchTask clears firstTime, so later searches
        // start at once.
        if (firstTime) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    beginSearchTask(begin, end);
                }
            }, 800);
        } else {
            beginSearchTask(begin, end);
        }
        LogUtil.e("getCurTime:" + getCurTime());
    }

    private void handleSearchAfter(final Time begin, final Time end) {
        handleSearchAfter(begin, end, 1000);
    }

    /**
     * Starts a search over the given window after delay milliseconds, on the main handler.
     */
    private void handleSearchAfter(final Time begin, final Time end, long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                XmTimeLineFragment.this.beginSearchTask(begin, end);
            }
        }, delay);
    }

    /**
     * Finger down on the timeline: shows the date strip, holds the timeline so it does not jump to
     * real time, and cancels the countdown.
     */
    @Override
    public void onDown() {
        horizontalScrollview.setVisibility(View.VISIBLE);
        mTimelineVeiw.recalucateHeight(1);
        mTimelineVeiw.invalidate();
        curTime = totalTime + 1;
        fastened = true;
        // Removes a RELEASE queued by an earlier onUp, so it cannot clear fastened during this
        // drag.
        mHandler.removeMessages(RELEASE);
        // 16 - 10 = 6, which equals the refreshDate offset for cell 8. The strip is centred on
        // today when no cell has been chosen yet or today is already chosen.
        if (positionNew == -1 || positionNew == 8) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int scroll = phoneWith * (16 - 10) / 5;
                    horizontalScrollview.smoothScrollTo(scroll, 0);
                }
            }, 1000);
        }
    }

    /**
     * fastened stays set for RELEASE_TIME after the finger lifts, and onDown cancels this if the
     * user touches again first.
     */
    @Override
    public void onUp() {
        mHandler.sendEmptyMessageDelayed(RELEASE, RELEASE_TIME);
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        onTimeSelectedListener = listener;
    }

    /**
     * Loop flag for delayThread, set in onCreate and cleared in onDestroy.
     */
    private boolean running;

    private List<DateZ> times = new ArrayList<>();
    /**
     * Index of the highlighted date cell, or -1 before any refreshDate.
     */
    public int positionNew = -1;

    /**
     * One date cell: month and day are two-digit text, and pre is the number of days before today,
     * passed to switchDate.
     */
    public class DateZ {
        public String month;
        public String day;
        public int pre;
        public boolean isSelect;
    }
    private boolean isJustCreate = false;

    /**
     * A window waiting to be searched after the current results are drawn. onSuc and onSucN
     * schedule it and clear it.
     */
    private Time mLastSearchTaskBegin = null;
    private Time mLastSearchTaskEnd = null;
    /**
     * Window of the last timeline-triggered search. onSuc uses it as the starting drawing range.
     */
    public Time begin;
    public Time end;

    /**
     * Bound to the thread that creates the fragment, so its work runs there, together with the
     * countdown jump and the delayed strip rebuilds.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RELEASE:
                    fastened = false;
                    break;
                case REFRESH:
                    int pre = (int) msg.obj;
                    refreshDate(pre);
                    break;
            }
        }
    };

    private boolean firstTime = true;

    /**
     * Records the window for onSuc and asks the activity to search it.
     */
    private void beginSearchTask(Time begin, Time end) {
        firstTime = false;
        this.begin = begin;
        this.end = end;
        final CameraMonitorActivityEx monitorActivity = (CameraMonitorActivityEx) getActivity();
        if (monitorActivity != null) {
            // searchCamera sets isSelectDate just before a date search. A timeline search arriving
            // in that second is dropped and consumes the flag, so the date search is not followed
            // by a second search.
            if (isSelectDate) {
                isSelectDate = false;
            } else {
                monitorActivity.searchEventList(begin.toMillis(false), end.toMillis(false));
            }
        }
    }

    private boolean isSelectDate = false;

    private XmRemoteFile mLastFile = null;

    /**
     * Draws the results of a timeline search. The drawn range starts as the search window and
     * grows to cover every new file. Results that arrive before any search has set begin and end
     * are ignored.
     */
    public synchronized void onSuc(List<XmRemoteFile> info) {
        List<XmTimeRect> validRects = new ArrayList<>();
        if (begin == null || end == null)
            return;
        // Example: with a window of 10:00–10:30 and a file of 09:55–10:05, the range passed to
        // addTimeRect is 09:55–10:30.
        long earlyestBegintime = begin.toMillis(false);
        long lastestEndtime = end.toMillis(false);

        if (info != null && info.size() > 0) {

            List<XmRemoteFile> validFiles = addRemoteFiles(info);

            for (XmRemoteFile file : validFiles) {
                validRects.add(new XmTimeRect(file.getStartTime().toMillis(false), file.getEndTime().toMillis(false)));
                if (earlyestBegintime > file.getStartTime().toMillis(false)) {
                    earlyestBegintime = file.getStartTime().toMillis(false);
                }
                if (lastestEndtime < file.getEndTime().toMillis(false)) {
                    lastestEndtime = file.getEndTime().toMillis(false);
                }
            }

        }
        mTimelineVeiw.addTimeRect(validRects, earlyestBegintime, lastestEndtime);
        // A waiting window is searched one second after drawing, then forgotten so it runs only
        // once.
        if (mLastSearchTaskBegin != null && mLastSearchTaskEnd != null) {
            handleSearchAfter(mLastSearchTaskBegin, mLastSearchTaskEnd);
            mLastSearchTaskBegin = null;
            mLastSearchTaskEnd = null;
        }

    }

    public void setTimelineTouchable(boolean btouch) {
        if (mTimelineVeiw != null)
            mTimelineVeiw.setTouchable(btouch);
    }

    /**
     * Starts the countdown from 0, so the timeline returns to real time a few seconds later unless
     * a touch or a gap cancels it.
     */
    @Override
    public void onNoFile() {
        curTime = 0;
    }

    /**
     * Entering a recording holds the timeline for RELEASE_TIME, restarting the delay rather than
     * stacking a second RELEASE message, and reports the centre time to the listener.
     */
    @Override
    public void onEnterPlayback(XmTimeRect timeRect, int pos) {
        curTime = totalTime + 1;
        fastened = true;
        mHandler.removeMessages(RELEASE);
        mHandler.sendEmptyMessageDelayed(RELEASE, RELEASE_TIME);
        if (onTimeSelectedListener != null) {
            System.out.println("jdoe,getCurTime:" + getCurTime());
            onTimeSelectedListener.onTimeSelected(getCurTime());
        }
    }

    @Override
    public void onPlaybackOver(XmRemotePlayOver info) {

    }

    /**
     * Returns the stored file with the earliest start strictly after the given file's end, or null
     * if none starts later. Files that start exactly at that end are not chosen.
     */
    private XmRemoteFile findNextRemoteFile(XmRemoteFile file) {
        int index = -1;
        Time nextBeginTime = null;
        synchronized (mRemoteFiles) {
            for (int i = 0; i < mRemoteFiles.size(); ++i) {
                Time startTime = mRemoteFiles.get(i).getStartTime();
                if (startTime.after(file.getEndTime())) {
                    if (nextBeginTime == null) {
                        nextBeginTime = startTime;
                        index = i;
                    } else {
                        if (startTime.before(nextBeginTime)) {
                            nextBeginTime = startTime;
                            index = i;
                        }
                    }
                }
            }

            if (index == -1)
                return null;
            return mRemoteFiles.get(index);
        }
    }

    @Override
    public void onEnterRealplay() {
        if (mPlaybackListener != null)
            mPlaybackListener.onRealplay();
    }

    /**
     * Read once in onCreate.
     */
    private int phoneWith;

    /**
     * When the timeline centre crosses into another day, highlights that day's cell two seconds
     * later. If that cell is already highlighted, nothing is done.
     */
    @Override
    public void onChangeDate() {
        try {
            // Element 3 of the array from getTimeBytesN is compared with each cell's day number.
            byte[] dates = DateUtils.getTimeBytesN(DateUtils.stringToDate(getCurTime(), "yyyy.MM.dd HH:mm:ss"));
            byte mon = dates[2];
            int day = dates[3];
            int position = 0;
            // Rebuilds the cell data the same way initData does, in case this is called before
            // initData has filled times.
            if (times.size() == 0) {
                for (int i = 0; i < 11; i++) {
                    DateZ dateC = new DateZ();
                    dateC.month = DateUtils.getOldDate(-8 + i).substring(5, 7);
                    dateC.day = DateUtils.getOldDate(-8 + i).substring(8, 10);
                    dateC.isSelect = false;
                    dateC.pre = 8 - i;
                    times.add(dateC);
                }
            }
            for (int i = 0; i < times.size(); i++) {
                final DateZ dateZ = times.get(i);
                int cellDay = Integer.valueOf(dateZ.day);
                if (cellDay == day) {
                    position = i;
                    break;
                }
            }
            if (position == positionNew) {
                return;
            } else {
                final int p = position;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshDate(p);
                    }
                }, 2000);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * While the timeline scrolls, shows the activity's current-time bar and copies the timeline
     * centre date and time into it.
     */
    @Override
    public void scroll() {
        final CameraMonitorActivityEx monitorActivity = (CameraMonitorActivityEx) getActivity();
        if (monitorActivity != null) {
            if (monitorActivity.ll_currentTime.getVisibility() == View.GONE) {
                monitorActivity.ll_currentTime.setVisibility(View.VISIBLE);
            }
            monitorActivity.cameraTime.setText(mTimelineVeiw.getCenterDate());
            monitorActivity.cameraTime1.setText(mTimelineVeiw.currentTime1);
        }

    }

    /**
     * When control of the timeline ends, hides the current-time bar two seconds later if it is
     * showing.
     */
    @Override
    public void finish() {
        final CameraMonitorActivityEx monitorActivity = (CameraMonitorActivityEx) getActivity();
        if (monitorActivity != null && monitorActivity.ll_currentTime.getVisibility() == View.VISIBLE) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    monitorActivity.ll_currentTime.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }


    /**
     * A pre of 0 means today, which returns to real time. Otherwise the timeline is scrolled to
     * the date from DateUtils.getDate(-pre), and the span from that date to getDate(-pre + 1) is
     * searched. For pre = 3, that is getDate(-3) to getDate(-2).
     */
    private void switchDate(int pre) {
        if (pre == 0) {
            setTimelineCenterTimeToCur();
        } else {
            final Date time = DateUtils.getDate(-pre);
            mTimelineVeiw.scrollToTime(time.getTime());// 滑动时间轴到指定位置
            mTimelineVeiw.onCtrlFinish();

            final CameraMonitorActivityEx monitorActivity = (CameraMonitorActivityEx) getActivity();
            if (monitorActivity != null) {
                timeString = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(time);
                searchCamera(DateUtils.getDate(-pre), DateUtils.getDate(-pre + 1));
            }
        }
    }

    /**
     * Stores the bounds for onSucN and starts a date-range search on the activity.
     */
    private void searchCamera(Date begin, Date end) {
        final CameraMonitorActivityEx monitorActivity = (CameraMonitorActivityEx) getActivity();
        if (monitorActivity != null) {
            dateBegin = begin;
            dateEnd = end;
            // Stays set for one second, so a timeline search set off by the scroll in switchDate
            // is skipped by beginSearchTask.
            isSelectDate = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isSelectDate = false;
                }
            }, 1000);
            monitorActivity.searchEventList(begin, end);
        }
    }

    /**
     * Draws the results of a date search. It works like onSuc, but the range starts from dateBegin
     * and dateEnd, and an empty list still redraws that range.
     */
    public synchronized void onSucN(List<XmRemoteFile> info) {
        List<XmTimeRect> validRects = new ArrayList<>();
        if (dateBegin == null || dateEnd == null) {
            return;
        }
        long earlyestBegintime = dateBegin.getTime();
        long lastestEndtime = dateEnd.getTime();

        if (info != null) {
            List<XmRemoteFile> validFiles = addRemoteFiles(info);
            for (XmRemoteFile file : validFiles) {
                validRects.add(new XmTimeRect(file.getStartTime().toMillis(false), file.getEndTime().toMillis(false)));
                if (earlyestBegintime > file.getStartTime().toMillis(false)) {
                    earlyestBegintime = file.getStartTime().toMillis(false);
                }
                if (lastestEndtime < file.getEndTime().toMillis(false)) {
                    lastestEndtime = file.getEndTime().toMillis(false);
                }
            }
        }
        mTimelineVeiw.addTimeRect(validRects, earlyestBegintime, lastestEndtime);
        if (mLastSearchTaskBegin != null && mLastSearchTaskEnd != null) {
            handleSearchAfter(mLastSearchTaskBegin, mLastSearchTaskEnd);
            mLastSearchTaskBegin = null;
            mLastSearchTaskEnd = null;
        }
    }

    /**
     * Scrolls the strip so positionNew sits in the middle slot. With positionNew at -1 the offset
     * is negative, and HorizontalScrollView limits it to the start.
     */
    public void smoothToPosition() {
        int scroll = phoneWith * (positionNew - 2) / 5;
        horizontalScrollview.smoothScrollTo(scroll, 0);
    }
}
