/*
 * Runs a two-way talk session with one camera as a state machine over TalkState: NoOpen, Opening,
 * Opened and Closing. xmBeginTalk checks permission, sets Opening, then opens the device channel
 * and the recorder on a background task. On success the state becomes Opened and TalkRunnable
 * records and sends audio until the state changes. xmEndTalk's background task first waits on
 * mOpeningCondition while opening is still running. It then sets Closing, stops the recorder,
 * closes the channel, waits briefly on mCloseSem for the send loop to exit, and returns to NoOpen.
 * Results reach callers through listener callbacks.
 */
package com.nordaren.core.sys;

import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmPermissonAction;
import com.nordaren.core.net.NetAsyncTask;
import com.nordaren.core.sysInterface.IXmTalkManager;
import com.nordaren.core.sysInterface.OnXmBeginTalkListener;
import com.nordaren.core.sysInterface.OnXmEndTalkListener;
import com.nordaren.core.sysInterface.OnXmTalkVolumListener;
import com.nordaren.core.voice.XmVoiceRecord;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class XmTalkManager extends XmBaseDevManager implements IXmTalkManager {
    /**
     * Accessed only through getCurState and setCurState, which lock mStateLock; the send loop and
     * both background tasks poll it.
     */
    private TalkState mCurState = TalkState.NoOpen;
    private Object mStateLock = new Object();


    /**
     * Non-fair lock that owns mOpeningCondition; both signalling and waiting on it require holding
     * this lock.
     */
    private Lock mOpenLock = new ReentrantLock(false);
    /**
     * Signalled when opening ends, opened or not, so an end request that arrives while Opening
     * waits until the session has left Opening.
     */
    private Condition mOpeningCondition = mOpenLock.newCondition();


    /**
     * One permit, held by the send loop for its whole run, so taking it means the loop has exited.
     */
    private Semaphore mCloseSem = new Semaphore(1);


    XmTalkManager(int cameraId) {
        super(cameraId);
    }


    @Override
    public TalkState getCurState() {
        synchronized (mStateLock) {
            return mCurState;
        }
    }

    /**
     * Checks no transitions; each caller decides which state follows which.
     */
    private void setCurState(TalkState tmpState) {
        synchronized (mStateLock) {
            mCurState = tmpState;
        }
    }

    /**
     * Called after every change away from Opening, so an end task blocked on the condition wakes
     * and re-reads the state.
     */
    private void signalOpeningDone() {
        mOpenLock.lock();
        try {
            mOpeningCondition.signalAll();
        } finally {
            mOpenLock.unlock();
        }
    }

    private class TalkRunnable implements Runnable {
        private boolean isRuning = false;

        /**
         * Synchronized on the single runnable instance, so a second scheduled run would wait for
         * the first to finish.
         */
        @Override
        public synchronized void run() {
            isRuning = true;
            try {
                mCloseSem.acquire();
            } catch (Exception e) {
                e.printStackTrace();
            }
            while (getCurState() == TalkState.Opened) {
                byte[] data = mVoiceRecord.RecordInputData();
                if (data != null) {
                    mApi.native_xmSendTalkData(mCameraId, data, data.length);
                    // Called whenever data is sent, when begin was given a volume listener.
                    if (mVolumLis != null)
                        mVolumLis.onVolumeChange(mVoiceRecord.GetAmplitude());
                }
                try {
                    // Paces the loop at about 25 ms per pass, including passes where no data
                    // arrived.
                    Thread.sleep(25);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                mCloseSem.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isRuning = false;
        }

    }

    /**
     * One instance is reused across sessions; its isRuning flag stops it from being scheduled
     * twice.
     */
    private TalkRunnable mTalkRunnable = new TalkRunnable();

    @Override
    public boolean xmBeginTalk(OnXmBeginTalkListener lis, OnXmTalkVolumListener volumLis) {

        // Denial is reported on the caller's thread before any state changes.
        if (!mSys.xmCheckPermisson(XmPermissonAction.Ctrl_Talk, mCameraId)) {
            if (lis != null)
                lis.onOpenTalkErr(new XmErrInfo(123, 40002, ""));
            return false;
        }

        // Stored before the state check, so a repeated begin replaces the volume listener of a
        // running session.
        mVolumLis = volumLis;
        // Any state except NoOpen counts as talking; the request is accepted without starting
        // anything.
        if (getCurState() == TalkState.Closing || getCurState() == TalkState.Opening || getCurState() == TalkState.Opened) {
            if (lis != null)
                lis.onAlreadyTalking();
            return true;
        }

        // Set before the task is queued, so calls made in the meantime already see Opening.
        setCurState(TalkState.Opening);

        NetAsyncTask.executeParall(new Runnable() {
            @Override
            public void run() {
                boolean bres = mApi.native_xmCtrlTalk(mCameraId, true);
                if (!bres) {
                    // State is reset and waiters woken before the switch-state query, so a pending
                    // end task is not held up by it.
                    setCurState(TalkState.NoOpen);
                    signalOpeningDone();
                    Boolean bSwitch = mApi.native_xmTalkSwitchState(mCameraId);
                    if (bSwitch == null) {
                        if (lis != null) {
                            lis.onOpenTalkErr(mSys.xmGetErrInfo());
                        }
                    } else if (bSwitch) {
                        if (lis != null) {
                            lis.onIPCIsTalking();
                        }
                    } else {
                        if (lis != null) {
                            lis.onOpenTalkErr(mSys.xmGetErrInfo());
                        }
                    }
                } else {
                    // Recording starts whether or not a listener was given; the listener only
                    // receives the outcome.
                    mVoiceRecord.RecordInit();
                    int recordbres = mVoiceRecord.RecordStart();
                    // Only -2 counts as a recording failure; any other result leads to Opened.
                    if (recordbres == -2) {
                        mVoiceRecord.RecordUninit();
                        // Closes the channel that was just opened, because the session cannot
                        // proceed without recording.
                        mApi.native_xmCtrlTalk(mCameraId, false);
                        setCurState(TalkState.NoOpen);
                        signalOpeningDone();
                        if (lis != null)
                            lis.onNoRecordPermission();
                    } else {
                        // Opened is set before signalling, so a waiting end task sees Opened and
                        // goes on to close the session.
                        setCurState(TalkState.Opened);
                        signalOpeningDone();
                        if (!mTalkRunnable.isRuning) {
                            NetAsyncTask.executeParall(mTalkRunnable);
                        }
                        if (lis != null)
                            lis.onSuc();
                    }
                }
            }
        });
        // Returns before the outcome is known; success or failure arrives through the listener.
        return true;
    }

    private OnXmTalkVolumListener mVolumLis;

    private XmVoiceRecord mVoiceRecord = new XmVoiceRecord();
    /**
     * Set on the caller's thread and cleared when the end task finishes, so overlapping end calls
     * get onTalkClosing instead of a second task.
     */
    private boolean isEndTaskExecing = false;

    @Override
    public boolean xmEndTalk(OnXmEndTalkListener lis) {
        if (!mSys.xmCheckPermisson(XmPermissonAction.Ctrl_Talk, mCameraId)) {
            if (lis != null)
                lis.onCloseTalkErr(new XmErrInfo(123, 40002, ""));
            return false;
        }

        if (getCurState() == TalkState.Closing) {
            if (lis != null) {
                lis.onTalkClosing();
            }
            return true;
        }

        if (getCurState() == TalkState.NoOpen) {
            if (lis != null) {
                lis.onAlreadyClosed();
            }
            return true;
        }

        if (isEndTaskExecing) {
            if (lis != null) {
                lis.onTalkClosing();
            }
            return true;
        }

        isEndTaskExecing = true;
        NetAsyncTask.executeParall(new Runnable() {
            @Override
            public void run() {
                // Waits with no timeout until opening signals that it has finished, whether it
                // succeeded or failed.
                if (getCurState() == TalkState.Opening) {
                    mOpenLock.lock();
                    try {
                        // Re-checks the state before each wait, so a signal sent before the await
                        // does not leave this task waiting.
                        while (getCurState() == TalkState.Opening)
                            mOpeningCondition.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mOpenLock.unlock();
                }

                // Reached as NoOpen when opening failed, and then only the log line runs.
                if (getCurState() == TalkState.Opened) {
                    setCurState(TalkState.Closing);
                    // Recording stops after the state becomes Closing; the recorder is released
                    // only after waiting for the send loop to leave.
                    mVoiceRecord.RecordStop();
                    boolean bres = mApi.native_xmCtrlTalk(mCameraId, false);
                    boolean bAcq = false;
                    try {
                        // Waits at most 100 ms for the send loop's permit; the permit is returned
                        // only if it was taken.
                        bAcq = mCloseSem.tryAcquire(100, TimeUnit.MILLISECONDS);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bAcq)
                        mCloseSem.release();
                    mVoiceRecord.RecordUninit();
                    // onSuc is called even when the close call failed; a failed close then also
                    // triggers onCloseTalkErr.
                    if (lis != null) {
                        lis.onSuc();
                    }
                    if (!bres) {
                        if (lis != null) {
                            lis.onCloseTalkErr(mSys.xmGetErrInfo());
                        }
                    }
                    // Set after the callbacks, so a begin call made from inside them still gets
                    // onAlreadyTalking.
                    setCurState(TalkState.NoOpen);
                } else {
                    mLogger.log("@End talk,Condition err");
                }
                isEndTaskExecing = false;
            }
        });
        return true;
    }
}
