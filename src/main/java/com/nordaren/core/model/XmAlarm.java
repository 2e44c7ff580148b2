package com.nordaren.core.model;

/**
 * An alarm record of a camera, as the native layer hands it over.<br>
 */
public class XmAlarm {
}
