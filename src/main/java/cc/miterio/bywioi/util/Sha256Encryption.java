package cc.miterio.bywioi.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 of a text (UTF-8), as lower-case hex; used to sign requests.
 */
public class Sha256Encryption {

	public static String encrypt(String text) {
		try {
			// UTF-8 bytes, so the same text gives the same hash on every device.
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				// Each byte becomes two hex digits, 64 characters in all.
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform has SHA-256 and UTF-8, so these only wrap checked exceptions.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
