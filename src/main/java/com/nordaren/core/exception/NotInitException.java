/*
 * Checked exception holding just a message; throw sites must declare or catch it.
 */
package com.nordaren.core.exception;

public class NotInitException extends Exception {
    public NotInitException(String detailMessage) {
        super(detailMessage);
    }
}
