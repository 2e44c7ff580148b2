package com.nordaren.core.model;

/**
 * The state of a camera's memory card.<br>
 */
public class XmTFCard {
}
