package com.tutk.IOTC;

/**
 * Stand-in for the camera P2P SDK's snapshot callback. The stand-in has no video, so no
 * snapshot completes.
 */
public interface CameraListener {
    void OnSnapshotComplete();
}
