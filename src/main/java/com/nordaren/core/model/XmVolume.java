/*
 * Carries volume settings as four independent int fields with getters and setters, plus two enums
 * whose mType values are bit masks. VolumeValueType masks sit above bit 15 and most TipVolumeType
 * masks sit in the low bits, so values from both can be combined with bitwise OR in one int.
 */
package com.nordaren.core.model;

public class XmVolume {
    private int options;
    private int values;

    private int volume;
    private int control;



    public int getOptions() {
        return options;
    }

    public void setOptions(int options) {
        this.options = options;
    }

    public int getValues() {
        return values;
    }

    public void setValues(int values) {
        this.values = values;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getControl() {
        return control;
    }

    public void setControl(int control) {
        this.control = control;
    }

    public enum VolumeValueType {
        TipVolume(0x00010000),
        IntercomVolume(0x00020000);

        public int mType;

        VolumeValueType(int value) {
            mType = value;
        }
    }

    /**
     * Ten entries are single bits 0 through 9, so Welcome combined with DingDong is 0x0000000A.
     * BreathLightState instead spans bits 24 and 25.
     */
    public enum TipVolumeType {
        StreamType(0x00000001),
        Welcome(0x00000002),
        NetConnect(0x00000004),
        DingDong(0x00000008),
        SsidInput(0x00000010),
        PswErr(0x00000020),
        UpgradeStart(0x00000040),
        NetConnectErr(0x00000080),
        UpgradeSuc(0x00000100),
        DhcpErr(0x00000200),
        BreathLightState(0x03000000);

        public int mType;

        TipVolumeType(int value) {
            mType = value;
        }
    }
}
