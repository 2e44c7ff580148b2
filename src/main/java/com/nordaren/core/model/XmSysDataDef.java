/*
 * Groups the plain data holders and callback interfaces that the device layer exchanges: start-up
 * settings, play and login parameters, stream frames, remote file entries, network-setup broadcast
 * data and camera status. The nested types hold public fields with no validation. Their int
 * constants give the meaning of numeric fields such as stream category, frame type, language and
 * login user type. Only XmBroadcastInfo does real work: its full constructor converts a dotted
 * IPv4 string into a packed number.
 */
package com.nordaren.core.model;

import android.content.Context;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.List;

public class XmSysDataDef {

   public static class XmInitInfo {
        public Context mAppContext;
        public String MgrIp;
        public String[] DevModels;
        public int  ppi;
    }
    public static class XmDeviceStartedInfo {
        public final static int LocalNetType=0;
        public final static int PublicNetType=1;
        public int playCameraId;
        public int playNetType;//0:局域网; 1:公网.
    }

    public static class XmLangType {
        public final static int Locale_CN = 0x00;
        public final static int Locale_EN = 0x01;
        public final static int Locale_JP = 0x02;
        public final static int Locale_PT = 0x03;
    }

    public static interface XmPlayStreamCallback {
        boolean onPlayStreamCallback(XmPlayStreamInfo streamInfo);
    }

    /**
     * streamCategory takes one of the Category constants and streamType one of the frame
     * constants, so an I-frame from playback has streamCategory 1 and streamType 0.
     */
    public static class XmPlayStreamInfo {
        public final static int RealCategory = 0x00;
        public final static int RcdCategory = 0x01;
        public final static int FileCategory = 0x02;

        public final static int VedioStreamIFrame = 0x00;
        public final static int VedioStreamPFrame = 0x01;
        public final static int AudioStreamFrame = 0x02;

        public byte[] buff;
        public byte[] headbuff;

        public int streamCategory; //0：实时视频流 1：回放视频流 2：本地数据流
        public int streamType;  //0：视频I帧 1：视频P帧 2：音频流
        public int fps;
        public int width;
        public int height;
        public byte[] sps;
        public byte[] pps;
    }

    public static class XmRemoteFileInfo {
        public String fileName;
        public Time startTime;
        public Time endTime;
        public int fileSize;
        @Override
        public String toString() {
            return "XmRemoteFileInfo{" +
                    "fileName='" + fileName + '\'' +
                    ", startTime=" + startTime +
                    ", endTime=" + endTime +
                    ", fileSize=" + fileSize +
                    '}';
        }
    }

    public static class XmBroadcastInfo {
        public String ssid;
        public String psw;
        public String keytype;
        public String data;

        public long mgrIp;
        public String serverAddr;
        public String language;
        public long userid;
        public String phoneIpstr;
        public long phoneIp;
        public String clientId;
        public String familyId;

        /**
         * Splits on every occurrence of c with no trimming and keeps empty pieces. For example,
         * "a..b" gives [a, , b], "a." gives [a, ] and an empty string gives one empty element, so
         * the list always has one more entry than c occurs.
         */
        public static List<String> splitWithChar(String src, char c) {
            List<String> strlist = new ArrayList<String>();
            int index;
            String str = new String();
            for (index = 0; index < src.length(); ++index) {
                if (src.charAt(index) == c) {
                    strlist.add(str);
                    str = new String();
                } else {
                    str += String.valueOf(src.charAt(index));
                }
            }
            strlist.add(str);
            return strlist;
        }

        public XmBroadcastInfo() {
        }

        /**
         * phoneip must be a dotted string with at least four parts, each parsable by
         * Integer.valueOf, or the constructor throws. A null phoneip fails inside splitWithChar,
         * and parts beyond the fourth are ignored.
         */
        public XmBroadcastInfo(String ssid, String psw, String keyType, String data,
                               String phoneip, long mgrIp, String serverAddr, String lang, long userid,
                               String clientId, String familyId) {
            this.ssid = ssid;
            this.psw = psw;
            this.keytype = keyType;
            this.data = data;
            this.mgrIp = mgrIp;
            this.serverAddr = serverAddr;
            this.language = lang;
            this.userid = userid;
            this.phoneIpstr = phoneip;
            this.clientId = clientId;
            this.familyId = familyId;
            phoneIp = 0;
            List<String> iplist = splitWithChar(phoneip, '.');
            phoneIp |= Integer.valueOf(iplist.get(0));
            phoneIp <<= 8;
            phoneIp |= Integer.valueOf(iplist.get(1));
            phoneIp <<= 8;
            phoneIp |= Integer.valueOf(iplist.get(2));
            phoneIp <<= 8;
            phoneIp |= Integer.valueOf(iplist.get(3));
        }
    }

    public static class XmIPCStatus {
        public static final int ConnectWifiSuc = 0x00;
        public static final int ConnectMgrSuc = 0x01;
        public static final int ConnectMgrFai = 0x02;

        public int status;
        public int reserve1;
        public int reserve2;
        public int err;
        public String mac;
    }

    public static interface XmIPCStatusCallback {
        public void onGetIPCStatus(XmIPCStatus ipcStatus);
    }

    public static interface XmPlaybackPosCallback {
        public void onPlaybackPos(int pos);
    }


    /**
     * The Platform values are copied from XmAppType's value field when the class loads. The Locale
     * constants repeat the numbers of XmLangType, so either set can fill localeLang.
     */
    public static class XmLoginInfo {
        public final static int UserType_IPC365 = 0x00;
        public final static int UserType_SHOWMO = 0x01;
        public final static int UserType_IPC360 = 0x02;

        public final static int Platform_Showmo = XmAppType.SHOWMO.value;
        public final static int Platform_Ipc360 = XmAppType.IPC360.value;
        public final static int Platform_MyPano = XmAppType.PANOVIEW.value;
        public final static int Platform_Warpview = XmAppType.WARPVIEW.value;
        public final static int Platform_EyeS = XmAppType._360EYES.value;
        public final static int Platform_SmartVideo = XmAppType.SMARTVIDEO.value;

        public final static int Locale_CN = 0x00;
        public final static int Locale_EN = 0x01;
        public final static int Locale_JP = 0x02;
        public final static int Locale_PT = 0x03;

        public String username;
        public String psw;
        public int usertype; //0表示 IPC365 用户, 1 表示showmo 用户, 2表示IPC360用户
        public int platformType;
        public int localeLang;  //0：中文 1：英文 2：日文 3：葡萄牙文

    }

}
