/*
 * Holds a single time-zone code chosen from 33 consecutive constants, GMT_0 through GMT_32,
 * numbered 0 to 32. The constructor or setter sets the value and the getter returns it unchanged;
 * nothing checks that it lies in that range.
 */
package com.nordaren.core.model;

public class XmTimezone {
    /**
     * Each constant's number equals its suffix, so GMT_10 is 0x0a, which is 10. The numbers are
     * plain indexes with no sign, and this class gives no hour offset for them.
     */
    public final static int GMT_0 = 0x00;
    public final static int GMT_1 = 0x01;
    public final static int GMT_2 = 0x02;
    public final static int GMT_3 = 0x03;
    public final static int GMT_4 = 0x04;
    public final static int GMT_5 = 0x05;
    public final static int GMT_6 = 0x06;
    public final static int GMT_7 = 0x07;
    public final static int GMT_8 = 0x08;
    public final static int GMT_9 = 0x09;
    public final static int GMT_10 = 0x0a;
    public final static int GMT_11 = 0x0b;
    public final static int GMT_12 = 0x0c;
    public final static int GMT_13 = 0x0d;
    public final static int GMT_14 = 0x0e;
    public final static int GMT_15 = 0x0f;
    public final static int GMT_16 = 0x10;
    public final static int GMT_17 = 0x11;
    public final static int GMT_18 = 0x12;
    public final static int GMT_19 = 0x13;
    public final static int GMT_20 = 0x14;
    public final static int GMT_21 = 0x15;
    public final static int GMT_22 = 0x16;
    public final static int GMT_23 = 0x17;
    public final static int GMT_24 = 0x18;
    public final static int GMT_25 = 0x19;
    public final static int GMT_26 = 0x1a;
    public final static int GMT_27 = 0x1b;
    public final static int GMT_28 = 0x1c;
    public final static int GMT_29 = 0x1d;
    public final static int GMT_30 = 0x1e;
    public final static int GMT_31 = 0x1f;
    public final static int GMT_32 = 0x20;

    private int zoneType;

    /**
     * The no-argument constructor leaves zoneType at 0, the same as GMT_0.
     */
    public XmTimezone() {
    }

    public XmTimezone(int type) {
        this.zoneType = type;
    }

    public int getZoneType() {
        return zoneType;
    }

    public void setZoneType(int zoneType) {
        this.zoneType = zoneType;
    }


}
