/*
 * Base for device command actions, combining a message queue with background native calls.
 * Commands are queued by name through Msg on a Handler. When one is delivered, the handler unpacks
 * its map and what code and calls the subclass's handleMsg on a new thread. send and sendClCmd
 * each call into Native on a new thread and retry once after 50 ms if the first call returns
 * nonzero.
 */
package cc.miterio.wioi.sdk;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

import org.xutils.common.util.LogUtil;

public abstract class BaseAction {
    private static final String TAG = BaseAction.class.getSimpleName();

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the action, so
     * construction needs a thread with a Looper, such as the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mHandler != null) {
               final Map<String, Object> searchMap = (Map<String, Object>) msg.obj;
                final int what = msg.what;
                new Thread() {
                    @Override
                    public void run() {
                        handleMsg(searchMap, what);
                    }
                }.start();
            }
        }
    };

    public boolean hasWhat(String cmd) {
        return Msg.hasWhat(mHandler, cmd);
    }

    public void removeMsg(String cmd) {
        Msg.remove(mHandler, cmd);
    }

    public void sendMsg(Map<String, Object> buf, String cmd) {
        Msg.send(mHandler, cmd, buf);
    }

    /**
     * 释放资源
     */
    public abstract void mFinish();

    /**
     * 发送通知
     *
     * @param searchMap
     */
    public abstract void handleMsg(Map<String, Object> searchMap, int what);

    public void removeAllMsg() {
        if (mHandler != null) {
            // A null token removes every pending callback and message on this handler, including
            // queued command messages.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public Handler getHandler() {
        return mHandler;
    }

    public int sendClCmd(final String uid, final String pwd, final int logintype) {
        new Thread() {
            @Override
            public void run() {
                int ret = Native.getInstance().wioiLoginDevice(uid,  pwd);
                LogUtil.e("MinaService 发了一次" );
                if (ret!=0){
                    LogUtil.e("MinaService 又发了一次" );
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }
                    Native.getInstance().wioiLoginDevice(uid,  pwd);
                }
            }
        }.start();
        // Returns 0 at once, before the login attempt runs, so the value says nothing about the
        // result of the attempt.
        return 0;
    }

    public int send(final String cmd, final String uid, final int sendway) {
        new Thread() {
            @Override
            public void run() {
                int ret = Native.getInstance().wioiSendPayload(uid,  cmd, sendway);
                LogUtil.e("MinaService 发了一次" );
                if (ret!=0){
                    LogUtil.e("MinaService 又发了一次" );
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }
                    Native.getInstance().wioiSendPayload(uid,  cmd, sendway);
                }
            }
        }.start();
        // Likewise returns 0 before the send thread has made either attempt.
        return 0;
    }
}
