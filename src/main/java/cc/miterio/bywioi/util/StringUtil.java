package cc.miterio.bywioi.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import cc.miterio.bywioi.R;
import cc.miterio.wioi.sdk.ByteUtil;

/**
 * Fields of the device protocol and text checks. A frame starts with an 18-byte head: "hd", its
 * whole length (2 bytes, high byte first), the two-letter command and the device uid (12 bytes).
 * Numbers in the body are mostly written low byte first (itoReverseb, intTobyte2, byte2Int2).
 * The methods that ByteUtil already has are its own.
 */
public class StringUtil {

	private static final Pattern NUMBER = Pattern.compile("[0-9]+");
	private static final Pattern CAMERA_UID = Pattern.compile("[A-Za-z0-9]{20}");
	/**
	 * Half-width and full-width punctuation; letters, digits, spaces, '_' and '-' get through.
	 */
	private static final Pattern SPECIAL = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"]");

	// ---- head of a frame

	/** A frame of len bytes with its head filled in: head, len, command, uid (hex). */
	public static byte[] getCmdBytes(String head, int len, String cmd, String uid) {
		// len must be at least 18 for the head; the rest stays zero for the caller to fill.
		byte[] buf = new byte[len];
		// Only the first two bytes of head and cmd are used; a shorter text throws.
		System.arraycopy(head.getBytes(), 0, buf, 0, 2);
		// The whole frame length at bytes 2 and 3, high byte first: 40 gives 00 28.
		intTobyte(buf, len, 2);
		System.arraycopy(cmd.getBytes(), 0, buf, 4, 2);
		byte[] id = hexStringToBytes(uid);
		if (id != null) {
			// A uid shorter than 12 bytes leaves the rest zero; a longer one is cut; unreadable
			// hex leaves all zero.
			System.arraycopy(id, 0, buf, 6, Math.min(12, id.length));
		}
		return buf;
	}

	/** The first key of the JSON text that follows the 22-byte head of a "jn" reply. */
	public static String getJSONHead(byte[] buf) {
		try {
			// A buffer shorter than 22 bytes throws here and so gives "".
			String text = new String(buf, 22, buf.length - 22, "UTF-8").trim();
			Iterator<String> keys = new JSONObject(text).keys();
			return keys.hasNext() ? keys.next() : "";
		} catch (Exception e) {
			// Text that is not JSON, or an empty object, gives "".
			return "";
		}
	}

	/** CRC-16 (polynomial 0xA001, start 0xFFFF) of the first len bytes, low byte first. */
	public static byte[] getCRC16(byte[] data, int len) {
		// This is the Modbus CRC: "123456789" gives 0x4B37, written as 37 4B.
		int crc = 0xFFFF;
		for (int i = 0; i < len; i++) {
			// & 0xFF keeps a negative byte from setting the high bits of crc.
			crc ^= data[i] & 0xFF;
			for (int j = 0; j < 8; j++) {
				crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
			}
		}
		return new byte[] { (byte) crc, (byte) (crc >> 8) };
	}

	// ---- numbers to bytes

	/** value in len bytes, low byte first. */
	public static byte[] itoReverseb(int value, int len) {
		byte[] b = new byte[len];
		for (int i = 0; i < len; i++) {
			// Example: 0x1234 in 3 bytes gives 34 12 00.
			b[i] = (byte) (value >> (8 * i));
		}
		return b;
	}

	/** value in len bytes, high byte first. */
	public static byte[] itob(long value, int len) {
		byte[] b = new byte[len];
		for (int i = 0; i < len; i++) {
			// Example: 0x1234 in 4 bytes gives 00 00 12 34; only the low len bytes are kept.
			b[len - 1 - i] = (byte) (value >> (8 * i));
		}
		return b;
	}

	/** Two bytes, high byte first, at pos. */
	public static void intTobyte(byte[] data, int value, int pos) {
		ByteUtil.intTobyte(data, value, pos);
	}

	/** Two bytes, low byte first, at pos. */
	public static void intTobyte2(byte[] data, int value, int pos) {
		ByteUtil.int2byteReverse(data, value, pos);
	}

	// ---- bytes to numbers

	/** Two bytes at start, high byte first. */
	public static int byte2Int(byte[] data, int start) {
		return ByteUtil.byte2Int(data, start);
	}

	/** Two bytes at start, low byte first. */
	public static int byte2Int2(byte[] data, int start) {
		return ByteUtil.byte2Int2(data, start);
	}

	/** Four bytes at start, low byte first. */
	public static int bytes2Int2(byte[] data, int start) {
		return ByteUtil.bytes42Int2(data, start);
	}

	/** len bytes at start, high byte first. */
	public static long bytes2Int2(byte[] data, int start, int len) {
		return ByteUtil.bytes2Int2(data, start, len);
	}

	/** Four bytes at start, low byte first, unsigned. */
	public static long byteTolong(byte[] data, int start) {
		return ByteUtil.byte42Long2(data, start);
	}

	/** A version in four bytes at start, as "a.b.c.d". */
	public static String bytes2Version(byte[] data, int start) {
		return (data[start] & 0xFF) + "." + (data[start + 1] & 0xFF) + "." + (data[start + 2] & 0xFF) + "."
				+ (data[start + 3] & 0xFF);
	}

	public static int byte2int(byte b) {
		// Unsigned: (byte) 0xFF gives 255, not -1.
		return b & 0xFF;
	}

	/** The eight bits of a byte, lowest first, each 0 or 1. */
	public static byte[] byte2bytes(byte b) {
		byte[] bits = new byte[8];
		for (int i = 0; i < 8; i++) {
			// Example: 0x05 gives 1 0 1 0 0 0 0 0.
			bits[i] = (byte) ((b >> i) & 1);
		}
		return bits;
	}

	// ---- hex and binary text

	public static String bytes2HexString(byte[] b) {
		return ByteUtil.bytes2HexString(b);
	}

	public static String bytesToHexString(byte[] src, int start, int length) {
		return ByteUtil.bytesToHexString(src, start, length);
	}

	public static byte[] hexStringToBytes(String hex) {
		return ByteUtil.hexStringToBytes(hex);
	}

	public static byte[] hexStringToBytes(String hex, int len) {
		return ByteUtil.hexStringToBytes(hex, len);
	}

	/** Hex text of the bytes from offset to the end. */
	public static String getIdStringFormat(byte[] data, int offset) {
		return ByteUtil.bytesToHexString(data, offset, data.length - offset);
	}

	public static String byte2BinaryString(byte b) {
		return ByteUtil.byte2BinaryString(b);
	}

	/** Binary digits, at least eight (5 gives "00000101"). */
	public static String intToString(int value) {
		return intToBinaryEightStringZero(value);
	}

	/** Binary digits, at least eight (5 gives "00000101"). */
	public static String intToBinaryEightStringZero(int value) {
		// Longer results are not cut: 300 gives "100101100", a negative value all 32 bits.
		StringBuilder s = new StringBuilder(Integer.toBinaryString(value));
		while (s.length() < 8) {
			s.insert(0, '0');
		}
		return s.toString();
	}

	public static int binaryToDecimal(String binary) {
		// Empty text, or any character other than 0 and 1, throws NumberFormatException.
		return Integer.parseInt(binary, 2);
	}

	// ---- text to bytes and back

	/** The text in len bytes (GBK), cut or padded with spaces. */
	public static byte[] StringToBytes(String text, int len) {
		// A Chinese character takes two GBK bytes, and a cut may fall inside a character.
		return pad(encode(text, "GBK"), len);
	}

	/** The text in len bytes (UTF-8), cut or padded with spaces. */
	public static byte[] StringToUtf8Bytes(String text, int len) {
		// A Chinese character takes three UTF-8 bytes here.
		return pad(encode(text, "UTF-8"), len);
	}

	/** Each digit of the text as one byte of its value, in len bytes ("123" gives 1 2 3 0 ...). */
	public static byte[] StringToIntBytes(String digits, int len) {
		byte[] b = new byte[len];
		for (int i = 0; i < len && i < digits.length(); i++) {
			// Unused bytes stay 0 when the text is shorter than len.
			b[i] = (byte) Character.digit(digits.charAt(i), 10);
		}
		return b;
	}

	private static byte[] encode(String text, String charset) {
		try {
			// null counts as empty text, which pads to all spaces.
			return (text == null ? "" : text).getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			return text.getBytes();
		}
	}

	private static byte[] pad(byte[] src, int len) {
		byte[] b = new byte[len];
		int n = Math.min(len, src.length);
		System.arraycopy(src, 0, b, 0, n);
		// Padded with spaces, not zeros: "ab" in 4 bytes gives 61 62 20 20.
		for (int i = n; i < len; i++) {
			b[i] = ' ';
		}
		return b;
	}

	/** len bytes from start, as GBK text without the padding. */
	public static String bytesToString(byte[] data, int len, int start) {
		return ByteUtil.bytesToString(data, len, start);
	}

	/** The bytes as GBK text. */
	public static String bytesToString(byte[] data) {
		try {
			return new String(data, "GBK");
		} catch (UnsupportedEncodingException e) {
			return new String(data);
		}
	}

	/** The bytes as UTF-8 text, up to the first 0 byte. */
	public static String bytesToUtf8String(byte[] data) {
		int n = 0;
		// Zero padding after the text is dropped; with no 0 byte the whole array is read.
		while (n < data.length && data[n] != 0) {
			n++;
		}
		try {
			return new String(data, 0, n, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(data, 0, n);
		}
	}

	// ---- checks

	public static boolean checkEmailOK(String email) {
		return ByteUtil.checkEmailOK(email);
	}

	/** Only digits, at least one. */
	public static boolean isNumber(String text) {
		// The whole text must match, so "" and "12a" give false.
		return text != null && NUMBER.matcher(text).matches();
	}

	/** A camera uid: 20 letters and digits. */
	public static boolean isCameraUid(String uid) {
		// Exactly 20, no more and no fewer.
		return uid != null && CAMERA_UID.matcher(uid).matches();
	}

	/** Keeps punctuation and symbols out of the field. */
	public static void setEditTextInhibitInputSpeChat(EditText editText) {
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// One symbol drops the whole typed or pasted piece; null lets the input through
				// unchanged.
				return SPECIAL.matcher(source.subSequence(start, end)).find() ? "" : null;
			}
		};
		// Appended to the existing filters, so a length limit already set stays in force.
		InputFilter[] old = editText.getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = filter;
		editText.setFilters(filters);
	}

	public static String getStringByStringId(Context context, int id) {
		return context.getResources().getString(id);
	}

	// ---- air conditioner key names: each map holds one key code and its name

	public static List<Map<String, String>> getAirPower(Context context) {
		return keyNames(context, R.array.airPower_en, R.array.airPower);
	}

	public static List<Map<String, String>> getAirModel(Context context) {
		return keyNames(context, R.array.airModel_en, R.array.airModel);
	}

	/** The keys of a single-key air conditioner: "power" and "sleep", as CmdManager sends them. */
	public static List<Map<String, String>> getAirUnModel(Context context) {
		// The codes are fixed here and the names come from the resource.
		return keyNames(new String[] { "power", "sleep" },
				context.getResources().getStringArray(R.array.airModelFeizuhe));
	}

	public static List<Map<String, String>> getAirSweep(Context context) {
		return keyNames(context, R.array.airSweep_en, R.array.airSweep);
	}

	/** The key codes (what a task's "keys" hold) and their shown names, paired by position. */
	private static List<Map<String, String>> keyNames(Context context, int codesId, int namesId) {
		return keyNames(context.getResources().getStringArray(codesId), context.getResources().getStringArray(namesId));
	}

	private static List<Map<String, String>> keyNames(String[] codes, String[] names) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Pairs stop at the shorter array, so a code without a name is dropped.
		for (int i = 0; i < codes.length && i < names.length; i++) {
			// One map per key, so the list keeps the array order.
			Map<String, String> m = new HashMap<String, String>();
			m.put(codes[i], names[i]);
			list.add(m);
		}
		return list;
	}
}
