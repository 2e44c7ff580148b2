package com.tutk.IOTC;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the camera P2P SDK's camera client. No camera can be reached here: a connect
 * reports the camera offline to the registered IRegisterIOTCListeners (receiveSessionInfo with
 * CONNECTION_STATE_TIMEOUT, which the app reads as "connection timed out"), no session or
 * channel ever opens, IO-control requests go nowhere and no video, audio or snapshot comes.
 */
public class Camera {
    /** session state for a camera that does not answer */
    public static final int CONNECTION_STATE_TIMEOUT = 6;

    public boolean mEnableDither;

    private final List<IRegisterIOTCListener> mIOTCListeners = new ArrayList<IRegisterIOTCListener>();
    private final List<IRegisterVideoDataListener> mVideoDataListeners = new ArrayList<IRegisterVideoDataListener>();
    private CameraListener mCameraListener;
    private String mUID;

    public static void init(Context context) {
    }

    public static void uninit() {
    }

    public static void setMaxCameraLimit(int limit) {
    }

    /** No camera answers on the LAN. */
    public static st_LanSearchInfo[] SearchLAN() {
        return new st_LanSearchInfo[0];
    }

    public synchronized boolean registerIOTCListener(IRegisterIOTCListener listener) {
        if (listener == null || mIOTCListeners.contains(listener)) {
            return false;
        }
        return mIOTCListeners.add(listener);
    }

    public synchronized boolean unregisterIOTCListener(IRegisterIOTCListener listener) {
        return mIOTCListeners.remove(listener);
    }

    public synchronized boolean registerVideoDataListeners(IRegisterVideoDataListener listener) {
        if (listener == null || mVideoDataListeners.contains(listener)) {
            return false;
        }
        return mVideoDataListeners.add(listener);
    }

    public synchronized boolean unregisterVideoDataListeners(IRegisterVideoDataListener listener) {
        return mVideoDataListeners.remove(listener);
    }

    public void SetCameraListener(CameraListener listener) {
        mCameraListener = listener;
    }

    /** how long a connect waits for the camera before it reports it offline, in milliseconds */
    static final long CONNECT_WAIT_MS = 300;

    /**
     * Tries the camera with this UID: it does not answer, and a little later, from the SDK's own
     * thread as a real connect reports, the listeners are told so (the session state, and the
     * same state through the session debug callback); a disconnect in between cancels it.
     */
    public void connect(final String uid) {
        synchronized (this) {
            mUID = uid;
        }
        Thread report = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(CONNECT_WAIT_MS);
                } catch (InterruptedException e) {
                    return;
                }
                List<IRegisterIOTCListener> listeners;
                synchronized (Camera.this) {
                    if (!uid.equals(mUID)) {
                        return;
                    }
                    listeners = new ArrayList<IRegisterIOTCListener>(mIOTCListeners);
                }
                for (IRegisterIOTCListener listener : listeners) {
                    listener.receiveSessionInfo(Camera.this, CONNECTION_STATE_TIMEOUT);
                    listener.debugSessionInfo(Camera.this, CONNECTION_STATE_TIMEOUT);
                }
            }
        }, "IOTC connect " + uid);
        report.setDaemon(true);
        report.start();
    }

    public synchronized void disconnect() {
        mUID = null;
    }

    public boolean isSessionConnected() {
        return false;
    }

    public boolean isChannelConnected(int channel) {
        return false;
    }

    /** the session id; -1, no session is open */
    public int getMSID() {
        return -1;
    }

    /** Starts the channel on an open session; there is none, so nothing starts. */
    public void start(int channel, String account, String password) {
    }

    public void stop(int channel) {
    }

    public void check() {
    }

    /** Without a session the request is not sent and no reply comes. */
    public void sendIOCtrl(int channel, int type, byte[] data) {
    }

    public void startShow(int channel, boolean receiveAudio, boolean softDecode, boolean flag) {
    }

    public void stopShow(int channel) {
    }

    public void startListening(int channel, boolean record) {
    }

    public void stopListening(int channel) {
    }

    public void startSpeaking(int channel) {
    }

    public void stopSpeaking(int channel) {
    }

    public void startRecording(String path, boolean withAudio) {
    }

    public void stopRecording() {
    }

    /** There is no frame to save, so no snapshot completes. */
    public void setSnapshot(Context context, int channel, String path) {
    }

    public void setSnapshotByCurrentBitmap(Context context, int channel, String path) {
    }
}
