/*
 * A single static check that scans text one char at a time for CJK ideographs, CJK symbols and
 * punctuation, or half-width and full-width forms.
 */
package cc.miterio.bywl.owl.utils.string;

/**
 * Text checks.
 */
public class StringUtils {

    /** Whether the text holds a CJK character. */
    public static boolean isChinese(String text) {
        // Null counts as having no such character; empty text skips the loop and also returns
        // false.
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // The check goes per char, so an ideograph stored as a surrogate pair falls in a
            // surrogate block and does not match.
            Character.UnicodeBlock block = Character.UnicodeBlock.of(text.charAt(i));
            // The half-width and full-width forms block also holds full-width Latin letters, so
            // text like "ＡＢ" returns true.
            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                    || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
                return true;
            }
        }
        return false;
    }
}
