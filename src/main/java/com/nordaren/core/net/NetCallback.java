/*
 * Receives the start, success and failure events of one network task.
 */
package com.nordaren.core.net;

public interface NetCallback {
    public void onPrepare();

    public void onSuccess(NetInfo.NetSuc result);

    public void onFailured(NetInfo.NetErr err);
}
