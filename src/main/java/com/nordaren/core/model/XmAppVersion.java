package com.nordaren.core.model;

/**
 * The app version the server offers.<br>
 */
public class XmAppVersion {
}
