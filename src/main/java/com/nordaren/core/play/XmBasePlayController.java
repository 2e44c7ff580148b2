/*
 * Base for the play controllers, holding the shared XmSystem instance as mSys and a source handle
 * that getId returns; it stays 0 here.
 */
package com.nordaren.core.play;

import com.nordaren.core.sys.XmBaseManager;
import com.nordaren.core.sys.XmSystem;
import com.nordaren.core.sysInterface.IXmSystem;

public abstract class XmBasePlayController extends XmBaseManager{
    private long mSourceHandle = 0L;
    protected IXmSystem mSys = XmSystem.getInstance();


    public long getId(){ return mSourceHandle;}
}
