package cc.miterio.wioi.sdk;

/**
 * Thin JNI wrapper; every method's behaviour lives in the native library.
 */
public class AESNewutil {

	/***
	 * 私有连接 正对连接发送组播协议
	 * @param content
	 * @param isVer10
	 * @return
	 */
	public static native String PrivateEncode2str(String content,int isVer10);

	/***
	 * 发送
	 * @param content
	 * @param isVer10
	 * @return
	 */
	public static native String Encode2str(String content,int isVer10);

	/***
	 * 解码
	 * @param content
	 * @param isVer10
	 * @return
	 */
	public static native String Decode2str(String content,int isVer10);

	static{
		// Loads the native library once, when the class is first used; the native methods fail to
		// link if it is not present.
		System.loadLibrary("wioi");		
	}
}
