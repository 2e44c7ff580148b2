package com.nordaren.core.model;

/**
 * An invitation to share a camera.<br>
 */
public class XmInvite {
}
