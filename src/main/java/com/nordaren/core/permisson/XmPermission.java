/*
 * Carries one permission request, made of the action plus the account and optionally the device it
 * concerns, which the chained checkers read through the getters. All three fields can be changed
 * through setters and stay null when the shorter constructors are used.
 */
package com.nordaren.core.permisson;

import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmPermissonAction;

public class XmPermission {

    private XmPermissonAction action;
    private XmAccount accout;
    private XmDevice device;

    public XmPermission(){}

    /**
     * Leaves the device null, which makes the device checker allow every action.
     */
    public XmPermission(XmPermissonAction action,XmAccount acc){
        this.action = action;
        this.accout = acc;
    }
    public XmPermission(XmPermissonAction action, XmAccount acc, XmDevice xd){
        this.action = action;
        this.accout = acc;
        this.device = xd;
    }
    public XmPermissonAction getAction() {
        return action;
    }

    public void setAction(XmPermissonAction action) {
        this.action = action;
    }

    public XmAccount getAccout() {
        return accout;
    }

    public void setAccout(XmAccount accout) {
        this.accout = accout;
    }

    public XmDevice getDevice() {
        return device;
    }

    public void setDevice(XmDevice device) {
        this.device = device;
    }
}
