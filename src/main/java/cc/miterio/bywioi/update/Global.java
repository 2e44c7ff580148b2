/*
 * Holds shared static version numbers and a download directory path.
 */
package cc.miterio.bywioi.update;

public class Global {

	public static int localVersion=0;// 默认为0
	public static int serverVersion=0;// 默认为0
	public static String downloadDir = "/byzj/download/";
}
