package com.nordaren.core.model;

/**
 * A camera firmware version the server offers.<br>
 */
public class XmDeviceVersion {
}
