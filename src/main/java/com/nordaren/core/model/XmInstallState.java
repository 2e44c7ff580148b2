/*
 * Wraps an install angle; the constants give 0 for side view and 90 for top view, and the
 * constructor stores any int unchecked.
 */
package com.nordaren.core.model;

public class XmInstallState {
    public final static int SideViewAngle = 0;
    public final static int TopViewAngle = 90;

    private int mAngle;

    public XmInstallState(int angle){
        mAngle = angle;
    }

    public int getmAngle() {
        return mAngle;
    }
}
