/*
 * Builds the byte frames sent to smart outlets, each method returning a newly allocated array for
 * one command. Frames begin with the ASCII bytes "hd", a two-byte total length at offsets 2 and 3
 * and a two-letter ASCII command code at 4 and 5. Most then carry the device uid in 12 bytes at 6
 * to 17 and a session id in 4 bytes at 18 to 21, followed by command-specific fields. Byte
 * conversions are delegated to StringUtil and the methods share no state; only the countdown
 * builder reads stored data, the device model, to choose its size. Several builders return null on
 * missing input or failure.
 */
package cc.miterio.bywioi.util;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.wifioutlet.bo.Table;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;

/**
 * 获取的控制命令
 */
public class CmdUtil {

    private static final String TAG = "CmdUtil";

    /**
     * 广播查询所有的智能插座
     */
    public static byte[] getQueryAllOutletBrodcastCmd() {
        // The shortest frame: no uid or session id, just "hd", the length 6 and the broadcast
        // query code "qa".
        int len = 6;
        byte[] buf = new byte[len];
        buf[0] = 'h';
        buf[1] = 'd';
        // Bytes 2 and 3 hold the frame length, high byte first; len is cast to byte before the
        // shift, so for this 6-byte frame the high byte is 0 and byte 3 carries the whole length.
        // The same pattern recurs in the fixed-length builders below, all of which are shorter
        // than 128 bytes.
        buf[2] = (byte) ((byte) len >> 8);
        buf[3] = (byte) len;
        buf[4] = 'q';
        buf[5] = 'a';
        return buf;
    }

    /**
     * 查询指定ID的智能插座
     */

    public static byte[] getQueryAssignOutletCmd(String uid) {
        int len = 18;
        byte[] buf = new byte[len];
        char[] head_char = "hd".toCharArray();
        buf[0] = (byte) head_char[0];
        buf[1] = (byte) head_char[1];
        buf[2] = (byte) ((byte) len >> 8);
        buf[3] = (byte) len;
        char[] cmd_char = "qg".toCharArray();
        buf[4] = (byte) cmd_char[0];
        buf[5] = (byte) cmd_char[1];

        // Exactly 12 decoded bytes are copied to offsets 6 to 17 with no padding, so the uid must
        // decode to at least 12 bytes or the loop throws ArrayIndexOutOfBoundsException.
        byte[] buff = StringUtil.hexStringToBytes(uid);

        int i = 6;
        for (int j = 0; j < 12; j++) {
            buf[i] = buff[j];
            i++;
        }

        return buf;
    }

    /**
     * udp登录命令
     *
     * @param localPassword 本地密码
     */
    public static byte[] getUdpLoginCmd(String uid, String localPassword) {
        // Returns null when either argument is null; otherwise getCmdBytes supplies the header and
        // uid part for a frame declared as 30 bytes long.
        byte[] send_arr = null;
        if (uid != null && localPassword != null) {
            // 1.获取前面固定的部分
            send_arr = StringUtil.getCmdBytes("hd", 12 + 18, "cl",
                    uid);

            // 2.获取本地密码字节
            byte[] password_arr_temp = StringUtil
                    .hexStringToBytes(localPassword);

            // 3.添加本地密码部分
            int passwordLen = password_arr_temp.length;
            // The decoded local password is copied from offset 18 on, directly after the uid bytes
            // at 6 to 17; it must not decode to more bytes than remain in the array getCmdBytes
            // returned.
            int i = 18;
            for (int j = 0; j < passwordLen; j++) {
                send_arr[i] = password_arr_temp[j];
                i++;
            }
        }
        return send_arr;
    }

    /**
     * tcp登录命令
     *
     * @param uidAndRemotePassword_arr uid与远程密码交替排列
     */
    public static byte[] getTcpLoginCmd(String[] uidAndRemotePassword_arr) {
        byte[] send_arr = null;
        // A null or empty array yields null. Entries alternate uid, password, uid, password, and
        // each takes one 12-byte slot after the 6-byte header.
        if (uidAndRemotePassword_arr != null && uidAndRemotePassword_arr.length != 0) {
            // 1.获取uid+remote_password的字节数组
            int uidAndPwdNum = uidAndRemotePassword_arr.length;
            // For example two entries, one uid and its password, give 2 * 12 + 6 = 30 bytes.
            int byteLen = uidAndPwdNum * 12 + 6;
            send_arr = new byte[byteLen];
            org.xutils.common.util.LogUtil.e("byteLen=" + byteLen + ",uidAndPwdNum=" + uidAndPwdNum);
            char[] head_char = "hd".toCharArray();
            send_arr[0] = (byte) head_char[0];
            send_arr[1] = (byte) head_char[1];
            // The length goes through intTobyte at offset 2, unlike the single-device builders
            // that write bytes 2 and 3 by hand.
            StringUtil.intTobyte(send_arr, byteLen, 2);
            char[] cmd_char = "cl".toCharArray();
            send_arr[4] = (byte) cmd_char[0];
            send_arr[5] = (byte) cmd_char[1];

            String uidOrPwd;

            byte[] buf;
            int count = 0;
            for (int i = 0; i < uidAndPwdNum; i++) {
                uidOrPwd = uidAndRemotePassword_arr[i];
                // Even indexes are uids, decoded from hex; odd indexes are remote passwords,
                // converted as text with StringToBytes; both are asked for 12 bytes.
                if (i % 2 == 0) {
                    buf = StringUtil.hexStringToBytes(uidOrPwd, 12);
                    org.xutils.common.util.LogUtil.d("getTcpLoginCmd()-uid=" + uidOrPwd);
                    int len = buf.length;
                    // Slot i starts at i * 12 + 6, so with two entries the uid fills 6 to 17 and
                    // the password 18 to 29.
                    for (int j = 0, m = i * 12 + 6; j < len; j++, m++) {
                        send_arr[m] = buf[j];
                    }
                } else {
                    buf = StringUtil.StringToBytes(uidOrPwd, 12);
                    // The password itself is never logged, only a mask.
                    org.xutils.common.util.LogUtil.d("getTcpLoginCmd()-pwd=******");
                    int len = buf.length;
                    for (int j = 0, m = i * 12 + 6; j < len; j++, m++) {
                        send_arr[m] = buf[j];
                    }
                }
                count++;
            }

            // count ends equal to the number of entries, so for two entries this is 6 + 2 * 12 =
            // 30, the same size the array was created with.
            int len = 6 + count * 12;
            StringUtil.intTobyte(send_arr, len, 2);

        }
        return send_arr;
    }

    /**
     * tcp登录命令
     */
    public static byte[] getTcpLoginCmd(String uid, String remotePassword) {
        byte[] send_arr = null;
        // Same shape as the array form with a single pair: returns null if either value is null,
        // otherwise a frame declared as 30 bytes with the uid placed by getCmdBytes.
        if (uid != null && remotePassword != null) {
            // 1.获取前面固定的部分
            send_arr = StringUtil.getCmdBytes("hd", 12 + 18, "cl",
                    uid);

            // 2.获取远程密码字节
            byte[] password_arr_temp = StringUtil.StringToBytes(remotePassword, 12);
            org.xutils.common.util.LogUtil.d("getTcpLoginCmd()-remotePassword=******");
            // 3.添加远程密码部分
            int passwordLen = password_arr_temp.length;
            // The remote password, converted as text to 12 bytes rather than hex-decoded as in the
            // UDP login, fills offsets 18 onward.
            int i = 18;
            for (int j = 0; j < passwordLen; j++) {
                send_arr[i] = password_arr_temp[j];
                i++;
            }
        }
        return send_arr;
    }

    /**
     * 控制插座的开关
     */
    public static byte[] getCtrlOutletOnOffCmd(String uid, int onOffFlag,
                                               int sessionId) {
        // 23 bytes: 6-byte header, 12-byte uid, 4-byte session id at 18 to 21 and one flag byte at
        // 22.
        int len = 18 + 5;
        byte[] buf = new byte[len];
        char[] head_char = "hd".toCharArray();
        buf[0] = (byte) head_char[0];
        buf[1] = (byte) head_char[1];
        buf[2] = (byte) ((byte) len >> 8);
        buf[3] = (byte) len;
        char[] cmd_char = "dc".toCharArray();
        buf[4] = (byte) cmd_char[0];
        buf[5] = (byte) cmd_char[1];

        // uid占12个字节
        byte[] buff = StringUtil.hexStringToBytes(uid);
        // When the uid decodes to fewer than 12 bytes the rest of the uid field is filled with 32
        // (ASCII space); decoded bytes beyond the twelfth are ignored.
        int uidLen = buff.length;
        int i = 6;
        for (int j = 0; j < 12; j++) {
            if (uidLen <= j) {
                buf[i] = 32;
            } else {
                buf[i] = buff[j];
            }
            i++;
        }

        // The session id bytes are written in the order StringUtil.itoReverseb returns them, the
        // same order used by every session-bearing frame in this class.
        byte[] sessionIdBuf = StringUtil.itoReverseb(sessionId, 4);
        buf[18] = sessionIdBuf[0];
        buf[19] = sessionIdBuf[1];
        buf[20] = sessionIdBuf[2];
        buf[21] = sessionIdBuf[3];

        // Only the low 8 bits of onOffFlag are sent.
        buf[22] = (byte) onOffFlag;

        return buf;
    }

    // 夜光灯开关控制
    public static byte[] getCtrlLightLedOnOffCmd(String uid, int onOffFlag,
                                                 int sessionId) {
        // Identical layout to the outlet on/off frame; only the command code differs, "lc" instead
        // of "dc".
        int len = 18 + 5;
        byte[] buf = new byte[len];
        char[] head_char = "hd".toCharArray();
        buf[0] = (byte) head_char[0];
        buf[1] = (byte) head_char[1];
        buf[2] = (byte) ((byte) len >> 8);
        buf[3] = (byte) len;
        char[] cmd_char = "lc".toCharArray();
        buf[4] = (byte) cmd_char[0];
        buf[5] = (byte) cmd_char[1];

        // uid占12个字节
        byte[] buff = StringUtil.hexStringToBytes(uid);
        int uidLen = buff.length;
        int i = 6;
        for (int j = 0; j < 12; j++) {
            if (uidLen <= j) {
                buf[i] = 32;
            } else {
                buf[i] = buff[j];
            }
            i++;
        }

        byte[] sessionIdBuf = StringUtil.itoReverseb(sessionId, 4);
        buf[18] = sessionIdBuf[0];
        buf[19] = sessionIdBuf[1];
        buf[20] = sessionIdBuf[2];
        buf[21] = sessionIdBuf[3];

        buf[22] = (byte) onOffFlag;

        return buf;
    }

    /**
     * 倒计时命令
     */
    public static byte[] getCoutdownCmd(String uid, int operation, int command, int second, int sessionId, int actionType) {
        System.out.println("获取倒计时指令：uid="+uid+",operation="+operation+",command="+command+",second="+second);
        byte[] buf = null;
        // The frame size depends on the device model, looked up from the local database by uid and
        // the current user id from MicroSmartApplication.
        WifiDevicesDao wifiDevicesDao = new WifiDevicesDao(
                MicroSmartApplication.getInstance().getBaseContext());
        String model = wifiDevicesDao.queryModelByUid(uid, MicroSmartApplication.getInstance().getU_id());
        // Without a stored model the method returns null and builds nothing.
        if (model != null && !"".equals(model)) {
            // The trimmed model must be at least 3 characters long, or substring throws
            // StringIndexOutOfBoundsException.
            model = model.trim().substring(0, 3);
            int len = 26;
            // Models starting with OLT, in any letter case, get one extra byte at offset 26 for
            // actionType; all others get 26 bytes ending with the seconds field.
            if ("OLT".equalsIgnoreCase(model)) {
                len = 27;
            }
            buf = new byte[len];
            char[] head_char = "hd".toCharArray();
            buf[0] = (byte) head_char[0];
            buf[1] = (byte) head_char[1];
            buf[2] = (byte) ((byte) len >> 8);
            buf[3] = (byte) len;
            char[] cmd_char = "cd".toCharArray();
            buf[4] = (byte) cmd_char[0];
            buf[5] = (byte) cmd_char[1];

            // uid占12个字节
            byte[] buff = StringUtil.hexStringToBytes(uid);
            // Unlike the on/off builders there is no space padding here: the uid must decode to at
            // least 12 bytes.
            int i = 6;
            for (int j = 0; j < 12; j++) {
                buf[i] = buff[j];
                i++;
            }

            byte[] sessionIdBuf = StringUtil.itoReverseb(sessionId, 4);
            buf[18] = sessionIdBuf[0];
            buf[19] = sessionIdBuf[1];
            buf[20] = sessionIdBuf[2];
            buf[21] = sessionIdBuf[3];
            // operation and command each keep only their low 8 bits.
            buf[22] = (byte) operation;
            buf[23] = (byte) command;
            // The countdown length in seconds takes two bytes at 24 and 25, in the order
            // itoReverseb returns for a width of 2.
            byte[] secBuf = StringUtil.itoReverseb(second, 2);
            buf[24] = secBuf[0];
            buf[25] = secBuf[1];
            if ("OLT".equalsIgnoreCase(model)) {
                buf[26] = (byte) actionType;
            }
        }
        return buf;
    }

    /**
     * 重启智能插座
     */
    public static byte[] getResetCmd(String uid) {
        int len = 18 + 4;
        // 22 bytes; offsets 18 to 21 hold zero, the default value of every element of a new byte
        // array.
        byte[] buf = new byte[len];

        char[] head_char = "hd".toCharArray();
        buf[0] = (byte) head_char[0];
        buf[1] = (byte) head_char[1];
        buf[2] = (byte) ((byte) len >> 8);
        buf[3] = (byte) len;
        char[] cmd_char = "rs".toCharArray();
        buf[4] = (byte) cmd_char[0];
        buf[5] = (byte) cmd_char[1];

        // uid占12个字节
        byte[] buff = StringUtil.hexStringToBytes(uid);
        int i = 6;
        for (int j = 0; j < 12; j++) {
            buf[i] = buff[j];
            i++;
        }

        for (i = 18; i < 4; i++) {
            buf[i] = 0;
        }

        return buf;
    }

    /**
     * 获取心跳指令
     */
    public static byte[] getHeartBeetCmd(String uid, int sessionId) {
        int len = 18 + 4;
        byte[] buf = new byte[len];
        char[] head_char = "hd".toCharArray();
        buf[0] = (byte) head_char[0];
        buf[1] = (byte) head_char[1];
        buf[2] = (byte) ((byte) len >> 8);
        buf[3] = (byte) len;
        char[] cmd_char = "hb".toCharArray();
        buf[4] = (byte) cmd_char[0];
        buf[5] = (byte) cmd_char[1];

        // position tracks the next free offset: 6 after the header, 18 after the uid, where the
        // session id starts.
        int position = 6;
        // uid占12个字节
        byte[] buff = StringUtil.hexStringToBytes(uid);
        int i = 6;
        for (int j = 0; j < 12; j++) {
            buf[i] = buff[j];
            i++;
        }
        position += 12;

        byte[] sessionIdBuf = StringUtil.itoReverseb(sessionId, 4);
        buf[position] = sessionIdBuf[0];
        buf[18 + 1] = sessionIdBuf[1];
        buf[18 + 2] = sessionIdBuf[2];
        buf[18 + 3] = sessionIdBuf[3];

        return buf;
    }

    /**
     * 读取指定的数据表（rt）
     */
    public static byte[] getReadTableCmd(String uid, int sessionId,
                                         int tableNo, int version, int operateType, int packetNum) {
        byte[] buf = null;
        // 29 bytes: header and uid from getCmdBytes, then session id at 18 to 21, table number at
        // 22 to 23, version at 24 to 25, operation type at 26 and packet number at 27 to 28.
        buf = StringUtil.getCmdBytes("hd", 18 + 4 + 7, "rt", uid);
        int position = 18;
        // 4位数字（以数值类型保存，网络传输时以字节形式传输）
        byte[] sessionIdBuf = StringUtil.itoReverseb(sessionId, 4);
        buf[18] = sessionIdBuf[0];
        buf[18 + 1] = sessionIdBuf[1];
        buf[18 + 2] = sessionIdBuf[2];
        buf[18 + 3] = sessionIdBuf[3];

        position += 4;
        // 2字节
        StringUtil.intTobyte2(buf, tableNo, position);
        position += 2;
        // 2字节
        StringUtil.intTobyte2(buf, version, position);
        position += 2;
        // 1字节
        buf[position] = (byte) (operateType & 0xff);
        position += 1;
        // 2字节
        StringUtil.intTobyte2(buf, packetNum, position);
        // position ends at 29, the declared frame length.
        position += 2;

        return buf;
    }

    /**
     * <li>读取数据表（rt）</li>
     * <li>指定编号，版本，操作类型，包序号，获取指定的数据表</li>
     */
    public static byte[] getReadTableCmd(Table table, int sessionId) {
        byte[] buf = null;
        // Same 29-byte layout as the overload taking separate numbers; uid, table number, version,
        // operation type and packet number all come from the Table object, which must not be null.
        buf = StringUtil.getCmdBytes("hd", 18 + 4 + 7, "rt",
                table.getUid());
        int position = 18;
        // 4位数字（以数值类型保存，网络传输时以字节形式传输）
        byte[] sessionIdBuf = StringUtil.itoReverseb(sessionId, 4);
        buf[18] = sessionIdBuf[0];
        buf[18 + 1] = sessionIdBuf[1];
        buf[18 + 2] = sessionIdBuf[2];
        buf[18 + 3] = sessionIdBuf[3];
        position += 4;

        // 表编号
        StringUtil.intTobyte2(buf, table.getTableNo(), position);
        position += 2;
        // 表版本
        StringUtil.intTobyte2(buf, table.getTableVersion(), position);
        position += 2;
        // 操作类型
        buf[position] = (byte) (table.getOperateType() & 0xff);
        position += 1;
        // 包序号
        StringUtil.intTobyte2(buf, table.getPacketNo(), position);
        position += 2;
        return buf;
    }

    /**
     * 时钟校正(cs)
     */
    public static byte[] getClockSynchronizationCmd(String uid, int sessionId, long phoneTime) {
        // 26 bytes: header, uid, session id at 18 to 21 and the low 32 bits of phoneTime at 22 to
        // 25.
        int len = 18 + 8;

        byte[] buf = new byte[len];
        char[] head_char = "hd".toCharArray();
        buf[0] = (byte) head_char[0];
        buf[1] = (byte) head_char[1];
        buf[2] = (byte) ((byte) len >> 8);
        buf[3] = (byte) len;
        char[] cmd_char = "cs".toCharArray();
        buf[4] = (byte) cmd_char[0];
        buf[5] = (byte) cmd_char[1];
        byte[] cs = StringUtil.hexStringToBytes(uid);// uid占12个字节
        // All decoded uid bytes are copied rather than exactly 12; a uid decoding to fewer than 12
        // bytes leaves the rest of the field zero instead of space-padded.
        int nameLen = cs.length;
        int i = 6;
        for (int j = 0; j < nameLen; j++) {
            buf[i] = cs[j];
            i++;
        }

        byte[] sessionIdBuf = StringUtil.itoReverseb(sessionId, 4);
        buf[18] = sessionIdBuf[0];
        buf[18 + 1] = sessionIdBuf[1];
        buf[18 + 2] = sessionIdBuf[2];
        buf[18 + 3] = sessionIdBuf[3];

        // phoneTime is split least significant byte first and anything above bit 31 is dropped;
        // for example 0x5F3A1B2C becomes 2C 1B 3A 5F at offsets 22 to 25.
        buf[18 + 4] = (byte) ((phoneTime) & 0xFF);
        buf[18 + 5] = (byte) ((phoneTime >> 8) & 0xFF);
        buf[18 + 6] = (byte) ((phoneTime >> 16) & 0xFF);
        buf[18 + 7] = (byte) ((phoneTime >> 24) & 0xFF);
        return buf;
    }

    /**
     * 修改遥控密码 mp
     */
    public static byte[] getModifyRemotePasswordCmd(String uid, String oldPwd, String newPwd, int sessionId) {
        // 4 + 12 + 12 after the 18-byte header gives 46 bytes: session id at 18 to 21, old
        // password at 22 to 33, new password at 34 to 45.
        int len = 18 + 4 + 12 + 12;
        byte[] buf = StringUtil.getCmdBytes("hd", len, "mp",
                uid);
        int position = 18;
        // 4位数字（以数值类型保存，网络传输时以字节形式传输）
        byte[] sessionIdBuf = StringUtil.itoReverseb(sessionId, 4);
        buf[position] = sessionIdBuf[0];
        buf[position + 1] = sessionIdBuf[1];
        buf[position + 2] = sessionIdBuf[2];
        buf[position + 3] = sessionIdBuf[3];
        position += 4;

        // 原密码 ,12个字节
        byte[] pwdBuf = StringUtil.StringToBytes(oldPwd, 12);
        for (int i = 0; i < 12; i++) {
            buf[position + i] = pwdBuf[i];
        }
        position += 12;
        // 新密码 ,12个字节
        pwdBuf = StringUtil.StringToBytes(newPwd, 12);
        for (int i = 0; i < 12; i++) {
            buf[position + i] = pwdBuf[i];
        }
        position += 12;

        return buf;
    }

    /**
     * tcp退出命令
     *
     * @param sessionId 时间戳
     */
    public static byte[] getTcpLogoutCmd(int sessionId) {
        // 10 bytes with no uid: the session id follows the command code directly at 6 to 9.
        int len = 10;

        byte[] cs = new byte[len];
        char[] head_char = "hd".toCharArray();
        cs[0] = (byte) head_char[0];
        cs[1] = (byte) head_char[1];
        // The high length byte is written as a literal 0, which holds because the frame is only 10
        // bytes.
        cs[2] = (byte) 0;
        cs[3] = (byte) len;
        char[] cmd_char = "lt".toCharArray();
        cs[4] = (byte) cmd_char[0];
        cs[5] = (byte) cmd_char[1];
        byte[] sessionIdBuf = StringUtil.itoReverseb(sessionId, 4);
        cs[6] = sessionIdBuf[0];
        cs[7] = sessionIdBuf[1];
        cs[8] = sessionIdBuf[2];
        cs[9] = sessionIdBuf[3];
        return cs;
    }

    /**
     * lt 退出登录
     */
    public static byte[] getUdpLogoutCmd(String uid) {
        // 18 bytes: header and uid only, with no session id, whereas the 10-byte TCP logout
        // carries a session id but no uid.
        return StringUtil.getCmdBytes("hd", 18, "lt", uid);
    }

    // ///////////////////////////////////////////////////////////////红外
    /**
     * 红外学习 ls：hd 长度 ls uid session timeout（ms）
     */
    public static byte[] getIrLearningCmd(int sessionId, String uid,
                                          int timeout) {
        byte[] buf = null;
        // 26 bytes: header, space-padded uid, session id at 18 to 21 and the learning timeout at
        // 22 to 25.
        int len = 18 + 4 + 4;
        buf = new byte[len];
        char[] head_char = "hd".toCharArray();
        buf[0] = (byte) head_char[0];
        buf[1] = (byte) head_char[1];

        buf[2] = (byte) 0;
        buf[3] = (byte) len;
        char[] cmd_char = "ls".toCharArray();
        buf[4] = (byte) cmd_char[0];
        buf[5] = (byte) cmd_char[1];

        // uid占12个字节
        byte[] buff = StringUtil.hexStringToBytes(uid);
        int uidLen = buff.length;
        int i = 6;
        for (int j = 0; j < 12; j++) {
            if (uidLen <= j) {
                buf[i] = 32;
            } else {
                buf[i] = buff[j];
            }
            i++;
        }
        i = 18;
        byte[] sessionIdBuf = StringUtil.itoReverseb(sessionId, 4);
        buf[i] = sessionIdBuf[0];
        buf[i + 1] = sessionIdBuf[1];
        buf[i + 2] = sessionIdBuf[2];
        buf[i + 3] = sessionIdBuf[3];

        // The timeout takes four bytes in the same itoReverseb order as the session id.
        byte[] timeoutBuf = StringUtil.itoReverseb(timeout, 4);

        buf[i + 4] = timeoutBuf[0];
        buf[i + 5] = timeoutBuf[1];
        buf[i + 6] = timeoutBuf[2];
        buf[i + 7] = timeoutBuf[3];
        return buf;
    }

    /**
     * 退出红外学习或测试 ql：hd 长度 ql uid session
     */
    public static byte[] getIrQuitCmd(int sessionId, String uid, int timeout) {
        byte[] buf = null;
        // 22 bytes ending with the session id; the uid is space-padded to 12 bytes as in the
        // learning frame.
        int len = 18 + 4;
        buf = new byte[len];
        char[] head_char = "hd".toCharArray();
        buf[0] = (byte) head_char[0];
        buf[1] = (byte) head_char[1];

        buf[2] = (byte) 0;
        buf[3] = (byte) len;

        char[] cmd_char = "ql".toCharArray();
        buf[4] = (byte) cmd_char[0];
        buf[5] = (byte) cmd_char[1];

        // uid占12个字节
        byte[] buff = StringUtil.hexStringToBytes(uid);
        int uidLen = buff.length;
        int i = 6;
        for (int j = 0; j < 12; j++) {
            if (uidLen <= j) {
                buf[i] = 32;
            } else {
                buf[i] = buff[j];
            }
            i++;
        }
        i = 18;
        byte[] sessionIdBuf = StringUtil.itoReverseb(sessionId, 4);
        buf[i] = sessionIdBuf[0];
        buf[i + 1] = sessionIdBuf[1];
        buf[i + 2] = sessionIdBuf[2];
        buf[i + 3] = sessionIdBuf[3];

        return buf;
    }

    /**
     * 红外控制命令 ic：hd 长度 ic uid session ircode
     * 需要参数，session,irCode
     */
    public static byte[] getIrControlCmd(int sessionId, String uid,
                                          String irCodeLenCheck) {
        byte[] buf = null;
        // irCodeLenCheck is a hex string, two characters per byte; an odd final character is left
        // out by the integer division. For "A1B2C3" this gives 3 bytes and a 25-byte frame.
        int ircodeLen = irCodeLenCheck.length() / 2;
        int len = 18 + 4 + ircodeLen;
        buf = new byte[len];
        char[] head_char = "hd".toCharArray();
        buf[0] = (byte) head_char[0];
        buf[1] = (byte) head_char[1];

        // Unlike the fixed-size builders, the length is converted with itob because the IR code
        // sets the frame size; its two bytes go to offsets 2 and 3 in returned order.
        byte[] lengthBuf = StringUtil.itob(len, 2);
        buf[2] = lengthBuf[0];
        buf[3] = lengthBuf[1];

        char[] cmd_char = "ic".toCharArray();
        buf[4] = (byte) cmd_char[0];
        buf[5] = (byte) cmd_char[1];

        // uid占12个字节
        byte[] buff = StringUtil.hexStringToBytes(uid);
        int uidLen = buff.length;
        int i = 6;
        for (int j = 0; j < 12; j++) {
            if (uidLen <= j) {
                buf[i] = 32;
            } else {
                buf[i] = buff[j];
            }
            i++;
        }
        i = 18;
        byte[] sessionIdBuf = StringUtil.itoReverseb(sessionId, 4);
        buf[i] = sessionIdBuf[0];
        buf[i + 1] = sessionIdBuf[1];
        buf[i + 2] = sessionIdBuf[2];
        buf[i + 3] = sessionIdBuf[3];
        i += 4;

        String temp = null;
        int index = 0;
        // Each pair is parsed as base 16; a non-hex pair throws NumberFormatException, and values
        // above 127 such as "FF" keep their bit pattern when cast, so 255 becomes -1.
        for (int j = 0; j < ircodeLen; j++) {
            temp = irCodeLenCheck.substring(index, index + 2);
            buf[i + j] = (byte) Integer.parseInt(temp, 16);
            index += 2;
        }

        return buf;
    }

    /**
     * 更新硬件 us
     */
    public static byte[] getHardwareUpdateCmd(String uid, int sessionId, int timeout, String hardwareVersion,
                                               String ip, int port, int FirmwareType, String path, int fileSize) {
        byte[] buf = null;
        try {
            int len;
            // A fileSize of -1 leaves out the trailing 2-byte size field. The base is 18 + 4 + 25
            // = 47 bytes plus one per path character, so a 7-character path gives 54 bytes, or 56
            // with a size.
            if (fileSize == -1) {
                len = 18 + 4 + 25 + (path.toCharArray()).length;
            } else {
                len = 18 + 4 + 25 + (path.toCharArray()).length + 2;
            }
            buf = new byte[len];
            char[] head_char = "hd".toCharArray();
            buf[0] = (byte) head_char[0];
            buf[1] = (byte) head_char[1];
            // Here len is shifted before the cast, so byte 2 carries bits 8 to 15 of the length.
            buf[2] = (byte) (len >> 8);
            buf[3] = (byte) len;
            char[] cmd_char = "us".toCharArray();
            buf[4] = (byte) cmd_char[0];
            buf[5] = (byte) cmd_char[1];
            // uid占12个字节
            byte[] buff = StringUtil.hexStringToBytes(uid);
            int uidLen = buff.length;
            int i = 6;
            for (int j = 0; j < 12; j++) {
                if (uidLen <= j) {
                    buf[i] = 32;
                } else {
                    buf[i] = buff[j];
                }
                i++;
            }
            byte[] sessionIdBuf = StringUtil.itoReverseb(sessionId, 4);
            buf[18] = sessionIdBuf[0];
            buf[19] = sessionIdBuf[1];
            buf[20] = sessionIdBuf[2];
            buf[21] = sessionIdBuf[3];
            // Offsets 22 to 33 hold constant bytes written the same on every call; timeout follows
            // at 34 as one byte.
            buf[22] = (byte) 0;
            buf[23] = (byte) 6;
            buf[24] = (byte) 9;
            buf[25] = (byte) 2;
            buf[26] = (byte) 3;
            buf[27] = (byte) 255;
            buf[28] = (byte) 240;
            buf[29] = (byte) 16;
            buf[30] = (byte) 1;
            buf[31] = (byte) 16;
            buf[32] = (byte) 1;
            buf[33] = (byte) 0;
            buf[34] = (byte) timeout;
            String[] arry = hardwareVersion.split("\\.");
            for (int j = 0; j < arry.length; j++) {
                buf[35 + j] = (byte) Integer.parseInt(arry[j]);
            }
            // ip按逆序写入
            String[] ipArr = ip.split("\\.");
            for (int m = 0; m < ipArr.length; m++) {
                buf[42 - m] = (byte) Integer.parseInt(ipArr[m]);
            }
            // The port bytes are stored in the opposite order from the one itob returns: element 1
            // at 43 and element 0 at 44. Firmware type follows at 45.
            byte[] portArr = StringUtil.itob(port, 2);
            buf[44 - 1] = portArr[1];
            buf[45 - 1] = portArr[0];
            buf[46 - 1] = (byte) FirmwareType;

            // The path length in characters goes at 46, truncated to one byte; the path characters
            // start at 47, each stored as the low 8 bits of the char.
            buf[47 - 1] = (byte) path.length();
            char[] pathArr = path.toCharArray();
            for (int k = 0; k < pathArr.length; k++) {
                buf[48 - 1 + k] = (byte) pathArr[k];
            }

            if (fileSize != -1) {
                // The file size is two bytes directly after the path, swapped in the same way as
                // the port.
                byte[] size = StringUtil.itob(fileSize, 2);
                buf[48 - 1 + pathArr.length] = size[1];
                buf[49 - 1 + pathArr.length] = size[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
            buf = null;
        }
        return buf;
    }

    /**
     * 电量清零和时区设置命令
     *
     * hd ss
     * timeStamp
     * yearDif | month | day | hour
     */
    /**
     *
     * @param sessionId 时间戳
     * @param yearDif  年份差
     * @param month 月
     * @param day 天
     * @param hour 小时
     */
    public static byte[] getElectricityClearOrBasicTimeCmd(String uid, int sessionId, int yearDif, int month, int day, int hour) {
        byte[] buf = null;
        // 26 bytes: header, space-padded uid, session id at 18 to 21, then one byte each for year
        // difference, month, day and hour at 22 to 25.
        int len = 18 + 4 + 4;
        buf = new byte[len];
        char[] head_char = "hd".toCharArray();
        buf[0] = (byte) head_char[0];
        buf[1] = (byte) head_char[1];

        buf[2] = (byte) ((byte) len >> 8);
        buf[3] = (byte) len;
        char[] cmd_char = "ss".toCharArray();
        buf[4] = (byte) cmd_char[0];
        buf[5] = (byte) cmd_char[1];

        // uid占12个字节
        byte[] buff = StringUtil.hexStringToBytes(uid);
        int uidLen = buff.length;
        int i = 6;
        for (int j = 0; j < 12; j++) {
            if (uidLen <= j) {
                buf[i] = 32;
            } else {
                buf[i] = buff[j];
            }
            i++;
        }
        // timeStamp
        byte[] sessionIdBuf = StringUtil.itoReverseb(sessionId, 4);
        buf[18] = sessionIdBuf[0];
        buf[19] = sessionIdBuf[1];
        buf[20] = sessionIdBuf[2];
        buf[21] = sessionIdBuf[3];

        // Each value keeps only its low 8 bits, so yearDif must fit in a byte.
        buf[22] = (byte) yearDif;
        buf[23] = (byte) month;
        buf[24] = (byte) day;
        buf[25] = (byte) hour;

        return buf;
    }

    /*
     * 用电量统计命令 ge
     *
     * 发出指令： hd 长度 ge uid session starHour endHour searchType
     */
    public static byte[] getElectricityStaticsCmd(String uid, int sessionId, long starHour, long endHour, int param) {
        byte[] buf = null;
        // 31 bytes: header, space-padded uid, session id at 18 to 21, start hour at 22 to 25, end
        // hour at 26 to 29 and the search type at 30.
        int len = 18 + 4 + 8 + 1;
        buf = new byte[len];
        char[] head_char = "hd".toCharArray();
        buf[0] = (byte) head_char[0];
        buf[1] = (byte) head_char[1];

        buf[2] = (byte) ((byte) len >> 8);
        buf[3] = (byte) len;
        char[] cmd_char = "ge".toCharArray();
        buf[4] = (byte) cmd_char[0];
        buf[5] = (byte) cmd_char[1];

        // uid占12个字节
        byte[] buff = StringUtil.hexStringToBytes(uid);
        int uidLen = buff.length;
        int i = 6;
        for (int j = 0; j < 12; j++) {
            if (uidLen <= j) {
                buf[i] = 32;
            } else {
                buf[i] = buff[j];
            }
            i++;
        }
        // timeStamp
        byte[] sessionIdBuf = StringUtil.itoReverseb(sessionId, 4);
        buf[18] = sessionIdBuf[0];
        buf[19] = sessionIdBuf[1];
        buf[20] = sessionIdBuf[2];
        buf[21] = sessionIdBuf[3];

        // The hour values are longs converted with itob to four bytes and stored in returned
        // order, unlike the session id which uses itoReverseb.
        byte[] startHourArr = StringUtil.itob(starHour, 4);
        buf[22] = startHourArr[0];
        buf[23] = startHourArr[1];
        buf[24] = startHourArr[2];
        buf[25] = startHourArr[3];
        byte[] endHourArr = StringUtil.itob(endHour, 4);
        buf[26] = endHourArr[0];
        buf[27] = endHourArr[1];
        buf[28] = endHourArr[2];
        buf[29] = endHourArr[3];

        // 搜索类型
        buf[30] = (byte) ((byte) param & 0xff);
        return buf;
    }
}
