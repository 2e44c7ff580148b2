package cc.miterio.bywl.owl.login.util;

/**
 * The login screens' name for the app's phone helpers (screen size, view size, version name).
 */
public class PhoneUtil extends cc.miterio.bywioi.util.PhoneUtil {
}
