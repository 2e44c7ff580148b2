/*
 * Base for all managers, handing each subclass the shared system, native API and logger
 * singletons, fetched once at construction.
 */
package com.nordaren.core.sys;

import com.nordaren.core.log.IXmLogger;
import com.nordaren.core.sysInterface.IXmSystem;

public class XmBaseManager {
    protected IXmSystem mSys;
    protected XmSysApi mApi;
    protected IXmLogger mLogger;

    public XmBaseManager(){
        mSys = XmSystem.getInstance();
        mApi = XmSysApi.getInstance();
        mLogger = XmSystem.getLoggerHolder().getLogger();
    }
}
