/*
 * Checked exception with a message only; callers must catch or declare it.
 */
package com.nordaren.core.exception;

public class AnotherUserLoginedException extends Exception {
    public AnotherUserLoginedException(String detailMessage) {
        super(detailMessage);
    }
}
