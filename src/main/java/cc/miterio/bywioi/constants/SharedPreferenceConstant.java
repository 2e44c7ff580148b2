/*
 * Key strings for shared-preference entries: the saved-credentials flag, the username and
 * password, and version name and url details. The class is final, so it cannot be subclassed.
 */
package cc.miterio.bywioi.constants;

/**
 * 定义sharedPreference中取值常量
 *
 */
public final class SharedPreferenceConstant {
	public static final String SaveUserNamePwd ="saveUserNamePwd";
	public static final String UserName = "username";
	public static final String Password = "password";
	public static final String VERSION = "version";
	public static final String VERSION_NAME = "name";
	public static final String VERSION_URL = "url";
	public static final String VERSION_VERSION = "version";
}
