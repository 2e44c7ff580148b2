/*
 * Runs a NetRunable off the main thread through Android's AsyncTask and reports the outcome to a
 * NetCallback: onPrepare before the work, then onSuccess or onFailured with the NetInfo the
 * runnable returned. Tasks go either to the shared AsyncTask thread pool or to the default serial
 * executor. A separate path wraps plain Runnables in NetFutureTask, which can link a follow-up
 * task that runs on the same thread once the first finishes. Loading the class installs a
 * rejection handler on the shared pool.
 */
package com.nordaren.core.net;

import android.os.AsyncTask;

import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class NetAsyncTask extends AsyncTask<NetInfo.NetPara, Void, NetInfo> {

    private NetCallback mCallback;
    private NetRunable mNetRunable;

    public NetAsyncTask(NetRunable netRunable, NetCallback callback) {
        mNetRunable = netRunable;
        mCallback = callback;
    }

    /**
     * Each call builds a new task, because an AsyncTask instance can be executed only once. Tasks
     * started this way may run concurrently.
     */
    public static <K> void netParallExecute(NetRunable netRunable, NetCallback callback, NetInfo.NetPara para) {
        NetAsyncTask ins = new NetAsyncTask(netRunable, callback);
        ins.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, para);
    }

    /**
     * execute uses AsyncTask's default executor, which runs tasks one after another.
     */
    public static <K> void netSerialExecute(NetRunable netRunable, NetCallback callback, NetInfo.NetPara para) {
        NetAsyncTask ins = new NetAsyncTask(netRunable, callback);
        ins.execute(para);
    }

    public final AsyncTask<NetInfo.NetPara, Void, NetInfo> executeParall(NetInfo.NetPara para) {
        return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, para);
    }

    /**
     * Returns the wrapper so the caller can chain work with setNextTask while the task is still
     * pending or running.
     */
    public static NetFutureTask executeParall(Runnable runnable) {
        NetFutureTask mTask = new NetFutureTask(runnable);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(mTask);
        return mTask;
    }

    @Override
    protected void onPostExecute(NetInfo netInfo) {
        super.onPostExecute(netInfo);
        if (mCallback != null) {
            if (netInfo instanceof NetInfo.NetErr) {
                mCallback.onFailured((NetInfo.NetErr) netInfo);
            } else if (netInfo instanceof NetInfo.NetSuc) {
                mCallback.onSuccess((NetInfo.NetSuc) netInfo);
            } else {
                throw new RuntimeException("return a result neithor instance of NetErr nor NetSuc");
            }
        }
    }

    @Override
    protected NetInfo doInBackground(NetInfo.NetPara... params) {
        NetInfo.NetPara para = null;
        if (params != null) {
            if (params.length == 0) {
                para = null;
            } else {
                para = params[0];
            }
        }
        return mNetRunable.run(para);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mCallback != null) {
            mCallback.onPrepare();
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(NetInfo o) {
        super.onCancelled(o);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    // Silently drop tasks rejected by the shared thread pool
    static {
        // The pool is shared process-wide, so this handler replaces the rejection behavior for
        // every AsyncTask that uses THREAD_POOL_EXECUTOR. It is installed once, when this class
        // initializes.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) THREAD_POOL_EXECUTOR;
        executor.setRejectedExecutionHandler(new NetXmAsyncRejectHandler());
    }

    private static class NetXmAsyncRejectHandler implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {

        }
    }

    /**
     * Tasks form a singly linked chain: each knows its parent and one next task. mIndex counts the
     * task's distance from the head, which is 0.
     */
    public static class NetFutureTask extends FutureTask<Void> {
        private Runnable mRun;
        private NetFutureTask mParentTask;
        private NetFutureTask mNextTask;

        private volatile int mState = PENDING;

        private final Object mStateLock = new Object();

        public static final int PENDING = 0;
        public static final int RUNNING = 1;
        public static final int FINISHED = 2;

        private int mIndex = 0;

        private void setState(int toState) {
            synchronized (mStateLock) {
                mState = toState;
            }
        }

        /**
         * The check and the link happen under mStateLock, the same lock run uses to mark FINISHED.
         * A next task is therefore either attached before the finish and then run, or refused with
         * null afterwards, in which case the caller must run it. Calling this again replaces the
         * previous next task.
         */
        public NetFutureTask setNextTask(Runnable r) {
            synchronized (mStateLock) {
                if (mState == FINISHED) {
                    return null;
                }
                NetFutureTask nextTask = new NetFutureTask(r, this);
                mNextTask = nextTask;
                mNextTask.mIndex = mIndex + 1;
                return mNextTask;
            }
        }

        public NetFutureTask getPreTask() {
            return mParentTask;
        }

        public NetFutureTask getNextTask() {
            return mNextTask;
        }

        public int getIndex() {
            return mIndex;
        }

        public NetFutureTask(Runnable r) {
            super(r, null);
            mRun = r;
        }

        public NetFutureTask(Runnable r, NetFutureTask parent) {
            super(r, null);
            mRun = r;
            mParentTask = parent;
        }

        /**
         * FutureTask.run stores exceptions from the runnable in the future itself, so the catch
         * only sees errors that escape that call. After FINISHED the next task runs directly on
         * this thread instead of through the pool, so a chain of n tasks runs in order on one
         * thread with n nested run calls.
         */
        @Override
        public void run() {
            setState(RUNNING);
            try {
                super.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setState(FINISHED);
            if (mNextTask != null) {
                mNextTask.run();
            }
        }

        @Override
        public boolean isDone() {
            // Reports done as soon as the state is FINISHED, which run sets even when the runnable
            // failed.
            return mState == FINISHED ? true : super.isDone();
        }

        public int getState() {
            return mState;
        }

    }

}
