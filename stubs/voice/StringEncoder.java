/*
 * Stand-in for the sound-wave Wi-Fi setup's text codec, which the app supplies: text to bytes and
 * back.
 */
package voice;

public interface StringEncoder {
	String bytes2String(byte[] array, int offset, int length);

	byte[] string2Bytes(String value);
}
