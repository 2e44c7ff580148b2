/*
 * Gives empty NetCallback methods so subclasses override only the events they need.
 */
package com.nordaren.core.net;

public class NetAbsCallback implements NetCallback {
    @Override
    public void onPrepare() {

    }

    @Override
    public void onSuccess(NetInfo.NetSuc result) {

    }

    @Override
    public void onFailured(NetInfo.NetErr err) {

    }
}
