package com.nordaren.core.utils.net;

import android.content.Context;

import cc.miterio.bywl.owl.utils.net.PwNetUtil;

/**
 * The camera core's name for the phone's network helper (Wi-Fi state, addresses, capability).<br>
 */
public class XmNetUtil extends PwNetUtil {

    /**
     * Adds nothing; all behaviour is PwNetUtil's, built with the given context.
     */
    public XmNetUtil(Context context) {
        super(context);
    }
}
