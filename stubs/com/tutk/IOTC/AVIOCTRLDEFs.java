package com.tutk.IOTC;

import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for the camera P2P SDK's IO-control message types and their request/record layouts,
 * written from what the app sends and reads. Requests are packed little-endian: each int as 4
 * bytes, each byte as 1, each time as an 8-byte STimeDay. A response type is its request type
 * plus one, as in the raw numbers the app uses beside these names.
 */
public class AVIOCTRLDEFs {
    public static final int IOTYPE_USER_IPCAM_SET_MOTION_DETECT_REQ = 804;
    public static final int IOTYPE_USER_IPCAM_SET_MOTION_DETECT_RESP = 805;
    public static final int IOTYPE_USER_IPCAM_DEVINFO_REQ = 816;
    public static final int IOTYPE_USER_IPCAM_DEVINFO_RESP = 817;
    public static final int IOTYPE_USER_IPCAM_LISTWIFIAP_REQ = 832;
    public static final int IOTYPE_USER_IPCAM_LISTWIFIAP_RESP = 833;
    public static final int IOTYPE_USER_IPCAM_SET_ENVIRONMENT_REQ = 864;
    public static final int IOTYPE_USER_IPCAM_SET_ENVIRONMENT_RESP = 865;
    public static final int IOTYPE_USER_IPCAM_SET_VIDEO_MODE_REQ = 880;
    public static final int IOTYPE_USER_IPCAM_SET_VIDEO_MODE_RESP = 881;
    public static final int IOTYPE_USER_IPCAM_LISTEVENT_REQ = 792;
    public static final int IOTYPE_USER_IPCAM_LISTEVENT_RESP = 793;

    /** playback commands of SMsgAVIoctrlPlayRecord (the app also sends 0, 1, 6 and 16 as such) */
    public static final int AVIOCTRL_RECORD_PLAY_PAUSE = 0;
    public static final int AVIOCTRL_RECORD_PLAY_STOP = 1;
    public static final int AVIOCTRL_RECORD_PLAY_SEEKTIME = 6;
    public static final int AVIOCTRL_RECORD_PLAY_END = 7;
    public static final int AVIOCTRL_RECORD_PLAY_START = 16;

    /** Wi-Fi security of an SWifiAp */
    public static final int AVIOTC_WIFIAPENC_INVALID = 0;
    public static final int AVIOTC_WIFIAPENC_NONE = 1;
    public static final int AVIOTC_WIFIAPENC_WEP = 2;
    public static final int AVIOTC_WIFIAPENC_WPA_TKIP = 3;
    public static final int AVIOTC_WIFIAPENC_WPA_AES = 4;
    public static final int AVIOTC_WIFIAPENC_WPA2_TKIP = 5;
    public static final int AVIOTC_WIFIAPENC_WPA2_AES = 6;
    public static final int AVIOTC_WIFIAPENC_WPA_PSK_TKIP = 7;
    public static final int AVIOTC_WIFIAPENC_WPA_PSK_AES = 8;
    public static final int AVIOTC_WIFIAPENC_WPA2_PSK_TKIP = 9;
    public static final int AVIOTC_WIFIAPENC_WPA2_PSK_AES = 10;

    /** packs ints (4 bytes each, little-endian) */
    private static byte[] ints(int... values) {
        byte[] buf = new byte[values.length * 4];
        for (int i = 0; i < values.length; i++) {
            System.arraycopy(Packet.intToByteArray_Little(values[i]), 0, buf, i * 4, 4);
        }
        return buf;
    }

    /** an int channel followed by one byte and three reserved bytes */
    private static byte[] channelAndByte(int channel, byte value) {
        byte[] buf = new byte[8];
        System.arraycopy(Packet.intToByteArray_Little(channel), 0, buf, 0, 4);
        buf[4] = value;
        return buf;
    }

    /** a byte string copied into a field of the given size (cut or zero-padded) */
    private static void put(byte[] buf, int at, byte[] value, int size) {
        if (value != null) {
            System.arraycopy(value, 0, buf, at, Math.min(value.length, size));
        }
    }

    /**
     * A point in local time, 8 bytes: year (little-endian short), month (1-12), day, weekday
     * (Sunday = 1), hour, minute, second.
     */
    public static class STimeDay {
        public short year;
        public byte month;
        public byte day;
        public byte wday;
        public byte hour;
        public byte minute;
        public byte second;

        public STimeDay(byte[] data) {
            year = (short) ((data[0] & 0xff) | (data[1] & 0xff) << 8);
            month = data[2];
            day = data[3];
            wday = data[4];
            hour = data[5];
            minute = data[6];
            second = data[7];
        }

        public static byte[] parseContent(int year, int month, int day, int wday, int hour, int minute, int second) {
            byte[] buf = new byte[8];
            System.arraycopy(Packet.shortToByteArray_Little((short) year), 0, buf, 0, 2);
            buf[2] = (byte) month;
            buf[3] = (byte) day;
            buf[4] = (byte) wday;
            buf[5] = (byte) hour;
            buf[6] = (byte) minute;
            buf[7] = (byte) second;
            return buf;
        }

        static byte[] fromMillis(long millis) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(millis);
            return parseContent(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
                    cal.get(Calendar.DAY_OF_WEEK), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
        }

        public byte[] toByteArray() {
            return parseContent(year, month, day, wday, hour, minute, second);
        }

        public long getTimeInMillis() {
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.set(year, month - 1, day, hour, minute, second);
            return cal.getTimeInMillis();
        }

        /** "yyyy-MM-dd HH:mm:ss" */
        public String getLocalTime() {
            return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
        }
    }

    /** One Wi-Fi network a camera sees, 36 bytes: a 32-byte SSID, mode, enctype, signal, status. */
    public static class SWifiAp {
        public byte[] ssid = new byte[32];
        public byte mode;
        public byte enctype;
        public byte signal;
        public byte status;

        public SWifiAp(byte[] ssid, byte mode, byte enctype, byte signal, byte status) {
            put(this.ssid, 0, ssid, 32);
            this.mode = mode;
            this.enctype = enctype;
            this.signal = signal;
            this.status = status;
        }

        public static int getTotalSize() {
            return 36;
        }
    }

    /** One recorded event, 12 bytes: an STimeDay, the event type, its status, 2 reserved bytes. */
    public static class SAvEvent {
        public static int getTotalSize() {
            return 12;
        }
    }

    public static class SMsgAVIoctrlDeviceInfoReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    public static class SMsgAVIoctrlGetAudioOutFormatReq {
        public static byte[] parseContent() {
            return new byte[8];
        }
    }

    public static class SMsgAVIoctrlGetSupportStreamReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    public static class SMsgAVIoctrlListWifiApReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    public static class SMsgAVIoctrlGetEnvironmentReq {
        public static byte[] parseContent(int channel) {
            return ints(channel, 0);
        }
    }

    public static class SMsgAVIoctrlGetMotionDetectReq {
        public static byte[] parseContent(int channel) {
            return ints(channel, 0);
        }
    }

    public static class SMsgAVIoctrlGetRecordReq {
        public static byte[] parseContent(int channel) {
            return ints(channel, 0);
        }
    }

    public static class SMsgAVIoctrlGetStreamCtrlReq {
        public static byte[] parseContent(int channel) {
            return ints(channel, 0);
        }
    }

    public static class SMsgAVIoctrlGetVideoModeReq {
        public static byte[] parseContent(int channel) {
            return ints(channel, 0);
        }
    }

    public static class SMsgAVIoctrlSetMotionDetectReq {
        public static byte[] parseContent(int channel, int sensitivity) {
            return ints(channel, sensitivity);
        }
    }

    public static class SMsgAVIoctrlSetEnvironmentReq {
        public static byte[] parseContent(int channel, byte mode) {
            return channelAndByte(channel, mode);
        }
    }

    public static class SMsgAVIoctrlSetRecordReq {
        public static byte[] parseContent(int channel, byte recordType) {
            return channelAndByte(channel, recordType);
        }
    }

    public static class SMsgAVIoctrlSetStreamCtrlReq {
        public static byte[] parseContent(int channel, byte quality) {
            return channelAndByte(channel, quality);
        }
    }

    public static class SMsgAVIoctrlSetVideoModeReq {
        public static byte[] parseContent(int channel, byte mode) {
            return channelAndByte(channel, mode);
        }
    }

    /** old and new password, 32 bytes each */
    public static class SMsgAVIoctrlSetPasswdReq {
        public static byte[] parseContent(String oldPassword, String newPassword) {
            byte[] buf = new byte[64];
            put(buf, 0, oldPassword.getBytes(), 32);
            put(buf, 32, newPassword.getBytes(), 32);
            return buf;
        }
    }

    /** SSID and password (32 bytes each), mode, enctype, 2 reserved bytes */
    public static class SMsgAVIoctrlSetWifiReq {
        public static byte[] parseContent(byte[] ssid, byte[] password, byte mode, byte enctype) {
            byte[] buf = new byte[68];
            put(buf, 0, ssid, 32);
            put(buf, 32, password, 32);
            buf[64] = mode;
            buf[65] = enctype;
            return buf;
        }
    }

    /** size, whether daylight saving is on, offset in minutes, then the zone's name (64 bytes) */
    public static class SMsgAVIoctrlTimeZone {
        public static byte[] parseContent(int size, int isSupportTimeZone, int gmtDiff, byte[] timeZoneName) {
            byte[] buf = new byte[12 + 64];
            System.arraycopy(ints(size, isSupportTimeZone, gmtDiff), 0, buf, 0, 12);
            put(buf, 12, timeZoneName, 64);
            return buf;
        }
    }

    /** channel, start and end time (as STimeDay, from epoch milliseconds), event type, status, 2 reserved bytes */
    public static class SMsgAVIoctrlListEventReq {
        public static byte[] parseConent(int channel, long startTime, long endTime, byte event, byte status) {
            byte[] buf = new byte[24];
            System.arraycopy(Packet.intToByteArray_Little(channel), 0, buf, 0, 4);
            System.arraycopy(STimeDay.fromMillis(startTime), 0, buf, 4, 8);
            System.arraycopy(STimeDay.fromMillis(endTime), 0, buf, 12, 8);
            buf[20] = event;
            buf[21] = status;
            return buf;
        }
    }

    /** channel, command (AVIOCTRL_RECORD_PLAY_*), its parameter, the record's start time */
    public static class SMsgAVIoctrlPlayRecord {
        public static byte[] parseContent(int channel, int command, int param, byte[] time) {
            byte[] buf = new byte[20];
            System.arraycopy(ints(channel, command, param), 0, buf, 0, 12);
            put(buf, 12, time, 8);
            return buf;
        }
    }
}
