package com.tutk.IOTC;

/**
 * Stand-in for the camera P2P SDK's session API. No session ever opens here, so a check finds
 * none: it returns IOTC_ER_INVALID_SID and leaves the info unfilled.
 */
public class IOTCAPIs {
    public static final int IOTC_ER_INVALID_SID = -14;

    public static int IOTC_Session_Check(int sid, St_SInfo info) {
        return IOTC_ER_INVALID_SID;
    }
}
