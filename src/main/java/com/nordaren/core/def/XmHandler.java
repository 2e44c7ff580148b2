package com.nordaren.core.def;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its owner weakly and hands messages to safeHandleMessage
 * only while the owner is alive.<br>
 */
public class XmHandler<T> extends Handler {

    private final WeakReference<T> mRef;

    public XmHandler(T ref) {
        // Bound to the main looper, so messages run on the UI thread whatever thread builds the
        // handler.
        super(Looper.getMainLooper());
        mRef = new WeakReference<T>(ref);
    }

    @Override
    public final void handleMessage(Message msg) {
        // The owner is held weakly and can be collected while messages wait. After that, messages
        // are dropped.
        T ref = mRef.get();
        if (ref != null) {
            safeHandleMessage(ref, msg);
        }
    }

    /** Handles a message while the owner is alive; posts alone need nothing here. */
    public void safeHandleMessage(T ref, Message msg) {
    }
}
