package cc.miterio.bywl.owl.fragment.play;

import com.nordaren.core.model.XmRemoteFile;

/**
 * Hears the timeline move into a recording (playback from pos percent of it) or back to live view.
 */
public interface OnTimelineCtrlListener {

    /**
     * pos is a percent of the file, not seconds or milliseconds.
     */
    void onPlayback(XmRemoteFile xmRemoteFile, int pos);

    void onRealplay();
}
