/*
 * Stream modes with int codes 0 to 2, each equal to its constant's ordinal.
 */
package com.nordaren.core.model;

public enum  XmStreamMode {

    ModeHd(0),                 //高清
    ModeFluency(1),            //流畅
    ModeAdapter(2),            //自动
    ;
    public int value;
    private XmStreamMode(int v) {
        this.value = v;
    }
}
