package com.tutk.IOTC;

/**
 * Stand-in for the camera P2P SDK's session info, filled by IOTCAPIs.IOTC_Session_Check.
 */
public class St_SInfo {
    /** how the session runs; 2 is a LAN connection */
    public byte Mode;
    public byte[] RemoteIP = new byte[16];
}
