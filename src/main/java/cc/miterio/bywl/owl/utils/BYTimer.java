package cc.miterio.bywl.owl.utils;

import com.nordaren.core.utils.timer.XmTimer;

/**
 * The app's name for the camera core's timer: doInTask after a delay, once or every period.
 */
public abstract class BYTimer extends XmTimer {

    public BYTimer(boolean daemon) {
        // The daemon flag is passed to the core timer unchanged.
        super(daemon);
    }
}
