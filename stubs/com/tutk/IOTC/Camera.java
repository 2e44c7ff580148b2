package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import standin.camera.Cameras;
import standin.camera.StandInCamera;

/**
 * Stand-in for the camera P2P SDK's camera client. It reaches the cameras of the camera stand-in
 * (standin.camera): a connect to a known camera that is on a network opens the session (state 2),
 * start with its password opens the channel (2; a wrong password 5), and each IO-control request
 * is answered from the camera's state, on the SDK's own thread as the real client reports. Live
 * view gets a placeholder frame (one solid colour) five times a second; a snapshot saves the last
 * frame, and a recording keeps each frame shown while it runs (one JPEG after another: no video is
 * encoded). A camera that is not known or not on a network does not answer: the session times out
 * (CONNECTION_STATE_TIMEOUT).
 */
public class Camera {
    /** session state for a camera that does not answer */
    public static final int CONNECTION_STATE_TIMEOUT = 6;
    /** session and channel state once connected */
    public static final int CONNECTION_STATE_CONNECTED = 2;
    /** channel state for a wrong password */
    public static final int CONNECTION_STATE_WRONG_PASSWORD = 5;

    public boolean mEnableDither;

    private final List<IRegisterIOTCListener> mIOTCListeners = new ArrayList<IRegisterIOTCListener>();
    private final List<IRegisterVideoDataListener> mVideoDataListeners = new ArrayList<IRegisterVideoDataListener>();
    private CameraListener mCameraListener;
    private String mUID;
    /** the camera reached, while the session is open */
    private volatile StandInCamera mDevice;
    private volatile boolean mChannel;
    private volatile Thread mShow;
    private volatile Bitmap mLastFrame;
    private long mRecordStart;
    /** the file that a recording writes, while it runs */
    private OutputStream mRecording;
    final List<Monitor> mMonitors = new ArrayList<Monitor>();
    /** the SDK's own thread: connect, start and requests are handled in order */
    private final ExecutorService mSdk = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "IOTC camera");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Does nothing here; the SDK's init starts its IOTC and AV modules.
     */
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

    /** how long a connect waits for a camera that does not answer, in milliseconds */
    static final long CONNECT_WAIT_MS = 300;

    private synchronized List<IRegisterIOTCListener> listeners() {
        return new ArrayList<IRegisterIOTCListener>(mIOTCListeners);
    }

    /**
     * Connects to the camera with this P2P id: a known camera on a network opens the session;
     * otherwise, a little later, the listeners are told it timed out (the session state, and the
     * same state through the session debug callback). A disconnect in between cancels it.
     */
    public void connect(final String uid) {
        synchronized (this) {
            mUID = uid;
        }
        mSdk.execute(new Runnable() {
            @Override
            public void run() {
                StandInCamera device = Cameras.find(uid);
                boolean online = device != null && Cameras.isOnline(device);
                if (!online) {
                    Cameras.pause(CONNECT_WAIT_MS);
                }
                synchronized (Camera.this) {
                    if (!uid.equals(mUID)) {
                        return;
                    }
                    mDevice = online ? device : null;
                }
                for (IRegisterIOTCListener listener : listeners()) {
                    int state = online ? CONNECTION_STATE_CONNECTED : CONNECTION_STATE_TIMEOUT;
                    listener.receiveSessionInfo(Camera.this, state);
                    listener.debugSessionInfo(Camera.this, state);
                }
            }
        });
    }

    public synchronized void disconnect() {
        mUID = null;
        mDevice = null;
        mChannel = false;
        mShow = null;
    }

    public boolean isSessionConnected() {
        return mDevice != null;
    }

    public boolean isChannelConnected(int channel) {
        // The channel number is ignored: one channel is kept here, where the SDK tracks each
        // channel.
        return mDevice != null && mChannel;
    }

    /** the session id while a session is open, else -1 */
    public int getMSID() {
        // Always 1 here; the SDK gives the id IOTC assigned to the session.
        return mDevice != null ? 1 : -1;
    }

    /** Opens the channel on the open session if the password is the camera's. */
    public void start(final int channel, String account, final String password) {
        mSdk.execute(new Runnable() {
            @Override
            public void run() {
                StandInCamera device = mDevice;
                if (device == null) {
                    return;
                }
                mChannel = Cameras.passwordOf(device).equals(password);
                for (IRegisterIOTCListener listener : listeners()) {
                    listener.receiveChannelInfo(Camera.this, channel,
                            mChannel ? CONNECTION_STATE_CONNECTED : CONNECTION_STATE_WRONG_PASSWORD);
                }
            }
        });
    }

    public void stop(int channel) {
        mChannel = false;
    }

    public void check() {
    }

    /**
     * The camera answers the request from its state; without a session nothing is sent. As a
     * gateway's answer (standin.gateway.Gateway.later), it comes within the app's moment: the app's
     * main thread waits for it (up to 2 s), however fast the app's time goes by.
     */
    public void sendIOCtrl(final int channel, final int type, final byte[] data) {
        final CountDownLatch answered = new CountDownLatch(1);
        mSdk.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Cameras.pause(50); // the way to the camera and back
                    StandInCamera device = mDevice;
                    Object[] answer = device == null ? null : Cameras.ioctrl(device, type, data);
                    if (answer == null) {
                        return;
                    }
                    for (IRegisterIOTCListener listener : listeners()) {
                        listener.receiveIOCtrlData(Camera.this, channel, (Integer) answer[0], (byte[]) answer[1]);
                    }
                } finally {
                    answered.countDown();
                }
            }
        });
        standin.gateway.Gateway.heldUntil(answered);
    }

    /** Live view: a placeholder frame five times a second until stopShow or disconnect. */
    public void startShow(final int channel, boolean receiveAudio, boolean softDecode, boolean flag) {
        if (mShow != null || mDevice == null) {
            return;
        }
        Thread show = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mShow == Thread.currentThread() && mDevice != null) {
                    Bitmap frame = Cameras.frame(mDevice);
                    mLastFrame = frame;
                    List<Monitor> monitors;
                    synchronized (Camera.this) {
                        monitors = new ArrayList<Monitor>(mMonitors);
                    }
                    for (Monitor monitor : monitors) {
                        monitor.show(frame);
                    }
                    record(frame);
                    for (IRegisterIOTCListener listener : listeners()) {
                        listener.receiveFrameData(Camera.this, channel, frame, true);
                    }
                    Cameras.pause(200);
                }
            }
        }, "IOTC show");
        show.setDaemon(true);
        mShow = show;
        show.start();
    }

    public void stopShow(int channel) {
        mShow = null;
    }

    /**
     * No audio here: the SDK plays the camera's sound from this call, and startSpeaking sends the
     * phone's.
     */
    public void startListening(int channel, boolean record) {
    }

    public void stopListening(int channel) {
    }

    public void startSpeaking(int channel) {
    }

    public void stopSpeaking(int channel) {
    }

    /**
     * A recording from live view: the frames shown until it stops are written to the path, and
     * the camera keeps it in its event list when it stops.
     */
    public synchronized void startRecording(String path, boolean withAudio) {
        mRecordStart = System.currentTimeMillis();
        try {
            mRecording = new FileOutputStream(path);
        } catch (IOException e) {
            mRecording = null;
        }
    }

    private synchronized void record(Bitmap frame) {
        if (mRecording != null) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, mRecording);
        }
    }

    public synchronized void stopRecording() {
        StandInCamera device = mDevice;
        if (device != null && mRecordStart > 0) {
            Cameras.recorded(device, 0, mRecordStart);
        }
        mRecordStart = 0;
        try {
            if (mRecording != null) {
                mRecording.close();
            }
        } catch (IOException e) {
            // the frames written so far stay in the file
        }
        mRecording = null;
    }

    /** Saves the last frame (PNG) to the path; the camera listener is told when it is done. */
    public void setSnapshot(Context context, int channel, String path) {
        Bitmap frame = mLastFrame;
        if (frame == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return;
        }
        if (mCameraListener != null) {
            mCameraListener.OnSnapshotComplete();
        }
    }

    public void setSnapshotByCurrentBitmap(Context context, int channel, String path) {
        setSnapshot(context, channel, path);
    }
}
