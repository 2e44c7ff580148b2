package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmStreamMode;

/**
 * Hears the realplay stream switch between modes.<br>
 */
public interface OnStreamModeChangeListener {

    /**
     * Called with the mode the stream has just switched to.
     */
    void onStreamModeChange(XmStreamMode mode);
}
