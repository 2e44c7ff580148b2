/*
 * Reports whether the app runs with English resources by checking whether R.string.en resolves to
 * exactly "en".
 */
package cc.miterio.bywioi.util;

import android.content.Context;

import cc.miterio.bywioi.R;

/**
 * 检查整体语言是否为英文
 */

public class En {
    public static boolean isEN(Context context) {
        boolean ret = false;
        if (context.getString(R.string.en).equals("en")) {
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }
}
