/*
 * Turns app values (device numbers, names, timers, IR codes, lock settings, air-conditioner
 * states) into command payloads for devices. Most methods size a ByteBuffer exactly, write a
 * two-letter ASCII head or fixed marker bytes and the fields, then flip it, copy every byte out
 * and convert the bytes with StringUtil.bytes2HexString; the IR timer and IR code builders then
 * append more hex text for their variable-length parts. The IR key builders instead read stored
 * codes through IrInfoDao, compress them through Native when the app id is 208, and return
 * "code##json" with every double quote turned into ^. All methods are static and share only
 * headLen; getAirCode leaves the KKACManagerV2 it is given in a changed state, and
 * deviceHardwareUpdate also sends its payload.
 */
package cc.miterio.wioi.sdk;

import android.content.Context;
import android.text.TextUtils;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.model.BaseMachineMissonInfo;
import cc.miterio.bywioi.mainframe.model.mission.MissionInfo;
import cc.miterio.bywioi.mainframe.newir.dao.IrInfoDao;
import cc.miterio.bywioi.mainframe.newir.model.IrCode;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.mainframe.newir.model.IrTime;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.bo.Timing;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.bo.ReadTableParam;

import com.hzy.tvmao.KKACManagerV2;
import com.kookong.app.data.IrData;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * Holds only static builders and one constant, so no instance is needed; apart from the
 * KKACManagerV2 passed to getAirCode, no method leaves state behind that another method here
 * reads.
 */
public class CmdManager {

    /**
     * Lengths written as headLen + 1 reserve exactly the two bytes of an ASCII head such as "u1"
     * or "t1"; other sums add headLen to the remaining fixed bytes. Example: deviceTableQuery's
     * headLen + 5 = 6 covers "ts" (2), tableNo (2), propType (1) and stype (1). Changing the value
     * resizes every such buffer while the heads written stay two bytes.
     */
    public static final int headLen=1;
    // 自定义格式
    public static String deviceProperty(String cmdHead,String jsonVal) throws UnsupportedEncodingException {
        // sp{json串}
        // jsonVal:json字串
        // result:sp+json串的bytes,sp占2位，作为命令请求头
        String res = null;
        // Both strings must be non-null and non-empty, otherwise null is returned and nothing is
        // built. The buffer leaves room for exactly two head bytes from cmdHead.getBytes(), which
        // uses the platform charset: a longer head overflows the buffer, and a one-byte head
        // leaves too few bytes for the final get, which then throws BufferUnderflowException.
        if (cmdHead != null && !"".equals(cmdHead)
                && jsonVal != null && !"".equals(jsonVal)) {
            byte[] jsonBuf = jsonVal.getBytes("utf-8");
            // Example: jsonVal "{}" encodes to 2 UTF-8 bytes, so length = 2 + 1 + 1 = 4, the two
            // head bytes followed by the two JSON bytes.
            int length = jsonBuf.length + headLen + 1;
            ByteBuffer buf = ByteBuffer.allocate(length);
            buf.put(cmdHead.getBytes());
            buf.put(jsonBuf);
            // flip sets the limit to the bytes written and rewinds to the start, so the get below
            // copies from the first byte; because the array is sized to the full capacity, this
            // only works when every allocated byte was filled, a rule every builder in this file
            // relies on.
            buf.flip();
            byte[] result = new byte[length];
            buf.get(result);
            res = StringUtil.bytes2HexString(result);
        }
        return res;
    }
    // 重启:没有JSON串
    public static String deviceReboot() {
        // rb
        // result:rb,2bytes
        String res = null;
        // Just the two ASCII bytes "rb"; there are no parameters, so every call returns the same
        // result.
        int resultLen = 2;
        ByteBuffer buf = ByteBuffer.allocate(resultLen);
        buf.put("rb".getBytes());
        buf.flip();
        byte[] result = new byte[resultLen];
        buf.get(result);
        res = StringUtil.bytes2HexString(result);
        return res;
    }
    /**
     * Builds a fixed 13-byte "dc" frame: the head, five fixed bytes (0xFF, 0xFF, 0x00, 0xFF,
     * 0xFF), a 2-byte value 4, the 2-byte type, the marker 0x20 and one flag byte. The cast keeps
     * only the low 8 bits of flag.
     */
    public static String socketControl(String uid,int type,int flag){
        int resultLen=13;
        ByteBuffer buf=ByteBuffer.allocate(resultLen);
        buf.put("dc".getBytes());
        buf.put((byte)-1);
        buf.put((byte)-1);
        buf.put((byte)0);
        buf.put((byte)-1);
        buf.put((byte)-1);
        // The 4 equals the number of bytes after it: 2 for type, 1 for the 0x20 marker and 1 for
        // flag, just as sendIrcodeLearn's payloadLen 3 counts the bytes that follow it.
        buf.put(StringUtil.itoReverseb(4,2));
        buf.put(StringUtil.itoReverseb(type,2));
        // In the records this file builds, a 0x20 marker is followed by a one-byte value, 0x21 by
        // two value bytes, 0x22 by three and 0x23 by four.
        buf.put((byte) 0x20);
        buf.put((byte)flag);
        buf.flip();
        byte[] result = new byte[resultLen];
        buf.get(result);
        return StringUtil.bytes2HexString(result);
    }


    // ts.. 设备属性表查询:
    // tableNo:int 2位
    // id:int 2位
    public static String deviceTableQuery(int tableNo, int propType, int stype,
                                           Map<String, Object> searchCondition) {
        // stype 0 asks for a whole table and stype 1 for one id; any other stype, or stype 1
        // without a usable "id" entry, returns null.
        String res = null;
        // 查询所有
        if (stype == 0) {
            // Six bytes: "ts" (2), tableNo (2), propType (1) and stype (1); the casts keep only
            // the low 8 bits of propType and stype.
            int resultLen = headLen + 5;
            ByteBuffer buf = ByteBuffer.allocate(resultLen);
            buf.put("ts".getBytes());
            buf.put(StringUtil.itoReverseb(tableNo, 2));
            buf.put((byte) propType);
            buf.put((byte) stype);
            buf.flip();
            byte[] result = new byte[resultLen];
            buf.get(result);
            res = StringUtil.bytes2HexString(result);
        }

        // 根据id,
        if (stype == 1) {
            int resultLen = headLen + 5;
            int id = -1;
            // searchCondition must be non-null whenever stype is 1, and its "id" value must be an
            // Integer or the cast throws ClassCastException; an id of -1 is treated the same as a
            // missing id and returns null.
            if (searchCondition.get("id") != null) {
                id = (Integer) searchCondition.get("id");
            }
            if (id != -1) {
                // Two more bytes carry the id, so the frame grows from 6 to 8 bytes.
                resultLen += 2;
                ByteBuffer buf = ByteBuffer.allocate(resultLen);
                buf.put("ts".getBytes());
                buf.put(StringUtil.itoReverseb(tableNo, 2));
                buf.put((byte) propType);
                buf.put((byte) stype);
                buf.put(StringUtil.itoReverseb(id, 2));
                buf.flip();
                byte[] result = new byte[resultLen];
                buf.get(result);
                res = StringUtil.bytes2HexString(result);
            }
        }
        return res;
    }

    // mt.. 设备属性添加/修改:
    // operType: 1:修改，2：删除，0：添加
    public static String deviceChangeName(WifiDevices device) {
        // Fixed 41-byte rename frame for one outlet, laid out as the comment below lists; device
        // must be non-null.
        String res = null;
        int resultLen = 41;
        // mt cmdLen[2bytes] unum[2bytes] operType[1byte]
        // id[2bytes] 0x4C attrLen[2bytes] propNo[2bytes] propDataType[1byte]
        // propLen[2bytes] propData[24bytes]
        int stype = 1;
        String head = "mt";
        ByteBuffer buf = ByteBuffer.allocate(resultLen);
        buf.put(head.getBytes());
        // 37 is the frame size without the "mt" head and this length field itself: 41 − 2 − 2.
        buf.put(StringUtil.itoReverseb(37, 2));
        buf.put(StringUtil.itoReverseb(2, 2));
        buf.put((byte) stype);
        buf.put(StringUtil.itoReverseb(device.getuNo(), 2));
        buf.put((byte) 0x4C);
        // 29 is the size of the single attribute: propNo (2) + type 0x44 (1) + its length field
        // (2) + 24 name bytes.
        buf.put(StringUtil.itoReverseb(29, 2));
        buf.put(StringUtil.itoReverseb(0x10, 2));
        buf.put((byte) 0x44);
        buf.put(StringUtil.itoReverseb(24, 2));
        // The "" + prefix turns a null name into the text "null". The 41-byte total counts on
        // StringToUtf8Bytes returning exactly 24 bytes for the name field.
        buf.put(StringUtil.StringToUtf8Bytes("" + device.getName(), 24));
        buf.flip();
        byte[] result = new byte[resultLen];
        buf.get(result);
        res = StringUtil.bytes2HexString(result);
        return res;
    }
    /**
     * actionType picks the frame: 0 or 1 builds a 104-byte frame with every timer attribute, 2
     * builds a 17-byte frame carrying only the timer number, and any other value returns null.
     */
    public static String deviceTimeOper(Timing timing) {
        String res = null;
        int operType = timing.getActionType();
        int resultLen;
        int week = timing.getWeek();
        // Week 128 is the only value for which the year, month and day below carry the timing's
        // date; for every other week those three values are sent as zero.
        if (operType == 0 || operType == 1) { // 添加修改
            resultLen = 104;
            String name = timing.getName();

            String head = "mt";
            ByteBuffer buf = ByteBuffer.allocate(resultLen);
            buf.put(head.getBytes());
            // 100 = 104 − 4, the frame without the "mt" head and this 2-byte length.
            buf.put(StringUtil.itoReverseb(100, 2));
            buf.put(StringUtil.itoReverseb(4, 2));// unum

            buf.put((byte) operType);
            // The timer number goes out twice: here in the frame header and again as the value of
            // attribute 1.
            buf.put(StringUtil.itoReverseb(timing.getTimmingNo(), 2));
            buf.put((byte) 0x4C);

            // 92 is the sum of the thirteen attribute records: 5 (number) + 29 (name) + 5 (year) +
            // 6 × 4 (month to week) + 5 + 5 + 4 (records 10 to 12) + 15 (action). It also equals
            // 104 minus the 12 header bytes before it, so adding or resizing an attribute means
            // changing 104, 100 and 92 together.
            buf.put(StringUtil.itoReverseb(92, 2));// 属性长度总和

            // timmingNo
            buf.put(StringUtil.itoReverseb(1, 2));
            // Each attribute record is a 2-byte attribute number, a type marker, then the value;
            // the numbers run from 1 to 13 in order.
            buf.put((byte) 0x21);
            buf.put(StringUtil.itoReverseb(timing.getTimmingNo(), 2));

            // name
            buf.put(StringUtil.itoReverseb(2, 2));
            // Type 0x44 carries its own 2-byte length (24) before the value, unlike the 0x20 and
            // 0x21 records.
            buf.put((byte) 0x44);
            buf.put(StringUtil.itoReverseb(24, 2));
            buf.put(StringUtil.StringToUtf8Bytes("" + name, 24));

            // year，week为128时才带年月日
            buf.put(StringUtil.itoReverseb(3, 2));
            buf.put((byte) 0x21);
            if (week == 128) {
                buf.put(StringUtil.itoReverseb(timing.getYear(), 2));
            } else {
                buf.put(StringUtil.itoReverseb(0, 2));
            }

            // month
            buf.put(StringUtil.itoReverseb(4, 2));
            buf.put((byte) 0x20);
            if (week == 128) {
                buf.put((byte) timing.getMonth());
            } else {
                buf.put((byte) 0);
            }

            // day
            buf.put(StringUtil.itoReverseb(5, 2));
            buf.put((byte) 0x20);
            if (week == 128) {
                buf.put((byte) timing.getDay());
            } else {
                buf.put((byte) 0);
            }

            // hour
            buf.put(StringUtil.itoReverseb(6, 2));
            buf.put((byte) 0x20);
            buf.put((byte) timing.getHour());

            // minute
            buf.put(StringUtil.itoReverseb(7, 2));
            buf.put((byte) 0x20);
            buf.put((byte) timing.getMinute());

            // second
            buf.put(StringUtil.itoReverseb(8, 2));
            buf.put((byte) 0x20);
            buf.put((byte) timing.getSecond());

            // week
            buf.put(StringUtil.itoReverseb(9, 2));
            buf.put((byte) 0x20);
            buf.put((byte) timing.getWeek());

            // 预处理
            buf.put(StringUtil.itoReverseb(10, 2));
            // Records 10 to 12 carry only 0xFF value bytes: two each for the 0x21 records and one
            // for the 0x20 record.
            buf.put((byte) 0x21);
            buf.put((byte) -0x01);
            buf.put((byte) -0x01);

            // 预处理
            buf.put(StringUtil.itoReverseb(11, 2));
            buf.put((byte) 0x21);
            buf.put((byte) -0x01);
            buf.put((byte) -0x01);

            // 预处理
            buf.put(StringUtil.itoReverseb(12, 2));
            buf.put((byte) 0x20);
            buf.put((byte) -0x01);

            // 动作属性，长度10
            buf.put(StringUtil.itoReverseb(13, 2));
            // Type 0x60 also carries a 2-byte length; its 10-byte value is utype (2), a 0x20
            // marker (1), the off flag (1), then six zero bytes from the loop below.
            buf.put((byte) 0x60);
            buf.put(StringUtil.itoReverseb(10, 2));
            buf.put(StringUtil.itoReverseb(timing.getUtype(), 2));
            buf.put((byte) 0x20);
            buf.put((byte) timing.getOffFlag());

            // The six zeros fill the action value up to its declared length of 10 and the frame up
            // to exactly 104 bytes.
            for (int i = 0; i < 6; i++) {
                buf.put((byte) 0x00);
            }

            buf.flip();
            byte[] result = new byte[resultLen];
            buf.get(result);

            res = StringUtil.bytes2HexString(result);
        }
        else if (operType == 2) { // 删除
            // 17 bytes: the 12-byte header followed by attribute 1 alone.
            resultLen = 17;

            String head = "mt";
            ByteBuffer buf = ByteBuffer.allocate(resultLen);
            buf.put(head.getBytes());
            // 13 = 17 − 4, the frame without head and length; the attribute length below is 5 =
            // number (2) + 0x21 (1) + value (2).
            buf.put(StringUtil.itoReverseb(13, 2));
            buf.put(StringUtil.itoReverseb(4, 2));// unum

            buf.put((byte) operType);
            buf.put(StringUtil.itoReverseb(timing.getTimmingNo(), 2));
            buf.put((byte) 0x4C);

            buf.put(StringUtil.itoReverseb(5, 2));// 属性长度总和

            // timmingNo
            buf.put(StringUtil.itoReverseb(1, 2));
            buf.put((byte) 0x21);
            buf.put(StringUtil.itoReverseb(timing.getTimmingNo(), 2));

            buf.flip();
            byte[] result = new byte[resultLen];
            buf.get(result);
            res = StringUtil.bytes2HexString(result);
        }
        return res;
    }


    /**
     * Layout: "bd", a fixed byte 1, one length byte, then the UTF-8 user id; userId must be
     * non-null. The length byte keeps only the low 8 bits, so an id of 256 bytes is announced as
     * length 0 while all 256 bytes are still written.
     */
    public static String deviceBind(String uid, String userId)
            throws UnsupportedEncodingException {
        String res = null;
        byte[] usBuf = userId.getBytes("utf-8");
        // Example: userId "ab" gives 2 bytes, so resultLen = 2 + 1 + 3 = 6: head 2, the byte 1,
        // the length byte and 2 id bytes.
        int resultLen = usBuf.length + headLen + 3;
        ByteBuffer buf = ByteBuffer.allocate(resultLen);
        buf.put("bd".getBytes());
        buf.put((byte) 1);
        buf.put((byte) usBuf.length);
        buf.put(usBuf);
        buf.flip();
        byte[] result = new byte[resultLen];
        buf.get(result);
        res = StringUtil.bytes2HexString(result);
        return res;
    }

    public static String deviceUpgrade(String jsonVal)
            throws UnsupportedEncodingException {
        // Same layout as deviceProperty with the head fixed to "u1" but without its empty check: a
        // null jsonVal throws NullPointerException and an empty one yields just the two head
        // bytes.
        String cmdHead = "u1";
        // u1{json串}
        // jsonVal:json字串
        // result:u1+json串的bytes,u1占2位，作为命令请求头
        String res = null;
        byte[] jsonBuf = jsonVal.getBytes("utf-8");
        int length = jsonBuf.length + headLen + 1;
        ByteBuffer buf = ByteBuffer.allocate(length);
        buf.put(cmdHead.getBytes());
        buf.put(jsonBuf);
        buf.flip();
        byte[] result = new byte[length];
        buf.get(result);
        res = StringUtil.bytes2HexString(result);
        return res;
    }

    public static String reset() {
        String cmdHead = "rs";
        // result:rs,2bytes
        String res = null;
        // headLen + 1 = 2 bytes, the "rs" head alone.
        int length = headLen + 1;
        ByteBuffer buf = ByteBuffer.allocate(length);
        buf.put(cmdHead.getBytes());
        buf.flip();
        byte[] result = new byte[length];
        buf.get(result);
        res = StringUtil.bytes2HexString(result);
        return res;
    }



    // 自定义格式
    public static String getOpenLockCmd(String euid, String clientId, String pwd)
            throws UnsupportedEncodingException {
        // Layout: "c1", a fixed byte 1, the euid bytes decoded from hex text, then a length byte
        // and the bytes of the encoded clientId, then a length byte and the bytes of the encoded
        // pwd.
        String cmdHead = "c1";
        // result:c1+1+euid+clientId长度+加密clientId+pwd长度+加密pwd
        String res = null;

        byte[] euidBuf = StringUtil.hexStringToBytes(euid);
        // The time is read once, in whole seconds, and passed to both encodings, so clientId and
        // pwd are encoded with the same value.
        int time = (int) (System.currentTimeMillis() / 1000);
        String s1 = AESNewutil.PrivateEncode2str(clientId, time);
        byte[] clientIdBuf = StringUtil.hexStringToBytes(s1);
        s1 = AESNewutil.PrivateEncode2str(pwd, time);
        byte[] pwdBuf = StringUtil.hexStringToBytes(s1);
        // Sums the written bytes: euid + head 2 + fixed byte 1 (headLen + 2 covers both) + 1 +
        // clientId + 1 + pwd. Example: euid 8 bytes, clientId 16 and pwd 16 give 8 + 3 + 1 + 16 +
        // 1 + 16 = 45.
        int length = euidBuf.length + headLen + 2 + 1 + clientIdBuf.length + 1
                + pwdBuf.length;
        ByteBuffer buf = ByteBuffer.allocate(length);
        buf.put(cmdHead.getBytes());
        buf.put((byte) 1);
        buf.put(euidBuf);
        // Each length byte keeps only the low 8 bits of the array length, so it matches the field
        // only while the encoded field stays at or below 255 bytes.
        buf.put((byte) clientIdBuf.length);
        buf.put(clientIdBuf);
        buf.put((byte) pwdBuf.length);
        buf.put(pwdBuf);
        buf.flip();
        byte[] result = new byte[length];
        buf.get(result);
        res = StringUtil.bytes2HexString(result);
        return res;
    }

    // 硬件升级命令，请求header:us，生成后直接发送给设备
    public static String deviceHardwareUpdate(String uid, int dwTimeout,
                                              String hardwareVersion, String szIP, int nPort, int firmwareType, String fileName) {
        // The buffer holds the file name plus 27 bytes, and the fixed fields before the name take
        // 23 bytes plus one per version part, so the size matches only when hardwareVersion has
        // exactly four dot-separated parts.
        String res = null;
        int length = fileName.toCharArray().length + headLen + 26;
        ByteBuffer buf = ByteBuffer.allocate(length);
        buf.put("us".getBytes());
        // The six fixed bytes after the head, the KeyType and KeyLen pair and the bytes up to the
        // timeout are the same on every call and equal those written by getHardwareUpdateCmd.
        buf.put((byte) 0);
        buf.put((byte) 6);
        buf.put((byte) 9);
        buf.put((byte) 2);
        buf.put((byte) 3);
        buf.put((byte) 0xFF);

        buf.put((byte) 0xF0); // KeyType
        buf.put((byte) 0x10); // KeyLen
        buf.put((byte) 1);

        buf.put((byte) 0x10);
        buf.put((byte) 1);

        buf.put((byte) 0);
        // Only the low 8 bits of dwTimeout are sent, right after a fixed 0 byte.
        buf.put((byte) dwTimeout); // 超时时间timeout
        // 版本号倒序
        String[] versions = hardwareVersion.split("\\.");
        for (int i = versions.length - 1; i >= 0; i--) {
            buf.put((byte) Integer.parseInt(versions[i]));
        }
        // ipv4地址倒序
        String[] ips = szIP.split("\\.");
        // szIP must have at least four dot-separated integer parts, written in reverse: "a.b.c.d"
        // goes out as d, c, b, a.
        buf.put((byte) Integer.parseInt(ips[3]));
        buf.put((byte) Integer.parseInt(ips[2]));
        buf.put((byte) Integer.parseInt(ips[1]));
        buf.put((byte) Integer.parseInt(ips[0]));

        buf.put(StringUtil.itoReverseb(nPort, 2));// 端口号
        buf.put((byte) firmwareType);// 设置类型
        // The length byte and each name byte keep only the low 8 bits of their value, so for a
        // name with non-ASCII characters each char is reduced to its low byte.
        buf.put((byte) fileName.length());// 文件名长度
        char[] ch = fileName.toCharArray();
        for (int j = 0; j < ch.length; j++) {// 文件名
            buf.put((byte) ch[j]);
        }
        buf.flip();
        byte[] result = new byte[length];
        buf.get(result);
        res = StringUtil.bytes2HexString(result);
        // When the conversion gave a result, it is also sent to uid through Native.wioiSendPayload
        // before being returned; no other builder in this class sends anything.
        if(res!=null){
            Native.getInstance().wioiSendPayload(uid, res, 0);
        }
        return res;
    }

    /**
     * Frames a list of IR codes given as hex text: a fixed 12-byte "dc" header, then appended hex
     * text for the total code length, the code count and, for each code, a length byte followed by
     * the code itself.
     */
    public static String getSendIrcode(List<String> irCodeList) {
        String res = null;
        // payloadLen stays 6 whatever the codes: it equals the 2-byte value 1, the 0x60 marker,
        // the 2-byte total length and the 1-byte count that follow it, not the codes themselves.
        int payloadLen = 6;
        int ircodeLen = 0;
        // Each code adds one length byte plus length / 2 bytes, two hex characters making one
        // byte; an odd-length code loses its last character in this count. Example: codes "A1B2C3"
        // and "D4E5" give (1 + 3) + (1 + 2) = 7.
        for (int k = 0; k < irCodeList.size(); k++) {
            String s = irCodeList.get(k);
            ircodeLen = ircodeLen + 1 + s.length() / 2;
        }
        int resultLen = 12;
        ByteBuffer buf = ByteBuffer.allocate(resultLen);
        buf.put("dc".getBytes());
        buf.put((byte) 0xFF);
        buf.put((byte) 0xFF);
        buf.put((byte) 0x00);
        buf.put((byte) 0xFF);
        buf.put((byte) 0xFF);
        buf.put(StringUtil.itoReverseb(payloadLen, 2));
        buf.put(StringUtil.itoReverseb(1, 2));
        buf.put((byte) 0x60);
        buf.flip();
        byte[] result = new byte[resultLen];
        buf.get(result);
        res = StringUtil.bytes2HexString(result);
        // 红外码总长度、个数，再逐个拼接长度和码值
        String irCodeLen = StringUtil.bytes2HexString(StringUtil.itoReverseb(ircodeLen + 1, 2));
        res = res + irCodeLen;
        // The count takes a single byte, so it can describe at most 255 codes.
        String irCodeNum = StringUtil.bytes2HexString(StringUtil.itoReverseb(irCodeList.size(), 1));
        res = res + irCodeNum;
        for (int k = 0; k < irCodeList.size(); k++) {
            String s = irCodeList.get(k);
            String irCodeSize = StringUtil.bytes2HexString(StringUtil.itoReverseb(s.length() / 2, 1));
            // Each code is appended as given after its length byte, so it must already be hex text
            // of even length for the byte counts above to hold.
            res = res + irCodeSize + s;
        }
        return res;
    }

    /**
     * Builds a timer-add frame: a fixed 47-byte "to" header with the time fields, then appended
     * hex text for the IR codes, the mode, wind, sweep and temperature bytes, and the IR device
     * id. Any exception, such as a null list or id, returns null.
     */
    public static String addIrTimmingTableReq(int opType,IrTime timming,List<String> list){
        String result;
        try{
            // 47 = "to" (2) + opType (1) + a 2-byte zero + 30-byte name + year (2) + six 1-byte
            // time fields + a 2-byte value 1 + the 2-byte payLoadLen.
            int length=47;
            int payLoadLen=0;
            // payLoadLen adds list.size(), then ircodeLen (a length byte plus the bytes of each
            // code), 4 for the settings bytes, and 1 plus the id length. Example: one code "A1B2"
            // and id "abc" give 1 + 3 + 4 + 1 + 3 = 12, equal to the appended bytes: count 1, code
            // with its length 3, settings 4, id length 1 and id 3.
            payLoadLen=payLoadLen+list.size();
            int ircodeLen=0;
            for (int k=0;k<list.size();k++){
                String s=list.get(k);
                ircodeLen=ircodeLen+1+s.length()/2;
            }
            payLoadLen=payLoadLen+ircodeLen+4;
            String irDevID=timming.getIrDevID();
            // The length counts the characters of irDevID, and the id text itself is appended
            // below as it stands, without conversion.
            int irDevIdLen=irDevID.toCharArray().length;
            payLoadLen=payLoadLen+1+irDevIdLen;

            ByteBuffer buf = ByteBuffer.allocate(length);
            buf.put("to".getBytes());
            buf.put((byte) opType);
            // The 2-byte field after opType is zero here, where delIrTimmingTableReq and
            // editIrTimmingTableReq put the first utype.
            buf.put(StringUtil.itoReverseb(0, 2));
            // "" + turns a null name into "null"; the 47-byte total counts on StringToUtf8Bytes
            // returning exactly 30 bytes.
            buf.put(StringUtil.StringToUtf8Bytes("" + timming.getTimeName(), 30));
            buf.put(StringUtil.itoReverseb(timming.getYear(),2));
            buf.put((byte) timming.getMonth());
            buf.put((byte) timming.getDay());
            buf.put((byte) timming.getHour());
            buf.put((byte) timming.getMin());
            buf.put((byte) timming.getSecond());
            // Each time field keeps only its low 8 bits; the year alone takes two bytes.
            buf.put((byte) timming.getWeekTime());
            buf.put(StringUtil.itoReverseb(1, 2));
            buf.put(StringUtil.itoReverseb(payLoadLen, 2));
            buf.flip();
            byte[] resultBytes = new byte[length];
            buf.get(resultBytes);
            result = StringUtil.bytes2HexString(resultBytes);
//        红外码指令
            String irCodeLen=StringUtil.bytes2HexString(StringUtil.itoReverseb(list.size(), 1));
            result=result+irCodeLen;
            for (int k=0;k<list.size();k++){
                String s=list.get(k);
                String irCodeSize=StringUtil.bytes2HexString(StringUtil.itoReverseb(s.length()/2, 1));
                result=result+irCodeSize+s;
            }
            // Mode, wind, sweep and temperature take one byte each, in this order, and make up the
            // 4 counted in payLoadLen.
            String model=StringUtil.bytes2HexString(StringUtil.itoReverseb(timming.getModel(), 1));
            result=result+model;
            String wind=StringUtil.bytes2HexString(StringUtil.itoReverseb(timming.getWind(), 1));
            result=result+wind;
            String sweep=StringUtil.bytes2HexString(StringUtil.itoReverseb(timming.getSweep(), 1));
            result=result+sweep;
            String temp=StringUtil.bytes2HexString(StringUtil.itoReverseb(timming.getTemp(), 1));
            result=result+temp;
            String irDevIdLenStr=StringUtil.bytes2HexString(StringUtil.itoReverseb(irDevIdLen, 1));
            result=result+irDevIdLenStr;
            result=result+irDevID;

        }catch (Exception e){

            result=null;
        }

        return result;
    }

//    删除定时指令
    public static String delIrTimmingTableReq(int opType, IrTime alarmTime, List<Integer> utypeList){
        // Builds a timer-delete frame with the same 47-byte header as addIrTimmingTableReq, then
        // appends the utype count, one byte per utype, and the IR device id with its length. An
        // empty utypeList makes get(0) throw, and the catch turns that into a null result.
        String res;
        try{
            int payLoadLen=0;
            // Counts the count byte and one byte per utype, then 1 plus the id length. Example:
            // utypes [3, 5] and id "ab" give 2 + 1 + 1 + 2 = 6.
            payLoadLen=payLoadLen+utypeList.size()+1;
            String irDevID=alarmTime.getIrDevID();
            int irDevIdLen=irDevID.toCharArray().length;
            payLoadLen=payLoadLen+1+irDevIdLen;
            int length=47;
            ByteBuffer buf = ByteBuffer.allocate(length);
            buf.put("to".getBytes());
            buf.put((byte) opType);
            // The first utype fills the header's 2-byte field and is written again, as one byte,
            // in the utype list below.
            buf.put(StringUtil.itoReverseb(utypeList.get(0), 2));
            buf.put(StringUtil.StringToUtf8Bytes("" + alarmTime.getTimeName(), 30));
            buf.put(StringUtil.itoReverseb(alarmTime.getYear(),2));
            buf.put((byte) alarmTime.getMonth());
            buf.put((byte) alarmTime.getDay());
            buf.put((byte) alarmTime.getHour());
            buf.put((byte) alarmTime.getMin());
            buf.put((byte) alarmTime.getSecond());
            buf.put((byte) alarmTime.getWeekTime());
            buf.put(StringUtil.itoReverseb(1, 2));
            buf.put(StringUtil.itoReverseb(payLoadLen, 2));
            buf.flip();

            byte[] result = new byte[length];
            buf.get(result);
            res = StringUtil.bytes2HexString(result);
            String delUtype=StringUtil.bytes2HexString(StringUtil.itoReverseb(utypeList.size(), 1));
            res=res+delUtype;
            for (int j=0;j<utypeList.size();j++){
                String utypeStr=StringUtil.bytes2HexString(StringUtil.itoReverseb(utypeList.get(j), 1));
                res=res+utypeStr;
            }
            String irDevIdLenStr=StringUtil.bytes2HexString(StringUtil.itoReverseb(irDevIdLen, 1));
            res=res+irDevIdLenStr;
            res=res+irDevID;

        }catch (Exception e){
            res=null;
        }
        return res;
    }


    /**
     * Combines the delete and add layouts: a header carrying the first utype, then the utype list,
     * the IR code list, the four settings bytes and the IR device id. Any exception, including one
     * from an empty utypeList, returns null.
     */
    public static String editIrTimmingTableReq(int opType, IrTime timming, List<String> list, List<Integer> utypeList){
        String result;
        try {

            int length = 47;
            int payLoadLen = 0;
            // Example: utypes [3], one code "A1B2" and id "abc" give (1 + 1) + 1 + 3 + 4 + 1 + 3 =
            // 14, equal to the appended bytes: utype count and utype 2, code count 1, code with
            // its length 3, settings 4, id length and id 4.
            payLoadLen = payLoadLen + utypeList.size() + 1;
            payLoadLen = payLoadLen + list.size();
            int ircodeLen = 0;
            for (int k = 0; k < list.size(); k++) {
                String s = list.get(k);
                ircodeLen = ircodeLen + 1 + s.length() / 2;
            }
            payLoadLen = payLoadLen + ircodeLen + 4;
            String irDevID=timming.getIrDevID();
            int irDevIdLen=irDevID.toCharArray().length;
            payLoadLen=payLoadLen+1+irDevIdLen;

            ByteBuffer buf = ByteBuffer.allocate(length);
            buf.put("to".getBytes());
            buf.put((byte) opType);
            buf.put(StringUtil.itoReverseb(utypeList.get(0), 2));
            buf.put(StringUtil.StringToUtf8Bytes("" + timming.getTimeName(), 30));
            buf.put(StringUtil.itoReverseb(timming.getYear(),2));
            buf.put((byte) timming.getMonth());
            buf.put((byte) timming.getDay());
            buf.put((byte) timming.getHour());
            buf.put((byte) timming.getMin());
            buf.put((byte) timming.getSecond());
            buf.put((byte) timming.getWeekTime());
            buf.put(StringUtil.itoReverseb(1, 2));
            buf.put(StringUtil.itoReverseb(payLoadLen, 2));

            buf.flip();
            byte[] resultBytes = new byte[length];
            buf.get(resultBytes);
            result = StringUtil.bytes2HexString(resultBytes);

//            删除utype
            String delUtype=StringUtil.bytes2HexString(StringUtil.itoReverseb(utypeList.size(), 1));
            result=result+delUtype;
            for (int j=0;j<utypeList.size();j++){
                String utypeStr=StringUtil.bytes2HexString(StringUtil.itoReverseb(utypeList.get(j), 1));
                result=result+utypeStr;
            }
            //        红外码指令
            String irCodeLen = StringUtil.bytes2HexString(StringUtil.itoReverseb(list.size(), 1));
            result = result + irCodeLen;

            for (int k = 0; k < list.size(); k++) {
                String s = list.get(k);
                String irCodeSize = StringUtil.bytes2HexString(StringUtil.itoReverseb(s.length() / 2, 1));
                result = result + irCodeSize + s;
            }
            String model = StringUtil.bytes2HexString(StringUtil.itoReverseb(timming.getModel(), 1));
            result = result + model;
            String wind = StringUtil.bytes2HexString(StringUtil.itoReverseb(timming.getWind(), 1));
            result = result + wind;
            String sweep = StringUtil.bytes2HexString(StringUtil.itoReverseb(timming.getSweep(), 1));
            result = result + sweep;
            String temp = StringUtil.bytes2HexString(StringUtil.itoReverseb(timming.getTemp(), 1));
            result = result + temp;
            String irDevIdLenStr=StringUtil.bytes2HexString(StringUtil.itoReverseb(irDevIdLen, 1));
            result=result+irDevIdLenStr;
            result=result+irDevID;
        }catch (Exception e){
            result=null;
        }
        return result;
    }
    // 修改设备名称
    public static String modifyName(WifiDevices devicesInfo, String name) {
        // Fixed 46-byte rename frame; unlike deviceChangeName it carries two attributes, the
        // outlet number (attribute 1) and the name (attribute 0x10), and takes the name as a
        // separate argument rather than from the device.
        String res = null;
        int resultLen = 46;
        ByteBuffer buf = ByteBuffer.allocate(resultLen);
        buf.put("mt".getBytes());
        // 42 = 46 − 4; the 12 header bytes before the attributes plus the attribute total 34 = 5
        // (number record) + 29 (name record) give 46.
        buf.put(StringUtil.itoReverseb(42, 2));// 命令长度
        buf.put(StringUtil.itoReverseb(2, 2));

        buf.put((byte) 1);// 操作类型
        buf.put(StringUtil.itoReverseb(devicesInfo.getuNo(), 2));// 路数编号
        buf.put((byte) 0x4C);

        buf.put(StringUtil.itoReverseb(34, 2));// 所有属性长度
        // 属性头
        buf.put(StringUtil.itoReverseb(1, 2));// 属性编号
        buf.put((byte) 0x21);// 属性类型
        buf.put(StringUtil.itoReverseb(devicesInfo.getuNo(), 2));// 属性值

        buf.put(StringUtil.itoReverseb(0x10, 2));// 属性编号
        buf.put((byte) 0x44);// 属性类型
        buf.put(StringUtil.itoReverseb(24, 2));// 属性长度
        // Unlike deviceChangeName there is no "" + here, so the name goes to StringToUtf8Bytes as
        // it stands; the total counts on a 24-byte result.
        buf.put(StringUtil.StringToUtf8Bytes(name, 24));// 属性值
        buf.flip();
        byte[] result = new byte[resultLen];
        buf.get(result);
        res = StringUtil.bytes2HexString(result);
        return res;
    }

    /**
     * Same 4-byte layout as relayControl, except that the first byte is 0x01. Only the low 8 bits
     * of onOff are sent.
     */
    public static String doorSensorControl(int onOff){
        String res = null;
        int resultLen = 4;
        ByteBuffer buf = ByteBuffer.allocate(resultLen);
        buf.put((byte)0x01);
        buf.put((byte)0x00);
        buf.put((byte)0x10);
        buf.put((byte) onOff);
        buf.flip();
        byte[] result = new byte[resultLen];
        buf.get(result);
        res = StringUtil.bytes2HexString(result);
        return res;

    }

//智能插座中继控制命令
    public static String relayControl(int onOff){
        // Four bytes: 0x00, 0x00, 0x10 and the low 8 bits of onOff; doorSensorControl differs only
        // in its first byte.
        String res = null;
        int resultLen = 4;
        ByteBuffer buf = ByteBuffer.allocate(resultLen);
        buf.put((byte)0x00);
        buf.put((byte)0x00);
        buf.put((byte)0x10);
        buf.put((byte) onOff);
        buf.flip();
        byte[] result = new byte[resultLen];
        buf.get(result);
        res = StringUtil.bytes2HexString(result);
        return res;

    }
//    普通灯控制命令
    public static String lightControl(int onOff){
            // Produces exactly the same bytes as relayControl for the same onOff.
            String res = null;
            int resultLen = 4;
            ByteBuffer buf = ByteBuffer.allocate(resultLen);
            buf.put((byte)0x00);
            buf.put((byte)0x00);
            buf.put((byte)0x10);
            buf.put((byte) onOff);
            buf.flip();
            byte[] result = new byte[resultLen];
            buf.get(result);
            res = StringUtil.bytes2HexString(result);
            return res;

        }
    // 固定色温灯控制改变色温的命令
    public static String light(int light) {
        // Four bytes: 0x00, 0x00, the 0x20 marker and the low 8 bits of light as its one value
        // byte.
        String res = null;
        int resultLen = 4;
        ByteBuffer buf = ByteBuffer.allocate(resultLen);
        buf.put((byte)0x00);
        buf.put((byte)0x00);
        buf.put((byte) 0x20);// 标识
        buf.put((byte) light);// 色温值
        buf.flip();
        byte[] result = new byte[resultLen];
        buf.get(result);
        res = StringUtil.bytes2HexString(result);
        return res;
    }

    // 固定色温灯开关命令
    public static String normalControl(int onOff) {
        // Produces the same bytes as light for the same number: the switch value and the colour
        // temperature go in the same slot after the same 0x20 marker.
        String res = null;
        int resultLen = 4;
        ByteBuffer buf = ByteBuffer.allocate(resultLen);
        buf.put((byte)0x00);
        buf.put((byte)0x00);
        buf.put((byte) 0x20);// 标识
        buf.put((byte) onOff);
        buf.flip();
        byte[] result = new byte[resultLen];
        buf.get(result);
        res = StringUtil.bytes2HexString(result);
        return res;
    }

    /**
     * The first byte of each frame equals type, and the third byte is the marker ahead of the
     * values: mode and switch send hex in one byte, brightness sends bri and 0x05, HSB sends hue,
     * saturation, 0x00 and 0x05. A type other than 1 to 4 leaves buf null, so buf.get below throws
     * NullPointerException.
     */
    public static String RGBControl(int type,int hue,int saturation,int bri,int hex){
        String res = null;
        int resultLen = 0;
        ByteBuffer buf = null;
        if (type == 0x01) {//01切换模式
            resultLen = 4;
            buf = ByteBuffer.allocate(resultLen);
            buf.put((byte)0x01);//type
            buf.put((byte)0x00);
            buf.put((byte)0x10);
            buf.put((byte) hex);
            buf.flip();
        } else if (type == 0x02) {//02亮度
            resultLen = 5;
            buf = ByteBuffer.allocate(resultLen);
            buf.put((byte)0x02);//type
            buf.put((byte)0x00);
            buf.put((byte)0x21);
            // Only the low 8 bits of bri, hue and saturation are sent, one byte each.
            buf.put((byte) bri);
            buf.put((byte) 0x05);

            buf.flip();

        } else if (type == 0x03) {//03 HSB模式
            resultLen = 7;
            buf = ByteBuffer.allocate(resultLen);
            buf.put((byte) 0x03);//type
            buf.put((byte) 0x00);
            buf.put((byte) 0x23);
            buf.put((byte) hue);
            buf.put((byte) saturation);
            buf.put((byte) 0x00);
            buf.put((byte) 0x05);

            buf.flip();

        } else if (type == 0x04) {//04开关
            resultLen = 4;
            buf = ByteBuffer.allocate(resultLen);
            buf.put((byte) 0x04);//type
            buf.put((byte) 0x00);
            buf.put((byte) 0x20);
            buf.put((byte) hex);
            buf.flip();

        }

        byte[] result = new byte[resultLen];
        buf.get(result);
        res = StringUtil.bytes2HexString(result);
        return res;
    }



    public static String sendIrcodeLearn(){
        String res = null;
        int payloadLen=3;
        // 12 = the 9 bytes up to and including the length field plus the 3 payload bytes: the
        // 2-byte value 2 and the 0x60 marker.
        int resultLen = payloadLen + 9;
        ByteBuffer buf = ByteBuffer.allocate(resultLen);
        buf.put("dc".getBytes());
        buf.put((byte)0xFF);
        buf.put((byte)0xFF);
        buf.put((byte) 0x00);
        buf.put((byte) 0xFF);
        buf.put((byte) 0xFF);

        buf.put(StringUtil.itoReverseb(payloadLen, 2));
        // Same "dc" frame as getSendIrcode except for the value 2 in place of 1 and no code data
        // after the 0x60 marker.
        buf.put(StringUtil.itoReverseb(2, 2));
        buf.put((byte) 0x60);// 标识

        buf.flip();
        byte[] result = new byte[resultLen];
        buf.get(result);
        res = StringUtil.bytes2HexString(result);
        return res;
    }
    /**
     * Layout: "cn", a length byte and the UTF-8 name, then a length byte and the UTF-8 password.
     * Any exception, such as one from a null argument, is printed and null is returned.
     */
    public static String irConfigure(String name, String passwd) {
        String res = null;
        try {
            byte[] nameBytes = name.getBytes("utf-8");
            byte[] passwdBytes = passwd.getBytes("utf-8");
            // headLen + 2 covers the 2-byte head and the name's length byte, and the final + 1 the
            // password's length byte. Example: name "home" (4 bytes) and password "pass1234" (8
            // bytes) give 4 + 3 + 8 + 1 = 16.
            int resultLen = nameBytes.length + headLen + 2 + passwdBytes.length + 1;
            ByteBuffer buf = ByteBuffer.allocate(resultLen);
            buf.put("cn".getBytes());
            // Each length takes one byte, so a name or password over 255 UTF-8 bytes gets a length
            // byte holding only the low 8 bits of its size.
            buf.put((byte) nameBytes.length);// ssid长度
            buf.put(nameBytes);// ssid

            buf.put((byte) passwdBytes.length);
            buf.put(passwdBytes);
            buf.flip();
            byte[] result = new byte[resultLen];
            buf.get(result);
            res = StringUtil.bytes2HexString(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }



    /**
     * Writes the same "us" fields as deviceHardwareUpdate into a plain array by index, but does
     * not send it; when fileSize is not -1, two size bytes follow the file name. Any exception,
     * such as a bad number in the version or address, returns null.
     */
    public static String getHardwareUpdateCmd(String uid, int sessionId,
                                              int dwTimeout, String hardwareVersion, String szIP, int nPort, int firmwareType, String fileName, int fileSize) {
        String res = null;
        try {
            int length;
            // Without a size the array is the name length + 27 bytes, with one + 29. Example: a
            // 6-character name gives 33 or 35 bytes.
            if (fileSize == -1) {
                length = fileName.toCharArray().length + headLen + 26;
            } else {
                length = fileName.toCharArray().length + headLen + 28;
            }

            char[] a = "us".toCharArray();
            byte[] temp = new byte[length];
            temp[0] = (byte) a[0];
            temp[1] = (byte) a[1];
            temp[2] = (byte) 0;
            temp[3] = (byte) 6;
            temp[4] = (byte) 9;
            temp[5] = (byte) 2;
            temp[6] = (byte) 3;
            temp[7] = (byte) 0xFF;

            temp[8] = (byte) 0xF0; // KeyType
            temp[9] = (byte) 0x10; // KeyLen
            temp[10] = (byte) 1;

            temp[11] = (byte) 0x10;
            temp[12] = (byte) 1;

            temp[13] = (byte) 0;
            temp[14] = (byte) dwTimeout; // 超时时间timeout
            String[] versions = hardwareVersion.split("\\.");
            // Version parts go to indexes 15 upward in the order given, whereas
            // deviceHardwareUpdate writes them reversed; indexes 15 to 18 hold four parts and the
            // address fills 19 to 22.
            for (int i = 0; i < versions.length; i++) {
                temp[15 + i] = (byte) Integer.parseInt(versions[i]);
            }
            String ip[] = szIP.split("\\.");
            for (int i = 0; i < ip.length; i++) {
                // ip[0] lands at index 22 and ip[3] at 19, so the address is reversed just as in
                // deviceHardwareUpdate.
                temp[22 - i] = (byte) Integer.parseInt(ip[i]); // ipv4地址倒序
            }
            // The two bytes from itob are stored swapped, port[1] first; the file size below is
            // stored the same way.
            byte[] port = StringUtil.itob(nPort, 2);
            temp[23] = port[1]; // 端口号
            temp[24] = port[0];
            temp[25] = (byte) firmwareType;// 设置类型

            // The name length byte and each name byte keep only the low 8 bits of their value.
            temp[26] = (byte) fileName.length();// 文件名长度

            char[] ch = fileName.toCharArray();
            for (int j = 0; j < ch.length; j++) {// 文件名
                temp[27 + j] = (byte) ch[j];
            }

            // The size fills the two bytes right after the name, at 27 + name length and 28 + name
            // length, which are exactly the two bytes added to the array length above.
            if (fileSize != -1) {
                byte[] size = StringUtil.itob(fileSize, 2);
                temp[27 + ch.length] = size[1];
                temp[28 + ch.length] = size[0];
            }
            res = StringUtil.bytes2HexString(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * 获取红外码命令
     * @param context
     * @param info
     * @param modelId
     * @return
     */
    public static String getIrCustomeCode(Context context,
                                           MissionInfo info, int modelId){
        // Looks up the user's custom codes for the IR device in info.getExpand() and takes the one
        // at position modelId. Returns null when the list is too short, when the chosen code has
        // no value or on any exception; otherwise returns the code, "##" and a JSON object with
        // the code's key and the device id, every double quote replaced by ^.
        String payLoad = null;
        try {
            JSONObject obj=new JSONObject();
            IrInfoDao irInfoDao = new IrInfoDao(context);
            List<IrCode> irCodeList = irInfoDao.queryCustomCodes(info.getExpand(),
                    MicroSmartApplication.getInstance().getU_id());
            // modelId is a 0-based position: with 3 stored codes, 0 to 2 pick a code and 3 or more
            // return null; a negative modelId makes get throw, which the catch also turns into
            // null.
            if (irCodeList.size() == 0 || irCodeList.size() <= modelId) {
                return null;
            }
            IrCode irCode = irCodeList.get(modelId);
            String ircode=irCode.getIrCodeValue();
            if (ircode != null) {
                int fre = irCode.getFre();
                // For app id 208 the code and its frequency go through Native.irCodeCompress; for
                // other app ids the stored text is sent unchanged.
                if(info.getDevAppId()==208){
                     ircode= Native.getInstance().irCodeCompress(ircode, fre);
                }
                payLoad= ircode + "##";
                JSONArray array=new JSONArray();
                array.put(irCode.getfKey());
                obj.put("keys",array);
                obj.put("irDevID", info.getExpand());
                payLoad += obj.toString();
                // The ^ replacement runs after the JSON is appended, so it also changes any quote
                // inside the code text.
                payLoad=payLoad.replaceAll("\"", "^");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return payLoad;
    }

    /**
     * group 1 sends only the stored "power" code; any other group sends the power code followed by
     * one code per character of the channel entry at position index, joined by "%%", e.g. "12"
     * adds the codes stored for "1" and "2". An empty code returns "" rather than null.
     */
    public static String getIrCode(Context context,
                                   MissionInfo missionInfo, int group, int index) {

        String payLoad = null;
        String size[] = null;//获取里面的key
        JSONObject obj=new JSONObject();
        IrInfoDao irInfoDao = new IrInfoDao(context);
        // The power code is looked up on every path because both branches start their payload with
        // it; its frequency is kept apart in powerfre for compression.
        IrCode  irCode = irInfoDao.selIrCode(missionInfo.getMacAddr(),
                missionInfo.getExpand(), "power");
        String s = irCode.getIrCodeValue();
        int powerfre=irCode.getFre();
        if (group == 1) {
            if(TextUtils.isEmpty(s)){//为空则返回不发送
                return "";
            }
            if(missionInfo.getDevAppId()==208){
                s= Native.getInstance().irCodeCompress(s, powerfre);
            }
            payLoad=s+"##";
            try {
                JSONArray array=new JSONArray();
                array.put("power_g");
                obj.put("keys",array);
                obj.put("irDevID", missionInfo.getExpand());

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            // index must lie inside the array returned by setChannel(999, 1); each character of
            // the chosen entry is a key name, and only entries of 1 to 3 characters are handled
            // below.
            String d = BaseMachineMissonInfo.setChannel(999, 1)[index];
            String value = d;
            if (value.length() == 1) {
                irCode = irInfoDao.selIrCode(missionInfo.getMacAddr(),
                        missionInfo.getExpand(), value);
                String s1 =irCode.getIrCodeValue();
                int fre=irCode.getFre();
                if(TextUtils.isEmpty(s)||TextUtils.isEmpty(s1)){//为空则返回不发送
                    return "";
                }
                if(missionInfo.getDevAppId()==208){
                    s= Native.getInstance().irCodeCompress(s, powerfre);
                    s1= Native.getInstance().irCodeCompress(s1, fre);
                }
                payLoad=s+"%%"+s1+"##";

            } else if (value.length() == 2) {
                // Splits the entry into one-character strings, e.g. "12" into "1" and "2", used
                // both as lookup keys and as the JSON keys.
                size = new String[value.length()];
                for (int i = 0; i < value.length(); i++) {
                    int b = i + 1;
                    size[i] = value.substring(i, b);
                }
                irCode = irInfoDao.selIrCode(missionInfo.getMacAddr(),
                        missionInfo.getExpand(), size[0]);
                String s2 = irCode.getIrCodeValue();
                // Only the first digit's frequency is read, and it is used to compress every digit
                // code in this branch.
                int fre=irCode.getFre();
                irCode = irInfoDao.selIrCode(missionInfo.getMacAddr(),
                        missionInfo.getExpand(), size[1]);
                String s3 =irCode.getIrCodeValue();
                if(TextUtils.isEmpty(s)||TextUtils.isEmpty(s2)||TextUtils.isEmpty(s3)){//为空则返回不发送
                    return "";
                }
                if(missionInfo.getDevAppId()==208){
                    s= Native.getInstance().irCodeCompress(s, powerfre);
                    s2= Native.getInstance().irCodeCompress(s2, fre);
                    s3= Native.getInstance().irCodeCompress(s3, fre);
                }

                payLoad=s+"%%"+s2+"%%"+s3+"##";

            } else if (value.length() == 3) {
                size = new String[value.length()];
                for (int i = 0; i < value.length(); i++) {
                    int b = i + 1;
                    size[i] = value.substring(i, b);
                }
                irCode = irInfoDao.selIrCode(missionInfo.getMacAddr(),
                        missionInfo.getExpand(), size[0]);
                String s1 = irCode.getIrCodeValue();
                // As in the two-digit case, fre comes from the first digit and is used for all
                // three digit codes.
                int fre=irCode.getFre();
                irCode = irInfoDao.selIrCode(missionInfo.getMacAddr(),
                        missionInfo.getExpand(), size[1]);
                String s2 =irCode.getIrCodeValue();
                irCode = irInfoDao.selIrCode(missionInfo.getMacAddr(),
                        missionInfo.getExpand(), size[2]);
                String s3 = irCode.getIrCodeValue();
                if(TextUtils.isEmpty(s)||TextUtils.isEmpty(s1)||TextUtils.isEmpty(s2)||TextUtils.isEmpty(s3)){//为空则返回不发送
                    return "";
                }
                if(missionInfo.getDevAppId()==208){
                    s= Native.getInstance().irCodeCompress(s, powerfre);
                    s1= Native.getInstance().irCodeCompress(s1, fre);
                    s2= Native.getInstance().irCodeCompress(s2, fre);
                    s3= Native.getInstance().irCodeCompress(s3, fre);
                }

                payLoad=s+"%%"+s1+"%%"+s2+"%%"+s3+"##";

            }

            // The keys list "power_k" first, then the digit keys in order, matching the order of
            // the codes joined above.
            try {
                JSONArray array=new JSONArray();
                array.put("power_k");
                if (value.length() == 1) {
                    array.put(value);
                } else if (value.length() == 2) {
                    array.put(size[0]);
                    array.put(size[1]);
                } else if ((value.length() == 3)) {
                    array.put(size[0]);
                    array.put(size[1]);
                    array.put(size[2]);
                }
                obj.put("keys",array);
                obj.put("irDevID", missionInfo.getExpand());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Runs for both groups: the JSON text follows the "##" and every quote becomes ^.
        payLoad+=obj.toString();
        payLoad=payLoad.replaceAll("\"", "^");
        return payLoad;
    }

    /**
     * 单键红外码
     * @param context
     * @param missionInfo
     * @param powerbytype 0电源键，其他为睡眠键
     * @return
     */
    public static String getAirFeiCode(Context context,
                                       MissionInfo missionInfo, int powerbytype){
        // powerbytype 0 picks the stored "power" code, any other value the "sleep" code; the same
        // key name becomes the single JSON key.
        IrInfoDao irInfoDao=new IrInfoDao(context);
        IrCode irCode ;
        String ircode;
        int fre;
        if(powerbytype==0){
            irCode = irInfoDao.selIrCode(missionInfo.getMacAddr(), missionInfo.getExpand(), "power");
            ircode=irCode.getIrCodeValue();
            fre=irCode.getFre();

        }else {
            irCode = irInfoDao.selIrCode(missionInfo.getMacAddr(), missionInfo.getExpand(), "sleep");
            ircode=irCode.getIrCodeValue();
            fre=irCode.getFre();
        }
        String payLoad=null;
        // An empty or null code returns "" alone; otherwise the result is the code, "##" and the
        // JSON with quotes turned into ^.
        if(TextUtils.isEmpty(ircode)){
            payLoad="";
        }else {
            if(missionInfo.getDevAppId()==208){
                ircode= Native.getInstance().irCodeCompress(ircode, fre);
            }
            payLoad=ircode+"##";
            JSONObject obj=new JSONObject();
            try {
                JSONArray array=new JSONArray();
                if(powerbytype==0){
                    array.put("power");
                }else {
                    array.put("sleep");
                }
                obj.put("keys",array);
                obj.put("irDevID", missionInfo.getExpand());
            } catch (Exception e) {
                e.printStackTrace();
            }
            payLoad+=obj.toString();
            payLoad=payLoad.replaceAll("\"", "^");
        }
        return payLoad;
    }


    /**
     * 获取空调红外码命令
     *
     * @param context
     * @param missionInfo
     * @param group 0开机，其他为关机
     * @param group_one 模式
     * @param group_two 风速
     * @param index 温度下标
     * @param mKKACManager
     * @param mIrData
     * @param fre
     * @return
     */
    public static String getAirCode(Context context,
                                    MissionInfo missionInfo, int group, int group_one, int group_two, int index, KKACManagerV2 mKKACManager, IrData mIrData, int fre) {
        // Returns null when the device has no IrInfo or has combinedCode 1, "" when there is no
        // state, no IR data or a setting check fails, and otherwise the pattern text, "##" and the
        // JSON with quotes turned into ^. Every step changes mKKACManager's state, which stays
        // changed after the call returns.
        String payLoad = null;
        IrInfoDao irInfoDao = new IrInfoDao(context);
        // These resource arrays supply the key names: power by group, mode by group_one and sweep
        // by group_two, so each index must lie inside its array.
        String[] getpower_en = context.getResources().getStringArray(R.array.airPower_en);
        String[] getmodel_en = context.getResources().getStringArray(R.array.airModel_en);
        String[] getsweep_en = context.getResources().getStringArray(R.array.airSweep_en);
        IrInfo irInfo = irInfoDao.queryIrInfo(missionInfo.getExpand(), MicroSmartApplication.getInstance().getU_id());
        if (irInfo != null) {
            if (irInfo.getCombinedCode() != 1) {//表示非单键红外设备
                if (mKKACManager.stateIsEmpty() || mIrData == null) {
                    return "";
                }
                JSONObject obj = new JSONObject();
                if (group == 0) {// 开机
                    // Power is switched on before the mode is set, and the mode before wind speed
                    // and temperature, so the wind and temperature checks run against the mode
                    // just chosen.
                    if (mKKACManager.getPowerState() == 1) {//在关机场合改变成开机
                        mKKACManager.changePowerState();
                    }
                    // 设置模式
                    if (mKKACManager.isContainsTargetModel(group_one)) {
                        mKKACManager.changeACTargetModel(group_one);
                    } else {
                        ToastUtil.showToast(context, "该空调不具备自动模式");
                        return "";
                    }
                    // 设置风速
                    boolean windSpeedControllable = mKKACManager.isWindSpeedCanControl();
                    if (windSpeedControllable) {
                        boolean windSpeedSet = mKKACManager.setTargetWindSpeed(group_two);
                        if (!windSpeedSet) {
                            ToastUtil.showToast(context, "该模式下风量不可调节或不具备该风量");
                            return "";
                        }
                    } else {
                        ToastUtil.showToast(context, "该模式下风速不能调节");
                        return "";
                    }
                    // 设置温度，可选16~30度
                    int[] temp = new int[15];
                    // temp[i] = 16 + i, so index 0 means 16 and index 14 means 30; an index
                    // outside 0 to 14 throws ArrayIndexOutOfBoundsException.
                    for (int i = 0; i < 15; i++) {
                        temp[i] = i + 16;
                    }
                    if (mKKACManager.isTempCanControl()) {
                        boolean r = mKKACManager.setTargetTemp(temp[index]);
                        if (!r) {
                            ToastUtil.showToast(context, "该模式下温度不可调节或不在温度范围内");
                            return "";
                        }
                    } else {
                        ToastUtil.showToast(context, "在该模式下温度不能调节");
                        return "";
                    }

                    // The pattern is read only after every setting is applied, so it reflects the
                    // new power, mode, wind and temperature.
                    int[] IRPatternIntArray = mKKACManager.getACIRPatternIntArray();
                    LogUtil.d("IRPattern" + Arrays.toString(IRPatternIntArray));
                    // Arrays.toString gives "[a, b, c]"; stripping the brackets leaves the values
                    // separated by comma and space, e.g. [9000, 4500, 560] becomes "9000, 4500,
                    // 560".
                    String d = Arrays.toString(IRPatternIntArray);
                    if (d.contains("[")) {
                        d = d.replace("[", "");
                    }
                    if (d.contains("]")) {
                        d = d.replace("]", "");
                    }
                    // For app id 208 the text is compressed with the fre argument; otherwise it is
                    // sent as is.
                    if (missionInfo.getDevAppId() == 208) {
                        payLoad = Native.getInstance().irCodeCompress(d, fre);
                    } else {
                        payLoad = d;
                    }
                    try {
                        JSONArray array = new JSONArray();
                        array.put(getpower_en[group]);
                        array.put(getmodel_en[group_one]);
                        array.put(getsweep_en[group_two]);
                        array.put(temp[index]);
                        obj.put("keys", array);
                        obj.put("irDevID", missionInfo.getExpand());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {//关机
                    // Turns the power over only when the state is 0; no mode, wind or temperature
                    // is set, and the JSON keys hold only the power name.
                    if (mKKACManager.getPowerState() == 0) {
                        mKKACManager.changePowerState();
                    }
                    int[] IRPatternIntArray = mKKACManager.getACIRPatternIntArray();
                    LogUtil.d("IRPattern" + Arrays.toString(IRPatternIntArray));
                    String d = Arrays.toString(IRPatternIntArray);
                    if (d.contains("[")) {
                        d = d.replace("[", "");
                    }
                    if (d.contains("]")) {
                        d = d.replace("]", "");
                    }
                    if (missionInfo.getDevAppId() == 208) {
                        payLoad = Native.getInstance().irCodeCompress(d, fre);
                    } else {
                        payLoad = d;
                    }
                    try {
                        JSONArray array = new JSONArray();
                        array.put(getpower_en[group]);
                        obj.put("keys", array);
                        obj.put("irDevID", missionInfo.getExpand());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Both branches join here, so "##" and the JSON always follow the pattern text.
                payLoad += "##";
                payLoad += obj.toString();
                payLoad = payLoad.replaceAll("\"", "^");
            }
        }
        return payLoad;
    }

    /**
     * 门锁控制
     *
     * @param type
     * @param map
     * @return
     */
    public static String getDoorControl(int type, Map<String, Object> map) {
        // type selects the frame; each branch reads its fields from map as strings and returns
        // null when a required one is missing or empty. Types without a branch, type 48, and types
        // 8 and 22 with a "type" other than "0" leave buf null and also return null. Numbers go
        // through Integer.parseInt, whose NumberFormatException is not caught.
        String res = null;
        int len = 0;
        ByteBuffer buf = null;
        String phoneId;
        if (type == 1) {//生成新密码
            phoneId = (String) map.get("phoneId");//手机编号
            String newType = (String) map.get("type");//密码类型
            String pwd = (String) map.get("pwd");
            if (pwd == null || "".equals(pwd) || phoneId == null || "".equals(phoneId) || newType == null || "".equals(newType)) {
                return res;
            }
            // Password type "0" adds 6 password bytes: 1 type + 20 phone id + 1 password type + 6
            // = 28; type "1" sends no password: 1 + 20 + 1 = 22. Any other value leaves buf null,
            // and the put below throws NullPointerException.
            if ("0".equals(newType)) {
                len = 28;
                buf = ByteBuffer.allocate(len);
            } else if ("1".equals(newType)) {
                len = 22;
                buf = ByteBuffer.allocate(len);
            }
            buf.put((byte) type);
            // The buffer sizes count on StringToBytes returning 20 bytes here and StringToIntBytes
            // returning 6 bytes for each password.
            byte[] phoneIdBytes = StringUtil.StringToBytes(phoneId, 20);
            for (int i = 0; i < phoneIdBytes.length; i++) {
                buf.put(phoneIdBytes[i]);
            }
            buf.put((byte) Integer.parseInt(newType));
            if ("0".equals(newType)) {
                byte[] passWord = StringUtil.StringToIntBytes(pwd
                        + "", 6);
                for (int i = 0; i < passWord.length; i++) {
                    buf.put(passWord[i]);
                }
            }
        } else if (type == 3) {
            String pwd = (String) map.get("pwd");
            String time = (String) map.get("expirationTime");
            String date = (String) map.get("useTime");
            if (pwd == null || "".equals(pwd) || time == null || "".equals(time) || date == null || "".equals(date)) {
                return res;
            }
            // 14 bytes: type 1 + password 6 + seven time bytes (second, minute, hour, day, month,
            // year, useTime).
            len = 14;
            buf = ByteBuffer.allocate(len);

            // expirationTime is cut at fixed positions: year 0–3, month 5–6, day 8–9, hour 11–12,
            // minute 14–15 and second from 17 to the end, which fits the layout yyyy-MM-dd
            // HH:mm:ss.
            int year = Integer.parseInt(time.substring(0, 4));
            int month =Integer.parseInt(time.substring(5, 7));
            int day = Integer.parseInt(time.substring(8, 10));
            int hour = Integer.parseInt(time.substring(11, 13));
            int minute = Integer.parseInt(time.substring(14, 16));
            int second = Integer.parseInt(time.substring(17));
            int dates = Integer.parseInt(date);

            buf.put((byte) type);
            byte[] passWord = StringUtil.StringToIntBytes(pwd + "", 6);
            for (int i = 0; i < passWord.length; i++) {
                buf.put(passWord[i]);
            }
            buf.put((byte) second);
            buf.put((byte) minute);
            buf.put((byte) hour);
            buf.put((byte) day);
            buf.put((byte) month);
            // The year goes out as an offset from 2000 in one byte, and the fields go out second
            // first, year last, then the useTime value.
            buf.put((byte) (year - 2000));
            buf.put((byte) dates);
        } else if (type == 4) {
            // Type 4 sends the "userId" entry as one byte after the type, 2 bytes in all.
            String oldPwd = (String) map.get("userId");
            if (oldPwd == null || "".equals(oldPwd)) {
                return res;
            }
            len = 2;
            buf = ByteBuffer.allocate(len);

            buf.put((byte) type);
            buf.put((byte) Integer.parseInt(oldPwd));
        } else if (type == 5) {
            String pwd = (String) map.get("pwd");
            String id = (String) map.get("userId");
            if (pwd == null || "".equals(pwd) || id == null || "".equals(id)) {
                return res;
            }
            // 8 bytes: type, user id and the 6 password bytes.
            len = 8;
            buf = ByteBuffer.allocate(len);
            buf.put((byte) type);
            buf.put((byte) Integer.parseInt(id));
            byte[] passWord = StringUtil.StringToIntBytes(pwd + "", 6);
            for (int i = 0; i < passWord.length; i++) {
                buf.put(passWord[i]);
            }
        } else if (type == 8) {
            String pwd = (String) map.get("pwd");
            String oldType = (String) map.get("type");
            if (pwd == null || "".equals(pwd) || oldType == null || "".equals(oldType)) {
                return res;
            }

            int oldTypes = Integer.parseInt(oldType);
            // Only password type 0 builds a frame (type, 0, then 6 password bytes); any other
            // value leaves buf null, and the method returns null.
            if (oldTypes == 0) {
                len = 8;
                buf = ByteBuffer.allocate(len);
                buf.put((byte) type);
                buf.put((byte) oldTypes);
                byte[] passWord = StringUtil.StringToIntBytes(pwd + "", 6);
                for (int i = 0; i < passWord.length; i++) {
                    buf.put(passWord[i]);
                }
            }

        } else if (type == 9) {
            String newType = (String) map.get("authenticationWay");
            if (newType == null || "".equals(newType)) {
                return res;
            }
            len = 2;
            buf = ByteBuffer.allocate(len);
            buf.put((byte) type);
            buf.put((byte) Integer.parseInt(newType));
        } else if (type == 20) {
            String userId = (String) map.get("userId");
            String time = (String) map.get("expirationTime");
            String date = (String) map.get("useTime");
            if (userId == null || "".equals(userId) || time == null || "".equals(time) || date == null || "".equals(date)) {
                return res;
            }
            // 9 bytes: type, user id and the same seven time bytes as type 3.
            len = 9;
            buf = ByteBuffer.allocate(len);

            int year = Integer.parseInt(time.substring(0, 4));
            int month = Integer.parseInt(time.substring(5, 7));
            int day = Integer.parseInt(time.substring(8, 10));
            int hour = Integer.parseInt(time.substring(11, 13));
            int minute = Integer.parseInt(time.substring(14, 16));
            int second = Integer.parseInt(time.substring(17));
            int dates = Integer.parseInt(date);

            buf.put((byte) type);
            buf.put((byte) Integer.parseInt(userId));
            buf.put((byte) second);
            buf.put((byte) minute);
            buf.put((byte) hour);
            buf.put((byte) day);
            buf.put((byte) month);
            buf.put((byte) (year - 2000));
            buf.put((byte) dates);
        }
        // A new if chain starts here, but types 1 to 20 cannot match it, so no call builds two
        // frames.
        if (type == 21) {
            String oldId = (String) map.get("userId");
            String oldPwd = (String) map.get("isPwdEnable");
            String oldFp = (String) map.get("isFingerEnable");
            String oldCd = (String) map.get("isIcEnable");
            if (oldId == null || "".equals(oldId)) {
                return res;
            }
            if (oldPwd == null || "".equals(oldPwd)) {
                return res;
            }
            if (oldFp == null || "".equals(oldFp)) {
                return res;
            }
            if (oldCd == null || "".equals(oldCd)) {
                return res;
            }
            // 5 bytes: type, user id, then the password, IC card and fingerprint flags in that
            // order, which differs from the order in which they are read from map.
            len = 5;
            buf = ByteBuffer.allocate(len);
            buf.put((byte) type);
            buf.put((byte) Integer.parseInt(oldId));
            buf.put((byte) Integer.parseInt(oldPwd));
            buf.put((byte) Integer.parseInt(oldCd));
            buf.put((byte) Integer.parseInt(oldFp));
        } else if (type == 22) {
            String pwd = (String) map.get("pwd");
            String oldType = (String) map.get("type");
            if (pwd == null || "".equals(pwd) || oldType == null || "".equals(oldType)) {
                return res;
            }
            int oldTypes = Integer.parseInt(oldType);
            if (oldTypes == 0) {
                len = 8;
                buf = ByteBuffer.allocate(len);
                buf.put((byte) type);
                buf.put((byte) oldTypes);
                byte[] passWord = StringUtil.StringToIntBytes(pwd + "", 6);
                for (int i = 0; i < passWord.length; i++) {
                    buf.put(passWord[i]);
                }
            }

        } else if (type == 23) {//获取智能锁设备信息
            // Types 23, 49 and 51 send the type byte alone.
            len = 1;
            buf = ByteBuffer.allocate(len);
            buf.put((byte) type);
        } else if (type == 48) {
        } else if (type == 49) {
            len = 1;
            buf = ByteBuffer.allocate(len);
            buf.put((byte) type);
        } else if (type == 51) {
            len = 1;
            buf = ByteBuffer.allocate(len);
            buf.put((byte) type);
        } else if (type == 0xC4) {
            String safeOpen = (String) map.get("open");
            if (safeOpen == null || "".equals(safeOpen)) {
                return res;
            }
            String oldVoice = (String) map.get("voice");
            if (oldVoice == null || "".equals(oldVoice)) {
                return res;
            }
            String language = (String) map.get("language");
            if (language == null || "".equals(language)) {
                return res;
            }
            // 5 bytes: type 0xC4, a fixed 0, then the open, voice and language values.
            len = 5;
            buf = ByteBuffer.allocate(len);
            buf.put((byte) type);
            buf.put((byte) 0);
            buf.put((byte) Integer.parseInt(safeOpen));
            buf.put((byte) Integer.parseInt(oldVoice));
            buf.put((byte) Integer.parseInt(language));
        }
        // Catches every path that set no buffer, including unknown types, before flip would use
        // it.
        if (buf == null) {
            return res;
        }
        buf.flip();
        byte[] result = new byte[len];
        buf.get(result);
        res = StringUtil.bytes2HexString(result);
        return res;
    }

    /**
     * Sends a JSON read request after the "t1" head: Timestamp from sendtime, C always 1, and N,
     * D, S and F from rp. Any exception is swallowed and null is returned.
     */
    public static String readTableCmd(String sendtime,
                                      ReadTableParam rp) {
        String res = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("Timestamp", sendtime);
            obj.put("C", 1);
            obj.put("N", rp.getTableNo());
            obj.put("D", rp.getPageSize());
            obj.put("S", rp.getTimeStamp());
            obj.put("F", rp.isGetDeleteIds());
            byte[] jsonBuf = obj.toString().getBytes("utf-8");
            // JSON bytes plus the two head bytes; e.g. a 60-byte JSON text gives a 62-byte frame.
            int length = jsonBuf.length + headLen + 1;
            ByteBuffer buf = ByteBuffer.allocate(length);
            buf.put("t1".getBytes());
            buf.put(jsonBuf);
            buf.flip();
            byte[] result = new byte[length];
            buf.get(result);
            res = StringUtil.bytes2HexString(result);
        } catch (Exception e) {

        }

        return res;
    }

    // 智能衣架指令
    /**
     * 功能码0x0001 电动衣架  0x0002 智能晾台 新码库0x0003烘衣柜
     *
     * @param functionCode
     * @param value
     * @return
     */
    public static String hangersControl(int functionCode, int value) {
        // 6 bytes: 0x01, 0x00, the 0x22 marker and its three value bytes (a 0, functionCode,
        // value), each keeping only its low 8 bits.
        String res = null;
        int resultLen = 6;
        ByteBuffer buf = ByteBuffer.allocate(resultLen);
        buf.put((byte) 0x01);
        buf.put((byte) 0x00);
        buf.put((byte) 0x22);
        buf.put((byte) 0x00);
        buf.put((byte) functionCode);
        buf.put((byte) value);
        buf.flip();
        byte[] result = new byte[resultLen];
        buf.get(result);
        res = StringUtil.bytes2HexString(result);
        return res;
    }


    /**
     * 空调控制命令，按type替换当前状态中的一项
     *
     * @param devPoint 高8位外机地址，低8位内机地址
     * @return
     */
    public static String airControl(int type, int value, byte[] d, int devPoint) {
        // Frame: 0x60, 0x00, outdoor address, indoor address, then four state bytes copied from d
        // with the one chosen by type replaced by value. Example: devPoint 0x0203 gives outdoor 2
        // and indoor 3.
        String res = null;
        int resultLen = 8;
        ByteBuffer buf = ByteBuffer.allocate(resultLen);
        int indoorAddress = devPoint & 0xFF;
        // The shift keeps every bit above the low byte, and the byte cast below sends only bits 8
        // to 15.
        int outdoorAddress = devPoint >> 8;
        buf.put((byte) 0x60);
        buf.put((byte) 0x00);
        buf.put((byte) outdoorAddress);
        buf.put((byte) indoorAddress);
        // type 0 replaces the first state byte and keeps d[1] to d[3]; types 1 and 2 replace d[1]
        // or d[2]; any other type replaces d[3]. Except for type 0 the first state byte is 0x01,
        // and d[0] is never read, so d needs at least 4 elements.
        if (type == 0) {
            buf.put((byte) value);
            buf.put(d[1]);
            buf.put(d[2]);
            buf.put(d[3]);
        } else if (type == 1) {
            buf.put((byte) 0x01);
            buf.put((byte) value);
            buf.put(d[2]);
            buf.put(d[3]);
        } else if (type == 2) {
            buf.put((byte) 0x01);
            buf.put(d[1]);
            buf.put((byte) value);
            buf.put(d[3]);
        } else {
            buf.put((byte) 0x01);
            buf.put(d[1]);
            buf.put(d[2]);
            buf.put((byte) value);
        }
        buf.flip();
        byte[] result = new byte[resultLen];
        buf.get(result);
        // Lower-cased so hex letters come out as a–f; searchAirControl and searchAirInControl
        // return the converter's text unchanged.
        res = StringUtil.bytes2HexString(result).toLowerCase();
        return res;
    }

    /**
     * @param value
     * @param devPoint
     * @return
     */
    public static String airControlN(byte[] value, int devPoint) {
        // Same header as airControl, with all four state bytes taken from value, which needs at
        // least 4 elements.
        String res = null;
        int resultLen = 8;
        ByteBuffer buf = ByteBuffer.allocate(resultLen);
        int indoorAddress = devPoint & 0xFF;
        int outdoorAddress = devPoint >> 8;
        buf.put((byte) 0x60);
        buf.put((byte) 0x00);
        buf.put((byte) outdoorAddress);
        buf.put((byte) indoorAddress);
        buf.put(value[0]);
        buf.put(value[1]);
        buf.put(value[2]);
        buf.put(value[3]);
        buf.flip();
        byte[] result = new byte[resultLen];
        buf.get(result);
        res = StringUtil.bytes2HexString(result).toLowerCase();
        return res;
    }


    /**
     * 获取网关下第一层分机个数
     *
     * @return
     */
    public static String searchAirControl() {
        // Five fixed bytes: 0x50, 0x00, 0x02, then 0xFF in both slots where searchAirInControl
        // puts the addresses.
        String res = null;
        int resultLen = 5;
        ByteBuffer buf = ByteBuffer.allocate(resultLen);
        buf.put((byte) 0x50);
        buf.put((byte) 0x00);
        buf.put((byte) 0x02);
        buf.put((byte) 0xFF);
        buf.put((byte) 0xFF);
        buf.flip();
        byte[] result = new byte[resultLen];
        buf.get(result);
        res = StringUtil.bytes2HexString(result);
        return res;
    }

    /**
     * 获取南向分机下级设备数量
     *
     * @return
     */
    public static String searchAirInControl(int devPoint) {
        // Same shape as searchAirControl with 0x01 in the third byte and the outdoor and indoor
        // addresses split from devPoint as in airControl.
        String res = null;
        int resultLen = 5;
        int indoorAddress = devPoint & 0xFF;
        int outdoorAddress = devPoint >> 8;
        ByteBuffer buf = ByteBuffer.allocate(resultLen);
        buf.put((byte) 0x50);
        buf.put((byte) 0x00);
        buf.put((byte) 0x01);
        buf.put((byte) outdoorAddress);
        buf.put((byte) indoorAddress);
        buf.flip();
        byte[] result = new byte[resultLen];
        buf.get(result);
        res = StringUtil.bytes2HexString(result);
        return res;
    }

}
