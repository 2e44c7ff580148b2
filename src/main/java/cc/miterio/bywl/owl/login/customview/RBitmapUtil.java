package cc.miterio.bywl.owl.login.customview;

/**
 * The login screens' name for the register screens' bitmap helpers (sampled decoding).
 */
public class RBitmapUtil extends cc.miterio.bywioi.register.util.RBitmapUtil {
}
