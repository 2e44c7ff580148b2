/*
 * Stand-in for the sound-wave Wi-Fi setup's packet encoder: encodeString turns a text into the
 * packet VoicePlayer plays, here the hex digits of its bytes as the app's StringEncoder gives
 * them (UTF-8 when none is set).
 */
package voice.encoder;

import java.nio.charset.Charset;

import voice.StringEncoder;

public class DataEncoder {

	private static StringEncoder stringEncoder;

	private DataEncoder() {
	}

	public static synchronized void setStringEncoder(StringEncoder encoder) {
		stringEncoder = encoder;
	}

	public static synchronized String encodeString(String text) {
		byte[] bytes = stringEncoder != null ? stringEncoder.string2Bytes(text)
				: text.getBytes(Charset.forName("UTF-8"));
		StringBuilder packet = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			packet.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return packet.toString();
	}
}
