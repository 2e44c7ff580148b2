/*
 * Manager base that holds a camera id, set at construction and changeable within the package.
 */
package com.nordaren.core.sys;

public class XmBaseDevManager extends XmBaseManager {
    protected int mCameraId;

    protected XmBaseDevManager(int cid) {
        super();
        mCameraId = cid;
    }

    void setCameraId(int cid) {
        mCameraId = cid;
    }
}
