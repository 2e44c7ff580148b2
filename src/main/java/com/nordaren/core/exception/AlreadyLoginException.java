/*
 * Checked exception carrying only a message, passed straight to Exception.
 */
package com.nordaren.core.exception;

public class AlreadyLoginException extends Exception {
    public AlreadyLoginException(String detailMessage) {
        super(detailMessage);
    }
}
