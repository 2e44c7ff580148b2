package com.tutk.IOTC;

/**
 * Stand-in for one camera found by Camera.SearchLAN: its UID and IP address.
 */
public class st_LanSearchInfo {
    public byte[] UID = new byte[20];
    public byte[] IP = new byte[16];
}
