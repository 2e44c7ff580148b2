package com.nordaren.core.utils.timer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A timer that runs doInTask after a delay, once or every period, on its own thread.<br>
 */
public abstract class XmTimer {

    private final boolean daemon;
    private Timer mTimer;

    /**
     * @param daemon whether the timer thread may not keep the process alive
     */
    public XmTimer(boolean daemon) {
        this.daemon = daemon;
    }

    /**
     * Runs on the timer's thread, not the caller's. An exception thrown here ends that Timer and
     * its schedule.
     */
    public abstract void doInTask();

    /** Runs doInTask once after delay ms; a running schedule is replaced. */
    public void start(long delay) {
        start(delay, false);
    }

    /** Runs doInTask after period ms, and every period ms after that when repeat is set. */
    public synchronized void start(long period, boolean repeat) {
        // Any earlier Timer is cancelled first, so at most one schedule runs per XmTimer.
        stopIfStarted();
        // A new Timer is made each time because a cancelled Timer takes no new tasks.
        mTimer = new Timer(daemon);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                doInTask();
            }
        };
        if (repeat) {
            // Fixed-delay: each run is timed from when the previous one actually ran, so late runs
            // drift.
            mTimer.schedule(task, period, period);
        } else {
            mTimer.schedule(task, period);
        }
    }

    /** Cancels the schedule, if any. */
    public synchronized void stopIfStarted() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
