/*
 * Lets an implementer hand out the logger object it holds.
 */
package com.nordaren.core.sys;

import com.nordaren.core.log.IXmLogger;

/**
 * 持有日志对象
 */

public interface IXmLogHolder {
    IXmLogger getLogger();
}
