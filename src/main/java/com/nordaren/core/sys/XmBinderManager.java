/*
 * Concrete bind manager that reports search results to an optional OnXmBindListener. Devices
 * already bound by self or by another are reported by uuid with a null second argument. Unbound
 * devices are bound through the binder, and the success or error is passed on.
 */
package com.nordaren.core.sys;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sysInterface.OnXmBindListener;
import com.nordaren.core.sysInterface.OnXmListener;

public class XmBinderManager extends XmBaseBinderManager {
    private OnXmBindListener mAddListener = null;

    @Override
    public void setOnBindListener(OnXmBindListener lis) {
        mAddListener = lis;
    }

    XmBinderManager(IXmBinder binder) {
    	// The cast needs an XmBinder; any other IXmBinder throws ClassCastException here.
    	super((XmBinder)binder);
    }

    @Override
    protected boolean performBindBySelfDev(String uuid, String name) {
        if(mAddListener != null){
            mAddListener.addedBySelf(uuid,null);
        }
        return true;
    }

    @Override
    protected boolean performBindByOtherDev(String uuid, String name) {
        if(mAddListener != null){
            mAddListener.addedByOther(uuid,null);
        }
        return true;
    }

    @Override
    protected boolean performBindByNoBodyDev(String uuid, String name) {
        // The outcome reaches only mAddListener; the true returned below does not show whether
        // xmBindDevice started a task.
        binder.xmBindDevice(uuid, name, new OnXmListener<XmDevice>() {
            @Override
            public void onErr(XmErrInfo info) {
                if(mAddListener != null){
                    mAddListener.addErr(info);
                }
            }
            @Override
            public void onSuc(XmDevice dev) {
                if(mAddListener != null){
                    mAddListener.addedSuccess(dev);
                }
            }
        });
        return true;
    }
}
