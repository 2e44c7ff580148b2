package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmFileReadEvent;

/**
 * Hears the events of a file being read for playback, such as its end.<br>
 */
public interface OnXmFileReadListener {

    /**
     * Called for each read event, including the end of the file.
     */
    void onFileReadEvent(XmFileReadEvent event);
}
