package com.nordaren.core.model;

/**
 * The Wi-Fi network a camera is on.<br>
 */
public class XmWifi {
}
