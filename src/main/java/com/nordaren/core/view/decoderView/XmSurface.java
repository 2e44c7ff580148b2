/*
 * Pairs a Surface with a discard flag that the renderer sets when it gives the surface up; the
 * flag is volatile, so a read on another thread sees the latest write.
 */
package com.nordaren.core.view.decoderView;

import android.view.Surface;

/**
 * A surface the renderer offers a decoder, and whether the renderer has given it up.<br>
 */
public class XmSurface {

    private final Surface mSurface;
    private volatile boolean mDiscard;

    public XmSurface(Surface surface) {
        mSurface = surface;
    }

    public Surface getmSurface() {
        return mSurface;
    }

    public boolean isDiscard() {
        return mDiscard;
    }

    public void setDiscard(boolean discard) {
        mDiscard = discard;
    }
}
