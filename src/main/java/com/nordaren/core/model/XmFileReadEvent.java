/*
 * Carries an event type code; EventTypeFileReadEND is 1, while a new instance reports 0.
 */
package com.nordaren.core.model;

public class XmFileReadEvent {
    private int mEventType;
    public final static int EventTypeFileReadEND = 1;

    public int getmEventType() {
        return mEventType;
    }
}
