package com.tutk.IOTC;

/**
 * Stand-in for the camera P2P SDK's video data callback. The stand-in has no video, so it is
 * never called.
 */
public interface IRegisterVideoDataListener {
    void onReceiveVideoData(Camera camera, byte[] decodeBefore, byte[] decodeAfter, long timestamp, boolean isIFrame);
}
