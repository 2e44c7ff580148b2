/*
 * Limits an Android text field to a maximum number of encoded bytes rather than characters. On
 * each edit, filter works out how many bytes the text keeps outside the replaced range. It then
 * accepts the insertion, trims it to the longest prefix that fits, or rejects it. Byte counts come
 * from String.getBytes with the platform default charset.
 */
package cc.miterio.bywl.owl.utils.textfilter;

import android.text.InputFilter;
import android.text.Spanned;

public class ByteLengthFilter implements InputFilter {
    private final int mMaxByteCount;

    public ByteLengthFilter(int maxByteCount) {
        mMaxByteCount = maxByteCount;
    }

    /**
     * Returns null to accept the source unchanged, an empty string to insert nothing, or a shorter
     * prefix of source[start, end). Example: max 10, dest "abcdefgh" with nothing replaced leaves
     * 2 bytes, so inserting "xyz" becomes "xy".
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // 获取原字符串
        String destTxt = dest.toString();
        // 此次将被替换的字符串
        String replaceSource = destTxt.substring(dstart, dend);
        // 替换后原字符串保留的字节数
        int result = destTxt.getBytes().length - replaceSource.getBytes().length;
        // 填入源字符串的字节数
        int sourceTxtNumBytes = source.toString().substring(start, end).getBytes().length;
        // 剩余可用的字节数
        int remainingBytes = mMaxByteCount - result;

        String s = source.toString();
        if (remainingBytes <= 0) {
            return "";
        } else if (remainingBytes < sourceTxtNumBytes) {
            // Grows the prefix one char at a time; e.g. remainingBytes=4 with three 2-byte chars stops at i=3
            // and keeps two chars.
            int countMark = start + 1;
            for (int i = start + 1; i <= end; i++) {
                String substring = s.substring(start, i);
                if (substring.getBytes().length > remainingBytes) {
                    countMark = i - 1;
                    break;
                }
            }
            // countMark falls below start+1 only when the first character alone exceeds
            // remainingBytes, and then nothing is inserted. In this branch the whole range is
            // larger than remainingBytes, so the loop always breaks.
            return countMark < start + 1 ? "" : s.substring(start, countMark);
        } else
            return null;
    }

    public int getMax() {
        return mMaxByteCount;
    }

}
