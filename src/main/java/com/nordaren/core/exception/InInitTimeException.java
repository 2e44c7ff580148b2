/*
 * Checked exception whose sole state is the detail message given to Exception.
 */
package com.nordaren.core.exception;

public class InInitTimeException extends Exception {
    public InInitTimeException(String detailMessage) {
        super(detailMessage);
    }
}
