/*
 * Defines the custom IO-control message codes exchanged with the camera through the TUTK IOTC
 * library. It also holds nested classes that pack request payloads into little-endian byte arrays
 * and unpack response payloads from them. Each static parse method allocates a fixed-size zeroed
 * buffer and writes fields at fixed offsets, so unset and reserved bytes go out as zero. Response
 * classes take the received buffer in their constructor and read fields by offset, mostly through
 * Packet's little-endian helpers. The two list responses split a header from a run of fixed-size
 * records, stepping by the record class's getTotalSize, and getString turns the NUL-padded text
 * fields into Strings.
 */
package cc.miterio.bywl.owl.utils;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;

import org.xutils.common.util.LogUtil;

public class BYAVIOCTRLDEFs {
    /**
     * Among the IOTYPE and ZIGBEE codes, each request has its response at the next value, e.g.
     * 1536 and 1537; the blink code 1556 has no pair.
     */
    public static final int IOTYPE_USER_IPCAM_LISTEVENT_EX_REQ = 1536;
    public static final int IOTYPE_USER_IPCAM_LISTEVENT_EX_RESP = 1537;

    public static final int IOTYPE_USER_IPCAM_GET_NETWORK_CONFIG_REQ = 1546;
    public static final int IOTYPE_USER_IPCAM_GET_NETWORK_CONFIG_RESP = 1547;

    public static final int IOTYPE_USER_IPCAM_UPGRADE_FIRMWARE_REQ = 1548;
    public static final int IOTYPE_USER_IPCAM_UPGRADE_FIRMWARE_RESP = 1549;

    public static final int IOTYPE_USER_IPCAM_SYNCINFO_REQ = 1550;  //同步手机的信息给设备
    public static final int IOTYPE_USER_IPCAM_SYNCINFO_RESP = 1551;

    public static final int IOTYPE_USER_IPCAM_GET_ALARM_REQ = 1554;            //获取报警状态
    public static final int IOTYPE_USER_IPCAM_GET_ALARM_RESP = 1555;

    public static final int IOTYPE_USER_IPCAM_SET_ALARM_REQ = 1552;            //设置报警状态
    public static final int IOTYPE_USER_IPCAM_SET_ALARM_RESP = 1553;

    public static final int IOTYPE_USER_IPCAM_ENABLE_DEBUG_LOG_REQ = 1557;      //设备启用debug日志
    public static final int IOTYPE_USER_IPCAM_ENABLE_DEBUG_LOG_RESP = 1558;

    public static final int IOTYPE_USER_IPCAM_CLOSE_LED_LIGHT_REQ = 1559;       //关闭设备灯光
    public static final int IOTYPE_USER_IPCAM_CLOSE_LED_LIGHT_RESP = 1560;

    public static final int IOTYPE_USER_IPCAM_OWL_BLINK = 1556;          //猫头鹰特有眨眼功能

    public static final int IOTYPE_USER_IPCAM_GET_LED_LIGHT_REQ = 1563;
    public static final int IOTYPE_USER_IPCAM_GET_LED_LIGHT_RESP = 1564;


    /**
     * These hex codes share the numeric range of the decimal ones: 0x602 to 0x605 are 1538 to
     * 1541, which fall between the list-event pair (1536, 1537) and the reset-device pair (1542,
     * 1543).
     */
    public static final int IOTYPE_USER_IPCAM_FTP_UPLOAD_START_REQ = 0x602;         //开始FTP上传
    public static final int IOTYPE_USER_IPCAM_FTP_UPLOAD_START_RESP = 0x603;
    public static final int IOTYPE_USER_IPCAM_FTP_UPLOAD_FINISH_REQ = 0x604;        //结束FTP上传
    public static final int IOTYPE_USER_IPCAM_FTP_UPLOAD_FINISH_RESP = 0x605;

    public static final int IOTYPE_USER_IPCAM_RESET_DEVICE_REQ = 1542;             //恢复出厂设置
    public static final int IOTYPE_USER_IPCAM_RESET_DEVICE_RESP = 1543;

    public static final int IOTYPE_USER_IPCAM_RESET_NETWORK_REQ = 1544;             //重置网络设置
    public static final int IOTYPE_USER_IPCAM_RESET_NETWORK_RESP = 1545;


    //Boyun ZIGBEE
    public static final int BOYUN_ZIGBEE_LIST_DEVICES_REQ = 0x6001;
    public static final int BOYUN_ZIGBEE_LIST_DEVICES_RESP = 0x6002;

    public static final int BOYUN_ZIGBEE_SENSOR_GET_HUMIDITY_REQ = 0x6003;
    public static final int BOYUN_ZIGBEE_SENSOR_GET_HUMIDITY_RESP = 0x6004;

    public static final int BOYUN_ZIGBEE_SENSOR_GET_BRIGHTNESS_REQ = 0x6005;
    public static final int BOYUN_ZIGBEE_SENSOR_GET_BRIGHTNESS_RESP = 0x6006;

    public static final int BOYUN_ZIGBEE_SENSOR_GET_AIR_QUALITY_REQ = 0x6007;
    public static final int BOYUN_ZIGBEE_SENSOR_GET_AIR_QUALITY_RESP = 0x6008;

    public static final int BOYUN_ZIGBEE_SENSOR_GET_TEMPERATURE_REQ = 0x6009;
    public static final int BOYUN_ZIGBEE_SENSOR_GET_TEMPERATURE_RESP = 0x600A;


    //升级命令
    public static final int AVIOCTRL_UPGRADECMD_QUERY_VERSION = 0;  //摄像机软件版本查询
    /**
     * Codes 0 to 6 for an int command value; SMsgAVIoctrlUpgradeReq.parseConent writes such a
     * value into the first four bytes of its payload.
     */
    public static final int AVIOCTRL_UPGRADECMD_START_UPGRADE = 1;
    public static final int AVIOCTRL_UPGRADECMD_QUERY_DOWNLOAD_PROGRESS = 2;
    public static final int AVIOCTRL_UPGRADECMD_QUERY_UPGRADE_PROGRESS = 3;
    public static final int AVIOCTRL_UPGRADECMD_STOP_UPGRADE = 4;
    public static final int AVIOCTRL_UPGRADECMD_START_AUTO_UPGRADE = 5;  //自动更新
    public static final int AVIOCTRL_UPGRADECMD_STOP_AUTO_UPGRADE = 6;


    /**
     * Reads bytes until the first zero byte or the end of the array and casts each byte to a char
     * on its own, with no charset decoding; e.g. {'a','b',0,'c'} gives "ab", and an empty array
     * gives an empty String.
     */
    public static String getString(byte[] buf) {
        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0; i < buf.length; i++) {
            if (buf[i] == 0) break;
            sBuilder.append((char) buf[i]);
        }
        return sBuilder.toString();
    }

    /**
     * The 16-byte payload is built by the static parseConent from its arguments; the instance
     * fields name the layout.
     */
    public static class SMsgAVIoctrlSyncInfoReq {

        public AVIOCTRLDEFs.STimeDay stTime; //设备当前时间
        public byte phoneTimeZone;
        public byte phoneLanguage;
        public byte phoneType;
        public byte apsForProduction;
        public byte[] reserved = new byte[4];

        //parse to buf
        public static byte[] parseConent(AVIOCTRLDEFs.STimeDay stTime, byte phoneLanguage, byte phoneTimeZone) {
            byte[] buf = new byte[16];

            // The time fills bytes 0-7; stTime must be non-null and its toByteArray must return at
            // least 8 bytes.
            System.arraycopy(stTime.toByteArray(), 0, buf, 0, 8);
            buf[8] = phoneLanguage;
            buf[9] = phoneTimeZone;
            buf[10] = 3;   //phone type 3:  android
            // Byte 11 and the reserved bytes 12-15 remain zero in the freshly allocated buffer.
            buf[11] = 0;
            return buf;
        }


    }

    public static class SMsgAVIoctrlGetAlarmResp {
        public boolean on;
        public byte[] reserved = new byte[3];

        /**
         * on is true only when the first byte is exactly 1; any other value, such as 2, reads as
         * off, and later bytes are not read.
         */
        public SMsgAVIoctrlGetAlarmResp(byte[] buf) {
            on = (buf[0] == 1);
        }
    }

    public static class SMsgAVIoctrlCloseLedLightReq {
        public int closeLed;

        public static byte[] parseContent(boolean closeLic) {
            // Only byte 0 carries the flag and bytes 1-3 stay zero, so the four bytes read as a
            // little-endian int of 0 or 1, matching the closeLed field.
            byte[] buf = new byte[4];
            // Passing true writes 1 and false writes 0, so a 1 byte asks the device to close the
            // LED.
            buf[0] = (byte) (closeLic ? 0x01 : 0x00);
            return buf;
        }
    }


    public static class SMsgAVIoctrlGetLedLightResp {
        public boolean closed;

        public SMsgAVIoctrlGetLedLightResp(byte[] buf) {
            // The first four bytes are read as a little-endian int, so closed is true only for the
            // value 1; e.g. 01 00 00 00 gives true and 02 00 00 00 gives false.
            int close = Packet.byteArrayToInt_Little(buf);
            closed = (close == 1);
        }
    }

    public static class SMsgAVIoctrlSetAlarmReq {
        public byte bOnOff;   //0:关    1:开
        public byte[] reserved = new byte[3];

        //parse to buf
        public static byte[] parseContent(boolean bOnOff) {
            // Four bytes: the flag in byte 0 and three zero bytes, mirroring bOnOff and reserved.
            byte[] buf = new byte[4];

            buf[0] = (byte) ((bOnOff) ? 1 : 0);

            return buf;
        }


    }


    public static class SMsgAVIoctrlEnableDebugLogReq {
        public byte enable;
        public byte level;
        public byte[] reserved = new byte[2];
        public byte[] moduleName = new byte[32];
        public byte[] syslogserver = new byte[32];

        //parse to buf
        public static byte[] parseContent(boolean bEnable, String serverAddr) {
            // 68 bytes: enable at 0, level at 1, two reserved bytes, moduleName at 4-35 and
            // syslogserver at 36-67; level and moduleName are left zero.
            byte[] buf = new byte[68];

            buf[0] = (byte) ((bEnable) ? 1 : 0);
            byte[] bytes = serverAddr.getBytes();
            // Offset 32 + 4 = 36 skips the 4 leading bytes and the 32-byte moduleName to land on
            // syslogserver; getBytes uses the platform default charset and no terminator is
            // written, so the zeroed buffer ends a shorter address.
            System.arraycopy(bytes, 0, buf, 32 + 4, bytes.length);

            return buf;
        }
    }


    public static class SMsgAVIoctrlEvent {
        public int channel;
        public byte[] reserved = new byte[4];
        public AVIOCTRLDEFs.STimeDay stTime;
        public long time;
        public int eventType;

        public SMsgAVIoctrlEvent(byte[] buf) {
            byte[] bytes = new byte[8];
            System.arraycopy(buf, 0, bytes, 0, 8);
            stTime = new AVIOCTRLDEFs.STimeDay(buf);
            // time is a little-endian long from bytes 8-15 and eventType a little-endian int from
            // bytes 20-23; bytes 16-19 are not read.
            time = Packet.byteArrayToLong_Little(buf, 8);
            eventType = Packet.byteArrayToInt_Little(buf, 20);
        }
    }


    /**
     * Payload of IOTYPE_USER_IPCAM_UPGRADE_FIRMWARE_REQ
     */
    public static class SMsgAVIoctrlUpgradeReq {
        public int cmd;
        public byte[] reserved = new byte[4];

        //parse to buf
        public static byte[] parseConent(int cmd) {
            // Eight bytes: cmd as a little-endian int in bytes 0-3 and four reserved zero bytes;
            // e.g. cmd 2 gives 02 00 00 00 00 00 00 00.
            byte[] buf = new byte[8];

            byte[] cmdbuf = Packet.intToByteArray_Little(cmd);

            System.arraycopy(cmdbuf, 0, buf, 0, 4);

            return buf;
        }
    }

    public static class SMsgAVIoctrlUpgradeResp {
        public int cmd;
        public int result;

        public SMsgAVIoctrlUpgradeResp(byte[] buf) {

            // Two little-endian ints, cmd at bytes 0-3 and result at 4-7, so buf needs at least 8
            // bytes.
            cmd = Packet.byteArrayToInt_Little(buf, 0);
            result = Packet.byteArrayToInt_Little(buf, 4);

        }
    }

    /**
     * Response to IOTYPE_USER_IPCAM_GET_NETWORK_CONFIG_REQ
     */
    public static class SMsgAVIoctrlNetworkConfigResp {
        public byte[] ip = new byte[32];
        public byte[] mask = new byte[32];
        public byte[] gateway = new byte[32];
        public byte[] ssid = new byte[32];
        public byte[] reserved = new byte[3];
        public byte signal;

        public SMsgAVIoctrlNetworkConfigResp(byte[] buf) {

            // The four 32-byte text fields lie back to back at offsets 0, 32, 64 and 96, and
            // signal is the single byte at 4 * 32 = 128; reserved is not read, so buf needs at
            // least 129 bytes. getString turns each field into text.
            System.arraycopy(buf, 0, ip, 0, ip.length);
            System.arraycopy(buf, ip.length, mask, 0, mask.length);
            System.arraycopy(buf, ip.length + mask.length, gateway, 0, gateway.length);
            System.arraycopy(buf, ip.length + mask.length + gateway.length, ssid, 0, ssid.length);
            signal = buf[ip.length + mask.length + gateway.length + ssid.length];
        }
    }


    public static class SMsgAVIoctrlUploadResp {
        public int result;
        public int channel;
        public int port;
        public byte[] ip = new byte[64];
        public byte[] userName = new byte[64];
        public byte[] password = new byte[64];

        public SMsgAVIoctrlUploadResp(byte[] buf) {

            // Three little-endian ints at 0, 4 and 8, then ip, userName and password as 64-byte
            // fields at 12, 76 and 140, so the payload spans 12 + 3 * 64 = 204 bytes.
            result = Packet.byteArrayToInt_Little(buf, 0);
            channel = Packet.byteArrayToInt_Little(buf, 4);
            port = Packet.byteArrayToInt_Little(buf, 8);
            System.arraycopy(buf, 12, ip, 0, 64);
            System.arraycopy(buf, 12 + 64, userName, 0, 64);
            System.arraycopy(buf, 12 + 64 + 64, password, 0, 64);
        }
    }


    public static class SMsgAVIoctrlUploadReq {
        public int channel;
        public int uploadType;
        public byte[] fileName = new byte[64];

        //parse to buf
        public static byte[] parseConent(int channel, int uploadType, String fileName) {
            // 72 bytes: channel at 0-3, uploadType at 4-7 and the 64-byte fileName from offset 8.
            byte[] buf = new byte[72];

            byte[] chnbuf = Packet.intToByteArray_Little(channel);
            byte[] typebuf = Packet.intToByteArray_Little(uploadType);

            System.arraycopy(chnbuf, 0, buf, 0, 4);
            System.arraycopy(typebuf, 0, buf, 4, 4);
            // The name is encoded with the platform default charset and no terminator is added, so
            // bytes past a shorter name stay zero.
            byte[] bytes = fileName.getBytes();
            System.arraycopy(bytes, 0, buf, 8, bytes.length);

            return buf;
        }
    }

    /**
     * Event record of IOTYPE_USER_IPCAM_LISTEVENT_EX_RESP
     */
    public static class SAvEventEx {
        public AVIOCTRLDEFs.STimeDay stStartTime;     //!< start time
        public AVIOCTRLDEFs.STimeDay stEndTime;       //!< end time

        public byte event;         //!< event type
        public byte status;       //!< extended information
        public byte[] reserved = new byte[2];

        public SAvEventEx(byte[] buf) {
            byte[] bytes = new byte[8];
            // Each time is copied into its own 8-byte array before STimeDay parses it: the start
            // time from bytes 0-7 and the end time from bytes 8-15.
            System.arraycopy(buf, 0, bytes, 0, 8);
            stStartTime = new AVIOCTRLDEFs.STimeDay(bytes);

            bytes = new byte[8];
            System.arraycopy(buf, 8, bytes, 0, 8);
            stEndTime = new AVIOCTRLDEFs.STimeDay(bytes);

            // event and status follow the two 8-byte time fields
            event = buf[16];
            status = buf[17];
        }

        public static int getTotalSize() {
            // 20 = 8 + 8 for the two times, 1 each for event and status, and 2 reserved bytes; the
            // list response steps through its records by this size, so it must equal the record
            // length on the wire.
            return 20;
        }
    }


    /**
     * Response to IOTYPE_USER_IPCAM_LISTEVENT_EX_REQ
     */
    public static class SMsgAVIoctrlListEventExResp {
        public int channel;
        public int total;		// 具备总的条数
        public byte index;		//set the struct index in the file	从0开始
        public byte endflag;
        public byte count;
        public byte[] reserved = new byte[1];
        public SAvEventEx[] stEventEx;

        public SMsgAVIoctrlListEventExResp(byte[] buf) {
            // Header: channel at 0-3, total at 4-7, index at 8, endflag at 9, count at 10 and one
            // reserved byte at 11; records start at offset 12.
            channel = Packet.byteArrayToInt_Little(buf, 0);
            total = Packet.byteArrayToInt_Little(buf, 4);
            index = buf[8];
            endflag = buf[9];
            count = buf[10];
            // count is a signed byte, so a value above 127 arrives negative; Math.max keeps the
            // array size at zero rather than throwing NegativeArraySizeException.
            stEventEx = new SAvEventEx[Math.max(count, 0)];
            try {
                // Records are read only as far as the buffer reaches: a 72-byte buffer holds (72 -
                // 12) / 20 = 3, so with count 5 slots 0-2 are filled and 3-4 stay null. A buffer
                // of 12 bytes or fewer gives 0, and a negative count makes entries negative so the
                // loop does not run.
                int available = buf.length > 12 ? (buf.length - 12) / SAvEventEx.getTotalSize() : 0;
                int entries = Math.min(count, available);
                for (int i=0; i< entries; i++)
                {
                    int nSize = SAvEventEx.getTotalSize();
                    byte[] bytes = new byte[nSize];
                    System.arraycopy(buf, 12+i*nSize, bytes, 0, nSize);
                    SAvEventEx Temp = new SAvEventEx(bytes);
                    stEventEx[i] = Temp;
                }
            } catch (Exception ex) {
                // The exception is logged and swallowed, so the header fields and any records
                // already filled are kept.
                LogUtil.e(ex.getMessage());
            }

        }
    }


    public static class SMsgAVIoctrlListEventEXReq {
        public int channel;
        public AVIOCTRLDEFs.STimeDay stStartTime; 		// 过滤起始时间
        public AVIOCTRLDEFs.STimeDay stEndTime;		    // 过滤终止时间
        public byte event;
        public byte status;
        byte[] reserved = new byte[2];

        //parse to buf
        public static byte[] parseConent(int channel, AVIOCTRLDEFs.STimeDay stStartTime, AVIOCTRLDEFs.STimeDay stEndTime, byte event, byte status) {
            // 24 bytes: channel at 0-3, start time at 4-11, end time at 12-19, event at 20, status
            // at 21 and two zero bytes at 22-23.
            byte[] buf = new byte[24];

            int startIndex = 0;
            byte[] chnbuf = Packet.intToByteArray_Little(channel);
            System.arraycopy(chnbuf, 0, buf, startIndex, 4);
            startIndex += 4;

            // A null time leaves its 8 bytes zero; startIndex moves past the slot either way, so
            // later fields keep their offsets.
            if (stStartTime != null) {
                byte[] startTimeBuf = AVIOCTRLDEFs.STimeDay.parseContent(stStartTime.year, stStartTime.month,
                        stStartTime.day, stStartTime.wday,
                        stStartTime.hour, stStartTime.minute, stStartTime.second);
                System.arraycopy(startTimeBuf, 0, buf, startIndex, 8);
            }
            startIndex += 8;

            if (stEndTime != null) {
                byte[] endTimeBuf = AVIOCTRLDEFs.STimeDay.parseContent(stEndTime.year, stEndTime.month,
                        stEndTime.day, stEndTime.wday,
                        stEndTime.hour, stEndTime.minute, stEndTime.second);
                System.arraycopy(endTimeBuf, 0, buf, startIndex, 8);
            }
            startIndex += 8;

            buf[startIndex] = event;
            startIndex++;
            buf[startIndex] = status;

            return buf;
        }

    }


    public static class SMsgAVIoctrlZigbeeNumberStateResp {
        public int deviceId;
        public byte[] deviceMac = new byte[64];
        public int value;

        public SMsgAVIoctrlZigbeeNumberStateResp(byte[] buf) {
            // deviceId as a little-endian int at 0-3, a 64-byte MAC field at 4-67 and value as a
            // little-endian int at 68-71, so buf needs at least 72 bytes.
            deviceId = Packet.byteArrayToInt_Little(buf, 0);
            System.arraycopy(buf, 4, deviceMac, 0, 64);
            value = Packet.byteArrayToInt_Little(buf, 4 + 64);
        }
    }


    public static class SMsgAVIoctrlZigbeeDeviceStateReq {
        public int deviceId;
        public byte[] deviceMac = new byte[64];

        public static byte[] parseConent(int deviceId, byte[] deviceMac) {
            // 68 bytes: deviceId little-endian at 0-3 and the MAC from offset 4; a null MAC leaves
            // bytes 4-67 zero, and a shorter one leaves the rest of the field zero.
            byte[] buf = new byte[68];

            int startIndex = 0;
            byte[] chnbuf = Packet.intToByteArray_Little(deviceId);
            System.arraycopy(chnbuf, 0, buf, startIndex, 4);
            startIndex += 4;

            if (deviceMac != null) {
                System.arraycopy(deviceMac, 0, buf, startIndex, deviceMac.length);
            }
            return buf;
        }
    }


    public static class SMsgAVIoctrlZigbeeDevicesResp {
        public int total;
        public byte index;
        public byte endflag;
        public byte count;
        public byte[] reserved = new byte[1];
        public ZigbeeDevice[] zigbeeDevices;

        public SMsgAVIoctrlZigbeeDevicesResp(byte[] buf) {
            int startIndex = 0;
            // Header: total at 0-3, index at 4, endflag at 5, count at 6 and a reserved byte at 7,
            // so records start at offset 8.
            total = Packet.byteArrayToInt_Little(buf, 0);
            index = buf[4];
            endflag = buf[5];
            count = buf[6];
            startIndex += 8;

            int nSize = ZigbeeDevice.getTotalSize();
            // When count is zero or negative (a byte above 127 reads negative), zigbeeDevices
            // stays null rather than empty, so readers must check for null.
            if (count > 0) {
                zigbeeDevices = new ZigbeeDevice[count];
            }
            // E.g. a 168-byte buffer gives (168 - 8) / 80 = 2 records; with count 3, slots 0-1 are
            // filled and slot 2 stays null. If count is not positive, entries is not positive and
            // the loop never touches the null array.
            int available = buf.length > startIndex ? (buf.length - startIndex) / nSize : 0;
            int entries = Math.min(count, available);
            for (int i=0; i< entries; i++) {
                byte[] bytes = new byte[nSize];
                System.arraycopy(buf, startIndex+i*nSize, bytes, 0, nSize);
                ZigbeeDevice ZigbeeDeviceTemp = new ZigbeeDevice(bytes);
                zigbeeDevices[i] = ZigbeeDeviceTemp;
            }
        }
    }


    public static class SMsgAVIoctrlZigbeeDevicesReq {
        public int deviceId;
        public byte[] deviceMac = new byte[64];

        public static byte[] parseConent(int deviceId, byte[] deviceMac) {
            // Same 68-byte layout as SMsgAVIoctrlZigbeeDeviceStateReq: deviceId at 0-3 and the MAC
            // from offset 4, left zero when null.
            byte[] buf = new byte[68];

            int startIndex = 0;
            byte[] chnbuf = Packet.intToByteArray_Little(deviceId);
            System.arraycopy(chnbuf, 0, buf, startIndex, 4);
            startIndex += 4;

            if (deviceMac != null)
            {
                System.arraycopy(deviceMac, 0, buf, startIndex, deviceMac.length);
            }
            return buf;
        }
    }


    public static class ZigbeeDevice {
        public int deviceId;
        public byte[] deviceMac = new byte[64];
        public int online;
        public int electricity;
        public int deviceType;

        public ZigbeeDevice(byte[] buf) {
            // deviceId at 0, the 64-byte MAC at 4, then online, electricity and deviceType as
            // little-endian ints at 68, 72 and 76, the same layout parseConent writes.
            deviceId = Packet.byteArrayToInt_Little(buf, 0);
            System.arraycopy(buf, 4, deviceMac, 0, 64);
            online = Packet.byteArrayToInt_Little(buf, 4 + 64);
            electricity = Packet.byteArrayToInt_Little(buf, 4 + 64 + 4);
            deviceType = Packet.byteArrayToInt_Little(buf, 4 + 64 + 4 + 4);
        }

        public static int getTotalSize() {
            // 80 = 4 + 64 + 4 + 4 + 4, matching the constructor's reads and parseConent's buffer;
            // the device-list response steps through its records by this size.
            return 80;
        }


        //parse to buf
        public static byte[] parseConent(int deviceId, byte[] deviceMac, int online, int electricity, int deviceType) {
            byte[] buf = new byte[4+64+4+4+4];

            int startIndex = 0;			// we increase the start offset after every operation
            byte[] chnbuf = Packet.intToByteArray_Little(deviceId);
            System.arraycopy(chnbuf, 0, buf, startIndex, 4);
            startIndex += 4;

            if (deviceMac != null)
            {
                System.arraycopy(deviceMac, 0, buf, startIndex, deviceMac.length);
            }
            // The offset advances by the full 64-byte field whatever the MAC's length, or when it
            // is null, so online, electricity and deviceType land at 68, 72 and 76.
            startIndex += 64;

            System.arraycopy(Packet.intToByteArray_Little(online), 0, buf, startIndex, 4);
            startIndex += 4;

            System.arraycopy(Packet.intToByteArray_Little(electricity), 0, buf, startIndex, 4);
            startIndex += 4;

            System.arraycopy(Packet.intToByteArray_Little(deviceType), 0, buf, startIndex, 4);

            return buf;
        }
    }

}
