package com.nordaren.core.model;

/**
 * A user a camera is shared with.<br>
 */
public class XmSharedUserInfo {
}
