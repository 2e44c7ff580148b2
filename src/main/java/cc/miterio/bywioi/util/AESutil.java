/*
 * Declares native encode and decode functions for byte arrays and strings with a key; the static
 * block loads the "Secret" library when the class is first used.
 */
package cc.miterio.bywioi.util;

public class AESutil {

	static{
		System.loadLibrary("Secret");
	}
  
  public static native byte[]   Encode2by(byte[] planText,byte[] keyStr);
  public static native String   Encode2str(String planText,String keyStr);
  public static native byte[]    Decode2by(byte[] encodeText,byte[] keyStr);
  public static native String    Decode2str(String encodeText,String keyStr);
}
