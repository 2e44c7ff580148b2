/*
 * Static helpers convert between integers, byte arrays and hex or binary strings in big-endian and
 * little-endian order, and they check text such as e-mail addresses, phone numbers and special
 * characters. Several readers (b2toi, b1toi, btoi, btoi2, bytes2Int2) turn bytes into a binary
 * digit string with bytes2BinaryString and then sum it with binaryToInt or binaryToLong. The
 * bytes42 and byte2Int readers use shifts and masks instead. intTobyte, int2byteReverse and
 * longTobyte write into caller-supplied arrays at given offsets, so those arrays must be long
 * enough. The hex parsers share charToByte and expect pairs of digits.
 */
package cc.miterio.wioi.sdk;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.regex.Pattern;

public class ByteUtil {
    public static final String charset = "unicode";
    /**
     * Characters that checkInvalidChars searches for: ASCII punctuation plus full-width marks;
     * repeated entries do not change the result because the search stops at the first hit.
     */
    private static final char[] INVALID_CHARS = new char[] { '<', '>', '\'',
            '\"', '\\', '|', ':', ';', '!', '~', '@', '#', '$', '%', '^', '&',
            '*', '(', ')', '-', '+', '?', '？', '！', '，', '。', '~','，'};

    /**
     * 将long型数值（高字节在前）写入data
     *
     * @param i
     *            要转换的long值
     * @param len
     *            要写入的字节数
     */
    public static void longTobyte(byte[] data, long i, int len, int start) {

        // Shifting by j*8 picks byte j counted from the least significant end, and that byte is
        // stored at data[start + j]; with i = 0x0102 and len 2, data[start] becomes 0x02 and
        // data[start + 1] becomes 0x01.
        byte[] buf = new byte[len];
        for (int j = 0; j < len; j++) {
            buf[len - j - 1] = (byte) (i >> (j * 8));
            data[start + j] = buf[len - j - 1];
        }
    }

    public static byte[] spaceByteArr(int len) {
        byte[] buf = new byte[len];

        for (int i = 0; i < len; i++)
            buf[i] = ' ';

        return buf;
    }

    /**
     * string转int
     *
     * @param s
     * @return
     */
    public static int Cint(String s) {
        // Any failure, including null or text such as "12a", is swallowed and yields 0, so a
        // returned 0 cannot be told apart from a parsed "0".
        int i = 0;
        try {
            i = Integer.valueOf(s);

        } catch (Exception e) {
        }
        return i;

    }

    /**
     *
     * @param b1,
     *            高位
     * @param b2
     *            ,低位
     * @return
     */
    public static final int b2toi(byte b1, byte b2) {
        // b1 supplies the high eight binary digits and both bytes are read unsigned, so b1 = 0x01
        // and b2 = 0x02 give "0000000100000010", which is 258.
        byte[] b = { b1, b2 };
        return binaryToInt(bytes2BinaryString(b));
    }

    public static final int b1toi(byte b1) {
        byte[] b = { b1 };
        return binaryToInt(bytes2BinaryString(b));
    }

    /**
     * 二进制转十进制
     *
     * @param binary
     * @return
     */
    public static int binaryToInt(String binary) {
        // Walks from the last character and weights digit j by 2^j in double arithmetic; +=
        // narrows back to int, so a sum of 2^31 or more, such as a 32-digit string starting with
        // 1, clamps to Integer.MAX_VALUE. A non-digit character makes parseInt throw.
        int result = 0;
        int j = 0;
        for (int i = binary.length(); i > 0; i--) {
            result += (Integer.parseInt(binary.substring(i - 1, i)) * Math.pow(
                    2, j));
            j++;
        }
        return result;
    }

    /**
     * 二进制转十进制
     *
     * @param binary
     * @return
     */
    public static long binaryToLong(String binary) {
        // Same right-to-left sum as binaryToInt but kept in a long, so the 32-digit strings that
        // four bytes produce fit without clamping.
        long result = 0;
        int j = 0;
        for (int i = binary.length(); i > 0; i--) {
            result += (Integer.parseInt(binary.substring(i - 1, i)) * Math.pow(
                    2, j));
            j++;
        }
        return result;
    }

    // 取得真正有值的字节数
    public static int getBytesRealCount(byte[] b) {
        // Counts bytes only up to the first zero, so {1, 2, 0, 3} gives 2 and an array that starts
        // with 0 gives 0.
        int i = 0;
        for (byte b1 : b) {
            if (b1 != 0)
                i++;
            else
                break;
        }
        return i;
    }

    public static String bytes2HexString(byte[] b) {
        // Each byte becomes two uppercase digits, with a leading 0 for one-digit values, so {0x0A,
        // -1} gives "0AFF"; null yields "" rather than null.
        StringBuffer ret = new StringBuffer();
        if (b != null)
            for (int i = 0; i < b.length; i++) {
                String hex = Integer.toHexString(b[i] & 0xFF);
                if (hex.length() == 1) {
                    ret.append("0");
                }
                ret.append(hex.toUpperCase());
            }
        return ret.toString();
    }

    public static String byte2BinaryString(byte b) {
        // The byte goes through its two-digit hex form and is parsed back as 0 to 255, which drops
        // the sign; zeros are then prepended up to 8 digits, so 5 gives "00000101" and -1 gives
        // "11111111".
        String binary = Integer.toBinaryString((Integer.parseInt(
                bytes2HexString(new byte[] { b }), 16)));
        String prefix = "";
        if (binary.length() < 8) {
            for (int i = 1; i <= 8 - binary.length(); i++)
                prefix += "0";
        }
        return prefix + binary;
    }

    public static String bytes2BinaryString(byte[] b) {
        // Appends 8 digits per byte with the first byte first, so the result is eight times the
        // array length.
        String s = "";
        for (byte b1 : b)
            s += byte2BinaryString(b1);

        return s;
    }

    public static String hex2bin(String hex) {
        // indexOf finds only uppercase digits and gives -1 for any other character. An odd length
        // ignores the last character, and the bytes are decoded with the platform default charset.
        String digital = "0123456789ABCDEF";
        char[] hex2char = hex.toCharArray();
        byte[] bytes = new byte[hex.length() / 2];
        int temp;
        for (int i = 0; i < bytes.length; i++) {
            temp = digital.indexOf(hex2char[2 * i]) * 16;
            temp += digital.indexOf(hex2char[2 * i + 1]);
            bytes[i] = (byte) (temp & 0xff);
        }
        return new String(bytes);
    }

    public static byte[] hexStringToBytes(String hexString) {
        // null and "" give null, not an empty array.
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        // An odd-length string drops its last character, so "ABC" yields the single byte 0xAB.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    public static byte[] hexStringToBytes(String hexString, int len) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Pads with "20" pairs until the number of hex pairs reaches len; each pad
        // adds two characters but one output byte, so "41" with len 4 becomes "41202020", giving 4
        // bytes.
        int strLen = hexString.length() / 2;
        if (strLen < len) {
            String temp = "";
            for (int i = strLen; i < len; i++) {
                temp += "20";
            }
            hexString += temp;
        }

        // A string that already holds len or more pairs is converted whole, so the result can be
        // longer than len.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    private static byte charToByte(char c) {
        // Returns -1 for anything outside 0-9 and A-F; callers uppercase first, so lowercase
        // digits are accepted.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static void printByteArr(byte[] data) {

        // Prints signed decimal values with no separator, so {1, -1} prints "1-1".
        for (int i = 0; i < data.length; i++)
            System.out.print(data[i]);
    }

    public static byte[] clearArr(byte[] data) {
        // Zeroes the caller's array in place by copying from a fresh array, then returns that
        // fresh array rather than data itself.
        int len = data.length;
        byte[] temp = new byte[len];

        for (int i = 0; i < len; i++)
            data[i] = temp[i];

        return temp;

    }

    public static final int btoi(byte[] b) {
        return binaryToInt(bytes2BinaryString(b));

    }

    public static final long btoi2(byte[] b) {
        // Same big-endian read as btoi but into a long, so {0x80, 0, 0, 0} gives 2147483648
        // instead of a clamped int.
        return binaryToLong(bytes2BinaryString(b));
    }

    public static byte[] intTo4byte(int no) {
        byte[] result = new byte[4];
        // Big-endian counterpart of intTo4byteR; see the byte2Int helpers for the reading side.
        result[0] = (byte) (no >> 24);
        result[1] = (byte) (no >> 16);
        result[2] = (byte) (no >> 8);
        result[3] = (byte) no;
        return result;
    }

    public static byte[] intTo4byteR(int no) {
        byte[] result = new byte[4];
        // Little-endian: 0x01020304 gives {0x04, 0x03, 0x02, 0x01}.
        result[0] = (byte) no;
        result[1] = (byte) (no >> 8);
        result[2] = (byte) (no >> 16);
        result[3] = (byte) (no >> 24);
        return result;
    }

    public static byte[] intTo2byteR(int no) {
        byte[] result = new byte[2];
        // Keeps only the low 16 bits, low byte first: 0x1234 gives {0x34, 0x12}.
        result[0] = (byte) no;
        result[1] = (byte) (no >> 8);
        return result;
    }

    public static void int2byteReverse(byte[] data, int no, int pos) {
        data[pos] = (byte) no;
        data[pos + 1] = (byte) (no >> 8);
    }

    public static void intTobyte(byte[] data, int no, int pos) {
        // Big-endian mirror of int2byteReverse: 0x1234 writes 0x12 at pos, then 0x34.
        data[pos] = (byte) (no >> 8);
        data[pos + 1] = (byte) no;
    }

    public static String int2HexString(int bNum) {
        // The bytes are little-endian, so 0x1234 gives "3412", not "1234".
        return bytes2HexString(intTo2byteR(bNum));
    }

    public static int bytes42Int(byte[] data, int start) {
        // Big-endian; each mask drops the sign bits that byte-to-int promotion adds, so {0x00,
        // 0x00, 0x01, 0xFF} gives 511.
        return (data[start] << 24 & 0xFF000000)
                | (data[start + 1] << 16 & 0xFF0000)
                | (data[start + 2] << 8 & 0xFF00) | (data[start + 3] & 0xFF);
    }

    public static int bytes42Int2(byte[] data, int start) {
        // Little-endian: the byte at start is least significant, so {0xFF, 0x01, 0, 0} gives 511.
        return (data[start + 3] << 24 & 0xFF000000)
                | (data[start + 2] << 16 & 0xFF0000)
                | (data[start + 1] << 8 & 0xFF00) | (data[start] & 0xFF);
    }

    public static long bytes42Long(byte[] data, int start) {
        // The expression is evaluated as an int and then widened, so a first byte of 0x80 or more
        // gives a negative long: {0x80, 0, 0, 0} gives -2147483648.
        return (data[start] << 24 & 0xFF000000)
                | (data[start + 1] << 16 & 0xFF0000)
                | (data[start + 2] << 8 & 0xFF00) | (data[start + 3] & 0xFF);
    }

    public static long byte42Long2(byte[] src, int beginIndex) {
        long l = 0;
        // Little-endian and unsigned: each byte is masked before it is widened, so {0xFF, 0xFF,
        // 0xFF, 0xFF} gives 4294967295.
        l |= ((long) (src[beginIndex + 3] & 0xff)) << 24;
        l |= ((long) (src[beginIndex + 2] & 0xff)) << 16;
        l |= ((long) (src[beginIndex + 1] & 0xff)) << 8;
        l |= ((long) (src[beginIndex + 0] & 0xff));
        return l;
    }

    public static int byte2Int(byte[] data, int start) {
        // Two bytes, big-endian, unsigned: {0x12, 0x34} gives 4660.
        return (data[start] << 8 & 0xFF00) | (data[start + 1] & 0xFF);
    }

    public static int byte2Int2(byte[] data, int start) {
        // Two bytes, little-endian: {0x34, 0x12} gives 4660.
        return (data[start + 1] << 8 & 0xFF00) | (data[start] & 0xFF);
    }

    /**
     * 将byte数组转换为有符号long型
     *
     * @param src
     *            byte数组
     * @param beginIndex
     *            开始位置
     * @return 转换所得long值
     */
    public static long byte42LongS(byte[] src, int beginIndex) {
        long l = 0;
        l |= ((long) (src[beginIndex + 3] & 0xff)) << 24;
        l |= ((long) (src[beginIndex + 2] & 0xff)) << 16;
        l |= ((long) (src[beginIndex + 1] & 0xff)) << 8;
        l |= ((long) (src[beginIndex + 0] & 0xff));
        // The int cast reads the 32 bits as signed, so {0xFF, 0xFF, 0xFF, 0xFF} gives -1 where
        // byte42Long2 gives 4294967295.
        return (int) l;
    }

    public static int byte2IntS(byte[] data, int start) {
        int result;
        // A promoted byte has bit 15 set exactly when it is negative, so this tests the sign of
        // the high byte at start + 1; a non-negative high byte gives a little-endian value from 0
        // to 32767.
        if ((data[start + 1] & 0x8000) == 0) {
            result = (data[start + 1] << 8 & 0xFF00) | (data[start] & 0xFF);
        } else {
            result = (data[start + 1] << 8 & 0xFFFFFF00)
                    | (data[start] & 0xFFFF00FF);
        }
        return result;
    }

    public static int byte1ToIntS(byte data) {
        int result;
        // Sign-extends: 0x7F gives 127 and 0xFE gives -2, the byte's own signed value.
        if ((data & 0x80) == 0) {
            result = (data & 0xFF);
        } else {
            result = (data | 0xFFFFFF00);
        }

        return result;
    }

    public static long bytes2Int2(byte[] data, int start, int len) {
        // Copies len bytes from start and reads them big-endian through btoi2; advancing start has
        // no effect outside this method.
        byte[] buf = new byte[len];

        for (int i = 0; i < len; i++) {
            buf[i] = data[start++];
        }

        return btoi2(buf);
    }

    /**
     * 基本功能：字节数组转16进制字符串
     * <p>
     * 入口参数：字节数组
     * <p>
     * 出口参数：转换后的大写字符串
     * <p>
     *
     * @param src
     * @return
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Unlike bytes2HexString, null or an empty array gives null instead of "".
        if (src == null || src.length <= 0) {

            return null;

        } else {

            for (int i = 0; i < src.length; i++) {
                int v = src[i] & 0xFF;
                String hv = Integer.toHexString(v);
                if (hv.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hv);
            }

            return stringBuilder.toString().toUpperCase();
        }

    }

    /**
     * 基本功能：字节数组的一段转16进制字符串
     * <p>
     * 入口参数：字节数组、开始位置、长度
     * <p>
     * 出口参数：转换后的大写字符串
     * <p>
     *
     * @param src
     * @return
     */
    public static String bytesToHexString(byte[] src, int beginIndex, int length) {
        byte[] dsc = new byte[length];
        // Copies the slice first; a range past the end of src makes arraycopy throw.
        System.arraycopy(src, beginIndex, dsc, 0, length);
        return bytesToHexString(dsc);

    }

    /**
     * 基本功能：字节数组转字符串
     * <p>
     * 入口参数：字节数组、字符串长度、开始位置，注意：一个汉字由两个字节组成
     * <p>
     *
     * @param receData
     * @param len
     * @param startPostion
     * @return
     */
    public static String bytesToString(byte[] receData, int len,
                                       int startPostion) {
        byte[] b = new byte[len];
        for (int i = 0; i < len; i++) {
            b[i] = receData[startPostion + i];
        }
        String s;
        try {
            // GBK uses two bytes per Chinese character, so len counts bytes, not characters; trim
            // strips padding such as trailing spaces. If GBK is unsupported, the platform default
            // charset is used instead.
            s = new String(b, "GBK").trim();
        } catch (UnsupportedEncodingException e) {
            s = new String(b).trim();
        }

        return s;

    }

    public static String intToBinaryString(int value) {
        String binStr = Integer.toBinaryString(value);
        int len = binStr.length();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(binStr);

        // Zeros are prepended before the digits, so 5 gives "0000000000000101";
        // values wider than 16 bits get no padding.
        for (int i = 0; i < 16 - len; i++) {
            stringBuffer.insert(0, "0");
        }

        return stringBuffer.toString();

    }

    public static byte[] ipToHex(String ip) {
        byte[] arr = new byte[4];
        String[] strArr = ip.split("\\.");
        int len = strArr.length;
        System.out.println("len=" + len + ",ip=" + ip + ",arr.length="
                + arr.length);
        arr[0] = ByteUtil.hexStringToBytesForIp(
                Integer.toHexString(Integer.valueOf(strArr[0])), 1)[0];

        arr[1] = ByteUtil.hexStringToBytesForIp(
                Integer.toHexString(Integer.valueOf(strArr[1])), 1)[0];
        arr[2] = ByteUtil.hexStringToBytesForIp(
                Integer.toHexString(Integer.valueOf(strArr[2])), 1)[0];
        arr[3] = ByteUtil.hexStringToBytesForIp(
                Integer.toHexString(Integer.valueOf(strArr[3])), 1)[0];

        return arr;
    }

    public static byte[] hexStringToBytesForIp(String hexString, int len) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Unlike hexStringToBytes, padding compares the character count with len, so with len 1 a
        // one-digit string such as "a" is not padded.
        int strLen = hexString.getBytes().length;
        if (strLen < len) {
            String temp = "";
            for (int i = strLen; i < len; i++) {
                temp += "20";
            }
            hexString += temp;
        }

        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        // A lone hex digit has no complete pair, so it is parsed on its own: "A" gives the byte
        // 0x0A.
        if (length == 0) {
            int hexInt = Integer.valueOf(hexString, 16);
            byte b = (byte) hexInt;

            return new byte[] { b };

        } else {
            char[] hexChars = hexString.toCharArray();
            byte[] d = new byte[length];
            for (int i = 0; i < length; i++) {
                int pos = i * 2;
                d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
            }
            return d;
        }
    }

    public static short hexString2int(String hexString) {

        // Keeps the low 16 bits and reads them as signed: "7FFF" gives 32767 and "FFFF" gives -1.
        return (short) (Integer.valueOf(hexString, 16) & 0xffff);
    }

    /**
     * 检查EMAIL是否正确
     *
     * @param email
     * @return
     */
    public static boolean checkEmailOK(String email) {
        // Null and empty input are rejected before matching. The pattern needs a local part of
        // letters, digits, _, - or ., then domain labels or a bracketed dotted prefix, and a final
        // part of 2 to 4 letters or 1 to 3 digits.
        if (email == null || email.length() == 0)
            return false;
        return Pattern
                .matches(
                        "^([a-zA-Z0-9_\\-\\.]+)@((\\[\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|\\d{1,3})(\\]?)$",
                        email);
    }

    /**
     * 检查电话号码是否正确
     *
     * @param phone
     * @return
     */
    public static boolean checkPhoneOK(String phone) {
        // A null phone throws NullPointerException here. Accepted forms are 11 digits, or 7 to 8
        // digits with an optional 3- or 4-digit area code and an optional 1- to 4-digit extension,
        // joined by -, for example "010-12345678-12".
        if (phone.length() == 0)
            return false;
        return Pattern
                .matches(
                        "((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)",
                        phone);
    }

    /**
     *
     * @param text
     * @return 0 表示没出现无效字符, 1 表示有特殊字符
     */
    public static int checkInvalidChars(String text) {
        int invalid = 0;
        try {
            // Re-decodes the platform-default bytes as UTF-8; a null text throws here.
            text = new String(text.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for (int j = 0; j < INVALID_CHARS.length; j++) {
            char c = INVALID_CHARS[j];
            System.out.print(c+",");
            // Returns 1 at the first listed character found. Each character checked before that is
            // printed to standard output.
            if (text.indexOf(c + "") >= 0) {
                invalid = 1;
                break;
            }
        }
        System.out.println();
        return invalid;
    }

    public static byte[] getData(String name, int len) {
        byte[] buff = new byte[len];
        // Copies the platform-default bytes of name; if they are longer than len, arraycopy
        // throws.
        int nameLength = name.getBytes().length;
        System.arraycopy(name.getBytes(), 0, buff, 0, nameLength);
        if (nameLength < len) {
            // Fills from the end back to the copied bytes with spaces, so "ab" with len 4 gives
            // {0x61, 0x62, 0x20, 0x20}.
            for (int i = 0; i < len - nameLength; i++) {
                buff[len - 1 - i] = 32;// 空格补齐
            }
        }
        return buff;
    }

    /**
     *
     * @param str
     * @return 返回: true表示含有GBK范围内的双字节字符;否则false
     */
    public static boolean isCnOrEn(String str) {
        boolean result = true;
        char[] chars = str.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            // Encodes each character as GBK, so Chinese takes two bytes for the range test below.
            byte[] bytes = ("" + chars[i]).getBytes(Charset.forName("GBK"));
            if (bytes.length == 2) {
                int[] ints = new int[2];
                ints[0] = bytes[0] & 0xff;
                ints[1] = bytes[1] & 0xff;
                // A lead byte from 0x81 to 0xFE followed by a trail byte from 0x40 to 0xFE is a
                // GBK double-byte character, and the first one returns true; an empty string, or
                // one without such a character, returns false.
                if (ints[0] >= 0x81 && ints[0] <= 0xFE && ints[1] >= 0x40
                        && ints[1] <= 0xFE) {

                    return result;
                }
            }
        }

        return false;
    }

    public static boolean isChinese(char ch) {
        int value = ch;
        // Covers the CJK Unified Ideographs range 0x4E00 to 0x9FA5.
        return value >= 0x4E00 && value <= 0x9FA5;
    }

    public static boolean containsChinese(String name) {
        boolean result = false;
        // null, empty or all-whitespace names count as having no Chinese.
        if (name == null || "".equals(name.trim())) {
            return result;
        }

        for (int i = 0; i < name.length(); i++) {
            if (isChinese(name.charAt(i))) {
                return true;
            }
        }
        return result;
    }

    public static void main(String[] args) {
        // Prints "FFFFFFFF", then 268435455, then 255.
        System.out.println(Integer.toHexString(-1).toUpperCase());
        System.out.println(Integer.parseInt("FFFFFFF",16));
        System.out.println(0xFF);
    }

}
