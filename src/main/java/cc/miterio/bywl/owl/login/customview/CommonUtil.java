package cc.miterio.bywl.owl.login.customview;

/**
 * The login screens' name for the register screens' helpers (a content Uri's file path).
 */
public class CommonUtil extends cc.miterio.bywioi.register.util.CommonUtil {
}
