/*
 * Does one unit of network work from an optional NetPara and returns its result.
 */
package com.nordaren.core.net;

public interface NetRunable {
    public NetInfo run(NetInfo.NetPara para);
}
