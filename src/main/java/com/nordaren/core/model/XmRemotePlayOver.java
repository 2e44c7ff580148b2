package com.nordaren.core.model;

/**
 * Notice that the playback of a card recording ended.<br>
 */
public class XmRemotePlayOver {
}
