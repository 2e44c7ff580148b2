package com.tutk.IOTC;

import android.graphics.Bitmap;

/**
 * Stand-in for the camera P2P SDK's camera listener (snapshot, frame and IO-control callbacks,
 * in the shapes the live-view screens implement). The stand-in has no video, so no snapshot
 * completes and no frame arrives; the frame and IO-control callbacks are optional to implement.
 */
public interface CameraListener {
    void OnSnapshotComplete();

    default void receiveFrameData(Camera camera, int sessionChannel, Bitmap bitmap, long timeStamp) {
    }

    default void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate,
                                  int onlineNm, int frameCount, int incompleteFrameCount) {
    }

    default void receiveIOCtrlData(String uid, Camera camera, int sessionChannel, int avIOCtrlMsgType,
                                   byte[] data) {
    }
}
